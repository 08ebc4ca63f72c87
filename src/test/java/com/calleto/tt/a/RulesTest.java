package com.calleto.tt.a;

import static org.junit.Assert.assertEquals;

import app.config.SdkConfigManager;
import app.login.net.ApiConfig;
import app.login.net.HttpCallback;

import com.mellarel.sdk.external.api.INetworkListenerV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void initConfigTakesSubjectDefaultsAndOnlyTheFirstCall() throws Exception {
        SdkConfigManager kt = new SdkConfigManager();
        kt.initConfig(RuntimeEnvironment.getApplication(),
                new JSONObject("{\"sdkSubject\":\"KT\",\"sdkDefault\":\"dw\",\"sdkDefaultPackageName\":\"a.b\"}"), new JSONObject(), true);
        assertEquals("https://api-two.example", ApiConfig.baseUrl);
        assertEquals("KU", ApiConfig.subjectCode);
        assertEquals("RC", kt.config.packageChannel);
        assertEquals("a.b.DwSDK", kt.config.sdkDefault);
        kt.initConfig(RuntimeEnvironment.getApplication(), new JSONObject("{\"sdkSubject\":\"DW\"}"), new JSONObject(), true);
        assertEquals("https://api-two.example", ApiConfig.baseUrl);

        SdkConfigManager other = new SdkConfigManager();
        other.initConfig(RuntimeEnvironment.getApplication(),
                new JSONObject("{\"sdkSubject\":\"XX\",\"packageChannel\":\"HW\"}"), new JSONObject(), true);
        assertEquals("https://api-two.example", ApiConfig.baseUrl);
        assertEquals("HW", other.config.packageChannel);
    }

    @Test
    public void httpCallbackMapsAnswers() {
        final List<String> got = new ArrayList<>();
        HttpCallback callback = new HttpCallback(new INetworkListenerV2() {
            @Override
            public void onError(int code, String msg) {
                got.add(code + " " + msg);
            }

            @Override
            public void onFinished(JSONObject data) {
                got.add("ok " + data);
            }
        });
        callback.onResponse(200, "{\"code\":0,\"data\":{\"a\":1}}");
        callback.onResponse(200, "{\"code\":0}");
        callback.onResponse(200, "{\"code\":1003,\"msg\":\"wrong password\"}");
        callback.onResponse(409, "{\"code\":409,\"msg\":\"already installed\"}");
        callback.onResponse(200, "oops");
        callback.onResponse(-1, "java.net.ConnectException");
        assertEquals(Arrays.asList("ok {\"a\":1}", "ok {}", "1003 wrong password", "409 already installed",
                "-1 oops", "-1 java.net.ConnectException"), got);
    }
}
