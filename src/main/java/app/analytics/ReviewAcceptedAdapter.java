/*
 * Shows a fixed review-accepted notice in the chat list. onCreateViewHolder inflates its own
 * layout, and the holder tints the message container once. Each bind writes the same string
 * resource and the item's date. The listener is never used, so these rows take no taps or context
 * menus.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

public class ReviewAcceptedAdapter extends ChatAdapterBase {

    public ReviewAcceptedAdapter(final Context context) {
        super(context);
    }

    public ReviewAcceptedViewHolder inflateViewHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View convertView = inflater.inflate(R.layout.hs__msg_review_accepted, parent, false);
        return new ReviewAcceptedViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, CacheItem dataItem) {
        // The casts assume a holder from this adapter and a ReviewAcceptedItem; anything else
        // throws ClassCastException.
        bindReviewAccepted((ReviewAcceptedViewHolder)holder, (ReviewAcceptedItem) dataItem);
    }

    public void bindReviewAccepted(final ReviewAcceptedViewHolder holder, final ReviewAcceptedItem reviewAcceptedItem) {
        // The message comes from a resource, so every such row shows the same text and only the
        // date differs.
        holder.messageText.setText(R.string.hs__review_accepted_message);
        holder.dateText.setText(reviewAcceptedItem.getDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    final public class ReviewAcceptedViewHolder extends RecyclerView.ViewHolder {

        final TextView messageText;
        final TextView dateText;

        ReviewAcceptedViewHolder(View convertView) {
            super(convertView);
            messageText = (TextView) convertView.findViewById(R.id.review_accepted_message);
            dateText = (TextView) convertView.findViewById(R.id.review_accepted_date);
            // Tinting is done once at construction, so rebinding a recycled holder does not repeat
            // it.
            ThemeUtils.tintMessageBackground(context, convertView.findViewById(R.id.review_accepted_message_container).getBackground());
        }
    }
}
