/*
 * Account-call payload with the access token and user id. toString shows the token only as *** (or
 * null), so logging the result never prints the token.
 */
package unnamed;

/**
 * Result of the account calls (sign-up, sign-in, password reset): the access token once signed in.
 */
public class StatusResult {
    private String access_token;
    private String user_id;

    public String getAccessToken() {
        return access_token;
    }

    public String getUserId() {
        return user_id;
    }

    @Override
    public String toString() {
        return "StatusResult{user_id='" + user_id + "', access_token=" + (access_token == null ? "null" : "***") + '}';
    }
}
