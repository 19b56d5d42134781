/*
 * Replays recorded locations into a LocationTracker. play picks the file named by the
 * location-source preference, either a raw resource or a file in the public downloads folder. It
 * then feeds one parsed line per second to onLocationChanged on the calling thread. stop sets a
 * volatile flag that the replay loop checks before each line, so a call from another thread ends
 * the loop at its next check. stop also flushes and closes the static writer if one is set.
 */
package app.analytics;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.testdata.FakeLocation;

public class TestDataPlayer
{
	public static String logTag = "TestData";
	private static volatile boolean stopped;

	private static FileWriter writer;

	public static File getDownloadDir()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	public static String getTestDataPath(Context context)
	{
		final AppPreferences preferences = new AppPreferences(context);
		// Builds the same downloads-folder path that play reads for names not starting with
		// "track_".
		return getDownloadDir().getAbsolutePath() + "/" + preferences.getLocationSource().get();
	}

	public static void recordLocation(Location location)
	{
	}

	public static void play(Context context, LocationTracker locationTracker)
	{
		// Cleared on entry so that a stop from an earlier replay does not end this one at once.
		stopped = false;

		try
		{
			final AppPreferences preferences = new AppPreferences(context);
			final String fileName = preferences.getLocationSource().get();
			InputStreamReader inputStream;
			// built-in tracks are raw resources, others are read from the downloads folder
			if (fileName.startsWith("track_"))
			{
				// getIdentifier returns 0 for an unknown name, and opening resource 0 throws
				// Resources.NotFoundException, which the catches here do not handle.
				int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
				inputStream = new InputStreamReader(context.getResources().openRawResource(resourceId));
			}
			else
				inputStream = new FileReader(new File(getDownloadDir(), fileName));

			final BufferedReader reader = new BufferedReader(inputStream);
			try
			{

			String line = reader.readLine();// skip first line
			line = reader.readLine();

			while (line != null && !stopped)
			{
				// Each line needs eight comma-separated fields: latitude, longitude, hasSpeed,
				// speed, hasBearing, bearing, accuracy and time. For example,
				// "55.7,37.6,true,12.5,false,0,5,1000" gives speed 12.5, no bearing, accuracy 5
				// and time 1000. Fewer fields or an unparsable number throw unchecked exceptions
				// that leave play once the reader is closed.
				final String[] fields = line.split(",");

				final double latitude = Double.valueOf(fields[0]);
				final double longitude = Double.valueOf(fields[1]);

				final boolean hasSpeed = Boolean.valueOf(fields[2]);
				final float speed = Float.valueOf(fields[3]);

				final boolean hasBearing = Boolean.valueOf(fields[4]);
				final float bearing = Float.valueOf(fields[5]);

				final float accuracy = Float.valueOf(fields[6]);

				final long time = Long.valueOf(fields[7]);

				line = reader.readLine();

				// Time comes before accuracy in the FakeLocation constructor, the reverse of the
				// file order.
				final FakeLocation location = new FakeLocation(latitude, longitude, hasSpeed, speed, hasBearing, bearing, time, accuracy);

				Log.v(logTag, String.format(Locale.ENGLISH, "emit location %1$f %2$f", latitude, longitude));
				locationTracker.onLocationChanged(location);

				try
				{
					// Paces replay at one location per second; an interrupt is only printed and
					// the loop goes on.
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			Log.v(logTag, "end");
			}
			finally
			{
				reader.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void stop()
	{
		Log.v(logTag, "stop");
		stopped = true;

		if (writer != null)
		{
			try
			{
				writer.flush();
				writer.close();
			}
			catch (IOException e)
			{
				AppLogger.error(logTag, "stop", e);
			}

			writer = null;
		}
	}
}
