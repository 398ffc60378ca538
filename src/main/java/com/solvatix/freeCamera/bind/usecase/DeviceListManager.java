/*
 * Keeps the stored user's local device list in step with AP binding and with the server's device
 * list. updateApDevice and updateDeviceFromAp write AP-bound devices from ApWifiBinder or from an
 * APDeviceInfo. addEwifiDevices and mergeDeviceList rebuild the list from server items and carry
 * over local last time and status. Local CONN_STATUS_AP devices survive a merge when the server
 * does not list them, while other local devices the server lacks are dropped. indexOfDeviceSn and
 * findDeviceBySn are the serial lookups these methods share.
 */
package com.solvatix.freeCamera.bind.usecase;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.ms.jalvivia_sdk.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceListResponse;
import unnamed.LogUtil;
import unnamed.NativeValueStore;

public class DeviceListManager {

    public DeviceListManager() {
    }

    public static DeviceListManager newInstance() {
        return new DeviceListManager();
    }

    // ==========================
    // 业务 1：本地添加 AP 临时设备（不联网）
    // ==========================
    public void updateApDevice(String newDeviceSn, String deviceName) {
        // Every stored device is deselected and any earlier record with this serial is replaced.
        // An old record whose status was not CONN_STATUS_AP, such as CONN_STATUS_WIFI, yields
        // CONN_STATUS_AP_WIFI; a new or AP-only device yields CONN_STATUS_AP.
        UserInfo userInfo = UserInfoStore.getStoredUserInfo();
        DeviceInfo exist = findDeviceBySn(userInfo.device, newDeviceSn);
        boolean wifiConnectAp = false;
        for (DeviceInfo d : userInfo.device) {
            d.setSelect(false);
        }
        if (exist != null) {
            wifiConnectAp = (exist.getConnStatus() != DeviceInfo.CONN_STATUS_AP);
            userInfo.device.remove(exist);
        }

        // Identity comes from ApWifiBinder's current parse, so its deviceInfo must be set; the new
        // record is appended last and is selected.
        DeviceInfo device = ApWifiBinder.getInstance().buildDeviceInfo();

        if (device == null) return;
        device.setDeviceName(deviceName);

        if (wifiConnectAp) {
            device.setConnStatus(DeviceInfo.CONN_STATUS_AP_WIFI);
        } else {
            device.setConnStatus(DeviceInfo.CONN_STATUS_AP);
        }
        device.setAp(true);

        userInfo.device.add(device);
        UserInfoStore.saveUserInfo(userInfo);
    }

