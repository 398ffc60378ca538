/*
 * Persists UserInfo as Gson JSON in NativeValueStore under a phone number; getStoredUserInfo,
 * getSortedUserInfo and saveUserInfo use the phone currently stored under "user_phone". Reads
 * never return null: missing JSON, user or device list are filled in, and the phone is copied into
 * the user.
 */
package com.solvatix.freeCamera.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvatix.freeCamera.App;
import com.ms.jalvivia_sdk.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.LogUtil;
import unnamed.NativeValueStore;

public class UserInfoStore {
    public static Gson gson = new Gson();

    public static UserInfo getStoredUserInfo() {
        String userPhone = NativeValueStore.getString4(App.instance, "user_phone");
        return getUserInfoByPhone(userPhone);
    }

    public static UserInfo getUserInfoByPhone(String phone){
        String json = NativeValueStore.getString4(App.instance, phone);
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(json)){
            userInfo = gson.fromJson(json, UserInfo.class);
        }
        if (userInfo == null)userInfo = new UserInfo();
        if (userInfo.user == null){
            userInfo.user = new UserInfo.User();
            // A user built here gets sex 2 rather than the class default of -1.
            userInfo.user.sex = 2;
        }
        if (userInfo.device == null)userInfo.device = new ArrayList<>();
        // phone is overwritten from the key on each read, whatever the JSON held.
        userInfo.user.phone = phone;
        return userInfo;
    }
    public static UserInfo getSortedUserInfo() {
        String userPhone = NativeValueStore.getString4(App.instance, "user_phone");
        UserInfo userInfo = getUserInfoByPhone(userPhone);
        Collections.sort(userInfo.device, (o1, o2) -> compareLastTime(o1, o2));
        return userInfo;
    }

    public static int compareLastTime(DeviceInfo o1, DeviceInfo o2) {
        if (o1.getLastTime() == o2.getLastTime())return 0;
        // Later lastTime sorts first: lastTimes 5 and 9 give 1, placing the device with 9 ahead.
        return o1.getLastTime() < o2.getLastTime() ? 1:-1;
    }

    public static void clearUserInfo() {
        // The JSON saved under the phone key is left in place, so a later read for that phone
        // still finds it.
        NativeValueStore.remove(App.instance, "user_phone");
        NativeValueStore.remove(App.instance, "token");
    }

    public static void clearStoredKey(String key) {
        NativeValueStore.remove(App.instance, key);
        // Removes the given key first, then the current phone and token.
        clearUserInfo();
    }

    public static void saveUserInfo(UserInfo userInfo) {
        String userPhone = NativeValueStore.getString4(App.instance, "user_phone");

        UserInfoStore.storeUserInfo(userPhone,userInfo);
    }

    public static void storeUserInfo(String key,UserInfo userInfo) {
        String s = gson.toJson(userInfo);
        LogUtil.v("storeUserInfo","storeUserInfo:"+s);
        NativeValueStore.put(App.instance, key, s);
    }
}
