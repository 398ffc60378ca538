package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN, not the product: the camera on the other side of BLE (a device, which can't be had
 * here). It runs on Robolectric's Bluetooth shadows (reached by reflection, since stubs/ compiles
 * with the app): it advertises as "Xiaomo_<sn>" to the phone's LE scanner, accepts the GATT
 * connection with service fee7 (write fec7, notify fec8), joins the framed packets the app writes
 * (5-byte header: tag, type, total, current, length), and answers each whole text command of
 * the provisioning protocol from its own state, in framed notifications.
 *
 * Commands: "t:<len>:<country>,<zone>,<offset>" -> "tz ack"; "u:<len>:<url>" -> "url ack";
 * "n:<ssid>" then "p:<len>:<password>" -> "wifi ack" and later "login ok" when it can join that
 * network, else "wifi failed"; "b:<len>:<token>" -> "bind ok" ("binded" when bound already);
 * "m:" -> "mode <mode>"; "s:" -> its dev_info / ap JSON; anything else, or a length that does
 * not match -> "mesg invalid". With a bind token it binds itself on the server at the URL it was
 * given ("u:", else its firmware's server): POST url + "api/device/bind" with its sn, DID, firmware version and P2P
 * password, as a camera does. It also reads a QR code held to its lens (ssid, password, bindToken
 * as JSON), joins that network and binds; and it opens its own Wi-Fi AP (apSsid / apPassword).
 */
public class BleCamera {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Payload bytes per notification (a 20-byte notification less the 5-byte header). */
    public static final int CHUNK = 15;

    public final String sn;
    public final String name;
    public final String mac;
    public String did = "DEMO-000000-ABCDE";
    public String p2pPassword = "p2p-pass";
    /** The firmware version it reports to the server when it binds. */
    public String firmware = "4.4.5-20230905";
    public String serverString = "127.0.0.1";
    public String apSsid;
    public String apPassword = "12345678";
    /** "ap", "sta" or "unknow": what "m:" answers. */
    public String mode = "ap";

    // what the app told it
    public String country;
    public String timezone;
    public String url;
    public String ssid;
    public String password;
    public String bindToken;
    public boolean bound;
    public boolean wifiJoined;
    public final List<String> commands = new ArrayList<>();
    /** The server its firmware knows, used when the app gave it no URL. */
    public String server;
    /** The server's answer to its last bind request. */
    public String bindReply;

    /** The cameras switched on, each with its own AP. */
    private static final List<BleCamera> ON = new ArrayList<>();

    /** Networks in its reach: ssid, password pairs; empty means any network with a password. */
    private final List<String[]> networks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notifying;

    public BleCamera(String sn, String mac) {
        this.sn = sn;
        this.name = "Xiaomo_" + sn;
        this.mac = mac;
        this.apSsid = "Xiaomo_AP_" + sn;
    }

    public BleCamera addNetwork(String ssid, String password) {
        networks.add(new String[]{ssid, password});
        return this;
    }

    /** Starts advertising; the phone's adapter must be on (its LE scanner exists only then). */
    public BleCamera start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        Object shadowDevice = shadow(device);
        call(shadowDevice, "setName", String.class, name);
        Class<?> interceptor = type("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
        Object onGatt = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{interceptor},
                (proxy, method, args) -> {
                    if ("onNewGattConnection".equals(method.getName())) {
                        accept((BluetoothGatt) args[0]);
                    }
                    return null;
                });
        call(shadowDevice, "setGattConnectionInterceptor", interceptor, onGatt);
        ScanResult advert = new ScanResult(device, null, -48, SystemClock.elapsedRealtimeNanos());
        call(shadow(adapter.getBluetoothLeScanner()), "addScanResult", ScanResult.class, advert);
        synchronized (ON) {
            ON.removeIf(c -> c.apSsid.equals(apSsid));
            ON.add(this);
        }
        return this;
    }

    /** The switched-on camera whose own Wi-Fi AP has this name, or null. */
    public static BleCamera accessPoint(String ssid) {
        synchronized (ON) {
            for (BleCamera camera : ON) {
                if (camera.apSsid.equals(ssid)) {
                    return camera;
                }
            }
        }
        return null;
    }

    /** A picture held to its lens: a QR code of ssid, password and bindToken joins and binds. */
    public boolean scanQrCode(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
            commands.add("qr:" + text);
            JSONObject qr = new JSONObject(text);
            ssid = qr.optString("ssid");
            password = qr.optString("password");
            wifiJoined = canJoin(ssid, password);
            if (wifiJoined) {
                bindToken = qr.optString("bindToken");
                bound = bindOnServer(bindToken);
            }
            return bound;
        } catch (Exception e) {
            commands.add("qr unreadable: " + e);
            return false;
        }
    }

    /** POSTs its identity with the token to the server's bind endpoint; true when accepted. */
    private boolean bindOnServer(String token) {
        String base = url != null ? url : server;
        if (base == null) {
            return false;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + (base.endsWith("/") ? "" : "/") + "api/device/bind").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            String body = new JSONObject().put("bind_token", token).put("device_sn", sn).put("device_did", did)
                    .put("p2p_password", p2pPassword).put("service_string", serverString).put("version", firmware).toString();
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            boolean ok = c.getResponseCode() == 200;
            byte[] reply = (ok ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            bindReply = new String(reply, StandardCharsets.UTF_8);
            return ok && new JSONObject(bindReply).optBoolean("result");
        } catch (Exception e) {
            bindReply = e.toString();
            return false;
        }
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        notifying = false;
        incoming.reset();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        Object shadowGatt = shadow(newGatt);
        call(shadowGatt, "addDiscoverableService", BluetoothGattService.class, service);
        call(shadowGatt, "allowCharacteristicNotification", BluetoothGattCharacteristic.class, notifyCharacteristic);
        app = (BluetoothGattCallback) call(shadowGatt, "getGattCallback");
        call(shadowGatt, "setGattCallback", BluetoothGattCallback.class, new Link());
        // the camera accepts the connection a moment later, as a radio would
        handler.post(newGatt::connect);
    }

    /** Drops the link from the camera's side (switched off or out of range). */
    public void powerOff() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Sits between the phone's GATT and the app's callback: sees every write, forwards all. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (WRITE.equals(c.getUuid()) && status == BluetoothGatt.GATT_SUCCESS) {
                receive(c.getValue());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }

    /** One written packet: its payload joins the message; the last one completes it. */
    private void receive(byte[] packet) {
        if (packet == null || packet.length < 5) {
            return;
        }
        int total = packet[2];
        int current = packet[3];
        int length = packet[4] & 0xff;
        if (current == 1) {
            incoming.reset();
        }
        incoming.write(packet, 5, Math.min(length, packet.length - 5));
        if (current == total) {
            String command = new String(incoming.toByteArray(), StandardCharsets.UTF_8);
            incoming.reset();
            commands.add(command);
            handle(command);
        }
    }

    /** The value of "x:<len>:<value>", or null when the length does not match. */
    private static String lengthPrefixed(String command) {
        int colon = command.indexOf(':', 2);
        if (colon < 0) {
            return null;
        }
        try {
            int length = Integer.parseInt(command.substring(2, colon));
            String value = command.substring(colon + 1);
            return value.length() == length ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void handle(String command) {
        String value = command.length() > 2 ? lengthPrefixed(command) : null;
        if (command.startsWith("t:") && value != null) {
            String[] parts = value.split(",");
            country = parts[0];
            timezone = parts.length > 1 ? parts[1] : null;
            send("tz ack");
        } else if (command.startsWith("u:") && value != null) {
            url = value;
            send("url ack");
        } else if (command.startsWith("n:")) {
            ssid = command.substring(2);
            wifiJoined = false;
        } else if (command.startsWith("p:") && value != null && ssid != null) {
            password = value;
            wifiJoined = canJoin(ssid, password);
            if (wifiJoined) {
                send("wifi ack");
                handler.postDelayed(() -> send("login ok"), 300);
            } else {
                send("wifi failed");
            }
        } else if (command.startsWith("b:") && value != null) {
            if (bound) {
                send("binded");
            } else {
                bindToken = value;
                // the request leaves from its own network thread, as the camera's firmware does
                new Thread(() -> {
                    bound = bindOnServer(value);
                    send(bound ? "bind ok" : "bind failed");
                }, "ble-camera-bind").start();
            }
        } else if (command.equals("m:")) {
            send("mode " + mode);
        } else if (command.equals("s:")) {
            send(info());
        } else {
            send("mesg invalid");
        }
    }

    private boolean canJoin(String network, String key) {
        if (networks.isEmpty()) {
            return !key.isEmpty();
        }
        for (String[] n : networks) {
            if (n[0].equals(network) && n[1].equals(key)) {
                return true;
            }
        }
        return false;
    }

    private String info() {
        try {
            JSONObject dev = new JSONObject().put("sn", sn).put("did", did).put("server_str", serverString)
                    .put("p2ppswd", p2pPassword).put("share_level", 0);
            JSONObject ap = new JSONObject().put("ssid", apSsid).put("pswd", apPassword);
            return new JSONObject().put("dev_info", dev).put("ap", ap).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A text message in framed notifications of CHUNK payload bytes. */
    private void send(String message) {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        int total = (data.length + CHUNK - 1) / CHUNK;
        handler.post(() -> {
            if (!notifying || app == null) {
                return;
            }
            for (int i = 0; i < total; i++) {
                int length = Math.min(CHUNK, data.length - i * CHUNK);
                byte[] frame = new byte[length + 5];
                frame[0] = (byte) ('a' + i);
                frame[1] = 1;
                frame[2] = (byte) total;
                frame[3] = (byte) (i + 1);
                frame[4] = (byte) length;
                System.arraycopy(data, i * CHUNK, frame, 5, length);
                app.onCharacteristicChanged(gatt, notifyCharacteristic, frame);
            }
        });
    }

    // ---- Robolectric's shadows, by reflection ----

    private static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the BLE camera stand-in runs under Robolectric only", e);
        }
    }

    private static Object shadow(Object real) {
        try {
            return type("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object target, String method, Object... typesAndArgs) {
        try {
            Class<?>[] types = new Class<?>[typesAndArgs.length / 2];
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = (Class<?>) typesAndArgs[2 * i];
                args[i] = typesAndArgs[2 * i + 1];
            }
            Method m = target.getClass().getMethod(method, types);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
