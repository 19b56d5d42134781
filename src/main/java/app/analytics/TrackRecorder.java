package app.analytics;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import main.java.com.usefulsoft.radardetector.tracking.Coordinate;
import main.java.com.usefulsoft.radardetector.tracking.TracksApi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes GPS points as a JSON array into track.txt, zips every 3600 points into
 * track_<seconds>.zip and uploads one zip at a time. trackWriter is static and not synchronized.
 */
public class TrackRecorder {
    private static FileWriter trackWriter;

    private static String getZipPath(Context context) {
        File rootDir = context.getFilesDir();

        File[] trackFiles;
        // One-element array so the anonymous filter can update it; it ends holding the smallest
        // index seen by listFiles.
        final long[] minIndex = {Long.MAX_VALUE};
        FilenameFilter traceFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                boolean isTrackFile = name.matches("^track_.*.zip$");
                if (isTrackFile) {
                    // The index is the text between the 6-char "track_" prefix and the first dot,
                    // e.g. "track_42.zip" gives 42.
                    Integer value = Integer.parseInt(name.substring(6, name.indexOf(".")));
                    if (value < minIndex[0]) {
                        minIndex[0] = value;
                    }
                }

                return isTrackFile;
            }
        };
        trackFiles = rootDir.listFiles(traceFilter);

        // At 30 or more zips the one with the smallest index is removed before a new name is made.
        if (trackFiles != null && trackFiles.length >= 30) {        // удаляем самый старый трек
            String path = rootDir.getAbsolutePath() + "/track_" + minIndex[0] + ".zip";
            File fileToDelete = new File(path);
            if (fileToDelete.exists() && fileToDelete.delete()) {
                AppLogger.verbose("Tracks", "delete: " + path);
            }
        }

        // Named by the current second, so two zips made in the same second get the same path.
        long seconds = Clock.now().getMillis() / 1000;
        return rootDir.getAbsolutePath() + "/track_" + seconds + ".zip";
    }

    private static File findTrackZip(Context context) {
        File rootDir = context.getFilesDir();

        File[] trackFiles;
        FilenameFilter traceFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.matches("^track_.*.zip$");
            }
        };
        trackFiles = rootDir.listFiles(traceFilter);

        // listFiles gives no order, so any matching zip may be returned.
        if (trackFiles != null && trackFiles.length > 0) {
            return trackFiles[0];
        } else {
            return null;
        }
    }

    /**
     * Writes `from` as a single entry named after its last path segment. Errors are only logged,
     * so the caller cannot tell if the zip exists.
     */
    private static void zipFile(String from, String to) {
        try  {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(to);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[1024];

            AppLogger.verbose("Tracks", "zip " + to);
            FileInputStream fi = new FileInputStream(from);
            origin = new BufferedInputStream(fi, 1024);

            ZipEntry entry = new ZipEntry(from.substring(from.lastIndexOf("/") + 1));
            out.putNextEntry(entry);
            int count;

            while ((count = origin.read(data, 0, 1024)) != -1) {
                out.write(data, 0, count);
            }

            origin.close();
            out.close();
        } catch(Exception e) {
            AppLogger.error("Tracks", "zip: " + to, e);
        }

    }

    private static void deleteFile(File file) {
        if (file != null) {
            AppLogger.verbose("Tracks", "delete " + file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * Does nothing when no file is open.
     */
    public static void closeTrackFile() {
        if (trackWriter != null) {
            try {
                trackWriter.flush();
                trackWriter.close();
                AppLogger.verbose("Tracks", "close file");
            } catch (IOException e) {
                AppLogger.error("Tracks", "stop", e);
            }
            // Cleared even if close failed, so the next point opens a new writer.
            trackWriter = null;
        }
    }

    /**
     * Stores a time in seconds; uploadTracks compares it with the current second.
     */
    private static void scheduleNextUpload(Context context) {
        AppPreferences settings = new AppPreferences(context);
        settings.trackUploadTime().set(Clock.now().plus(5).getMillis() / 1000);
    }

    static void recordLocation(Context context, Location location) {
        AppPreferences mSettings = new AppPreferences(context);

        // Points are dropped unless a ride service exists, the country is Russia and an upload key
        // is set.
        if (ServiceLocator2.getRideService() != null && CountryUtils.isRussia(context) && !StringUtils2.isBlank(mSettings.trackUploadKey().get())) {
            try {
                LongPreference tripIndexPref = mSettings.trackPointCount();

                File outputFile = new File(context.getFilesDir(), "track.txt");
                // The writer is opened once and then kept open across points until the track
                // closes.
                if (trackWriter == null) {
                    // продолжаем начатый трек, не затирая уже записанные точки
                    trackWriter = new FileWriter(outputFile, tripIndexPref.get() != 0);
                    if (tripIndexPref.get() == 0) {       // первая строка
                        trackWriter.write("[");
                        AppLogger.verbose("Tracks", "first line");
                    }
                }
                Gson json = new Gson();

                // Every point after the first gets a leading comma, so the file is a valid array
                // once "]" is written.
                String location_json = (tripIndexPref.get() == 0 ? "" : ",") + json.toJson(new Coordinate(location.getLatitude(), location.getLongitude(),
                        location.getSpeed(), location.getBearing(), location.getAccuracy(),
                        location.getTime() / 1000, Clock.now().getMillis() / 1000));

                trackWriter.write(location_json);

                tripIndexPref.set(tripIndexPref.get() + 1);
                AppLogger.verbose("Tracks", tripIndexPref.get() + ": " + location_json);

                // After 3600 points: close the array, zip, delete track.txt, reset the count, then
                // try an upload.
                if (tripIndexPref.get() >= 3600) {
                    trackWriter.write("]");

                    closeTrackFile();

                    String path = TrackRecorder.getZipPath(context);
                    // track.txt is deleted next even if zipping failed.
                    TrackRecorder.zipFile(outputFile.getAbsolutePath(), path);
                    outputFile.delete();

                    // Reset after the delete so the next point starts a new file with "[".
                    tripIndexPref.set(0L);

                    uploadTracks(context, "Поездка");
                }

            } catch (IOException e) {
                AppLogger.error("Tracks", "write coordinates", e);
            }
        }
    }

    public static void uploadTracks(Context context, final String source) {
        AppPreferences mSettings = new AppPreferences(context);

        Long lastUpload = mSettings.trackUploadTime().get();
        // Uploads only when trackUploadTime is 0 or the current second has reached it.
        if (CountryUtils.isRussia(context) && !StringUtils2.isBlank(mSettings.trackUploadKey().get()) && (lastUpload.longValue() == 0 || lastUpload <= Clock.now().getMillis() / 1000)) {
            // The zip search and the call run on a new thread; each call uploads at most one zip.
            new Thread() {
                @Override
                public void run() {
                    final File file = findTrackZip(context);
                    if (file != null) {
                        Call<ResponseBody> call = TracksApi.upload(context, file);
                        if (call != null) {
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        AppLogger.verbose("Tracks", "upload success");
                                        AnalyticsHelper.logTripTrackLoaded(file.getName(), source);
                                        // The zip is deleted only on a successful response;
                                        // failures keep it and set a new upload time.
                                        deleteFile(file);
                                    } else {
                                        AppLogger.info("Tracks", "upload error " + response.code() + ": " + response.message());
                                        AnalyticsHelper.trackTrackNotLoaded(file.getName(), response.code() + ": " + response.message(), source);
                                        scheduleNextUpload(context);    // отложи попытку загрузки
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    AppLogger.verbose("Main", t.getMessage());
                                    AnalyticsHelper.trackTrackNotLoaded(file.getName(), t.getMessage(), source);
                                    scheduleNextUpload(context);
                                }
                            });
                        }
                    }
                }
            }.start();
        }
    }
}
