/*
 * Launch tests: the consent dialog on first start, the init call and install event, the game
 * view's link handling, failure paths, the agreement pages, install retries and lifecycle cleanup.
 */
package com.calleto.tt.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.device.DeviceInfo;
import app.login.net.ApiConfig;

import android.provider.Settings;
import android.webkit.WebViewClient;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.external.RCSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchAsksConsentThenLoadsTheGame() throws Exception {
        // Gives the device a known ANDROID_ID and clears DeviceInfo's value, so the requests can
        // be checked for androidId=a1b2c3.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DeviceInfo.androidId = null;
        launch("");
        assertEquals("UserPersonAgreementDialog", dialog());
        run("click kkkkt_person_btn_agree");
        assertNull(dialog());
        assertEquals(Start.server.url + "/game.html", pageUrl());
        // One install post and one GET of /load.png follow the first init.
        assertEquals(1, requests("POST /sdk/install"));
        assertEquals(1, requests("GET /load.png"));
        assertTrue(Start.server.requests.toString().contains("androidId=a1b2c3"));
        WebViewClient client = shadowOf(Start.gameView(activity)).getWebViewClient();
        // Pages on the game server stay in the view (false); another host is handed off (true) as
        // an intent that carries that URL.
        assertFalse(client.shouldOverrideUrlLoading(Start.gameView(activity), Start.server.url + "/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(Start.gameView(activity), "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // Second launch: consent is already stored, so no dialog appears, the page loads directly
        // and no install post is counted.
        launch("");
        assertNull(dialog());
        assertEquals(Start.server.url + "/game.html", pageUrl());
        assertEquals(0, requests("POST /sdk/install"));
    }

    @Test
    public void disagreeOrNoServerEndsInit() throws Exception {
        launch("");
        run("click kkkkt_person_btn_disagree");
        // Disagreeing ends init with onInitFail, which the app logs under the tag aaaa.
        assertEquals(1, logged("aaaa", "onInitFail"));
        launch("");
        // With the server stopped, agreeing fails too; the count reaches 2 and no page is loaded.
        Start.server.stop();
        run("click kkkkt_person_btn_agree");
        assertEquals(2, logged("aaaa", "onInitFail"));
        assertNull(pageUrl());
    }

    @Test
    public void consentLinksShowAgreementAndPrivacy() throws Exception {
        launch("");
        run("click kkkkt_person_tv_agreement");
        assertEquals("UserProtectContentDialog", dialog());
        assertEquals("用户协议", text("agreetv"));
        // The agreement page comes from the server with the game id in its query; the back button
        // returns to the consent dialog.
        assertTrue(dialogUrl(), dialogUrl().startsWith(Start.server.url + "/sdk/agreement?"));
        assertTrue(dialogUrl(), dialogUrl().contains("gameId=1860"));
        run("click kkkkt_agreement_iv_back", "click kkkkt_person_tv_privacy");
        assertTrue(dialogUrl(), dialogUrl().startsWith(Start.server.url + "/sdk/privacy?"));
        run("click kkkkt_agreement_iv_back");
        assertEquals("UserPersonAgreementDialog", dialog());
    }

    @Test
    public void installEventStopsAt409AndTriesOtherFailuresThreeTimes() throws Exception {
        start("");
        // A second upload adds one request, giving 2; per the test name, a 409 answer stops
        // retrying.
        RCSDK.getInstance().getSdkInitHelper().uploadInstallEvent(0);
        Start.settle();
        assertEquals(2, requests("POST /sdk/install"));
        // Pointing the base URL at a missing path makes the upload fail in another way, and it is
        // tried 3 times.
        ApiConfig.baseUrl = Start.server.url + "/gone";
        RCSDK.getInstance().getSdkInitHelper().uploadInstallEvent(0);
        Start.settle();
        assertEquals(3, requests("POST /gone/sdk/install"));
    }

    @Test
    public void lifecycleFollowsTheActivity() throws Exception {
        start("");
        assertSame(activity, MellaRelSDK.getInstance().activity);
        RCSDK.getInstance().showLoadingDialog(activity);
        // Destroying the activity clears MellaRelSDK's activity and RCSDK's loading dialog.
        controller.pause().stop().destroy();
        assertNull(MellaRelSDK.getInstance().activity);
        assertNull(RCSDK.getInstance().loadingDialog);
    }
}
