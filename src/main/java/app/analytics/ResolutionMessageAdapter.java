/*
 * Shows a fixed resolution message in the chat list, reusing the admin text layout. The holder
 * tints the bubble once when it is created. Each bind puts the same string resource into the text
 * view, and only the date changes per item. No link callback or context menu is registered here,
 * so these rows are not interactive.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

class ResolutionMessageAdapter extends ChatAdapterBase {

    ResolutionMessageAdapter(final Context context) {
        super(context);
    }

    public ResolutionMessageViewHolder inflateViewHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View convertView = inflater.inflate(R.layout.hs__msg_txt_admin, parent, false);
        return new ResolutionMessageViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, CacheItem dataItem) {
        // The casts assume a holder from this adapter and a ResolutionMessageItem; anything else
        // throws ClassCastException.
        bindResolutionMessage((ResolutionMessageViewHolder)holder, (ResolutionMessageItem) dataItem);
    }

    public void bindResolutionMessage(final ResolutionMessageViewHolder holder, final ResolutionMessageItem resolutionMessageItem) {
        // The text comes from a resource, not from the item, so every resolution row reads the
        // same.
        holder.messageText.setText(R.string.hs__cr_msg);
        holder.dateText.setText(resolutionMessageItem.getDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    final public class ResolutionMessageViewHolder extends RecyclerView.ViewHolder {

        final TextView messageText;
        final TextView dateText;

        ResolutionMessageViewHolder(View convertView) {
            super(convertView);
            messageText = (TextView) convertView.findViewById(R.id.admin_message_text);
            dateText = (TextView) convertView.findViewById(R.id.admin_date_text);
            // The admin layout's container is tinted here in the holder, once per inflated view.
            ThemeUtils.tintMessageBackground(context, convertView.findViewById(R.id.admin_message_container).getBackground());
        }
    }
}
