/*
 * A mutable holder of String fields that stay null until set. Callers fill it through the setters
 * or directly, and its fields are read as parameters when a request is posted. InstallEventRequest
 * and LoginParams extend it.
 */
package app.data.request;

/**
 * The device and app fields that every request carries; public fields are posted by name.
 */
public class DeviceRequest {
    public String appId;
    public String appKey;
    public String appSecret;
    public String sdkVersion;
    public String gameId;
    /**
     * gameVersion, packageName, extra, macAddress, carrier and ssid have no setter here; they stay
     * null unless a caller assigns the field directly.
     */
    public String gameVersion;
    public String packageName;
    public String extra;
    public String deviceModel;
    public String macAddress;
    public String osVersion;
    public String deviceId;
    public String androidId;
    public String appVersion;
    public String carrier;
    public String screenSize;
    public String ssid;
    public String channel;
    public String channelCode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Writes the appSecret field, so code that reads parameters by field name sees appSecret, not
     * secret.
     */
    public void setSecret(String secret) {
        this.appSecret = secret;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Writes screenSize; there is no resolution field.
     */
    public void setResolution(String resolution) {
        this.screenSize = resolution;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
