/*
 * Holds an error code, an error message and a promo code, all nullable. Only errorCode has a typed
 * chainable setter, while all three fields are read through getters that return the stored values
 * as is.
 */
package app.analytics;

public final class PromoCodeResponse extends BaseRecord {
    @NumericColumn @Column(value="error_code") private Long errorCode;
    @Column(value="error_message") private String errorMessage;
    @Column(value="promo_code") private String promoCode;

    @Override public PromoCodeResponse clone() {
        return ((PromoCodeResponse)super.clone());
    }

    public Long getErrorCode() {
        return errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    public String getPromoCode() {
        return promoCode;
    }

    @Override public PromoCodeResponse set(String name, Object value) {
        return ((PromoCodeResponse)super.set(name, value));
    }

    /**
     * Stores the Long unchanged and returns this. Null is accepted and later comes back from
     * getErrorCode as null.
     */
    public PromoCodeResponse setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
        return this;
    }
}
