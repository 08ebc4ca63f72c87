/*
 * Extends the device request with account fields; only userName has a setter, and the others are
 * assigned directly.
 */
package app.login.model;

import app.data.request.DeviceRequest;

public class LoginParams extends DeviceRequest {
    public String userName;
    public String token;
    public String partnerUid;
    public String partnerUname;

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
