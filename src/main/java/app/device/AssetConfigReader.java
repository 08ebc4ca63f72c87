/*
 * Loads a named asset as a JSON object for callers that need it as configuration.
 */
package app.device;

import android.content.Context;

import com.mellarel.sdk.base.RGameLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigReader {
    /**
     * The asset's text as a JSONObject, null when it can't be read or parsed.
     */
    public static JSONObject readJson(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops on any count not above zero, which includes the -1 that read returns
            // at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The text must be a single JSON object; a top-level array makes the constructor
            // throw, and the method then returns null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            RGameLog.e("readJson " + name + ": " + e);
            return null;
        }
    }
}
