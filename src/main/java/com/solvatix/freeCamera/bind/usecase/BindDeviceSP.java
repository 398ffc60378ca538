/*
 * Saves and reads per-device bind data through NativeValueStore with the application context,
 * keying each entry by the serial number plus a suffix. The Wi-Fi/BLE message object is stored as
 * Gson JSON, the password and name as plain strings, and the BLE-bound flag as a boolean under the
 * bare serial.
 */
package com.solvatix.freeCamera.bind.usecase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvatix.freeCamera.App;
import unnamed.NativeValueStore;

import java.lang.reflect.Type;

/**
 * Description: SP 存取绑定需要的数据
 */
public class BindDeviceSP {
    /**
     * One Gson instance shared by the static put and get methods for the message object.
     */
    private static Gson gson = new Gson();


    /**
     * 设备密码,SSID
     *
     * @param sn
     * @param otaMasscge
     */
    public static void putBindWifiBleMassage(String sn, BindWifiBleMassage otaMasscge) {
        String otaMessageGson = gson.toJson(otaMasscge);
        // Key example: serial "A1" gives "A1BindWifiBleMassage", with no separator, unlike the
        // "_password" and "_name" keys.
        NativeValueStore.put(App.mApp, sn + "BindWifiBleMassage", otaMessageGson);
    }

    public static BindWifiBleMassage getBindWifiBleMassage(String sn) {
        String messageGson = (String) NativeValueStore.get(App.mApp, sn + "BindWifiBleMassage");
        BindWifiBleMassage login = null;
        // TextUtils.isEmpty is true for both null and "", so a missing or empty entry returns null
        // without parsing.
        if (!TextUtils.isEmpty(messageGson)) {
            // The class is not generic, so this TypeToken resolves to the same type as
            // BindWifiBleMassage.class.
            Type type = new TypeToken<BindWifiBleMassage>() {
            }.getType();
            login = gson.fromJson(messageGson, type);
        }
        return login;
    }

    /**
     * 设备密码
     *
     * @param sn
     * @param password
     */
    public static void putWifiPassword(String sn, String password) {
        NativeValueStore.put(App.mApp, sn + "_password", password);
    }

    public static String getWifiPassword(String sn) {
        return (String) NativeValueStore.get(App.mApp, sn + "_password");
    }

    /**
     * 设备名称
     *
     * @param sn
     * @param name
     */
    public static void putDeviceName(String sn, String name) {
        NativeValueStore.put(App.mApp, sn + "_name", name);
    }

    public static String getDeviceName(String sn) {
        return (String) NativeValueStore.get(App.mApp, sn + "_name");
    }

    /**
     * 标记蓝牙已经绑定过
     *
     * @param sn
     */
    public static void putBleBind(String sn) {
        // The key is the serial alone, so removeBleBind deletes only this flag and leaves the
        // suffixed entries for that serial.
        NativeValueStore.put(App.mApp, sn, true);
    }

    public static void removeBleBind(String sn) {
        NativeValueStore.remove(App.mApp, sn);
    }

    public static boolean getBleBind(String sn) {
        // Defaults to false when no flag is stored; the cast unboxes the stored Boolean.
        return (boolean) NativeValueStore.get(App.mApp, sn, false);
    }


}
