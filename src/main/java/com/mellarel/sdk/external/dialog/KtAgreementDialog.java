/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by AppInfo.agreementType.
 * The value "1" loads the agreement page and "2" loads the privacy page under ApiConfig.baseUrl,
 * with the HTTP client's common parameters as the query string. Layout and view IDs are resolved
 * by resource name through SdkUtils, and the back button dismisses the dialog.
 */
package com.mellarel.sdk.external.dialog;

import common.util.SdkUtils;
import app.data.SdkDataManager;
import app.login.net.ApiConfig;
import app.device.AppInfo;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.RCSDK;

import java.util.Arrays;
import java.util.Map;

public class KtAgreementDialog extends BaseDialogFragment {
    public ImageView backButton;
    public WebView webView;
    public TextView agreementText;

    @Override
    public String getLayoutId() {
        return "kkkkt_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        backButton = view.findViewById(SdkUtils.getResId("id", "kkkkt_agreement_iv_back"));
        webView = view.findViewById(SdkUtils.getResId("id", "kkkkt_agreement_webview"));
        agreementText = view.findViewById(SdkUtils.getResId("id", "agreetv"));
        String type = AppInfo.agreementType;
        SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();
        Map<String, Object> query = sdkDataManager.httpClient.getCommonParams();
        // The app key and secret stay out of the page URL, which is also logged below.
        query.keySet().removeAll(Arrays.asList("appKey", "appSecret"));
        // The query is built after the key and secret are removed, so neither the loaded URL nor
        // the log line contains them.
        String params = SdkUtils.buildQuery(query);
        // Any type other than "1" or "2" loads no page and leaves the title text as the layout
        // defines it.
        if (type.contentEquals("1")) {
            agreementText.setText(SdkUtils.getString("kkkkt_agreement_title_text"));
            webView.loadUrl(ApiConfig.baseUrl + "/sdk/agreement?" + params);
            RGameLog.i("用户协议地址：" + ApiConfig.baseUrl + "/sdk/agreement?" + params);

        } else if (type.contentEquals("2")) {
            agreementText.setText(SdkUtils.getString("kkkkt_sercet_text"));
            webView.loadUrl(ApiConfig.baseUrl + "/sdk/privacy?" + params);
            RGameLog.i("隐私协议地址：" + ApiConfig.baseUrl + "/sdk/privacy?" + params);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
