/*
 * Watches for location-provider changes and reports whether GPS is on. The constructor registers a
 * broadcast receiver at once. Each matching broadcast queries the LocationManager and calls the
 * listener. unregister must be called to detach the receiver and drop the context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Gps状态监听器
 */
public class GpsStateMonitor {

    public final Listener listener;
    public Context context;
    public SettingsReceiver receiver;

    public final String action = "android.location.PROVIDERS_CHANGED";

    public GpsStateMonitor(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        registerReceiver();

    }

    /**
     * 判断系统的开启状态
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps ? true : false;
    }

    /**
     * 注册广播
     */
    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        receiver = new SettingsReceiver();
        // Uses the context field, so this can run only while that field is set, before unregister
        // clears it.
        context.registerReceiver(receiver, filter);
    }

    /**
     * 解除注册,注意取消注册
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (context != null) {
            context = null;
        }
    }


    /**
     * 监听器
     */
    public interface Listener {
        void onChanged(boolean isOpen);
    }

    /**
     * 定义接受者
     */
    public class SettingsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The inner receiver reads the outer action and listener; with a null listener a
            // broadcast does nothing, and GPS state is read through the context the broadcast
            // arrives on.
            if (intent.getAction().matches(action) && listener != null) {
                listener.onChanged(isGpsEnabled(context));
            }
        }
    }
}
