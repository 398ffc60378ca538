/*
 * Process-wide singleton of settings and shared mutable state: the server choice, one
 * DeviceSettings for the current device, the bind flow's Wi-Fi credentials, BLE link and screen
 * lists, and UI flags. BleController writes connectState and bleDevice as the link changes. The
 * is... helpers derive their answers from these fields and from DeviceSettings. Only getInstance
 * is synchronized; the fields themselves are plain public fields with no locking.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;

import com.ixlelio.common.base.BaseActivity;
import com.xm.ble.data.BleDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings and state: which server to use, the current device's state, the screens of
 * the bind flow, and view flags shared between screens.
 */
public class AppConfigHolder {
    /** Java system property that points the app's API at another server, e.g. http://127.0.0.1:8787/ */
    public static final String API_BASE_URL_PROPERTY = "freecamera.api.baseUrl";

    /**
     * Created lazily by getInstance. Because it is public, it can also be read or replaced
     * directly.
     */
    public static AppConfigHolder instance;

    /**
     * Synchronized so threads racing on the first call still share one instance; get and getConfig
     * are aliases.
     */
    public static synchronized AppConfigHolder getInstance() {
        if (instance == null) {
            instance = new AppConfigHolder();
        }
        return instance;
    }

    public static AppConfigHolder get() {
        return getInstance();
    }

    public static AppConfigHolder getConfig() {
        return getInstance();
    }

    /**
     * The API base URL: the system property when set, else the given host.
     */
    public static String apiBaseUrl(String defaultUrl) {
        // Read on every call, so a property set at run time affects later lookups. ApiConfig reads
        // it only once, at class load.
        String url = System.getProperty(API_BASE_URL_PROPERTY);
        // An empty property counts as unset and falls back to defaultUrl.
        return url == null || url.isEmpty() ? defaultUrl : url;
    }

    /** Development server instead of the production one. */
    public boolean isDev = false;
    /** Build for markets outside China (email sign-in, Google Play updates). */
    public boolean isOverseas = false;
    public boolean isForeign = false;
    public boolean googlePlayUpdate = false;
    /** Sign-in starts on the pre-login page unless the last sign-in was by phone. */
    public boolean usePreLogin = false;

    /**
     * Always the same object for the holder's lifetime. The five getters below all return it, so a
     * change made through any of them is seen by all.
     */
    public final DeviceSettings deviceSettings = new DeviceSettings();

    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    public DeviceSettings getCurrentDevice() {
        return deviceSettings;
    }

    public DeviceSettings getDevice() {
        return deviceSettings;
    }

    public DeviceSettings getSession() {
        return deviceSettings;
    }

    public DeviceSettings config() {
        return deviceSettings;
    }

    // Bind flow: the Wi-Fi entered, the BLE device, and the screens to close when it ends.
    public String ssid;
    public String password;
    /**
     * Weak references do not keep the device alive, so callers must check get() for null.
     */
    public WeakReference<BleDevice> bleDevice;
    public WeakReference<BleDevice> nearbyDevice;
    /** BLE link state: 0 idle, 1 connecting, 2 connected. */
    public int connectState;
    public int apReconnectState;
    public boolean bindCompleted;
    /**
     * The screen lists hold weak references, so finished activities can be collected; entries
     * whose get() is null are stale.
     */
    public final List<WeakReference<BaseActivity>> activities = new ArrayList<>();
    public final List<WeakReference<BaseActivity>> activityRefs = new ArrayList<>();
    public final List<WeakReference<BaseActivity>> bindActivities = new ArrayList<>();

    /**
     * True only in state 2; connecting (1) counts as not connected.
     */
    public boolean isConnected() {
        return connectState == 2;
    }

    public boolean isBleConnected() {
        // Needs both state 2 and a device that is still reachable; a collected BleDevice gives
        // false even while connected.
        return isConnected() && bleDevice != null && bleDevice.get() != null;
    }

    public boolean isBluetoothEnabled() {
        // getDefaultAdapter is null on hardware without Bluetooth, which reads here as disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // Views and screens.
    public boolean isFullscreen;
    public boolean isLandscape;
    public boolean tutorialHidden;
    public boolean fromGuide;
    public boolean autoPlay = true;
    public boolean pauseInBackground = true;
    public boolean tintEnabled;
    public boolean isEnableMultiScreenVR;
    public boolean useLocalImage;
    public boolean updateIgnored;
    public int selectedIndex;
    public int deviceIndex;
    public boolean showControls = true;
    public boolean playing;
    public int controlsLockFlag;
    public int controlsHiddenFlag;

    public boolean isLandscape(Context context) {
        // A null context counts as not landscape, so the checks below then depend only on the
        // device fields.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The current device has reported its state since it was connected. */
    public boolean isReady() {
        // -1 means nothing has been reported yet; any other value, including 0, counts as ready.
        return deviceSettings.recordStatus != -1;
    }

    /** The current device is the user's own (not shared) and mounted in portrait. */
    public boolean isSupportedDevice() {
        // A shared device never qualifies, and the user's own device qualifies only at angle 90.
        return !deviceSettings.isShared && deviceSettings.angle == 90;
    }

    public boolean isCutSupported(Context context) {
        return !deviceSettings.isShared && !isLandscape(context);
    }

    public boolean isMultiMode() {
        // Multi mode only when cameraMode is exactly 1.
        return deviceSettings.cameraMode == 1;
    }

    public boolean isSupportedFor(Context context) {
        // For example, the user's own camera at 90 degrees viewed in landscape gives false.
        return isSupportedDevice() && !isLandscape(context);
    }
}
