/*
 * Each method passes its arguments straight to the matching UserInfoStore method and returns its
 * result, adding nothing.
 */
package com.solvatix.freeCamera.utils;

/**
 * The older screens' names for {@link UserInfoStore}: the signed-in user's stored info, its
 * device list sorted by last use, and saving it.
 */
public class UserInfoSP {

    public static UserInfo getUserInfo() {
        return UserInfoStore.getStoredUserInfo();
    }

    public static UserInfo getUserInfoSort() {
        return UserInfoStore.getSortedUserInfo();
    }

    public static void storeUserInfo(UserInfo userInfo) {
        UserInfoStore.saveUserInfo(userInfo);
    }

    public static void storeUserInfo(String key, UserInfo userInfo) {
        // Works like the method above, but passes a caller-chosen key through as well.
        UserInfoStore.storeUserInfo(key, userInfo);
    }
}
