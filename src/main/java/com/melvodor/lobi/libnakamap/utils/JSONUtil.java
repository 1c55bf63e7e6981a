/*
 * Reads optional string fields from API JSON, with a default chosen by the caller.
 */
package com.melvodor.lobi.libnakamap.utils;

import org.json.JSONObject;

public class JSONUtil {

    /**
     * The value under key as a string; a null object, a missing key or a JSON null gives
     * defaultValue.
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        // isNull is checked because optString would turn a JSON null into the text "null".
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }
}
