/*
 * Holds a session request's fields (app version, device details, time zone, token, and user
 * locale, purchase and promo data), each mapped by a @Column annotation, with Long fields also
 * marked @NumericColumn. Typed setters assign one field and return this so calls can be chained.
 * clone and set override BaseRecord's versions only to narrow their return type.
 */
package app.analytics;

public final class AppSessionRequest extends BaseRecord {
    /**
     * Numeric fields are boxed Longs, so an unset value stays null rather than zero.
     */
    @NumericColumn
    @Column(name = "app_version")
    private Long appVersion;
    @Column(name = "device_id")
    private String deviceId;
    @Column(name = "device_manufacturer")
    private String deviceManufacturer;
    @Column(name = "device_model")
    private String deviceModel;
    @Column(name = "device_os")
    private String deviceOs;
    @NumericColumn
    @Column(name = "device_os_version")
    private Long deviceOsVersion;
    /**
     * Boxed as well, keeping "not set" distinct from false.
     */
    @Column(name = "device_tablet")
    private Boolean deviceTablet;
    @Column(name = "promo_code")
    private String promoCode;
    @NumericColumn
    @Column(name = "time_zone")
    private Long timeZone;
    @Column
    private String token;
    @Column(name = "user_country")
    private String userCountry;
    @Column(name = "user_id")
    private String userId;
    @Column(name = "user_language")
    private String userLanguage;
    @Column(name = "user_purchase")
    private String userPurchase;

    @Override
    public AppSessionRequest clone() {
        return (AppSessionRequest) super.clone();
    }

    @Override
    public AppSessionRequest set(String name, Object value) {
        return (AppSessionRequest) super.set(name, value);
    }

    public AppSessionRequest setAppVersion(Long value) {
        appVersion = value;
        return this;
    }

    public AppSessionRequest setDeviceId(String value) {
        deviceId = value;
        return this;
    }

    public AppSessionRequest setDeviceManufacturer(String value) {
        deviceManufacturer = value;
        return this;
    }

    public AppSessionRequest setDeviceModel(String value) {
        deviceModel = value;
        return this;
    }

    public AppSessionRequest setDeviceOs(String value) {
        deviceOs = value;
        return this;
    }

    public AppSessionRequest setDeviceOsVersion(Long value) {
        deviceOsVersion = value;
        return this;
    }

    public AppSessionRequest setDeviceTablet(Boolean value) {
        deviceTablet = value;
        return this;
    }

    public AppSessionRequest setPromoCode(String value) {
        promoCode = value;
        return this;
    }

    public AppSessionRequest setTimeZone(Long value) {
        timeZone = value;
        return this;
    }

    public AppSessionRequest setToken(String value) {
        token = value;
        return this;
    }

    public AppSessionRequest setUserCountry(String value) {
        userCountry = value;
        return this;
    }

    public AppSessionRequest setUserId(String value) {
        userId = value;
        return this;
    }

    public AppSessionRequest setUserLanguage(String value) {
        userLanguage = value;
        return this;
    }

    public AppSessionRequest setUserPurchase(String value) {
        userPurchase = value;
        return this;
    }
}
