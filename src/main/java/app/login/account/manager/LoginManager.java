/*
 * A lazily created singleton opens DwLoginDialog with the caller's callback. When the dialog
 * submits an account, it posts the account to /auth/login on the shared HttpClient. On success it
 * keeps the answer as User, remembers the account, closes the dialog and reports code 10000. On
 * failure it passes the server's code and message through. logout clears only the in-memory User.
 */
package app.login.account.manager;

import common.util.SdkUtils;
import app.login.model.LoginUser;
import app.login.net.ApiConfig;
import app.login.net.HttpCallback;
import app.login.net.HttpClient;

import android.app.Activity;
import android.content.Context;

import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListenerV2;
import com.mellarel.sdk.external.dialog.DwLoginDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account login of the subject: the login dialog, the server login, and the remembered accounts in
 * the loginUserList preference as {"userList":[{"username","password"}]}, the last one used last.
 */
public class LoginManager {
    public static LoginManager instance;
    /**
     * Null until a login succeeds, and null again after logout; the field is public and read
     * directly.
     */
    public LoginUser User;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(Activity activity, IPluginCallback callback) {
        DwLoginDialog dialog = new DwLoginDialog();
        // The callback rides on the dialog, so loginAccount can answer it later through
        // dialog.callback.
        dialog.callback = callback;
        dialog.show(activity.getFragmentManager(), "login");
    }

    public JSONArray getUserList(Context context) {
        String loginUserList = (String) SdkUtils.getPreference(context, "loginUserList", "");
        return SdkUtils.getJsonArray(SdkUtils.parseJson(loginUserList), "userList");
    }

    /**
     * Posts the account to the server while a loading dialog shows; success closes the login
     * dialog and answers the user's JSON {"uid","username","token"} with code 10000.
     */
    public void loginAccount(final Activity activity, final String username, final String password, final DwLoginDialog dialog) {
        RCSDK.getInstance().showLoadingDialog(activity);
        HttpClient httpClient = RCSDK.getInstance().getSdkDataManager().httpClient;
        // The account fields are added to a fresh map of common device params.
        Map<String, Object> params = httpClient.getCommonParams();
        params.put("username", username);
        params.put("password", password);
        httpClient.post(SdkUtils.joinUrl(ApiConfig.baseUrl, "/auth/login"), params, new HttpCallback(new INetworkListenerV2() {
            @Override
            public void onFinished(JSONObject data) {
                RCSDK.getInstance().dismissLoadingDialog();
                LoginUser user = new LoginUser();
                user.uid = SdkUtils.getJsonString(data, "uid");
                user.username = SdkUtils.getJsonString(data, "username");
                user.token = SdkUtils.getJsonString(data, "token");
                User = user;
                // The account is remembered, with the password as typed, only after the server has
                // accepted it.
                remember(activity, username, password);
                dialog.dismissAllowingStateLoss();
                // data is the server's data object, so the callback gets its JSON text, for
                // example {"uid":"7","username":"u1","token":"t"}.
                dialog.callback.onFinished(10000, data.toString());
            }

            @Override
            public void onError(int code, String msg) {
                RCSDK.getInstance().dismissLoadingDialog();
                // On failure the dialog stays open and User keeps its previous value.
                dialog.callback.onFinished(code, msg);
            }
        }));
    }

    /**
     * Rebuilds the list without any entry of the same username, then appends the account, so it
     * moves to the end. Example: with [a, b] stored, a login as a gives [b, a].
     */
    private void remember(Context context, String username, String password) {
        JSONArray old = getUserList(context);
        JSONArray users = new JSONArray();
        try {
            for (int i = 0; i < old.length(); i++) {
                if (!username.equals(old.getJSONObject(i).optString("username"))) {
                    users.put(old.getJSONObject(i));
                }
            }
            users.put(new JSONObject().put("username", username).put("password", password));
            SdkUtils.putPreference(context, "loginUserList", new JSONObject().put("userList", users).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        User = null;
    }
}
