package app.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the adapters that make and fill the rows of one kind of chat message.
 */
public abstract class ChatAdapterBase {
    protected final Context context;

    /**
     * Gets the taps of the rows; may be null, and then taps are dropped.
     */
    protected MessageListener listener;

    public ChatAdapterBase(Context context) {
        this.context = context;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, CacheItem item);

    /**
     * The message text with web addresses, e-mail addresses and phone numbers as links.
     */
    protected CharSequence formatText(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return spannable;
    }

    /**
     * Link taps in the text view go to the callback.
     */
    protected void attachLinkCallback(TextView textView, MessageContextMenu.Callback callback) {
        MessageContextMenu.attach(textView, callback);
    }

    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface MessageListener {
        void handleLinkClick(String url);

        void populateContextMenu(ContextMenu menu, View view);

        void onImageAttachmentClicked(ImageAttachmentItem item);

        void onGenericAttachmentClicked(GenericAttachmentItem item);
    }
}
