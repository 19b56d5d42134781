package app.analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Gives the handler that carries out user actions with intents: open a URL, dial a number,
 * share a text.
 */
public final class HandlerFactory {
    private HandlerFactory() {
    }

    public static ActionHandler getHandler() {
        return new IntentActionHandler();
    }

    static class IntentActionHandler implements ActionHandler {
        private static final long serialVersionUID = 1L;

        @Override
        public void handle(Activity activity, ActionType type, String data) {
            if (type == null) {
                return;
            }
            Intent intent;
            switch (type) {
                case OPEN_URL:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    break;
                case DIAL:
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));
                    break;
                default:
                    intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data);
                    break;
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log2.warn("HandlerFactory", "No activity for " + type + ": " + data);
            }
        }
    }
}
