/*
 * Holds only the nested callback interface, which turns SP_P2PStreamCall's stream events into
 * hooks named for the player. Implementers must supply onFrame, and every other hook does nothing
 * by default.
 */
package unnamed;

import com.jalvivia.sdk.frame.H264Frame;
import com.solvatix.freeCamera.monitor.usecase.SP_P2PStreamCall;

/**
 * The monitor screens' player callbacks, fed by SP_P2PStreamCall: each decoded video frame, the
 * snapshot picture saved from the live view, and the recorded MP4.
 */
public class CameraPlayer {

    /**
     * The three overriding defaults send stream calls on to onFrame, onRecordReady and
     * onLiveReady. Overriding one of them directly bypasses the matching hook.
     */
    public interface PlayerCallback extends SP_P2PStreamCall.OnSP_P2PStreamCall {
        void onFrame(H264Frame frame);

        default void onLiveReady(String imagePath) {
        }

        default void onRecordReady(String videoPath) {
        }

        default void onFailure(String hint) {
        }

        default void onSuccess(String hint) {
        }

        @Override
        default void onVideoFrameUsed(H264Frame frame) {
            onFrame(frame);
        }

        @Override
        default void OnVideoPath(String path) {
            onRecordReady(path);
        }

        /**
         * The saved thumbnail path arrives through onLiveReady, so a snapshot's picture comes in
         * here.
         */
        @Override
        default void OnImagePictureThumb(String path) {
            onLiveReady(path);
        }
    }
}
