package app.data.request;

/**
 * The install event: the device request of the app's first start.
 */
public class InstallEventRequest extends DeviceRequest {
}