    // ==========================
    // 业务 2：获取设备列表后 合并至本地
    // ==========================
    public void addEwifiDevices(List<DeviceListResponse.DeviceListItem> remote, String newDeviceSn, UserInfo userInfo) {
        // The P2P user id for every server entry comes from the stored user_id value, or is empty
        // when that value is absent.
        String userId = (String) NativeValueStore.get(App.instance2, "user_id", "");

        List<DeviceInfo> newList = new ArrayList<>();

        LogUtil.log("addEWIFiDeviceInfo:userId:" + userId
                        + " sn:" + newDeviceSn
                        + " device_list.size:" + remote.size()
        );

        for (int i = 0; i < remote.size(); i++) {
            DeviceListResponse.DeviceListItem d = remote.get(i);
            DeviceInfo ctl = new DeviceInfo();
            ctl.setP2pUserId(userId);
            ctl.setDeviceName(d.getDeviceName());
            ctl.setP2pPassword(d.getP2pPassword());
            ctl.setDeviceDid(d.getDeviceDid());
            ctl.setDeviceSn(d.getDeviceSn());
            ctl.setServiceString(d.getServiceString());

            // Only the newly bound device gets the server's protected time, CONN_STATUS_WIFI and
            // its name cached via BindDeviceSP. Other entries start with the current time, which
            // the local merge below may overwrite.
            if (d.getDeviceSn().equals(newDeviceSn)) {
                BindDeviceSP.putDeviceName(newDeviceSn, d.getDeviceName());
                ctl.setLastTime(d.getProtectedTime());
                ctl.setConnStatus(DeviceInfo.CONN_STATUS_WIFI);
                ctl.setAp(false);
            } else {
                ctl.setLastTime(System.currentTimeMillis());
            }
            ctl.setShareLevel(d.getShareLevel());
            newList.add(ctl);
        }
        List<DeviceInfo> device = userInfo.device;
        // With no local list, the converted server list is saved as it is.
        if (device != null && !device.isEmpty()) {
            int index = indexOfDeviceSn(userInfo.device, newDeviceSn);

            // index >= 0 说明新设备已在本地列表中，先移除旧记录
            LogUtil.log("addEWIFiDeviceInfo:index:" + index + " device.size:" + userInfo.device.size());
            // The new device's old local record is removed so the loop below cannot copy it back;
            // index also records whether the device was known locally.
            if (index >= 0) {
                userInfo.device.remove(index);
            }
            LogUtil.log("addEWIFiDeviceInfo:device.size:" + userInfo.device.size());

            Map<String, DeviceInfo> remoteMap = new HashMap<>();
            // An empty server list ends here without saving.
            if (newList.size() == 0) {
                return;
            }
            for (DeviceInfo d : newList) {
                // Server entries are keyed by serial; with duplicate serials the later entry wins
                // in the map while both stay in newList.
                if (d != null) remoteMap.put(d.getDeviceSn(), d);
            }

            DeviceInfo currentDevice = remoteMap.get(newDeviceSn);
            if (currentDevice != null) {
                // A device that was already known locally becomes CONN_STATUS_AP_WIFI, and a new
                // one CONN_STATUS_WIFI.
                if (index >= 0) {
                    currentDevice.setConnStatus(DeviceInfo.CONN_STATUS_AP_WIFI);
                } else {
                    currentDevice.setConnStatus(DeviceInfo.CONN_STATUS_WIFI);
                }
                currentDevice.setAp(false);
            }
            // Example: local [A status AP, B status WIFI time 5], server [B, C], new serial C. C
            // becomes CONN_STATUS_WIFI, A is appended because the server lacks it, and B takes
            // time 5 and WIFI, giving [B, C, A]. A local WIFI device absent from the server is
            // dropped.
            for (DeviceInfo old : userInfo.device) {
                if (old.getConnStatus() == DeviceInfo.CONN_STATUS_AP) {
                    if (!newDeviceSn.equals(old.getDeviceSn()) && !remoteMap.containsKey(old.getDeviceSn())) {
                        newList.add(old);
                    }
                    continue;
                }
                if (remoteMap.containsKey(old.getDeviceSn())) {
                    if (!old.getDeviceSn().equals(newDeviceSn)) {
                        currentDevice = remoteMap.get(old.getDeviceSn());
                        if (currentDevice == null) {
                            return;
                        }
                        currentDevice.setLastTime(old.getLastTime());
                        // Every remote device also present locally keeps its earlier local
                        // status.
                        currentDevice.setConnStatus(old.getConnStatus());
                        currentDevice.setAp(false);
                    }
                }
            }
        }
        userInfo.device = newList;

        LogUtil.log("addEWIFiDeviceInfo:_1device.size:" + userInfo.device.size());
        UserInfoStore.saveUserInfo(userInfo);
    }

    /**
     * Returns the position of the first device whose serial equals sn, or -1. sn must not be null;
     * a null device serial simply fails to match.
     */
    public int indexOfDeviceSn(List<DeviceInfo> devices, String sn) {
        int index = 0;
        for (DeviceInfo d : devices) {
            if (sn.equals(d.getDeviceSn())) return index;
            index++;
        }
        return -1;
    }

    /**
     * Returns the first device whose serial equals sn, or null when none matches, under the same
     * null rules as indexOfDeviceSn.
     */
    public DeviceInfo findDeviceBySn(List<DeviceInfo> devices, String sn) {
        for (DeviceInfo d : devices) {
            if (sn.equals(d.getDeviceSn())) return d;
        }
        return null;
    }

