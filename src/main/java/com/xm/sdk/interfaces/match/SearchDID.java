/*
 * Searches the local network for devices by broadcasting a UDP request and collecting the replies.
 * A startSearch overload records the timeout, serial and query kind. startThreads then opens a
 * fresh shared DatagramSocket and starts a SendThread, which repeats the request, and a
 * ReceiveThread, which parses the answers. A reply is either a device-info record, parsed by
 * getInfo, or a command packet with a 16-byte header, parsed by parseHeader and handleDeviceReply.
 * Both paths go through addDevice, so the listener hears of each DID once per search. The search
 * ends when the receive loop's elapsed time passes timeout, which closes the socket and calls
 * onSearchTimeOut, or when stopSearch clears the flag.
 */
package com.xm.sdk.interfaces.match;

import com.p2p.BitUtils;
import com.p2p.PacketBuffer;
import com.p2p.PacketUtil;
import com.p2p.ServerConfig;
import com.p2p.StateHolder;
import com.xm.sdk.bean.DevSearchInfo;
import com.xm.sdk.interfaces.SearchDIDListener;
import com.xm.sdk.log.XMLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class SearchDID {
    /**
     * Static, so every instance shares one socket; starting a search on any instance closes and
     * replaces the socket of a running search.
     */
    private static DatagramSocket socket2;
    /**
     * Gets onSearchNewDevice for each new device and onSearchTimeOut when the time runs out; it is
     * called without a null check, so it must not be null.
     */
    private SearchDIDListener listener;
    Socket socket = null;
    /**
     * Collects command-packet bytes, from which the header and content are read back; every
     * startSearch overload except startSearch(long) clears it first.
     */
    PacketBuffer packetBuffer = new PacketBuffer();
    /**
     * Serial placed in the request; it is empty until an overload that takes one sets it, and
     * overloads that don't take one keep it.
     */
    String serial = "";
    static byte[] buffer = new byte[500];
    /**
     * Shared send packet; SendThread replaces its initial 500-byte buffer with the built request
     * through setData before the first send.
     */
    private static DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length);
    static DatagramPacket receivePacket = null;
    /**
     * Static run flag that both threads read on every pass; clearing it from any instance stops
     * the send loop and ends the receive loop of the current search.
     */
    public static boolean isSearch = false;
    public final static int DEST_PORT = 5001;
    public final static String DEST_IP = "255.255.255.255";
    /**
     * DIDs already reported in the current search; each startSearch replaces it with an empty
     * list, so a device found before is reported again in a new search.
     */
    ArrayList<DevSearchInfo> results = new ArrayList<DevSearchInfo>();
    /**
     * Length of the search in milliseconds, measured by the receive thread from its own start; it
     * also sets how many requests are sent.
     */
    long timeout;

    /**
     * Structure Requirements:查询时指定结构体
     */
    int searchType;
    /**
     * When not null, the request is built with this value as its body, whatever searchType is.
     */
    String deviceType;

    public SearchDID(SearchDIDListener listener) {
        this.listener = listener;
    }

    /**
     * Uses a 6000 ms timeout and keeps serial, searchType and deviceType from any earlier call on
     * this instance.
     */
    public void startSearch() {
        timeout = 6000;
        isSearch = true;
        results = new ArrayList<DevSearchInfo>();
        packetBuffer.clear();
        startThreads();
    }

    /**
     * Leaves packetBuffer and all other settings as they are and only changes the timeout.
     */
    public void startSearch(long timeout) {
        this.timeout = timeout;
        isSearch = true;
        results = new ArrayList<DevSearchInfo>();
        startThreads();
    }

    public void startSearch(String serial) {
        timeout = 6000;
        isSearch = true;
        results = new ArrayList<DevSearchInfo>();
        this.serial = serial;
        packetBuffer.clear();
        startThreads();
    }

    /**
     * Setting deviceType to null makes SendThread build a plain command, or the handshake when
     * searchType is zero or less.
     */
    public void startSearch(String serial, int searchType) {
        timeout = 6000;
        isSearch = true;
        results = new ArrayList<DevSearchInfo>();
        this.serial = serial;
        packetBuffer.clear();
        this.searchType = searchType;
        this.deviceType = null;
        startThreads();
    }

    public void startSearch(String serial, int searchType, String deviceType) {
        timeout = 6000;
        isSearch = true;
        results = new ArrayList<DevSearchInfo>();
        this.serial = serial;
        packetBuffer.clear();
        this.searchType = searchType;
        this.deviceType = deviceType;
        startThreads();
    }

    /**
     * The send loop stops at its next flag check. Closing the socket makes a blocked receive
     * throw, which is ignored. The receive loop then exits without calling onSearchTimeOut, unless
     * the timeout has already passed.
     */
    public void stopSearch() {
        isSearch = false;
        if (socket2 != null) {
            socket2.close();
        }
    }

    /**
     * Start search 开启2个线程，处理发包和接包
     */
    private void startThreads() {
        try {

            // A fresh socket each start; the previous one is closed here, and the receive thread
            // closes it once the timeout passes.
            if (socket2 != null) {
                socket2.close();
            }
            // Both threads read socket2 in their field initializers, so it must be assigned before
            // either thread is constructed.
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

    /**
     * Broadcasts the search request every 200 ms until the search stops or the send count runs out.
     */
    public class SendThread extends Thread {
        /**
         * Holds the socket of its own search. Once a later start or stopSearch closes it, send
         * throws and the catch ends this thread.
         */
        private final DatagramSocket sock = getSocket();

        @Override
        public void run() {
            try {
                byte[] data;
                // The choice of request: handshake when searchType is zero or less and deviceType
                // is null; a command with body whenever deviceType is set; otherwise a plain
                // command.
                if (searchType <= 0 && deviceType == null) {
                    data = PacketUtil.buildHandshake(serial);
                } else {
                    if (deviceType != null) {
                        data = PacketUtil.buildCommandWithBody(serial, searchType, deviceType);

                    } else {
                        data = PacketUtil.buildCommand(serial, searchType);
                    }
                }

                getSendPacket().setData(data);
                getSendPacket().setLength(data.length);
                getSendPacket().setPort(ServerConfig.lanPort(SearchDID.DEST_PORT));
                // Limited broadcast by default (the setting can point it at one host of this machine).
                InetAddress netAddress = InetAddress.getByName(ServerConfig.lanHost(DEST_IP));
                getSendPacket().setAddress(netAddress);

                // Example: the default 6000 ms timeout gives 30 sends 200 ms apart; a timeout
                // under 200 ms gives 0, which is replaced by 20 sends.
                int count = (int) (timeout / 200);
                if (count <= 0) {
                    count = 20;
                }
                // The flag is checked before each send, so after stopSearch at most the current
                // 200 ms sleep passes before the loop ends.
                while (true) {
                    if (isSearch) {
                        sock.send(getSendPacket());
                    } else {
                        break;
                    }

                    sleep(200);
                    count--;
                    if (count <= 0) {
                        break;
                    }
                }

            } catch (Exception e) {
                // Any failure, such as a closed socket or a host that can't be resolved, ends
                // sending with only a stack trace. With an unresolvable host the receive thread
                // still runs until its timeout.
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the socket about every 200 ms, plus up to 1 s of blocking receive, and dispatches each
     * datagram by its 4-byte tag; only this thread ends a search on timeout.
     */
    public class ReceiveThread extends Thread {
        private final DatagramSocket sock = getSocket();

        @Override
        public void run() {
            // A fixed 500-byte buffer; DatagramPacket cuts a longer datagram down to 500 bytes.
            byte[] buff = new byte[500];
            DatagramPacket packet = new DatagramPacket(buff, buff.length);
            receivePacket = packet;
            long start = System.currentTimeMillis();
            // Also ends once the socket is closed, so a later start, which closes this socket,
            // stops this loop.
            while (isSearch && !sock.isClosed()) {
                boolean received = false;
                try {
                    Thread.sleep(200);
                    try {
                        // The 1 s receive timeout lets the elapsed-time check below run at least
                        // about every 1.2 s, even when nothing arrives.
                        sock.setSoTimeout(1000);
                    } catch (SocketException e) {
                    }
                    try {
                        // A timed-out receive is ignored, and the packet then still holds the
                        // previous datagram: addDevice drops a repeated device, and a command
                        // packet is only taken when it was received in this pass.
                        sock.receive(packet);
                        received = true;
                    } catch (IOException e) {
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getLength is the length of the last datagram received, so data holds exactly
                // that datagram. Before any receive it is the whole 500-byte zero buffer, whose
                // tag matches neither branch.
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buff, 0, data, 0, data.length);
                byte[] tag = new byte[4];
                System.arraycopy(buff, 0, tag, 0, 4);
                // The tag is read from the start of the buffer and picks the parser: one value
                // marks a device-info record, the other a command packet.
                int head_tag = BitUtils.bytesToInt(tag);

                if (head_tag == 1437226410) {
                    // device info structure
                    DevSearchInfo bean = getInfo(data);
                    if (addDevice(bean)) {
                        listener.onSearchNewDevice(bean);
                    }
                } else if (received && head_tag == 296362683) {
                    // command packet: 16-byte header followed by the content
                    packetBuffer.append(data);
                    // parseHeader returns null when fewer than 16 bytes come back or the tag
                    // differs. Otherwise the second header field is the content length and the
                    // first is passed on as the reply type.
                    StateHolder stateHandler = parseHeader(packetBuffer.read(16));
                    if (stateHandler != null && stateHandler.getSecond() > 0) {
                        byte[] content = packetBuffer.read(stateHandler.getSecond());
                        handleDeviceReply(stateHandler.getFirst(), content);
                    }
                }

                long end = System.currentTimeMillis();
                // Example: with timeout 6000 the search ends on the first pass after 6 s, which
                // can be up to about 1.2 s later.
                if (end - start > timeout) {
                    isSearch = false;

                    sock.close();
                    // Runs on this receive thread, not on the thread that started the search.
                    listener.onSearchTimeOut();

                    XMLog.log(2, "udpPacket Thread-->over");
                }
            }

        }
    }

    /**
     * Splits a 16-byte header into four 4-byte ints at offsets 0, 4, 8 and 12: the tag, checked
     * again here, then first, second and third. Bytes past 16 are ignored.
     */
    private StateHolder parseHeader(byte[] headByte) {
        if (headByte == null || headByte.length < 16) return null;
        StateHolder packet = new StateHolder();
        byte[] head = new byte[4];
        System.arraycopy(headByte, 0, head, 0, head.length);
        int head_tag = BitUtils.bytesToInt(head);
        if (head_tag != 296362683) return null;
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
     * Parses a device-info record. The layout is the tag, a 2-byte size that must be positive, two
     * single bytes that are read and dropped, and a 32-byte DID. An optional 32-byte serial
     * follows, then 16-byte IP, device-type and version strings and a 4-byte online value. Returns
     * null for a short packet, another tag or a size that isn't positive.
     */
    public static DevSearchInfo getInfo(byte[] data) {
        if (data == null || data.length < 6) {
            XMLog.log(5, "get info error-->packet too short");
            return null;
        }
        DevSearchInfo bean = new DevSearchInfo();
        byte[] head_tag_byte = new byte[4];
        System.arraycopy(data, 0, head_tag_byte, 0, 4);
        int head_tag = BitUtils.bytesToInt(head_tag_byte);
        if (head_tag != 1437226410) {
            XMLog.log(5, "get info error-->Parsing error," + byte2hex(data));
            return null;
        } else {
            byte[] size_byte = new byte[2];
            System.arraycopy(data, 4, size_byte, 0, 2);
            if (BitUtils.bytesToShort(size_byte) <= 0) {
                XMLog.log(5, "get info size--> <=0");
            } else {
                int offset = 6;
                // Minimum for the layout without a serial: 6 + 2 + 32 + 48 + 4 = 92 bytes.
                if (data.length < offset + 2 + 32 + 16 * 3 + 4) {
                    XMLog.log(5, "get info error-->packet too short");
                    return null;
                }

                byte[] addr_type = new byte[1];
                System.arraycopy(data, offset, addr_type, 0, 1);
                offset += 1;
                byte[] dev_type = new byte[1];
                System.arraycopy(data, offset, dev_type, 0, 1);
                offset += 1;

                byte[] mDid = new byte[32];
                System.arraycopy(data, offset, mDid, 0, 32);
                offset += 32;
                try {
                    // trim also strips trailing NUL padding, because it removes every character up
                    // to U+0020.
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

                // With the serial the offset is 72, so 124 bytes are needed. A packet of 111 to
                // 123 bytes passes the first check, is taken to carry a serial and is rejected
                // here.
                if (data.length < offset + 16 * 3 + 4) {
                    XMLog.log(5, "get info error-->packet too short");
                    return null;
                }
                byte[] mIP = new byte[16];
                System.arraycopy(data, offset, mIP, 0, 16);
                offset += 16;
                // These three strings are decoded with the platform default charset; the DID and
                // serial use UTF-8.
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
    private boolean handleDeviceReply(int line, byte[] content) {

        byte[] sn = new byte[32];
        if (content == null || content.length < sn.length) return false;
        System.arraycopy(content, 0, sn, 0, sn.length);
        XMLog.log("cmd type --->" + line);
        try {
            String ID = new String(sn, "utf-8").trim();
            XMLog.log(2, "get SN-->" + ID);
            DevSearchInfo bean = new DevSearchInfo();
            bean.sn = ID;
            bean.setmDID(ID);

            // 获取设备类型
            if (content.length > 32 && line == 513) {
                byte[] ty = new byte[4];
                System.arraycopy(content, 32, ty, 0, ty.length);
                int type = BitUtils.bytesToInt(ty);
                XMLog.log("类型----》" + type);
                bean.setType(type);
            }

            if (addDevice(bean)) listener.onSearchNewDevice(bean);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Add device 添加到设备列表
     */
    private boolean addDevice(DevSearchInfo bean) {
        if (bean == null) return false;

        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getDID().equals(bean.getDID())) {
                XMLog.log(2, "exist id-->" + bean.getDID());
                return false;
            }
        }
        results.add(bean);
        return true;
    }

    public static SearchDIDListener getListener(SearchDID searchDID) {
        return searchDID.listener;
    }

    /**
     * Writes two uppercase hex digits per byte, zero-padded: {0x0A, 0xFF} gives "0AFF". An empty
     * array gives an empty string, and null throws IllegalArgumentException.
     */
    public static final String byte2hex(byte[] b) {

        String hs = "";
        String stmp = "";
        if (b == null) {
            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
        }

        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0xff));

            hs = (stmp.length() == 1) ? (hs + "0" + stmp) : (hs + stmp);

        }
        return hs.toUpperCase();

    }

    /**
     * The socket of the latest start, which is closed after a timeout or stopSearch; null before
     * any start.
     */
    public static DatagramSocket getSocket() {
        return socket2;
    }

    public static DatagramPacket getSendPacket() {
        return sendPacket;
    }


    static DatagramSocket spareSocket = null;
}
