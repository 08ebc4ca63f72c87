/*
 * Login tests driven from the game page: a successful account login, refusal of empty fields, a
 * wrong password, the remembered account and account switch, logout, and the agreement links in
 * the login dialog.
 */
package com.calleto.tt.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.login.account.manager.LoginManager;
import common.util.SdkUtils;

import com.mellarel.sdk.external.RCSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    @Test
    public void accountLoginGivesThePageTheUser() throws Exception {
        start("");
        run("js showLogin");
        assertEquals("DwLoginDialog", dialog());
        run("type kkkkt_login_et_account alice", "type kkkkt_login_et_password secret", "click kkkkt_login_btn_login");
        assertNull(dialog());
        // On success the dialog closes and the page gets ktSdk.jsLogin with the user JSON; the
        // check leaves the token open-ended.
        assertTrue(script(), script().startsWith("javascript:ktSdk.jsLogin('{\"uid\":\"u1\",\"uname\":\"alice\",\"token\":\""));
        assertFalse(gameImageShown());
        assertEquals("alice", LoginManager.getInstance().User.username);
        // The loading dialog shown during the request is gone after the answer.
        assertNull(RCSDK.getInstance().loadingDialog);
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() throws Exception {
        start("");
        // Only the account is typed, so the password is empty and no login post is sent.
        run("js showLogin", "type kkkkt_login_et_account alice", "click kkkkt_login_btn_login");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("POST /auth/login"));
        assertEquals("DwLoginDialog", dialog());
    }

    @Test
    public void wrongPasswordFailsLogin() throws Exception {
        start("");
        login("alice", "secret");
        run("js logout");
        // The second attempt, made after logging out, uses a wrong password and is reported
        // through onLoginFail.
        login("alice", "guess");
        assertEquals(1, logged("MainActivity", "onLoginFail: wrong password"));
        assertFalse(gameImageShown());
    }

    @Test
    public void rememberedAccountFillsTheDialogAndSwitches() throws Exception {
        start("");
        login("alice", "secret");
        // The account and password are remembered as JSON under loginUserList and fill the dialog
        // next time; logging in again while logged in counts as a switch.
        assertEquals("{\"userList\":[{\"username\":\"alice\",\"password\":\"secret\"}]}",
                SdkUtils.getPreference(activity, "loginUserList", ""));
        run("js showLogin");
        assertEquals("alice", text("kkkkt_login_et_account"));
        assertEquals("secret", text("kkkkt_login_et_password"));
        run("click kkkkt_login_btn_login");
        assertEquals(1, logged("MainActivity", "isSwitchAccount: true"));
    }

    @Test
    public void logoutShowsTheImageAndReloadsTheGame() throws Exception {
        start("");
        login("alice", "secret");
        // Blanking the view first makes the reload of game.html after logout observable.
        Start.gameView(activity).loadUrl("about:blank");
        run("js logout");
        assertEquals(true, SdkUtils.getPreference(activity, "isLogout", false));
        assertNull(LoginManager.getInstance().User);
        assertTrue(gameImageShown());
        assertEquals(Start.server.url + "/game.html", pageUrl());
    }

    @Test
    public void loginDialogLinksShowAgreementPages() throws Exception {
        start("");
        run("js showLogin", "click kkkkt_login_tv_privacy");
        assertEquals("KtAgreementDialog", dialog());
        assertEquals("隐私政策", text("agreetv"));
        assertTrue(dialogUrl(), dialogUrl().startsWith(Start.server.url + "/sdk/privacy?"));
        assertTrue(dialogUrl(), dialogUrl().contains("appId=1860"));
        // The privacy URL carries appId but not appKey, and no RGameLog entry contains the secret
        // string.
        assertFalse(dialogUrl(), dialogUrl().contains("appKey"));
        assertEquals(0, logged("RGameLog", "dw-h5-app-secret"));
        run("click kkkkt_agreement_iv_back", "click kkkkt_login_tv_agreement");
        assertTrue(dialogUrl(), dialogUrl().startsWith(Start.server.url + "/sdk/agreement?"));
        run("click kkkkt_agreement_iv_back");
        // Going back from the agreement page returns to the login dialog.
        assertEquals("DwLoginDialog", dialog());
    }
}
