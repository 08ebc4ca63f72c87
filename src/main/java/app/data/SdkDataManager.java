/*
 * Creates one HttpClient and hands that same instance to ApiClient and RoleService, so both post
 * through it.
 */
package app.data;

import app.data.api.ApiClient;
import app.data.api.RoleService;
import app.login.net.HttpClient;

/**
 * The SDK's ways to the server.
 */
public class SdkDataManager {
    public HttpClient httpClient = new HttpClient();
    public ApiClient apiClient = new ApiClient(httpClient);
    public RoleService roleService = new RoleService(httpClient);
}
