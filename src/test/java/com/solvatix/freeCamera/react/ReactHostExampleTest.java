/*
 * Builds the native modules and view managers from every non-Turbo package that the application's
 * React Native host lists, keyed by name, with a recording React context in place of the JS
 * runtime. Each test drives one module or view manager and waits for its answer through
 * JsPromise.value or JsSide.next. Both of these idle the main looper between polls, so work posted
 * there gets run. Tests that need a server or camera start one themselves, point the app at it
 * through system properties and undo that in finally blocks. closeHost unregisters the modules
 * from the event bus and clears FileProvider's cache.
 */
package com.solvatix.freeCamera.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.react.bridge.CustomCmdModule;
import com.solvatix.freeCamera.react.bridge.P2PCameraModule;
import com.solvatix.freeCamera.react.bridge.RCTDeviceModule;
import com.solvatix.freeCamera.react.bridge.RCTHostModule;
import com.solvatix.freeCamera.react.bridge.RCTPackageModule;
import com.solvatix.freeCamera.react.bridge.RCTUserModule;
import com.solvatix.freeCamera.react.bridge.RNNativeNavigation;
import com.solvatix.freeCamera.react.views.player.RNCameraView;
import com.solvatix.freeCamera.bind.PreBindActivity;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.react.bridge.ReactFileModule;
import com.solvatix.freeCamera.react.views.picker.view.PickerViewLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import camera.CameraStandIn;
import com.google.gson.JsonObject;

import standin.backend.BackendServer;
import standin.backend.BackendState;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;

import unnamed.ApiClient;
import unnamed.AppConfigHolder;
import unnamed.CameraPlayerController;
import unnamed.EventBusHelper;
import unnamed.MediaStoreHelper;
import unnamed.NativeValueStore;
import unnamed.P2PStreamManager;

