package com.mellarel.sdk.base.model;

import org.json.JSONObject;

/**
 * The init answer of the server: the game page and its loading picture.
 */
public class RCInitData {
    private final String h5_url;
    private final String load_pic_url;

    public RCInitData(JSONObject data) {
        h5_url = data.optString("h5_url");
        load_pic_url = data.optString("load_pic_url");
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getLoad_pic_url() {
        return load_pic_url;
    }
}
