package app.login.net;

import common.util.SdkUtils;

import com.mellarel.sdk.external.api.INetworkListenerV2;

import org.json.JSONObject;

/**
 * Turns the server's answer into the listener's calls: {"code":0,"data":{...}} gives onFinished(data);
 * an HTTP status other than 200, another code, or no answer (-1) gives onError(code, msg).
 */
public class HttpCallback {
    private final INetworkListenerV2 listener;

    public HttpCallback(INetworkListenerV2 listener) {
        this.listener = listener;
    }

    /**
     * status is the HTTP status, -1 when no answer came; body is the answer's text or the failure.
     */
    public void onResponse(int status, String body) {
        JSONObject json = SdkUtils.parseJson(body);
        if (status != 200) {
            listener.onError(status, json.optString("msg", body));
            return;
        }
        int code = json.optInt("code", -1);
        if (code != 0) {
            listener.onError(code, json.optString("msg", body));
            return;
        }
        JSONObject data = json.optJSONObject("data");
        listener.onFinished(data == null ? new JSONObject() : data);
    }
}
