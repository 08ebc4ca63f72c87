/*
 * Account login dialog: initView pre-fills the fields from LoginManager's stored user list, the
 * login button checks both fields and hands them to LoginManager.loginAccount, and the two links
 * open KtAgreementDialog above it.
 */
package com.mellarel.sdk.external.dialog;

import common.util.SdkUtils;
import app.device.AppInfo;
import app.login.account.manager.LoginManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mellarel.sdk.base.callback.IPluginCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account login dialog: account and password, filled with the last remembered account, a
 * login button and the links to the user agreement and the privacy policy.
 */
public class DwLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    public IPluginCallback callback;
    public EditText accountEditText;
    public EditText passwordEditText;

    @Override
    public String getLayoutId() {
        return "kkkkt_dialog_login";
    }

    @Override
    public void initView(View view) {
        // Not cancelable, so back presses and outside taps leave it open.
        setCancelable(false);
        accountEditText = view.findViewById(SdkUtils.getResId("id", "kkkkt_login_et_account"));
        passwordEditText = view.findViewById(SdkUtils.getResId("id", "kkkkt_login_et_password"));
        JSONArray users = LoginManager.getInstance().getUserList(getActivity());
        // With an empty list the fields stay blank; otherwise the last entry is used.
        if (users.length() > 0) {
            // optJSONObject gives null for a non-object entry, and getJsonString then returns ""
            // for both fields.
            JSONObject last = users.optJSONObject(users.length() - 1);
            accountEditText.setText(SdkUtils.getJsonString(last, "username"));
            passwordEditText.setText(SdkUtils.getJsonString(last, "password"));
        }
        view.findViewById(SdkUtils.getResId("id", "kkkkt_login_btn_login")).setOnClickListener(this);
        view.findViewById(SdkUtils.getResId("id", "kkkkt_login_tv_agreement")).setOnClickListener(this);
        view.findViewById(SdkUtils.getResId("id", "kkkkt_login_tv_privacy")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getResId("id", "kkkkt_login_btn_login")) {
            // Only the account is trimmed; spaces in the password are kept as typed.
            String account = accountEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString();
            // Either field empty shows a toast and sends no request, leaving the dialog open.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                SdkUtils.showToast(getActivity(), SdkUtils.getString("kkkkt_login_empty"));
                return;
            }
            LoginManager.getInstance().loginAccount(getActivity(), account, password, this);
            return;
        }
        // Any other registered click is one of the two links: the agreement link sets "1", the
        // privacy link "2", and this dialog stays under the new one.
        AppInfo.agreementType = v.getId() == SdkUtils.getResId("id", "kkkkt_login_tv_agreement") ? "1" : "2";
        new KtAgreementDialog().show(getFragmentManager(), "ktAgreement");
    }
}
