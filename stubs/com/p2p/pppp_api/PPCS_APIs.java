/*
 * Sessions sit in a static map under handles counted up from 1 and never reused, and DeInitialize
 * force-closes them all. Connect_Break aborts only sockets that are still connecting. Those then
 * report USER_CONNECT_BREAK, while any other connect failure reports DEVICE_NOT_ONLINE.
 */
package com.p2p.pppp_api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the vendor's native P2P library (PPCS), which can't be had: only the members the
 * app calls, doing the real work over loopback TCP. A session is one socket to the camera named by
 * the DID; the camera's address comes from system property {@value #CAMERA_ADDRESS} (host:port,
 * default 127.0.0.1:32100; the camera stand-in is stubs/camera/CameraStandIn). The DID goes first
 * and the camera answers 0 or a PPCS error (a DID that is not its own: device not online). Each
 * write then travels as [channel byte][int length][bytes]; a reader thread sorts incoming bytes
 * into one buffer per channel, which PPCS_Read and PPCS_Check_Buffer serve. The init string is
 * taken as it comes.
 */
public class PPCS_APIs {
    public static final int ERROR_PPCS_SUCCESSFUL = 0;
    public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
    public static final int ERROR_PPCS_TIME_OUT = -3;
    public static final int ERROR_PPCS_INVALID_ID = -4;
    public static final int ERROR_PPCS_INVALID_PARAMETER = -5;
    public static final int ERROR_PPCS_DEVICE_NOT_ONLINE = -6;
    public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
    public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;
    public static final int ERROR_PPCS_USER_CONNECT_BREAK = -19;
    public static final String CAMERA_ADDRESS = "freecamera.camera.address";
    public static final String DEFAULT_CAMERA_ADDRESS = "127.0.0.1:32100";

