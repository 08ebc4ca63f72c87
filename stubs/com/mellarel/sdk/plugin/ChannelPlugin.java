package com.mellarel.sdk.plugin;

import common.util.SdkUtils;

import android.app.Activity;
import android.app.Application;

import com.mellarel.sdk.base.IApplication;
import com.mellarel.sdk.base.ILoginPlugin;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCRoleInfo;

/**
 * Stand-in for a channel's login plugin (the config's login support id "channel"), which a real
 * build gets from the channel. It answers plainly from its input: login gives a partner account
 * derived from the app and the role's server, logout and exit succeed, and real-name verify
 * records the age type it is given.
 */
public class ChannelPlugin implements ILoginPlugin, IApplication {
    public Application application;
    public boolean verified;
    public int ageType;

    @Override
    public void onCreate(Application application) {
        this.application = application;
        RGameLog.i("ChannelPlugin onCreate");
    }

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        callback.onFinished(10000, "init");
    }

    @Override
    public void login(Activity activity, IPluginCallback callback, RCRoleInfo roleInfo) {
        String usid = SdkUtils.digest(activity.getPackageName() + "/" + roleInfo.getGameServerId());
        callback.onFinished(10000, "{\"uType\":\"channel\",\"uName\":\"channel_player\",\"usid\":\"" + usid + "\"}");
    }

    @Override
    public void logout(Activity activity, IPluginCallback callback) {
        callback.onFinished(10000, "channel logout");
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
        callback.onFinished(10000, "channel exit");
    }

    @Override
    public void realNameVerify(Activity activity, int ageType, IPluginCallback callback) {
        this.verified = true;
        this.ageType = ageType;
        callback.onFinished(10000, "verified");
    }

    @Override
    public int getAgeType() {
        return ageType;
    }

    @Override
    public boolean isVerify() {
        return verified;
    }
}
