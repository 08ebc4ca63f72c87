/*
 * Finishes a partner login by closing the plugin's loading dialog and turning the server's answer
 * into a call on the caller's callback.
 */
package app.login.plugin;

import common.util.SdkUtils;

import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import org.json.JSONObject;

/**
 * The server's answer to a partner login: success records the plugin as loginPluginName.
 */
public class ThirdLoginCallback implements INetworkListenerV2 {
    private final ConfigLoginPlugin loginPlugin;
    private final String packageName;
    private final IPluginCallback callback;

    public ThirdLoginCallback(ConfigLoginPlugin loginPlugin, String packageName, IPluginCallback callback) {
        this.loginPlugin = loginPlugin;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void onFinished(JSONObject data) {
        // The preference is written before the callback runs, so code that reacts to the login can
        // already read it.
        SdkUtils.putPreference(loginPlugin.activity, "loginPluginName", packageName);
        loginPlugin.dismissLoading();
        // Success maps to code 10000 with the data object's JSON text; onError passes on the
        // server's code and message.
        callback.onFinished(10000, data.toString());
    }

    @Override
    public void onError(int code, String msg) {
        loginPlugin.dismissLoading();
        callback.onFinished(code, msg);
    }
}
