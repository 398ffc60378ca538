/*
 * Sends a signed request built from searchKey to one address and waits for a command-packet reply
 * of type 279, whose text goes to the listener. startThreads opens a fresh shared DatagramSocket
 * and starts two threads. SendThread repeats the request every 500 ms. ReceiveThread reads command
 * packets through a 16-byte header and hands the content to handleLanReply. The first matching
 * reply calls onSearchLan and stops the search; otherwise the receive loop ends after timeout,
 * closes its socket and calls onSearchTimeOut. The socket, the send packet and isSearch are
 * static, so all instances share them.
 */
package com.xm.sdk.interfaces.match;

import com.p2p.BitUtils;
import com.p2p.PacketBuffer;
import com.p2p.PacketUtil;
import com.p2p.ServerConfig;
import com.p2p.StateHolder;
import com.xm.sdk.bean.DevSearchInfo;
import com.xm.sdk.interfaces.SearchLanListener;
import com.xm.sdk.log.XMLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sends a search request to a given address and reports the device's reply.
 */
public class SearchLan {
    /**
     * Shared by all instances and replaced on each start; startThreads closes the old one first.
     */
    private static DatagramSocket socket2;
    private SearchLanListener listener;
    Socket socket = null;
    PacketBuffer packetBuffer = new PacketBuffer();
    String serial = "";
    static byte[] buffer = new byte[500];
    /**
     * Key passed to buildSignedRequest; empty until startSearch(String, String) sets it.
     */
    String searchKey = "";
    private static DatagramPacket sendPacket = new DatagramPacket(buffer,
            buffer.length);
    static DatagramPacket receivePacket = null;
    static DatagramSocket spareSocket = null;
    /**
     * Cleared by stopSearch, by a matching reply or by the timeout; both threads read it on each
     * pass.
     */
    public static boolean isSearch = false;
    public final static int DEST_PORT = 5001;
    private String destAddress;
    ArrayList<JSONObject> results = new ArrayList<JSONObject>();
    /**
     * Length of the search in milliseconds, measured from the receive thread's start; it also sets
     * how many requests are sent.
     */
    long timeout;

    public static DatagramPacket getSendPacket() {
        return sendPacket;
    }

    public SearchLan(SearchLanListener listener) {
        this.listener = listener;
    }


    /**
     * Uses a 6000 ms timeout and keeps destAddress and searchKey from any earlier call on this
     * instance.
     */
    public void startSearch() {
        timeout = 6000;
        isSearch = true;
        packetBuffer.clear();
        startThreads();
    }

    /**
     * Only clears the flag. The receive thread closes the socket when its loop ends, after its
     * current receive of up to 1 s. No timeout callback follows unless the time has already
     * passed.
     */
    public void stopSearch() {
        isSearch = false;
    }

    /**
     * search lan devise
     *
     * @param destAddress
     * @param searchKey
     */
    public void startSearch(String destAddress, String searchKey) {
        timeout = 6000;
        isSearch = true;
        results = new ArrayList<JSONObject>();
        this.destAddress = destAddress;
        this.searchKey = searchKey;
        packetBuffer.clear();
        startThreads();

    }

    public static String getDestAddress(SearchLan lan) {
        return lan.destAddress;
    }

    /**
     * ReceiveThread reads the static socket when it is constructed and SendThread at each send, so
     * socket2 must be set before either starts.
     */
    private void startThreads() {
        try {

            if (socket2 != null) {
                socket2.close();
            }
            socket2 = new DatagramSocket();
            sendThread = new SendThread();
            sendThread.start();
            receiveThread = new ReceiveThread();
            receiveThread.start();

        } catch (SocketException e) {
            e.printStackTrace();
            XMLog.log(5, "Search online device-->error:" + e.getMessage());
            isSearch = false;
        }
    }

    SendThread sendThread;
    ReceiveThread receiveThread;

    public class SendThread extends Thread {

