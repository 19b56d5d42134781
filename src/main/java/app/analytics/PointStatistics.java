/*
 * Carries one flat row of per-point figures: device and user descriptors, an hour value, a point
 * id with a new speed limit and type, and paired ride_ and statistic_ counters. Callers fill it
 * through setters that each assign one field and return this, so a whole row can be built in one
 * chained expression. Each setter touches only its own field, so the order of calls does not
 * matter. The class declares no getters.
 */
package app.analytics;

public final class PointStatistics extends BaseRecord {
    @NumericColumn @Column(value="day_hour") private Long dayHour;
    @Column(value="device_id") private String deviceId;
    @Column(value="device_manufacturer") private String deviceManufacturer;
    @Column(value="device_model") private String deviceModel;
    @Column(value="device_os") private String deviceOs;
    @NumericColumn @Column(value="device_os_version") private Long deviceOsVersion;
    /**
     * A Boolean wrapper rather than boolean, so an unset flag stays null instead of reading as
     * false.
     */
    @Column(value="device_tablet") private Boolean deviceTablet;
    @NumericColumn @Column(value="point_id") private Long pointId;
    @NumericColumn @Column(value="point_new_speed_limit") private Long pointNewSpeedLimit;
    @Column(value="point_new_type") private String pointNewType;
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
     * Covariant override. The cast narrows the base clone result to PointStatistics so callers
     * need no cast of their own. If the base ever returned another type, the cast would throw
     * ClassCastException.
     */
    @Override public PointStatistics clone() {
        return ((PointStatistics)super.clone());
    }

    /**
     * Narrows the by-name setter's return type so it can sit in the same chain as the typed
     * setters. For example, r.setPointId(7L).set(name, value).setRideSpeed(60L) keeps the static
     * type PointStatistics throughout.
     */
    @Override public PointStatistics set(String name, Object value) {
        return ((PointStatistics)super.set(name, value));
    }

    /**
     * Stores the argument exactly as given, with no range check, and passing null clears the
     * field. Returns this for chaining.
     */
    public PointStatistics setDayHour(Long dayHour) {
        this.dayHour = dayHour;
        return this;
    }
    public PointStatistics setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public PointStatistics setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }
    public PointStatistics setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }
    public PointStatistics setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }
    public PointStatistics setDeviceOsVersion(Long deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
        return this;
    }
    public PointStatistics setDeviceTablet(Boolean deviceTablet) {
        this.deviceTablet = deviceTablet;
        return this;
    }
    public PointStatistics setPointId(Long pointId) {
        this.pointId = pointId;
        return this;
    }
    /**
     * pointNewSpeedLimit and pointNewType are set independently, and nothing ties one to the
     * other. These point_new_ fields appear in this class but not in RideConfirmation or
     * RideStatistics2.
     */
    public PointStatistics setPointNewSpeedLimit(Long pointNewSpeedLimit) {
        this.pointNewSpeedLimit = pointNewSpeedLimit;
        return this;
    }
    public PointStatistics setPointNewType(String pointNewType) {
        this.pointNewType = pointNewType;
        return this;
    }
    /**
     * The ride_ setters and the statistic_ setters below write separate fields. Setting rideAlerts
     * to 3 leaves statisticAlerts untouched, so a caller must fill both groups explicitly.
     */
    public PointStatistics setRideAlerts(Long rideAlerts) {
        this.rideAlerts = rideAlerts;
        return this;
    }
    public PointStatistics setRideCountry(String rideCountry) {
        this.rideCountry = rideCountry;
        return this;
    }
    public PointStatistics setRideEconomies(Long rideEconomies) {
        this.rideEconomies = rideEconomies;
        return this;
    }
    public PointStatistics setRideMeters(Long rideMeters) {
        this.rideMeters = rideMeters;
        return this;
    }
    public PointStatistics setRideMinutes(Long rideMinutes) {
        this.rideMinutes = rideMinutes;
        return this;
    }
    /**
     * rideSpeed has no statistic_ counterpart here, unlike alerts, economies, meters, minutes and
     * speedings.
     */
    public PointStatistics setRideSpeed(Long rideSpeed) {
        this.rideSpeed = rideSpeed;
        return this;
    }
    public PointStatistics setRideSpeedings(Long rideSpeedings) {
        this.rideSpeedings = rideSpeedings;
        return this;
    }
    /**
     * Like every setter here it has no lower bound, so a negative Long such as -1L is stored as
     * is.
     */
    public PointStatistics setStatisticAlerts(Long statisticAlerts) {
        this.statisticAlerts = statisticAlerts;
        return this;
    }
    public PointStatistics setStatisticEconomies(Long statisticEconomies) {
        this.statisticEconomies = statisticEconomies;
        return this;
    }
    public PointStatistics setStatisticMeters(Long statisticMeters) {
        this.statisticMeters = statisticMeters;
        return this;
    }
    public PointStatistics setStatisticMinutes(Long statisticMinutes) {
        this.statisticMinutes = statisticMinutes;
        return this;
    }
    public PointStatistics setStatisticSpeedings(Long statisticSpeedings) {
        this.statisticSpeedings = statisticSpeedings;
        return this;
    }
    /**
     * userCountry is a separate field from rideCountry. Both are plain strings with no format
     * check, so any value is stored, including an empty one.
     */
    public PointStatistics setUserCountry(String userCountry) {
        this.userCountry = userCountry;
        return this;
    }
    public PointStatistics setUserId(String userId) {
        this.userId = userId;
        return this;
    }
    public PointStatistics setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
        return this;
    }
    public PointStatistics setUserPurchase(String userPurchase) {
        this.userPurchase = userPurchase;
        return this;
    }
    /**
     * The last setter, and like the others it returns the same instance. For example, new
     * PointStatistics().setUserId(u).setUserPurchaseHaveRobberyApp(true) yields one object with
     * both fields set.
     */
    public PointStatistics setUserPurchaseHaveRobberyApp(Boolean userPurchaseHaveRobberyApp) {
        this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
        return this;
    }
}
