/*
 * Makes Gson write a DateTimeValue as the bare JSON primitive built from its getValue(), rather
 * than as a nested object of its fields.
 */
package main.java.com.usefulsoft.radardetector.server.mobile.gson;

import java.lang.reflect.Type;

import app.DateTimeValue;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class DateTimeSerializer implements JsonSerializer<DateTimeValue> {

    @Override
    public JsonElement serialize(DateTimeValue src, Type typeOfSrc, JsonSerializationContext context) {
        // Gson uses this through the type adapter registered in UserApi.getGson(), so every
        // request that holds a DateTimeValue is written this way.
        return new JsonPrimitive(src.getValue());
    }
}
