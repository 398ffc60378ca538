/*
 * Grants both location permissions and NEARBY_WIFI_DEVICES on the Robolectric application, then
 * asks PermissionChecker twice through one resumed FragmentActivity, turning Wi-Fi off between the
 * calls. Both callbacks append to one list, so the assertion checks order as well as values. That
 * holds only if requestWifiPermission answers before the switch is flipped, which means it must
 * answer synchronously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** With location allowed, the Wi-Fi answer is "all" when Wi-Fi is on and "wifi" when it is off. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    @Test
    public void wifiAnswerFollowsTheWifiSwitch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<String> answers = new ArrayList<>();
        // Flips the shadow WifiManager's state that PermissionChecker is expected to read.
        wifi.setWifiEnabled(true);
        PermissionChecker.requestWifiPermission(activity, answers::add);
        wifi.setWifiEnabled(false);
        // The cast makes the method reference match the StateCallback<String> overload of
        // checkPermissions.
        PermissionChecker.checkPermissions(activity, (StateCallback<String>) answers::add);
        assertEquals(List.of("all", "wifi"), answers);
    }
}
