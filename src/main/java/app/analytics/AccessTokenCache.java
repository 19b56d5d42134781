/*
 * Persists a Facebook AccessToken in private SharedPreferences as a JSON string and reads it back.
 * When no JSON entry exists and legacy upgrade is supported, it falls back to the SDK's older
 * Bundle-based cache. getCurrentAccessToken prefers the JSON entry; otherwise it loads a legacy
 * token, writes it as JSON and then clears the legacy cache, so later reads take the JSON path.
 * The token's JSON and Bundle conversions go through callToken by reflection, and the Bundle cache
 * is created lazily on first use.
 */
package app.analytics;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.Validate;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AccessTokenCache {
    private final SharedPreferences prefs;
    private final TokenCacheFactory cacheFactory;
    /**
     * Null until getTokenCache first needs the legacy cache.
     */
    private BundleTokenCache tokenCache;

    public AccessTokenCache() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the preferences file.
        this(FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0), new TokenCacheFactory());
    }

    /**
     * Takes the preferences and factory from the caller, so both can be supplied without going
     * through FacebookSdk.
     */
    AccessTokenCache(SharedPreferences prefs, TokenCacheFactory cacheFactory) {
        this.prefs = prefs;
        this.cacheFactory = cacheFactory;
    }

    private boolean hasCachedToken() {
        return this.prefs.contains("com.facebook.AccessTokenManager.CachedAccessToken");
    }

    private AccessToken loadCachedToken() {
        String tokenJSONString = this.prefs.getString("com.facebook.AccessTokenManager.CachedAccessToken", (String)null);
        AccessToken token = null;
        // A stored value that is not valid JSON, or that createFromJSONObject rejects with a
        // JSONException, yields null. The key still exists in that case, so getCurrentAccessToken
        // does not try the legacy cache.
        if(tokenJSONString != null) {
            try {
                token = (AccessToken) callToken(null, "createFromJSONObject", JSONObject.class, new JSONObject(tokenJSONString));
            } catch (JSONException e) {
            }
        }

        return token;
    }

    private boolean isLegacyTokenAllowed() {
        return FacebookSdk.isLegacyTokenUpgradeSupported();
    }

    private AccessToken loadLegacyToken() {
        Bundle bundle = this.getTokenCache().load();
        try {
            // Returns null when the Bundle is absent, lacks token information, or conversion
            // throws a JSONException.
            return bundle != null && BundleTokenCache.hasTokenInformation(bundle)?(AccessToken) callToken(null, "createFromLegacyCache", Bundle.class, bundle):null;
        } catch (JSONException e) {
            return null;
        }
    }

    private BundleTokenCache getTokenCache() {
        if(this.tokenCache == null) {
            // Double-checked creation under this instance's monitor, so concurrent first calls
            // build a single cache.
            synchronized (this) {
                if(this.tokenCache == null) {
                    this.tokenCache = this.cacheFactory.createTokenCache();
                }
            }
        }

        return this.tokenCache;
    }

    public AccessToken getCurrentAccessToken() {
        AccessToken accessToken = null;
        // The JSON entry wins whenever its key exists, even if its value cannot be parsed.
        if(this.hasCachedToken()) {
            accessToken = this.loadCachedToken();
        } else if(this.isLegacyTokenAllowed()) {
            accessToken = this.loadLegacyToken();
            if(accessToken != null) {
                // Moves the legacy token into the JSON entry and then empties the legacy cache, so
                // later calls find the key and take the first branch.
                this.saveToken(accessToken);
                this.getTokenCache().clear();
            }
        }

        return accessToken;
    }

    public void saveToken(AccessToken accessToken) {
        Validate.notNull(accessToken, "accessToken");

        // A JSONException from toJSONObject leaves the stored entry unchanged and is not reported;
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        try {
            JSONObject jsonObject = (JSONObject) callToken(accessToken, "toJSONObject", null, null);
            this.prefs.edit().putString("com.facebook.AccessTokenManager.CachedAccessToken", jsonObject.toString()).apply();
        } catch (JSONException e) {
        }

    }

    public void clearToken() {
        this.prefs.edit().remove("com.facebook.AccessTokenManager.CachedAccessToken").apply();
        // The legacy cache is touched only when legacy upgrade is supported, so it is not created
        // otherwise.
        if(this.isLegacyTokenAllowed()) {
            this.getTokenCache().clear();
        }

    }

    /**
     * AccessToken's JSON and legacy-bundle conversions are package-private in the SDK, so they are
     * called reflectively; a JSONException they throw comes through as it is.
     */
    private static Object callToken(AccessToken target, String name, Class<?> parameterType, Object argument)
            throws JSONException {
        // A null parameterType selects the no-argument method and calls it on target. Otherwise
        // the one-argument method is called, with a null target for the static factories. Any
        // other failure, including a missing method, becomes an IllegalStateException.
        try {
            Method method = parameterType == null
                    ? AccessToken.class.getDeclaredMethod(name)
                    : AccessToken.class.getDeclaredMethod(name, parameterType);
            method.setAccessible(true);
            return parameterType == null ? method.invoke(target) : method.invoke(target, argument);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof JSONException) {
                throw (JSONException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the legacy Bundle cache from the SDK application context; swapped in through the
     * package-private constructor.
     */
    static class TokenCacheFactory {
        public BundleTokenCache createTokenCache() {
            return new BundleTokenCache(FacebookSdk.getApplicationContext());
        }
    }
}
