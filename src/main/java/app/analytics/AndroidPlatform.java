/*
 * Adapts the Android runtime to the PlatformBridge contract: it keeps the context and three
 * identity strings given at construction and hands out helper objects built over that context.
 * Stores and clients are created lazily on first request and then reused, through double-checked
 * locking on this object with volatile fields. Many of them are built over the single
 * KeyValueStore from getPreferences, so they share one preferences store. Java monitors are
 * reentrant, so calling getPreferences inside another getter's synchronized block does not
 * deadlock. Notification, attachment, threading and network calls delegate straight to helper
 * classes.
 */
package app.analytics;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import com.smartdriver.antiradar.pro.R;

import java.io.IOException;

public class AndroidPlatform implements PlatformBridge {

    /**
     * Android context handed to every helper that touches system services, resources or storage;
     * it is held for the lifetime of this object.
     */
    private final Context context;
    private String appId;
    private String appVersion;
    private String platformKey;

    /**
     * Lazily built helper instances, volatile so that a thread reading a non-null reference
     * outside the lock also sees the fully constructed object.
     */
    private volatile ContextStore storage;
    private volatile KeyValueStore preferences;
    private volatile NetworkClient transport;
    private volatile CacheStore cache;
    private volatile Logger eventLog;
    private volatile FaqMarkProvider fileStore;
    private volatile CacheStore2 resources;
    private volatile NotificationStore settingsRepository;
    private volatile ConfigStore config;
    private volatile CoreApi apiClient;
    private volatile PendingDataStore analytics;
    private volatile TaskDecorator mainThreadDispatcher;
    private volatile Downloader downloader;
    private volatile FaqSearchProvider sessionStore;

    public AndroidPlatform(Context context, String appId, String appVersion, String platformKey) {
        this.context = context;
        this.appId = appId;
        this.appVersion = appVersion;
        this.platformKey = platformKey;
    }

