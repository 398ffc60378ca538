/*
 * Toasts for the bind flow that need no screen, shown through the application instance. Device
 * messages are always shown, while developer notes are always logged but shown only in a
 * development build.
 */
package unnamed;

import com.solvatix.freeCamera.App;

/**
 * Toasts of the bind flow that need no screen: what the camera answered, and notes for
 * developers.
 */
public class ToastHelper {

    /** A message about the camera (its answer over BLE, a failed step). */
    public static void showDeviceToast(String message) {
        ToastUtil.show(App.instance, message);
    }

    /** A developer's note: logged, and shown only in a development build. */
    public static void showXunmeiToast(String message) {
        LogUtil.log("ToastHelper:" + message);
        // The isDev flag is read from AppConfigHolder on every call, so a changed flag takes
        // effect on the next note.
        if (AppConfigHolder.getInstance().isDev) {
            ToastUtil.show(App.instance, message);
        }
    }
}
