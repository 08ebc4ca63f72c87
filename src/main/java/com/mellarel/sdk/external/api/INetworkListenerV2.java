package com.mellarel.sdk.external.api;

import org.json.JSONObject;

public interface INetworkListenerV2 {
    /**
     * code is the HTTP status, the server's code, or -1 when no answer came.
     */
    void onError(int code, String msg);

    void onFinished(JSONObject data);

    default void onError(String msg) {
        onError(-1, msg);
    }
}