    /**
     * Private lazy getter for the ContextStore; here it is used only as the backing store for the
     * object built in getSessionStore.
     */
    private ContextStore getStorage() {
        // The unlocked first check keeps the common path lock-free; the second check inside the
        // lock stops two racing threads from both constructing an instance.
        if (storage == null) {
            synchronized (this) {
                if (storage == null) {
                    storage = new ContextStore(context);
                }
            }
        }
        return storage;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String saveAttachment(String filePath, String name) {
        String attachment = null;
        try {
            // An IOException is only logged, not rethrown; together with the null check below, the
            // caller gets filePath back whenever saving fails this way or yields no result.
            attachment = AttachmentSaver.save(filePath, name);
        } catch (IOException e) {
            Log2.error("AndroidPlatform", "Saving attachment", e);
        } finally {
            // Fall back to the original path when saving gave no result
            if (attachment == null) {
                attachment = filePath;
            }
        }
        return attachment;
    }

    @Override
    public void showNotification(Long identifier, String title, int icon, String message, String tag) {
        // The factory may return null, in which case nothing is built or posted.
        NotificationCompat.Builder builder = NotificationFactory.create(context, identifier, title, icon, message, tag);
        if (builder != null) {
            Notification notification = builder.build();
            // The built notification is given the support style before it is posted under the
            // given tag.
            notification = new NotificationPoster(context).applyStyle(notification, NotificationPoster.NotificationStyle.SUPPORT);
            PermissionHelper.postNotification(context, tag, notification);
        }
    }

    @Override
    public void dismissNotification(String tag) {
        PermissionHelper.cancelNotification(context, tag, 1);
    }

    @Override
    public void uploadAttachment(Attachment attachment, String uploadPath) throws HttpException {
        try {
            // Any exception from the upload, checked or not, is converted by HttpException.wrap
            // and rethrown, so callers deal with a single exception type.
            AttachmentSaver.upload(attachment, uploadPath);
        } catch (Exception e) {
            throw HttpException.wrap(e);
        }
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getPlatformKey() {
        return platformKey;
    }

    @Override
    public CacheStore getCache() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    cache = new AndroidDeviceInfo(context);
                }
            }
        }
        return cache;
    }

    @Override
    public NotificationStore getSettingsRepository() {
        if (settingsRepository == null) {
            synchronized (this) {
                if (settingsRepository == null) {
                    // Built over the shared store from getPreferences, so the settings and the
                    // other preference-backed helpers read and write the same store.
                    settingsRepository = new NotificationDataStore(context, getPreferences());
                }
            }
        }
        return settingsRepository;
    }

    @Override
    public CacheStore2 getResources() {
        if (resources == null) {
            synchronized (this) {
                if (resources == null) {
                    resources = new DatabaseCache(context);
                }
            }
        }
        return resources;
    }

    @Override
    public ConfigStore getConfig() {
        if (config == null) {
            synchronized (this) {
                if (config == null) {
                    config = new ConfigStoreImpl(getPreferences());
                }
            }
        }
        return config;
    }

    @Override
    public CoreApi getApiClient() {
        if (apiClient == null) {
            synchronized (this) {
                if (apiClient == null) {
                    apiClient = new CoreApi(this, context);
                }
            }
        }
        return apiClient;
    }

    @Override
    public PendingDataStore getAnalytics() {
        if (analytics == null) {
            synchronized (this) {
                if (analytics == null) {
                    analytics = new CustomIssueFieldStore(getPreferences());
                }
            }
        }
        return analytics;
    }

    @Override
    public EventTracker createEventTracker() {
        // Not cached: each call returns a fresh tracker, as createIssueDraft and
        // createPayloadEncoder do for their types.
        return new EventTrackerImpl();
    }

    @Override
    public IssueDraft createIssueDraft() {
        return new IssueDraftImpl();
    }

    @Override
    public FaqSearchProvider getSessionStore() {
        if (sessionStore == null) {
            synchronized (this) {
                if (sessionStore == null) {
                    sessionStore = new FaqSearchIndexer(getStorage());
                }
            }
        }
        return sessionStore;
    }

    @Override
    public KeyValueStore getPreferences() {
        if (preferences == null) {
            synchronized (this) {
                if (preferences == null) {
                    // Root of the shared graph: settings, config, analytics, transport, event log,
                    // FAQ marks and the downloader are all built over this one instance.
                    preferences = new PreferencesStore(context);
                }
            }
        }
        return preferences;
    }

    @Override
    public PayloadEncoder createPayloadEncoder() {
        return new PayloadEncoderImpl();
    }

    @Override
    public HttpService getTransport() {
        if (transport == null) {
            synchronized (this) {
                if (transport == null) {
                    // The client runs its work on the executor from ThreadPool.get() and shares
                    // the preferences store.
                    transport = new NetworkClient(ThreadPool.get(), getPreferences());
                }
            }
        }
        return transport;
    }

    @Override
    public NetworkApi getTransportApi() {
        // getTransport and getTransportApi guard the same field, so whichever runs first creates
        // the NetworkClient, and both then return that one object, typed as HttpService or
        // NetworkApi.
        if (transport == null) {
            synchronized (this) {
                if (transport == null) {
                    transport = new NetworkClient(ThreadPool.get(), getPreferences());
                }
            }
        }
        return transport;
    }

    @Override
    public Logger getFileStore() {
        if (eventLog == null) {
            synchronized (this) {
                if (eventLog == null) {
                    eventLog = new Logger(getPreferences());
                }
            }
        }
        return eventLog;
    }

    @Override
    public FaqMarkProvider getFileStoreOrNull() {
        if (fileStore == null) {
            synchronized (this) {
                if (fileStore == null) {
                    fileStore = new FaqMarkStore(getPreferences());
                }
            }
        }
        return fileStore;
    }

    @Override
    public boolean isMainThread() {
        // True only when the calling thread's looper is the main looper; a worker thread with no
        // looper gets null here and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public TaskDecorator getMainThreadDispatcher() {
        if (mainThreadDispatcher == null) {
            synchronized (this) {
                if (mainThreadDispatcher == null) {
                    // Wraps tasks so that they are posted to the main looper
                    mainThreadDispatcher = new TaskDecorator() {
                        @Override
                        public Task decorate(final Task task) {
                            return new Task() {
                                @Override
                                public void run() {
                                    // A new Handler is made on each run; binding it to
                                    // getMainLooper rather than the current looper lets run be
                                    // called from any thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            task.run();
                                        }
                                    });
                                }
                            };
                        }
                    };
                }
            }
        }
        return mainThreadDispatcher;
    }

    @Override
    public Downloader getDownloader() {
        if (downloader == null) {
            synchronized (this) {
                if (downloader == null) {
                    // The downloader receives the shared preferences, which it passes on to its
                    // request limiter.
                    downloader = new AttachmentDownloader(context, getPreferences());
                }
            }
        }
        return downloader;
    }

    @Override
    public int getMinDescriptionChars() {
        // Read from an integer app resource on each call rather than cached.
        return context.getResources().getInteger(R.integer.hs__issue_description_min_chars);
    }

    @Override
    public ServiceLocator getLogger() {
        // Returns whatever ServiceLocatorFactory.get() provides; nothing is stored on this object.
        return ServiceLocatorFactory.get();
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkChecker.isAvailable(context);
    }
}
