/*
 * Holds one account's profile and its device list, serialized with Gson by UserInfoStore, and
 * looks devices up by serial number. Both lookups walk the list in order and stop at the first
 * match.
 */
package com.solvatix.freeCamera.utils;

import android.text.TextUtils;

import com.ms.jalvivia_sdk.DeviceInfo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class UserInfo implements Serializable {
    public User user;
    public List<DeviceInfo> device;

    /**
     * Returns the position of the first device whose serial equals sn; with no match the loop runs
     * out and the result is device.size(), e.g. 3 for a three-device list, not -1.
     */
    public int getDeviceIndex(String sn) {
        int index = 0;
        Iterator<DeviceInfo> iterator = device.iterator();
        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = iterator.next();
            if(TextUtils.equals(deviceInfo.getDeviceSn(), sn)){
                break;
            }
            index++;
        }
        return index;
    }
    /**
     * Falls back to the first device when no serial matches, so a non-null result does not mean sn
     * was found; null comes back only for an empty list.
     */
    public DeviceInfo getDeviceInfo(String sn) {
        DeviceInfo currentDeviceInfo = null;
        Iterator<DeviceInfo> iterator = device.iterator();
        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = iterator.next();
            if(TextUtils.equals(deviceInfo.getDeviceSn(), sn)){
                currentDeviceInfo = deviceInfo;
                break;
            }
        }
        if (currentDeviceInfo == null && device != null && device.size() > 0){
            currentDeviceInfo = device.get(0);
        }
        return currentDeviceInfo;
    }


    @Override
    public String toString() {
        return "UserInfo{" +
                "user=" + user.toString() +
                '}';
    }

    public static class User implements Serializable {
        /**
         * -1 is the field default, while UserInfoStore sets 2 for a user it creates from scratch.
         */
        public int sex = -1;
        public String nickName;
        public String niceName;
        public String headIcon;
        public String phone;
        public String avatarPath;
        /**
         * refreshAvatar compares this with the time it is given and refetches the avatar URL when
         * they differ.
         */
        public long avatarTime;
        /**
         * Returns true when nickName is null or empty (a user whose profile was never loaded
         * counts as incomplete).
         */
        public boolean checkUser() {
            return TextUtils.isEmpty(nickName);
        }
        /**
         * Falls back to niceName when nickName is null or empty.
         */
        public String getNickName() {
            return TextUtils.isEmpty(nickName) ? niceName : nickName;
        }

        @Override
        public String toString() {
            return "User{" +
                    ", nickName='" + nickName + '\'' +
                    ", niceName='" + niceName + '\'' +
                    ", headIcon='" + headIcon + '\'' +
                    ", phone='" + phone + '\'' +
                    ", avatarPath='" + avatarPath + '\'' +
                    ", avatarTime='" + avatarTime + '\'' +
                    ", sex=" + sex +
                    '}';
        }
    }
}
