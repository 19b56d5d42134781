/*
 * Holds a session payload of an app version, a datetime number, a device id and OS, a time zone, a
 * token and a user id. It is filled through chainable setters that store values unchecked and
 * return this, so calls can be made in any order.
 */
package app.analytics;

public final class SessionRequest extends BaseRecord {
    @NumericColumn @Column(value="app_version") private Long appVersion;
    @NumericColumn @Column private Long datetime;
    @Column(value="device_id") private String deviceId;
    @Column(value="device_os") private String deviceOs;
    @NumericColumn @Column(value="time_zone") private Long timeZone;
    @Column private String token;
    @Column(value="user_id") private String userId;

    @Override public SessionRequest clone() {
        return ((SessionRequest)super.clone());
    }

    /**
     * Narrows the by-name setter's return type so it chains with the typed setters.
     */
    @Override public SessionRequest set(String name, Object value) {
        return ((SessionRequest)super.set(name, value));
    }

    public SessionRequest setAppVersion(Long appVersion) {
        this.appVersion = appVersion;
        return this;
    }
    /**
     * Stores the Long as given. Its unit is not fixed by this class, so writer and reader must
     * agree on it.
     */
    public SessionRequest setDatetime(Long datetime) {
        this.datetime = datetime;
        return this;
    }
    public SessionRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public SessionRequest setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }
    public SessionRequest setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
        return this;
    }
    public SessionRequest setToken(String token) {
        this.token = token;
        return this;
    }
    public SessionRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
