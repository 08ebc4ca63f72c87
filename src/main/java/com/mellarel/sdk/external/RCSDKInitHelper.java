/*
 * Builds the device and event payloads the SDK sends to its server, and uploads the install event.
 * fillDeviceRequest takes app settings from RCSDK's SdkBaseInfo and device details from
 * DeviceInfo, NetworkInfo, AppInfo and ChannelHelper. uploadInstallEvent fills its request that
 * way and retries on failure. The context field must be set before the instance methods run,
 * because they read it rather than taking a parameter.
 */
package com.mellarel.sdk.external;

import common.util.SdkUtils;
import app.data.SdkDataManager;
import app.data.support.channel.ChannelHelper;
import app.data.request.DeviceRequest;
import app.data.request.EventRequest;
import app.data.request.InstallEventRequest;
import app.config.SdkBaseInfo;
import app.device.AppInfo;
import app.device.DeviceInfo;
import app.device.NetworkInfo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联网助手
 */
public class RCSDKInitHelper {

    public boolean retryEnabled;
    public Context context;

    /**
     * Pass 0 on the first call. Failures then retry with 1 and 2, and the attempt numbered 2 does
     * not retry, giving three attempts in total. An HTTP 409 conflict stops retrying at once.
     */
    public final void uploadInstallEvent(final int curRetryNum) {
        SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();
        InstallEventRequest request = new InstallEventRequest();
        fillDeviceRequest(request);
        INetworkListenerV2 listener = new INetworkListenerV2() {
            @Override
            public void onError(int code, String msg) {
                RGameLog.i("uploadInstallEvent " + msg);
                // isFirstStart is cleared on every error as well as on success, so a failed upload
                // is not repeated on the next launch.
                SdkUtils.putPreference(RCSDKInitHelper.this.context, "isFirstStart", false);
                if (code == HttpURLConnection.HTTP_CONFLICT) {
                    RGameLog.i("uploadInstallEvent111 " + msg);
                } else {
                    // retry up to three attempts in total
                    int nextRetryNum = curRetryNum + 1;
                    if (nextRetryNum < 3) {
                        RCSDKInitHelper.this.uploadInstallEvent(nextRetryNum);
                    }
                }
            }

            @Override
            public void onFinished(JSONObject object) {
                RGameLog.i("uploadInstallEvent onFinished:" + object.toString());
                SdkUtils.putPreference(RCSDKInitHelper.this.context, "isFirstStart", false);
            }

            @Override
            public void onError(String msg) {}
        };
        sdkDataManager.apiClient.uploadInstallEvent(request, listener);
    }

    /**
     * The device header uses the hashed unique ID rather than the OAID or telephony ID chosen in
     * fillDeviceRequest.
     */
    public Map<String, Object> buildHeaders(Context context) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("xf-ip", NetworkInfo.getIp(context));
        headers.put("xf-os", "android");
        headers.put("xf-deviceId", DeviceInfo.getUniqueId(context));
        headers.put("xf-channelCode", RCSDK.getInstance().getSdkBaseInfo().channelCode);
        return headers;

    }

    public void fillDeviceRequest(DeviceRequest request) {
        SdkBaseInfo baseInfo = RCSDK.getInstance().getSdkBaseInfo();

        request.appId = baseInfo.appId;
        request.appKey = baseInfo.appKey;
        request.appSecret = baseInfo.appSecret;
        request.gameVersion = baseInfo.gameVersion;
        request.packageName = baseInfo.packageName;

        // An empty extra leaves the request's own value in place instead of overwriting it with
        // blank text.
        if (!TextUtils.isEmpty(baseInfo.extra)) {
            request.extra = baseInfo.extra;
        }

        request.deviceModel = DeviceInfo.getDeviceModel();
        WifiManager mywifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = mywifiManager == null ? null : mywifiManager.getConnectionInfo();
        String macAddress = wifiinfo == null ? null : wifiinfo.getMacAddress();
        // A missing or empty MAC address is sent as the literal string "null" rather than left
        // out.
        if (macAddress == null || macAddress.equals("")) {
            macAddress = "null";
        }
        request.macAddress = macAddress;
        request.osVersion = Build.VERSION.RELEASE;
        String deviceId = DeviceInfo.getDeviceId(context);
        String androidId = DeviceInfo.getAndroidId(context);
        String oaid = DeviceInfo.fetchOaid(context);

        // Identifier precedence is non-empty OAID, then the telephony device ID, then the Android
        // ID. For example, an empty OAID with a null device ID sends the Android ID.
        if (!TextUtils.isEmpty(oaid)) {
            deviceId = oaid;
        } else if (TextUtils.isEmpty(deviceId)) {
            deviceId = androidId;
        }
        request.deviceId = deviceId;
        MellaRelSDK.getInstance().getSDKVersion();

        request.appVersion = AppInfo.getAppVersion(context);
        request.carrier = NetworkInfo.getCarrier(context);
        // Always reported as smaller x larger, for example 1080x2340, whatever the current
        // orientation.
        request.screenSize = DeviceInfo.getSmallerScreenSide(context) + "x" + DeviceInfo.getLargerScreenSide(context);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        request.ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        String channelCode = ChannelHelper.getInstance().getChannelCode(context);
        // An empty detected channel falls back to ChannelHelper's default channel.
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = ChannelHelper.getInstance().getDefaultChannel(context);
        }
        request.channel = channelCode;

        request.androidId = androidId;

    }

    /**
     * Fills the event request's channel code, SDK version and device ID. The device ID is the
     * hashed unique ID from DeviceInfo, so events and request headers carry the same identifier.
     */
    public void fillEventRequest(EventRequest request) {
        SdkBaseInfo baseInfo = RCSDK.getInstance().getSdkBaseInfo();
        request.setChannelCode(baseInfo.channelCode);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String time = df.format(new Date());// new Date()为获取当前系统时间
        request.setDeviceId(DeviceInfo.getUniqueId(context));
        request.setVersion(MellaRelSDK.getInstance().getSDKVersion());
        String appVersion = AppInfo.getAppVersion(context);
        String channelCode = baseInfo.channelCode;
        // Ensures the shared serial cache that getUniqueId reads is populated.
        if (DeviceInfo.serial == null) DeviceInfo.serial = Build.SERIAL;
        String ip = NetworkInfo.getIp(context);
        String carrier = NetworkInfo.getCarrier(context);
        String appId = baseInfo.appId;
        String device = Build.MODEL;
        String width = DeviceInfo.getSmallerScreenSide(context) + "";
        String height = DeviceInfo.getLargerScreenSide(context) + "";
        String network = NetworkInfo.getNetworkType(context);

        String imei = DeviceInfo.getDeviceId(context);
        String androidId = DeviceInfo.getAndroidId(context);

        String osVersion = android.os.Build.VERSION.RELEASE;
        String osName = android.os.Build.BRAND;
        String oaid = DeviceInfo.fetchOaid(context);

    }

}
