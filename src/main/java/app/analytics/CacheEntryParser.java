/*
 * Builds a CacheEntry for a resource from its stored JSON, failing with JSONException.
 */
package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public interface CacheEntryParser {
    CacheEntry parse(ResourceDescriptor resource, JSONObject cacheEntry) throws JSONException;
}
