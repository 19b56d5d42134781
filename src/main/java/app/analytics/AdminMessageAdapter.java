/*
 * Shows admin text messages in the chat list. onCreateViewHolder inflates the admin message
 * layout, tints its container background through ThemeUtils and registers the holder's text view
 * for context menus. onBindViewHolder then fills in the text and date for each item and routes
 * link taps back to this adapter. Link taps and context-menu requests both go to the listener
 * inherited from ChatAdapterBase, and both are dropped while that listener is null.
 */
package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.smartdriver.antiradar.pro.R;

class AdminMessageAdapter extends ChatAdapterBase implements MessageContextMenu.Callback {

    AdminMessageAdapter(final Context context) {
        super(context);
    }

    /**
     * Tinting and context-menu registration happen once per inflated view, not on every bind, so a
     * recycled holder keeps both without repeating the work.
     */
    public AdminMessageViewHolder inflateViewHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View convertView = inflater.inflate(R.layout.hs__msg_txt_admin, parent, false);

        ThemeUtils.tintMessageBackground(context, convertView.findViewById(R.id.admin_message_container).getBackground());

        final AdminMessageViewHolder holder = new AdminMessageViewHolder(convertView);
        holder.registerContextMenu();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, CacheItem item) {
        // The cast assumes every holder reaching this adapter was built by its own
        // onCreateViewHolder; any other holder type throws ClassCastException.
        bindAdminMessage((AdminMessageViewHolder) holder, item);
    }

    @Override
    public void onLinkClicked(String message) {
        if (listener != null) {
            listener.handleLinkClick(message);
        }
    }

    public void bindAdminMessage(final AdminMessageViewHolder holder, final CacheItem item) {
        // formatText turns item.messageKey into the displayed text. attachLinkCallback is given
        // this adapter as the callback, so link taps in the text arrive in onLinkClicked.
        final CharSequence text = formatText(item.messageKey);
        holder.messageText.setText(text);
        holder.dateText.setText(item.getDate());
        attachLinkCallback(holder.messageText, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    // A view holder for an admin message and its date
    final public class AdminMessageViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        final TextView messageText;
        final TextView dateText;

        AdminMessageViewHolder(final View convertView) {
            super(convertView);
            messageText = (TextView) convertView.findViewById(R.id.admin_message_text);
            dateText = (TextView) convertView.findViewById(R.id.admin_date_text);
        }

        @Override
        public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                listener.populateContextMenu(menu, v);
            }
        }

        /**
         * Only the message text view is registered, so long presses on the date view do not reach
         * onCreateContextMenu.
         */
        void registerContextMenu() {
            messageText.setOnCreateContextMenuListener(this);
        }
    }
}
