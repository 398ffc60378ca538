/*
 * Reads the active network from ConnectivityManager and counts it only if connected; a missing
 * service or no active network gives false. isAvailable is the same check, and isConnected defers
 * to the other NetworkUtil's netState.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the phone has a connected network. */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** Through the application context; log writes the state to logcat. */
    public static boolean isConnected(boolean log) {
        return com.ixlelio.common.utils.NetworkUtil.netState(log);
    }
}
