package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * STAND-IN state of the app's backend server (not part of the app): accounts, sessions, codes
 * sent, devices and bind tickets, device events, published firmware and app versions, splash
 * entries and uploaded files. Every reply of BackendServer is computed from it.
 */
public class BackendState {
    public static final int OK = 0;
    public static final int WRONG_CODE = 1001;
    public static final int USER_EXISTS = 1002;
    public static final int NO_SUCH_USER = 1003;
    public static final int WRONG_PASSWORD = 1004;
    public static final int BAD_REQUEST = 1005;
    public static final int NO_SUCH_DEVICE = 1006;
    public static final int NOT_BOUND_YET = 1007;
    public static final int NO_SUCH_TICKET = 1008;

    /** Session lifetime; a token older than this answers 401. */
    public long tokenLifetimeMillis = 30L * 24 * 3600 * 1000;
    public String baseUrl = "http://127.0.0.1/";

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;

    public static final class User {
        public String id;
        public String phone;
        public String email;
        public String password;
        public String nickName = "";
        public String niceName = "";
        public int sex = 2;
        public byte[] avatar;
        public long avatarTime;
        public final List<String> pushTokens = new ArrayList<>();
    }

    static final class Session {
        final String userId;
        final long expiresAt;

        Session(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    public static final class Device {
        public String sn;
        public String did;
        public String name;
        public String ownerId;
        public String p2pPassword;
        public String serviceString;
        public String version;
        public long boundAt;
    }

    static final class BindTicket {
        final String userId;
        String deviceSn;

        BindTicket(String userId) {
            this.userId = userId;
        }
    }

    static final class Event {
        final String sn;
        final String type;
        final long start;
        final long end;

        Event(String sn, String type, long start, long end) {
            this.sn = sn;
            this.type = type;
            this.start = start;
            this.end = end;
        }
    }

    static final class Release {
        final String version;
        final int type;
        final String description;
        final byte[] apk;

        Release(String version, int type, String description, byte[] apk) {
            this.version = version;
            this.type = type;
            this.description = description;
            this.apk = apk;
        }
    }

    /** The outcome of one call: code (0 = done), message and payload. */
    public static final class Outcome {
        public final int code;
        public final String msg;
        public final Object payload;

        Outcome(int code, String msg, Object payload) {
            this.code = code;
            this.msg = msg;
            this.payload = payload;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> mailCodes = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, BindTicket> tickets = new LinkedHashMap<>();
    private final Map<String, Object[]> avatarUploads = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<String[]> firmware = new ArrayList<>();
    private final List<Release> releases = new ArrayList<>();
    private final List<Map<String, Object>> splashes = new ArrayList<>();

    private static Outcome done(Object payload) {
        return new Outcome(OK, "ok", payload);
    }

    private static Outcome fail(int code, String msg) {
        return new Outcome(code, msg, null);
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- accounts -------------------------------------------------------------------------

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String lastMailCode(String email) {
        return mailCodes.get(email);
    }

    public synchronized Outcome sendSmsCode(String phone) {
        if (phone == null || !phone.matches("\\d{6,15}")) {
            return fail(BAD_REQUEST, "invalid phone number");
        }
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        BackendServer.LOG.info("SMS gateway stand-in: code " + code + " sent to " + phone);
        return done(null);
    }

    public synchronized Outcome sendMailCode(String email, int purpose) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(BAD_REQUEST, "invalid email address");
        }
        boolean known = findUser(email) != null;
        if (purpose == 1 && known) {
            return fail(USER_EXISTS, "account exists");
        }
        if (purpose == 2 && !known) {
            return fail(NO_SUCH_USER, "no such account");
        }
        String code = randomDigits(6);
        mailCodes.put(email, code);
        BackendServer.LOG.info("Mail gateway stand-in: code " + code + " sent to " + email);
        return done(null);
    }

    private User findUser(String account) {
        for (User u : users.values()) {
            if (account != null && (account.equals(u.phone) || account.equalsIgnoreCase(String.valueOf(u.email)))) {
                return u;
            }
        }
        return null;
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    private Outcome signIn(User u) {
        String token = randomHex(16);
        sessions.put(token, new Session(u.id, System.currentTimeMillis() + tokenLifetimeMillis));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("user_id", u.id);
        return done(o);
    }

    /** Phone + SMS code: the code is used up; a new phone becomes a new account. */
    public synchronized Outcome loginWithCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return fail(WRONG_CODE, "wrong verification code");
        }
        smsCodes.remove(phone);
        User u = findUser(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
        }
        return signIn(u);
    }

    public synchronized Outcome registerPhone(String phone, String password) {
        if (phone == null || !phone.matches("\\d{6,15}") || password == null || password.isEmpty()) {
            return fail(BAD_REQUEST, "phone and password required");
        }
        if (findUser(phone) != null) {
            return fail(USER_EXISTS, "account exists");
        }
        User u = newUser();
        u.phone = phone;
        u.password = password;
        return signIn(u);
    }

    public synchronized Outcome loginWithPassword(String account, String password) {
        User u = findUser(account);
        if (u == null) {
            return fail(NO_SUCH_USER, "no such account");
        }
        if (u.password == null || !u.password.equals(password)) {
            return fail(WRONG_PASSWORD, "wrong password");
        }
        return signIn(u);
    }

    private Outcome checkMailCode(String email, String code) {
        if (email == null || code == null || !code.equals(mailCodes.get(email))) {
            return fail(WRONG_CODE, "wrong verification code");
        }
        mailCodes.remove(email);
        return null;
    }

    /** Email sign-up: the mailed code verifies the address. */
    public synchronized Outcome registerEmail(String email, String password, String confirm, String code) {
        if (password == null || password.isEmpty() || !password.equals(confirm)) {
            return fail(BAD_REQUEST, "passwords differ");
        }
        if (findUser(email) != null) {
            return fail(USER_EXISTS, "account exists");
        }
        Outcome wrong = checkMailCode(email, code);
        if (wrong != null) {
            return wrong;
        }
        User u = newUser();
        u.email = email;
        u.password = password;
        return signIn(u);
    }

    /** Password reset with a mailed code; the account's sessions end. */
    public synchronized Outcome resetPassword(String email, String password, String confirm, String code) {
        User u = findUser(email);
        if (u == null) {
            return fail(NO_SUCH_USER, "no such account");
        }
        if (password == null || password.isEmpty() || !password.equals(confirm)) {
            return fail(BAD_REQUEST, "passwords differ");
        }
        Outcome wrong = checkMailCode(email, code);
        if (wrong != null) {
            return wrong;
        }
        u.password = password;
        sessions.values().removeIf(s -> s.userId.equals(u.id));
        return done(null);
    }

    /** The user of a live session, or null for a missing, unknown or expired token. */
    public synchronized User userForToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        Session s = sessions.get(token);
        if (s == null) {
            return null;
        }
        if (s.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return users.get(s.userId);
    }

    /** Ends every session at once, as if their lifetime had passed. */
    public synchronized void expireAllTokens() {
        sessions.clear();
    }

    public synchronized Outcome userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("email", u.email);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("nice_name", u.niceName);
        o.addProperty("sex", u.sex);
        o.addProperty("avatar_time", u.avatarTime);
        String url = u.avatar == null ? "" : baseUrl + "files/avatar/" + u.id + "-" + u.avatarTime
                + ".jpg?Expires=" + (System.currentTimeMillis() / 1000 + 3600);
        o.addProperty("avatar_url", url);
        o.addProperty("pic", url);
        return done(o);
    }

