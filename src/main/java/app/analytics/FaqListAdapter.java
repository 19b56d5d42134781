/*
 * Shows a list of FAQ titles in a RecyclerView, with one TextView row for each entry of the list
 * given to the constructor. Each row is inflated with the single shared click listener already
 * attached. Binding then fills in the row's title and tag, so the listener reads the tag to tell
 * rows apart.
 */
package app.analytics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

import com.helpshift.support.Faq;

import java.util.List;

public class FaqListAdapter extends RecyclerView.Adapter<FaqListAdapter.ItemViewHolder> {

    private List<Faq> faqs;
    private View.OnClickListener clickListener;

    public FaqListAdapter(List<Faq> faqs, View.OnClickListener clickListener) {
        this.faqs = faqs;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // There is one row per FAQ and no header or footer, so the list must not be null when the
        // view asks for its size.
        return faqs.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView itemView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hs_simple_recycler_view_item, parent, false);
        itemView.setOnClickListener(clickListener);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Faq faq = faqs.get(position);
        holder.textView.setText(faq.getTitle());
        // The tag carries faq.getPublishId(), the per-row value available to the shared click listener.
        holder.textView.setTag(faq.getPublishId());
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ItemViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
