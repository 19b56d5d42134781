/*
 * Models one analytics record about a ride as nullable boxed fields. Each field carries a
 * FieldName annotation with its snake_case name, and the whole-number Long fields are also marked
 * NumericColumn. Values are filled in through chained setters that return this. set and clone
 * defer to BaseRecord and narrow the returned type, and only pointLocation has a getter.
 */
package app.analytics;

public final class RideAnalyticsEvent extends BaseRecord
{
    /**
     * App and device fields: whole numbers are Long with NumericColumn, text is String, and
     * deviceTablet is a Boolean. An unset value stays null rather than 0 or false.
     */
    @FieldName( name = "app_design" )
    @NumericColumn
    private Long appDesign;

    @FieldName( name = "app_version" )
    @NumericColumn
    private Long appVersion;

    @FieldName( name = "day_hour" )
    @NumericColumn
    private Long dayHour;

    /**
     * Device identity values are stored as given; nothing here normalises their case or format.
     */
    @FieldName( name = "device_id" )
    private String deviceId;

    @FieldName( name = "device_manufacturer" )
    private String deviceManufacturer;

    @FieldName( name = "device_model" )
    private String deviceModel;

    @FieldName( name = "device_os" )
    private String deviceOs;

    /**
     * The OS version is a numeric column, while the OS name just above it is a String.
     */
    @FieldName( name = "device_os_version" )
    @NumericColumn
    private Long deviceOsVersion;

    @FieldName( name = "device_tablet" )
    private Boolean deviceTablet;

    /**
     * Point fields describe one sample along the ride. Angle, direction and rank are Double and
     * carry no NumericColumn mark, unlike distance and speed limit.
     */
    @FieldName( name = "point_angle" )
    private Double pointAngle;

    @FieldName( name = "point_direction" )
    private Double pointDirection;

    @FieldName( name = "point_distance" )
    @NumericColumn
    private Long pointDistance;

    /**
     * Stored by reference; getPointLocation returns this same object.
     */
    @FieldName( name = "point_location" )
    private Location2 pointLocation;

    @FieldName( name = "point_rank" )
    private Double pointRank;

    @FieldName( name = "point_speed_limit" )
    @NumericColumn
    private Long pointSpeedLimit;

    @FieldName( name = "point_type" )
    private String pointType;

    /**
     * The ride_ and statistic_ groups hold parallel Long counters for alerts, economies, meters,
     * minutes and speedings; rideSpeed has no statistic counterpart.
     */
    @FieldName( name = "ride_alerts" )
    @NumericColumn
    private Long rideAlerts;

    /**
     * rideCountry and userCountry are separate fields, so a record can hold two different
     * countries.
     */
    @FieldName( name = "ride_country" )
    private String rideCountry;

    @FieldName( name = "ride_economies" )
    @NumericColumn
    private Long rideEconomies;

    @FieldName( name = "ride_meters" )
    @NumericColumn
    private Long rideMeters;

    @FieldName( name = "ride_minutes" )
    @NumericColumn
    private Long rideMinutes;

    @FieldName( name = "ride_speed" )
    @NumericColumn
    private Long rideSpeed;

    @FieldName( name = "ride_speedings" )
    @NumericColumn
    private Long rideSpeedings;

    @FieldName( name = "statistic_alerts" )
    @NumericColumn
    private Long statisticAlerts;

    @FieldName( name = "statistic_economies" )
    @NumericColumn
    private Long statisticEconomies;

    @FieldName( name = "statistic_meters" )
    @NumericColumn
    private Long statisticMeters;

    @FieldName( name = "statistic_minutes" )
    @NumericColumn
    private Long statisticMinutes;

    @FieldName( name = "statistic_speedings" )
    @NumericColumn
    private Long statisticSpeedings;

    /**
     * User fields are Strings except the purchase flag, which is a nullable Boolean.
     */
    @FieldName( name = "user_country" )
    private String userCountry;

    @FieldName( name = "user_id" )
    private String userId;

    @FieldName( name = "user_language" )
    private String userLanguage;

    @FieldName( name = "user_purchase" )
    private String userPurchase;

    @FieldName( name = "user_purchase_have_robbery_app" )
    private Boolean userPurchaseHaveRobberyApp;

    /**
     * Passes name and value to BaseRecord.set and casts the result, so a generic assignment can
     * still chain into the typed setters below. The cast throws ClassCastException if the base
     * returns anything that is not a RideAnalyticsEvent.
     */
    @Override
    public RideAnalyticsEvent set( String name, Object value )
    {
        return (RideAnalyticsEvent)super.set( name, value );
    }

    /**
     * Narrows the base clone to this type so callers need no cast; the same ClassCastException
     * rule applies to the result.
     */
    @Override
    public RideAnalyticsEvent clone()
    {
        return (RideAnalyticsEvent)super.clone();
    }

    /**
     * Each setter below stores its argument unchanged, null included, and returns this, so a
     * record can be built in one expression. Example: new
     * RideAnalyticsEvent().setUserId(id).setRideMeters(1200L).setRideMinutes(3L).
     */
    public RideAnalyticsEvent setAppDesign( Long appDesign )
    {
        this.appDesign = appDesign;
        return this;
    }

