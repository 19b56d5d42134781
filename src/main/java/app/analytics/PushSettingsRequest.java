/*
 * Request record for a device's push settings: app version, device id and OS, push-enabled flag,
 * time zone, token and user id, each bound to a column by annotation. Setters assign one field and
 * return this for chaining. clone and set only narrow BaseRecord's return type.
 */
package app.analytics;

public final class PushSettingsRequest extends BaseRecord {
    @NumericColumn
    @Column(name = "app_version")
    private Long appVersion;
    @Column(name = "device_id")
    private String deviceId;
    @Column(name = "device_os")
    private String deviceOs;
    /**
     * Boxed Boolean, so an unset flag stays null and is distinct from false.
     */
    @Column(name = "push_enabled")
    private Boolean pushEnabled;
    /**
     * Long rather than long, so an unset time zone remains null, not zero.
     */
    @NumericColumn
    @Column(name = "time_zone")
    private Long timeZone;
    @Column
    private String token;
    @Column(name = "user_id")
    private String userId;

    @Override
    public PushSettingsRequest clone() {
        return (PushSettingsRequest) super.clone();
    }

    @Override
    public PushSettingsRequest set(String name, Object value) {
        return (PushSettingsRequest) super.set(name, value);
    }

    public PushSettingsRequest setAppVersion(Long value) {
        appVersion = value;
        return this;
    }

    public PushSettingsRequest setDeviceId(String value) {
        deviceId = value;
        return this;
    }

    public PushSettingsRequest setDeviceOs(String value) {
        deviceOs = value;
        return this;
    }

    public PushSettingsRequest setPushEnabled(Boolean value) {
        pushEnabled = value;
        return this;
    }

    public PushSettingsRequest setTimeZone(Long value) {
        timeZone = value;
        return this;
    }

    public PushSettingsRequest setToken(String value) {
        token = value;
        return this;
    }

    public PushSettingsRequest setUserId(String value) {
        userId = value;
        return this;
    }
}
