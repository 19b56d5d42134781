/*
 * Collects a registration payload: app variation and version, device descriptors, a push token and
 * a plain token, a time zone, and user country, language and purchase. Callers fill it through
 * chainable setters that each assign one field and return this. No setter validates or converts
 * its argument, so the stored values are exactly what was passed, nulls included. The class
 * declares no getters, and its clone and by-name set overrides only narrow the return type to
 * RegistrationRequest.
 */
package app.analytics;

public final class RegistrationRequest extends BaseRecord {
    @Column(value="app_variation") private String appVariation;
    @NumericColumn @Column(value="app_version") private Long appVersion;
    @Column(value="device_id") private String deviceId;
    @Column(value="device_manufacturer") private String deviceManufacturer;
    @Column(value="device_model") private String deviceModel;
    @Column(value="device_os") private String deviceOs;
    @NumericColumn @Column(value="device_os_version") private Long deviceOsVersion;
    /**
     * A Boolean wrapper, so an unset flag stays null rather than false.
     */
    @Column(value="device_tablet") private Boolean deviceTablet;
    @Column(value="push_token") private String pushToken;
    @NumericColumn @Column(value="time_zone") private Long timeZone;
    @Column private String token;
    @Column(value="user_country") private String userCountry;
    @Column(value="user_id") private String userId;
    @Column(value="user_language") private String userLanguage;
    @Column(value="user_purchase") private String userPurchase;

    /**
     * The cast only narrows the static type of the base clone result to this class.
     */
    @Override public RegistrationRequest clone() {
        return ((RegistrationRequest)super.clone());
    }

    /**
     * Keeps chained calls typed as RegistrationRequest when a field is set by name.
     */
    @Override public RegistrationRequest set(String name, Object value) {
        return ((RegistrationRequest)super.set(name, value));
    }

    public RegistrationRequest setAppVariation(String appVariation) {
        this.appVariation = appVariation;
        return this;
    }
    /**
     * Stores the version as passed, with no parsing. For example, setAppVersion(120L) keeps 120.
     */
    public RegistrationRequest setAppVersion(Long appVersion) {
        this.appVersion = appVersion;
        return this;
    }
    public RegistrationRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public RegistrationRequest setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }
    public RegistrationRequest setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }
    public RegistrationRequest setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }
    public RegistrationRequest setDeviceOsVersion(Long deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
        return this;
    }
    public RegistrationRequest setDeviceTablet(Boolean deviceTablet) {
        this.deviceTablet = deviceTablet;
        return this;
    }
    public RegistrationRequest setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }
    /**
     * The unit of timeZone is not fixed by this class; the setter stores whatever Long the caller
     * supplies.
     */
    public RegistrationRequest setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
        return this;
    }
    /**
     * Writes token only and leaves pushToken as it was.
     */
    public RegistrationRequest setToken(String token) {
        this.token = token;
        return this;
    }
    public RegistrationRequest setUserCountry(String userCountry) {
        this.userCountry = userCountry;
        return this;
    }
    public RegistrationRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
    public RegistrationRequest setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
        return this;
    }
    public RegistrationRequest setUserPurchase(String userPurchase) {
        this.userPurchase = userPurchase;
        return this;
    }
}
