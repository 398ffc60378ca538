package unnamed;

/**
 * Posted with the push command type the camera sent on the stream ("101" ends an album preview).
 */
public class VideoStreamEvent {
    public final String code;

    public VideoStreamEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getPushCmdId() {
        return code;
    }
}
