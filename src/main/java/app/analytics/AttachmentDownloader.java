/*
 * Downloads files by URL through a DownloadService and fans each download's progress and outcome
 * out to every listener registered for that URL. download picks internal or external storage from
 * the mode and the write-storage permission, registers the listener, then starts the request; the
 * service's callbacks route back into the notify methods. Listener sets are kept per URL in a map
 * guarded by this object's monitor. A success or failure clears that URL's listeners, so a later
 * download of the same URL starts with a fresh set.
 */
package app.analytics;

import android.content.Context;
import android.os.Environment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AttachmentDownloader implements Downloader {

    private final DownloadService downloadService;
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;

    private Context context;
    /**
     * Maps each URL to its listeners; it is only touched inside the synchronized methods below.
     */
    private Map<String, Set<DownloadListener>> listeners;

    public AttachmentDownloader(Context context, KeyValueStore preferences) {
        this.context = context;
        listeners = new HashMap<String, Set<DownloadListener>>();
        RequestLimiter requestLimiter = new RequestLimiter(preferences);
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // Five core and five maximum threads over an unbounded queue: at most five tasks run at
        // once and the rest wait in the queue; the one-second keep-alive applies only to threads
        // above the core count, and there are none.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 1, timeUnit, workQueue, new NamedThreadFactory("sp-dwnld"));
        downloadService = new DownloadService(context, requestLimiter, executor);
    }

    private String getDownloadDirectory() {
        // Without the write-storage permission no external directory is offered; a null result
        // means external storage is unavailable.
        if (!PermissionHelper.isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return null;
        }
        return Environment.DIRECTORY_DOWNLOADS;
    }

    private synchronized void addListener(String key, DownloadListener listener) {
        if (listener != null) {
            Set<DownloadListener> currentListeners = listeners.get(key);
            // Sets are HashSets, so adding the same listener twice for one URL registers it once.
            if (currentListeners == null) {
                currentListeners = new HashSet<DownloadListener>();
            }
            currentListeners.add(listener);
            listeners.put(key, currentListeners);
        }
    }

    private synchronized void removeListeners(String key) {
        listeners.remove(key);
    }

    private synchronized Set<DownloadListener> getListeners(String key) {
        Set<DownloadListener> currentListeners = listeners.get(key);
        // Returns a copy, so listeners are called outside the lock and can register or be removed
        // during the loop without disturbing it.
        return currentListeners == null ? new HashSet<DownloadListener>() : new HashSet<DownloadListener>(currentListeners);
    }

    void notifyFailure(String url) {
        for (DownloadListener listener : getListeners(url)) {
            listener.onFailure(url);
        }
        // Failure and success are both terminal: after being told, the URL's listeners are
        // dropped, whereas progress leaves them in place.
        removeListeners(url);
    }

    void notifyProgress(String url, int progress) {
        for (DownloadListener listener : getListeners(url)) {
            listener.onProgress(url, progress);
        }
    }

    void notifySuccess(String url, String destination) {
        for (DownloadListener listener : getListeners(url)) {
            listener.onSuccess(url, destination);
        }
        removeListeners(url);
    }

    @Override
    public void download(String url, DownloadMode downloadMode, DownloadListener listener) {
        DownloadRequest.Builder downloadRequestBuilder = new DownloadRequest.Builder();
        boolean useInternal;
        String downloadDirectory = getDownloadDirectory();
        // Pick the storage location; external storage needs the write permission
        switch (downloadMode) {
            case INTERNAL_ONLY:
                // Internal mode discards the external directory even when the permission is
                // granted.
                downloadDirectory = null;
                useInternal = true;
                break;
            case EXTERNAL_ONLY:
                useInternal = false;
                if (downloadDirectory == null) {
                    if (listener != null) {
                        // Fails straight away, without registering the listener or contacting the
                        // service.
                        listener.onFailure(url);
                    }
                    return;
                }
                break;
            case EXTERNAL_OR_INTERNAL:
                // Example: with the permission denied the directory is null, so useInternal
                // becomes true and internal storage is used; with the permission granted it is
                // false and the Downloads directory is used.
                useInternal = downloadDirectory == null;
                break;
            default:
                useInternal = false;
                break;
        }
        // Registered before start so that callbacks arriving quickly still find the listener; a
        // null listener is skipped, but the download still runs.
        addListener(url, listener);
        // Every request enables resume and notification; only the storage choice varies between
        // modes.
        DownloadRequest downloadRequest = downloadRequestBuilder.enableResume(true)
                .enableNotification(true)
                .setUseInternal(useInternal)
                .setDirectory(downloadDirectory)
                .build();
        downloadService.start(url, downloadRequest, new DownloadCallback() {
            @Override
            public void onComplete(boolean result, String url, Object tag) {
                String destination = tag.toString();
                if (result) {
                    notifySuccess(url, destination);
                } else {
                    notifyFailure(url);
                }
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(String url, int progress) {
                notifyProgress(url, progress);
            }
        });
    }

}
