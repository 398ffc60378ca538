package com.solvatix.freeCamera.jalviViaBean;

/**
 * Payload of a successful sign-in: the access token and the user's id.
 */
public class XMLoginBean {
    private String access_token;
    private String user_id;

    public String getAccessToken() {
        return access_token;
    }

    public String getUser_id() {
        return user_id;
    }

    @Override
    public String toString() {
        return "XMLoginBean{user_id='" + user_id + "'}";
    }
}
