/*
 * One-shot startup gate. The first start() registers the network monitor and initializes
 * DeviceManager with the app object; later calls return at once.
 */
package unnamed;

import com.solvatix.freeCamera.App;

/**
 * Starts the app's own services once the user has agreed to the privacy terms: the network
 * monitor that posts NetworkStateEvent / DisconnectEvent on connectivity changes, and the BLE core
 * (the bind flow's camera search and provisioning link).
 */
public class AppInitializer {
    public static AppInitializer instance;
    public boolean started = false;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * Synchronized with the started flag so setup runs once. The flag is set before setup, so a
     * setup that throws is not run again.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        NetworkMonitor.getInstance().register();
        DeviceManager.getInstance().init(App.instance2);
    }
}
