/*
 * Holds a bind token and a URL; only the token has a getter, and toString prints both fields.
 */
package unnamed;

public class BindToken {

    private String bind_token;

    private String url;

    public String getBindToken() {
        return this.bind_token;
    }

    @Override
    public String toString() {
        return "Token{bind_token='" + bind_token + "', url='" + url + "'}";
    }
}
