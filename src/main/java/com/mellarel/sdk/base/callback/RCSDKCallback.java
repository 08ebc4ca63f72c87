/*
 * Receives the SDK's init, login and logout outcomes; RCSDK reports init here and fails with 10001
 * when consent is refused.
 */
package com.mellarel.sdk.base.callback;

import com.mellarel.sdk.base.model.RCUserInfo;

public interface RCSDKCallback {
    void onInitSuccess();

    void onInitFail(int code, String error);

    void onLoginSuccess(RCUserInfo rcUserInfo, boolean isSwitchAccount);

    void onLoginFail(int code, String error);

    void onLogoutSuccess();

    void onLogoutFail(int code, String error);
}
