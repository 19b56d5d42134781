/*
 * Abstract per-id accessors for notification, record and status data, plus static helpers that
 * read items for a key and drop expired ones. Expired items are left out of the returned list
 * immediately, while their deletion, permission revocation and logout tracking run later on a
 * shared background executor.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.List;

public abstract class NotificationStore {
      public abstract PushNotificationInfo getPushNotification(String key);
      public abstract RecordSummary getRecord(long id);
      public abstract void setLabel(long id, String value);
      public abstract void setRecord(long id, RecordSummary recordSummary);
      public abstract void setSettings(long id, Attachment attachment);
      public abstract void setFlag(long id, boolean resolved);
      public abstract void setPushNotification(String key, PushNotificationInfo pushNotificationInfo);
      public abstract String getDescription(long id);
      public abstract void setSubtitle(long id, String value);
      public abstract String getExtra(long id);
      public abstract void setExtra(long id, String value);
      public abstract Attachment getSettings(long id);
      public abstract void setAuthor(long id, String value);
      public abstract String getStatus(long id);
      public abstract void setStatus(long id, String value);
      public abstract String getCategory(long id);
      public abstract String getUrl(long id);
      public abstract boolean isResolved(long id);

      private static BackgroundExecutor asyncExecutor = new BackgroundExecutor(false);

      public static String scopedKey(String qualifierForKey) {
          // Appends a colon and the current settings key, so "push" becomes "push:" followed by
          // that key.
          return qualifierForKey + ":" + AppContext.getInstance().settings.get().key;
      }

      public static List<ItemState> fetchNotifications(final ItemStore store, String key) {
          // A null store or a blank key returns null rather than an empty list.
          if (store == null || StringUtils2.isBlank(key)) {
              return null;
          }
          List<ItemState> items = store.listByKey(key);
          return removeExpired(store, items);
      }

    private static List<ItemState> removeExpired(final ItemStore store, List<ItemState> items) {
        List<ItemState> updatedItems = new ArrayList<>();
        final List<String> expiredKeys = new ArrayList<>();
        // Current time in seconds; expiry times are compared against it in the same unit.
        long now = System.currentTimeMillis() / 1000;
        if (items != null) {
            for (ItemState item : items) {
                long expiresAt = item.getExpiresAt();
                // Long.MAX_VALUE means the item never expires; otherwise an item with expiresAt
                // 100 is expired at now 100 or later.
                if (expiresAt != Long.MAX_VALUE && expiresAt <= now) {
                    expiredKeys.add(item.getKey());
                } else {
                    updatedItems.add(item);
                }
            }
        }
        // Cleanup runs only when something expired, and after this method has already returned the
        // filtered list, so a caller may briefly still find the expired rows in the store.
        if (expiredKeys.size() > 0) {
            asyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    store.deleteByIds(expiredKeys.toArray(new String[0]));
                    AnalyticsTracker analytics = AppContext.getInstance().analytics;
                    // Each expired key gets its permission revoked and a logout event tracked.
                    for (String key : expiredKeys) {
                        PermissionHelper.revoke(key);
                        analytics.track(AnalyticsEvent.EventType.TYPE_LOGOUT, key, false);
                    }
                }
            });
        }
        // A null item list yields an empty list here.
        return updatedItems;
    }
}
