/*
 * Turns values into parameter text: a null Integer becomes "", and a map becomes its JSON text.
 */
package app.device;

import java.util.Map;

import org.json.JSONObject;

public class ParamUtils {
    public static String intToString(Integer value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String mapToJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
