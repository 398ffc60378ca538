/*
 * A process-wide singleton that the home screen's views call to paint their icons from the shared
 * AppState and P2PStreamManager, and to write the user's changes back. Each icon setter reads the
 * current state and sets the selected, enabled or level flag, so any view showing that state is
 * brought up to date by calling its setter again. Mirror and clip changes update AppState, and the
 * mirror is also sent to the camera through SpecService. Lock changes post a LockOrientationEvent.
 * init must run before getErrorMessage can return text from the app's string resources.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecService;

/**
 * Keeps the home screen's shared camera controls in step: the icons several views show for the
 * same state (mirror, resolution, audio, talkback mode, signal, screen lock, AI clip switch), the
 * error texts of connection codes, and the phone recording's state change.
 */
public class CameraBusManager {
    /**
     * Created eagerly, and getInstance and get both return this same object.
     */
    public static final CameraBusManager INSTANCE = new CameraBusManager();

    /**
     * Only the application context is kept, taken by init, so this long-lived singleton does not
     * hold on to a screen.
     */
    public Context context;
    /**
     * Flipped only by toggleLock and read by initLock.
     */
    public boolean screenLocked;
    /**
     * Set by dispatchTouch and shown by setLightMode.
     */
    public boolean lightOn;

    public static CameraBusManager getInstance() {
        return INSTANCE;
    }

    public static CameraBusManager get() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The text of a connection or command error code (its absolute value). */
    public String getErrorMessage(int code) {
        // Before init there is no context, so the raw code comes back as text; -6, for example,
        // gives "-6".
        if (context == null) {
            return String.valueOf(code);
        }
        // The sign is dropped, so -17 and 17 both give the password text. 30 and 31 share the busy
        // text, and any other code gets the generic failure text.
        switch (Math.abs(code)) {
            case 3:
                return context.getString(R.string.home_error_timeout);
            case 6:
                return context.getString(R.string.home_error_offline);
            case 17:
                return context.getString(R.string.home_error_password);
            case 30:
            case 31:
                return context.getString(R.string.home_error_busy);
            default:
                return context.getString(R.string.home_error_failed);
        }
    }

