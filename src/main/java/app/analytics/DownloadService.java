package app.analytics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Downloads files on its executor into the app's "support_downloads" folder or a public
 * directory. The file is written as name.part and renamed when complete, so a resumed download
 * continues the part file with a Range request.
 */
public class DownloadService {
    private static final String CHANNEL_ID = "support_downloads";

    private final Context context;
    private final RequestLimiter requestLimiter;
    private final ThreadPoolExecutor executor;

    public DownloadService(Context context, RequestLimiter requestLimiter, ThreadPoolExecutor executor) {
        this.context = context.getApplicationContext();
        this.requestLimiter = requestLimiter;
        this.executor = executor;
    }

    public void start(final String url, final DownloadRequest request, final DownloadCallback callback,
                      final ProgressListener progressListener) {
        if (!requestLimiter.canRequest(url)) {
            callback.onComplete(false, url, "Paused after a failed download");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(url, request, progressListener);
                    requestLimiter.onSuccess(url);
                    callback.onComplete(true, url, file.getPath());
                } catch (IOException e) {
                    Log2.warn("DownloadService", "Download of " + url + " failed: " + e);
                    requestLimiter.onFailure(url);
                    callback.onComplete(false, url, e.toString());
                }
            }
        });
    }

    private File download(String url, DownloadRequest request, ProgressListener progressListener) throws IOException {
        File folder = request.useInternal || request.directory == null
                ? new File(context.getFilesDir(), "support_downloads")
                : Environment.getExternalStoragePublicDirectory(request.directory);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        String name = Uri.parse(url).getLastPathSegment();
        File target = new File(folder, name == null ? "download" : name);
        File part = new File(folder, target.getName() + ".part");
        long done = request.resume && part.exists() ? part.length() : 0L;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + status);
            }
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0L;
            }
            long length = connection.getContentLength();
            long total = length < 0 ? -1L : done + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part, append);
            try {
                byte[] buffer = new byte[NetworkConfig.bufferSize];
                int count;
                int reported = -1;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != reported) {
                            reported = percent;
                            progressListener.onProgress(url, percent);
                            if (request.notification) {
                                notifyProgress(target.getName(), percent);
                            }
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            throw new IOException("Cannot move " + part + " to " + target);
        }
        if (request.notification) {
            notifyProgress(target.getName(), 100);
        }
        return target;
    }

    private void notifyProgress(String fileName, int percent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Загрузки", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(fileName)
                .setOnlyAlertOnce(true)
                .setProgress(100, percent, false);
        manager.notify(fileName, 2, builder.build());
    }
}
