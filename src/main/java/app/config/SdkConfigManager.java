/*
 * Builds one shared SdkBaseInfo and PluginManager per process from manifest metadata and two JSON
 * objects. initConfig reads the game and channel ids from the manifest, copies options from
 * sdkInfoJson, and sets the static ApiConfig endpoint from the subject. It then turns sdkDefault
 * into a class name and copies every JSON key into props. Unless isOnlyInit is set, it finally
 * registers plugins through addPlugins for the login, pay and analytic lists, in that order.
 */
package app.config;

import common.util.SdkUtils;
import app.plugin.PluginManager;
import app.login.net.ApiConfig;
import app.device.AppInfo;
import app.device.DeviceInfo;
import app.device.ParamUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellarel.sdk.base.RGameLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk配置管理
 */
public class SdkConfigManager {
    /**
     * Doubles as the initialized flag: once non-null, initConfig returns at once.
     */
    public SdkBaseInfo config;
    public PluginManager sdkConfig;
    public static SdkConfigManager instance;



    /**
     * Lazily created singleton; synchronized so two threads calling it first cannot each create an
     * instance.
     */
    public static synchronized SdkConfigManager getInstance() {
        if (instance == null) {
            instance = new SdkConfigManager();
        }
        return instance;
    }

    /**
     * Runs only once per instance. A later call is ignored even with different JSON, so if the
     * first call passed isOnlyInit true, plugins are never registered through this method.
     */
    public void initConfig(Context context, JSONObject sdkInfoJson, JSONObject adJson,boolean isOnlyInit) {
        if (config != null) {
            return;
        }
        config = new SdkBaseInfo();
        sdkConfig = new PluginManager();
        Integer gameId = DeviceInfo.getMetaInt(context, "RC_GAME_ID");
        config.gameId = ParamUtils.intToString(gameId);
        Integer subGameId = DeviceInfo.getMetaInt(context, "RC_SUB_GAME_ID");
        // channelId 从AndroidManifest中取
        Integer channelId = DeviceInfo.getMetaInt(context, "RC_CHANNEL_ID");

        config.advId=SdkUtils.getJsonString(adJson,"adv_id");
        config.pkgId=SdkUtils.getJsonString(adJson,"pkg_id");
        Log.d("aaaa", "initConfig: adv:proid="+SdkUtils.getJsonString(adJson,"adv_id"));
        Log.d("aaaa", "initConfig: adv:proid="+SdkUtils.getJsonString(adJson,"pkg_id"));
        Log.d("aaaa", "setRCSDKBaseInfo: "+config.advId);
        config.subGameId = ParamUtils.intToString(subGameId);
        config.channelId = ParamUtils.intToString(channelId);
        boolean isSdkSandBox = DeviceInfo.getMetaBoolean(context, "IS_SANDBOX");
        boolean isSdkSandBoxConfig = SdkUtils.getJsonBoolean(sdkInfoJson, "sdkSandBox");
        // Sandbox is on if either the manifest flag or the JSON flag is set.
        config.sandbox = isSdkSandBox | isSdkSandBoxConfig;
        config.sdkVersion = "1.0.0";
        String sdkDefault = SdkUtils.getJsonString(sdkInfoJson, "sdkDefault");
        config.sdkDefault = sdkDefault;
        boolean isLogout = SdkUtils.getJsonBoolean(sdkInfoJson, "sdkLogout");
        config.setLogout(isLogout);

        String subject = SdkUtils.getJsonString(sdkInfoJson, "sdkSubject");
        config.setSubject(subject);
        // Only "DW" and "KT" change the endpoint, and "KT" maps to subject code "KU". Any other
        // subject leaves ApiConfig's static values as they were.
        if (subject.equals("DW")) {
            ApiConfig.baseUrl = "https://api-one.example";
            ApiConfig.subjectCode = "DW";
        } else if (subject.equals("KT")) {
            ApiConfig.baseUrl = "https://api-two.example";
            ApiConfig.subjectCode = "KU";
        }

        boolean pluginInitNotify = SdkUtils.getJsonBoolean(sdkInfoJson, "sdkPluginInitNotify");
        this.config.setPluginInitNotify(pluginInitNotify);
        // Debug logging is also switched on by sdkLogout, not just by the sandbox flags.
        RGameLog.setDebugMode(isSdkSandBox|isSdkSandBoxConfig|isLogout);


        String pkgName = SdkUtils.getJsonString(sdkInfoJson, "sdkDefaultPackageName");
        config.defaultPackageName = pkgName;
        String packageChannel = SdkUtils.getJsonString(sdkInfoJson, "packageChannel");
        config.packageChannel = packageChannel;
        // A missing or empty packageChannel falls back to "RC".
        if(TextUtils.isEmpty(packageChannel)){
            config.packageChannel="RC";
        }
        RGameLog.i("PackageChannel:"+config.packageChannel);
        String pkgPluginName = SdkUtils.getJsonString(sdkInfoJson, "packagePluginName");
        config.packagePluginName=pkgPluginName;
        String pkgSupportName = SdkUtils.getJsonString(sdkInfoJson, "sdkSupportPackageName");
        config.supportPackageName = pkgSupportName;
        String loginSupport = SdkUtils.getJsonString(sdkInfoJson, "sdkLoginSupport");
        config.loginSupport = loginSupport;
        String paySupport = SdkUtils.getJsonString(sdkInfoJson, "sdkPaySupport");
        config.paySupport=paySupport;
        String analyticSupport = SdkUtils.getJsonString(sdkInfoJson, "sdkAnalyticSupport");
        config.analyticSupport = analyticSupport;

        // sdkDefault changes here from a short id into a class name. For example,
        // defaultPackageName "a.b" gives "a.b." + capitalize(sdkDefault) + "SDK". isSubjectLogin
        // later searches this string for packagePluginName.
        String shortName = AppInfo.capitalize(config.sdkDefault);
        String sdkShortName = shortName+"SDK";
        config.sdkDefault = config.defaultPackageName+"."+sdkShortName;
       
        Map<String, Object> props = new HashMap<>();

        // Copies every top-level key of sdkInfoJson into props. A key whose read throws keeps the
        // placeholder 0.
        Iterator<String> iterator = sdkInfoJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = 0;
            if (SdkUtils.hasKey(sdkInfoJson, key)) {
                try {
                    value = sdkInfoJson.get(key);
                } catch (JSONException e) {
                    // ignore
                }
            }
            props.put(key, value);
        }
        config.props = props;
        // Returning here leaves sdkConfig's name and class lists unset.
        if (isOnlyInit) {
            return;
        }
        pkgSupportName = config.supportPackageName;
        loginSupport = config.loginSupport;
        paySupport = config.paySupport;
        analyticSupport = config.analyticSupport;
        // Only the pay list passes true, so only pay ids also go into pluginNames. An id listed
        // under several kinds still gets a single class entry.
        addPlugins(sdkConfig, pkgSupportName, loginSupport, false);
        addPlugins(sdkConfig, pkgSupportName, paySupport, true);
        addPlugins(sdkConfig, pkgSupportName, analyticSupport, false);
    }

    /**
     * Each new id is appended to sdkNames, and its class name pkgSupportName + "." +
     * capitalize(id) + "Plugin" goes into sdkClasses at the same index, so the two lists stay
     * parallel. For example, "qq,wx" with package "p" adds two ids and two classes.
     */
    public final void addPlugins(PluginManager sdkConfig, String pkgSupportName, String supportList, boolean isAddPlugins) {
        if (TextUtils.isEmpty(supportList)) {
            return;
        }
        List<String> plugins = sdkConfig.pluginNames;
        // pluginNames is created and assigned only when isAddPlugins is true; otherwise it is left
        // as it was, possibly null.
        if (isAddPlugins && plugins == null) {
            plugins = new ArrayList<>();
        }
        List<String> sdks = sdkConfig.sdkNames;
        if (sdks == null) {
            sdks = new ArrayList<>();
        }
        List<String> classes = sdkConfig.sdkClasses;
        if (classes == null) {
            classes = new ArrayList<>();
        }
        // Splits on commas without trimming, so spaces around an id become part of it.
        String[] supportIds = supportList.split(",");
        for (int i = 0; i < supportIds.length; i++) {
            String s = supportIds[i];
            String shortName = AppInfo.capitalize(s);
            String pluginShortName = shortName + "Plugin";
            if (!sdks.contains(s)) {
                String pluginCls = pkgSupportName + "." + pluginShortName;
                sdks.add(s);
                classes.add(pluginCls);
            }
            // This runs outside the duplicate check, so an id repeated in the pay list appears
            // twice in pluginNames.
            if (isAddPlugins) {
                plugins.add(pluginShortName);
            }
        }
        if (isAddPlugins) {
            sdkConfig.pluginNames = plugins;
        }
        sdkConfig.sdkNames = sdks;
        sdkConfig.sdkClasses = classes;

    }
}
