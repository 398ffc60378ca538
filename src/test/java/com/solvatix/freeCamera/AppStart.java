/*
 * Drives the app end to end inside one Robolectric test: it starts the backend server, the P2P
 * camera server and the BLE camera the app talks to, seeds preferences, an account and events from
 * system properties, launches the launcher activity and then performs each step in turn. Screens
 * are kept as a stack of ActivityControllers in the order opened. idle and settle pump the main
 * looper, open the activities and services the app started, close finished screens with their
 * results and resume the screen left on top. After each step the top screen, its dialogs and new
 * toasts are printed, but only when they changed.
 */
package com.solvatix.freeCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowActivity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.p2p.pppp_api.PPCS_APIs;

import camera.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import splashad.SplashAdService;
import standin.backend.BackendServer;
import standin.backend.BackendState;
import standin.ble.BleCamera;
import unnamed.BleController;
import unnamed.AppConfigHolder;
import unnamed.UrlConfig;

/**
 * The program's start (run by start.sh, not by `mvn test`): starts the stand-ins, launches the
 * manifest's launcher activity under Robolectric, follows the activities each screen starts, runs
 * the main looper and its delayed posts forward, and prints each screen (activity, visible texts,
 * dialogs, toasts). System properties:
 * <ul>
 * <li>steps: user actions, ';'-separated: tap:TEXT_OR_ID (TEXT_OR_ID@N: its Nth shown match), type:ID=VALUE (VALUE may hold {sms:PHONE} or
 * {mail:EMAIL}: the last code the stand-in's gateway logged for it), wait:MS, wait:TEXT_OR_ID (until it shows), gone:TEXT_OR_ID (until it no longer shows), back, offline,
 * online, restart (a second start of the app with what it stored), swipe:up|down (a flick across the
 * middle of the screen), touch:ID (a finger touches the view and lifts, e.g. the live view), show-camera (the screen held to the BLE camera's lens: it reads the QR code
 * shown), open:SCREEN (opens a screen by its class, e.g. bind.BindActivity, as adb's am start does; SCREEN,album=N hands it item N
 * of the camera's album listed by the album screen below as extra data),
 * js:MODULE.METHOD (an RN page's JS calls a native method, e.g. js:RNNativeNavigation.openLogin; one argument:
 * METHOD(TEXT) or METHOD(key=value,...) for a map),
 * allow / deny (answers the permission dialog), photo (the camera or gallery app hands back a picture)</li>
 * <li>wifi: the home Wi-Fi the phone is on and the camera can reach, SSID:PASSWORD</li>
 * <li>prefs: values stored before the start, ','-separated key=value (e.g. privacy_flag=1,token=t)</li>
 * <li>account: a signed-in account on the backend stand-in, phone[:nickname[:device count]]</li>
 * <li>offline: true starts with no network</li>
 * <li>publish: what the backend stand-in offers, ';'-separated: app=VERSION:PKGTYPE:NOTES,
 * firmware=VERSION:REQUIRE:NOTES, splash=TITLE|IMAGE_URL|LINK</li>
 * <li>push: the app is opened from a tapped push notice naming this page</li>
 * <li>media: the camera stand-in's album, photo:N,video:N (e.g. photo:2,video:1)</li>
 * <li>events: the account's first camera's events on the backend stand-in, TYPE:DAYS_AGO,... (e.g. motion:2,sound:2)</li>
 * <li>settle: milliseconds of app time run after the launch and each step (default 5000)</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Static, so one server serves every AppStart in the JVM: startStandIns makes it only while it
     * is null, and stopStandIns stops it and clears it.
     */
    public static BackendServer backend;
    public static CameraStandIn camera;
    /**
     * The network info in effect when offline(true) cut the network, kept so offline(false) can
     * put it back; null until then.
     */
    NetworkInfo online;
    /**
     * The open screens, oldest first; the last entry is the top screen, and top() fails with an
     * index error while the list is empty.
     */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Screens sent to the back by a screen opened over them. */
    final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** A screen started for a result: the screen that asked and its intent (its result goes back there when it finishes). */
    final java.util.Map<ActivityController<? extends Activity>, Object[]> forResult = new java.util.HashMap<>();
    final StringBuilder log = new StringBuilder();
    /** Simple names of the activities started, in order. */
    public final List<String> opened = new ArrayList<>();
    /**
     * How many of the application's shown toasts have been printed, so each toast prints once
     * across all screens.
     */
    int toastsSeen;
    /**
     * Text of the last screen printed; printScreen prints only when the new text differs, and
     * then() resets it so each step's screen is printed at least once.
     */
    String lastShown = "";

    @Test
    public void start() throws Exception {
        // The servers must exist before signIn and events write to backend.state, and preferences
        // and the network state must be set before run launches the app.
        startStandIns();
        prefs(System.getProperty("prefs", ""));
        if (!System.getProperty("account", "").isEmpty()) {
            signIn(System.getProperty("account"));
        }
        events(System.getProperty("events", ""));
        // Boolean.getBoolean reads the system property offline and is true only for the text true,
        // in any case.
        if (Boolean.getBoolean("offline")) {
            offline(true);
        }
        run(System.getProperty("steps", ""));
    }

    /** Runs the app from its launcher through the steps; returns what was printed. */
    public String run(String steps) throws Exception {
        launch();
        return then(steps);
    }

    /** Goes on with more steps on the screens as they are; returns all that was printed. */
    public String then(String steps) throws Exception {
        // Each non-blank piece is one trimmed step: "tap:OK; ;back" runs tap:OK and then back,
        // each followed by settle for the settle property's milliseconds (5000 when unset).
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                print("> " + step.trim());
                lastShown = "";
                perform(step.trim());
                settle(Long.getLong("settle", 5000));
            }
        }
        return log.toString();
    }

    /**
     * The process ends (a test's @After): its screens close and its camera link stops, so that a later
     * start in the same JVM begins afresh.
     */
    public void end() {
        // Closed from the top down; a screen the app already destroyed throws from its controller
        // and is passed over.
        while (!screens.isEmpty()) {
            try {
                close(screens.remove(screens.size() - 1));
            } catch (RuntimeException alreadyGone) {
                // a screen the app finished itself
            }
        }
        unnamed.P2PStreamManager.getInstance().stopConnect();
        // and its player's threads (they take frames from the queues every player shares)
        unnamed.P2PStreamManager.getMovieViewController().stop();
        // The next start's clock begins again (the double-tap guard keeps the last tap's time).
        unnamed.CallbackRunner.lastRun = 0;
        // and the older stream layer's link and player (monitor, device list and test screens)
        com.ms.jalvivia_sdk.P2PStreamCall.getInstance().stopReleaseConnect();
        // a new process starts its stream manager in live mode, with no album playback
        unnamed.P2PStreamManager.getInstance().setStreamModeValue(0);
        unnamed.P2PStreamManager.getInstance().setMessagesEnabled(true);
        unnamed.PlaybackController.getInstance().release();
        // FileProvider keeps the storage roots it read for the process (the next test's phone has other folders)
        try {
            // The field is read by reflection and the map is cleared while holding the map's own
            // lock; a missing field ends the run with an AssertionError.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            synchronized (roots.get(null)) {
                ((java.util.Map<?, ?>) roots.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stand-ins the app talks to, started in this process. The backend stand-in (helper "http")
     * and the camera stand-in (helper "p2p") start here and set the system properties that point
     * the app at them.
     */
    public void startStandIns() throws Exception {
        // The publish property is read only when the server is created, so a later start in the
        // same JVM keeps what was published first until stopStandIns.
        if (backend == null) {
            backend = new BackendServer();
            backend.start(Integer.getInteger("backend.port", 0));
            for (String item : System.getProperty("publish", "").split(";")) {
                // The text after the first '=' is split on '|' for splash items and on ':'
                // otherwise, into at most three pieces so the notes may hold the separator:
                // "app=2.0:1:Fix: crash" gives 2.0, 1 and "Fix: crash". An empty item becomes ""
                // and matches no prefix, so nothing is published for it.
                String[] p = item.substring(item.indexOf('=') + 1).split(item.startsWith("splash=") ? "\\|" : ":", 3);
                if (item.startsWith("app=")) {
                    // The package type must parse as an int; the published package's bytes are the
                    // text APK followed by the version.
                    backend.state.publishApp(p[0], Integer.parseInt(p[1]), p.length > 2 ? p[2] : "", ("APK " + p[0]).getBytes());
                } else if (item.startsWith("firmware=")) {
                    backend.state.publishFirmware(p[0], Integer.parseInt(p[1]), p.length > 2 ? p[2] : "");
                } else if (item.startsWith("splash=")) {
                    backend.state.addSplash(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "");
                } else if (item.startsWith("music=")) {
                    // For music the third piece is parsed as an int, 30 when absent, and the audio
                    // is 2048 zero bytes.
                    backend.state.publishMusic(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? Integer.parseInt(p[2]) : 30, new byte[2048]);
                }
            }
        }
        // Other tests of this JVM may have pointed the app (settings, API clients made once) elsewhere.
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, backend.baseUrl());
        System.setProperty(UrlConfig.WEB_BASE_URL_PROPERTY, backend.baseUrl());
        System.setProperty(SplashAdService.URL_PROPERTY, backend.baseUrl() + "api/splash/list");
        // Clearing the cached clients makes the next use build new ones that read the properties
        // just set.
        unnamed.ApiClient.instance = null;
        com.solvatix.freeCamera.apiModel.FCApiImpl.instance = null;
        com.solvatix.freeCamera.apiModel.MXApiImpl.instance = null;
        unnamed.SdkManager.instance = null; // SDKs start once per process (another test may have shut the P2P library)
        // The phone's shared storage, where downloads go: mounted, with free room (4 GiB).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // its public folders (Movies, Pictures...) lie in it, where the app's FileProvider shares from
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The phone's media player plays the files its media framework reads (their length from MediaMetadataRetriever).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            try {
                retriever.setDataSource((String) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
                String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                return duration == null ? null : new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0);
            } catch (RuntimeException unreadable) {
                return null;
            }
        });
        // The camera stand-in: the cameras an account binds are reached through it (off: not started).
        if (camera == null && !"off".equals(System.getProperty("camera"))) {
            camera = CameraStandIn.start(0, "FCAM-000001-TESTA", "FCAMSN0001", "p2p0001");
        }
        if (camera != null) {
            System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
            // The album is refilled on every start, so it always follows the current media
            // property.
            fillAlbum(System.getProperty("media", ""));
        }
        startBleCamera();
    }

    /**
     * After end(): the stand-ins stop (with what a test published on them) and the settings pointing
     * at them go; the next start makes new ones.
     */
    public static void stopStandIns() throws Exception {
        unnamed.ApiClient.instance = null;
        com.solvatix.freeCamera.apiModel.FCApiImpl.instance = null;
        com.solvatix.freeCamera.apiModel.MXApiImpl.instance = null;
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        for (String setting : new String[]{AppConfigHolder.API_BASE_URL_PROPERTY, UrlConfig.WEB_BASE_URL_PROPERTY,
                SplashAdService.URL_PROPERTY, PPCS_APIs.CAMERA_ADDRESS, BleController.URL_PROPERTY, "settle"}) {
            System.clearProperty(setting);
        }
    }

    /**
     * The camera's album (setting media=photo:N,video:N), all it holds: photos (small JPEGs) and videos (a short
     * H.265 stream, 15 s) filed two a day from 2025-12-06, a minute apart.
     */
    public static void fillAlbum(String media) throws Exception {
        // Emptied first, so an empty media value leaves no media and repeated calls do not add up.
        camera.clearAlbum();
        long day = 1765000000L;
        int n = 0;
        for (String item : media.split(",")) {
            // Items without ':' are skipped, so the empty string from an unset property adds
            // nothing.
            if (!item.contains(":")) {
                continue;
            }
            boolean photo = item.startsWith("photo");
            // n counts every item across photos and videos, and each pair shares a day, the second
            // one a minute later: with photo:2,video:1, n 0 and 1 fall on the first day at +0 and
            // +60 s, and the video (n 2) on the next day at +0.
            for (int i = 0; i < Integer.parseInt(item.substring(item.indexOf(':') + 1)); i++, n++) {
                long st = day + (n / 2) * 86400L + (n % 2) * 60;
                if (photo) {
                    Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                    // The fill colour steps with n, so each photo's JPEG bytes differ.
                    picture.eraseColor(0xFF2E7D32 + n * 0x1020);
                    java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    // Photos pass the value 2 and a start equal to the end; videos pass 1, an end
                    // 15 s after the start and the camera's 15-second clip.
                    camera.addMedia(st, st, 2, jpeg.toByteArray());
                } else {
                    camera.addMedia(st, st + 15, 1, CameraStandIn.clip(15));
                }
            }
        }
    }

    /** The BLE camera stand-in, not bound yet, near the phone. */
    public static BleCamera bleCamera;

    /**
     * The phone as the bind flow finds it: Bluetooth, location and Wi-Fi on, the app's runtime
     * permissions allowed, on the home Wi-Fi given by the setting wifi=SSID:PASSWORD (in reach of
     * the phone and the camera); and the BLE camera stand-in advertising, with the app's device
     * URL pointed at the backend stand-in.
     */
    void startBleCamera() {
        // The scan, connect, location and nearby-Wi-Fi permissions are granted up front, so the
        // bind flow never waits on a request for them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Both the app's BLE controller and the BLE camera are pointed at the backend server's
        // base URL.
        System.setProperty(BleController.URL_PROPERTY, backend.baseUrl());
        bleCamera = new BleCamera(System.getProperty("camera.sn", "A1B2C3"), "AA:BB:CC:DD:EE:01");
        bleCamera.server = backend.baseUrl();
        bleCamera.firmware = System.getProperty("camera.firmware", bleCamera.firmware);
        // Without the camera server the BLE camera keeps its own P2P password and no server
        // answers its DID.
        if (camera != null) {
            // Once on the home Wi-Fi, the bound camera is reached over P2P: the camera stand-in under its DID.
            bleCamera.p2pPassword = camera.password;
            camera.otherDids.put(bleCamera.did, bleCamera.sn);
        }
        // Split at the first ':' only, so a password may hold ':'; a value with no ':' leaves only
        // the camera's access point in the scan and no connected network.
        String[] home = System.getProperty("wifi", "").split(":", 2);
        ScanResult cameraAp = new ScanResult();
        cameraAp.SSID = bleCamera.apSsid;
        cameraAp.BSSID = "AA:BB:CC:DD:EE:02";
        cameraAp.level = -70;
        shadowOf(wifi).setScanResults(List.of(cameraAp));
        // With a home network the scan lists the router first, with the stronger signal, and the
        // phone reports being connected to it.
        if (home.length == 2) {
            bleCamera.addNetwork(home[0], home[1]);
            ScanResult router = new ScanResult();
            router.SSID = home[0];
            router.BSSID = "AA:BB:CC:00:00:01";
            router.level = -40;
            shadowOf(wifi).setScanResults(List.of(router, cameraAp));
            WifiInfo on = ShadowWifiInfo.newInstance();
            shadowOf(on).setSSID(home[0]);
            shadowOf(wifi).setConnectionInfo(on);
        }
        bleCamera.start();
    }

    /**
     * A signed-in account made on the backend stand-in through its own calls, stored as the app's
     * sign-in does (token, user_phone): "phone[:nickname[:device count]]".
     */
    public void signIn(String account) {
        // The account is made through the backend's own SMS login, with the code taken from
        // lastSmsCode for that phone, so it exists just as an app login would leave it.
        String[] parts = account.split(":");
        BackendState state = backend.state;
        state.sendSmsCode(parts[0]);
        JsonObject login = (JsonObject) state.loginWithCode(parts[0], state.lastSmsCode(parts[0])).payload;
        String token = login.get("access_token").getAsString();
        BackendState.User user = state.userForToken(token);
        if (parts.length > 1) {
            JsonObject profile = new JsonObject();
            profile.addProperty("nick_name", parts[1]);
            state.updateProfile(user, profile);
        }
        // The parts.length check sits in the loop condition, so the count is parsed only when
        // given; phone:name:3 binds three cameras, each with a fresh bind token.
        for (int i = 0; parts.length > 2 && i < Integer.parseInt(parts[2]); i++) {
            JsonObject bind = new JsonObject();
            bind.addProperty("bind_token", ((JsonObject) state.newBindToken(user, "0", "UTC").payload).get("bind_token").getAsString());
            // Each camera is the camera stand-in under its own DID and serial number (its login user).
            String sn = i == 0 ? "FCAMSN0001" : "FCAMSN000" + (i + 1);
            // Camera i takes the number i+1 in its serial and DID; the first keeps the camera
            // server's own, and each other one goes into otherDids so the same server answers for
            // it.
            String did = i == 0 ? "FCAM-000001-TESTA" : "FCAM-00000" + (i + 1) + "-TESTA";
            bind.addProperty("device_sn", sn);
            bind.addProperty("device_did", did);
            bind.addProperty("p2p_password", "p2p0001");
            // The firmware the camera reports to the server (setting camera.firmware).
            bind.addProperty("version", System.getProperty("camera.firmware", "4.4.5-20230905"));
            if (camera != null && i > 0) {
                camera.otherDids.put(did, sn);
            }
            state.bind(bind);
        }
        // Stored after the binds, through prefs, so the app starts already signed in.
        prefs("token=" + token + ",user_phone=" + parts[0]);
    }

    /**
     * Events the account's first camera (FCAMSN0001) reported to the backend stand-in, setting
     * events=TYPE:DAYS_AGO,... (e.g. motion:2,sound:2): each at 10:00 that day, 8 s long, a minute apart.
     */
    public void events(String events) {
        // Each event is dated from the current clock, DAYS_AGO days back, at 10:00 plus n minutes,
        // n counting every event: motion:2,sound:2 gives two events two days ago at 10:00 and
        // 10:01, each ending 8000 ms after it starts.
        int n = 0;
        for (String item : events.split(",")) {
            if (item.contains(":")) {
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.add(java.util.Calendar.DAY_OF_MONTH, -Integer.parseInt(item.substring(item.indexOf(':') + 1)));
                day.set(java.util.Calendar.HOUR_OF_DAY, 10);
                day.set(java.util.Calendar.MINUTE, n++);
                backend.state.addEvent("FCAMSN0001", item.substring(0, item.indexOf(':')), day.getTimeInMillis(), day.getTimeInMillis() + 8000);
            }
        }
    }

    /**
     * Every value goes in as a string to the preferences file named after the package; only the
     * first '=' splits, so a value may hold '=', and pieces without '=' are skipped. commit writes
     * synchronously, so the values are there before launch.
     */
    public void prefs(String values) {
        Application app = RuntimeEnvironment.getApplication();
        for (String pref : values.split(",")) {
            if (pref.contains("=")) {
                app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString(pref.substring(0, pref.indexOf('=')), pref.substring(pref.indexOf('=') + 1)).commit();
            }
        }
    }

    public void offline(boolean off) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved only when going off while one exists, so a second offline
        // keeps the first saved value.
        if (off && manager.getActiveNetworkInfo() != null) {
            online = manager.getActiveNetworkInfo();
        }
        // online with nothing saved changes nothing; otherwise the active network becomes null or
        // the saved one.
        if (off || online != null) {
            shadowOf(manager).setActiveNetworkInfo(off ? null : online);
        }
    }

    void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, the one a tap on the home screen uses.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String push = System.getProperty("push");
        if (push != null) {
            // The property is cleared at once, so a restart step launches without the push extra.
            System.clearProperty("push");
            // Opened from a tapped push notice that names a page, as Umeng hands it on.
            intent.putExtra(com.umeng.message.UmengNotifyClick.EXTRA_BODY, "{\"msg_id\":\"push-1\",\"display_type\":\"notification\","
                    + "\"body\":{\"title\":\"" + push + "\",\"after_open\":\"go_app\"},\"extra\":{\"page\":\"" + push + "\"}}");
        }
        open(intent);
        // The first screen is printed before settling, so its state right after launch shows even
        // if it changes within the settle time.
        shadowOf(Looper.getMainLooper()).idle();
        printScreen();
        settle(Long.getLong("settle", 5000));
    }

    void open(Intent intent) {
        // Intents with no component leave the app: a permission request is granted at once, a
        // camera or gallery request is remembered for the photo step, and every other one is only
        // logged and recorded in opened.
        if (intent.getComponent() == null) {
            // A system screen: the runtime-permission dialog, where the user allows what is asked.
            String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                print("(system screen " + intent.getAction() + ": allowed " + String.join(", ", asked) + ")");
                return;
            }
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())) {
                lastAsked = intent;
            }
            // An intent for another app (settings, camera, gallery, share...): the phone would open that app.
            opened.add(String.valueOf(intent.getAction()));
            print("(opens another app: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "") + ")");
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            opened.add(cls.getSimpleName());
            // Taken before the new screen is pushed: it is the screen whose for-result requests
            // are matched below.
            ActivityController<? extends Activity> caller = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            // A finishing top screen is not stopped, since idle closes it; any other goes into
            // stopped and is resumed when it is on top again.
            if (!screens.isEmpty() && !top().isFinishing()) {
                // The screen below goes to the back (onPause, onStop) and comes back when the new one closes.
                stopped.add(screens.get(screens.size() - 1).pause().stop());
            }
            // setup drives the new activity through create, start and resume until it is visible.
            screens.add(Robolectric.buildActivity(cls, intent).setup());
            // Drains every for-result request the caller recorded; the one equal to this intent by
            // filterEquals links the new screen to its caller and request, and the rest are
            // dropped.
            for (ShadowActivity.IntentForResult asked; caller != null
                    && (asked = shadowOf(caller.get()).getNextStartedActivityForResult()) != null; ) {
                if (asked.intent.filterEquals(intent)) {
                    forResult.put(screens.get(screens.size() - 1), new Object[] {caller, asked.intent});
                }
            }
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded still records its simple name in opened, and
            // no screen is pushed.
            opened.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            print("(cannot open " + intent.getComponent().getClassName() + ": not in the build)");
        }
    }

    /** Runs the app on until the top screen's shown texts (as printed) satisfy the condition, at most capMillis of app time. */
    public boolean until(java.util.function.Predicate<String> shown, long capMillis) {
        // Checks the top screen's printed texts every 250 ms of app time: a cap of 1000 checks at
        // 0, 250, 500, 750 and 1000 ms, settling after each failed check, before giving up with
        // false.
        for (long t = 0; t <= capMillis; t += 250) {
            StringBuilder texts = new StringBuilder();
            if (!screens.isEmpty()) {
                texts(top().getWindow().getDecorView(), "", texts);
            }
            if (shown.test(texts.toString())) {
                return true;
            }
            settle(250);
        }
        return false;
    }

    /** Runs due work, starts what the screens started, closes finished screens, prints the top one. */
    public void settle(long millis) {
        // Runs millis/100+1 rounds, each moving the main looper 100 ms of app time on; 5000 gives
        // 51 rounds and about a second of real sleep.
        for (long t = 0; t <= millis; t += 100) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause(20); // worker threads (HTTP calls) run in real time and post their results to the main looper
        }
        // until the looper stays quiet for half a second (at most 3 s: a playing video posts each picture it draws)
        for (int quiet = 0, round = 0; quiet < 10 && round < 60; quiet++, round++) {
            pause(50);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                idle();
                quiet = 0;
            }
        }
        idle();
        printScreen();
    }

    /**
     * An interrupt ends the sleep early and sets the flag again, so callers further up can still
     * see it.
     */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Start id passed to each started service's onStartCommand, rising from 1 across the run.
     */
    int serviceStarts;

    void idle() {
        Application app = RuntimeEnvironment.getApplication();
        // At most 50 rounds; a round repeats only while it opened, started or closed something, so
        // a screen that keeps starting others cannot loop forever.
        for (int round = 0; round < 50; round++) {
            // Once the process is marked killed, the screens are dropped without lifecycle calls
            // and nothing more is pumped.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                screens.clear(); // the process is gone: its screens get no more calls
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands the started intents back newest first: open them in the order started.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            boolean changed = !started.isEmpty();
            // A started service runs, as the system runs it (the app's APK download).
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; changed = true) {
                print("(service " + service.getComponent().getShortClassName() + " started)");
                try {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                            .create().startCommand(0, ++serviceStarts);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // The looper is idled and the screen printed after each opened activity, so every
            // screen in a chain of starts shows.
            for (Intent next : started) {
                open(next);
                shadowOf(Looper.getMainLooper()).idle();
                printScreen();
            }
            // Scanned from the top down, so removing an index does not shift entries not yet
            // visited.
            for (int i = screens.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = screens.get(i);
                if (c.get().isFinishing()) {
                    screens.remove(i);
                    close(c);
                    changed = true;
                    // its result goes back to the screen that asked for it (onActivityResult, before it comes back)
                    Object[] asked = forResult.remove(c);
                    // The result goes back only while the asking screen is still open, with its
                    // request intent and the finished screen's result code and data.
                    if (asked != null && screens.contains(asked[0])) {
                        shadowOf(((ActivityController<?>) asked[0]).get()).receiveResult((Intent) asked[1],
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                }
            }
            // A screen that is on top again after closes is restarted and resumed once, since
            // remove takes it out of stopped.
            if (!screens.isEmpty() && stopped.remove(screens.get(screens.size() - 1))) {
                screens.get(screens.size() - 1).restart().resume();
            }
            if (!changed) {
                return;
            }
        }
    }

    /**
     * A stopped screen is only destroyed; a running one is paused and stopped first, so the
     * lifecycle calls come in Android's order.
     */
    void close(ActivityController<? extends Activity> screen) {
        (stopped.remove(screen) ? screen : screen.pause().stop()).destroy();
    }

    public void perform(String step) throws java.io.IOException {
        // The verb is the text before the first ':', the argument everything after it:
        // type:code=a:b gives the verb type and the argument code=a:b; a step with no ':', such as
        // back, has an empty argument.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "tap":
                tap(arg);
                break;
            case "type": {
                // The field is named by the text before the first '=' and waited for up to ten
                // seconds; the value after it has its {sms:} and {mail:} codes filled in.
                View view = shown(arg.substring(0, arg.indexOf('=')));
                if (!(view instanceof EditText)) {
                    throw new AssertionError("no text field " + arg + " on screen");
                }
                ((EditText) view).setText(codes(arg.substring(arg.indexOf('=') + 1)));
                break;
            }
            case "wait":
                // wait:MS, or wait:TEXT_OR_ID until it shows
                if (arg.matches("\\d+")) {
                    settle(Long.parseLong(arg));
                } else if (shown(arg) == null) {
                    throw new AssertionError("'" + arg + "' never showed");
                }
                break;
            case "gone":
                // gone:TEXT_OR_ID: until it no longer shows (up to ten seconds)
                for (int t = 0; t < 40 && find(arg) != null; t++) {
                    settle(250);
                }
                break;
            case "back":
                if (!screens.isEmpty()) {
                    top().onBackPressed();
                }
                break;
            case "allow":
            case "deny": {
                // The user answers the permission dialog of the top screen.
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                if (request == null) {
                    throw new AssertionError("no permission request on screen");
                }
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, verb.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (verb.equals("allow")) {
                    // Granted before the callback, so a permission check inside
                    // onRequestPermissionsResult agrees with the answer.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "photo":
                photo();
                break;
            case "js":
                js(arg);
                break;
            case "offline":
                offline(true);
                break;
            case "swipe":
                swipe("down".equals(arg));
                break;
            case "touch":
                touch(shown(arg), arg);
                break;
            case "show-camera":
                showCamera();
                break;
            case "open":
                try {
                    // The class is resolved against this class's package, so
                    // open:bind.BindActivity loads bind.BindActivity under it; with ,album=2 the
                    // item at zero-based index 2 of each open album screen's list goes in extra
                    // data, the last album screen winning.
                    String[] screen = arg.split(",album=");
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(getClass().getPackage().getName() + "." + screen[0]));
                    if (screen.length > 1) {
                        // as am start with an extra: item N of the camera's album, as the album screen below lists it
                        for (ActivityController<? extends Activity> s : screens) {
                            if (s.get() instanceof com.solvatix.freeCamera.album.AlbumActivity) {
                                intent.putExtra("data", ((com.solvatix.freeCamera.album.AlbumActivity) s.get()).sectionData.getAllItems().get(Integer.parseInt(screen[1])));
                            }
                        }
                    }
                    open(intent);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("no screen " + arg + " in the build");
                }
                break;
            case "online":
                offline(false);
                break;
            case "camera-restart":
                camera.restart();
                break;
            case "restart":
                // The killed mark is cleared first, or idle would drop the screens at once; then
                // every screen is closed, pending work runs, and the launcher starts again with
                // the stored preferences and the servers untouched.
                ShadowProcess.clearKilledProcesses();
                while (!screens.isEmpty()) {
                    close(screens.remove(screens.size() - 1));
                }
                idle();
                launch();
                break;
            default:
                throw new AssertionError("unknown step " + step);
        }
    }

    /** A finger taps the middle of the view. */
    void touch(View view) {
        // Window coordinates of the view's centre; the events go to the top activity, so whatever
        // view lies on top at that point receives them.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // DOWN and UP 50 ms apart at the same point read as a tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger flicked up (or down) across the middle of the screen. */
    void swipe(boolean down) {
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        // From 70% to 30% of the height for up, and the reverse for down: on a 1000-pixel screen
        // an up flick moves to 620, 540, 460, 380 and 300, then lifts at 60 ms.
        float from = root.getHeight() * (down ? 0.3f : 0.7f);
        float to = root.getHeight() * (down ? 0.7f : 0.3f);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** A finger touches the view and lifts (a tap for views that handle touches, not clicks: the live view). */
    void touch(View view, String target) {
        if (view == null) {
            throw new AssertionError("nothing to touch named '" + target + "' on screen");
        }
        long t = SystemClock.uptimeMillis();
        // The coordinates are the view's own centre and the events go straight to the view,
        // skipping its parents' touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** The phone's screen held to the BLE camera's lens: it reads the picture shown (a QR code). */
    void showCamera() {
        // The first shown ImageView holding a bitmap, in depth-first order, is the picture handed
        // to the BLE camera.
        ImageView picture = findPicture(top().getWindow().getDecorView());
        if (picture == null) {
            throw new AssertionError("no picture on screen to show the camera");
        }
        bleCamera.scanQrCode(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    ImageView findPicture(View view) {
        // A view that is not shown, or that sits inside a hidden parent, is skipped with all its
        // children.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findPicture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The phone's camera or gallery app answers the top screen's request with a picture: the
     * camera a thumbnail bitmap in extra "data", the gallery the Uri of a JPEG in the media store.
     */
    void photo() throws java.io.IOException {
        // Answers the request open() recorded last; it is cleared afterwards, so a second photo
        // step without a new request fails.
        Intent asked = lastAsked;
        if (asked == null) {
            throw new AssertionError("no camera or gallery request on screen");
        }
        Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        Intent data = new Intent();
        // A capture request gets the 96-pixel bitmap itself in extra data; a pick writes it as
        // gallery.jpg in the public Pictures folder and answers with a media-store Uri that
        // PhoneGallery resolves to that file.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            data.putExtra("data", picture);
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gallery.jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Registered under MediaStore's authority on each call, with the path set just after,
            // so the app's query on the returned Uri reads this file's path.
            Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
            PhoneGallery.path = file.getAbsolutePath();
            data.setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        }
        lastAsked = null;
        // The result goes to whatever screen is on top, with RESULT_OK and the request intent.
        shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, data);
    }

    /** The last camera or gallery request a screen made. */
    Intent lastAsked;

    /** The phone's media store (host): the picture the gallery app hands back, by its file path. */
    public static class PhoneGallery extends ContentProvider {
        /**
         * Shared by every provider instance; photo sets it before the app queries.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any Uri, projection or selection gets the same one-row cursor, with the DATA column
            // holding path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A React Native page's JS calls a native module method with no arguments, e.g.
     * js:RNNativeNavigation.openLogin (the Setting page's log out): the module of package
     * react.bridge is made on a React context whose current activity is the top screen.
     */
    void js(String call) {
        try {
            // A fresh React context for each call, resumed with the top screen so that the
            // module's current activity is that screen.
            ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
            context.onHostResume(top());
            // The module class is named by the text before the first '.', in the react.bridge
            // package, and must have a constructor that takes the context.
            Object module = Class.forName("com.solvatix.freeCamera.react.bridge." + call.substring(0, call.indexOf('.')))
                    .getConstructor(ReactApplicationContext.class).newInstance(context);
            String method = call.substring(call.indexOf('.') + 1);
            if (!method.contains("(")) {
                module.getClass().getMethod(method).invoke(module);
                return;
            }
            // One argument: a text, or a map of key=value pairs, e.g. deleteDevice(SN), updateDeviceInfo(name=N,sn=SN).
            String arg = method.substring(method.indexOf('(') + 1, method.lastIndexOf(')'));
            method = method.substring(0, method.indexOf('('));
            if (!arg.contains("=")) {
                module.getClass().getMethod(method, String.class).invoke(module, arg);
                return;
            }
            com.facebook.react.bridge.JavaOnlyMap map = new com.facebook.react.bridge.JavaOnlyMap();
            for (String pair : arg.split(",")) {
                map.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            module.getClass().getMethod(method, com.facebook.react.bridge.ReadableMap.class).invoke(module, map);
        } catch (ReflectiveOperationException e) {
            // An exception thrown by the module method also lands here, since invoke wraps it in
            // InvocationTargetException.
            throw new AssertionError("cannot call " + call, e);
        }
    }

    /** The user reads a code from the stand-in's log: {sms:PHONE} and {mail:EMAIL} give the last one sent there. */
    static String codes(String value) {
        // Each {sms:PHONE} or {mail:EMAIL} is replaced by the backend's last code sent there, or
        // by nothing if none was sent: "{sms:123}" with a last code of 4567 becomes "4567".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(sms|mail):([^}]*)}").matcher(value);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String code = m.group(1).equals("sms") ? backend.state.lastSmsCode(m.group(2)) : backend.state.lastMailCode(m.group(2));
            m.appendReplacement(out, code == null ? "" : code);
        }
        return m.appendTail(out).toString();
    }

    void tap(String target) {
        // The app gets up to ten seconds more to bring the target up.
        // TEXT@N: the Nth shown view of that text or id (the same word may stand twice on screen).
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)@(\\d+)").matcher(target);
        for (int t = 0; ; t++) {
            View view = null;
            if (nth.matches()) {
                List<View> all = new ArrayList<>();
                for (View root : roots()) {
                    findAll(root, nth.group(1), all);
                }
                int n = Integer.parseInt(nth.group(2));
                view = all.size() >= n ? all.get(n - 1) : null;
            } else {
                view = find(target);
            }
            if (view != null) {
                View touched = view;
                // Climbs from the matched view to its nearest clickable ancestor, as a real tap on
                // a label inside a button reaches the button.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view.isClickable()) {
                    view.performClick();
                } else {
                    // With no clickable view on the way up, the original view gets a touch at its
                    // centre instead.
                    touch(touched); // a view that reads the gesture itself (a player's tap)
                }
                return;
            }
            // Failing a view, a link span whose text equals the target is clicked.
            for (View root : roots()) {
                if (tapLink(root, target)) {
                    return;
                }
            }
            // Fails after 40 retries of 250 ms of app time, about ten seconds, or at once when no
            // screen is left.
            if (t == 40 || screens.isEmpty()) {
                throw new AssertionError("nothing to tap named '" + target + "' on screen");
            }
            settle(250);
        }
    }

    /** A link (ClickableSpan) whose text is the target, inside a text view. */
    boolean tapLink(View view, String target) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // The span's text is trimmed before comparing, so a link with surrounding spaces
                // still matches.
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equals(target)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapLink(((ViewGroup) view).getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view of that text or id, once it shows: the app gets up to ten seconds more to bring it up. */
    View shown(String target) {
        View view = find(target);
        // Retries every 250 ms of app time up to 40 times; stops early when no screen is left and
        // returns null, so the caller decides to fail.
        for (int t = 0; view == null && t < 40 && !screens.isEmpty(); t++) {
            settle(250);
            view = find(target);
        }
        return view;
    }

    /** The shown view whose id name or text is the target; dialogs first. */
    public View find(String target) {
        for (View root : roots()) {
            View found = find(root, target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        // A view matches by its resource entry name or its trimmed text; parents are tested before
        // children, so the first match in depth-first order wins.
        if (target.equals(idName(view))
                || (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(target))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void findAll(View view, String target, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (target.equals(idName(view))
                || (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(target))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), target, found);
            }
        }
    }

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs whose context unwraps to the top activity count, or every
            // showing dialog when no screen is open; each goes to the front, reversing
            // ShadowDialog's order, and the top screen's window goes last.
            if (dialog.isShowing() && dialog.getWindow() != null
                    && (screens.isEmpty() || activityOf(dialog.getContext()) == top())) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        if (!screens.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity; a context with none gives null, so that
        // dialog is not counted as the top screen's.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    void printScreen() {
        StringBuilder screen = new StringBuilder();
        screen.append("=== ").append(screens.isEmpty() ? "(no screen: the app has ended)" : top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        if (!screens.isEmpty()) {
            // roots() ends with the top screen's window when there is a screen, so removing the
            // last entry leaves only dialogs.
            texts(roots.remove(roots.size() - 1), "  ", screen);
        }
        for (View dialog : roots) {
            screen.append("  [dialog]\n");
            texts(dialog, "    ", screen);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts shown since the last print are listed; a toast with its own view prints that
        // view's texts, otherwise Robolectric's latest toast text.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) {
                texts(toast.getView(), "", text);
            }
            screen.append("  [toast] ").append(text.length() > 0 ? text.toString().trim() : ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // The same screen is not printed twice in a row.
        if (!screen.toString().equals(lastShown)) {
            lastShown = screen.toString();
            print(screen.toString().trim());
        }
    }

    void texts(View view, String indent, StringBuilder out) {
        // Unlike find, which uses isShown, only this view's own visibility is checked; INVISIBLE
        // and GONE views hide their children as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field shows its hint in parentheses, so it can be told apart from a field
            // holding text.
            out.append(indent).append("[").append(id).append(": ")
                    .append(edit.getText().length() > 0 ? edit.getText() : "(" + edit.getHint() + ")").append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append(id == null ? "" : "  #" + id).append('\n');
        } else if (view instanceof com.facebook.react.ReactRootView) {
            com.facebook.react.ReactRootView root = (com.facebook.react.ReactRootView) view;
            out.append(indent).append("[React Native page: ").append(root.getJSModuleName()).append(" ")
                    .append(root.getAppProperties() == null ? "" : root.getAppProperties().getString("page")).append("]\n");
        } else if (view instanceof WebView) {
            out.append(indent).append("[web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]\n");
        } else if (view.isClickable() && id != null && !(view instanceof ViewGroup)) {
            out.append(indent).append("[#").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }

    static String idName(View view) {
        // Views without an id (NO_ID or 0) have no name, and ids not from resources make
        // getResourceEntryName throw, which also gives null.
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Everything printed is also kept in log, which run and then return.
     */
    void print(String text) {
        System.out.println(text);
        log.append(text).append('\n');
    }
}
