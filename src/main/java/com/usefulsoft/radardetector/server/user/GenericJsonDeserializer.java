/*
 * Builds a GenericJson subclass from a JSON object. It creates an empty instance of the requested
 * type, then copies in only the keys that match a declared field of that class. Each value is
 * deserialized through the Gson context with that field's own generic type. Keys with no matching
 * field are dropped, and any input that is not an object is rejected with a JsonParseException.
 */
package main.java.com.usefulsoft.radardetector.server.user;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.FieldInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public class GenericJsonDeserializer implements JsonDeserializer<GenericJson> {
    @Override
    public GenericJson deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {

        if (!json.isJsonObject()) {
            throw new JsonParseException("Should be object");
        }

        final JsonObject object = (JsonObject) json;

        // Gson's internal ConstructorConstructor, given no instance creators, builds the instance
        // from typeOfT, so a call for a subclass yields that subclass rather than plain
        // GenericJson.
        final GenericJson resultObject = (GenericJson) new ConstructorConstructor(new HashMap<>()).get(TypeToken.get(typeOfT)).construct();

        for (final Map.Entry<String, JsonElement> jsonElementEntry : object.entrySet()) {
            final FieldInfo fieldInfo = resultObject.getClassInfo().getFieldInfo(jsonElementEntry.getKey());

            // For example, a key that is present in the JSON but not declared as a field of the
            // target class is skipped silently.
            if (fieldInfo != null) {
                final Type type = fieldInfo.getGenericType();

                resultObject.put(jsonElementEntry.getKey(), context.deserialize(jsonElementEntry.getValue(), type));
            }
        }
        return resultObject;
    }
}
