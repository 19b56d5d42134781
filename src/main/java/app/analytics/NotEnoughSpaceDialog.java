/*
 * Tells the user that recording space is short, states the shortfall in the message, and runs an
 * optional callback on dismissal.
 */
package app.analytics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.smartdriver.antiradar.pro.R;

public class NotEnoughSpaceDialog extends DialogFragment {

    /**
     * Null when the empty constructor is used, which is also the one the framework calls when it
     * re-creates a fragment; in that case nothing runs on dismiss.
     */
    private Runnable onDismissAction;

    public NotEnoughSpaceDialog() {}

    public NotEnoughSpaceDialog(Runnable onDismissAction) {
        this.onDismissAction = onDismissAction;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.start_dialog_notEnoughSpaceTitle);

        // Divides the shortfall by 1024 twice and truncates, so 5,242,880 shows as 5.
        long more = (RecorderUtils.getRequiredFreeSpace(getContext()) -
                RecorderUtils.getAvailableRecordingSpace()) / 1024 / 1024;
        builder.setMessage(getString(R.string.start_dialog_notEnoughSpaceMessage, more));

        builder.setPositiveButton(R.string.dialog_close, null);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs before the base class handles the dismissal.
        if (onDismissAction != null) {
            onDismissAction.run();
        }

        super.onDismiss(dialog);
    }
}