        @Override
        public void run() {
            try {
                // The request is built once and resent unchanged.
                byte[] data = PacketUtil.buildSignedRequest(searchKey);
                getSendPacket().setData(data);
                getSendPacket().setLength(data.length);
                getSendPacket().setPort(ServerConfig.lanPort(SearchLan.DEST_PORT));
                // If only startSearch() has been called, destAddress is still null, and
                // InetAddress.getByName(null) gives the loopback address.
                InetAddress netAddress = InetAddress.getByName(getDestAddress(SearchLan.this));
                getSendPacket().setAddress(netAddress);
                // Example: the 6000 ms timeout gives 12 sends 500 ms apart; a timeout under 500 ms
                // gives 0, which is replaced by 20.
                int count = (int) (timeout / 500);
                if (count <= 0) {
                    count = 20;
                }
                while (true) {
                    if (isSearch) {
                        getSocket().send(getSendPacket());
                    } else {
                        break;
                    }
                    sleep(500);
                    count--;
                    if (count <= 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure to build, resolve or send ends sending with only a stack trace; the
                // receive thread still waits until the timeout.
                e.printStackTrace();
            }
        }
    }

    public class ReceiveThread extends Thread {
        /**
         * Taken at construction, so the close after the loop hits this search's socket and not a
         * newer one.
         */
        private final DatagramSocket ownSocket = getSocket();

        @Override
        public void run() {
            byte[] receivebuff = new byte[500];
            // The static receivePacket is replaced with a packet over this thread's own buffer.
            receivePacket = new DatagramPacket(receivebuff,
                    receivebuff.length);
            long start = System.currentTimeMillis();
            // Only the flag is checked, so on a closed socket each receive throws and the loop
            // keeps going until the flag clears or the time runs out.
            while (isSearch) {
                boolean received = false;
                try {
                    Thread.sleep(200);
                    try {
                        // The 1 s receive timeout keeps each pass to about 1.2 s, so the
                        // elapsed-time check runs even when no reply arrives.
                        ownSocket.setSoTimeout(1000);
                    } catch (SocketException e) {
                    }
                    try {
                        ownSocket.receive(
                                receivePacket);
                        received = true;
                    } catch (IOException e) {
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only a datagram received in this pass is parsed.
                byte[] data = new byte[receivePacket.getLength()];
                System.arraycopy(receivebuff, 0, data, 0,
                        data.length);
                byte[] tag = new byte[4];
                System.arraycopy(receivebuff, 0, tag, 0, 4);
                int head_tag = BitUtils.bytesToInt(tag);
                if (received && head_tag == 296362683) {
                    packetBuffer.append(data);

                    // The second header field gives the content length to read; the first is the
                    // reply type that handleLanReply matches.
                    StateHolder stateHandler = parseHeader(packetBuffer.read(16));
                    if (stateHandler != null && stateHandler.getSecond() > 0) {
                        byte[] content = packetBuffer.read(stateHandler.getSecond());
                        handleLanReply(stateHandler.getFirst(), content);
                    }
                }
                long end = System.currentTimeMillis();

                // With timeout 6000 the loop ends on the first pass after 6 s. The flag is static,
                // so this also stops the search of any other instance.
                if (end - start > timeout) {
                    isSearch = false;
                    XMLog.log(2, "udpPacket Thread-->over");
                }
            }
            // Cleanup runs whenever the loop ends; the timeout callback only when the time ran out,
            // not after stopSearch or a reply.
            if (ownSocket != null) {
                ownSocket.close();
            }
            if (getListener(SearchLan.this) != null && System.currentTimeMillis() - start > timeout) {
                getListener(SearchLan.this).onSearchTimeOut();
            }

        }
    }

    /**
     * Splits the first 16 bytes into four ints at offsets 0, 4, 8 and 12, and returns null for a
     * short array or a tag other than the command tag.
     */
    private StateHolder parseHeader(byte[] headByte) {
        if (headByte == null || headByte.length < 16) return null;
        StateHolder packet = new StateHolder();
        byte[] head = new byte[4];
        System.arraycopy(headByte, 0, head, 0, head.length);
        int head_tag = BitUtils.bytesToInt(head);
        if (head_tag != 296362683
                )
            return null;
        byte[] head2 = new byte[4];
        System.arraycopy(headByte, 4, head2, 0, head2.length);
        packet.setFirst(BitUtils.bytesToInt(head2));
        byte[] head3 = new byte[4];
        System.arraycopy(headByte, 8, head3, 0, head3.length);
        packet.setSecond(BitUtils.bytesToInt(head3));
        byte[] head4 = new byte[4];
        System.arraycopy(headByte, 12, head4, 0, head4.length);
        packet.setThird(BitUtils.bytesToInt(head4));
        return packet;
    }


    /**
     * Parses the same device-info layout as SearchDID.getInfo. A packet needs at least 92 bytes,
     * or 124 when it is longer than 110 bytes and so taken to carry a serial. Returns null for a
     * short packet, another tag or a size that isn't positive.
     */
    public static DevSearchInfo getInfo(byte[] data) {
        if (data == null || data.length < 6) {
            XMLog.log(5, "get info error-->packet too short");
            return null;
        }
        DevSearchInfo bean = new DevSearchInfo();
        byte[] h = new byte[4];
        System.arraycopy(data, 0, h, 0, 4);
        int head_tag = BitUtils.bytesToInt(h);
        if (head_tag != 1437226410) {
            XMLog.log(5, "get info error-->Parsing error,"
                    + byte2hex(data));

            return null;
        } else {
            byte[] s = new byte[2];
            System.arraycopy(data, 4, s, 0, 2);
            if (BitUtils.bytesToShort(s) <= 0) {
                XMLog.log(5, "get info size--> <=0");
            } else {
                int offset = 6;
                if (data.length < offset + 2 + 32 + 16 * 3 + 4) {
                    XMLog.log(5, "get info error-->packet too short");
                    return null;
                }

                // The two single bytes after the size are read and dropped; only the offset moves.
                byte[] dev_type = new byte[1];
                System.arraycopy(data, offset, dev_type, 0, 1);
                offset += 1;
                byte[] addr_type = new byte[1];
                System.arraycopy(data, offset, addr_type, 0, 1);
                offset += 1;

                byte[] mDid = new byte[32];
                System.arraycopy(data, offset, mDid, 0, 32);
                offset += 32;
                try {
                    bean.setmDID(new String(mDid, "utf-8").trim());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    XMLog.log(e);
                }
                // longer packets carry a 32-byte serial number after the DID
                    if (data.length > 110) {
                        XMLog.log("data.length ---->" + data.length);
                        byte[] sn = new byte[32];
                        System.arraycopy(data, offset, sn, 0, 32);
                        offset += 32;
                        try {
                            bean.sn = new String(sn, "utf-8").trim();
                            XMLog.log("bean.sn ---->" + bean.sn);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                            XMLog.log(e);
                        }
                    }

                if (data.length < offset + 16 * 3 + 4) {
                    XMLog.log(5, "get info error-->packet too short");
                    return null;
                }
                byte[] mIP = new byte[16];
                System.arraycopy(data, offset, mIP, 0, 16);
                offset += 16;
                bean.setmIP(new String(mIP).trim());

                byte[] devType = new byte[16];
                System.arraycopy(data, offset, devType, 0, 16);
                offset += 16;
                bean.setmDevType(new String(devType).trim());

                byte[] version = new byte[16];
                System.arraycopy(data, offset, version, 0, 16);
                offset += 16;
                bean.setmVersion(new String(version).trim());

                byte[] online = new byte[4];
                System.arraycopy(data, offset, online, 0, 4);
                bean.setmOLine(BitUtils.bytesToInt(online));

                return bean;

            }
        }
        return null;
    }

    /**
     * Handle device reply 处理设备回应的包
     */
    private boolean handleLanReply(int line, byte[] content) {
        if (line == 279 && content != null) {
            byte[] searchResult = content;
            try {
                String result = new String(searchResult, "utf-8").trim();
                // Runs on the receive thread.
                listener.onSearchLan(result);
                stopSearch();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static SearchLanListener getListener(SearchLan searchLan) {
        return searchLan.listener;
    }

    /**
     * Same encoding as SearchDID.byte2hex: {0x01, 0xAB} gives "01AB", and null throws
     * IllegalArgumentException.
     */
    public static final String byte2hex(byte[] b) {

        String hs = "";
        String stmp = "";
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }

        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0xff));

            hs = (stmp.length() == 1) ? (hs + "0" + stmp) : (hs + stmp);

        }
        return hs.toUpperCase();

    }

    /**
     * The socket of the latest start; null before any start.
     */
    public static DatagramSocket getSocket() {
        return socket2;
    }
}