    public String getErrorMessage(String code) {
        try {
            return getErrorMessage(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            // Text that is not a number falls back to code -1, which gives the generic failure
            // text, or "-1" before init.
            return getErrorMessage(-1);
        }
    }

    /** The mirror switch's icon: tinted while the picture is mirrored. */
    public void refreshIcon(ImageView icon) {
        if (icon != null) {
            // mirrorEnabled is an int flag, and only exactly 1 counts as mirrored.
            icon.setSelected(AppState.getInstance().mirrorEnabled == 1);
        }
    }

    public void bindToolbarIcon(ImageView icon) {
        refreshIcon(icon);
    }

    /** Taps on the mirror switch flip the mirror and send it to the camera. */
    public void handleIconClick(ImageView icon) {
        // Any value other than 1 flips to 1, so an unset 0 turns mirroring on.
        int mirror = AppState.getInstance().mirrorEnabled == 1 ? 0 : 1;
        AppState.getInstance().mirrorEnabled = mirror;
        SpecService.setProperties(new SpecModel<>(SpecCmd.set_mirror, mirror));
        // The icon is redrawn from AppState, not from a reply from the camera.
        refreshIcon(icon);
    }

    /** The resolution icon shows the stream quality chosen (0 low, 1 medium, 2 high). */
    public void bindResolutionIcon(ImageView icon) {
        if (icon != null) {
            // streamType is used directly as the drawable level, so the icon's drawable must have
            // a picture for levels 0 to 2.
            icon.setImageLevel(AppState.getInstance().streamType);
        }
    }

    public void setResolutionIcon(ImageView icon) {
        bindResolutionIcon(icon);
    }

    /** Shows the resolution icon for the given quality while it is being switched. */
    public void bindResolutionTip(ImageView icon, int quality) {
        if (icon != null) {
            icon.setImageLevel(quality);
        }
    }

    public void bindFullscreenIcon(ImageView icon) {
        if (icon != null) {
            // Disabled while AppState.busy is set, the same flag that blocks the capture buttons.
            icon.setEnabled(!AppState.getInstance().busy);
        }
    }

    public void setAudioIcon(ImageView icon) {
        if (icon != null) {
            icon.setSelected(AppState.getInstance().audioEnabled);
        }
    }

    public void setModeIcon(ImageView icon) {
        if (icon != null) {
            // Selected exactly while the stream manager reports talkback.
            icon.setSelected(P2PStreamManager.getInstance().isTalkback());
        }
    }

    public void setIconEnabled(ImageView icon, boolean enabled) {
        if (icon != null) {
            icon.setEnabled(enabled);
        }
    }

    /** The signal icon follows the camera's Wi-Fi strength (rssi, dBm). */
    public void updateSignalIcon(ImageView icon) {
        if (icon == null) {
            return;
        }
        int rssi = AppState.getInstance().rssi;
        // Four levels. For example, -50 gives 3, -60 gives 2, -80 gives 1 and -90 gives 0. A value
        // right on a bound, such as -70, gets the higher level.
        icon.setImageLevel(rssi >= -55 ? 3 : rssi >= -70 ? 2 : rssi >= -85 ? 1 : 0);
    }

    /** The photo and video buttons of the player page are usable only while nothing is captured. */
    public void updateCaptureButtons(ImageView photoIcon, View photoButton, TextView photoLabel, View videoButton) {
        // One busy flag sets all four views together. Null views are skipped, so a layout may
        // leave any of them out.
        boolean enabled = !AppState.getInstance().busy;
        if (photoIcon != null) {
            photoIcon.setEnabled(enabled);
        }
        if (photoButton != null) {
            photoButton.setEnabled(enabled);
        }
        if (photoLabel != null) {
            photoLabel.setEnabled(enabled);
        }
        if (videoButton != null) {
            videoButton.setEnabled(enabled);
        }
    }

    public void setFlipIconVisible(ImageView icon, boolean visible) {
        ViewUtils.setVisible(icon, visible);
    }

    public void clearFlipIcon(ImageView icon) {
        ViewUtils.hide(icon);
    }

    /** The AI clip switch: on makes the camera slice the recording into clips. */
    public void enableClip(ImageView icon) {
        // Only AppState.slice and the icon change here; this method sends nothing to the camera.
        AppState.getInstance().slice = 1;
        if (icon != null) {
            icon.setSelected(true);
        }
    }

    public void disableClip(ImageView icon) {
        AppState.getInstance().slice = 0;
        if (icon != null) {
            icon.setSelected(false);
        }
    }

    public void setLightMode(ImageView icon) {
        if (icon != null) {
            icon.setSelected(lightOn);
        }
    }

    /** A press (0 filter, 1 beauty) or its release (2) on the monitor controls. */
    public void dispatchTouch(int index) {
        // Presses 0 and 1 turn the light state on and the release 2 turns it off. Any other value
        // also counts as on.
        lightOn = index != 2;
    }

    /** Before a phone recording starts (or after it stops), the camera's stream must be running. */
    public void setVideoState(boolean recording, StateCallback<Boolean> callback) {
        // The stream is started only for a recording that begins while no stream is running.
        // Stopping a recording never touches the stream.
        if (recording && !P2PStreamManager.getInstance().isStartStreamNow()) {
            P2PStreamManager.getInstance().startStream();
        }
        if (callback != null) {
            // The callback gets the recording flag as soon as startStream returns.
            callback.invoke(recording);
        }
    }

    /** The landscape screen lock keeps the home screen from rotating back. */
    public void initLock(ImageView icon) {
        if (icon != null) {
            icon.setSelected(screenLocked);
        }
    }

    public void toggleLock(ImageView icon, boolean notify) {
        // The state flips even when icon is null. With notify false, only the flag and the icon
        // change and no event is posted.
        screenLocked = !screenLocked;
        initLock(icon);
        if (notify) {
            EventBusHelper.post(new LockOrientationEvent(screenLocked));
        }
    }
}