    public synchronized Outcome updateProfile(User u, JsonObject body) {
        if (body.has("nick_name")) {
            u.nickName = body.get("nick_name").getAsString();
        }
        if (body.has("nice_name")) {
            u.niceName = body.get("nice_name").getAsString();
        }
        if (body.has("sex")) {
            int sex = body.get("sex").getAsInt();
            if (sex < 0 || sex > 2) {
                return fail(BAD_REQUEST, "sex is 0, 1 or 2");
            }
            u.sex = sex;
        }
        return done(null);
    }

    /** An upload address for a new avatar and the avatar_time it will have. */
    public synchronized Outcome avatarUploadUrl(User u) {
        String key = randomHex(8);
        long time = System.currentTimeMillis();
        avatarUploads.put(key, new Object[]{u.id, time});
        JsonObject o = new JsonObject();
        o.addProperty("avatar_url", baseUrl + "api/user/avatar/upload/" + key);
        o.addProperty("avatar_time", time);
        return done(o);
    }

    public synchronized boolean uploadAvatar(String key, byte[] image) {
        Object[] upload = avatarUploads.remove(key);
        User u = upload == null ? null : users.get((String) upload[0]);
        if (u == null || image.length == 0) {
            return false;
        }
        u.avatar = image;
        u.avatarTime = (Long) upload[1];
        return true;
    }

