/*
 * Quick-launch settings screen: the target choice (through QuickLaunchDialog), an optional
 * Bluetooth device and a power checkbox, all stored in SettingsPreferences. initViews finds the
 * rows and attaches click handlers, so it needs the layout to be set first. updateState re-reads
 * the stored values and refreshes subtitles, enabled states and the about text, and it runs after
 * every change. logEvent is the EventLogger callback that receives the previous and the new
 * choice. It refreshes the screen, adds or removes the launcher icon when the choice moves into or
 * out of "disable", sends analytics, and in set-and-run mode opens the main screen with the new
 * choice and finishes.
 */
package main.java.com.usefulsoft.radardetector.quicklaunch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v7.app.AlertDialog;

import com.smartdriver.antiradar.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;

import app.analytics.AnalyticsHelper;
import app.analytics.AppUtils;
import app.analytics.EventLogger;
import app.analytics.QuickLaunchDialog;
import app.analytics.ConfirmListener;
import app.analytics.QuickLaunchNames;
import app.analytics.SettingsPreferences;
import app.analytics.StringPreference;
import common.StringTools;

/**
 * Экран настроек быстрого запуска
 */
public class QuickLaunchSettingsActivity extends BaseActivity implements EventLogger {
    /**
     * Analytics source label, taken from the "from" intent extra by the generated subclass and
     * passed on to the dialog and analytics calls.
     */
    String fromSource;
    /**
     * When true, the choice dialog opens at once and cannot be cancelled, and a choice immediately
     * starts the main screen and closes this one.
     */
    boolean setQuickLaunchAndRun;

    private ClickableItem quickLaunchItem;
    private ClickableItem bluetoothItem;
    private SubtitledCheckBox powerCheckBox;

    /**
     * Package-private so the generated subclass can assign it in bindViews before initViews runs.
     */
    TextView about;

    /**
     * The Bluetooth row and power checkbox are enabled for any value except "disable", so a blank
     * value counts as active. The about text, however, treats blank like "disable": for example ""
     * gives active = true but still shows the not-installed text.
     */
    private void updateState(Context context, StringPreference pref) {
        quickLaunchItem.setSubtitle(QuickLaunchNames.getQuickLaunchTitle(context, pref.get(), null));

        boolean active = !pref.get().equals("disable");

        SettingsPreferences settings = new SettingsPreferences(context);
        final String bluetooth = settings.getQuickLaunchBluetoothName().get();
        bluetoothItem.setEnabled(active);
        bluetoothItem.setClickable(active);
        bluetoothItem.setSubtitle(StringTools.isBlank(bluetooth) ? this.getString(R.string.settings_quick_noDevice) : bluetooth);

        powerCheckBox.setEnabled(active);
        powerCheckBox.setClickable(active);
        powerCheckBox.setChecked((Boolean) settings.getQuickLaunchPower().get());

        about.setText(!StringTools.isBlank(pref.get()) && !pref.get().equals("disable") ? R.string.settings_quick_launch_aboutIconInstalled : R.string.settings_quick_launch_aboutIcon);
    }

