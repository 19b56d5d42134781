/*
 * Shows a plain text list of SearchListItem entries, each in its own TextView row. Every row
 * shares one click listener, set when the row is created. Binding chooses each row's text and
 * stores the row position as its tag.
 */
package app.analytics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

import java.util.List;

public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.ItemViewHolder> {

    private List<SearchListItem> items;
    private View.OnClickListener clickListener;

    public TextItemAdapter(List<SearchListItem> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView itemView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hs__simple_list_item_1, parent, false);
        itemView.setOnClickListener(clickListener);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SearchListItem item = items.get(position);
        // A title resource id of 0 means none is set, so the row falls back to the item's plain
        // title string.
        String title = (item.getTitleResId() != 0)
                    ? holder.textView.getResources().getString(item.getTitleResId())
                    : item.getTitle();
        holder.textView.setText(title);
        // The tag is the boxed position, so the shared listener can look the item up in the same
        // list by index.
        holder.textView.setTag(position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ItemViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
