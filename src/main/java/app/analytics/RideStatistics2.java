/*
 * Holds a per-ride row of an hour value, device and user descriptors, a point id, and ride_ and
 * statistic_ counters. Its column names are those of RideConfirmation without the confirm flag.
 * Setters each write one field and return this, so a row is built by chaining in any order.
 * getPointId is the only getter, so pointId is the only field a method of this class reads back.
 */
package app.analytics;

public final class RideStatistics2 extends BaseRecord {
    @NumericColumn @Column(value="day_hour") private Long dayHour;
    @Column(value="device_id") private String deviceId;
    @Column(value="device_manufacturer") private String deviceManufacturer;
    @Column(value="device_model") private String deviceModel;
    @Column(value="device_os") private String deviceOs;
    @NumericColumn @Column(value="device_os_version") private Long deviceOsVersion;
    /**
     * Boolean wrappers here and in userPurchaseHaveRobberyApp keep null apart from false.
     */
    @Column(value="device_tablet") private Boolean deviceTablet;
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
     * The cast narrows the base clone result to RideStatistics2 for callers.
     */
    @Override public RideStatistics2 clone() {
        return ((RideStatistics2)super.clone());
    }

    /**
     * Returns the stored value directly, which is null when the field holds null. After
     * setPointId(9L) it returns 9.
     */
    public Long getPointId() {
        return pointId;
    }

    /**
     * Narrows the return type of the by-name setter so fluent chains keep this type.
     */
    @Override public RideStatistics2 set(String name, Object value) {
        return ((RideStatistics2)super.set(name, value));
    }

    /**
     * Stores the hour value unchecked, so any Long, including null or a negative number, is kept.
     */
    public RideStatistics2 setDayHour(Long dayHour) {
        this.dayHour = dayHour;
        return this;
    }
    public RideStatistics2 setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public RideStatistics2 setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }
    public RideStatistics2 setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }
    public RideStatistics2 setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }
    public RideStatistics2 setDeviceOsVersion(Long deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
        return this;
    }
    public RideStatistics2 setDeviceTablet(Boolean deviceTablet) {
        this.deviceTablet = deviceTablet;
        return this;
    }
    /**
     * The only setter whose value this class reads back, through getPointId.
     */
    public RideStatistics2 setPointId(Long pointId) {
        this.pointId = pointId;
        return this;
    }
    /**
     * Each ride_ setter writes its own field only. rideAlerts does not feed statisticAlerts or any
     * other field.
     */
    public RideStatistics2 setRideAlerts(Long rideAlerts) {
        this.rideAlerts = rideAlerts;
        return this;
    }
    public RideStatistics2 setRideCountry(String rideCountry) {
        this.rideCountry = rideCountry;
        return this;
    }
    public RideStatistics2 setRideEconomies(Long rideEconomies) {
        this.rideEconomies = rideEconomies;
        return this;
    }
    public RideStatistics2 setRideMeters(Long rideMeters) {
        this.rideMeters = rideMeters;
        return this;
    }
    public RideStatistics2 setRideMinutes(Long rideMinutes) {
        this.rideMinutes = rideMinutes;
        return this;
    }
    /**
     * rideSpeed has no matching statistic_ field, unlike alerts, economies, meters, minutes and
     * speedings.
     */
    public RideStatistics2 setRideSpeed(Long rideSpeed) {
        this.rideSpeed = rideSpeed;
        return this;
    }
    public RideStatistics2 setRideSpeedings(Long rideSpeedings) {
        this.rideSpeedings = rideSpeedings;
        return this;
    }
    /**
     * The statistic_ counters are stored separately from the ride_ ones, so callers set both
     * groups explicitly.
     */
    public RideStatistics2 setStatisticAlerts(Long statisticAlerts) {
        this.statisticAlerts = statisticAlerts;
        return this;
    }
    public RideStatistics2 setStatisticEconomies(Long statisticEconomies) {
        this.statisticEconomies = statisticEconomies;
        return this;
    }
    public RideStatistics2 setStatisticMeters(Long statisticMeters) {
        this.statisticMeters = statisticMeters;
        return this;
    }
    public RideStatistics2 setStatisticMinutes(Long statisticMinutes) {
        this.statisticMinutes = statisticMinutes;
        return this;
    }
    /**
     * Like the other counters it takes a nullable Long with no bound check.
     */
    public RideStatistics2 setStatisticSpeedings(Long statisticSpeedings) {
        this.statisticSpeedings = statisticSpeedings;
        return this;
    }
    public RideStatistics2 setUserCountry(String userCountry) {
        this.userCountry = userCountry;
        return this;
    }
    /**
     * Stores the user id string as given, with no check for empty or null.
     */
    public RideStatistics2 setUserId(String userId) {
        this.userId = userId;
        return this;
    }
    public RideStatistics2 setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
        return this;
    }
    public RideStatistics2 setUserPurchase(String userPurchase) {
        this.userPurchase = userPurchase;
        return this;
    }
    /**
     * The last setter in the chain API, and it returns this like the rest.
     */
    public RideStatistics2 setUserPurchaseHaveRobberyApp(Boolean userPurchaseHaveRobberyApp) {
        this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
        return this;
    }
}
