package com.p2p.pppp_api;

/**
 * Stand-in for the vendor P2P library's session info structure (see PPCS_APIs): filled by
 * PPCS_Check from the loopback socket of the session.
 */
public class st_PPCS_Session {
    String myLocalIP = "";
    int myLocalPort;
    String remoteIP = "";
    int remotePort;
    int mode;

    public String getMyLocalIP() {
        return myLocalIP;
    }

    public int getMyLocalPort() {
        return myLocalPort;
    }

    /** 0 = P2P (the stand-in always connects directly). */
    public int getMode() {
        return mode;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    /** No NAT between app and camera here: the WAN address is the local one. */
    public String getMyWanIP() {
        return myLocalIP;
    }

    public int getMyWanPort() {
        return myLocalPort;
    }
}
