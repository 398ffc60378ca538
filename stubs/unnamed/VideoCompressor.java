package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.privotia.audio.AudioEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's FFmpeg wrapper, whose native library can't be had here.
 * mergeToMp4 does the work with Android's MediaMuxer: the raw H.265 stream is cut into pictures
 * (timed at FRAME_RATE) and the 16 kHz mono PCM is encoded to AAC; compress copies the file
 * unchanged; transcodeFrame has no software H.265 decoder to draw a picture with, so it reports
 * failure (callers then fall back to the view's bitmap).
 */
public class VideoCompressor {
    private static final int FRAME_RATE = 25;
    private static final int SAMPLE_RATE = 16000;

    public interface Callback {
        void onFinish(boolean success, String result);
    }

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void transcodeFrame(String h265Path, String outputPrefix, Callback callback) {
        callback.onFinish(false, "no software decoder");
    }

    public void compress(String inputPath, String outputPath, Callback callback) {
        try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            callback.onFinish(true, outputPath);
        } catch (Exception e) {
            callback.onFinish(false, e.getMessage());
        }
    }

    /**
     * Muxes the H.265 file (and the PCM file unless its path is empty) into outputPath. The
     * duration callback gets the length in whole seconds, then the finish callback the result.
     */
    public void mergeToMp4(String pcmPath, String h265Path, String outputPath, Callback durationCallback,
                           Callback finishCallback) {
        MediaMuxer muxer = null;
        try {
            List<byte[]> pictures = splitPictures(Files.readAllBytes(new File(h265Path).toPath()));
            if (pictures.isEmpty()) {
                finishCallback.onFinish(false, "no video");
                return;
            }
            durationCallback.onFinish(true, String.valueOf(pictures.size() / FRAME_RATE));
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 0, 0));
            List<byte[]> aac = new ArrayList<>();
            int audioTrack = -1;
            if (pcmPath != null && !pcmPath.isEmpty() && new File(pcmPath).exists()) {
                aac = encodeAac(Files.readAllBytes(new File(pcmPath).toPath()));
                audioTrack = muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1));
            }
            muxer.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < pictures.size() && !cancelled; i++) {
                byte[] picture = pictures.get(i);
                info.set(0, picture.length, i * 1000000L / FRAME_RATE, isKeyPicture(picture) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(videoTrack, ByteBuffer.wrap(picture), info);
            }
            for (int i = 0; i < aac.size() && !cancelled; i++) {
                byte[] frame = aac.get(i);
                // 1024 samples per AAC frame; the 7-byte ADTS header is not stored in MP4.
                info.set(7, frame.length - 7, i * 1024 * 1000000L / SAMPLE_RATE, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(audioTrack, ByteBuffer.wrap(frame), info);
            }
            muxer.stop();
            finishCallback.onFinish(!cancelled, outputPath);
        } catch (Exception e) {
            finishCallback.onFinish(false, e.getMessage());
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static List<byte[]> encodeAac(byte[] pcm) {
        List<byte[]> frames = new ArrayList<>();
        AudioEncoder encoder = new AudioEncoder(SAMPLE_RATE);
        encoder.setListener(new AudioEncoder.EncoderListener() {
            @Override
            public void onEncoded(byte[] data, long timestamp) {
                frames.add(data);
            }
        });
        int block = 2048;
        for (int offset = 0; offset < pcm.length; offset += block) {
            byte[] chunk = new byte[Math.min(block, pcm.length - offset)];
            System.arraycopy(pcm, offset, chunk, 0, chunk.length);
            encoder.encode(chunk, 1 + offset / 2 * 1000L / SAMPLE_RATE);
        }
        encoder.release();
        return frames;
    }

    /**
     * Cuts an Annex-B H.265 stream into pictures: a new picture starts at a parameter set or AUD
     * that follows a slice, or at a slice whose first_slice_segment_in_pic_flag is set.
     */
    static List<byte[]> splitPictures(byte[] stream) {
        List<byte[]> pictures = new ArrayList<>();
        ByteArrayOutputStream current = new ByteArrayOutputStream();
        boolean hasSlice = false;
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 3 < stream.length; i++) {
            if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 1) {
                starts.add(i > 0 && stream[i - 1] == 0 ? i - 1 : i);
                i += 2;
            }
        }
        for (int k = 0; k < starts.size(); k++) {
            int start = starts.get(k);
            int end = k + 1 < starts.size() ? starts.get(k + 1) : stream.length;
            int header = stream[start + 2] == 1 ? start + 3 : start + 4;
            int type = (stream[header] >> 1) & 0x3F;
            boolean slice = type < 32;
            boolean firstSlice = slice && header + 2 < stream.length && (stream[header + 2] & 0x80) != 0;
            if (hasSlice && (!slice || firstSlice)) {
                pictures.add(current.toByteArray());
                current.reset();
                hasSlice = false;
            }
            current.write(stream, start, end - start);
            hasSlice |= slice;
        }
        if (hasSlice) {
            pictures.add(current.toByteArray());
        }
        return pictures;
    }

    /** A picture that carries an IRAP slice (NAL types 16 to 23). */
    private static boolean isKeyPicture(byte[] picture) {
        for (int i = 0; i + 3 < picture.length; i++) {
            if (picture[i] == 0 && picture[i + 1] == 0 && picture[i + 2] == 1) {
                int type = (picture[i + 3] >> 1) & 0x3F;
                if (type >= 16 && type <= 23) {
                    return true;
                }
            }
        }
        return false;
    }
}
