package app.plugin;

import app.config.SdkConfigManager;

import com.mellarel.sdk.base.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins named by the config. sdkNames (the plugin ids) and sdkClasses are parallel lists;
 * after reload, pluginInstances is read at an id's index.
 */
public class PluginManager {
    public List<String> pluginNames;
    public List<String> sdkNames;
    public List<String> sdkClasses;
    public List<IPlugin> plugins;
    public List<IPlugin> pluginInstances = new ArrayList<>();

    public List<String> getPluginIds() {
        return sdkNames;
    }

    public void setPluginIds(List<String> pluginIds) {
        this.sdkNames = pluginIds;
    }

    public List<String> getPluginClasses() {
        return sdkClasses;
    }

    public void setPluginClasses(List<String> pluginClasses) {
        this.sdkClasses = pluginClasses;
    }

    /**
     * The index of the id among the plugin ids, -1 when absent.
     */
    public int getPluginIndex(String name) {
        return sdkNames == null ? -1 : sdkNames.indexOf(name);
    }

    public void reload() {
        pluginInstances = plugins == null ? new ArrayList<IPlugin>() : new ArrayList<>(plugins);
    }

    /**
     * Keeps this as the config that RCSDK.getSdkConfig() reads.
     */
    public void save() {
        SdkConfigManager.getInstance().sdkConfig = this;
    }
}
