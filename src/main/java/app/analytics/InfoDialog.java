package app.analytics;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

/**
 * Tells what data the app sends and why, from the privacy row of the settings.
 */
public class InfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_miscPrivacy)
                .setMessage(R.string.infoDialog_privacyMessage)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
