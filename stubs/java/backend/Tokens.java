// Stand-in for the app's backend (users API, points API, merge, tracks, bases, settings, live points):
// the request signatures it checks, computed the way the app's own clients compute them.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * CRC32 request tokens, as 8 upper-case hex digits, with the same placeholder salts as the app's
 * code: the merge token of server.Server (over the URL-encoded {@code cam} JSON) and the users-API
 * token of server.user.User (over the URL-encoded request JSON with {@code token} empty), the
 * latter checked with the salt the server is given (BackendServer#setUsersSalt; the app's by default).
 */
final class Tokens {

    /** The salt of server.Server#getToken. */
    static final String MERGE_SALT = "TOKEN_SECRET_PLACEHOLDER";
    /** The salt of server.user.User#getToken. */
    static final String USERS_SALT = "REQUEST_TOKEN_SALT";

    /** Gson as UserApi.getGson writes JSON: compact, HTML-safe escapes, no nulls. */
    private static final Gson GSON = new Gson();

    private Tokens() {
    }

    /** The token of a merge request for its {@code cam} field. */
    static String mergeToken(String cam) {
        return crc(encode(cam) + MERGE_SALT);
    }

    /**
     * The token of a users-API body: the client signs its JSON with {@code token} empty and before
     * {@code app_variation} is added, so the body is brought back to that form (keys keep their
     * order) and signed the same way.
     */
    static String usersToken(JsonObject body, String salt) {
        JsonObject signed = body.deepCopy();
        signed.addProperty("token", "");
        signed.remove("app_variation");
        return crc(encode(GSON.toJson(signed)).replaceAll("%5Cu00", "%") + salt);
    }

    /** True when the body carries the token its content gives with the salt. */
    static boolean usersTokenValid(JsonObject body, String salt) {
        return body.has("token") && body.get("token").isJsonPrimitive()
                && usersToken(body, salt).equals(body.get("token").getAsString());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String crc(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, 0, bytes.length);
        String result = Long.toHexString(crc32.getValue());
        while (result.length() < 8) {
            result = "0" + result;
        }
        return result.toUpperCase(Locale.ENGLISH);
    }
}
