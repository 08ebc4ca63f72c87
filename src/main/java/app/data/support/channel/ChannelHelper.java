package app.data.support.channel;

import app.config.SdkBaseInfo;
import app.config.SdkConfigManager;
import app.device.DeviceInfo;

import android.content.Context;
import android.text.TextUtils;

public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    /**
     * The manifest's RC_CHANNEL_ID as text, "" when it is 0 or missing.
     */
    public String getChannelCode(Context context) {
        int channelId = DeviceInfo.getMetaInt(context, "RC_CHANNEL_ID");
        return channelId == 0 ? "" : String.valueOf(channelId);
    }

    /**
     * The config's packageChannel, "RC" when it has none.
     */
    public String getDefaultChannel(Context context) {
        SdkBaseInfo config = SdkConfigManager.getInstance().config;
        return config == null || TextUtils.isEmpty(config.packageChannel) ? "RC" : config.packageChannel;
    }
}
