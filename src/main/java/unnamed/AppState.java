/*
 * Shared state with no behavior: one eagerly created instance whose public fields hold capture
 * modes, countdowns and connection and screen flags, plus static connection fields that are read
 * without the instance. Every field starts at its Java default unless given a value, and nothing
 * is synchronized or volatile, so readers see whatever was last written.
 */
package unnamed;

/**
 * Process-wide UI and camera state shared by the home screen, its views and the connection code
 * (one instance, from get() or getInstance()). The static fields are connection flags that the
 * code reads without the instance.
 */
public class AppState {
    /**
     * Created when the class is initialized, so get and getInstance need no locking and always
     * return this same object.
     */
    private static final AppState INSTANCE = new AppState();

    public static int albumQueryFlag;
    public static int apConnectMode;
    public static String apSsid = "";
    public static int connectFlag;
    public static int pendingCode;
    public static int pendingCommand;
    public static int resumeState;
    /**
     * The static connection fields are plain ints; this class gives their values no meaning or
     * range.
     */
    public static int wifiMode;

    // capture mode and its sub-selections
    public int videoMode;
    public int recordMode;
    public int workMode;
    public int timerMode;
    public int qualityMode;
    public int networkMode;
    public int streamType;
    public int baseProperty;
    public int photoIndex;
    public int subIndexA;
    public int subIndexB;
    public int aiIndex;
    public int aiSelection;
    public int aiType;
    public int ratioIndex;
    public int filterIndex;
    public int expandIndex;
    public int mirrorEnabled;
    public int slice;
    public int clipFlag;
    public int videoClipFlag;
    public int rssi;
    public int retryCount;

    // countdowns and recording
    public int photoCountDown;
    public int countDownLeft;
    public int elapsedSeconds;
    public int recordDuration;
    public int remainingTime;
    public boolean pendingCountdown;
    public boolean busy;
    public boolean recording;
    public boolean isRecording;
    public boolean isCutting;
    public boolean audioEnabled;
    public boolean reversePlayback;
    public boolean orientationEnabled;

    // connection, binding and screen flags
    public boolean directConnect;
    public boolean needScanAp;
    public boolean wifiScanBlocked;
    public boolean homeActive;
    public boolean bindFinished;
    public boolean deviceBound;
    public boolean deviceListChanged;
    public boolean deviceListLoaded;

    /**
     * get and getInstance are interchangeable.
     */
    public static AppState get() {
        return INSTANCE;
    }

    public static AppState getInstance() {
        return INSTANCE;
    }
}
