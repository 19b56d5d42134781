/*
 * Holds a status payload: app version, device id and OS, a have-ride flag, an invite promo code, a
 * status string, a time zone, a token, a user id and a user purchase. Each setter assigns one
 * field and returns this for chaining, with no checks on the values. The class declares no
 * getters, and its clone and by-name set overrides only narrow the return type.
 */
package app.analytics;

public final class RideStatusRequest extends BaseRecord {
    @NumericColumn @Column(value="app_version") private Long appVersion;
    @Column(value="device_id") private String deviceId;
    @Column(value="device_os") private String deviceOs;
    /**
     * haveRide is a Boolean wrapper, so null is kept apart from false.
     */
    @Column(value="have_ride") private Boolean haveRide;
    @Column(value="invite_promo_code") private String invitePromoCode;
    /**
     * status takes a free string, and no set of allowed values is enforced in this class.
     */
    @Column private String status;
    @NumericColumn @Column(value="time_zone") private Long timeZone;
    @Column private String token;
    @Column(value="user_id") private String userId;
    @Column(value="user_purchase") private String userPurchase;

    @Override public RideStatusRequest clone() {
        return ((RideStatusRequest)super.clone());
    }

    /**
     * Keeps chained calls typed as RideStatusRequest when a field is set by name.
     */
    @Override public RideStatusRequest set(String name, Object value) {
        return ((RideStatusRequest)super.set(name, value));
    }

    public RideStatusRequest setAppVersion(Long appVersion) {
        this.appVersion = appVersion;
        return this;
    }
    public RideStatusRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
    public RideStatusRequest setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }
    public RideStatusRequest setHaveRide(Boolean haveRide) {
        this.haveRide = haveRide;
        return this;
    }
    /**
     * Stores the code string as given, with no check on its length or content.
     */
    public RideStatusRequest setInvitePromoCode(String invitePromoCode) {
        this.invitePromoCode = invitePromoCode;
        return this;
    }
    public RideStatusRequest setStatus(String status) {
        this.status = status;
        return this;
    }
    public RideStatusRequest setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
        return this;
    }
    public RideStatusRequest setToken(String token) {
        this.token = token;
        return this;
    }
    public RideStatusRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }
    public RideStatusRequest setUserPurchase(String userPurchase) {
        this.userPurchase = userPurchase;
        return this;
    }
}
