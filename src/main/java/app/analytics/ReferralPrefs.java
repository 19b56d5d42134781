package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the referral programme in the private "ReferralPrefs" file: the user's own promo code,
 * the codes they activated, the free premium earned and the last status from the users server.
 * Times are epoch millis; 0 means none.
 */
public final class ReferralPrefs extends PreferencesBase {

    public ReferralPrefs(Context context) {
        super(context.getSharedPreferences("ReferralPrefs", Context.MODE_PRIVATE));
    }

    /** The user's own code, which friends enter. */
    public StringPreference getPromoCode() {
        return stringPreference("promoCode", "");
    }

    /** A friend's code entered by the user, activated with the first ride. */
    public StringPreference getInvitePromoCode() {
        return stringPreference("invitePromoCode", "");
    }

    /** Set once the invite code has been activated by a ride. */
    public BoolPref getInvitePromoCodeRide() {
        return boolPreference("invitePromoCodeRide", false);
    }

    /** A friend's code activated from the install referrer. */
    public StringPreference getActivatedCode() {
        return stringPreference("activatedCode", "");
    }

    public BoolPref promoCodeActivated() {
        return boolPreference("promoCodeActivated", false);
    }

    public BoolPref getShowAutoActivation() {
        return boolPreference("showAutoActivation", false);
    }

    /** Unset (null) until the first init decides whether rides are logged. */
    public BoolPref getLogRides() {
        return boolPreference("logRides", null);
    }

    public LongPreference getFreePremiumEndTime() {
        return longPreference("freePremiumEndTime", 0L);
    }

    public LongPreference previousPremiumEnd() {
        return longPreference("previousPremiumEnd", 0L);
    }

    /** Friends who entered the user's code. */
    public LongPreference getFriendsCount() {
        return longPreference("invites", 0L);
    }

    public LongPreference getRides() {
        return longPreference("rides", 0L);
    }

    /** Ordinal of the sale level granted. */
    public LongPreference getSale() {
        return longPreference("sale", 0L);
    }

    public LongPreference getLastStatusUpdate() {
        return longPreference("lastStatusUpdate", 0L);
    }

    public LongPreference getLastEndNotificationSeenTime() {
        return longPreference("lastEndNotificationSeenTime", 0L);
    }

    public LongPreference bonusStart() {
        return longPreference("bonusStart", 0L);
    }

    public LongPreference accumulatedBonus() {
        return longPreference("accumulatedBonus", 0L);
    }

    public LongPreference totalBonus() {
        return longPreference("totalBonus", 0L);
    }

    public LongPreference invitedCount() {
        return longPreference("invitedCount", 0L);
    }

    /**
     * Forgets the free premium and the bonuses granted so far (the end reached so far stays as
     * previousPremiumEnd) before the status is loaded again.
     */
    public void resetState() {
        long freePremiumEnd = getFreePremiumEndTime().get();
        SharedPreferences.Editor editor = getPreferences().edit();
        if (freePremiumEnd > 0) {
            editor.putLong("previousPremiumEnd", freePremiumEnd);
        }
        editor.remove("freePremiumEndTime")
                .remove("bonusStart")
                .remove("accumulatedBonus")
                .remove("totalBonus")
                .remove("invitedCount")
                .remove("invites")
                .remove("rides")
                .remove("sale")
                .remove("lastStatusUpdate")
                .remove("lastEndNotificationSeenTime")
                .apply();
    }

    public Editor newEditor() {
        return new Editor(getPreferences());
    }

    public static final class Editor extends PreferencesEditorBase<Editor> {
        Editor(SharedPreferences preferences) {
            super(preferences);
        }

        public StringEditorOption<Editor> invitePromoCodeOption() {
            return stringOption("invitePromoCode");
        }

        public LongEditorOption<Editor> freePremiumEndTimeOption() {
            return longOption("freePremiumEndTime");
        }

        public LongEditorOption<Editor> invitesOption() {
            return longOption("invites");
        }

        public LongEditorOption<Editor> ridesOption() {
            return longOption("rides");
        }

        public LongEditorOption<Editor> saleOption() {
            return longOption("sale");
        }

        public LongEditorOption<Editor> lastStatusUpdateOption() {
            return longOption("lastStatusUpdate");
        }

        public LongEditorOption<Editor> lastEndNotificationSeenTimeOption() {
            return longOption("lastEndNotificationSeenTime");
        }

        public BooleanEditorOption<Editor> showAutoActivationOption() {
            return booleanOption("showAutoActivation");
        }
    }
}
