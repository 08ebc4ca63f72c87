package com.calleto.tt.a.util;

import org.json.JSONObject;

public class JSONUtils {
    /**
     * The key's value as text, "" when it is missing.
     */
    public static String getString(JSONObject obj, String key) {
        return obj.optString(key, "");
    }
}
