/*
 * Lazily creates one shared instance and runs the SDK start-ups at most once per process: the
 * P2PStreamManager SDK, then P2PStreamCall, both with the same init string read from a system
 * property, then push.
 */
package unnamed;

import com.ms.jalvivia_sdk.P2PStreamCall;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.helper.PushHelper;

/**
 * Starts the SDKs that may only run once the user has agreed to the privacy terms: the camera SDK
 * (P2P transport and video decoder) and Umeng push. Its init string is the setting "freecamera.p2p.init" (a system
 * property); the default is a placeholder.
 */
public class SdkManager {
    public static final String P2P_INIT_PROPERTY = "freecamera.p2p.init";
    public static SdkManager instance;
    public boolean initialized = false;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the calls, so if one of them throws, later init calls still
        // return at once and nothing is retried.
        initialized = true;
        // App.instance2 must already be set when init runs, since each SDK start-up receives it.
        P2PStreamManager.initSdk(App.instance2, System.getProperty(P2P_INIT_PROPERTY, "YOUR_P2P_INIT_STRING"));
        // The older stream layer (P2PStreamCall: monitor, device list and test screens) and its decoder's 16 kHz audio.
        P2PStreamCall.init(App.instance2, System.getProperty(P2P_INIT_PROPERTY, "YOUR_P2P_INIT_STRING"));
        PushHelper.init(App.instance2);
    }
}
