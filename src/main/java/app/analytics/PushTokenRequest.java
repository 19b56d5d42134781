/*
 * Request record that registers a device's push token together with app version, device id and OS,
 * time zone, token and user id, each bound to a column by annotation. Setters assign one field and
 * return this for chaining. clone and set only narrow BaseRecord's return type.
 */
package app.analytics;

public final class PushTokenRequest extends BaseRecord {
    @NumericColumn
    @Column(name = "app_version")
    private Long appVersion;
    @Column(name = "device_id")
    private String deviceId;
    @Column(name = "device_os")
    private String deviceOs;
    /**
     * Separate from the token field below; each has its own column and setter.
     */
    @Column(name = "push_token")
    private String pushToken;
    @NumericColumn
    @Column(name = "time_zone")
    private Long timeZone;
    @Column
    private String token;
    @Column(name = "user_id")
    private String userId;

    @Override
    public PushTokenRequest clone() {
        return (PushTokenRequest) super.clone();
    }

    @Override
    public PushTokenRequest set(String name, Object value) {
        return (PushTokenRequest) super.set(name, value);
    }

    public PushTokenRequest setAppVersion(Long value) {
        appVersion = value;
        return this;
    }

    public PushTokenRequest setDeviceId(String value) {
        deviceId = value;
        return this;
    }

    public PushTokenRequest setDeviceOs(String value) {
        deviceOs = value;
        return this;
    }

    public PushTokenRequest setPushToken(String value) {
        pushToken = value;
        return this;
    }

    public PushTokenRequest setTimeZone(Long value) {
        timeZone = value;
        return this;
    }

    public PushTokenRequest setToken(String value) {
        token = value;
        return this;
    }

    public PushTokenRequest setUserId(String value) {
        userId = value;
        return this;
    }
}
