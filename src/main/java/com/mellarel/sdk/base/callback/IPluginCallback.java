package com.mellarel.sdk.base.callback;

/**
 * code is 10000 on success, else 10001 or the server's code; data is a message or a JSON text.
 */
public interface IPluginCallback {
    void onFinished(int code, String data);
}