    public synchronized Outcome deleteUser(User u, String userId) {
        if (userId != null && !userId.equals(u.id)) {
            return fail(BAD_REQUEST, "not the signed-in account");
        }
        users.remove(u.id);
        sessions.values().removeIf(s -> s.userId.equals(u.id));
        devices.values().removeIf(d -> u.id.equals(d.ownerId));
        return done(null);
    }

    public synchronized Outcome registerPush(User u, String pushToken, String system) {
        if (pushToken == null || pushToken.isEmpty()) {
            return fail(BAD_REQUEST, "push_token required");
        }
        if (!u.pushTokens.contains(pushToken)) {
            u.pushTokens.add(pushToken);
        }
        return done(null);
    }

    // ---- devices --------------------------------------------------------------------------

    public synchronized Outcome newBindToken(User u, String timeOffset, String timeZone) {
        String token = randomHex(12);
        tickets.put(token, new BindTicket(u.id));
        JsonObject o = new JsonObject();
        o.addProperty("bind_token", token);
        o.addProperty("url", baseUrl + "api/device/bind");
        return done(o);
    }

    /**
     * The binding itself, made by the camera (or the app for it) with the bind token: the device
     * joins the token owner's list, leaving any earlier owner's.
     */
    public synchronized Outcome bind(JsonObject body) {
        String token = body.has("bind_token") ? body.get("bind_token").getAsString() : null;
        BindTicket ticket = token == null ? null : tickets.get(token);
        if (ticket == null || !users.containsKey(ticket.userId)) {
            return fail(NO_SUCH_TICKET, "unknown bind token");
        }
        String deviceId = body.has("device_id") ? body.get("device_id").getAsString() : randomHex(8);
        String sn = body.has("device_sn") ? body.get("device_sn").getAsString()
                : ("SN" + deviceId.replaceAll("[^0-9A-Za-z]", "")).toUpperCase(Locale.ROOT);
        sn = sn.length() > 16 ? sn.substring(0, 16) : sn;
        Device d = devices.get(sn);
        if (d == null) {
            d = new Device();
            d.sn = sn;
            d.version = body.has("version") ? body.get("version").getAsString() : "1.0.0";
            devices.put(sn, d);
        }
        d.ownerId = ticket.userId;
        d.did = body.has("device_did") ? body.get("device_did").getAsString() : deviceId;
        d.p2pPassword = body.has("p2p_password") ? body.get("p2p_password").getAsString() : randomHex(4);
        d.serviceString = body.has("service_string") ? body.get("service_string").getAsString() : "";
        d.name = body.has("device_name") ? body.get("device_name").getAsString() : "Camera " + sn.substring(Math.max(0, sn.length() - 4));
        d.boundAt = System.currentTimeMillis();
        ticket.deviceSn = sn;
        JsonObject o = new JsonObject();
        o.addProperty("bind_token", token);
        o.addProperty("url", baseUrl + "api/device/bind");
        return done(o);
    }

    public synchronized Outcome checkBindToken(User u, String token) {
        BindTicket ticket = tickets.get(token);
        if (ticket == null || !ticket.userId.equals(u.id)) {
            return fail(NO_SUCH_TICKET, "unknown bind token");
        }
        if (ticket.deviceSn == null) {
            return fail(NOT_BOUND_YET, "no camera has used the token yet");
        }
        JsonObject o = new JsonObject();
        o.addProperty("deviceSn", ticket.deviceSn);
        o.addProperty("deviceType", "camera");
        return done(o);
    }

