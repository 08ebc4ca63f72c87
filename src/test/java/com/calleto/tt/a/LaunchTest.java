package com.calleto.tt.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.login.net.ApiConfig;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.external.RCSDK;

import org.junit.Test;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchAsksConsentThenLoadsTheGame() throws Exception {
        launch("");
        assertEquals("UserPersonAgreementDialog", dialog());
        run("click kkkkt_person_btn_agree");
        assertNull(dialog());
        assertEquals(Start.server.url + "/game.html", pageUrl());
        assertEquals(1, requests("POST /sdk/install"));
        assertEquals(1, requests("GET /load.png"));

        launch("");
        assertNull(dialog());
        assertEquals(Start.server.url + "/game.html", pageUrl());
        assertEquals(0, requests("POST /sdk/install"));
    }

    @Test
    public void disagreeOrNoServerEndsInit() throws Exception {
        launch("");
        run("click kkkkt_person_btn_disagree");
        assertEquals(1, logged("aaaa", "onInitFail"));
        launch("");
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
        RCSDK.getInstance().getSdkInitHelper().uploadInstallEvent(0);
        Start.settle();
        assertEquals(2, requests("POST /sdk/install"));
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
        controller.pause().stop().destroy();
        assertNull(MellaRelSDK.getInstance().activity);
        assertNull(RCSDK.getInstance().loadingDialog);
    }
}