/**
 * The React Native host example: builds the app's RN packages as its host registers them, then
 * plays the JS side, calling each module's methods with real arguments and reading what comes
 * back through promises and emitted events. The JS engine can't run here: the React context
 * below stands in for that part of the host, handing JS modules (the event emitters) that record
 * what native code emits. Run: mvn -B -q test -Dtest=ReactHostExampleTest (each step is printed).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExampleTest {

    /** The host's React context, with the JS side's event emitters recording each event. */
    static class JsSide extends ReactApplicationContext {
        /**
         * Every recorded JS module call lands here as its raw argument array, in arrival order.
         */
        final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

        JsSide(Application app) {
            super(app);
        }

        /**
         * Each call returns a fresh proxy for the requested interface. Calls inherited from Object
         * run on the context itself and are not recorded. For any other call, the last two
         * arguments are read as event name and payload, as in an emitter's emit(name, data), and
         * the call returns null.
         */
        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                Object last = args[args.length - 1];
                System.out.println("  JS <- " + type.getSimpleName() + "." + method.getName() + " " + args[args.length - 2] + " "
                        + (last instanceof ReadableMap ? ((ReadableMap) last).toHashMap() : last));
                events.add(args);
                return null;
            }));
        }

        /** The next event of that name the JS side gets. */
        ReadableMap next(String name) throws InterruptedException {
            // Up to 200 polls of 50 ms, about 10 s in all, idling the main looper first each time
            // so that events posted there get emitted.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Object[] event = events.poll(50, TimeUnit.MILLISECONDS);
                // Events with other names are taken off the queue and dropped, so they can't be
                // read later; a test must ask for events in the order they come.
                if (event != null && name.equals(event[event.length - 2])) return (ReadableMap) event[event.length - 1];
            }
            throw new AssertionError("JS got no " + name);
        }
    }

    /** What JS gets back from a promise. */
    static class JsPromise {
        final BlockingQueue<Object> settled = new LinkedBlockingQueue<>();
        /**
         * BlockingQueue rejects null, so a resolve with no value or with null is queued as the
         * string "null". A reject is queued as an AssertionError for value() to throw.
         */
        final PromiseImpl promise = new PromiseImpl(args -> settled.add(args.length > 0 && args[0] != null ? args[0] : "null"),
                args -> settled.add(new AssertionError("rejected: " + Arrays.toString(args))));

        /**
         * Waits the same way as JsSide.next, about 10 s in 50 ms polls. ReadableMap and
         * ReadableArray results are converted to Java collections only for the printed line; the
         * returned value keeps its React type.
         */
        Object value() throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Object value = settled.poll(50, TimeUnit.MILLISECONDS);
                if (value instanceof AssertionError) throw (AssertionError) value;
                if (value != null) {
                    System.out.println("  JS <- promise " + (value instanceof ReadableMap ? ((ReadableMap) value).toHashMap()
                            : value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value));
                    return value;
                }
            }
            throw new AssertionError("promise not settled");
        }
    }

    Application app;
    FragmentActivity screen;
    JsSide js;
    /**
     * Both maps keep the host's package order; a later package that gives the same name replaces
     * the earlier entry.
     */
    final Map<String, NativeModule> modules = new LinkedHashMap<>();
    final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    @Before
    public void buildHost() {
        app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        js = new JsSide(app);
        // A resumed activity is handed to the context so that modules asking for the current
        // activity find this one, and the tests can read the intents it starts.
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        js.onHostResume(screen);
        // The app's host (App.getReactNativeHost: ReactUtil.createHost) and the packages it registers.
        for (ReactPackage rnPackage : ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getPackages()) {
            System.out.println("host package " + rnPackage.getClass().getName());
            if (rnPackage instanceof TurboReactPackage) continue; // React Native's own (MainReactPackage)
            // Modules and view managers are created against the recording context, so their
            // emitters come from JsSide.getJSModule.
            for (NativeModule module : rnPackage.createNativeModules(js)) modules.put(module.getName(), module);
            for (ViewManager manager : rnPackage.createViewManagers(js)) viewManagers.put(manager.getName(), manager);
        }
        System.out.println("host: modules " + modules.keySet() + ", views " + viewManagers.keySet());
    }

    @After
    public void closeHost() throws Exception {
        // Each test builds new modules, so unregistering them keeps old instances from getting the
        // next test's events.
        for (NativeModule module : modules.values()) EventBusHelper.unregister(module);
        // FileProvider keeps the roots it found (this test's storage) in a static cache: drop them.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is reached by reflection; clearing it makes
        // FileProvider read its roots afresh.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @SuppressWarnings("unchecked")
    <T> T module(String name) {
        // The cast is unchecked: a name that was not registered gives null, and a wrong target
        // type fails with ClassCastException where the result is assigned.
        return (T) modules.get(name);
    }

    @Test
    public void userModuleStoresWhatTheSignInReads() {
        RCTUserModule user = module("UserModule");
        // The values are read back under the keys the module writes them to: user_phone and token.
        user.savePhone("13800000000");
        user.saveToken("token-abc");
        assertEquals("13800000000", NativeValueStore.getString(app, "user_phone"));
        assertEquals("token-abc", NativeValueStore.getString(app, "token"));
    }

    @Test
    public void deviceModuleListsTheAccountsCamerasFromTheServer() throws Exception {
        BackendServer backend = new BackendServer();
        backend.start(0);
        // The base URL property is set before ApiClient.instance is nulled, and both are reset in
        // finally, so later tests don't reach this server after it stops.
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, backend.baseUrl());
        ApiClient.instance = null;
        try {
            // A signed-in account with one bound camera, made through the stand-in's own calls.
            BackendState state = backend.state;
            // Sign-in goes through the backend's SMS flow: send a code, log in with the last code
            // sent, then take access_token from the payload.
            state.sendSmsCode("13900000000");
            String token = ((JsonObject) state.loginWithCode("13900000000", state.lastSmsCode("13900000000")).payload)
                    .get("access_token").getAsString();
            JsonObject bind = new JsonObject();
            // bind needs a bind token issued for that user to attach serial FC0014 to the account.
            bind.addProperty("bind_token", ((JsonObject) state.newBindToken(state.userForToken(token), "0", "UTC").payload)
                    .get("bind_token").getAsString());
            bind.addProperty("device_sn", "FC0014");
            state.bind(bind);
            // Stored under the same keys the user module test checks, for the device module to
            // send with its request.
            NativeValueStore.put(app, "token", token);
            NativeValueStore.put(app, "user_phone", "13900000000");

            RCTDeviceModule devices = module("DeviceModule");
            JsPromise listed = new JsPromise();
            devices.requestDeviceList(listed.promise);
            // The promise resolves to a map whose deviceList entry is a JSON string, parsed here.
            // The same list is also saved into the stored user info.
            JSONArray list = new JSONArray(((ReadableMap) listed.value()).getString("deviceList"));
            assertEquals("FC0014", list.getJSONObject(0).getString("deviceSn"));
            assertEquals("FC0014", UserInfoStore.getStoredUserInfo().device.get(0).getDeviceSn());
        } finally {
            System.clearProperty(AppConfigHolder.API_BASE_URL_PROPERTY);
            ApiClient.instance = null;
            backend.stop();
        }
    }

    @Test
    public void hostModuleSetsAndReadsANativeValueAndSharesAFile() throws Exception {
        RCTHostModule host = module("HostModule");
        // A value set from JS is read back through a promise under the same key.
        host.setNativeValue("openAppLog", "open");
        JsPromise read = new JsPromise();
        host.getNativeValue("openAppLog", read.promise);
        assertEquals("open", read.value());

        File snapshot = new File(MediaStoreHelper.getReactDir(), "IMG_1.jpg");
        Files.write(snapshot.toPath(), new byte[]{1, 2, 3});
        JsPromise shared = new JsPromise();
        host.shareMedia(snapshot.getPath(), shared.promise);
        assertEquals(true, shared.value());
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("  share: " + send + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
    }

    @Test
    public void fileModuleListsAndDeletesALogAndDownloadsAFile() throws Exception {
        ReactFileModule files = module("FileModule");
        File log = new File(MediaStoreHelper.getLogDir(), "rn-1.log");
        Files.write(log.toPath(), "JS started\n".getBytes());
        JsPromise listed = new JsPromise();
        files.listLogs(listed.promise);
        // Only the one file written above is expected, at index 0.
        assertEquals("rn-1.log", ((ReadableArray) listed.value()).getString(0));
        files.deleteLog("rn-1.log");
        assertFalse(log.exists());
        files.deleteLog("../../outside.txt"); // a name leaving the log folder is ignored

        BackendServer backend = new BackendServer();
        backend.start(0);
        try {
            backend.state.publishMusic("Morning", "Ann", 3, "ID3 audio".getBytes());
            files.addListener("FileModuleEvent");
            files.downloadFile(backend.baseUrl() + "files/music/1.mp3", "morning.mp3", new JavaOnlyMap());
            // Events arrive as FileModuleEvent with a state field: onStart comes first, then any
            // number of other states before onComplete.
            assertEquals("onStart", js.next("FileModuleEvent").getString("state"));
            ReadableMap done = js.next("FileModuleEvent");
            while (!"onComplete".equals(done.getString("state"))) done = js.next("FileModuleEvent");
            assertEquals(100, done.getDouble("progress"), 0);
            assertEquals("ID3 audio", new String(Files.readAllBytes(new File(MediaStoreHelper.getReactDir(), "morning.mp3").toPath())));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void customCmdModuleSendsToTheCameraAndEmitsItsAnswer() throws Exception {
        // CameraStandIn serves DID FCAM-000013-RNCMD with serial FC0013 and password secret13, and
        // CAMERA_ADDRESS points the P2P layer at it over loopback.
        CameraStandIn camera = CameraStandIn.start(0, "FCAM-000013-RNCMD", "FC0013", "secret13");
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        try {
            P2PStreamManager.initSdk(app, "YOUR_P2P_INIT_STRING");
            DeviceInfo device = new DeviceInfo();
            device.setDeviceDid("FCAM-000013-RNCMD");
            device.setDeviceSn("FC0013");
            device.setP2pPassword("secret13");
            device.setP2pUserId("u13");
            // The signed-in user's camera, connected by the native side before an RN page opens.
            NativeValueStore.put(app, "user_phone", "13800000000");
            // The camera is added to the stored user info so that modules looking a device up by
            // serial can find FC0013.
            UserInfo user = UserInfoStore.getSortedUserInfo();
            user.device.add(device);
            UserInfoStore.saveUserInfo(user);
            // A positive result from connectDeviceUser is taken as a live session before the
            // module is used.
            assertTrue(P2PStreamManager.getInstance().connectDeviceUser(device) > 0);
            P2PStreamManager.getInstance().setPlaybackMode(true); // as on entering an RN page

            P2PCameraModule cameraModule = module("P2PCameraModule");
            cameraModule.addListener("P2PCameraModuleConnectionEvent");
            cameraModule.connect("FC0013");
            // connect reports state 1 and then state 2 on the connection event, in that order.
            assertEquals(1, js.next("P2PCameraModuleConnectionEvent").getInt("state"));
            assertEquals(2, js.next("P2PCameraModuleConnectionEvent").getInt("state"));

            CustomCmdModule cmd = module("CustomCmdModule");
            cmd.addListener("OnCustomCmdResult");
            JsPromise sent = new JsPromise();
            cmd.sendCustomCmd("{\"method\":\"get_properties\",\"id\":\"rn-1\",\"params\":[{\"siid\":3,\"piid\":2}]}", sent.promise);
            // sendCustomCmd resolves to a non-negative number once the command is sent. The
            // camera's reply comes separately as OnCustomCmdResult, and its data is JSON.
            assertTrue(((Number) sent.value()).intValue() >= 0);
            JSONObject answer = new JSONObject(js.next("OnCustomCmdResult").getString("data"));
            assertEquals(85, answer.getJSONArray("params").getJSONObject(0).getInt("value"));
        } finally {
            // Teardown runs in reverse order, even when an assert failed: player link, playback
            // mode, P2P connection, then the camera.
            CameraPlayerController.getInstance().disconnect();
            P2PStreamManager.getInstance().setPlaybackMode(false);
            P2PStreamManager.getInstance().stopConnect();
            camera.close();
        }
    }

    @Test
    public void packageModuleHandsOnThePushThatOpenedAPage() throws Exception {
        RCTPackageModule packages = module("PackageModule");
        // Observing is started and the listener added before the push opens a page, so its event
        // is caught.
        packages.startPackageEventObserving();
        packages.addListener("PackageModuleEvent");
        RNMainActivity.startFromPush(screen, new JSONObject("{\"page\":\"Alarm\",\"params\":{\"did\":\"CAM1\"}}"));
        // pushInfo arrives as a JSON string that carries the push's page and params.
        assertEquals("Alarm", new JSONObject(js.next("PackageModuleEvent").getString("pushInfo")).getString("page"));
    }

    @Test
    public void navigationModuleOpensTheHomeAndBindScreens() {
        NativeModule navigation = modules.get("RNNativeNavigation");
        ((RNNativeNavigation) navigation).openAddNewDevicePage();
        // The add-device page starts at once; no looper idle is needed before its intent is read.
        assertEquals(PreBindActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ((RNNativeNavigation) navigation).openHome();
        // The home screen's start shows up only after the main looper runs, so it is posted there
        // rather than done inline.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(screen).getNextStartedActivity();
        System.out.println("  RNNativeNavigation opened " + home.getComponent().getShortClassName());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void viewManagersCreateTheirViewsAndApplyProps() throws Exception {
        ThemedReactContext themed = new ThemedReactContext(js, screen);
        ViewManager picker = viewManagers.get("RCTPickerView");
        // Each view gets its own view tag; the trailing nulls leave out the initial props, the
        // state and the JS responder.
        View pickerView = picker.createView(7, themed, null, null, null);
        picker.updateProperties(pickerView, new ReactStylesDiffMap(JavaOnlyMap.of(
                "pickerData", JavaOnlyArray.of("720P", "1080P", "2K"), "selectedIndex", 1.0, "fontColor", "#FF0000")));
        String selected = ((PickerViewLayout) pickerView).singlePickerView.getSelectedData().getSelectedValue();
        System.out.println("  RCTPickerView selected " + selected);
        assertEquals("1080P", selected);
        // New data from JS reuses the one wheel.
        picker.updateProperties(pickerView, new ReactStylesDiffMap(JavaOnlyMap.of(
                "pickerData", JavaOnlyArray.of("720P", "1080P"), "selectedIndex", 0.0)));
        // The second update swaps the data in the existing wheel, so the layout still has one
        // child and index 0.0 selects "720P".
        assertEquals(1, ((PickerViewLayout) pickerView).getChildCount());
        assertEquals("720P", ((PickerViewLayout) pickerView).singlePickerView.getSelectedData().getSelectedValue());
        // An empty list from JS leaves the wheel with nothing selected.
        picker.updateProperties(pickerView, new ReactStylesDiffMap(JavaOnlyMap.of("pickerData", JavaOnlyArray.of())));
        assertEquals("", ((PickerViewLayout) pickerView).singlePickerView.getSelectedData().getSelectedValue());

        ViewManager camera = viewManagers.get("RCTSurfaceView");
        RNCameraView cameraView = (RNCameraView) camera.createView(9, themed, null, null, null);
        // Setting fullscreen must still leave a TextureView as the render view.
        camera.updateProperties(cameraView, new ReactStylesDiffMap(JavaOnlyMap.of("fullscreen", true)));
        System.out.println("  RCTSurfaceView render view " + cameraView.getRenderView() + ", events " + camera.getExportedCustomBubblingEventTypeConstants());
        assertTrue(cameraView.getRenderView() instanceof TextureView);

        ViewManager lottie = viewManagers.get("LottieAnimationView");
        LottieAnimationView lottieView = (LottieAnimationView) lottie.createView(8, themed, null, null, null);
        screen.setContentView(lottieView);
        lottie.updateProperties(lottieView, new ReactStylesDiffMap(JavaOnlyMap.of("sourceJson",
                "{\"v\":\"5.5.7\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}")));
        // Lottie parses the composition off the main thread, so the test polls up to 100 times at
        // 20 ms, about 2 s in all, idling the looper so the result is posted back.
        for (int i = 0; i < 100 && lottieView.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("  LottieAnimationView composition " + lottieView.getComposition().getBounds()
                + ", frames " + lottieView.getComposition().getEndFrame());
        // The end frame equals the source's op value of 30, within 0.1.
        assertEquals(30, lottieView.getComposition().getEndFrame(), 0.1);
    }
}
