/*
 * Profile fields of the signed-in user. checkUser reports a missing nickname, and toString lists
 * every field for logging.
 */
package unnamed;

import android.text.TextUtils;

/**
 * The signed-in user's profile; avatar_url is where the avatar image is downloaded, avatar_time
 * when it was last changed.
 */
public class UserInfoResponse {
    public String user_id;
    public String nick_name;
    /**
     * A separate field from nick_name; checkUser looks only at nick_name.
     */
    public String nice_name;
    public int sex;
    public String avatar_url;
    public long avatar_time;

    /**
     * True when the profile still lacks a nickname, so the user must complete it first.
     */
    public boolean checkUser() {
        // True for both a null and an empty nick_name.
        return TextUtils.isEmpty(nick_name);
    }

    @Override
    public String toString() {
        return "UserInfoResponse{user_id='" + user_id + "', nick_name='" + nick_name + "', nice_name='" + nice_name
                + "', sex=" + sex + ", avatar_url='" + avatar_url + "', avatar_time=" + avatar_time + '}';
    }
}