    /**
     * On devices other than Lenovo this both toggles the launcher component and broadcasts a
     * shortcut install or uninstall. On Lenovo only enabling is done: enabled = true sets the
     * component with the "to all" toast and sends no shortcut, while enabled = false does nothing.
     */
    private void setQuickLaunchIconEnabled(Context context, boolean enabled) {
        boolean isNotLenovo = AppUtils.isNotLenovoDevice();
        if (isNotLenovo || enabled) { // for lenovo may be only true
            PackageManager p = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getPackageName(), "main.java.com.usefulsoft.radardetector.QuickLaunch");
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            p.setComponentEnabledSetting(componentName, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Toast.makeText(context, enabled ? (isNotLenovo ? R.string.settings_toast_addQuickLaunchIcon : R.string.settings_toast_addQuickLaunchIconToAll) : R.string.settings_toast_removeQuickLaunchIcon
                    , Toast.LENGTH_LONG).show();
        }

        if (isNotLenovo) { // не добавляем иконку через ярлыки для Lenovo
            Intent shortcutIntent = new Intent(this, QuickLaunchActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent intent = new Intent();
            if (enabled) {
                // Sent only on install, asking the launcher not to add a second copy of the
                // shortcut.
                intent.putExtra("duplicate", false);
            }
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.launcher_quickLaunchIconLabel));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_start));
            // Builds either the INSTALL_SHORTCUT or the UNINSTALL_SHORTCUT launcher action from
            // the flag.
            intent.setAction("com.android.launcher.action." + (enabled ? "INSTALL" : "UNINSTALL") + "_SHORTCUT");
            sendBroadcast(intent);
        }
    }

    /**
     * Only a move across "disable" touches the icon. For example, "foreground" to "background"
     * changes nothing, while "disable" to "background" enables it. A null previous value is not
     * "disable", so null to "foreground" leaves the icon alone.
     */
    @Override
    public void logEvent(String previous, String at_current, HashMap<String, String> knownApps) {
        final Context context = this.getApplicationContext();

        SettingsPreferences settings = new SettingsPreferences(context);
        StringPreference quickLaunch = settings.getQuickLaunch();
        // The screen is refreshed from the stored preference rather than from at_current.
        this.updateState(context, quickLaunch);
        if ("disable".equals(at_current) && !"disable".equals(previous))
            setQuickLaunchIconEnabled(context, false);
        if (!"disable".equals(at_current) && "disable".equals(previous))
            setQuickLaunchIconEnabled(context, true);

        AnalyticsHelper.sendQuickStartChoice(QuickLaunchNames.getQuickLaunchStatusText(context, previous, knownApps), QuickLaunchNames.getQuickLaunchStatusText(context, at_current, knownApps), fromSource);
        // In set-and-run mode the new choice is handed to the main screen and this screen closes,
        // ending the flow started from QuickLaunchActivity.
        if (setQuickLaunchAndRun) {
            MainActivity_.intentBuilder(this)
                    .quickLaunch(at_current)
                    .start();
            finish();
        }
    }

    /**
     * Returns the same fixed title string as QuickLaunchActivity.
     */
    @Override
    public String getScreenName() {
        return "\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0437\u0430\u043f\u0443\u0441\u043a";
    }

    /**
     * Uses findViewById, so it only works after the layout is set; the generated subclass calls it
     * from bindViews.
     */
    void initViews() {
        final Context context = this.getApplicationContext();

        quickLaunchItem = (ClickableItem) findViewById(R.id.settings_quickLaunch);
        bluetoothItem = (ClickableItem) findViewById(R.id.settings_quickLaunchBluetooth);
        powerCheckBox = (SubtitledCheckBox) findViewById(R.id.settings_quickLaunchPower);

        SettingsPreferences settings = new SettingsPreferences(context);
        final StringPreference quickLaunchPref = settings.getQuickLaunch();

        quickLaunchItem.setClickObserver(new ConfirmListener() {
            @Override
            public void onConfirmed() {
                final QuickLaunchDialog dialog = new QuickLaunchDialog();
                final Bundle args = new Bundle();
                // Disabling is offered in set-and-run mode, or on Lenovo when the choice is blank
                // or anything but "disable". For example, Lenovo with "disable" stored and not in
                // set-and-run mode gives false.
                args.putBoolean(QuickLaunchDialog.argAllowDisable, setQuickLaunchAndRun || (!AppUtils.isNotLenovoDevice() && (StringTools.isBlank(quickLaunchPref.get()) || !quickLaunchPref.get().equals("disable"))));
                // The dialog cannot be dismissed in set-and-run mode or while no choice has been
                // stored yet.
                args.putBoolean(QuickLaunchDialog.argNotCancelable, setQuickLaunchAndRun || StringTools.isBlank(quickLaunchPref.get()));
                args.putString(QuickLaunchDialog.argFrom, fromSource);
                dialog.setArguments(args);

                dialog.show(getSupportFragmentManager(), QuickLaunchDialog.class.getName());
            }
        });

        // Opens the choice dialog straight away, as if the row had been tapped.
        if (setQuickLaunchAndRun) {
            quickLaunchItem.performClick();// todo проверить
        }

        // Saves the checkbox state first, so the refresh that follows reads the new value back.
        powerCheckBox.setClickObserver(new ConfirmListener() {
            @Override
            public void onConfirmed() {
                final SettingsPreferences settings = new SettingsPreferences(context);
                settings.getQuickLaunchPower().put(powerCheckBox.getChecked());

                updateState(context, quickLaunchPref);
            }
        });

        bluetoothItem.setClickObserver(new ConfirmListener() {
            // Collects the connected devices from the A2DP proxy, then adds the HEADSET devices
            // not already listed, each step in its own asynchronous callback. The onEmpty builder
            // is shown when there is no adapter, Bluetooth is off, or no device is connected.
            private void showDeviceChooser(final AlertDialog.Builder onEmpty) {
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    onEmpty.show();
                } else {
                    // собираем устройства, подключённые по A2DP и по HEADSET
                    adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                            final List<BluetoothDevice> connectedDevices = bluetoothProfile.getConnectedDevices();
                            // The proxy is closed as soon as its device list has been read; only
                            // the list is kept for the second query.
                            adapter.closeProfileProxy(i, bluetoothProfile);

                            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                                @Override
                                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                                    for (BluetoothDevice device : bluetoothProfile.getConnectedDevices())
                                        if (!connectedDevices.contains(device))
                                            connectedDevices.add(device);
                                    adapter.closeProfileProxy(i, bluetoothProfile);

                                    if (connectedDevices.size() == 0) {
                                        // The callback can arrive after the user has left, so no
                                        // dialog is shown on a finishing activity.
                                        if (!isFinishing())
                                            onEmpty.show();
                                    } else {
                                        SettingsPreferences settings = new SettingsPreferences(context);
                                        final String previousAddress = settings.getQuickLaunchBluetoothAddress().get();

                                        // Entry 0 of the list is the "disable" item, so device i
                                        // appears at position i + 1. If the stored address matches
                                        // the second device, this becomes 2; with no match it
                                        // stays 0 and preselects "disable".
                                        int selectedDevice = 0;
                                        final List<String> names = new ArrayList<>();
                                        names.add(QuickLaunchSettingsActivity.this.getString(R.string.settings_dialog_quickLaunchDisable));

                                        for (int index = 0, size = connectedDevices.size(); index < size; index++) {
                                            final BluetoothDevice device = connectedDevices.get(index);
                                            names.add(device.getName());
                                            if (device.getAddress().equals(previousAddress))
                                                selectedDevice = index + 1;
                                        }

                                        if (!isFinishing()) {
                                            new AlertDialog.Builder(QuickLaunchSettingsActivity.this)
                                                    .setSingleChoiceItems(new ArrayAdapter<>(context, android.R.layout.select_dialog_singlechoice, names), selectedDevice, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int index) {
                                                            // Picking entry 0 stores an empty name and address,
                                                            // which clears the device.
                                                            BluetoothDevice device = index != 0 ? connectedDevices.get(index - 1) : null;

                                                            String newDeviceName = index != 0 ? device.getName() : "";
                                                            String newDeviceAddress = index != 0 ? device.getAddress() : "";

                                                            SettingsPreferences settings = new SettingsPreferences(context);
                                                            final SettingsPreferences.QuickLaunchEditor editor = settings.toEditor();
                                                            editor.quickLaunchBluetoothName().put(newDeviceName)
                                                                    .quickLaunchBluetoothAddress().put(newDeviceAddress).apply();

                                                            updateState(context, quickLaunchPref);
                                                            dialogInterface.dismiss();// всегда закрываем
                                                        }
                                                    }).show();


                                            // The reported list includes the "disable" label as
                                            // its first element.
                                            AnalyticsHelper.sendConnectedDevices(names);
                                        }
                                    }
                                }

                                @Override
                                public void onServiceDisconnected(int i) {
                                }
                            }, BluetoothProfile.HEADSET);
                        }

                        @Override
                        public void onServiceDisconnected(int i) {
                        }
                    }, BluetoothProfile.A2DP);
                }
            }

            // Builds the connect prompt but does not show it; the caller passes it to
            // showDeviceChooser as the fallback for an empty result. The "done" button retries
            // with a freshly built prompt, so the prompt can repeat until a device is found or the
            // user cancels.
            private AlertDialog.Builder showConnectDialog() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(QuickLaunchSettingsActivity.this)
                        .setTitle(R.string.dialog_quick_connectDevice)
                        .setPositiveButton(R.string.dialog_quick_connectDeviceDone, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showDeviceChooser(showConnectDialog());
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Logged each time the prompt is built, including on every retry, whether or not
                // it is shown.
                AnalyticsHelper.logQuickStartDevice();

                // The option to forget the device appears only when a device name is stored; it
                // clears both name and address.
                if (!StringTools.isBlank(new SettingsPreferences(context).getQuickLaunchBluetoothName().get()))
                    dialog = dialog.setNeutralButton(R.string.dialog_quick_connectDeviceOff, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SettingsPreferences settings = new SettingsPreferences(context);
                            final SettingsPreferences.QuickLaunchEditor editor = settings.toEditor();
                            editor.quickLaunchBluetoothName().put("")
                                    .quickLaunchBluetoothAddress().put("").apply();

                            updateState(context, quickLaunchPref);
                        }
                    });
                return dialog;
            }

            @Override
            public void onConfirmed() {
                // The fallback prompt is built before the device query starts and appears only if
                // the query finds no device.
                showDeviceChooser(showConnectDialog());
            }
        });

        // Fills the rows once from the stored values when the views are first bound.
        updateState(context, quickLaunchPref);

        AnalyticsHelper.logQuickStartScreen(fromSource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar may be absent, so the up arrow is enabled only when one exists.
        final ActionBar bar = this.getSupportActionBar();
        if (bar != null)
            bar.setDisplayHomeAsUpEnabled(true);
    }
}
