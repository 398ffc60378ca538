/*
 * Holds a bind token and a URL as private fields behind getters and setters.
 */
package com.solvatix.freeCamera.jalviViaBean;

public class XMBindTokenBean {
    private String bind_token;
    private String url;

    /**
     * The accessor names use camel case, while the field keeps its snake_case name bind_token.
     */
    public String getBindToken() {
        return bind_token;
    }

    public String getUrl() {
        return url;
    }

    public void setBindToken(String bindToken) {
        this.bind_token = bindToken;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Token{" +
            "bind_token='" + bind_token + '\'' +
            ", url='" + url + '\'' +
            '}';
    }
}
