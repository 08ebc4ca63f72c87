/*
 * Answers a role submit by writing the result to the log only; neither method uses the stored
 * plugin.
 */
package app.login.plugin;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import org.json.JSONObject;

/**
 * Logs the server's answer to a role submit.
 */
public class RoleLoginCallback implements INetworkListenerV2 {
    public ConfigLoginPlugin loginPlugin;

    public RoleLoginCallback(ConfigLoginPlugin loginPlugin) {
        this.loginPlugin = loginPlugin;
    }

    @Override
    public void onFinished(JSONObject data) {
        // Nothing is passed on to the game; success and failure differ only in log level and text.
        RGameLog.i("submitRole success:" + data);
    }

    @Override
    public void onError(int code, String msg) {
        RGameLog.e("submitRole failed:" + code + " " + msg);
    }
}
