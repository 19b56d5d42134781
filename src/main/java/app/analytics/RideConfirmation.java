/*
 * Holds one flat row that combines a confirm flag with a point id, an hour value, device and user
 * descriptors, and ride_ and statistic_ counters. Every setter assigns one field and returns this,
 * so a row is built by chaining, and the calls are independent and can come in any order.
 * getPointId is the only getter, so pointId is the only field a method of this class reads back.
 * Apart from confirm, its column names match those of RideStatistics2.
 */
package app.analytics;

public final class RideConfirmation extends BaseRecord {
    /**
     * confirm is a Boolean wrapper, so null means unset and stays distinct from false.
     */
    @Column private Boolean confirm;
    @NumericColumn @Column(value="day_hour") private Long dayHour;
    @Column(value="device_id") private String deviceId;
    @Column(value="device_manufacturer") private String deviceManufacturer;
    @Column(value="device_model") private String deviceModel;
    @Column(value="device_os") private String deviceOs;
    @NumericColumn @Column(value="device_os_version") private Long deviceOsVersion;
    @Column(value="device_tablet") private Boolean deviceTablet;
    /**
     * A Long wrapper, so getPointId returns null whenever the field holds null.
     */
    @NumericColumn @Column(value="point_id") private Long pointId;
    @NumericColumn @Column(value="ride_alerts") private Long rideAlerts;
    @Column(value="ride_country") private String rideCountry;
    @NumericColumn @Column(value="ride_economies") private Long rideEconomies;
    @NumericColumn @Column(value="ride_meters") private Long rideMeters;
    @NumericColumn @Column(value="ride_minutes") private Long rideMinutes;
    @NumericColumn @Column(value="ride_speed") private Long rideSpeed;
    @NumericColumn @Column(value="ride_speedings") private Long rideSpeedings;
    @NumericColumn @Column(value="statistic_alerts") private Long statisticAlerts;
    @NumericColumn @Column(value="statistic_economies") private Long statisticEconomies;
    @NumericColumn @Column(value="statistic_meters") private Long statisticMeters;
    @NumericColumn @Column(value="statistic_minutes") private Long statisticMinutes;
    @NumericColumn @Column(value="statistic_speedings") private Long statisticSpeedings;
    @Column(value="user_country") private String userCountry;
    @Column(value="user_id") private String userId;
    @Column(value="user_language") private String userLanguage;
    @Column(value="user_purchase") private String userPurchase;
    @Column(value="user_purchase_have_robbery_app") private Boolean userPurchaseHaveRobberyApp;

    /**
     * The cast narrows the base clone result so callers receive a RideConfirmation directly.
     */
    @Override public RideConfirmation clone() {
        return ((RideConfirmation)super.clone());
    }

    /**
     * Returns the stored Long unchanged. For example, after setPointId(42L) it returns 42, and
     * after setPointId(null) it returns null.
     */
    public Long getPointId() {
        return pointId;
    }

    /**
     * Narrows the by-name setter so it chains with the typed setters below.
     */
    @Override public RideConfirmation set(String name, Object value) {
        return ((RideConfirmation)super.set(name, value));
    }

    /**
     * Sets only the flag, and no other field depends on it.
     */
    public RideConfirmation setConfirm(Boolean confirm) {
        this.confirm = confirm;
        return this;
    }
    public RideConfirmation setDayHour(Long dayHour) {
        this.dayHour = dayHour;
        return this;
    }
    public RideConfirmation setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public RideConfirmation setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }
    public RideConfirmation setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }
    public RideConfirmation setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }
    public RideConfirmation setDeviceOsVersion(Long deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
        return this;
    }
    public RideConfirmation setDeviceTablet(Boolean deviceTablet) {
        this.deviceTablet = deviceTablet;
        return this;
    }
    /**
     * Pairs with getPointId: whatever is stored here is exactly what that getter returns.
     */
    public RideConfirmation setPointId(Long pointId) {
        this.pointId = pointId;
        return this;
    }
    public RideConfirmation setRideAlerts(Long rideAlerts) {
        this.rideAlerts = rideAlerts;
        return this;
    }
    public RideConfirmation setRideCountry(String rideCountry) {
        this.rideCountry = rideCountry;
        return this;
    }
    /**
     * Stores the count unchecked, so zero, negative and null values are all kept as given.
     */
    public RideConfirmation setRideEconomies(Long rideEconomies) {
        this.rideEconomies = rideEconomies;
        return this;
    }
    public RideConfirmation setRideMeters(Long rideMeters) {
        this.rideMeters = rideMeters;
        return this;
    }
    public RideConfirmation setRideMinutes(Long rideMinutes) {
        this.rideMinutes = rideMinutes;
        return this;
    }
    /**
     * rideSpeed has no statistic_ twin here, unlike the other ride_ counters.
     */
    public RideConfirmation setRideSpeed(Long rideSpeed) {
        this.rideSpeed = rideSpeed;
        return this;
    }
    public RideConfirmation setRideSpeedings(Long rideSpeedings) {
        this.rideSpeedings = rideSpeedings;
        return this;
    }
    /**
     * The statistic_ setters are independent of their ride_ counterparts. Nothing sums one into
     * the other or copies between them, so setting statisticMeters to 5000 leaves rideMeters
     * unchanged.
     */
    public RideConfirmation setStatisticAlerts(Long statisticAlerts) {
        this.statisticAlerts = statisticAlerts;
        return this;
    }
    public RideConfirmation setStatisticEconomies(Long statisticEconomies) {
        this.statisticEconomies = statisticEconomies;
        return this;
    }
    public RideConfirmation setStatisticMeters(Long statisticMeters) {
        this.statisticMeters = statisticMeters;
        return this;
    }
    public RideConfirmation setStatisticMinutes(Long statisticMinutes) {
        this.statisticMinutes = statisticMinutes;
        return this;
    }
    public RideConfirmation setStatisticSpeedings(Long statisticSpeedings) {
        this.statisticSpeedings = statisticSpeedings;
        return this;
    }
    /**
     * userCountry and rideCountry are distinct fields that take free strings with no format check.
     */
    public RideConfirmation setUserCountry(String userCountry) {
        this.userCountry = userCountry;
        return this;
    }
    public RideConfirmation setUserId(String userId) {
        this.userId = userId;
        return this;
    }
    public RideConfirmation setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
        return this;
    }
    public RideConfirmation setUserPurchase(String userPurchase) {
        this.userPurchase = userPurchase;
        return this;
    }
    /**
     * Returns the same instance like every setter here, so it can end a chain such as
     * setUserId(u).setConfirm(true).setUserPurchaseHaveRobberyApp(false).
     */
    public RideConfirmation setUserPurchaseHaveRobberyApp(Boolean userPurchaseHaveRobberyApp) {
        this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
        return this;
    }
}
