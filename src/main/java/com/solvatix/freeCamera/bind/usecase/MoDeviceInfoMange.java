/*
 * Keeps the user's locally stored camera list, held in UserInfo, in step with hotspot connections
 * and with device lists from the server, saving through UserInfoSP after every change. SN lookups
 * are linear scans that stop at the first match. addApDeviceInfo swaps any stored entry for the
 * hotspot with the AP manager's current record. The two EWIFi methods rebuild the list from server
 * records, copy local timestamps and connection states onto entries with the same SN, and keep
 * local AP-status devices that the server does not list. There are no fields, so instances share
 * no state.
 */
package com.solvatix.freeCamera.bind.usecase;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.ixlelio.common.logging.Logcat;
import unnamed.NativeValueStore;
import com.ms.jalvivia_sdk.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 管理本地设备信息
public class MoDeviceInfoMange {
    /**
     * Builds a new object on each call; with no fields, nothing is shared between instances.
     */
    public static MoDeviceInfoMange getInstance() {
        return new MoDeviceInfoMange();
    }

    /**
     * Returns the position of the first device whose SN matches, or -1 when there is no match.
     */
    public int getDeviceIndex(List<DeviceInfo> deviceInfoList, String sn) {
        // sn.equals throws NullPointerException for a null sn, while list entries with a null SN
        // simply never match.
        int i = 0;
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (sn.equals(deviceInfo.getDeviceSn())) {
                return i;
            }
            i++;
        }
        return -1;
    }


    /**
     * Same matching rule as getDeviceIndex, but returns the entry itself, or null when no SN
     * matches.
     */
    public DeviceInfo getDeviceInfo(List<DeviceInfo> deviceInfoList, String sn) {
        DeviceInfo deviceInfo = null;
        for (DeviceInfo device : deviceInfoList) {
            if (sn.equals(device.getDeviceSn())) {
                deviceInfo = device;
                break;
            }
        }
        return deviceInfo;
    }

    /***
     * @param deviceName 热点设备名称
     * @param ssid       热点名称
     * @desc 保存热点设备信息
     */
    public void addApDeviceInfo(String ssid, String deviceName) {
        UserInfo userInfo = UserInfoSP.getUserInfo();
        // 判断用户是否存在该设备
        DeviceInfo ap_device_info = getDeviceInfo(userInfo.device, ssid);
        boolean isShowGuide = false;
        // Every stored entry is deselected before the hotspot record is added.
        for (DeviceInfo deviceInfo : userInfo.device) {
            deviceInfo.setSelect(false);
        }
        if (null != ap_device_info) {
            // An existing entry in any state other than CONN_STATUS_AP makes the new record
            // CONN_STATUS_AP_WIFI; a new device, or one already in AP state, is stored as
            // CONN_STATUS_AP.
            if (ap_device_info.getConnStatus() != DeviceInfo.CONN_STATUS_AP) {
                isShowGuide = true;
            }
            userInfo.device.remove(ap_device_info);
        }
        // The object stored is the AP manager's record itself, renamed, flagged as AP and appended
        // at the end of the list.
        DeviceInfo connAPDeviceInfo = MoAPConnDeviceManage.getInstance().getConnAPDeviceInfo();
        connAPDeviceInfo.setDeviceName(deviceName);
        if (isShowGuide) {
            connAPDeviceInfo.setConnStatus(DeviceInfo.CONN_STATUS_AP_WIFI);
        } else {
            connAPDeviceInfo.setConnStatus(DeviceInfo.CONN_STATUS_AP);
        }
        connAPDeviceInfo.setAp(true);
        userInfo.device.add(connAPDeviceInfo);
        UserInfoSP.storeUserInfo(userInfo);
    }

    /**
     * @desc 更新热点设备和互联网设备信息列表
     */
    public void addEWIFiDeviceInfo(List<XMDeviceListBean.Device> device_list_bean_inner, String ap_deviceSn, UserInfo userInfo) {
        String user_id = (String) NativeValueStore.get(App.mApp, "user_id", "");
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        Logcat.i("addEWIFiDeviceInfo:userId:"+user_id+" sn:"+ap_deviceSn + " device_list.size:"+device_list_bean_inner.size());
        // Each server record becomes a fresh entry; the entry whose SN equals ap_deviceSn takes
        // the protected time as its last time and the WIFI state, and its name is saved to
        // BindDeviceSP, while the others get the current time. A null server SN throws here.
        for (int i = 0; i < device_list_bean_inner.size(); i++) {
            XMDeviceListBean.Device device = device_list_bean_inner.get(i);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setP2pUserId(user_id);
            deviceInfo.setDeviceName(device.getDeviceName());
            deviceInfo.setP2pPassword(device.getP2pPassword());
            deviceInfo.setDeviceDid(device.getDeviceDid());
            deviceInfo.setDeviceSn(device.getDeviceSn());
            deviceInfo.setServiceString(device.getServiceString());
            if (device.getDeviceSn().equals(ap_deviceSn)) {
                BindDeviceSP.putDeviceName(ap_deviceSn, device.getDeviceName());
                deviceInfo.setLastTime(device.getProtectedTime());
                deviceInfo.setConnStatus(DeviceInfo.CONN_STATUS_WIFI);
                deviceInfo.setAp(false);
            } else {
                deviceInfo.setLastTime(System.currentTimeMillis());
            }
            deviceInfo.setShareLevel(device.getShareLevel());
            deviceInfoList.add(deviceInfo);
        }

        // With no local entries the saved list is exactly the server list.
        if (userInfo.device != null && !userInfo.device.isEmpty()) {
            int i1 = getDeviceIndex(userInfo.device, ap_deviceSn);
            Logcat.i("addEWIFiDeviceInfo:index:"+i1+" device.size:"+userInfo.device.size());
            // i1 is the position of the bound device in the local list, or -1 when it is absent.
            // When present, its local entry is removed.
            if (i1 >= 0) {
                // Dropping the local copy of the bound device keeps the loop below from copying
                // its old state over the status set next.
                userInfo.device.remove(i1);
            }
            Logcat.i("addEWIFiDeviceInfo:device.size:"+userInfo.device.size());
            Map<String, DeviceInfo> deviceMap = new HashMap<>();
            for (DeviceInfo device : deviceInfoList) {
                deviceMap.put(device.getDeviceSn(), device);
            }

            // For example, a bound device that was stored locally (index 2) becomes
            // CONN_STATUS_AP_WIFI, while one that was not (index -1) becomes CONN_STATUS_WIFI.
            // Duplicate server SNs leave the last one in the map but both in the list.
            if (deviceMap.containsKey(ap_deviceSn)) {
                if (i1 >= 0) {
                    deviceMap.get(ap_deviceSn).setConnStatus(DeviceInfo.CONN_STATUS_AP_WIFI);
                } else {
                    deviceMap.get(ap_deviceSn).setConnStatus(DeviceInfo.CONN_STATUS_WIFI);
                }
                deviceMap.get(ap_deviceSn).setAp(false);
            }

            for (DeviceInfo device : userInfo.device) {
                // Local AP-status entries are appended after the server entries only when the
                // server does not list them and they are not the bound device.
                if (device.getConnStatus() == DeviceInfo.CONN_STATUS_AP) {
                    if (!ap_deviceSn.equals(device.getDeviceSn()) && !deviceMap.containsKey(device.getDeviceSn())) {
                        deviceInfoList.add(device);
                    }
                    continue;
                }
                // Other local entries are never appended; they only pass their last time and state
                // to the server entry with the same SN, so a local-only device that is not in AP
                // state leaves the list.
                if (deviceMap.containsKey(device.getDeviceSn())) {
                    if (!device.getDeviceSn().equals(ap_deviceSn)) {
                        deviceMap.get(device.getDeviceSn()).setLastTime(device.getLastTime());
                        deviceMap.get(device.getDeviceSn()).setConnStatus(device.getConnStatus());
                        deviceMap.get(device.getDeviceSn()).setAp(false);
                    }
                }
            }
        }
        // The stored list is replaced as a whole, not merged in place.
        userInfo.device = deviceInfoList;
        Logcat.i("addEWIFiDeviceInfo:_1device.size:"+userInfo.device.size());
        UserInfoSP.storeUserInfo(userInfo);
    }

    /***
     * @param deviceName      热点设备名称
     * @desc 更新热点设备信息
     */
    public void updateApDeviceInfo(String deviceName, UserInfo userInfo, APDeviceInfo apDeviceginInfo) {
        // Precondition: an entry whose SN equals deviceName must exist, since a null lookup result
        // throws NullPointerException on the next line.
        DeviceInfo deviceInfo = getDeviceInfo(userInfo.device, deviceName);
        deviceInfo.setDeviceSn(apDeviceginInfo.dev_info.sn);
        deviceInfo.setDeviceDid(apDeviceginInfo.dev_info.did);
        deviceInfo.setServiceString(apDeviceginInfo.dev_info.server_str);
        deviceInfo.setAp(true);
        deviceInfo.setSelect(true);
        deviceInfo.setP2pPassword(apDeviceginInfo.dev_info.p2ppswd);
        // The P2P user id here comes from the user's phone field, while the list-building methods
        // take it from the stored "user_id" value.
        deviceInfo.setP2pUserId(userInfo.user.phone);
        UserInfoSP.storeUserInfo(userInfo);
    }

    /**
     * @desc 更新互联网设备信息列表
     */
    public void updateEWIFiDeviceInfo(List<XMDeviceListBean.Device> deviceListBean, UserInfo userInfo, String ap_deviceSn, int device_size) {
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        String user_id = (String) NativeValueStore.get(App.mApp, "user_id", "");
        // device_size only gates the build; the loop itself runs over the list's own size.
        if (deviceListBean != null && device_size > 0) {
            for (int i = 0; i < deviceListBean.size(); i++) {
                XMDeviceListBean.Device device = deviceListBean.get(i);
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setP2pUserId(user_id);
                deviceInfo.setDeviceName(device.getDeviceName());
                deviceInfo.setP2pPassword(device.getP2pPassword());
                deviceInfo.setDeviceDid(device.getDeviceDid());
                deviceInfo.setDeviceSn(device.getDeviceSn());
                deviceInfo.setServiceString(device.getServiceString());
                // LastTime 字段用来临时保存后台返回的接口时间戳，以进行之后的操作。
                deviceInfo.setLastTime(device.getProtectedTime());
                deviceInfo.setShareLevel(device.getShareLevel());
                deviceInfoList.add(deviceInfo);
            }
        }
        // 将本地的设备信息保存到 deviceInfoList 中
        if (userInfo.device != null && !userInfo.device.isEmpty()) {
            Map<String, DeviceInfo> deviceMap = new HashMap<>();
            for (DeviceInfo device : deviceInfoList) {
                deviceMap.put(device.getDeviceSn(), device);
            }
            for (DeviceInfo device : userInfo.device) {
                // Unlike addEWIFiDeviceInfo, every AP-status entry missing from the server list is
                // kept, and the AP flag is also copied from the local entry.
                if (device.getConnStatus() == DeviceInfo.CONN_STATUS_AP) {
                    if (!deviceMap.containsKey(device.getDeviceSn())) {
                        deviceInfoList.add(device);
                    }
                    continue;
                }
                if (deviceMap.containsKey(device.getDeviceSn())) {
                    deviceMap.get(device.getDeviceSn()).setLastTime(device.getLastTime());
                    deviceMap.get(device.getDeviceSn()).setAp(device.isAp());
                    deviceMap.get(device.getDeviceSn()).setConnStatus(device.getConnStatus());
                }
            }
        }
        // The list is saved through the two-argument storeUserInfo, which is also given
        // ap_deviceSn.
        userInfo.device = deviceInfoList;
        // 将这些设备信息保存到本地。
        UserInfoSP.storeUserInfo(ap_deviceSn, userInfo);
    }
}
