/*
 * Holds the SDK's settings as public fields that other code reads and writes directly. The three
 * setters and getSdkVersion are its only methods, and nothing here checks or defaults a value, so
 * an unset String stays null and an unset flag stays false.
 */
package app.config;

import java.util.Map;

/**
 * The SDK's settings: read from the config assets by SdkConfigManager.initConfig, and the app's
 * ids, package and channel added by RCSDK's init.
 */
public class SdkBaseInfo {
    public String gameId;
    public String subGameId;
    public String channelId;
    public String advId;
    public String pkgId;
    public boolean sandbox;
    public String sdkVersion;
    public String sdkDefault;
    public String defaultPackageName;
    public String packageChannel;
    public String packagePluginName;
    public String supportPackageName;
    public String loginSupport;
    public String paySupport;
    public String analyticSupport;
    public Map<String, Object> props;
    public boolean logout;
    public String subject;
    public boolean pluginInitNotify;

    /**
     * appId through extra have no setters, so callers assign these fields directly.
     */
    public String appId;
    public String appKey;
    public String appSecret;
    public String gameVersion;
    public String packageName;
    public String channelCode;
    public String extra;

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPluginInitNotify(boolean pluginInitNotify) {
        this.pluginInitNotify = pluginInitNotify;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
