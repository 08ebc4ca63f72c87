/*
 * Singleton that starts the SDK and holds the state other parts read. init shows
 * UserPersonAgreementDialog until consent is stored, the dialog calls onAgreement, and both paths
 * end in initServer, which fills the shared SdkBaseInfo, initialises the login plugin and asks the
 * server for RCInitData before reporting to the stored RCSDKCallback. roleInfo and userInfo are
 * not set in this class, and callback, rcInitData and the login plugin are only ready after init
 * has run.
 */
package com.mellarel.sdk.external;

import common.util.SdkUtils;
import app.config.SdkBaseInfo;
import app.config.SdkConfigManager;
import app.data.SdkDataManager;
import app.data.request.DeviceRequest;
import app.data.support.channel.ChannelHelper;
import app.device.AppInfo;
import app.login.plugin.ConfigLoginPlugin;
import app.plugin.PluginManager;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mellarel.sdk.base.callback.RCExitCallback;
import com.mellarel.sdk.base.callback.RCSDKCallback;
import com.mellarel.sdk.base.model.RCInitData;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.base.model.RCUserInfo;
import com.mellarel.sdk.external.api.INetworkListenerV2;
import com.mellarel.sdk.external.dialog.view.UserPersonAgreementDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's core: init with the user's consent, and the state the facade and the login share.
 */
public class RCSDK {
    public static RCSDK instance;
    public SdkDataManager sdkDataManager = new SdkDataManager();
    public RCSDKInitHelper sdkInitHelper = new RCSDKInitHelper();
    public ConfigLoginPlugin loginPlugin = new ConfigLoginPlugin();
    public RCSDKCallback callback;
    public RCExitCallback exitCallback;
    public RCInitData rcInitData;
    public RCRoleInfo roleInfo;
    public RCUserInfo userInfo;
    public ProgressDialog loadingDialog;

    /**
     * Lazily creates the one instance; synchronized so that two first calls cannot build two
     * instances with separate state.
     */
    public static synchronized RCSDK getInstance() {
        if (instance == null) {
            instance = new RCSDK();
        }
        return instance;
    }

    /**
     * Shows the consent dialog until the consent is stored; its answer goes to onAgreement.
     */
    public void init(Activity activity, RCSDKCallback callback) {
        // Stored first because onAgreement and the server answer report through it, possibly after
        // this method has returned.
        this.callback = callback;
        sdkInitHelper.context = activity.getApplicationContext();
        // The flag defaults to false, so a fresh install shows the consent dialog and returns;
        // initServer then waits for onAgreement.
        if (!(Boolean) SdkUtils.getPreference(activity, "isAgreePrivacy", false)) {
            new UserPersonAgreementDialog().show(activity.getFragmentManager(), "personAgreement");
            return;
        }
        initServer(activity);
    }

    public void onAgreement(Activity activity, boolean agreed) {
        // A refusal reports 10001 and stores nothing, so the next init shows the dialog again.
        if (!agreed) {
            callback.onInitFail(10001, "user disagreed");
            return;
        }
        // Saved before the request, so the consent holds on the next start even if this init
        // fails.
        SdkUtils.putPreference(activity, "isAgreePrivacy", true);
        initServer(activity);
    }

    /**
     * Fills the app's ids, asks the server for the init data and, on the first start, sends the
     * install event.
     */
    private void initServer(Activity activity) {
        // This object is SdkConfigManager's shared config, so these writes are seen by everything
        // that reads it later.
        SdkBaseInfo baseInfo = getSdkBaseInfo();
        baseInfo.appId = prop(baseInfo.props, "appId");
        baseInfo.appKey = prop(baseInfo.props, "appKey");
        baseInfo.appSecret = prop(baseInfo.props, "appSecret");
        baseInfo.extra = prop(baseInfo.props, "extra");
        baseInfo.gameVersion = AppInfo.getAppVersion(activity);
        baseInfo.packageName = activity.getPackageName();
        baseInfo.channelCode = ChannelHelper.getInstance().getChannelCode(activity);
        // No IPluginCallback is given here.
        loginPlugin.init(activity, null);
        DeviceRequest request = new DeviceRequest();
        sdkInitHelper.fillDeviceRequest(request);
        sdkDataManager.apiClient.init(request, new INetworkListenerV2() {
            @Override
            public void onFinished(JSONObject data) {
                rcInitData = new RCInitData(data);
                // Read with a default of true, so a device that has never stored the flag sends
                // the install event.
                if ((Boolean) SdkUtils.getPreference(sdkInitHelper.context, "isFirstStart", true)) {
                    sdkInitHelper.uploadInstallEvent(0);
                }
                callback.onInitSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onInitFail(code, msg);
            }
        });
    }

    /**
     * Returns null when the map or the key is absent; other values go through String.valueOf, so
     * an Integer 1860 becomes "1860".
     */
    private static String prop(Map<String, Object> props, String key) {
        Object value = props == null ? null : props.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public SdkDataManager getSdkDataManager() {
        return sdkDataManager;
    }

    public SdkBaseInfo getSdkBaseInfo() {
        return SdkConfigManager.getInstance().config;
    }

    public PluginManager getSdkConfig() {
        return SdkConfigManager.getInstance().sdkConfig;
    }

    public RCRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public RCSDKInitHelper getSdkInitHelper() {
        return sdkInitHelper;
    }

    public RCInitData getRcInitData() {
        return rcInitData;
    }

    /**
     * Shown while a login request is out.
     */
    public void showLoadingDialog(Activity activity) {
        // Any earlier dialog is closed first, so loadingDialog only refers to the one on screen.
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(SdkUtils.getString("kkkkt_loading"));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when no dialog was shown, so repeated calls do nothing.
        loadingDialog = null;
    }
}
