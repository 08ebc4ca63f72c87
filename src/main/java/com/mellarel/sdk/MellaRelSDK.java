/*
 * A lazily created singleton that passes the game's calls to RCSDK and its login plugin. It turns
 * the plugin's (code, data) answers into typed RCSDKCallback, RCExitCallback and RCPaymentCallback
 * calls. Login and logout set RCSDK.userInfo, which pay reads to add uid and token. Payment is two
 * posts in a row: create the order, then ask once for its state.
 */
package com.mellarel.sdk;

import common.util.SdkUtils;
import app.data.SdkDataManager;
import app.data.request.EventRequest;

import android.app.Activity;
import android.content.Intent;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.callback.RCExitCallback;
import com.mellarel.sdk.base.callback.RCPaymentCallback;
import com.mellarel.sdk.base.callback.RCSDKCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.base.model.RCUserInfo;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import java.util.Map;

import org.json.JSONObject;

/**
 * The facade the game calls: init, login, logout, exit, pay, role and event reports, and the
 * activity's lifecycle.
 */
public class MellaRelSDK {
    public static MellaRelSDK instance;
    /**
     * Holds the activity last seen by onCreate or onResume.
     */
    public Activity activity;

    public static synchronized MellaRelSDK getInstance() {
        if (instance == null) {
            instance = new MellaRelSDK();
        }
        return instance;
    }

    public String getSDKVersion() {
        return RCSDK.getInstance().getSdkBaseInfo().getSdkVersion();
    }

    public void init(Activity activity, RCSDKCallback callback) {
        RCSDK.getInstance().init(activity, callback);
    }

    /**
     * A login's JSON {"uid","username","token"} becomes the RCUserInfo of onLoginSuccess; it is a
     * switch of account when a user was logged in already.
     */
    public void login(Activity activity) {
        final RCSDK rcsdk = RCSDK.getInstance();
        rcsdk.loginPlugin.login(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                // Any code other than 10000 is a failure, passed to onLoginFail with the plugin's
                // data unchanged.
                if (code != 10000) {
                    rcsdk.callback.onLoginFail(code, data);
                    return;
                }
                JSONObject user = SdkUtils.parseJson(data);
                // Checked before userInfo is replaced, so a login while a user is already set is
                // reported as a switch.
                boolean isSwitchAccount = rcsdk.userInfo != null;
                rcsdk.userInfo = new RCUserInfo(SdkUtils.getJsonString(user, "uid"),
                        SdkUtils.getJsonString(user, "username"), SdkUtils.getJsonString(user, "token"));
                rcsdk.callback.onLoginSuccess(rcsdk.userInfo, isSwitchAccount);
            }
        }, rcsdk.getRoleInfo());
    }

    public void logout(Activity activity) {
        final RCSDK rcsdk = RCSDK.getInstance();
        rcsdk.loginPlugin.logout(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code != 10000) {
                    rcsdk.callback.onLogoutFail(code, data);
                    return;
                }
                // userInfo is cleared only when the plugin reports success.
                rcsdk.userInfo = null;
                rcsdk.callback.onLogoutSuccess();
            }
        });
    }

    /**
     * A plugin answers through the callback; the subject's exit dialog calls exitCallback itself.
     */
    public void exit(Activity activity, final RCExitCallback callback) {
        RCSDK.getInstance().exitCallback = callback;
        RCSDK.getInstance().loginPlugin.exit(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == 10000) {
                    callback.onExitSuccess();
                } else {
                    callback.onExitFail(code, data);
                }
            }
        });
    }

    /**
     * Creates the order at the server, then asks billing for its state.
     */
    public void pay(Activity activity, RCOrderInfo orderInfo, final RCPaymentCallback callback) {
        RCSDK rcsdk = RCSDK.getInstance();
        final SdkDataManager dataManager = rcsdk.getSdkDataManager();
        // The order's fields are added to the common device params.
        Map<String, Object> params = SdkUtils.fillParams(orderInfo, dataManager.httpClient.getCommonParams());
        // Without a logged-in user, the order is created with no uid or token.
        if (rcsdk.userInfo != null) {
            params.put("uid", rcsdk.userInfo.getUid());
            params.put("token", rcsdk.userInfo.getToken());
        }
        dataManager.apiClient.createOrder(params, new INetworkListenerV2() {
            @Override
            public void onFinished(JSONObject data) {
                final String orderId = SdkUtils.getJsonString(data, "order_id");
                // Reported before the state request is sent, so the game gets the id even if the
                // state check fails.
                callback.onCreateOrderSuccess(orderId);
                dataManager.apiClient.orderState(orderId, new INetworkListenerV2() {
                    @Override
                    public void onFinished(JSONObject state) {
                        // Only a true paid flag counts as success. Example: paid false with status
                        // pending gives onPayFailed(id, "pending").
                        if (SdkUtils.getJsonBoolean(state, "paid")) {
                            callback.onPaySuccess(orderId);
                        } else {
                            callback.onPayFailed(orderId, SdkUtils.getJsonString(state, "status"));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onPayFailed(orderId, msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // No order was created, so the failure carries an empty order id.
                callback.onPayFailed("", msg);
            }
        });
    }

    public void updateRoleInfo(boolean isCreate, RCRoleInfo roleInfo) {
        RCSDK.getInstance().roleInfo = roleInfo;
        RCSDK.getInstance().loginPlugin.loginWithRole(isCreate, roleInfo);
    }

    public void trackEvent(final String eventName, Map<String, Object> properties) {
        EventRequest request = new EventRequest();
        // The init helper fills the device fields first; the event name and properties are set
        // after it.
        RCSDK.getInstance().getSdkInitHelper().fillEventRequest(request);
        request.setEventName(eventName);
        request.setProperties(properties);
        // The result is only logged; the caller of trackEvent hears of neither success nor
        // failure.
        RCSDK.getInstance().getSdkDataManager().apiClient.event(request, new INetworkListenerV2() {
            @Override
            public void onFinished(JSONObject data) {
                RGameLog.i("trackEvent " + eventName + " sent");
            }

            @Override
            public void onError(int code, String msg) {
                RGameLog.e("trackEvent " + eventName + " failed:" + code + " " + msg);
            }
        });
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        // Keeps the application context rather than the activity, so it outlives this activity.
        SdkUtils.context = activity.getApplicationContext();
        RGameLog.i("onCreate");
    }

    public void onStart(Activity activity) {
        RGameLog.i("onStart");
    }

    public void onResume(Activity activity) {
        // Updated on resume as well, so the field follows the activity that came to the front
        // last.
        this.activity = activity;
        RGameLog.i("onResume");
    }

    public void onPause(Activity activity) {
        RGameLog.i("onPause");
    }

    public void onStop(Activity activity) {
        RGameLog.i("onStop");
    }

    public void onDestroy(Activity activity) {
        // Cleared only when it is the same activity, so destroying an older activity keeps the
        // current reference.
        if (this.activity == activity) {
            this.activity = null;
        }
        RCSDK.getInstance().dismissLoadingDialog();
        RGameLog.i("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        RGameLog.i("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RGameLog.i("onActivityResult " + requestCode + " " + resultCode);
    }
}
