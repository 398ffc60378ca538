package camera;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the camera device (a plain stand-in, not its firmware). It registers one DID at a
 * TCP address that the PPCS stand-in (stubs/com/p2p/pppp_api) connects to, and answers from its
 * own state the packets the app's P2P layer sends on the classic protocol (24-byte headers):
 * channel 0 commands (login checked as Md5 of "user:random:password", heartbeat, video / audio
 * stream start and stop, talkback start and stop, manual snapshot and record), channel 3 spec
 * requests (get_properties / set_properties on its property table, actions: take a picture,
 * start / stop a recording (pushing the "8.5" state event), album lists "8.6" and "8.19" (newest first, index
 * and count), delete "8.3" (by start times), an item's file "8.2" (Base64), a video's file streamed for download "8.12" (cancel "8.13"), AI clip lists "8.7", album preview "8.14" played on the video channel (control "8.15"), stream control "8.18", video state "8.10")
 * acknowledged with command 9999 CommId 3, and channel 2
 * talkback audio, which it counts. While streaming it sends frames on channel 1 (video) and 2
 * (audio), AES-encrypted with the keys the app's AVFrameFilter / AudioStreamFilter derive from the
 * password. Its AI, in its plainest form: during an AI-clip recording ("8.8" mode 4) it finds a
 * highlight AI_WAIT seconds after the recording starts or its last scene ends; the scene lasts
 * AI_SCENE seconds ("8.5" state with curAienvSt, "8.4" scene with st = et), then it files the
 * scene's one cut in the album as a short video (the clip file its album videos use) and reports
 * it ("8.4" scene with its et and hac 1, "8.2" cut, "8.5" state waiting again); "8.7" lists a
 * recording's scenes (mode 1) or a scene's cuts (mode 0). Run:
 * {@code java camera.CameraStandIn [port] [did] [user] [password]}, or start() in process.
 */
