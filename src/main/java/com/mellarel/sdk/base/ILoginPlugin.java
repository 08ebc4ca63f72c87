/*
 * Login contract for a plugin: init, login with the current role, logout, exit and the real-name
 * check each answer through the IPluginCallback passed in, while getAgeType and isVerify report
 * the check's state.
 */
package com.mellarel.sdk.base;

import android.app.Activity;

import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCRoleInfo;

public interface ILoginPlugin extends IPlugin {
    void init(Activity activity, IPluginCallback callback);

    void login(Activity activity, IPluginCallback callback, RCRoleInfo roleInfo);

    void logout(Activity activity, IPluginCallback callback);

    void exit(Activity activity, IPluginCallback callback);

    void realNameVerify(Activity activity, int ageType, IPluginCallback callback);

    int getAgeType();

    boolean isVerify();
}
