/*
 * onSearchNewDevice fires for each device found; onSearchTimeOut marks the end of the search.
 */
package com.xm.sdk.interfaces;

import com.xm.sdk.bean.DevSearchInfo;

/** Results of a SearchDID LAN broadcast search. */
public interface SearchDIDListener {
    void onSearchNewDevice(DevSearchInfo info);

    void onSearchTimeOut();
}
