/*
 * Immutable account record built once from the login answer; its three values never change after
 * construction.
 */
package com.mellarel.sdk.base.model;

/**
 * The logged-in user as the server answered it.
 */
public class RCUserInfo {
    private final String uid;
    private final String username;
    private final String token;

    public RCUserInfo(String uid, String username, String token) {
        this.uid = uid;
        this.username = username;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    /**
     * Leaves the token out, so logging this object prints only uid and username.
     */
    @Override
    public String toString() {
        return "RCUserInfo{uid=" + uid + ", username=" + username + "}";
    }
}
