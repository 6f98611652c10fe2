/*
 * Stand-in for the private library com.jsinfo.jslibrary (JSONUtil), written from the app's calls:
 * getList turns a Gson JsonArray of objects into an ArrayList of HashMaps holding plain Java
 * values (String, Boolean, Long or Double, nested ArrayList/HashMap, null), so the list can be
 * put into an Intent.
 */
package com.jsinfo.jslibrary.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JSONUtil {

    private JSONUtil() {
    }

    /**
     * One HashMap per object element of the array; elements that are not objects are skipped.
     * A null array gives an empty list.
     */
    public static ArrayList<HashMap<String, Object>> getList(JsonArray array) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        if (array == null) {
            return list;
        }
        for (JsonElement element : array) {
            if (element != null && element.isJsonObject()) {
                list.add(toMap(element.getAsJsonObject()));
            }
        }
        return list;
    }

    private static HashMap<String, Object> toMap(JsonObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                return Double.valueOf(text);
            }
        }
        return primitive.getAsString();
    }
}