    private static volatile String initString;
    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private static final Set<Socket> connecting = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);

    public static int PPCS_GetAPIVersion() {
        return 0x01000000;
    }

    public static int PPCS_Initialize(byte[] parameter) {
        if (parameter == null) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        initString = new String(parameter);
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_DeInitialize() {
        for (Integer handle : sessions.keySet()) {
            PPCS_ForceClose(handle);
        }
        initString = null;
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_ConnectByServer(String did, byte bEnableLanSearch, int udpPort, String serverString) {
        return PPCS_Connect(did, bEnableLanSearch, udpPort);
    }

    public static int PPCS_Connect(String did, byte bEnableLanSearch, int udpPort) {
        if (initString == null) {
            return ERROR_PPCS_NOT_INITIALIZED;
        }
        if (did == null || did.trim().isEmpty()) {
            return ERROR_PPCS_INVALID_ID;
        }
        Socket socket = new Socket();
        connecting.add(socket);
        try {
            socket.connect(cameraAddress(), 3000);
            socket.setTcpNoDelay(true);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out.writeUTF(did);
            out.flush();
            int answer = in.readInt();
            if (answer < 0) {
                socket.close();
                return answer;
            }
            int handle = nextHandle.getAndIncrement();
            Session session = new Session(socket, in, out);
            sessions.put(handle, session);
            session.start();
            return handle;
        } catch (IOException e) {
            // A socket that is already closed here was closed by PPCS_Connect_Break during the
            // connect.
            boolean broken = socket.isClosed();
            closeQuietly(socket);
            return broken ? ERROR_PPCS_USER_CONNECT_BREAK : ERROR_PPCS_DEVICE_NOT_ONLINE;
        } finally {
            connecting.remove(socket);
        }
    }

    public static int PPCS_Connect_Break() {
        for (Socket socket : connecting) {
            closeQuietly(socket);
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    public static int PPCS_Check(int handle, st_PPCS_Session info) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (session.closed) {
            return ERROR_PPCS_SESSION_CLOSED_REMOTE;
        }
        if (info != null) {
            info.myLocalIP = session.socket.getLocalAddress().getHostAddress();
            info.myLocalPort = session.socket.getLocalPort();
            info.remoteIP = session.socket.getInetAddress().getHostAddress();
            info.remotePort = session.socket.getPort();
            info.mode = 0;
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** writeSize: bytes still waiting to go out (writes are synchronous here, so 0); readSize: bytes ready to read. */
    public static int PPCS_Check_Buffer(int handle, byte channel, int[] writeSize, int[] readSize) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (writeSize != null) {
            writeSize[0] = 0;
        }
        if (readSize != null) {
            readSize[0] = session.available(channel);
        }
        return session.closed ? ERROR_PPCS_SESSION_CLOSED_REMOTE : ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Reads exactly size[0] bytes of the channel, waiting up to timeoutMs (a negative timeout waits
     * until the bytes come or the session ends). On a time-out nothing is taken and size[0] is 0.
     */
    public static int PPCS_Read(int handle, byte channel, byte[] buffer, int[] size, int timeoutMs) {
        Session session = sessions.get(handle);
        if (session == null) {
            size[0] = 0;
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        // The request is capped at the buffer length, so size[0] = 100 with a 64-byte buffer reads
        // 64.
        int want = Math.min(size[0], buffer.length);
        int ret = session.read(channel, buffer, want, timeoutMs);
        size[0] = ret == ERROR_PPCS_SUCCESSFUL ? want : 0;
        return ret;
    }

    public static int PPCS_Write(int handle, byte channel, byte[] data, int length) {
        Session session = sessions.get(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        return session.write(channel, data, length);
    }

    public static int PPCS_ForceClose(int handle) {
        Session session = sessions.remove(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        session.close();
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** Resolves and greets the camera address (an empty DID, which the camera refuses at once). */
    public static int PPCS_NetworkDetectByServer(st_PPCS_NetInfo info, int udpPort, String serverString) {
        try {
            InetSocketAddress address = cameraAddress();
            info.flagHostResolved = address.isUnresolved() ? 0 : 1;
            try (Socket socket = new Socket()) {
                socket.connect(address, 2000);
                info.myLanIP = socket.getLocalAddress().getHostAddress();
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeUTF("");
                out.flush();
                new DataInputStream(socket.getInputStream()).readInt();
                info.flagServerHello = 1;
                info.flagInternet = 1;
            }
        } catch (IOException e) {
            try {
                info.myLanIP = InetAddress.getLocalHost().getHostAddress();
            } catch (IOException ignored) {
            }
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    static InetSocketAddress cameraAddress() {
        String address = System.getProperty(CAMERA_ADDRESS, DEFAULT_CAMERA_ADDRESS);
        int colon = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** One session: the socket, its writer and a reader thread filling one buffer per channel. */
    static class Session extends Thread {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final ChannelBuffer[] channels = new ChannelBuffer[8];
        volatile boolean closed;

        Session(Socket socket, DataInputStream in, DataOutputStream out) {
            super("PPCS-session-" + socket.getLocalPort());
            setDaemon(true);
            this.socket = socket;
            this.in = in;
            this.out = out;
            for (int i = 0; i < channels.length; i++) {
                channels[i] = new ChannelBuffer();
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    int channel = in.readUnsignedByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    // There are only 8 buffers, so the channel is masked, and channel 9 lands in
                    // buffer 1.
                    channels[channel & 7].append(data);
                }
            } catch (IOException e) {
                close();
            }
        }

        int available(byte channel) {
            return channels[channel & 7].size();
        }

        int read(byte channel, byte[] buffer, int length, int timeoutMs) {
            ChannelBuffer channelBuffer = channels[channel & 7];
            long deadline = System.currentTimeMillis() + timeoutMs;
            synchronized (channelBuffer) {
                // closed is checked only while bytes are short, so data already buffered is still
                // served after the session ends.
                while (channelBuffer.size() < length) {
                    if (closed) {
                        return ERROR_PPCS_SESSION_CLOSED_REMOTE;
                    }
                    // A negative timeout becomes wait(0), which waits until notified. A zero
                    // timeout gives no wait at all and returns TIME_OUT at once when the bytes are
                    // short.
                    long wait = timeoutMs < 0 ? 0 : deadline - System.currentTimeMillis();
                    if (timeoutMs >= 0 && wait <= 0) {
                        return ERROR_PPCS_TIME_OUT;
                    }
                    try {
                        channelBuffer.wait(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return ERROR_PPCS_TIME_OUT;
                    }
                }
                channelBuffer.take(buffer, length);
                return ERROR_PPCS_SUCCESSFUL;
            }
        }

        int write(byte channel, byte[] data, int length) {
            if (closed) {
                return ERROR_PPCS_SESSION_CLOSED_REMOTE;
            }
            try {
                // The lock keeps a frame's byte, length and data together when several threads
                // write.
                synchronized (out) {
                    out.writeByte(channel);
                    out.writeInt(length);
                    out.write(data, 0, length);
                    out.flush();
                }
                return length;
            } catch (IOException e) {
                close();
                return ERROR_PPCS_SESSION_CLOSED_REMOTE;
            }
        }

        void close() {
            closed = true;
            closeQuietly(socket);
            for (ChannelBuffer channelBuffer : channels) {
                // This wakes readers blocked in read, so they see closed and return.
                synchronized (channelBuffer) {
                    channelBuffer.notifyAll();
                }
            }
        }
    }

    /** Growable FIFO of bytes. */
    static class ChannelBuffer {
        private byte[] bytes = new byte[4096];
        private int start;
        private int end;

        synchronized int size() {
            return end - start;
        }

        synchronized void append(byte[] data) {
            if (end + data.length > bytes.length) {
                // With 4096 bytes, start 3000, end 4000, appending 200 gives max(4096, 1200 * 2) =
                // 4096. The 1000 pending bytes are moved to the front, and end ends at 1200.
                byte[] grown = new byte[Math.max(bytes.length, (end - start + data.length) * 2)];
                System.arraycopy(bytes, start, grown, 0, end - start);
                end -= start;
                start = 0;
                bytes = grown;
            }
            System.arraycopy(data, 0, bytes, end, data.length);
            end += data.length;
            notifyAll();
        }

        /**
         * The caller must hold at least length bytes here, which read's wait loop ensures.
         */
        synchronized void take(byte[] buffer, int length) {
            System.arraycopy(bytes, start, buffer, 0, length);
            start += length;
        }
    }
}
