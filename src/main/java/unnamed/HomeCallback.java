/*
 * Lets the home screen's child views reach their host without knowing its class. A view calls
 * these methods, and the host does the device switching, navigation, playback and setting updates.
 * An implementation must supply every method, since none has a default.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/**
 * What the home screen's views (portrait, landscape, camera pages) ask of the screen that hosts
 * them (HomeFragmentNew).
 */
public interface HomeCallback {
    /** Switch to and connect the device with this serial. */
    void selectDevice(String deviceSn);

    /** Start binding a new device. */
    void addDevice();

    /** The fragment whose fragment manager holds the camera pages. */
    Fragment getHostFragment();

    /** Open a snapshot taken on the phone. */
    void showSnapshot(String path);

    /** Play a recording made on the phone. */
    void playVideo(String path);

    /**
     * Open the tutorial screen.
     */
    void openTutorial();

    /** Open the user's settings page. */
    void openUserPage();

    /** Open the selected device's settings page. */
    void pause();

    /** Turns the live audio on or off. */
    void setHomeControlEnabled(boolean enabled);

    /** Open the camera's album. */
    void goBack();

    /** A capture was asked while the device is not ready. */
    void onDeviceUnavailable();

    /** A setting of the given type changed, e.g. type 3 the device name. */
    void updateDeviceName(int type, int value, String name, boolean selected);

    /** The camera page's capture mode changed. */
    void onModeChanged(int mode);
}
