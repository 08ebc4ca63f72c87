package com.calleto.tt.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.config.SdkConfigManager;
import app.login.plugin.ConfigLoginPlugin;
import app.plugin.PluginManager;
import common.util.SdkUtils;

import com.mellarel.sdk.MellaRelSDKApplication;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.plugin.ChannelPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PluginTest extends AppTest {
    @Test
    public void pluginLoginGoesThroughPartnerLogin() throws Exception {
        start("channel");
        run("js showLogin");
        assertTrue(script(), script().startsWith("javascript:ktSdk.jsLogin('{\"uid\":\"u1\",\"uname\":\"channel_u1\""));
        assertTrue(Start.server.requests.toString(), requests("POST /auth/partner") == 1
                && Start.server.requests.toString().contains("\"partner_uname\":\"channel\""));
        assertEquals("channel", SdkUtils.getPreference(activity, "loginPluginName", ""));
        assertFalse(gameImageShown());
        run("js showLogin");
        assertEquals(1, logged("RGameLog", "has logged by channel"));
        assertEquals(1, logged("MainActivity", "isSwitchAccount: true"));
    }

    @Test
    public void attachCreatesConfiguredPluginsAndSkipsMissingOnes() throws Exception {
        SdkUtils.attached = false;
        SdkConfigManager.instance = null;
        SdkConfigManager.getInstance().initConfig(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"sdkSupportPackageName\":\"com.mellarel.sdk.plugin\",\"sdkLoginSupport\":\"missing,channel\"}"), new JSONObject(), false);
        MellaRelSDKApplication.attach(RuntimeEnvironment.getApplication());
        PluginManager plugins = SdkConfigManager.getInstance().sdkConfig;
        assertEquals(Collections.singletonList("channel"), plugins.getPluginIds());
        assertEquals(-1, plugins.getPluginIndex("missing"));
        ChannelPlugin plugin = (ChannelPlugin) plugins.pluginInstances.get(plugins.getPluginIndex("channel"));
        assertSame(RuntimeEnvironment.getApplication(), plugin.application);
    }

    @Test
    public void unsupportedChannelIsRefused() throws Exception {
        start("nochannel");
        run("js showLogin");
        assertEquals("不支持的登录渠道", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logged("MainActivity", "onLoginFail: 不支持的登录渠道"));
        assertEquals(0, requests("POST /auth/partner"));
    }

    @Test
    public void verifyAndAgeTypeFollowTheLoginPath() throws Exception {
        start("");
        final List<Integer> codes = new ArrayList<>();
        IPluginCallback callback = new IPluginCallback() {
            @Override
            public void onFinished(int code, String data) {
                codes.add(code);
            }
        };
        ConfigLoginPlugin loginPlugin = RCSDK.getInstance().loginPlugin;
        loginPlugin.realNameVerify(activity, 2, callback);
        assertEquals(0, loginPlugin.getAgeType());
        assertFalse(loginPlugin.isVerify());
        RCSDK.getInstance().getSdkBaseInfo().packagePluginName = "channel";
        loginPlugin.realNameVerify(activity, 2, callback);
        assertEquals(2, loginPlugin.getAgeType());
        assertTrue(loginPlugin.isVerify());
        assertEquals(Arrays.asList(10000), codes);
    }

    @Test
    public void pluginLogoutAndExitAreForwarded() throws Exception {
        start("channel");
        run("js showLogin", "js logout");
        assertEquals(1, logged("MainActivity", "onLogoutSuccess"));
        assertTrue(gameImageShown());
        run("back");
        assertEquals(null, dialog());
        assertTrue(activity.isFinishing());
    }
}
