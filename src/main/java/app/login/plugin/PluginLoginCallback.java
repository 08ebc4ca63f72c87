/*
 * Sits between a channel plugin's login and the caller's callback. It holds the plugin, the
 * plugin's package name and the callback, so the server step can finish the login.
 */
package app.login.plugin;

import common.util.SdkUtils;

import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.external.RCSDK;

import org.json.JSONObject;

/**
 * Takes the channel plugin's login answer, {"uType","uName","usid","ext"}, to the server through
 * loginThird; a failure goes straight to the caller's callback.
 */
public class PluginLoginCallback implements IPluginCallback {
    private final ConfigLoginPlugin loginPlugin;
    private final String packageName;
    private final IPluginCallback callback;

    public PluginLoginCallback(ConfigLoginPlugin loginPlugin, String packageName, IPluginCallback callback) {
        this.loginPlugin = loginPlugin;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void onFinished(int code, String data) {
        // 10000 is the success code in these callbacks; any other code goes back to the caller
        // unchanged.
        if (code != 10000) {
            callback.onFinished(code, data);
            return;
        }
        JSONObject account = SdkUtils.parseJson(data);
        // The loading dialog is shown just before loginThird runs, and nothing in this class
        // dismisses it.
        RCSDK.getInstance().showLoadingDialog(loginPlugin.activity);
        loginPlugin.loginThird(SdkUtils.getJsonString(account, "uType"), SdkUtils.getJsonString(account, "uName"),
                SdkUtils.getJsonString(account, "usid"), SdkUtils.getJsonString(account, "ext"), packageName, callback);
    }
}
