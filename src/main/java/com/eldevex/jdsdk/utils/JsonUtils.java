package com.eldevex.jdsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean debugEnabled = true;

    /**
     * Reads Integer value from JSONObject, falling back to the given default value.
     *
     * @param json         data
     * @param key          name of field
     * @param defaultValue default value is instance of {@link Integer} type
     * @return value or defaultValue
     */
    public static Integer getInteger(JSONObject json, String key, Integer defaultValue) {
        if (json != null && !StringUtils.isEmpty(key)) {
            try {
                defaultValue = json.getInt(key);
            } catch (JSONException e) {

                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * Reads int value from JSONObject, falling back to the given default value.
     *
     * @param json         data
     * @param key          nome del campo da leggere
     * @param defaultValue default value
     * @return json value or defaultValue
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        return getInteger(json, key, defaultValue);
    }

    /**
     * Reads String value from JSONObject, falling back to the given default value.
     *
     * @param json         data
     * @param key          name of field
     * @param defaultValue default value is instance of {@link String} type
     * @return value or defaultValue
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json != null && !StringUtils.isEmpty(key)) {
            try {
                defaultValue = json.getString(key);
            } catch (JSONException e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }
}
