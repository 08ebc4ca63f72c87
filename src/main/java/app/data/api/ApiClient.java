/*
 * Maps each server call to a path under ApiConfig.baseUrl and posts a parameter map through the
 * shared HttpClient. The listener is wrapped in an HttpCallback, so the answer arrives as
 * onFinished or onError. init, uploadInstallEvent and event build their map from the request
 * object. orderState starts from the common device params, and createOrder posts the caller's map
 * as given.
 */
package app.data.api;

import common.util.SdkUtils;
import app.data.request.DeviceRequest;
import app.data.request.EventRequest;
import app.data.request.InstallEventRequest;
import app.login.net.ApiConfig;
import app.login.net.HttpCallback;
import app.login.net.HttpClient;

import com.mellarel.sdk.external.api.INetworkListenerV2;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's server calls: init, install event, events, orders and their state.
 */
public class ApiClient {
    private final HttpClient httpClient;

    public ApiClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void init(DeviceRequest request, INetworkListenerV2 listener) {
        post("/sdk/init", SdkUtils.fillParams(request, new HashMap<String, Object>()), listener);
    }

    public void uploadInstallEvent(InstallEventRequest request, INetworkListenerV2 listener) {
        post("/sdk/install", SdkUtils.fillParams(request, new HashMap<String, Object>()), listener);
    }

    public void event(EventRequest request, INetworkListenerV2 listener) {
        post("/sdk/event", SdkUtils.fillParams(request, new HashMap<String, Object>()), listener);
    }

    public void createOrder(Map<String, Object> params, INetworkListenerV2 listener) {
        post("/order/create", params, listener);
    }

    public void orderState(String orderId, INetworkListenerV2 listener) {
        // getCommonParams builds its map on each call, so adding order_id here changes no map held
        // elsewhere.
        Map<String, Object> params = httpClient.getCommonParams();
        params.put("order_id", orderId);
        post("/order/state", params, listener);
    }

    private void post(String path, Map<String, Object> params, INetworkListenerV2 listener) {
        // ApiConfig.baseUrl is read on every post rather than captured, so a later change to it
        // affects later calls.
        httpClient.post(SdkUtils.joinUrl(ApiConfig.baseUrl, path), params, new HttpCallback(listener));
    }
}
