package unnamed;

/**
 * State of the selected camera as the home screen knows it: which device, how it is connected, its
 * base, orientation, recording and storage state.
 */
public class DeviceSettings {
    public String deviceSn;
    public int deviceIndex;
    public boolean shared;
    public boolean isShared;
    public boolean isApConnect;
    public boolean apMode;
    public boolean fromPush;
    /**
     * 1 on base, 0 off base, -1 not known yet.
     */
    public int baseState = -1;
    public int recordStatus;
    public int playbackState;
    public int cameraMode;
    public int angle;
    public int orientation;
    public int power;
    public long storageIdle;
}
