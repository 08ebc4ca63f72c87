/*
 * Bootstraps the SDK when the host application starts. attach reads two asset configuration files
 * and passes them to SdkConfigManager, then instantiates each configured plugin class by
 * reflection. It then forwards onCreate to every plugin that implements IApplication. The shared
 * SdkUtils.attached flag makes attach run once per process, whether it is reached through this
 * class's onCreate or called directly by another Application. Plugin ids and class names are kept
 * as parallel lists, pruned to the entries that were instantiated.
 */
package com.mellarel.sdk;

import common.util.SdkUtils;
import app.plugin.PluginManager;
import app.config.SdkConfigManager;
import app.device.AssetConfigReader;

import android.app.Application;
import android.content.Context;

import com.mellarel.sdk.base.IApplication;
import com.mellarel.sdk.base.IPlugin;
import com.mellarel.sdk.base.RGameLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MellaRelSDKApplication extends Application {

    /**
     * Callable statically so a host using its own Application subclass can start the SDK; the flag
     * is set before any work, so a failed read is not retried on a second call.
     */
    public static void attach(Application application) {
        RGameLog.i("MellaRelSDKApplication attach");

        if (SdkUtils.attached) {
            return;
        }
        SdkUtils.attached = true;

        JSONObject sdkConfigJson = AssetConfigReader.readJson(application, "MellaRelSDKConfig.txt");
        JSONObject advConfigJson = AssetConfigReader.readJson(application, "adv_cfg.properties");

        // If either file is missing, config is not initialized and no plugins are created, yet the
        // IApplication dispatch below still runs on whatever plugin list is already present.
        if (sdkConfigJson == null || advConfigJson == null) {
            RGameLog.e("read file failed:MellaRelSDKConfig.txt");
            RGameLog.e("read file advproperties failed. adv_cfg.properties");
        } else {
            SdkConfigManager.getInstance().initConfig(application, sdkConfigJson, advConfigJson, false);
            // 反射创建插件
            PluginManager sdkConfig = SdkConfigManager.getInstance().sdkConfig;
            List<String> pluginIds = sdkConfig.getPluginIds();
            List<String> pluginClasses = sdkConfig.getPluginClasses();

            List<String> validPluginIds = new ArrayList<>();
            List<String> validPluginClass = new ArrayList<>();

            // pluginIds and pluginClasses are read by the same index i, so the class list must be
            // at least as long as the id list.
            if (pluginIds != null && pluginIds.size() != 0) {
                List<IPlugin> plugins = sdkConfig.plugins;
                if (plugins == null) {
                    plugins = new ArrayList<>();
                }
                for (int i = 0; i < pluginIds.size(); ++i) {
                    // 获取插件
                    Class pluginClass;
                    Object instance = null;
                    // A missing class or one without a public no-argument constructor is logged
                    // and skipped, leaving instance null.
                    try {
                        pluginClass = Class.forName(pluginClasses.get(i));
                        if (pluginClass != null) {
                            instance = pluginClass.newInstance();
                        }
                    } catch (Exception e) {
                        RGameLog.e(e.getMessage() + " class not found.");
                    }
                    IPlugin iPlugin = (IPlugin) instance;
                    // Only entries whose instance was created are recorded, so the pruned id and
                    // class lists stay aligned with the plugins list.
                    if (iPlugin != null) {
                        plugins.add(iPlugin);
                        validPluginIds.add(pluginIds.get(i));
                        validPluginClass.add(pluginClasses.get(i));
                    }
                }

                // The pruned lists replace the configured ones before reload and save run, so both
                // work on the surviving plugins only.
                sdkConfig.plugins = plugins;
                sdkConfig.setPluginIds(validPluginIds);
                sdkConfig.setPluginClasses(validPluginClass);
                sdkConfig.reload();
                sdkConfig.save();
            }
        }

        // Plugins are notified in list order, which follows the order of the configured ids.
        List<IPlugin> plugins = SdkConfigManager.getInstance().sdkConfig.plugins;
        if (plugins != null) {
            for (int i = 0; i < plugins.size(); i++) {
                IPlugin plugin = plugins.get(i);
                if (plugin instanceof IApplication) {
                    ((IApplication) plugin).onCreate(application);
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * attach must run after super.onCreate so the Application context is fully set up before
     * assets are read.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        RGameLog.d("MellaRelSDKApplication onCreate");
        attach(this);
    }

}
