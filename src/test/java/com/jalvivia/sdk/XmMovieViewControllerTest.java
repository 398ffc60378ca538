/*
 * Drives XmMovieViewController as the stream layer does and checks four jobs through the listener
 * callbacks: hardware decoding, software decoding, G.711 talkback from the microphone, and MP4
 * recording. setUp initialises the controller with the application and gives it a 16 kHz audio
 * format and the shared listener. Each test then feeds synthetic frames built by frame(), or a
 * synthetic tone. It waits with await until the listener has collected enough, then asserts on
 * what was rendered, captured or written.
 */
package com.jalvivia.sdk;

import static com.solvatix.freeCamera.monitor.MonitorScreensTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.jalvivia.sdk.frame.AudioFrame;
import com.jalvivia.sdk.frame.VideoBasic;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;
import com.privotia.audio.G711Codec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The media jobs as the stream layer drives them through the SDK's controller. */
@RunWith(RobolectricTestRunner.class)
public class XmMovieViewControllerTest {
    /**
     * These lists are filled by the controller's callbacks and polled by the test; copy-on-write
     * lists let both sides use them without locking.
     */
    private final List<VideoBasic> sizes = new CopyOnWriteArrayList<>();
    private final List<VideoFrame> rendered = new CopyOnWriteArrayList<>();
    private final List<AudioFrame> captured = new CopyOnWriteArrayList<>();
    private XmMovieViewController controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        XmMovieViewController.init(app);
        controller = new XmMovieViewController();
        AudioFrame format = new AudioFrame();
        // 16000 Hz matches the rate that tone() generates; the talkback test later expects
        // captured frames with type 1, not this 0.
        format.setSampRate(16000);
        format.setFrameType(0);
        controller.setAudioFrame(format);
        controller.setFilterListener(listener);
    }

    private final AVFilterListener listener = new AVFilterListener() {
        public void onLastFrameRgbData(int[] rgbs, int w, int h, boolean isH265) { }
        public void onAudioRecordData(AudioFrame frame) { captured.add(frame); }
        // Only notification 101 is kept, with its object read as a VideoBasic; the size assertions
        // read the first such report.
        public void onCodecNotify(int notify, Object o) {
            if (notify == 101) sizes.add((VideoBasic) o);
        }
        public void onAudioFrameUsed(AudioFrame frame) { }
        public void onVideoFrameUsed(VideoFrame frame) { rendered.add(frame); }
    };

    @Test
    public void liveFramesReachTheDecoderAndReportTheirSize() {
        controller.setVideoInfo(1920, 1080);
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        controller.setTextureView(view, "H265");
        // The system's part: the view's surface becomes available.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        controller.play();
        // A frame before the first key frame is dropped by the decoder.
        controller.inputVideoFrame(frame(0, 2, 100));
        // Frame 1 is the only key frame (model 1), and frames 2 to 5 follow it with timestamps 102
        // to 105. So all five should render, and the first one rendered is number 1.
        for (int i = 1; i <= 5; i++) {
            controller.inputVideoFrame(frame(i, i == 1 ? 1 : 2, 100 + i));
        }
        await(() -> rendered.size() == 5);
        assertEquals(1, rendered.get(0).getFrameNumber());
        // The size comes from the stream, not from the 1920x1080 the view was set up with.
        assertEquals(1280, sizes.get(0).getWidth());
        assertEquals(720, sizes.get(0).getHeight());
        controller.stop();
    }

    @Test
    public void softwareCodecRendersThroughTheXmCodec() {
        controller.enableSoftwareCodec(true);
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        controller.setTextureView(view, "H265");
        // As the stream layer does, the listeners are set again after the view.
        controller.setFilterListener(listener);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        controller.inputVideoFrame(frame(0, 2, 100));
        for (int i = 1; i <= 3; i++) {
            // Timestamps step by 66, close to the 1000 / 15 ms between frames at the frame rate of
            // 15 that frame() sets.
            controller.inputVideoFrame(frame(i, i == 1 ? 1 : 2, 100 + i * 66L));
        }
        await(() -> rendered.size() == 3);
        assertEquals(1, rendered.get(0).getFrameNumber());
        controller.stop();
    }

    @Test
    public void talkbackSendsTheMicrophoneAsG711() {
        byte[] mic = tone(4096);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                System.arraycopy(mic, 0, buffer, offset, length);
                return length;
            }
        });
        controller.talkback(true);
        await(() -> !captured.isEmpty());
        controller.talkback(false);
        AudioFrame frame = captured.get(0);
        assertEquals(1, frame.getFrameType());
        byte[] sent = frame.getAudioBuff();
        // G.711 turns each 16-bit sample into one byte, so the n bytes sent must equal the
        // encoding of the first 2n microphone bytes.
        assertArrayEquals(G711Codec.encode(mic, 0, sent.length * 2), sent);
    }

    @Test
    public void recordingWritesEveryFrameFromTheFirstKeyFrame() {
        MP4Info[] result = new MP4Info[1];
        controller.setVideoPackagedListener(new VideoPackagedListener() {
            public void onStartedPackaged() { }
            public void onStopPackaged(MP4Info info) { result[0] = info; }
        });
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "record.mp4");
        controller.startRecordToMP4(out.getPath(), 1920, 1080, 15);
        long sent = 0;
        controller.inputVideoFrame(frame(0, 2, 0));
        // Key frames fall where i % 15 == 1, that is at 1 and 16. Frame 0 is fed but not counted
        // in sent: it comes before the first key frame, and the file must hold exactly frames 1 to
        // 30.
        for (int i = 1; i <= 30; i++) {
            VideoFrame frame = frame(i, i % 15 == 1 ? 1 : 2, i * 66L);
            controller.inputVideoFrame(frame);
            sent += frame.getSize();
        }
        controller.stopRecordToMP4();
        await(() -> result[0] != null);
        assertTrue(result[0].isResult());
        assertEquals(out.getPath(), result[0].getFilePath());
        assertEquals(sent, out.length());
    }

    private static VideoFrame frame(int number, int model, long timestamp) {
        VideoFrame frame = new VideoFrame();
        frame.setFrameNumber(number);
        frame.setFrameModel(model);
        frame.setFrameRate(15);
        frame.setFrameTimeStamp(timestamp);
        // Every frame gets the same eight-byte slice layout: its fifth byte depends on the model,
        // and its seventh carries the frame number.
        byte[] slice = {0, 0, 0, 1, (byte) (model == 1 ? 0x65 : 0x41), 1, (byte) number, 7};
        byte[] data = slice;
        // Only key frames get the extra bytes in front, so a key frame's buffer is 13 + 8 = 21
        // bytes and any other frame's is 8.
        if (model == 1) {
            // A key frame carries the stream's SPS: H.264 baseline, 1280x720.
            byte[] sps = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0xDA, 0x01, 0x40, 0x16, (byte) 0xE4};
            data = new byte[sps.length + slice.length];
            System.arraycopy(sps, 0, data, 0, sps.length);
            System.arraycopy(slice, 0, data, sps.length, slice.length);
        }
        frame.setBuff(data);
        return frame;
    }

    /** 16-bit little-endian PCM of a 500 Hz tone at 16 kHz. */
    private static byte[] tone(int samples) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // There are 16000 / 500 = 32 samples per period at amplitude 8000. At i = 8 the sine
            // is 1, so v = 8000 = 0x1F40, stored as 0x40 then 0x1F.
            int v = (int) (8000 * Math.sin(2 * Math.PI * 500 * i / 16000.0));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

}