public class CameraStandIn implements Closeable {
    static final int MAGIC = 1437226410;
    /** Header magic of a command the camera pushes on its own. */
    static final int PUSH_MAGIC = 1438340539;
    static final int PAGE = 0x0FE8;
    static final byte[] SPS_1280X720 = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0xDA, 0x01, 0x40, 0x16, (byte) 0xE4};

    public final String did;
    /** Further DIDs this camera answers for (more bound devices behind one address), each with its login user. */
    public final Map<String, String> otherDids = new ConcurrentHashMap<>();
    public final String user;
    public final String password;
    private final ServerSocket server;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    /** Spec properties by "siid.piid". */
    private final Map<String, Object> properties = new ConcurrentHashMap<>();
    private final List<JSONObject> album = new ArrayList<>();
    /** The file of each album item, by its start time. */
    private final Map<Long, byte[]> files = new ConcurrentHashMap<>();
    private volatile long recordingSince;
    /** Mode of the running or last recording (0 video, 2 time-lapse, 4 AI clip), as "8.8" asked. */
    private volatile int recordMode;
    /** Start time (s) of the item the last photo or recording filed, reported once it is over. */
    private volatile long lastSt;
    /** Countdown of a photo asked with "8.8" mode 1 (seconds). */
    private volatile int photoDelay;
    private volatile long talkbackBytes;
    /** AI clip: seconds the AI waits for a highlight, and the length of a highlight's scene (its cut). */
    static final int AI_WAIT = 2;
    static final int AI_SCENE = 3;
    /** Start (s) of the AI scene being recorded; 0 while the AI waits for a highlight. */
    private volatile long sceneSt;
    /** The AI scenes ("8.4") of each AI-clip recording, by the recording's start (s). */
    private final Map<Long, List<JSONObject>> scenes = new ConcurrentHashMap<>();
    /** The cuts ("8.2") of each scene, by the scene's start (s). */
    private final Map<Long, List<JSONObject>> cuts = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        CameraStandIn camera = start(args.length > 0 ? Integer.parseInt(args[0]) : 32100,
                args.length > 1 ? args[1] : "FCAM-000001-TESTA", args.length > 2 ? args[2] : "admin",
                args.length > 3 ? args[3] : "123456");
        System.out.println("camera stand-in " + camera.did + " on 127.0.0.1:" + camera.port());
    }

    public static CameraStandIn start(int port, String did, String user, String password) throws IOException {
        return new CameraStandIn(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), did, user, password);
    }

    private CameraStandIn(ServerSocket server, String did, String user, String password) {
        this.server = server;
        this.did = did;
        this.user = user;
        this.password = password;
        properties.put("3.1", 0);      // battery status
        properties.put("3.2", 85);     // battery level
        properties.put("3.3", 1);      // resolution
        properties.put("3.4", -48);    // rssi
        properties.put("2.2", 0);      // mirror
        properties.put("2.10", 1);     // on base
        properties.put("1.9", 0);      // wifi mode
        properties.put("7.1", 1);      // card status
        Thread accept = new Thread(this::acceptLoop, "camera-standin-" + did);
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public int activeSessions() {
        return sessions.size();
    }

    public long talkbackBytes() {
        return talkbackBytes;
    }

    public synchronized int albumSize() {
        return album.size();
    }

    /** Files a photo (tp 2) or video (tp 1) in the album, with its file. */
    public synchronized void addMedia(long st, long et, int tp, byte[] file) throws Exception {
        album.add(new JSONObject().put("st", st).put("et", et).put("tp", tp).put("ft", tp == 2 ? 2 : 0));
        files.put(st, file);
    }

    /** Empties the album (its items, files and AI clips). */
    public synchronized void clearAlbum() {
        album.clear();
        files.clear();
        scenes.clear();
        cuts.clear();
    }

    /** A video's file: a short H.265 stream of 25 pictures a second, a key picture (with the parameter sets) each second. */
    public static byte[] clip(int seconds) {
        java.io.ByteArrayOutputStream clip = new java.io.ByteArrayOutputStream();
        for (int second = 0; second < seconds; second++) {
            clip.writeBytes(new byte[] {0, 0, 0, 1, 0x40, 1, 12, 0, 0, 0, 1, 0x42, 1, 1, 0, 0, 0, 1,
                    0x44, 1, -63, 0, 0, 0, 1, 0x26, 1, -81, 17});
            for (int picture = 1; picture < 25; picture++) {
                clip.writeBytes(new byte[] {0, 0, 0, 1, 0x02, 1, (byte) (-48 + picture)});
            }
        }
        return clip.toByteArray();
    }

    /** An H.265 stream cut before each 4-byte start code: one picture a piece. */
    static List<byte[]> pictures(byte[] stream) {
        List<byte[]> pictures = new ArrayList<>();
        int start = 0;
        for (int i = 4; i + 3 < stream.length; i++) {
            if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 0 && stream[i + 3] == 1) {
                pictures.add(java.util.Arrays.copyOfRange(stream, start, i));
                start = i;
            }
        }
        pictures.add(java.util.Arrays.copyOfRange(stream, start, stream.length));
        return pictures;
    }

    synchronized boolean hasItem(long st) {
        return album.stream().anyMatch(item -> item.optLong("st") == st);
    }

    /** The stream's access units: each picture's slice with the parameter sets sent before it. */
    static List<byte[]> accessUnits(byte[] stream) {
        List<byte[]> units = new ArrayList<>();
        java.io.ByteArrayOutputStream unit = new java.io.ByteArrayOutputStream();
        for (byte[] nal : pictures(stream)) {
            unit.write(nal, 0, nal.length);
            if (nal.length > 4 && (nal[4] >> 1 & 0x3f) < 32) {
                units.add(unit.toByteArray());
                unit.reset();
            }
        }
        return units;
    }

    /** An access unit holding an IRAP picture (H.265 NAL types 16 to 21) decodes on its own. */
    static boolean isKey(byte[] unit) {
        for (byte[] nal : pictures(unit)) {
            int type = nal.length > 4 ? nal[4] >> 1 & 0x3f : -1;
            if (type >= 16 && type <= 21) {
                return true;
            }
        }
        return false;
    }

    /** Removes the items with these start times ("8.3"); answers how many went. */
    synchronized int delete(JSONArray times) {
        int before = album.size();
        for (int i = 0; times != null && i < times.length(); i++) {
            long st = times.optLong(i);
            album.removeIf(item -> item.optLong("st") == st);
            files.remove(st);
        }
        return before - album.size();
    }

    /** "8.2": an item's file (ft 3: its thumbnail, a picture of any item: a photo's own JPEG), whole, Base64 in one reply; null for an unknown item. */
    JSONObject image(long st, int ft) throws Exception {
        byte[] file = files.get(st);
        if (ft == 3 && hasItem(st) && (file == null || file.length < 2 || file[0] != (byte) 0xFF || file[1] != (byte) 0xD8)) {
            file = picture();
        }
        if (file == null) {
            return null;
        }
        return new JSONObject().put("total", file.length).put("data", java.util.Base64.getEncoder().encodeToString(file));
    }

    /** The camera restarts: every app link drops; it takes new ones at once. */
    public void restart() {
        for (Session session : sessions) {
            session.close();
        }
        log("restarted");
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "camera-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Session session = new Session(socket);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String asked = in.readUTF();
            if (!did.equals(asked) && !otherDids.containsKey(asked)) {
                session.out.writeInt(asked.isEmpty() ? -4 : -6); // invalid id / device not online
                socket.close();
                return;
            }
            session.out.writeInt(0);
            session.user = otherDids.getOrDefault(asked, user);
            sessions.add(session);
            log("session open, " + sessions.size() + " active");
            while (true) {
                int channel = in.readUnsignedByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                session.receive(channel, data);
            }
        } catch (Exception e) {
            session.close();
        } finally {
            if (sessions.remove(session)) {
                log("session closed, " + sessions.size() + " active");
            }
        }
    }

    static void log(String message) {
        System.out.println("[camera] " + message);
    }

    static byte[] aes(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 24-byte stream header: magic, version/encryption, model, frame no, packet count/no, size, type, rate, seq. */
    static byte[] packet(int model, int encrypted, int frameNum, int count, int index, int typeByte, int rate,
            long seq, byte[] payload, int offset, int length) {
        ByteBuffer buffer = ByteBuffer.allocate(24 + length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(MAGIC).put((byte) (0x10 | encrypted)).put((byte) model).putShort((short) frameNum)
                .putShort((short) count).putShort((short) index).putShort((short) length)
                .put((byte) typeByte).put((byte) rate).putLong(seq).put(payload, offset, length);
        return buffer.array();
    }

    /** One app connection: its login state, streams and the pages of a spec request. */
    class Session {
        final Socket socket;
        final DataOutputStream out;
        volatile boolean loggedIn;
        volatile String user = CameraStandIn.this.user;
        volatile boolean video;
        volatile boolean audio;
        volatile boolean talkback;
        /** "8.18" stream control: off, the live video pauses (the album's own streams go on). */
        volatile boolean streamOn = true;
        long seq = System.currentTimeMillis();
        final java.io.ByteArrayOutputStream pages = new java.io.ByteArrayOutputStream();

        Session(Socket socket) {
            this.socket = socket;
            DataOutputStream stream = null;
            try {
                stream = new DataOutputStream(socket.getOutputStream());
            } catch (IOException ignored) {
            }
            this.out = stream;
        }

        void close() {
            video = false;
            audio = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void send(int channel, byte[] data) {
            try {
                synchronized (out) {
                    out.writeByte(channel);
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        synchronized long nextSeq() {
            return ++seq;
        }

        void reply(int cmd, JSONObject body) {
            byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
            send(0, packet(0xE0, 0, 0, 1, 1, cmd & 0xff, (cmd >> 8) & 0xff, nextSeq(), json, 0, json.length));
        }

        void receive(int channel, byte[] data) throws Exception {
            ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (data.length < 24 || header.getInt(0) != MAGIC) {
                return;
            }
            int size = header.getShort(12) & 0xffff;
            byte[] body = new byte[Math.min(size, data.length - 24)];
            System.arraycopy(data, 24, body, 0, body.length);
            if (channel == 0) {
                command(header.getShort(14) & 0xffff, new String(body, StandardCharsets.UTF_8));
            } else if (channel == 2 && talkback) {
                talkbackBytes += body.length;
            } else if (channel == 3) {
                page(header.getShort(8), header.getShort(10), body);
            }
        }

        void command(int cmd, String text) throws Exception {
            JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (cmd == 9999) {
                return; // the app's acknowledgement of a spec reply
            }
            if (cmd == 1) {
                String random = request.optString("random");
                loggedIn = user.equals(request.optString("username"))
                        && md5(user + ":" + random + ":" + password).equals(request.optString("auth"));
                log("login " + request.optString("username") + (loggedIn ? " ok" : " refused"));
                reply(1, loggedIn ? new JSONObject().put("result", "ok").put("devtype", 1).put("relay", 0)
                        : new JSONObject().put("result", "fail").put("errno", 6));
                return;
            }
            if (!loggedIn) {
                reply(cmd, new JSONObject().put("result", "fail").put("errno", 6));
                return;
            }
            JSONObject ok = new JSONObject().put("result", "ok");
            if (cmd != 2001) {
                log("command " + cmd);
            }
            switch (cmd) {
                case 2:
                    if (!video) {
                        video = true;
                        stream(true);
                    }
                    // The camera reports where it stands ("2.1": on its base or not) as it starts to stream.
                    push(2, 1, properties.get("2.10"));
                    break;
                case 3:
                    video = false;
                    break;
                case 8:
                    if (!audio) {
                        audio = true;
                        stream(false);
                    }
                    break;
                case 9:
                    audio = false;
                    break;
                case 10:
                    talkback = true;
                    break;
                case 11:
                    talkback = false;
                    break;
                case 900:
                    ok.put("filename", takePicture());
                    break;
                case 901:
                    ok.put("record", record(request.optInt("ctrlcmd") == 1));
                    break;
                case 2001:
                    break;
                default:
                    ok = new JSONObject().put("result", "fail").put("errno", 4);
            }
            reply(cmd, ok);
        }

        /** Sends frames every 100 ms while the stream is on, stamped with their time: video (key frame every 10th) or audio. */
        void stream(boolean isVideo) {
            Thread thread = new Thread(() -> {
                int frame = 0;
                while (!socket.isClosed() && (isVideo ? video : audio)) {
                    if (isVideo && streamOn) {
                        byte[] raw = new byte[1800];
                        // A key frame starts with the stream's SPS (H.264 baseline, 1280x720).
                        int at = frame % 10 == 0 ? SPS_1280X720.length : 0;
                        System.arraycopy(SPS_1280X720, 0, raw, 0, at);
                        raw[at + 3] = 1;
                        raw[at + 4] = (byte) (frame % 10 == 0 ? 0x65 : 0x41);
                        ByteBuffer.wrap(raw, at + 5, 4).putInt(frame);
                        byte[] data = aes(password + "YOUR_KEY_SUFFIX", raw);
                        int count = (data.length + 1023) / 1024;
                        // The header's 8-byte field is the frame's time (ms, the camera's clock).
                        long frameSeq = System.currentTimeMillis();
                        for (int i = 0; i < count; i++) {
                            int length = Math.min(1024, data.length - i * 1024);
                            // type 1 key / 2 other frame, resolution code 2 (1280x720), 15 fps
                            send(1, packet(1, 1, frame, count, i + 1, ((frame % 10 == 0 ? 1 : 2) << 4) | 2, 15,
                                    frameSeq, data, i * 1024, length));
                        }
                    } else if (!isVideo) {
                        byte[] data = aes(password + "KEY_SALT_PLACEHOLDER", new byte[320]);
                        send(2, packet(2, 1, frame, 1, 1, 0, 25, System.currentTimeMillis(), data, 0, data.length));
                    }
                    frame++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, isVideo ? "camera-video" : "camera-audio");
            thread.setDaemon(true);
            thread.start();
        }

        void page(int count, int index, byte[] body) throws Exception {
            if (index == 1) {
                pages.reset();
            }
            pages.write(body, 0, body.length);
            if (index != count) {
                return;
            }
            reply(9999, new JSONObject().put("CommId", 3));
            JSONObject request = new JSONObject(new String(pages.toByteArray(), StandardCharsets.UTF_8));
            log("spec " + request.optString("method") + " " + request.optJSONArray("params"));
            sendSpec(spec(request));
        }

        volatile boolean downloading;

        /**
         * "8.12": sends a video item's pictures (its file's access units) on the video
         * channel marked as album video (bit 7 of the rate byte), frame numbers from 0, then pushes
         * command 2002 on the command channel to end the transfer; "8.13" stops it.
         */
        boolean sendVideo(long st) {
            byte[] file = files.get(st);
            if (file == null) {
                return false;
            }
            downloading = true;
            Thread thread = new Thread(() -> {
                List<byte[]> pictures = accessUnits(file);
                for (int n = 0; n < pictures.size() && downloading; n++) {
                    byte[] data = pictures.get(n);
                    int count = (data.length + 1023) / 1024;
                    long frameSeq = nextSeq();
                    for (int i = 0; i < count; i++) {
                        int length = Math.min(1024, data.length - i * 1024);
                        send(1, packet(1, 0, n, count, i + 1, ((isKey(data) ? 1 : 2) << 4) | 2, 0x80 | 25, frameSeq,
                                data, i * 1024, length));
                    }
                    try {
                        Thread.sleep(5); // as fast as the link carries it
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                downloading = false;
                try {
                    Thread.sleep(100); // the end goes on the command channel: the pictures before it land first
                } catch (InterruptedException e) {
                    return;
                }
                pushCommand(2002);
            }, "camera-download");
            thread.setDaemon(true);
            thread.start();
            return true;
        }

        /** A command the camera pushes on its own on the command channel (2002 download done, 101 preview played out). */
        void pushCommand(int cmd) {
            byte[] json = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            byte[] push = packet(0xE0, 0, 0, 1, 1, cmd & 0xff, (cmd >> 8) & 0xff, nextSeq(), json, 0, json.length);
            ByteBuffer.wrap(push).order(ByteOrder.LITTLE_ENDIAN).putInt(0, PUSH_MAGIC);
            send(0, push);
        }

        /** The album preview of this session: which start (a new one ends the last), paused. */
        volatile int previewRun;
        volatile boolean previewPaused;

        /**
         * "8.14" on: plays a video item to the app on the video channel as album video (bit 7 of the
         * rate byte) as a camera plays it, in real time: its pictures (its file's access units) spread
         * over the item's length, stamped with the camera's clock (ms from the item's start time);
         * then it pushes command 101 (played out). "8.14" off ends it; "8.15" pauses (type 0), plays
         * on (1) or seeks (2): the clip is sent again from its start, and the app drops what lies
         * before the point.
         */
        boolean preview(long st) {
            byte[] file = files.get(st);
            long et = end(st);
            if (file == null) {
                return false;
            }
            int run = ++previewRun;
            previewPaused = false;
            Thread thread = new Thread(() -> {
                List<byte[]> pictures = accessUnits(file);
                long step = Math.max(1, (et - st) * 1000 / Math.max(1, pictures.size()));
                for (int n = 0; n < pictures.size() && run == previewRun && !socket.isClosed(); n++) {
                    byte[] data = pictures.get(n);
                    int count = (data.length + 1023) / 1024;
                    for (int i = 0; i < count; i++) {
                        int length = Math.min(1024, data.length - i * 1024);
                        send(1, packet(1, 0, n, count, i + 1, ((isKey(data) ? 1 : 2) << 4) | 2, 0x80 | 25,
                                st * 1000 + n * step, data, i * 1024, length));
                    }
                    try {
                        do {
                            Thread.sleep(step);
                        } while (previewPaused && run == previewRun);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (run == previewRun) {
                    pushCommand(101);
                }
            }, "camera-preview");
            thread.setDaemon(true);
            thread.start();
            return true;
        }

        /** A spec reply or event on the custom channel, in pages. */
        void sendSpec(JSONObject message) {
            byte[] answer = message.toString().getBytes(StandardCharsets.UTF_8);
            int total = Math.max(1, (answer.length + PAGE - 1) / PAGE);
            for (int i = 0; i < total; i++) {
                int length = Math.min(PAGE, answer.length - i * PAGE);
                send(3, packet(0xE0, 0, 0, total, i + 1, 0, 0, nextSeq(), answer, i * PAGE, length));
            }
        }

        JSONObject spec(JSONObject request) throws Exception {
            String method = request.optString("method");
            String key = "action".equals(method) ? "aiid" : "piid";
            JSONArray results = new JSONArray();
            JSONArray params = request.optJSONArray("params");
            for (int i = 0; params != null && i < params.length(); i++) {
                JSONObject item = params.getJSONObject(i);
                String id = item.getInt("siid") + "." + item.getInt(key);
                JSONObject result = new JSONObject().put("siid", item.getInt("siid")).put(key, item.getInt(key));
                int code = 0;
                if (!loggedIn) {
                    code = -4001;
                } else if ("get_properties".equals(method)) {
                    Object value = properties.get(id);
                    if (value == null) {
                        code = -4004;
                    } else {
                        result.put("value", value);
                    }
                } else if ("set_properties".equals(method)) {
                    if (properties.containsKey(id)) {
                        properties.put(id, item.get("value"));
                    } else {
                        code = -4004;
                    }
                } else if ("action".equals(method)) {
                    Object value = action(id, item.opt("value"));
                    if (value == null) {
                        code = -4004;
                    } else {
                        result.put("value", value);
                    }
                } else {
                    code = -4004;
                }
                results.put(result.put("code", code));
            }
            return new JSONObject().put("method", method).put("id", request.optString("id")).put("params", results);
        }

        Object action(String id, Object params) throws Exception {
            JSONObject args = params instanceof JSONObject ? (JSONObject) params : new JSONObject();
            switch (id) {
                case "8.1":
                    return takePicture();
                case "8.8":
                    if (recordingSince == 0 && args.optInt("mode") == 1) {
                        return photoAfter(args.optInt("duration"));
                    }
                    recordMode = recordingSince > 0 ? recordMode : args.optInt("mode");
                    return record(true);
                case "8.9":
                    return record(false);
                case "8.6":
                    synchronized (CameraStandIn.this) {
                        return new JSONObject().put("Mls", new JSONArray(album)).toString();
                    }
                case "8.3":
                    return delete(args.optJSONArray("times"));
                case "8.2":
                    JSONObject image = image(args.optLong("st"), args.optInt("ft"));
                    return image == null ? null : image.toString();
                case "8.12":
                    return sendVideo(args.optLong("st")) ? 0 : null;
                case "8.13":
                    downloading = false;
                    return 0;
                case "8.19":
                    return albumPage(args.optInt("index"), args.optInt("count", 20)).toString();
                case "8.7":
                    return aiClips(args.optLong("st"), args.optInt("mode"), args.optInt("index"), args.optInt("count")).toString();
                case "8.14":
                    if (args.optInt("onOff") == 1) {
                        return preview(args.optLong("st")) ? 1 : null;
                    }
                    previewRun++;
                    return 0;
                case "8.15":
                    if (args.optInt("type") == 2) {
                        return preview(args.optLong("st")) ? 2 : null;
                    }
                    previewPaused = args.optInt("type") == 0;
                    return args.optInt("type");
                case "8.18":
                    streamOn = args.optInt("onOff") == 1;
                    return streamOn ? 1 : 0;
                case "8.10":
                    return videoState().toString();
                default:
                    return null;
            }
        }
    }

    /** The recording state the camera reports ("8.10") and pushes ("8.5"). */
    JSONObject videoState() throws Exception {
        long since = recordingSince;
        return new JSONObject().put("mode", recordMode).put("status", since > 0 ? 1 : 0).put("duration", photoDelay)
                .put("st", since > 0 ? since / 1000 : lastSt).put("curtm", since > 0 ? System.currentTimeMillis() / 1000 : 0)
                .put("curAienvSt", sceneSt).put("curEventType", sceneSt > 0 ? 1 : 0)
                .put("aienvNum", since > 0 ? scenes.getOrDefault(since / 1000, List.of()).size() : 0);
    }

    /** "8.7": a recording's AI scenes (mode 1) or a scene's cuts (mode 0), count of them from index. */
    synchronized JSONObject aiClips(long st, int mode, int index, int count) throws Exception {
        List<JSONObject> list = (mode == 1 ? scenes : cuts).getOrDefault(st, List.of());
        JSONArray items = new JSONArray();
        for (int i = index; i < list.size() && items.length() < count; i++) {
            items.put(list.get(i));
        }
        return new JSONObject().put("mode", mode).put("Mls", items);
    }

    /**
     * The AI of an AI-clip recording (started at since, ms): it waits for a highlight, records its
     * scene (a person, tp 1), files the scene's cut and waits again, until the recording ends.
     */
    void runAi(long since) {
        Thread ai = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(AI_WAIT * 1000L);
                    long st;
                    synchronized (this) {
                        if (recordingSince != since) {
                            return;
                        }
                        st = sceneSt = System.currentTimeMillis() / 1000;
                        push(8, 5, videoState());
                        push(8, 4, new JSONObject().put("st", st).put("et", st).put("tp", 1).put("hac", 0));
                    }
                    Thread.sleep(AI_SCENE * 1000L);
                    synchronized (this) {
                        sceneSt = 0;
                        if (recordingSince != since) {
                            return;
                        }
                        JSONObject cut = new JSONObject().put("st", st).put("et", st + AI_SCENE).put("tp", 1);
                        addMedia(st, st + AI_SCENE, 1, clip(AI_SCENE));
                        JSONObject scene = new JSONObject(cut.toString()).put("hac", 1);
                        scenes.computeIfAbsent(since / 1000, k -> new ArrayList<>()).add(scene);
                        cuts.computeIfAbsent(st, k -> new ArrayList<>()).add(cut);
                        push(8, 4, scene);
                        push(8, 2, cut);
                        push(8, 5, videoState());
                    }
                }
            } catch (Exception e) {
                log("ai: " + e);
            }
        }, "camera-ai");
        ai.setDaemon(true);
        ai.start();
    }

    /** The end time of the album item starting at st (st when there is none). */
    synchronized long end(long st) {
        for (JSONObject item : album) {
            if (item.optLong("st") == st) {
                return item.optLong("et", st);
            }
        }
        return st;
    }

    /** Album items newest first, count of them from index, as "8.19" lists them. */
    synchronized JSONObject albumPage(int index, int count) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = album.size() - 1 - index; i >= 0 && items.length() < count; i--) {
            items.put(album.get(i));
        }
        return new JSONObject().put("Mls", items);
    }

    /** Pushes an event ("siid.eiid") to every signed-in app session on the custom channel. */
    void push(int siid, int eiid, Object value) throws Exception {
        JSONObject event = new JSONObject().put("method", "event_occured").put("params",
                new JSONArray().put(new JSONObject().put("siid", siid).put("eiid", eiid).put("value", value)));
        for (Session session : sessions) {
            if (session.loggedIn) {
                session.sendSpec(event);
            }
        }
    }

    /** A picture the camera takes, or makes of a video as its thumbnail: a plain 64x48 JPEG. */
    static byte[] picture() throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg.toByteArray();
    }

    synchronized String takePicture() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        album.add(new JSONObject().put("st", now).put("et", now).put("tp", 2).put("ft", 0));
        files.put(now, picture());
        lastSt = now;
        return "IMG_" + now + ".jpg";
    }

    /**
     * A photo with a countdown ("8.8" mode 1): the camera reports the countdown as a running
     * capture, takes the picture when it ends and reports the capture over.
     */
    synchronized int photoAfter(int seconds) throws Exception {
        recordMode = 1;
        photoDelay = Math.max(0, seconds);
        recordingSince = System.currentTimeMillis();
        push(8, 5, videoState());
        Thread shot = new Thread(() -> {
            try {
                Thread.sleep(photoDelay * 1000L);
                synchronized (CameraStandIn.this) {
                    if (recordingSince > 0 && recordMode == 1) {
                        takePicture();
                        recordingSince = 0;
                        push(8, 5, videoState());
                    }
                }
            } catch (Exception e) {
                log("photo: " + e);
            }
        }, "camera-photo");
        shot.setDaemon(true);
        shot.start();
        return 1;
    }

    /** Starts a recording, or ends it and files the video in the album; answers 1 while recording. */
    synchronized int record(boolean start) throws Exception {
        long now = System.currentTimeMillis();
        if (start) {
            if (recordingSince == 0) {
                recordingSince = now;
                push(8, 5, videoState());
                if (recordMode == 4) {
                    runAi(now);
                }
            }
            return 1;
        }
        if (recordingSince > 0) {
            album.add(new JSONObject().put("st", recordingSince / 1000).put("et", now / 1000).put("tp", 1).put("ft", 0));
            lastSt = recordingSince / 1000;
            recordingSince = 0;
            sceneSt = 0;
            push(8, 5, videoState());
        }
        return 0;
    }
}
