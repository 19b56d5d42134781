package app;

import app.analytics.BaseRecord;
import app.analytics.Column;
import app.analytics.Location2;
import app.analytics.NumericColumn;

/**
 * Body of the points API's add call: the new point with the user, device, ride and statistics
 * context, written under the column names like the other point records. The setters take the
 * primitive values the caller has at hand and return this so calls chain.
 */
public final class AddPointRequest extends BaseRecord {
    @NumericColumn @Column(value="app_design") private Long appDesign;
    @NumericColumn @Column(value="app_version") private Long appVersion;
    @NumericColumn @Column(value="day_hour") private Long dayHour;
    @Column(value="device_id") private String deviceId;
    @Column(value="device_manufacturer") private String deviceManufacturer;
    @Column(value="device_model") private String deviceModel;
    @Column(value="device_os") private String deviceOs;
    @NumericColumn @Column(value="device_os_version") private Long deviceOsVersion;
    @Column(value="device_tablet") private Boolean deviceTablet;
    @NumericColumn @Column(value="point_angle") private Long pointAngle;
    @NumericColumn @Column(value="point_direction") private Long pointDirection;
    @NumericColumn @Column(value="point_distance") private Long pointDistance;
    @Column(value="point_location") private Location2 pointLocation;
    @Column(value="point_rank") private Float pointRank;
    @NumericColumn @Column(value="point_speed_limit") private Long pointSpeedLimit;
    @Column(value="point_type") private String pointType;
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

    @Override public AddPointRequest clone() {
        return ((AddPointRequest)super.clone());
    }

    public Location2 getPointLocation() {
        return pointLocation;
    }

    @Override public AddPointRequest set(String name, Object value) {
        return ((AddPointRequest)super.set(name, value));
    }

    public AddPointRequest setAppDesign(long appDesign) {
        this.appDesign = appDesign;
        return this;
    }
    public AddPointRequest setAppVersion(long appVersion) {
        this.appVersion = appVersion;
        return this;
    }
    public AddPointRequest setDayHour(long dayHour) {
        this.dayHour = dayHour;
        return this;
    }
    public AddPointRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public AddPointRequest setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }
    public AddPointRequest setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }
    public AddPointRequest setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }
    public AddPointRequest setDeviceOsVersion(long deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
        return this;
    }
    public AddPointRequest setDeviceTablet(boolean deviceTablet) {
        this.deviceTablet = deviceTablet;
        return this;
    }
    public AddPointRequest setPointAngle(long pointAngle) {
        this.pointAngle = pointAngle;
        return this;
    }
    public AddPointRequest setPointDirection(long pointDirection) {
        this.pointDirection = pointDirection;
        return this;
    }
    public AddPointRequest setPointDistance(long pointDistance) {
        this.pointDistance = pointDistance;
        return this;
    }
    public AddPointRequest setPointLocation(Location2 pointLocation) {
        this.pointLocation = pointLocation;
        return this;
    }
    public AddPointRequest setPointRank(float pointRank) {
        this.pointRank = pointRank;
        return this;
    }
    public AddPointRequest setPointSpeedLimit(long pointSpeedLimit) {
        this.pointSpeedLimit = pointSpeedLimit;
        return this;
    }
    public AddPointRequest setPointType(String pointType) {
        this.pointType = pointType;
        return this;
    }
    public AddPointRequest setRideAlerts(long rideAlerts) {
        this.rideAlerts = rideAlerts;
        return this;
    }
    public AddPointRequest setRideCountry(String rideCountry) {
        this.rideCountry = rideCountry;
        return this;
    }
    public AddPointRequest setRideEconomies(long rideEconomies) {
        this.rideEconomies = rideEconomies;
        return this;
    }
    public AddPointRequest setRideMeters(long rideMeters) {
        this.rideMeters = rideMeters;
        return this;
    }
    public AddPointRequest setRideMinutes(long rideMinutes) {
        this.rideMinutes = rideMinutes;
        return this;
    }
    public AddPointRequest setRideSpeed(long rideSpeed) {
        this.rideSpeed = rideSpeed;
        return this;
    }
    public AddPointRequest setRideSpeedings(long rideSpeedings) {
        this.rideSpeedings = rideSpeedings;
        return this;
    }
    public AddPointRequest setStatisticAlerts(long statisticAlerts) {
        this.statisticAlerts = statisticAlerts;
        return this;
    }
    public AddPointRequest setStatisticEconomies(long statisticEconomies) {
        this.statisticEconomies = statisticEconomies;
        return this;
    }
    public AddPointRequest setStatisticMeters(long statisticMeters) {
        this.statisticMeters = statisticMeters;
        return this;
    }
    public AddPointRequest setStatisticMinutes(long statisticMinutes) {
        this.statisticMinutes = statisticMinutes;
        return this;
    }
    public AddPointRequest setStatisticSpeedings(long statisticSpeedings) {
        this.statisticSpeedings = statisticSpeedings;
        return this;
    }
    public AddPointRequest setUserCountry(String userCountry) {
        this.userCountry = userCountry;
        return this;
    }
    public AddPointRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
    public AddPointRequest setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
        return this;
    }
    public AddPointRequest setUserPurchase(String userPurchase) {
        this.userPurchase = userPurchase;
        return this;
    }
    public AddPointRequest setUserPurchaseHaveRobberyApp(boolean userPurchaseHaveRobberyApp) {
        this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
        return this;
    }
}
