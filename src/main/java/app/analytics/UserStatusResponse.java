/*
 * Response record carrying a user's status: error code and message, invite data, premium end time,
 * ride count and sale, each mapped to a column. Every field has a getter, but only errorCode and
 * errorMessage have typed setters; the remaining fields have no typed setter in this class.
 */
package app.analytics;

public final class UserStatusResponse extends BaseRecord {
    /**
     * Boxed Long, so getters return null for any numeric field left unset.
     */
    @NumericColumn
    @Column(name = "error_code")
    private Long errorCode;
    @Column(name = "error_message")
    private String errorMessage;
    @Column
    private String invite;
    @NumericColumn
    @Column
    private Long invites;
    @NumericColumn
    @Column(name = "premium_end_time")
    private Long premiumEndTime;
    @NumericColumn
    @Column
    private Long rides;
    @Column
    private String sale;

    @Override
    public UserStatusResponse clone() {
        return (UserStatusResponse) super.clone();
    }

    public Long getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getInvite() {
        return invite;
    }

    public Long getInvites() {
        return invites;
    }

    public Long getPremiumEndTime() {
        return premiumEndTime;
    }

    public Long getRides() {
        return rides;
    }

    public String getSale() {
        return sale;
    }

    @Override
    public UserStatusResponse set(String name, Object value) {
        return (UserStatusResponse) super.set(name, value);
    }

    public UserStatusResponse setErrorCode(Long value) {
        errorCode = value;
        return this;
    }

    public UserStatusResponse setErrorMessage(String value) {
        errorMessage = value;
        return this;
    }
}
