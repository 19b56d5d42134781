// Stand-in for the app's backend (users API, points API, merge, tracks, bases, settings, live points):
// the users API (/_ah/api/users/v1/<name>) with its users, promo codes and referral bonuses.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Users by device id (then user id), each with an 8-character promo code given at {@code init}.
 * A user activates a friend's code once ({@code referral-activate}); the friend counts the
 * activation as an invite, and the user's first ride (reported by {@code first-ride} or by an
 * activation with {@code have_ride}) as a ride, which adds {@link #BONUS_DAYS_PER_RIDE} days of free
 * premium to the friend and raises the friend's sale level (5 rides Medium, 10 Super).
 * Error codes as the app reads them: 2 empty user id, 3 empty device id, 150 unknown promo code,
 * 151 a code was already activated, 152 the code has expired, 153 the status asks for a code that
 * is not the user's, 155 the user's own code.
 */
public final class UserStore {

    public static final int BONUS_DAYS_PER_RIDE = 7;
    public static final int MEDIUM_SALE_RIDES = 5;
    public static final int SUPER_SALE_RIDES = 10;

    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** One user of the app as the server knows it. */
    public static final class Account {
        public String userId;
        public String deviceId;
        public String promoCode;
        /** When init first saw the user, epoch ms. */
        public long registeredMillis;
        /** The last init or status body (country, language, device, …). */
        public JsonObject profile;
        public String appVariation;
        public String pushToken;
        /** The last set-insurance value; null until it arrives. */
        public Boolean insuranceEnabled;
        /** The first-ride datetime (s); 0 until it arrives. */
        public long firstRideSeconds;
        public boolean hadRide;
        /** The friend's code this user activated; null until then. */
        public String invitePromoCode;
        /** True once this user's ride was counted for the friend. */
        public boolean rideCounted;
        public int invites;
        public int rides;
        /** End of the free premium (s); 0 when none was given. */
        public long premiumEndSeconds;

        public String sale() {
            return rides >= SUPER_SALE_RIDES ? "Super" : rides >= MEDIUM_SALE_RIDES ? "Medium" : "Empty";
        }
    }

    private final Map<String, Account> byDevice = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Days a promo code can be activated after its owner's init; 0 means it never expires. */
    private int codeLifetimeDays;

    public synchronized List<Account> accounts() {
        return new ArrayList<>(byDevice.values());
    }

    public synchronized Account byDeviceId(String deviceId) {
        return byDevice.get(deviceId);
    }

    public synchronized Account byPromoCode(String promoCode) {
        if (promoCode == null) {
            return null;
        }
        for (Account account : byDevice.values()) {
            if (promoCode.equalsIgnoreCase(account.promoCode)) {
                return account;
            }
        }
        return null;
    }

    /** Registers another user of the app, as its init does, and returns it with its new promo code. */
    public synchronized Account addUser(String userId, String deviceId) {
        Account account = find(userId, deviceId);
        return account != null ? account : register(userId, deviceId, null);
    }

    /**
     * Forgets the user of the device, as for a phone the server has never seen; its code stays
     * unknown from then on. Returns whether there was one.
     */
    public synchronized boolean forgetDevice(String deviceId) {
        return byDevice.remove(deviceId) != null;
    }

    public synchronized void setCodeLifetimeDays(int days) {
        codeLifetimeDays = days;
    }

    /** Answers one users-API call; the token has been checked. */
    synchronized JsonObject handle(String name, JsonObject body) {
        String userId = string(body, "user_id");
        String deviceId = string(body, "device_id");
        if (isBlank(userId)) {
            return error(2, "Не указан пользователь");
        }
        if (isBlank(deviceId)) {
            return error(3, "Не указано устройство");
        }
        Account account = find(userId, deviceId);
        switch (name) {
            case "init":
                if (account == null) {
                    account = register(userId, deviceId, null);
                }
                account.profile = body;
                if (body.has("push_token")) {
                    account.pushToken = string(body, "push_token");
                }
                if (body.has("app_variation")) {
                    account.appVariation = string(body, "app_variation");
                }
                JsonObject init = error(0, null);
                init.addProperty("promo_code", account.promoCode);
                return init;
            case "referral-status":
                String promoCode = string(body, "promo_code");
                if (account == null) {
                    if (isBlank(promoCode) || byPromoCode(promoCode) != null) {
                        return error(153, "Промокод не найден");
                    }
                    account = register(userId, deviceId, promoCode.toUpperCase(Locale.ENGLISH));
                } else if (!account.promoCode.equalsIgnoreCase(promoCode)) {
                    return error(153, "Промокод не найден");
                }
                account.profile = body;
                return status(account);
            case "referral-activate":
                return activate(account != null ? account : register(userId, deviceId, null), body);
            case "first-ride":
                if (account == null) {
                    account = register(userId, deviceId, null);
                }
                account.firstRideSeconds = body.has("datetime") ? body.get("datetime").getAsLong() : 0;
                account.hadRide = true;
                countRide(account);
                return error(0, null);
            case "update-push-token":
                if (account == null) {
                    account = register(userId, deviceId, null);
                }
                account.pushToken = string(body, "push_token");
                return error(0, null);
            case "set-insurance":
                if (account == null) {
                    account = register(userId, deviceId, null);
                }
                account.insuranceEnabled = body.has("push_enabled") && !body.get("push_enabled").isJsonNull()
                        ? body.get("push_enabled").getAsBoolean() : null;
                return error(0, null);
            default:
                return null;
        }
    }

    private JsonObject activate(Account account, JsonObject body) {
        String code = string(body, "invite_promo_code");
        boolean ride = "Ride".equals(string(body, "status"));
        boolean haveRide = body.has("have_ride") && !body.get("have_ride").isJsonNull() && body.get("have_ride").getAsBoolean();
        Account owner = isBlank(code) ? null : byPromoCode(code.trim());
        if (owner == null) {
            return error(150, "Промокод не найден");
        }
        if (owner == account) {
            return error(155, "Нельзя активировать свой собственный промокод");
        }
        if (account.invitePromoCode != null) {
            // a ride report repeats the activated code; anything else is a second activation
            if (!ride || !account.invitePromoCode.equals(owner.promoCode)) {
                return error(151, "Промокод уже активирован");
            }
        } else {
            if (codeLifetimeDays > 0 && System.currentTimeMillis() - owner.registeredMillis > TimeUnit.DAYS.toMillis(codeLifetimeDays)) {
                return error(152, "Срок действия промокода истёк");
            }
            account.invitePromoCode = owner.promoCode;
            owner.invites++;
        }
        if (haveRide) {
            account.hadRide = true;
        }
        countRide(account);
        return status(account);
    }

    /** Counts the user's ride for the friend whose code the user activated, once. */
    private void countRide(Account account) {
        if (!account.hadRide || account.rideCounted || account.invitePromoCode == null) {
            return;
        }
        Account owner = byPromoCode(account.invitePromoCode);
        if (owner == null) {
            return;
        }
        account.rideCounted = true;
        owner.rides++;
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        owner.premiumEndSeconds = Math.max(now, owner.premiumEndSeconds) + TimeUnit.DAYS.toSeconds(BONUS_DAYS_PER_RIDE);
    }

    private JsonObject status(Account account) {
        JsonObject result = error(0, null);
        if (account.invitePromoCode != null) {
            result.addProperty("invite", account.invitePromoCode);
        }
        result.addProperty("invites", account.invites);
        result.addProperty("premium_end_time", account.premiumEndSeconds);
        result.addProperty("rides", account.rides);
        result.addProperty("sale", account.sale());
        return result;
    }

    private Account find(String userId, String deviceId) {
        Account account = byDevice.get(deviceId);
        if (account == null) {
            for (Account candidate : byDevice.values()) {
                if (userId.equals(candidate.userId)) {
                    return candidate;
                }
            }
        }
        return account;
    }

    private Account register(String userId, String deviceId, String promoCode) {
        Account account = new Account();
        account.userId = userId;
        account.deviceId = deviceId;
        account.promoCode = promoCode != null ? promoCode : newPromoCode();
        account.registeredMillis = System.currentTimeMillis();
        byDevice.put(deviceId, account);
        return account;
    }

    private String newPromoCode() {
        String code;
        do {
            StringBuilder sb = new StringBuilder(8);
            for (int i = 0; i < 8; i++) {
                sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = sb.toString();
        } while (byPromoCode(code) != null);
        return code;
    }

    private static JsonObject error(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("error_code", code);
        if (message != null) {
            result.addProperty("error_message", message);
        }
        return result;
    }

    static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
