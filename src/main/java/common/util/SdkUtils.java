/*
 * Static helpers used across the SDK; getResId and getString need context set first, while the
 * JSON readers turn null objects, missing keys and JSON nulls into defaults instead of throwing.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the SDK: JSON, preferences, resources by name, URLs and request parameters.
 */
public class SdkUtils {
    public static final String PREFERENCES = "mellarel_sdk";
    /**
     * Set by MellaRelSDKApplication.attach on its first call.
     */
    public static boolean attached;
    /**
     * The application context that MellaRelSDK.onCreate stores, used to look up resources by name.
     */
    public static Context context;

    public static String getJsonString(JSONObject obj, String key) {
        // A null object, an absent key and a JSON null all give ""; a number comes back as its
        // text.
        return hasKey(obj, key) ? obj.optString(key, "") : "";
    }

    public static boolean getJsonBoolean(JSONObject obj, String key) {
        return obj != null && obj.optBoolean(key, false);
    }

    public static boolean hasKey(JSONObject obj, String key) {
        return obj != null && obj.has(key) && !obj.isNull(key);
    }

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        // A missing or non-array value yields a new empty array, so callers can loop without a
        // null check.
        JSONArray array = obj == null ? null : obj.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject parseJson(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * MD5 of the text as lower-case hex.
     */
    public static String digest(String text) {
        try {
            // String.valueOf turns null into "null", which is hashed rather than rejected.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask makes each byte unsigned, so -1 prints as ff; the 16 bytes give 32 hex
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getResId(String type, String name) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name) {
        // A name with no string resource gives id 0, and getString then throws.
        return context.getString(getResId("string", name));
    }

    /**
     * Reads a preference typed by its default: String, Boolean, Integer or Long.
     */
    public static Object getPreference(Context ctx, String key, Object defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The default's class chooses the typed getter; a null default falls through to getString,
        // and a stored value of a different type throws ClassCastException.
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        return sp.getString(key, (String) defaultValue);
    }

    public static void putPreference(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        // Types other than Boolean, Integer and Long are saved as text, so null is stored as
        // "null".
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, String.valueOf(value));
        // apply writes in the background; the new value can be read from memory at once.
        editor.apply();
    }

    public static String joinUrl(String base, String path) {
        // Removes one trailing slash and adds one if the path lacks it: "base/" with "sdk/x" gives
        // "base/sdk/x".
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * URL-encoded k=v pairs joined by &amp;.
     */
    public static String buildQuery(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order; an empty map gives "", a null value is sent
            // as "null", and URLEncoder writes a space as +.
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Puts the object's non-null public fields into params by field name.
     */
    public static Map<String, Object> fillParams(Object obj, Map<String, Object> params) {
        for (Field field : obj.getClass().getFields()) {
            // getFields also returns inherited public fields; statics are skipped, null values are
            // left out, and a matching key already in params is overwritten.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object value = field.get(obj);
                if (value != null) params.put(field.getName(), value);
            } catch (IllegalAccessException ignored) {
            }
        }
        return params;
    }
}
