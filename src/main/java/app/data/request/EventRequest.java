/*
 * Holds one tracked event as String fields. The properties map is turned into JSON text as soon as
 * it is set, so later changes to that map are not carried.
 */
package app.data.request;

import java.util.Map;

import org.json.JSONObject;

/**
 * A tracked event; public fields are posted by name, the properties as JSON text.
 */
public class EventRequest {
    public String channelCode;
    public String deviceId;
    public String version;
    public String eventName;
    public String properties;

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setProperties(Map<String, Object> properties) {
        // Example: a map holding level 3 is stored as the text {"level":3}.
        this.properties = new JSONObject(properties).toString();
    }
}
