/*
 * Shows the user agreement or the privacy policy in a WebView inside an SDK dialog. initView reads
 * the static agreementType and rebuilds the SDK config from two asset files. It then fills a
 * DeviceRequest with app and device details, turns it into a query string, and loads the page for
 * type "1" (agreement) or "2" (privacy) from the API base URL. getLayoutId supplies the name of
 * the dialog's layout resource.
 */
package com.mellarel.sdk.external.dialog.view;

import common.util.SdkUtils;
import app.login.net.ApiConfig;
import app.data.support.channel.ChannelHelper;
import app.data.request.DeviceRequest;
import app.config.SdkBaseInfo;
import app.config.SdkConfigManager;
import app.device.AppInfo;
import app.device.AssetConfigReader;
import app.device.DeviceInfo;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.dialog.BaseDialogFragment;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class UserProtectContentDialog extends BaseDialogFragment {
    public TextView agreementTextView;
    public WebView agreementWebView;
    public ImageView backImageView;

    @Override
    public void initView(View view) {
        agreementTextView = view.findViewById(SdkUtils.getResId("id", "agreetv"));
        agreementWebView = view.findViewById(SdkUtils.getResId("id", "kkkkt_agreement_webview"));

        backImageView = view.findViewById(SdkUtils.getResId("id", "kkkkt_agreement_iv_back"));
        // Static value set before this dialog opens: "1" loads the agreement and "2" the privacy
        // page. Any other value loads nothing, and an empty address is still logged.
        String agreementType = UserPersonAgreementDialog.agreementType;
        DeviceRequest body = new DeviceRequest();
        Activity activity = getActivity();
        JSONObject rcCfg = AssetConfigReader.readJson(activity, "MellaRelSDKConfig.txt");
        JSONObject advCfg = AssetConfigReader.readJson(activity, "adv_cfg.properties");
        // Both asset files are read and handed to initConfig before config is read, so the request
        // below uses the configuration built from them.
        SdkConfigManager.getInstance().initConfig(activity, rcCfg, advCfg, true);
        SdkBaseInfo sdkBaseInfo = SdkConfigManager.getInstance().config;
        body.setAppId(sdkBaseInfo.appId);
        body.setAppKey(sdkBaseInfo.appKey);
        body.setSdkVersion(sdkBaseInfo.getSdkVersion());
        body.setSecret(sdkBaseInfo.appSecret);
        body.setGameId(sdkBaseInfo.gameId);
        // channelCode is copied only when non-empty; otherwise the request keeps its own value.
        if (!TextUtils.isEmpty(sdkBaseInfo.channelCode))
            body.setChannelCode(sdkBaseInfo.channelCode);
        body.setDeviceModel(DeviceInfo.getDeviceModel());
        body.setOsVersion(Build.VERSION.RELEASE);
        String androidId = DeviceInfo.getAndroidId(activity);
        body.setAndroidId(androidId);
        MellaRelSDK.getInstance().getSDKVersion();
        body.setAppVersion(AppInfo.getAppVersion(activity));
        // The smaller side comes first, so a phone gives, for example, 1080x2340 in either
        // orientation.
        body.setResolution(DeviceInfo.getSmallerScreenSide(activity) + "x" + DeviceInfo.getLargerScreenSide(activity));
        String channel = ChannelHelper.getInstance().getChannelCode(activity);
        if (TextUtils.isEmpty(channel))
            channel = ChannelHelper.getInstance().getDefaultChannel(activity);
        body.setChannel(channel);
        // The Android ID also serves as the device id.
        body.setDeviceId(androidId);
        String agreementUrl = "";
        HashMap<String, Object> params = new HashMap<>();
        SdkUtils.fillParams(body, params);
        // The app key and secret stay out of the page URL, which is also logged below.
        params.keySet().removeAll(Arrays.asList("appKey", "appSecret"));
        // The query is built from params after the key and secret are dropped, so both pages
        // receive the same parameters.
        String queryString = SdkUtils.buildQuery(params);
        if (agreementType.contentEquals("1")) {
            agreementTextView.setText(SdkUtils.getString("kkkkt_agreement_title_text"));
            agreementUrl = ApiConfig.baseUrl + "/sdk/agreement?" + queryString;
            agreementWebView.loadUrl(agreementUrl);

        } else if (agreementType.contentEquals("2")) {
            agreementTextView.setText(SdkUtils.getString("kkkkt_sercet_text"));
            agreementUrl = ApiConfig.baseUrl + "/sdk/privacy?" + queryString;
            agreementWebView.loadUrl(agreementUrl);
        }
        RGameLog.i("协议地址：" + agreementUrl);

        // The back arrow only dismisses the dialog.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public String getLayoutId() {
        return "kkkkt_dialog_agreement";
    }
}
