package main.java.com.usefulsoft.radardetector.quicklaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics.QuickLaunchDialog;
import app.analytics.SettingsPreferences;
import launch.Screens;
import main.java.com.usefulsoft.radardetector.activation.push.trigger.PowerListener;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivityTest;

/** Quick-launch settings (job 30), opened from the settings screen's "Быстрый старт" row. */
@RunWith(RobolectricTestRunner.class)
public class QuickLaunchSettingsActivityTest {

    private static final ComponentName ICON =
            new ComponentName("com.smartdriver.antiradar.pro", "main.java.com.usefulsoft.radardetector.QuickLaunch");

    private static Activity openQuickLaunchSettings() throws Exception {
        SettingsActivity_ settings = SettingsActivityTest.openSettings();
        settings.findViewById(R.id.settings_quickLaunch).performClick();
        return Screens.next(settings);
    }

    /** Picks the entry with the title in the open QuickLaunchDialog. */
    static void pick(Activity activity, String title) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(QuickLaunchDialog.class.getName());
        assertNotNull("no quick launch dialog", fragment);
        ListView list = ((AlertDialog) fragment.getDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static String subtitle(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.compound_subtitle)).getText().toString();
    }

    @Test
    public void choosingATargetAddsTheIconAndPowerStartsIt() throws Exception {
        Activity screen = openQuickLaunchSettings();
        PackageManager packages = screen.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, packages.getComponentEnabledSetting(ICON));

        screen.findViewById(R.id.settings_quickLaunch).performClick();
        ShadowLooper.idleMainLooper();
        pick(screen, "В фоне");

        assertEquals("background", new SettingsPreferences(screen).getQuickLaunch().get());
        assertEquals("В фоне", subtitle(screen, R.id.settings_quickLaunch));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(ICON));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Быстрый старт", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
        assertEquals(QuickLaunchActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        // "start on power": plugging the charger in starts the quick launch
        screen.findViewById(R.id.settings_quickLaunchPower).performClick();
        assertTrue(new SettingsPreferences(screen).getQuickLaunchPower().get());
        new PowerListener().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickLaunchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Зарядка", started.getStringExtra("from"));
    }

    @Test
    public void turningQuickLaunchOffRemovesTheIcon() throws Exception {
        // premium (bought by this test) with a navigator that is gone: the icon asks again
        SettingsActivityTest.buyPremium();
        Activity screen = SettingsActivityTest.openSettings();
        new SettingsPreferences(screen).getQuickLaunch().set("com.waze");
        screen.getPackageManager().setComponentEnabledSetting(ICON, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        Activity router = Robolectric.buildActivity(QuickLaunchActivity.class, QuickLaunchActivityTest.iconIntent()).setup().get();
        Activity chooser = Screens.next(router);

        pick(chooser, "Не запускать");

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, chooser.getPackageManager().getComponentEnabledSetting(ICON));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
        assertEquals("disable", shadowOf(chooser).getNextStartedActivity().getStringExtra("quickLaunch"));
    }

    @Test
    public void bluetoothDeviceIsChosenAmongConnectedOnes() throws Exception {
        new SettingsPreferences(RuntimeEnvironment.getApplication()).getQuickLaunch().set("foreground");
        // the device: Bluetooth on, a car kit connected over A2DP and a headset over HEADSET;
        // the app targets an API before runtime Bluetooth permissions, granted here as installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, profile(device("00:11:22:33:44:55", "Car Kit")));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, profile(device("66:77:88:99:AA:BB", "Headset")));

        Activity screen = openQuickLaunchSettings();
        assertEquals("Устройство не выбрано", subtitle(screen, R.id.settings_quickLaunchBluetooth));
        screen.findViewById(R.id.settings_quickLaunchBluetooth).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = chooser.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Не запускать", list.getAdapter().getItem(0));
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();

        SettingsPreferences prefs = new SettingsPreferences(screen);
        assertEquals("Headset", prefs.getQuickLaunchBluetoothName().get());
        assertEquals("66:77:88:99:AA:BB", prefs.getQuickLaunchBluetoothAddress().get());
        assertEquals("Headset", subtitle(screen, R.id.settings_quickLaunchBluetooth));
        assertFalse(chooser.isShowing());
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** A profile proxy with one connected device. */
    private static BluetoothProfile profile(final BluetoothDevice device) {
        return (BluetoothProfile) Proxy.newProxyInstance(BluetoothProfile.class.getClassLoader(),
                new Class<?>[]{BluetoothProfile.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("equals".equals(method.getName())) {
                            return proxy == args[0];
                        }
                        return "getConnectedDevices".equals(method.getName())
                                ? new ArrayList<>(Collections.singletonList(device)) : null;
                    }
                });
    }
}
