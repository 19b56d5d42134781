/*
 * Contract between the shared core and the host platform: it supplies app identity, notification
 * and attachment handling, threading helpers and network status, plus accessors and factories for
 * the stores and clients the core uses. AndroidPlatform implements it, caching what the store and
 * client accessors return and building a fresh object on each create call.
 */
package app.analytics;

public interface PlatformBridge {

    String getAppId();

    String saveAttachment(String filePath, String name);

    void showNotification(Long identifier, String title, int icon, String message, String tag);

    void dismissNotification(String tag);

    /**
     * Declares no checked exception; the Android implementation reports upload failures by
     * throwing an HttpException.
     */
    void uploadAttachment(Attachment attachment, String uploadPath);

    String getAppVersion();

    String getPlatformKey();

    CacheStore getCache();

    NotificationStore getSettingsRepository();

    CacheStore2 getResources();

    ConfigStore getConfig();

    CoreApi getApiClient();

    PendingDataStore getAnalytics();

    EventTracker createEventTracker();

    IssueDraft createIssueDraft();

    FaqSearchProvider getSessionStore();

    KeyValueStore getPreferences();

    PayloadEncoder createPayloadEncoder();

    HttpService getTransport();

    NetworkApi getTransportApi();

    Logger getFileStore();

    FaqMarkProvider getFileStoreOrNull();

    boolean isMainThread();

    TaskDecorator getMainThreadDispatcher();

    Downloader getDownloader();

    int getMinDescriptionChars();

    ServiceLocator getLogger();

    boolean isNetworkAvailable();
}
