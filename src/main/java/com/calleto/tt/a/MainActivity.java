/*
 * Hosts an HTML5 game in a WebView and connects it to a native game SDK in both directions.
 * onCreate forwards itself to the SDK singleton and calls initWebview. initWebview configures the
 * WebView, exposes RCJSLocal to page script as kt_android, and ends with initSDK, whose success
 * callback loads the game URL taken from the SDK's init data. Page script asks for login, logout,
 * role reports and orders through kt_android, and login and payment results return to the page as
 * ktSdk.jsLogin and ktSdk.jsPay calls made by exeJS. Start, pause, resume, stop, destroy, new
 * intents and activity results are passed on to the same SDK instance.
 */
package com.calleto.tt.a;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.callback.RCExitCallback;
import com.mellarel.sdk.base.callback.RCPaymentCallback;
import com.mellarel.sdk.base.callback.RCSDKCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.base.model.RCUserInfo;
import com.mellarel.sdk.external.RCSDK;
import com.calleto.tt.a.util.BaseActivity;
import com.calleto.tt.a.util.JSONUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xsyq.zhsg.dw.tt.a.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String Game_Url = "https://play.example/index.php/enter/play/game/1860";
    public static final int REQUEST_CODE_SDCARD = 1;
    private String[] permissions = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * SDK singleton, assigned in onCreate before initWebview runs. Login, logout, pay, role
     * reporting, exit and the lifecycle forwards all go through it, so it must be set before
     * initSDK is called.
     */
    private MellaRelSDK mellaRelSDKInstance;
    /**
     * Assigned in initWebview and used later by the SDK callbacks and by payment handling to load
     * pages and run script, so those paths assume initWebview has already run.
     */
    private WebView webView;
    /**
     * Loading picture drawn over the game; hidden once a login succeeds or fails and shown again
     * after a logout.
     */
    private ImageView gameImg;
    boolean isFirstUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mellaRelSDKInstance = MellaRelSDK.getInstance();
        // The SDK receives its onCreate before initWebview, because initWebview finishes by
        // calling initSDK on this same instance.
        mellaRelSDKInstance.onCreate(this);
        setFinishOnTouchOutside(false); // 防止活动Activity外部点击而退出
        Log.d("aaaa", "onCreate: ");
        initWebview();
    }


    /**
     * Starts SDK initialization. The game page is not loaded until onInitSuccess, since its URL
     * comes from the init data, and this same callback object later receives the login and logout
     * results that the page triggers.
     */
    private void initSDK() {
        mellaRelSDKInstance.init(this, new RCSDKCallback() {
            @Override
            public void onInitSuccess() {
                Log.d("aaaa", "onInitSuccess: ");
                Log.e(TAG, "onInitSuccess: " + RCSDK.getInstance().getRcInitData().getH5_url());
                // An empty H5 URL shows a toast asking the user to contact staff to configure
                // parameters, and the WebView stays blank.
                if (TextUtils.isEmpty(RCSDK.getInstance().getRcInitData().getH5_url())) {
                    Toast.makeText(MainActivity.this, "请联系工作人员配置参数", Toast.LENGTH_SHORT).show();
                } else {
                    webView.loadUrl(RCSDK.getInstance().getRcInitData().getH5_url());
                }


                String load_pic_url = RCSDK.getInstance().getRcInitData().getLoad_pic_url();
                // Glide draws the init data's loading picture into gameImg, which stays over the
                // page until a login result arrives.
                Glide.with(MainActivity.this).load(load_pic_url).into(gameImg);

            }

            @Override
            public void onInitFail(int code, String error) {
                Log.d("aaaa", "onInitFail: error= " + error);
                Log.e(TAG, "onInitFail: ");
            }

            @Override
            public void onLoginSuccess(RCUserInfo rcUserInfo, boolean isSwitchAccount) {
                Log.e(TAG, "onLoginSuccess: " + rcUserInfo.toString());
                Log.e(TAG, "isSwitchAccount: " + isSwitchAccount);
                // Passes the uid, name and token to the page before the picture is hidden, so the
                // page is already logged in when it becomes visible.
                MainActivity.this.onLoginSuccess(webView, rcUserInfo);
                gameImg.setVisibility(View.GONE);

            }

            @Override
            public void onLoginFail(int code, String error) {
                Log.e(TAG, "onLoginFail: " + error);
                // Hidden on failure too, so the page is not left behind the picture.
                gameImg.setVisibility(View.GONE);

            }

            @Override
            public void onLogoutSuccess() {
                Log.e(TAG, "onLogoutSuccess: ");
                gameImg.setVisibility(View.VISIBLE);
                // Reloads the same init URL so the page returns to its starting state, with the
                // picture covering it again.
                webView.loadUrl(RCSDK.getInstance().getRcInitData().getH5_url());
            }

            @Override
            public void onLogoutFail(int code, String error) {
                Log.e(TAG, "onLogoutFail: " + error);
            }
        });

    }

    // 将登录信息传给H5页面
    public void onLoginSuccess(WebView wv, RCUserInfo info) {
        // Builds an object with uid, uname and token and passes it as one single-quoted string
        // argument. JSON errors are ignored, so whatever keys were added still go to the page.
        // Example: the username a'b is written into the call as a\'b, so the quoted JS argument is
        // not closed early.
        JSONObject user = new JSONObject();
        try {
            user.put("uid", info.getUid());
            user.put("uname", info.getUsername());
            user.put("token", info.getToken());
        } catch (Exception e) {
        }
        exeJS(wv, "javascript:ktSdk.jsLogin('" + escapeJsString(user.toString()) + "')");
        Log.d(TAG, "onLoginSuccess: 上传登录数据：" + info.getUid());


    }

    // 转义后放入JS单引号字符串
    private static String escapeJsString(String s) {
        // A null input returns null, which the string concatenation in the callers turns into the
        // text null inside the quotes.
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first; done later, they would also double the backslashes just
        // added before quotes and line breaks. Example: a\'b becomes a\\\'b, which JavaScript
        // reads back as a\'b.
        return s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Runs a javascript:-prefixed snippet in the page. On KitKat and later, evaluateJavascript
     * runs it, the prefix parses as a statement label, and the returned value is discarded; older
     * versions load the same text as a URL.
     */
    private void exeJS(WebView wv, String js) {
        //执行javascript代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            wv.loadUrl(js);
            Log.e(TAG, "webviewloadJS: " + js);
        }
    }

    private void initWebview() {
        Log.d("aaaa", "initWebview: ");
        setContentView(R.layout.activity_main);
        // The views are looked up only after the layout is set, because findViewById finds nothing
        // before that.
        webView = findViewById(R.id.kkkkt_wv_game);
        gameImg = findViewById(R.id.game_iv);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Only pages on the game's own host stay in this WebView, where they can reach kt_android;
        // links to any other site open outside the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: with an init URL on host A, a link to another path on host A returns
                // false and loads here, while a link to host B goes to an ACTION_VIEW intent. If
                // no app can open it, the exception is only printed and true is still returned, so
                // the link goes nowhere.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(RCSDK.getInstance().getRcInitData().getH5_url()).getHost())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // JavaScript must be enabled for the page to call kt_android and for exeJS to call ktSdk;
        // DOM storage lets the page keep data in localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        WebSettings webSetting = webView.getSettings();

        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false); //不允许file URL中的js读取其他File Url
            webSetting.setAllowUniversalAccessFromFileURLs(false); //不允许file URL中的js跨域
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setSupportZoom(false);     //不支持缩放
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);

        // densityDpi is matched by exact value. High, extra-high and TV densities get FAR, low
        // gets CLOSE, and medium and every other value get MEDIUM. For example, a 480 dpi screen
        // matches no branch and gets MEDIUM.
        int density = getResources().getDisplayMetrics().densityDpi;
        Log.e(TAG, "initWebview: densityDpi = " + density);

        //根据不同分辨率设置不同缩放比例
        if (density == DisplayMetrics.DENSITY_HIGH) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }



        // The bridge is registered before initSDK, so it is already in place when the game URL is
        // first loaded.
        webView.addJavascriptInterface(new RCJSLocal(), "kt_android");
        // clearCache(true) also drops disk-cached files, so each launch fetches the page's
        // resources again; history is cleared before anything loads.
        webView.clearCache(true);
        webView.clearHistory();
        // initSDK comes last because its callbacks use webView and gameImg, both assigned above.
        initSDK();
    }

    /**
     * Turns the page's order JSON into an RCOrderInfo and starts payment. If data is not valid
     * JSON, the constructor throws before any setter runs, and an empty order is still passed to
     * pay. Only payment success is reported back to the page.
     */
    private void doPay(final String data) {
        Log.e(TAG, "doPay: data =" + data);
        RCOrderInfo orderInfo = new RCOrderInfo();
        try {
            JSONObject object = new JSONObject(data);
            orderInfo.setProductName(JSONUtils.getString(object, "product_name")); // 商品名称

            orderInfo.setProductDesc(JSONUtils.getString(object, "product_desc")); // 商品描述
            orderInfo.setPayMoney(JSONUtils.getString(object, "pay_money")); // 金额
            orderInfo.setCpOrderId(JSONUtils.getString(object, "cp_order_id")); // CP订单号
            orderInfo.setExtraParams(JSONUtils.getString(object, "ext")); // 透传字段
            orderInfo.setServerName(JSONUtils.getString(object, "cp_server_name")); // 服务器名称
            orderInfo.setRoleName(JSONUtils.getString(object, "role_name"));    // 角色名称
            orderInfo.setProdectId(JSONUtils.getString(object, "product_id")); // 商品id
            orderInfo.setCpServerId(JSONUtils.getString(object, "cp_server_id")); // 服务器ID
            orderInfo.setRoleId(JSONUtils.getString(object, "role_id")); // 角色id
            orderInfo.setVipLv(JSONUtils.getString(object, "vip_lv")); // vip等级
            orderInfo.setLevel(JSONUtils.getString(object, "level")); // 角色等级
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mellaRelSDKInstance.pay(this, orderInfo, new RCPaymentCallback() {
            @Override
            public void onCreateOrderSuccess(String orderId) {
                Log.d(TAG, "onCreateOrderSuccess: ");
            }

            @Override
            public void onPaySuccess(String orderId) {
                // The page gets back the original order JSON it sent, escaped, rather than the
                // orderId from the SDK.
                exeJS(webView, "javascript:ktSdk.jsPay('" + escapeJsString(data) + "')");
                Log.d(TAG, "onPaySuccess: 通知h5支付成功：" + data);
            }

            @Override
            public void onPayFailed(String orderId, String error) {

            }
        });

    }

    /**
     * Dispatches a role report by its rtype: create goes to createRole, login goes to
     * enterGameRole, and lvup is tracked here as levelAchieved. Any other rtype, or data that is
     * not JSON, reports nothing.
     */
    private void updateReport(String data) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(data);
            Log.d("aaaa", "触发角色上报：json: " + obj.toString());
            String type = JSONUtils.getString(obj, "rtype"); // create，login，lvup：创建角色、进入游戏、角色升级
            if ("create".equals(type)) {
                createRole(data);
            } else if ("login".equals(type)) {
                enterGameRole(data);
            } else if ("lvup".equals(type)) {
                // These are the same fifteen keys that enterGameRole sends, reported under a
                // different event name. Every value is read as a string, gender included.
                map.put("gameServerId", JSONUtils.getString(obj, "cp_server_id"));
                map.put("gameServerName", JSONUtils.getString(obj, "cp_server_name"));
                map.put("gameRoleId", JSONUtils.getString(obj, "role_id"));
                map.put("gameRoleName", JSONUtils.getString(obj, "role_name"));
                map.put("levelCount", JSONUtils.getString(obj, "level"));
                map.put("gold", JSONUtils.getString(obj, "gold"));
                map.put("vipLevel", JSONUtils.getString(obj, "vip_lv"));
                map.put("gender", JSONUtils.getString(obj, "gender"));
                map.put("power", JSONUtils.getString(obj, "power"));
                map.put("part_name", JSONUtils.getString(obj, "part_name"));
                map.put("part_id", JSONUtils.getString(obj, "part_id"));
                map.put("part_leader_id", JSONUtils.getString(obj, "part_leader_id"));
                map.put("part_leader_name", JSONUtils.getString(obj, "part_leader_name"));
                map.put("profession_id", JSONUtils.getString(obj, "profession_id"));
                map.put("profession_name", JSONUtils.getString(obj, "profession_name"));
                mellaRelSDKInstance.trackEvent("levelAchieved", map);
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Unlike the two trackEvent paths, gender is read with getInt, which accepts 1 or "1" but
     * throws on "male". The throw comes after all other fields are set, so the role is still
     * reported with gender unset. updateRoleInfo is always called with true, even when data was
     * not JSON and roleInfo is empty.
     */
    private void createRole(String data) {
        RCRoleInfo roleInfo = new RCRoleInfo();
        try {
            JSONObject obj = new JSONObject(data);
            roleInfo.setGameServerId(JSONUtils.getString(obj, "cp_server_id"));
            roleInfo.setGameServerName(JSONUtils.getString(obj, "cp_server_name"));
            roleInfo.setRoleId(JSONUtils.getString(obj, "role_id"));
            roleInfo.setRoleName(JSONUtils.getString(obj, "role_name"));
            roleInfo.setRoleLevel(JSONUtils.getString(obj, "level"));
            roleInfo.setGold(JSONUtils.getString(obj, "gold"));
            roleInfo.setVipLevel(JSONUtils.getString(obj, "vip_lv"));
            roleInfo.setPower(JSONUtils.getString(obj, "power"));
            roleInfo.setPartyId(JSONUtils.getString(obj, "part_id"));
            roleInfo.setPartyName(JSONUtils.getString(obj, "part_name"));
            roleInfo.setPartyLeaderID(JSONUtils.getString(obj, "part_leader_id"));
            roleInfo.setPartyLeaderName(JSONUtils.getString(obj, "part_leader_name"));
            roleInfo.setProfessionID(JSONUtils.getString(obj, "profession_id"));
            roleInfo.setProfessionName(JSONUtils.getString(obj, "profession_name"));
            roleInfo.setGender(obj.getInt("gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("aaaa", "创建角色接口上报：createGameRole: " + roleInfo);
        mellaRelSDKInstance.updateRoleInfo(true, roleInfo);
    }

    private void enterGameRole(String data) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(data);
            map.put("gameServerId", JSONUtils.getString(obj, "cp_server_id"));
            map.put("gameServerName", JSONUtils.getString(obj, "cp_server_name"));
            map.put("gameRoleId", JSONUtils.getString(obj, "role_id"));
            map.put("gameRoleName", JSONUtils.getString(obj, "role_name"));
            map.put("levelCount", JSONUtils.getString(obj, "level"));
            map.put("gold", JSONUtils.getString(obj, "gold"));
            map.put("vipLevel", JSONUtils.getString(obj, "vip_lv"));
            map.put("gender", JSONUtils.getString(obj, "gender"));
            map.put("power", JSONUtils.getString(obj, "power"));
            map.put("part_name", JSONUtils.getString(obj, "part_name"));
            map.put("part_id", JSONUtils.getString(obj, "part_id"));
            map.put("part_leader_id", JSONUtils.getString(obj, "part_leader_id"));
            map.put("part_leader_name", JSONUtils.getString(obj, "part_leader_name"));
            map.put("profession_id", JSONUtils.getString(obj, "profession_id"));
            map.put("profession_name", JSONUtils.getString(obj, "profession_name"));

            // Reached only when data parses; on a JSON error the catch skips the event entirely.
            mellaRelSDKInstance.trackEvent("enterGame", map);
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press asks the SDK to exit. Returning true stops the
        // default back handling, so the activity stays open unless onExitSuccess runs. Held-key
        // repeats and all other keys fall through to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            mellaRelSDKInstance.exit(this, new RCExitCallback() {
                @Override
                public void onExitSuccess() {
                    finish();
                    // finish closes the activity, and killProcess then ends the whole app process,
                    // SDK state included.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    Log.d("tttt", "onExitSuccess: ");
                }

                @Override
                public void onExitFail(int code, String msg) {

                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle forward runs after the matching super call.
        mellaRelSDKInstance.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mellaRelSDKInstance.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mellaRelSDKInstance.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mellaRelSDKInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mellaRelSDKInstance.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mellaRelSDKInstance.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code, result code and data to the SDK unchanged, after the activity's
        // own handling.
        mellaRelSDKInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public class RCJSLocal {
        @JavascriptInterface
        public void showLogin() {
            Log.e(TAG, "showLogin: ");
            // Returns at once; the result arrives later in initSDK's onLoginSuccess or
            // onLoginFail.
            mellaRelSDKInstance.login(MainActivity.this);


        }

        @JavascriptInterface
        public void logout() {
            Log.e(TAG, "logout: ");
            // On success, onLogoutSuccess reloads the game URL and shows the loading picture
            // again.
            mellaRelSDKInstance.logout(MainActivity.this);
        }

        @JavascriptInterface
        public void javaAlert(String data) {
            // Only logs the text; nothing is shown to the user.
            Log.e(TAG, "javaAlert: json:" + data);
        }

        @JavascriptInterface
        public void doReportLog(String data) {
            Log.d(TAG, "doReportLog: 角色上报接口：" + data);
            Log.d("aaaa", "触发角色上报：doReportLogjson: " + data);
            // data must be a JSON object with an rtype field for anything to be reported.
            updateReport(data);
        }


        @JavascriptInterface
        public void doGenOrder(String data) {
            Log.e(TAG, "doGenOrder: data =" + data);
            // data is the order JSON that doPay parses; the same string is echoed to ktSdk.jsPay
            // on success.
            doPay(data);
        }
    }


}