    /**
     * Overwrites the identity fields of the stored record with serial newDeviceSn from
     * callbackInfo, marks it AP and selected, and saves. The record must exist. Its name, status,
     * time and share level stay as they were, and other devices keep their selection.
     */
    public void updateDeviceFromAp(String newDeviceSn, UserInfo userInfo, APDeviceInfo callbackInfo) {
        DeviceInfo exist = findDeviceBySn(userInfo.device, newDeviceSn);

        exist.setDeviceSn(callbackInfo.dev_info.sn);
        exist.setDeviceDid(callbackInfo.dev_info.did);
        exist.setServiceString(callbackInfo.dev_info.server_str);
        exist.setAp(true);
        exist.setSelect(true);
        exist.setP2pPassword(callbackInfo.dev_info.p2ppswd);
        exist.setP2pUserId(userInfo.user.phone);

        UserInfoStore.saveUserInfo(userInfo);
    }

// ============================
// 通用 merge：服务端列表与本地列表合并
// ==========================

    public void mergeDeviceList(
            List<DeviceListResponse.DeviceListItem> oldList,
            UserInfo userInfo,
            String deviceSn,
            int connStatus
    ) {
        // Server items are converted only when the list is non-null and connStatus is positive;
        // otherwise newList starts empty and connStatus plays no further part.
        List<DeviceInfo> newList = new ArrayList<>();
        String userId = (String) NativeValueStore.get(App.instance2, "user_id", "");
        if (oldList != null && connStatus > 0) {
            for (int i = 0; i < oldList.size(); i++) {
                DeviceListResponse.DeviceListItem d = oldList.get(i);
                DeviceInfo ctl = new DeviceInfo();
                ctl.setP2pUserId(userId);
                ctl.setDeviceName(d.getDeviceName());
                ctl.setP2pPassword(d.getP2pPassword());
                ctl.setDeviceDid(d.getDeviceDid());
                ctl.setDeviceSn(d.getDeviceSn());
                ctl.setServiceString(d.getServiceString());
                ctl.setLastTime(d.getProtectedTime());
                ctl.setShareLevel(d.getShareLevel());

                newList.add(ctl);
            }
        }

        List<DeviceInfo> device = userInfo.device;
        // An empty local list is replaced by the converted server list, stored under deviceSn with
        // storeUserInfo rather than saveUserInfo.
        if (device == null || device.isEmpty()) {
            userInfo.device = newList;
            UserInfoStore.storeUserInfo(deviceSn, userInfo);
            return;
        }

        Map<String, DeviceInfo> remoteMap = new HashMap<>();
        for (DeviceInfo d : newList) {
            remoteMap.put(d.getDeviceSn(), d);
        }

        for (DeviceInfo old : userInfo.device) {
            // A local AP-only device is kept unless the server lists the same serial, in which
            // case the server entry stays as converted.
            if (old.getConnStatus() == DeviceInfo.CONN_STATUS_AP) {
                if (!remoteMap.containsKey(old.getDeviceSn())) {
                    newList.add(old);
                }
                continue;
            }
            if (remoteMap.containsKey(old.getDeviceSn())) {
                DeviceInfo currentDevice = remoteMap.get(old.getDeviceSn());
                if (currentDevice == null) {
                    return;
                }

                // Non-AP local devices present on the server pass their last time, AP flag and
                // status to the server entry; those the server lacks are dropped. For example,
                // connStatus 0 leaves newList empty, so only local CONN_STATUS_AP devices remain.
                currentDevice.setLastTime(old.getLastTime());
                currentDevice.setAp(old.isAp());
                currentDevice.setConnStatus(old.getConnStatus());
            }
        }

        userInfo.device = newList;
        UserInfoStore.storeUserInfo(deviceSn, userInfo);
    }
}
