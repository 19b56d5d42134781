package app.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Encodes payloads as JSON (bodies, item lists) and URL-encoded text (queries). An item or value
 * that cannot be encoded throws HttpException.
 */
public class PayloadEncoderImpl implements PayloadEncoder {

    /**
     * Joins with one "/" between; a null or empty base gives the additional path alone.
     */
    @Override
    public String joinPath(String basePath, String additionalPath) {
        if (basePath == null || basePath.isEmpty()) {
            return additionalPath;
        }
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        return basePath + "/" + (additionalPath.startsWith("/") ? additionalPath.substring(1) : additionalPath);
    }

    /**
     * The values as a JSON array text.
     */
    @Override
    public String joinValues(Collection collection) {
        return new JSONArray(collection).toString();
    }

    @Override
    public String encodeQuery(Map<String, Object> query) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw HttpException.wrap(e, NetworkError.UNSUPPORTED_ENCODING_EXCEPTION);
        }
        return builder.toString();
    }

    @Override
    public Object encodeBody(Map<String, Object> body) {
        return new JSONObject(body);
    }

    @Override
    public String encodeItems(List<ChatMessage> items) {
        return toArray(items).toString();
    }

    @Override
    public Object buildEntries(List<IssueItem> items) {
        return toArray(items);
    }

    @Override
    public Object buildParams(Map<String, Serializable> items) {
        return new JSONObject(items);
    }

    @Override
    public Object buildSections(List<SectionItem> items) {
        return toArray(items);
    }

    @Override
    public Object buildEvents(List<ConversationItem> items) {
        return toArray(items);
    }

    private static JSONArray toArray(List<? extends Model> items) {
        JSONArray array = new JSONArray();
        try {
            for (Model item : items) {
                array.put(item.toJson());
            }
        } catch (JSONException e) {
            throw HttpException.wrap(e);
        }
        return array;
    }
}
