/*
 * Keeps currency values from a JSON config in a private preferences file, and refreshes them from
 * a backend when the stored timestamp is more than 14 days old, but only while
 * AmplitudeTracker.enabled is set. On first run the bundled raw config seeds the values. After
 * that, an asynchronous OkHttp GET, timed through Firebase Performance, fetches a fresh copy.
 * saveCurrencies parses either source, replaces all stored entries with currency_<key> strings and
 * stamps lastUpdate. A failed fetch or parse stamps 1 instead, which forces another fetch on the
 * next call.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import com.smartdriver.antiradar.pro.R;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteConfig
{
    private static String getConfigUrl()
    {
        return BackendUrl.of("https://config.example/analytics/config.php?platform=android&lib_version=1807");
    }

    public static void updateConfig(final Context context)
    {
        if (AmplitudeTracker.enabled)
        {
            final SharedPreferences prefs = context.getSharedPreferences("remoteConfig", Context.MODE_PRIVATE);
            final long lastUpdate = prefs.getLong("lastUpdate", 0L);
            // A zero timestamp means nothing was ever saved, so the bundled defaults are loaded
            // first.
            if (lastUpdate == 0L)
            {
                CrashLogger.debug("RemoteConfig", "init defaults");
                InputStream stream = context.getResources().openRawResource(R.raw.config);
                try
                {
                    int size = stream.available();
                    byte[] buffer = new byte[size];
                    stream.read(buffer);
                    String currencies = new String(buffer);
                    saveCurrencies(currencies, prefs);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Uses the timestamp read before seeding, so on first run the span from 0 exceeds 14
            // days and a network refresh follows right after the defaults.
            RideDuration duration = new RideDuration(lastUpdate, Clock.now().getMillis());
            if (duration.getDays() > 14)
            {
                CrashLogger.debug("RemoteConfig", "update");
                CrashLogger.debug("RemoteConfig", "rub = " + prefs.getString("currency_rub", ""));
                CrashLogger.debug("RemoteConfig", "eur = " + prefs.getString("currency_eur", ""));
                final String urlStr = getConfigUrl();
                final OkHttpClient sClient = new OkHttpClient();
                final Call call = sClient.newCall(new Request.Builder().get().url(urlStr).build());
                FirebasePerfOkHttpClient.enqueue(call, new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        // a tiny timestamp makes the next call refresh again
                        prefs.edit().putLong("lastUpdate", 1L).apply();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        if (response.isSuccessful())
                        {
                            // Reading the body as a string consumes and closes it, and only a
                            // successful response is parsed.
                            saveCurrencies(response.body().string(), prefs);
                        }
                        else
                        {
                            response.close();
                        }
                    }
                });
            }
        }
    }

    private static void saveCurrencies(String configStr, SharedPreferences prefs) throws IOException
    {
        CrashLogger.debug("RemoteConfig", configStr);
        try
        {
            JSONObject json = new JSONObject(configStr);
            json = json.getJSONObject("currency");
            // clear() wipes every key in this file, so currencies missing from the new config are
            // dropped, and lastUpdate is written again below.
            SharedPreferences.Editor editor = prefs.edit().clear();
            for (Iterator<String> it = json.keys(); it.hasNext(); )
            {
                final String key = it.next();
                // For example, {"currency":{"rub":"90"}} is stored as currency_rub = "90".
                editor = editor.putString("currency_" + key, json.getString(key));
            }
            editor.putLong("lastUpdate", Clock.now().getMillis());
            editor.apply();
        }
        catch (JSONException e)
        {
            CrashLogger.error("RemoteConfig", e);
            // Marks the attempt as failed with timestamp 1, so the next updateConfig call skips
            // the defaults but still fetches again.
            prefs.edit().putLong("lastUpdate", 1L).apply();
        }
    }
}
