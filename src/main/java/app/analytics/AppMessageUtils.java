package app.analytics;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.smartdriver.antiradar.pro.R;

/**
 * Shows an error of the support screens as a snackbar on the given view.
 */
public final class AppMessageUtils {
    private AppMessageUtils() {
    }

    public static void showError(ErrorType errorType, View view) {
        Snackbar.make(view, messageFor(errorType), Snackbar.LENGTH_LONG).show();
    }

    private static int messageFor(ErrorType errorType) {
        if (errorType == NetworkError.NO_CONNECTION) {
            return R.string.support_error_no_connection;
        } else if (errorType == NetworkError.CONVERSATION_ARCHIVED) {
            return R.string.support_error_conversation_archived;
        } else if (errorType == AttachmentError.FILE_NOT_FOUND) {
            return R.string.support_error_file_not_found;
        } else if (errorType == AttachmentError.NO_APPS_FOR_OPENING_ATTACHMENT) {
            return R.string.support_error_no_app_for_attachment;
        }
        return R.string.support_error_generic;
    }
}
