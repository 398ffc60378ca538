/*
 * Exception for a failed media decoder. It records which codec failed and, on API 21 and later,
 * the platform's diagnostic string when the cause is a MediaCodec.CodecException.
 */
package unnamed;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.util.Util;

import android.media.MediaCodec;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class DecoderFailedException extends ProcessingException {

    @Nullable
    public final MediaCodecInfo codecInfo;

    @Nullable
    public final String diagnosticInfo;

    public DecoderFailedException(Throwable cause, @Nullable MediaCodecInfo codecInfo) {
        // When no codec info is known, the message reads "Decoder failed: null".
        super("Decoder failed: " + (codecInfo == null ? null : codecInfo.name), cause);
        this.codecInfo = codecInfo;
        // Stays null below API 21, where MediaCodec.CodecException does not exist, and whenever
        // the cause is some other exception.
        this.diagnosticInfo = Util.SDK_INT >= 21 ? getDiagnosticInfoV21(cause) : null;
    }

    @Nullable
    @RequiresApi(21)
    private static String getDiagnosticInfoV21(Throwable cause) {
        if (cause instanceof MediaCodec.CodecException) {
            return ((MediaCodec.CodecException) cause).getDiagnosticInfo();
        }
        return null;
    }
}