    public RideAnalyticsEvent setAppVersion( Long appVersion )
    {
        this.appVersion = appVersion;
        return this;
    }

    public RideAnalyticsEvent setDayHour( Long dayHour )
    {
        this.dayHour = dayHour;
        return this;
    }

    public RideAnalyticsEvent setDeviceId( String deviceId )
    {
        this.deviceId = deviceId;
        return this;
    }

    public RideAnalyticsEvent setDeviceManufacturer( String deviceManufacturer )
    {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }

    public RideAnalyticsEvent setDeviceModel( String deviceModel )
    {
        this.deviceModel = deviceModel;
        return this;
    }

    public RideAnalyticsEvent setDeviceOs( String deviceOs )
    {
        this.deviceOs = deviceOs;
        return this;
    }

    public RideAnalyticsEvent setDeviceOsVersion( Long deviceOsVersion )
    {
        this.deviceOsVersion = deviceOsVersion;
        return this;
    }

    public RideAnalyticsEvent setDeviceTablet( Boolean deviceTablet )
    {
        this.deviceTablet = deviceTablet;
        return this;
    }

    public RideAnalyticsEvent setPointAngle( Double pointAngle )
    {
        this.pointAngle = pointAngle;
        return this;
    }

    public RideAnalyticsEvent setPointDirection( Double pointDirection )
    {
        this.pointDirection = pointDirection;
        return this;
    }

    /**
     * Any Long is accepted; nothing here checks sign or range.
     */
    public RideAnalyticsEvent setPointDistance( Long pointDistance )
    {
        this.pointDistance = pointDistance;
        return this;
    }

    public RideAnalyticsEvent setPointLocation( Location2 pointLocation )
    {
        this.pointLocation = pointLocation;
        return this;
    }

    public RideAnalyticsEvent setPointRank( Double pointRank )
    {
        this.pointRank = pointRank;
        return this;
    }

    public RideAnalyticsEvent setPointSpeedLimit( Long pointSpeedLimit )
    {
        this.pointSpeedLimit = pointSpeedLimit;
        return this;
    }

    public RideAnalyticsEvent setPointType( String pointType )
    {
        this.pointType = pointType;
        return this;
    }

    public RideAnalyticsEvent setRideAlerts( Long rideAlerts )
    {
        this.rideAlerts = rideAlerts;
        return this;
    }

    public RideAnalyticsEvent setRideCountry( String rideCountry )
    {
        this.rideCountry = rideCountry;
        return this;
    }

    public RideAnalyticsEvent setRideEconomies( Long rideEconomies )
    {
        this.rideEconomies = rideEconomies;
        return this;
    }

    public RideAnalyticsEvent setRideMeters( Long rideMeters )
    {
        this.rideMeters = rideMeters;
        return this;
    }

    public RideAnalyticsEvent setRideMinutes( Long rideMinutes )
    {
        this.rideMinutes = rideMinutes;
        return this;
    }

    public RideAnalyticsEvent setRideSpeed( Long rideSpeed )
    {
        this.rideSpeed = rideSpeed;
        return this;
    }

    public RideAnalyticsEvent setRideSpeedings( Long rideSpeedings )
    {
        this.rideSpeedings = rideSpeedings;
        return this;
    }

    public RideAnalyticsEvent setStatisticAlerts( Long statisticAlerts )
    {
        this.statisticAlerts = statisticAlerts;
        return this;
    }

    public RideAnalyticsEvent setStatisticEconomies( Long statisticEconomies )
    {
        this.statisticEconomies = statisticEconomies;
        return this;
    }

    public RideAnalyticsEvent setStatisticMeters( Long statisticMeters )
    {
        this.statisticMeters = statisticMeters;
        return this;
    }

    public RideAnalyticsEvent setStatisticMinutes( Long statisticMinutes )
    {
        this.statisticMinutes = statisticMinutes;
        return this;
    }

    public RideAnalyticsEvent setStatisticSpeedings( Long statisticSpeedings )
    {
        this.statisticSpeedings = statisticSpeedings;
        return this;
    }

    public RideAnalyticsEvent setUserCountry( String userCountry )
    {
        this.userCountry = userCountry;
        return this;
    }

    public RideAnalyticsEvent setUserId( String userId )
    {
        this.userId = userId;
        return this;
    }

    public RideAnalyticsEvent setUserLanguage( String userLanguage )
    {
        this.userLanguage = userLanguage;
        return this;
    }

    public RideAnalyticsEvent setUserPurchase( String userPurchase )
    {
        this.userPurchase = userPurchase;
        return this;
    }

    /**
     * The boxed Boolean lets this flag be true, false or unset (null).
     */
    public RideAnalyticsEvent setUserPurchaseHaveRobberyApp( Boolean userPurchaseHaveRobberyApp )
    {
        this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
        return this;
    }

    /**
     * Returns the stored Location2, or null when setPointLocation was never called or was given
     * null.
     */
    public Location2 getPointLocation() {
        return pointLocation;
    }
}
