/*
 * Both methods return nothing, so P2PDeviceClient receives no answer from the filter and only
 * hands it timing beans.
 */
package com.xm.sdk.interfaces.av;

import com.xm.sdk.bean.p2p.ConnectInfo;
import com.xm.sdk.bean.p2p.ResponseInfo;

/** Receives connection and request timing from P2PDeviceClient (set with setAVDataFilter). */
public interface AVDataFilter {
    void p2pConnectInfo(ConnectInfo connectInfo);

    void p2pRequestData(ResponseInfo responseInfo);
}
