/*
 * Immutable event carrying the changed profile of the signed-in user to the screens that display
 * it.
 */
package unnamed;

import com.solvatix.freeCamera.utils.UserInfo;

/**
 * Posted when the signed-in user's profile (nickname, sex, avatar) has changed; the home screen
 * and the React Native user module show the new values.
 */
public class UserInfoEvent {
    public final UserInfo.User user;

    public UserInfoEvent(UserInfo.User user) {
        this.user = user;
    }

    public UserInfo.User getUser() {
        return user;
    }
}
