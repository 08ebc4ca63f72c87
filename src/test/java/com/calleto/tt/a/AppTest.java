/*
 * Base for the app tests: launch keeps the controller and activity from Start.launch, run performs
 * each text step through Start.step and waits with Start.settle, and the query helpers read
 * dialogs, views, shadows, logs and the server's recorded requests.
 */
package com.calleto.tt.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as Start does: steps on MainActivity with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected Activity activity;

    protected void launch(String plugin) throws Exception {
        controller = Start.launch(plugin);
        activity = controller.get();
    }

    /**
     * Launches and agrees to the consent dialog.
     */
    protected void start(String plugin) throws Exception {
        launch(plugin);
        run("click kkkkt_person_btn_agree");
    }

    protected void run(String... steps) throws Exception {
        for (String step : steps) {
            Start.step(activity, step);
            Start.settle();
        }
    }

    protected void login(String name, String password) throws Exception {
        // One login attempt as a user would make it: open the dialog through the page's showLogin
        // call, type both fields, then tap login.
        run("js showLogin", "type kkkkt_login_et_account " + name, "type kkkkt_login_et_password " + password,
                "click kkkkt_login_btn_login");
    }

    protected String dialog() {
        DialogFragment dialog = Start.openDialog(activity);
        // null means no dialog is open; otherwise the result is the class's simple name, such as
        // "DwLoginDialog".
        return dialog == null ? null : dialog.getClass().getSimpleName();
    }

    protected String text(String id) {
        return ((TextView) Start.find(activity, id)).getText().toString();
    }

    protected String pageUrl() {
        // Robolectric's shadow records the last URL loaded into the game view, and gives null if
        // none was loaded.
        return shadowOf(Start.gameView(activity)).getLastLoadedUrl();
    }

    protected String dialogUrl() {
        return shadowOf((android.webkit.WebView) Start.find(activity, "kkkkt_agreement_webview")).getLastLoadedUrl();
    }

    protected String script() {
        return shadowOf(Start.gameView(activity)).getLastEvaluatedJavascript();
    }

    protected boolean gameImageShown() {
        return Start.find(activity, "game_iv").getVisibility() == View.VISIBLE;
    }

    protected int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts entries whose message contains the text, so an entry that matches twice still
            // counts once.
            if (item.msg.contains(text)) count++;
        }
        return count;
    }

    protected int requests(String prefix) {
        int count = 0;
        for (String request : Start.server.requests) {
            // Requests are recorded as method and path, so a prefix such as "POST /sdk/install"
            // counts every install post.
            if (request.startsWith(prefix)) count++;
        }
        return count;
    }
}
