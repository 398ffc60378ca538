package com.xm.sdk.interfaces;

import com.xm.sdk.interfaces.match.WiFiInfo;

import java.util.List;

/**
 * Wi-Fi列表回调接口
 */
public interface WiFiListListener {
    /**
     * 收到Wi-Fi列表请求回调
     * @param wiFiInfoList Wi-Fi列表{@link WiFiInfo}
     * @param result
     */
    void onReceiveWifiList(List<WiFiInfo> wiFiInfoList, int result);
}
