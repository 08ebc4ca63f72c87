package com.calleto.tt.a;

import static org.robolectric.Shadows.shadowOf;

import app.config.SdkConfigManager;
import app.login.account.manager.LoginManager;
import app.login.net.ApiConfig;
import common.util.SdkUtils;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.MellaRelSDKApplication;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.server.SdkServer;
import com.tencent.smtt.sdk.WebView;
import com.xsyq.zhsg.dw.tt.a.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app: the SDK server stand-in on 127.0.0.1, MainActivity with the manifest's
 * Application, and after the launch and each line of the steps file (-Dsteps=FILE) a printout of
 * the screen. -Dplugin=ID logs in through the channel plugin registered under ID.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static SdkServer server;
    private static int printedRequests;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = launch(System.getProperty("plugin", "")).get();
        print(activity);
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? java.util.Collections.<String>emptyList() : Files.readAllLines(Paths.get(steps));
        for (String line : lines) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line.trim());
            step(activity, line.trim());
            settle();
            print(activity);
        }
    }

    /**
     * Attaches the SDK anew, starts the stand-in server, points ApiConfig at it and launches
     * MainActivity; a plugin id other than "" replaces the config's packagePluginName.
     */
    public static ActivityController<MainActivity> launch(String plugin) throws Exception {
        SdkUtils.attached = false;
        SdkConfigManager.instance = null;
        RCSDK.instance = null;
        MellaRelSDK.instance = null;
        LoginManager.instance = null;
        MellaRelSDKApplication.attach(RuntimeEnvironment.getApplication());
        if (!plugin.isEmpty()) SdkConfigManager.getInstance().config.packagePluginName = plugin;
        if (server != null) server.stop();
        server = new SdkServer();
        printedRequests = 0;
        ApiConfig.baseUrl = server.url;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper until no request is out and it has stayed idle a while, so server
     * answers have arrived.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0; quiet < 6; ) {
            looper.idle();
            Thread.sleep(50);
            quiet = looper.isIdle() && !requestOut() ? quiet + 1 : 0;
        }
    }

    private static boolean requestOut() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("app.login.net.HttpClient")) return true;
            }
        }
        return false;
    }

    public static void step(Activity activity, String line) throws Exception {
        String[] words = line.split(" ", 3);
        if (words[0].equals("js")) {
            Object bridge = shadowOf(gameView(activity)).getJavascriptInterface("kt_android");
            if (words.length == 2) {
                bridge.getClass().getMethod(words[1]).invoke(bridge);
            } else {
                bridge.getClass().getMethod(words[1], String.class).invoke(bridge, words[2]);
            }
        } else if (words[0].equals("type")) {
            ((TextView) find(activity, words[1])).setText(words.length > 2 ? words[2] : "");
        } else if (words[0].equals("click")) {
            find(activity, words[1]).performClick();
        } else if (words[0].equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /**
     * The top dialog that shows, null when none.
     */
    public static DialogFragment openDialog(Activity activity) {
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        DialogFragment dialog = openDialog(activity);
        View view = dialog == null ? null : dialog.getView().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    public static android.webkit.WebView gameView(Activity activity) {
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.kkkkt_wv_game)).getView();
    }

    public static void print(Activity activity) {
        DialogFragment dialog = openDialog(activity);
        System.out.println("== screen");
        if (dialog != null) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            printViews(dialog.getView());
        }
        if (RCSDK.getInstance().loadingDialog != null) System.out.println("loading dialog shows");
        System.out.println("game url: " + shadowOf(gameView(activity)).getLastLoadedUrl());
        System.out.println("game script: " + shadowOf(gameView(activity)).getLastEvaluatedJavascript());
        System.out.println("game_iv: " + (activity.findViewById(R.id.game_iv).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("finishing: " + activity.isFinishing());
        for (; printedRequests < server.requests.size(); printedRequests++) {
            System.out.println("server got: " + server.requests.get(printedRequests));
        }
    }

    private static void printViews(View view) {
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + text.getText() + (text.getHint() == null ? "" : " (hint " + text.getHint() + ")"));
        } else if (view instanceof android.webkit.WebView) {
            System.out.println("  WebView " + id + ": " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println("  ImageView " + id);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