    private List<Device> devicesOf(User u) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (u.id.equals(d.ownerId)) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparingLong(d -> d.boundAt));
        return list;
    }

    private Device ownDevice(User u, String sn) {
        Device d = sn == null ? null : devices.get(sn);
        return d != null && u.id.equals(d.ownerId) ? d : null;
    }

    public synchronized Outcome deviceList(User u) {
        JsonArray list = new JsonArray();
        for (Device d : devicesOf(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("device_sn", d.sn);
            o.addProperty("device_did", d.did);
            o.addProperty("device_name", d.name);
            o.addProperty("device_model", "camera");
            o.addProperty("device_type", 1);
            o.addProperty("share_level", 1);
            o.addProperty("p2p_password", d.p2pPassword);
            o.addProperty("service_string", d.serviceString);
            o.addProperty("protected_time", d.boundAt);
            o.addProperty("camera_total", 1);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.add("device_list", list);
        o.add("layout", new JsonArray());
        return done(o);
    }

    public synchronized Outcome deviceInfo(User u, String sn) {
        Device d = ownDevice(u, sn);
        if (d == null) {
            return fail(NO_SUCH_DEVICE, "no such device");
        }
        String newest = firmware.isEmpty() ? d.version : firmware.get(firmware.size() - 1)[0];
        JsonObject ota = new JsonObject();
        ota.addProperty("version", d.version);
        ota.addProperty("camera_sn", d.sn);
        ota.addProperty("ota_type", "firmware");
        ota.addProperty("latest", newest.equals(d.version));
        ota.addProperty("upgrade", newest.equals(d.version) ? 0 : 1);
        JsonArray otaList = new JsonArray();
        otaList.add(ota);
        JsonObject o = new JsonObject();
        o.addProperty("camera_sn", d.sn);
        o.addProperty("camera_status", "bound");
        o.addProperty("version", d.version);
        o.add("ota_list", otaList);
        return done(o);
    }

    public synchronized Outcome renameDevice(User u, String sn, String name) {
        Device d = ownDevice(u, sn);
        if (d == null) {
            return fail(NO_SUCH_DEVICE, "no such device");
        }
        if (name == null || name.trim().isEmpty()) {
            return fail(BAD_REQUEST, "camera_name required");
        }
        d.name = name.trim();
        return done(null);
    }

    public synchronized Outcome deleteDevice(User u, String sn) {
        Device d = ownDevice(u, sn);
        if (d == null) {
            return fail(NO_SUCH_DEVICE, "no such device");
        }
        devices.remove(sn);
        events.removeIf(e -> e.sn.equals(sn));
        return done(null);
    }

    /** Sets a bound device's firmware version, as the camera reports it. */
    public synchronized void setDeviceVersion(String sn, String version) {
        Device d = devices.get(sn);
        if (d != null) {
            d.version = version;
        }
    }

    public synchronized Device device(String sn) {
        return devices.get(sn);
    }

    // ---- events ---------------------------------------------------------------------------

    /** Records an event (motion, sound...) of a device, as the camera reports it. */
    public synchronized void addEvent(String sn, String type, long start, long end) {
        events.add(new Event(sn, type, start, end));
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
    }

    public synchronized Outcome eventDates(User u, String[] sns) {
        TreeSet<String> dates = new TreeSet<>(Comparator.reverseOrder());
        for (Event e : events) {
            for (String sn : sns) {
                if (e.sn.equals(sn) && ownDevice(u, sn) != null) {
                    dates.add(day(e.start));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String date : dates) {
            JsonObject o = new JsonObject();
            o.addProperty("event_date", date);
            list.add(o);
        }
        return done(list);
    }

    /** Events of the day before searchTime, newest first, at most count. */
    public synchronized Outcome eventList(User u, String[] sns, String date, long searchTime, int count) {
        List<Event> found = new ArrayList<>();
        for (Event e : events) {
            for (String sn : sns) {
                if (e.sn.equals(sn) && ownDevice(u, sn) != null && e.start < searchTime
                        && (date == null || date.equals(day(e.start)))) {
                    found.add(e);
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.start, a.start));
        JsonArray list = new JsonArray();
        for (Event e : found.subList(0, Math.min(count, found.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("camera_sn", e.sn);
            o.addProperty("device_did", devices.get(e.sn).did);
            o.addProperty("event_type", e.type);
            o.addProperty("event_id", e.start);
            o.addProperty("start_time", e.start);
            o.addProperty("end_time", e.end);
            o.addProperty("file_date", day(e.start));
            o.addProperty("file_name", e.sn + "_" + e.start + ".mp4");
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", found.size());
        o.add("history_list", list);
        return done(o);
    }

    // ---- firmware, app versions, splash, web pages, files -----------------------------------

    /** Publishes a firmware version (the newest is the last published); require 1 = forced. */
    public synchronized void publishFirmware(String version, int require, String description) {
        firmware.add(new String[]{version, String.valueOf(require), description});
    }

    public synchronized Outcome firmwareList(User u, String sn) {
        Device d = ownDevice(u, sn);
        if (d == null) {
            return fail(NO_SUCH_DEVICE, "no such device");
        }
        JsonArray list = new JsonArray();
        JsonObject lib = new JsonObject();
        String[] newest = firmware.isEmpty() ? null : firmware.get(firmware.size() - 1);
        boolean latest = newest == null || compareVersions(newest[0], d.version) <= 0;
        lib.addProperty("version", d.version);
        lib.addProperty("next_version", latest ? d.version : newest[0]);
        lib.addProperty("desc", latest ? "" : newest[2]);
        lib.addProperty("latest", latest);
        lib.addProperty("require", latest ? 0 : Integer.parseInt(newest[1]));
        list.add(lib);
        JsonObject o = new JsonObject();
        o.addProperty("sn", d.sn);
        o.add("library_list", list);
        return done(o);
    }

    /** Publishes an app version: pkgType 1 silent, 2 skippable, other forced. */
    public synchronized void publishApp(String version, int pkgType, String description, byte[] apk) {
        releases.add(new Release(version, pkgType, description, apk));
    }

    /** The MX envelope {code, msg, data}: versions newer than the app's, newest first. */
    public synchronized JsonObject appVersions(String current, int type) {
        List<Release> newer = new ArrayList<>();
        for (Release r : releases) {
            if (current == null || compareVersions(r.version, current) > 0) {
                newer.add(r);
            }
        }
        newer.sort((a, b) -> compareVersions(b.version, a.version));
        JsonArray data = new JsonArray();
        for (Release r : newer) {
            JsonObject o = new JsonObject();
            o.addProperty("version", r.version);
            o.addProperty("description", r.description);
            o.addProperty("pkgType", r.type);
            o.addProperty("url", baseUrl + "api/app/package/" + r.version + "/");
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    public synchronized byte[] appPackage(String version) {
        for (Release r : releases) {
            if (r.version.equals(version)) {
                return r.apk;
            }
        }
        return null;
    }

    public synchronized void addSplash(String title, String imageUrl, String link) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", splashes.size() + 1);
        s.put("title", title);
        s.put("imageUrl", imageUrl);
        s.put("link", link);
        splashes.add(s);
    }

    public synchronized JsonObject splashList() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", BackendServer.GSON.toJsonTree(splashes));
        return o;
    }

    private final List<Object[]> music = new ArrayList<>();

    /** Publishes a background-music track (name, singer, length in seconds, the audio file). */
    public synchronized void publishMusic(String name, String singer, int seconds, byte[] audio) {
        music.add(new Object[]{name, singer, seconds, audio});
    }

    /** The MX envelope {code, msg, data} of the published tracks. */
    public synchronized JsonObject musicList() {
        JsonArray data = new JsonArray();
        for (int i = 0; i < music.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("name", (String) music.get(i)[0]);
            o.addProperty("singer", (String) music.get(i)[1]);
            o.addProperty("duration", (Integer) music.get(i)[2]);
            o.addProperty("imgPath", "");
            o.addProperty("musicFileURL", baseUrl + "files/music/" + (i + 1) + ".mp3");
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    public String webPage(String path) {
        if ("/agreement/user.html".equals(path)) {
            return "<html><body><h1>User agreement</h1></body></html>";
        }
        if ("/agreement/privacy.html".equals(path)) {
            return "<html><body><h1>Privacy policy</h1></body></html>";
        }
        return null;
    }

    public synchronized byte[] file(String kind, String name) {
        if ("music".equals(kind)) {
            int id = name.endsWith(".mp3") ? Integer.parseInt(name.substring(0, name.length() - 4)) : 0;
            return id >= 1 && id <= music.size() ? (byte[]) music.get(id - 1)[3] : null;
        }
        if ("avatar".equals(kind)) {
            for (User u : users.values()) {
                if (u.avatar != null && name.equals(u.id + "-" + u.avatarTime + ".jpg")) {
                    return u.avatar;
                }
            }
        }
        return null;
    }

    /** Compares dotted versions numerically: "1.10.0" is newer than "1.9.2". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
