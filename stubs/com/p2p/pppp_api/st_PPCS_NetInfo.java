package com.p2p.pppp_api;

/**
 * Stand-in for the vendor P2P library's network detection result (see PPCS_APIs), filled by
 * PPCS_NetworkDetectByServer.
 */
public class st_PPCS_NetInfo {
    int flagInternet;
    int flagHostResolved;
    int flagServerHello;
    int natType;
    String myLanIP = "";

    public int getbFlagInternet() {
        return flagInternet;
    }

    public int getbFlagHostResolved() {
        return flagHostResolved;
    }

    public int getbFlagServerHello() {
        return flagServerHello;
    }

    public int getNAT_Type() {
        return natType;
    }

    public String getMyLanIP() {
        return myLanIP;
    }

    public String getMyWanIP() {
        return myLanIP;
    }
}
