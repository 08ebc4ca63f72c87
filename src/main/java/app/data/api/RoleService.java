/*
 * Sends a role report to /role/submit under ApiConfig.baseUrl through the HttpClient it is given,
 * and hands the answer to the listener through an HttpCallback.
 */
package app.data.api;

import common.util.SdkUtils;
import app.login.net.ApiConfig;
import app.login.net.HttpCallback;
import app.login.net.HttpClient;

import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import java.util.Map;

public class RoleService {
    private final HttpClient httpClient;

    public RoleService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Posts every field of the role with the common params.
     */
    public void submitRole(RCRoleInfo roleInfo, INetworkListenerV2 listener) {
        // The common device params are built first, and the role's fields are added to that same
        // map.
        Map<String, Object> params = SdkUtils.fillParams(roleInfo, httpClient.getCommonParams());
        httpClient.post(SdkUtils.joinUrl(ApiConfig.baseUrl, "/role/submit"), params, new HttpCallback(listener));
    }
}
