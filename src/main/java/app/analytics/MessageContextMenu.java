package app.analytics;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling of a message text: a tap on a link goes to the Callback instead of opening it.
 */
public final class MessageContextMenu {
    private MessageContextMenu() {
    }

    public interface Callback {
        void onLinkClicked(String url);
    }

    static void attach(TextView textView, final Callback callback) {
        textView.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (spans.length > 0 && spans[0] instanceof URLSpan) {
                    callback.onLinkClicked(((URLSpan) spans[0]).getURL());
                    return true;
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });
    }
}
