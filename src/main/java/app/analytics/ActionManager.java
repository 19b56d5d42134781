/*
 * Fetches promo flags from the server into ActionPrefs, schedules the promo alarm, and answers
 * which promo blocks to show. updateConfigs sends an asynchronous GET. On a well-formed reply it
 * writes three flags and the check time through one editor, then runs onSuccess. Any HTTP, network
 * or JSON failure runs onFailure instead and writes nothing. The query methods read the stored
 * flags back, which default to false until a fetch succeeds, and setAlarm records the time it
 * scheduled in the same preferences.
 */
package app.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ActionManager {

    /**
     * The preferences of the last call, made anew each time: each application instance (a new one
     * per Robolectric test) has its own; Android keeps one SharedPreferences per file anyway.
     */
    private static ActionPrefs actionPrefs;

    /**
     * Загрузка настроек акции и доступности кнопки оценки с сервера
     */
    public static void updateConfigs(final Context context, final Runnable onSuccess, final Runnable onFailure) {
        AppLogger.debug("ActionManager", "updateConfigs");
        final String url = AppSettings.buildSettingsUrl(context);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build();

        Call call = client.newCall(request);
        // Sending through FirebasePerfOkHttpClient.enqueue lets Firebase Performance time the
        // request. Both callbacks run on an OkHttp worker thread, so onSuccess and onFailure also
        // run off the main thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            // Network failure counts as failure and nothing is stored.
            @Override
            public void onFailure(Call request, IOException e) {
                Runnable f = onFailure;
                if (f != null) {
                    f.run();
                }
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                // Any non-2xx status counts as failure. The response is closed here because its
                // body is never read on this path.
                if (!response.isSuccessful()) {
                    response.close();
                    Runnable f = onFailure;
                    if (f != null) {
                        f.run();
                    }
                    return;
                }

                // Reads the whole body and closes it, then logs it verbatim before parsing so a
                // bad reply can be seen.
                String json = response.body().string();
                AppLogger.verbose("ActionManager", json);

                Runnable s = onSuccess;

                try {
                    // getBoolean throws JSONException when a key is missing or is not a boolean,
                    // so all three flags must be present for anything to be saved. The server's
                    // showComplimentsView value is stored under the showAction key.
                    JSONObject jsonObject = new JSONObject(json);
                    boolean showActionView = jsonObject.getBoolean("showComplimentsView");

                    boolean showSale = jsonObject.getBoolean("showSale");
                    boolean showReviewImage = jsonObject.getBoolean("showReviewImage");

                    ActionPrefs prefs = getActionPrefs(context);
                    // The four values are chained on one editor and written with a single apply
                    // call. lastCheckTime is the current clock in milliseconds.
                    prefs.getEditor()
                            .getShowActionPref().put(showActionView)
                            .getShowSalePref().put(showSale)
                            .getShowRatingPref().put(showReviewImage)
                            .getLastCheckTime().put(Clock.now().getMillis())
                            .apply();

                    if (s != null)
                        s.run();

                } catch (JSONException ex) {
                    // A malformed or incomplete reply is logged with its URL and body, then
                    // handled like a network failure.
                    AppLogger.logError("ActionManager", "Битый json по " + url + ": " + json);
                    Runnable f = onFailure;
                    if (f != null)
                        f.run();
                }
            }
        });

    }

    /**
     * Moves the alarm out of the night while keeping the minutes. In hour 23 it adds 10 hours, so
     * 23:15 becomes 09:15 the next day. Before 9:00 it adds the hours up to 9, so 05:40 plus 4
     * becomes 09:40. Hours 9 through 22, including 22:xx, stay as given.
     */
    public static void setAlarm(Context context, Clock alarm, int requestCode){
        if(alarm.getHourOfDay() > 22) {
            alarm = alarm.plusHours(10);
        }
        else if (alarm.getHourOfDay() < 9){
            alarm = alarm.plusHours(9 - alarm.getHourOfDay());
        }
        AppLogger.debug("ActionManager", "setAlarm to " + alarm);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent("main.java.com.usefulsoft.radardetector.general.action.ACTION_TIMER");
        // Android 8+ delivers a broadcast to a manifest receiver only when the intent names the app.
        alarmIntent.setPackage(context.getPackageName());
        // FLAG_ONE_SHOT lets the pending intent fire once. requestCode keeps alarms with the same
        // action apart, and RTC_WAKEUP wakes the device at the wall-clock time.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getMillis(), pendingAlarmIntent);

        // The stored alarmTime is the adjusted time, not the one passed in.
        getActionPrefs(context).getAlarmTime().put(alarm.getMillis());
    }

    public static void setAlarmOnStop(Context context, boolean enable){
        getActionPrefs(context).getShowAlarmOnStop().put(enable);
    }

    public static boolean isAvailable(){
        return isAvailable(null);
    }

    /**
     * Returns false for every context, including the null passed by the no-argument overload, so
     * both overloads report false.
     */
    public static boolean isAvailable(Context context) {
        return false;
    }

    /**
     * The sale block of the promo screen follows the server's showSale flag.
     */
    public static boolean isSaleAvailable(Context context) {
        return getActionPrefs(context).getShowSale().get();
    }

    /**
     * The rating block of the promo screen follows the server's showReviewImage flag.
     */
    public static boolean isRateAvailable(Context context) {
        return getActionPrefs(context).getShowRating().get();
    }

    /**
     * Always false: the promo screen's share button has nothing behind it but the analytics
     * event, so its block stays hidden.
     */
    public static boolean isShareAvailable() {
        return false;
    }

    /**
     * True only when there is no lifetime purchase and the server enabled both showAction and
     * showSale.
     */
    public static boolean shouldShowAction(Context context){
        return !ServiceLocator2.getSpeech().hasPurchase(context, PurchasePeriod.Lifetime, false) &&
                getActionPrefs(context).getShowAction().get() &&
                getActionPrefs(context).getShowSale().get();
    }

    /**
     * Covers the showAction cases that shouldShowAction rejects. For example, showAction true with
     * showSale false gives true here, and so does showAction true with a lifetime purchase.
     */
    public static boolean shouldShowAlarmAction(Context context){
        return getActionPrefs(context).getShowAction().get() && !shouldShowAction(context);
    }

    public static boolean isAlarmOnStop(Context context){
        return getActionPrefs(context).getShowAlarmOnStop().get();
    }

    private static ActionPrefs getActionPrefs(Context context){
        actionPrefs = new ActionPrefs(context);
        return actionPrefs;
    }

}
