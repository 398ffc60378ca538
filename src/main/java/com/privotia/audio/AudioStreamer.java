/*
 * Routes a device's audio and video between incoming frames, the speaker, the microphone,
 * on-screen views and an MP4 recording. Incoming audio is sorted by frameKind. G.711 bytes pass
 * through g711Queue and AudioDecodeThread, PCM goes straight to playQueue, and kind 1 goes to
 * audioProcessor. AudioPlayThread drains playQueue into an AudioTrack, while AudioRecordThread
 * reads the microphone, optionally through Apm, and onRecordData encodes each chunk for the filter
 * listener. Video goes to a DeputyStreamUtils or a TextureView-bound VideoDecoder, and Mp4Recorder
 * receives both streams once a frameModel 1 frame starts the file; the worker threads loop only
 * while flags such as playing and decodeRunning stay set.
 */
package com.privotia.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.NoiseSuppressor;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.jalvivia.media.sdk.Apm;
import com.jalvivia.sdk.frame.AudioFrame;
import com.jalvivia.sdk.frame.FrameAV;
import com.jalvivia.sdk.frame.H264Frame;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.TextureListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;
import com.jalvivia.sdk.log.LogCodec;
import com.jalvivia.sdk.utlis.DeputyStreamUtils;
import com.jalvivia.sdk.video.VideoFrameCodec;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AudioStreamer {

    private static Context appContext;
    /**
     * The five FrameQueue fields are static, so every AudioStreamer instance shares the same
     * queues, and clearing a queue from one instance clears it for all of them.
     */
    static FrameQueue<TimedData> playQueue = new FrameQueue<>();
    static FrameQueue<FrameAV> decodeQueue = new FrameQueue<>();
    static FrameQueue<H264Frame> videoQueue = new FrameQueue<>();
    static FrameQueue<H264Frame> rtcVideoQueue = new FrameQueue<>();
    static FrameQueue<FrameAV> g711Queue = new FrameQueue<>();
    TextureListener textureListener;
    private Surface surface;
    private Apm apm;
    /**
     * Holds the last frame rate seen by addVideoFrame(H264Frame); frameIntervalMs is recomputed
     * only when an incoming rate differs from it.
     */
    private int lastFrameRate;
    long lastWriteTime;
    /**
     * Counts writeAac calls in the current one-second window; writeAac logs the count and resets
     * it once a second has passed.
     */
    int writeCount;
    BassBoost bassBoost;
    AudioEncoder recordEncoder;
    Equalizer equalizer;
    PresetReverb presetReverb;
    private NoiseSuppressor noiseSuppressor;
    private AcousticEchoCanceler echoCanceler;
    AudioStreamer.VideoPlayThread videoPlayThread;
    AudioStreamer.AudioRtcThread audioRtcThread;
    private int frameRate;
    private int videoMode;
    private String outputPath;
    public AudioRecord audioRecord;
    AVFilterListener filterListener;
    public byte[] recordBuffer;
    AudioRecordThread recordThread;
    AudioPlayThread playThread;
    AudioDecodeThread decodeThread;
    private AudioTrack audioTrack;
    boolean decodeRunning;
    private int audioSource;
    boolean playing;
    boolean videoRunning;
    boolean rtcRunning;
    int videoWidth;
    int videoHeight;
    private VideoDecoder renderer;
    boolean computeDb;
    /**
     * Set by the first frameModel 1 video frame of a recording. Audio and later video frames are
     * written to the MP4 only after it is set, and clearState clears it again.
     */
    boolean frameStarted;
    private DeputyStreamUtils deputyStream;
    private SurfaceView surfaceView;
    private AudioEncoder pcmEncoder;
    private TextureView textureView;
    private SurfaceHolder surfaceHolder;
    FileOutputStream outputStream;
    private SurfaceHolder.Callback surfaceCallback;
    private boolean renderEnabled;
    private int surfaceWidth;
    private int surfaceHeight;
    private int channelCount = 1;
    private int bufferBase = 16;
    /**
     * 16 is AudioFormat.CHANNEL_IN_MONO. setAudioFormat switches it to 12, CHANNEL_IN_STEREO, for
     * two-channel streams.
     */
    private int recordChannel = 16;
    private int sampleRate = 8000;
    private int probeCount = 10;
    /**
     * Divides the sample rate to give frameSize: 8000 / 100 = 80 samples, which is 10 ms of audio
     * per Apm frame.
     */
    private int bufferDivisor = 100;
    private int frameCountLimit = 10;
    /**
     * Number of slices the Apm loops split each frame into; with the value 1 the only offset ever
     * computed is 0.
     */
    private int processPasses = 1;
    /**
     * Samples per Apm frame, recomputed by initApm from channelCount and sampleRate.
     * AudioRecordThread and AudioPlayThread size their buffers from it when they start.
     */
    private int frameSize = 80;
    /**
     * Milliseconds between video frames, set by addVideoFrame(H264Frame) as 1000 divided by the
     * frame rate.
     */
    private long frameIntervalMs = 48L;
    private long packetSize = 80L;
    /**
     * Chooses DeputyStreamUtils software decoding over the VideoDecoder, both in
     * initRenderTextureView and in addVideoFrame(VideoFrame).
     */
    private boolean softwareCodec = false;
    private boolean syncEnabled = true;
    protected String codecName = "H264";
    boolean surfaceReady = false;
    /**
     * Keeps one VideoDecoder per TextureView so that binding the same view again reuses its
     * decoder. An entry is removed when that view's surface texture is destroyed.
     */
    private Map<TextureView, VideoDecoder> rendererMap = new HashMap<>();
    /**
     * Gates every use of Apm: capture processing, echo-cancelled playback, and the Apm rebuild in
     * setAudioFormat.
     */
    private boolean apmEnabled = false;
    private boolean aecmEnabled = false;
    private boolean aecEnabled = true;
    private boolean agcEnabled = true;
    private boolean nsEnabled = true;
    private boolean vadEnabled = false;
    /**
     * Delay in milliseconds passed to Apm.SetStreamDelay before each capture frame; when it is 0
     * or less the capture processing is skipped entirely.
     */
    private int streamDelay = 50;
    /**
     * Chosen by setVadLikelihood and applied by initApm only when vadEnabled is set.
     */
    Apm.VAD_Likelihood vadLikelihood = Apm.VAD_Likelihood.ModerateLikelihood;
    int bitrateLevel = 18;
    int gainLevel = 0;
    private FrameQueue<JSONObject> jsonQueue = new FrameQueue<>();
    /**
     * Analog level given to the Apm AGC before each capture frame and replaced by the level the
     * AGC reports after it, within the 0 to 255 limits set in initApm.
     */
    int analogLevel = 100;
    int[] pairBuffer = new int[2];
    /**
     * 4 is AudioFormat.CHANNEL_OUT_MONO, used when building the AudioTrack.
     */
    int channelConfig = 4;
    boolean videoRecording = false;
    private boolean hardwareRender = true;
    AudioEncoder g711Encoder = null;

    /**
     * Shared by pcmEncoder and g711Encoder, so encoded output from either path ends up in writeAac
     * and from there in the MP4 file.
     */
    private AudioEncoder.EncoderListener encoderListener = new AudioEncoder.EncoderListener() {
        @Override
        public void onEncoded(byte[] data, long timestamp) {
            writeAac(data, timestamp);
        }
    };

    byte[] pcmBuffer = new byte[2048];
    int pendingCount = 0;
    private long lastAudioTime = 0L;
    private long lastVideoTime = 0L;
    private long lastSyncTime = 0L;
    private long lastPlayTime = 0L;
    private long lastRecordTime = 0L;
    private long lastDecodeTime = 0L;
    private long sleepDelay = 100L;
    private double thresholdDb = 60.0;
    private boolean firstPlay = false;
    int frameCounter = 0;
    /**
     * Receives decoded PCM while rtcRunning is set; AudioRtcThread consumes it in 640-byte chunks.
     */
    ByteRingBuffer rtcBuffer = new ByteRingBuffer();
    ByteRingBuffer pendingBuffer = new ByteRingBuffer();
    /**
     * Holds G.711 bytes waiting to be decoded; AudioDecodeThread reads them 320 bytes at a time.
     */
    ByteRingBuffer decodeBuffer = new ByteRingBuffer(16000);
    /**
     * Collects processed microphone bytes until 640 are available for onRecordData.
     */
    ByteRingBuffer captureBuffer = new ByteRingBuffer(16000);
    /**
     * 0 means G.711, while 1 and 4 are the other two formats selected in setAudioFormat. The value
     * decides how incoming and recorded audio are routed.
     */
    private int frameKind = 0;
    AudioProcessor audioProcessor = AudioProcessor.create();
    /**
     * Accumulates PCM during echo-cancelled playback so it can be cut into frames of frameSize
     * samples.
     */
    ByteRingBuffer renderBuffer = new ByteRingBuffer();
    RtcProcessor rtcProcessor;

    /**
     * Fixes the rate at 8000 Hz and creates the RtcProcessor. apmEnabled is still false at this
     * point, so Apm is built later by initAudioRecord or setAudioFormat rather than here.
     */
    public AudioStreamer() {
        sampleRate = 8000;
        if (rtcProcessor == null) {
            rtcProcessor = new RtcProcessor();
        }

        if (apmEnabled) {
            releaseApm();
            initApm(sampleRate);
        }
    }

    // Playback speed rises with the number of queued frames
    private float getPlaybackSpeed(int queued) {
        // The integer division in queued / 10 makes the speed rise in tenths. For example, 4
        // queued gives 0, 7 gives 0.1, and 27 gives 2 * 0.1 + 0.1 = 0.3, while 90 or more reaches
        // the 1.0 cap. AudioPlayThread adds 1.0, so playback runs anywhere from normal speed to
        // double speed.
        float speed;
        if (queued < 5) {
            speed = 0.0F;
        } else {
            speed = queued / 10 * 0.1F + 0.1F;
        }
        return speed > 1.0F ? 1.0F : speed;
    }

    @SuppressLint("NewApi")
    private void createAudioTrack() {
        int rate = sampleRate;
        // The track buffer is four times the platform minimum for 16-bit PCM at the current rate
        // and channelConfig.
        int minBufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // When a recorder exists, the track joins the recorder's audio session id; otherwise the
        // track gets a session of its own.
        if (audioRecord == null) {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 4, AudioTrack.MODE_STREAM);
        } else {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 4, AudioTrack.MODE_STREAM, audioRecord.getAudioSessionId());
        }

        // Keeps audioProcessor's rate in step with the sampleRate used for the track.
        audioProcessor.setSampleRate(sampleRate);
    }

    private void resetVideo() {
    }

    /**
     * Synchronized and returns early while playing is set, so repeated calls do not start a second
     * play thread. playQueue is emptied first so playback begins from fresh data.
     */
    private synchronized void startPlayback() {
        if (playing) {
            return;
        }
        playQueue.clear();
        playing = true;
        // State 1 is AudioTrack.STATE_INITIALIZED. A usable existing track is reused; otherwise a
        // new track is built before the play thread starts.
        if (audioTrack != null && audioTrack.getState() == 1) {
            this.audioTrack.play();
            playThread = null;
            playThread = new AudioPlayThread();
            playThread.start();

        } else if (audioTrack == null || audioTrack.getState() != 3) {
            createAudioTrack();
            if (audioTrack != null && audioTrack.getState() == 1) {
                audioTrack.play();
            }

            playThread = null;
            playThread = new AudioPlayThread();
            playThread.start();
        }

        LogCodec.log("startAudioTrack----->" + playing);

        audioProcessor.setCallback(new AudioProcessor.ProcessorCallback() {
            @Override
            public void onAudioData(byte[] data, int offset, int length) {

            }
        });
    }

    /**
     * Clearing playing ends AudioPlayThread's loop, and the thread then empties playQueue itself.
     */
    private synchronized void stopPlayback() {
        playing = false;
        if (audioTrack != null && audioTrack.getState() == 3) {
            audioTrack.stop();
        }
    }

    public void setRecording(boolean recording) {
        if (recording) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    public boolean isRecording() {
        // True only while an AudioRecord exists and is actually capturing.
        return audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * Only clears flags and stops the decoders. The worker threads see the cleared flags on their
     * next pass and exit on their own.
     */
    public void stopStreaming() {
        videoRunning = false;
        decodeRunning = false;
        playing = false;
        surfaceReady = false;
        if (renderer != null) {
            renderer.stopCodec();
        }
        if (deputyStream != null) {
            deputyStream.stopDecode();
        }

        LogCodec.log("2_ stop\u5f00\u59cb\u9500\u6bc1Thread---------->");
    }

    /**
     * Stopping the recorder ends AudioRecordThread's loop, which checks the recording state on
     * each pass; the recorder object is kept for a later start.
     */
    public void stopRecording() {
        if (recordThread != null && audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    /**
     * Ends a recording session. frameStarted is cleared so the next recording waits for a new
     * frameModel 1 frame, and both encoders are released to be rebuilt lazily. rtcRunning is
     * cleared so AudioRtcThread stops, and the MP4 file is closed.
     */
    public void clearState() {
        frameStarted = false;
        // While videoRunning is set, audio decoding keeps going. Otherwise clearing decodeRunning
        // also ends AudioDecodeThread and AudioPlayThread.
        if (!videoRunning) {
            decodeRunning = false;
        }

        if (pcmEncoder != null) {
            pcmEncoder.release();
        }

        pcmEncoder = null;
        rtcRunning = false;
        Mp4Recorder.getInstance().stop();
        videoRecording = false;
        if (g711Encoder != null) {
            g711Encoder.release();
        }
        g711Encoder = null;
    }

    public static String getVersion() {
        return "v1.5.0-20230816_19";
    }

    /**
     * Returns a loudness figure from 16-bit little-endian samples: the sum of squared samples is
     * divided by the byte length, then 10 * log10(x + 1) is taken. Example: 320 samples all equal
     * to 100 (640 bytes) give a sum of 3,200,000; divided by 640 that is 5000, and log10(5001) is
     * about 3.70, so the result is 36. Silence returns 0 before the log is taken.
     */
    public int calculateDb(byte[] data, int length) {
        int count = length / 2;
        short[] samples = new short[count];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        long sum = 0;
        for (int i = 0; i < count; i++) {
            short sample = samples[i];
            // A short times a short stays within int range (at most 32768 squared, which is
            // 1,073,741,824), and the running total is kept in a long.
            sum += sample * sample;
        }
        if (sum == 0) {
            return 0;
        }
        return (int) (Math.log10(sum / length + 1) * 10.0);
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    /**
     * Builds a fresh voice-communication recorder (source 7) at sampleRate with 16-bit PCM
     * (encoding 2) and a buffer four times the minimum. recordBuffer is sized to one minimum
     * buffer for the read path used without Apm. The old recorder and its effects are released
     * first because the effects are bound to a session id.
     */
    @SuppressLint("NewApi")
    public void initAudioRecord() {
        int rate = sampleRate;
        int minBufferSize = AudioRecord.getMinBufferSize(rate, recordChannel, 2);
        recordBuffer = new byte[minBufferSize];
        LogCodec.log("inBufSize" + minBufferSize + "  ");
        if (audioRecord != null) {
            audioRecord.release();
        }
        releaseEffects();
        audioRecord = new AudioRecord(7, rate, recordChannel, 2, minBufferSize * 4);
        try {
            LogCodec.log("APP 22---->" + isNsAvailable());
            // Apm is created here only when it is missing or reports that it is not initialized.
            if (apm == null || !apm.getInit()) {
                LogCodec.log("initAPM----> init");
                initApm(sampleRate);
            }
            // Platform noise suppression and echo cancellation are attached to the recorder's
            // session when the device offers them; create can return null, which is why the
            // results are checked.
            if (isNsAvailable()) {
                noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(true);
                }
            }
            LogCodec.log("APP AEC---->" + isAecAvailable());
            if (isAecAvailable()) {
                AudioEffect effect = echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                if (effect != null) {
                    effect.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates only the TextureView; a SurfaceView set through setSurfaceView is not affected.
     */
    public void setRotation(int rotation) {
        View view = textureView;
        if (view != null) {
            view.setRotation(rotation);
        }
    }

    /**
     * Maps 0 to VeryLow, 2 to Moderate and 3 to High, and every other value, 1 included, to Low.
     * The choice takes effect the next time initApm builds an Apm with VAD on.
     */
    public void setVadLikelihood(int level) {
        vadLikelihood = level != 0
                ? level != 2 ? level != 3 ? Apm.VAD_Likelihood.LowLikelihood : Apm.VAD_Likelihood.HighLikelihood
                : Apm.VAD_Likelihood.ModerateLikelihood : Apm.VAD_Likelihood.VeryLowLikelihood;
    }

    public void setAecEnabled(boolean enabled) {
        aecEnabled = enabled;
    }

    public void setAecmEnabled(boolean enabled) {
        aecmEnabled = enabled;
    }

    public void setHardwareRender(boolean hardwareRender) {
        this.hardwareRender = hardwareRender;
    }

    public void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }

    public boolean isVideoRecording() {
        return videoRecording;
    }

    /**
     * Starts VideoPlayThread and AudioDecodeThread only when each one is absent and its flag is
     * off. Otherwise it just sets the flag, so a thread that is still running keeps going.
     */
    public void startStreaming() {
        if (videoPlayThread == null && !videoRunning) {
            resetVideo();
            videoRunning = true;
            (videoPlayThread = new VideoPlayThread()).start();
        } else {
            videoRunning = true;
        }
        if (decodeThread == null && !decodeRunning) {
            decodeQueue.clear();
            decodeRunning = true;
            (decodeThread = new AudioDecodeThread()).start();
        } else {
            decodeRunning = true;
        }
    }

    /**
     * Closes Apm only while apmEnabled is set; the apm reference itself is not cleared here.
     */
    public void releaseApm() {
        if (apmEnabled && apm != null) {
            LogCodec.log("releaseAPM -->");
            apm.close();
        }
    }

    /**
     * Tears down in this order: the decode loop is stopped, any output stream is flushed and
     * closed, and the recorder and its capture effects are stopped and released. Then the track
     * and its effects, the encoders, audioProcessor and finally Apm follow. A failure while
     * closing the stream is ignored so the rest still runs.
     */
    public void releaseAudio() {
        decodeRunning = false;
        OutputStream stream = outputStream;
        if (stream != null) {
            try {
                stream.flush();
                outputStream.close();
                outputStream = null;
            } catch (Exception e) {
            }
        }
        if (audioRecord != null) {
            // 3 is AudioRecord.RECORDSTATE_RECORDING, the same state that isRecording tests.
            if (audioRecord.getRecordingState() == 3) {
                audioRecord.stop();
            }
            audioRecord.release();
        }
        releaseEffects();
        if (audioTrack != null) {
            if (audioTrack.getState() == 3) {
                audioTrack.stop();
            }
            audioTrack.release();
            // The equalizer, bass boost and reverb are released only when a track existed.
            AudioEffect equalizerEffect = equalizer;
            if (equalizerEffect != null) {
                equalizerEffect.release();
            }
            AudioEffect bassEffect = bassBoost;
            if (bassEffect != null) {
                bassEffect.release();
            }
            AudioEffect reverbEffect = presetReverb;
            if (reverbEffect != null) {
                reverbEffect.release();
            }
        }
        if (recordEncoder != null) {
            recordEncoder.release();
            recordEncoder = null;
        }
        if (g711Encoder != null) {
            g711Encoder.release();
            g711Encoder = null;
        }
        LogCodec.log("releaseAudio -->");
        if (audioProcessor != null) {
            audioProcessor.release();
        }
        releaseApm();
    }

    /**
     * Refuses to start while the recorder is already capturing. The new thread builds its own
     * recorder through initAudioRecord, and recordEncoder is created alongside it at sampleRate.
     */
    public void startRecording() {
        if (audioRecord != null && audioRecord.getRecordingState() == 3) {
            LogCodec.log("\u5df2\u7ecf\u5728\u5f55\u97f3----->");
            return;
        }
        (recordThread = new AudioRecordThread()).start();
        recordEncoder = new AudioEncoder(sampleRate);
    }

    /**
     * Feeds audio to the MP4 only after a frameModel 1 video frame has set frameStarted, so no
     * audio is written before the file exists. Kind 1 data is written as it is and kind 4 PCM goes
     * through pcmEncoder. Any other kind is decoded from G.711 to PCM and then encoded, and both
     * encoders report to writeAac through encoderListener.
     */
    private void recordAudioFrame(FrameAV av) {
        if (frameStarted) {
            int kind = frameKind;
            if (kind == 1) {
                writeAac(av.getFrameData(), av.getFrameTimeStamp());
            } else if (kind == 4) {
                if (pcmEncoder == null) {
                    (pcmEncoder = new AudioEncoder(sampleRate)).setListener(this.encoderListener);
                }
                pcmEncoder.encode(av.getFrameData(), av.getFrameTimeStamp());
            } else if (av != null && av.getFrameData() != null) {
                if (g711Encoder == null) {
                    AudioEncoder encoder = g711Encoder = new AudioEncoder(sampleRate);
                    AudioEncoder.EncoderListener listener = this.encoderListener;
                    // The shared listener's startTime is reset to 0 when the G.711 encoder is
                    // created.
                    listener.startTime = 0L;
                    encoder.setListener(listener);
                }
                byte[] pcm = G711Codec.decode(av.getFrameData(), 0, av.getFrameData().length);
                g711Encoder.encode(pcm, av.getFrameTimeStamp());
            }
        }
    }

    public void reset() {
    }

    /**
     * Sets frameSize from the sampleRate field even when the method then returns early: at 8000 Hz
     * that is 80 samples and at 16000 Hz it is 160. Wideband mode comes from the rate argument and
     * is chosen only for exactly 16000. Any failure during configuration turns apmEnabled off, so
     * capture and playback then skip Apm.
     */
    public void initApm(int rate) {
        LogCodec.log("initAPM -->");
        boolean wideband = rate == 16000;
        frameSize = channelCount * sampleRate / bufferDivisor;
        try {
            if (apm != null && apm.getInit()) {
                return;
            }
            apm = new Apm(true, true, true, false, true, nsEnabled, agcEnabled, wideband);
            // AEC runs with drift compensation off and high suppression; AECM, when enabled, adds
            // a high-pass filter and speakerphone routing.
            if (aecEnabled) {
                apm.AECClockDriftCompensation(false);
                apm.AECSetSuppressionLevel(Apm.AEC_SuppressionLevel.HighSuppression);
                apm.AEC(true);
            }
            if (aecmEnabled) {
                apm.HighPassFilter(true);
                apm.AECMSetSuppressionLevel(Apm.AECM_RoutingMode.Speakerphone);
                apm.AECM(true);
            }
            LogCodec.log("agc enable -->" + agcEnabled);
            if (nsEnabled) {
                apm.NS(true);
                apm.NSSetLevel(Apm.NS_Level.VeryHigh);
            }
            LogCodec.log("AGC---------------------->" + agcEnabled);
            // Sets up fixed-digital AGC with a 3 dBFS target, 60 dB compression gain and the
            // limiter on. The 0 to 255 analog limits bound the analogLevel that AudioRecordThread
            // feeds back.
            if (agcEnabled) {
                apm.AGCSetAnalogLevelLimits(0, 255);
                apm.AGCSetMode(Apm.AGC_Mode.FixedDigital);
                apm.AGCSetTargetLevelDbfs(3);
                apm.AGCSetcompressionGainDb(60);
                apm.AGCEnableLimiter(true);
                apm.AGC(true);
            }
            LogCodec.log("vad enable -->" + vadEnabled);
            if (vadEnabled) {
                apm.VAD(true);
                apm.VADSetLikeHood(vadLikelihood);
            }
        } catch (Exception e) {
            e.printStackTrace();
            apmEnabled = false;
        }
    }

    public void setComputeDb(boolean computeDb) {
        this.computeDb = computeDb;
    }

    public void setStreamDelay(int delay) {
        streamDelay = delay;
    }

    /**
     * Stops and drops both the software stream and the hardware renderer. The next setTextureView
     * builds whichever path the new flag selects.
     */
    public void enableSoftwareCodec(boolean enabled) {
        this.softwareCodec = enabled;
        LogCodec.log("enableSoftwareCodec:" + enabled);
        if (deputyStream != null) {
            deputyStream.stopDecode();
            deputyStream = null;
        }
        if (renderer != null) {
            renderer.stopCodec();
            renderer = null;
        }
    }

    @SuppressLint("NewApi")
    public boolean isAecAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    public boolean isPlaying() {
        return playing;
    }

    @SuppressLint("NewApi")
    public boolean isNsAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    public boolean isVideoRunning() {
        return videoRunning;
    }

    /**
     * Starts the MP4 file on the first frame whose frameModel is 1 and writes every later frame;
     * frames before it are skipped. The recorder's frame rate is updated whenever a frame's rate
     * differs from the configured frameRate, whether or not recording is on.
     */
    private void recordVideoFrame(H264Frame frame) {
        if (videoRecording) {
            if (frame.frameModel == 1 && !frameStarted) {
                frameStarted = true;
                Mp4Recorder.getInstance().startRecording(outputPath, frame.getFrameRate(), videoMode, codecName, sampleRate, channelCount, hardwareRender);
                Mp4Recorder.getInstance().writeH264Frame(frame);
            } else if (frameStarted) {
                Mp4Recorder.getInstance().writeH264Frame(frame);
            }
        }
        if (frame.frameRate != frameRate) {
            Mp4Recorder.getInstance().setFrameRate(frame.frameRate);
        }
    }

    /**
     * Drops queued PCM and undecoded G.711 so that playback resumes from new data.
     */
    public void clearAudio() {
        if (playQueue != null) {
            playQueue.clear();
        }
        if (decodeBuffer != null) {
            decodeBuffer.clear();
        }
    }

    public void setGainLevel(int level) {
        gainLevel = level;
    }

    /**
     * Also passed to any existing software stream as its frame-dropping switch; streams created
     * later in initRenderTextureView receive it as well.
     */
    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
        if (deputyStream != null) {
            deputyStream.setLoseFrameEnabled(syncEnabled);
        }
    }

    public int[] getVideoSize() {
        return new int[2];
    }

    public void setNsEnabled(boolean enabled) {
        nsEnabled = enabled;
    }

    public void setVadEnabled(boolean enabled) {
        vadEnabled = enabled;
    }

    /**
     * Same flow as the H264Frame overload, but writes VideoFrame objects.
     */
    private void recordVideoFrame(VideoFrame frame) {
        if (videoRecording) {
            if (frame.getFrameModel() == 1 && !frameStarted) {
                frameStarted = true;
                Mp4Recorder.getInstance().startRecording(outputPath, frame.getFrameRate(), videoMode, codecName, sampleRate, channelCount, hardwareRender);
                Mp4Recorder.getInstance().writeVideoFrame(frame);
            } else if (frameStarted) {
                Mp4Recorder.getInstance().writeVideoFrame(frame);
            }
        }
        if (frame.getFrameRate() != frameRate) {
            Mp4Recorder.getInstance().setFrameRate(frame.getFrameRate());
        }
    }

    public void setBitrateLevel(int level) {
        bitrateLevel = level;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * Releases the capture effects and nulls them so that a new recorder can create fresh ones.
     */
    private void releaseEffects() {
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }
    }

    /**
     * Works like initAudioRecord but also stores the rate and records from source 7 through
     * audioSource; it does not create Apm.
     */
    public void initAudioRecordAndTrack(int type, int rate) {
        sampleRate = rate;
        LogCodec.log("initAudioRecordAndTrack---->" + rate);
        int minBufferSize = AudioRecord.getMinBufferSize(rate, recordChannel, 2);
        LogCodec.log("initAudioRecordAndTrack---->inBufSize:" + minBufferSize);
        recordBuffer = new byte[minBufferSize];
        audioSource = 7;
        if (audioRecord != null) {
            audioRecord.release();
        }
        releaseEffects();
        audioRecord = new AudioRecord(audioSource, rate, recordChannel, 2, minBufferSize * 4);
        try {
            if (isNsAvailable()) {
                noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(true);
                }
            }
            if (isAecAvailable()) {
                AudioEffect effect = echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                if (effect != null) {
                    effect.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSurfaceView(SurfaceView view) {
        if (view != null) {
            this.surfaceView = view;
            initSurfaceView(view);
        } else {
            LogCodec.log("mSurfaceView----->null");
        }
    }

    public void setPlaying(boolean play) {
        if (play) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    private void onVideoStopped(int width, int height, boolean stopped) {
    }

    /**
     * A null view is ignored.
     */
    public void setTextureView(TextureView view, String codec) {
        if (view == null) {
            return;
        }
        this.textureView = view;
        initRenderTextureView(view, codec);
    }

    public boolean isApmEnabled() {
        return apmEnabled;
    }

    /**
     * Only type 0 is handled. A DeputyStreamUtils is created once with low latency off, given the
     * current filter listener, and bound to the view with codecName.
     */
    public void setDeputyTextureView(int type, TextureView view) {
        if (type == 0) {
            if (this.deputyStream == null) {
                (this.deputyStream = new DeputyStreamUtils()).setLowLatency(false);
            }
            if (deputyStream != null) {
                deputyStream.setFilterListener(filterListener);
            }
            this.deputyStream.init(view, codecName);
        }
    }

    /**
     * Wraps recordAudioFrame so that an encoding failure is printed instead of being thrown to the
     * caller.
     */
    public void addRecordAudioFrame(FrameAV av) {
        try {
            recordAudioFrame(av);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    /**
     * Public entry point for recording: sets videoRecording and starts the file on the first
     * frameModel 1 frame, but only once outputPath has been set.
     */
    public void recordVideo(H264Frame frame) {
        if (!videoRecording) {
            videoRecording = true;
        }
        if (frame.frameModel == 1 && !frameStarted && outputPath != null) {
            frameStarted = true;
            Mp4Recorder.getInstance().startRecording(outputPath, frame.getFrameRate(), videoMode, codecName, sampleRate, channelCount, hardwareRender);
            Mp4Recorder.getInstance().writeH264Frame(frame);
        } else if (frameStarted) {
            Mp4Recorder.getInstance().writeH264Frame(frame);
        }
        if (frame.frameRate != frameRate) {
            Mp4Recorder.getInstance().setFrameRate(frame.frameRate);
        }
    }

    /**
     * Static, so one context serves all instances as well as Mp4Recorder.
     */
    public static void setApplicationContext(Context context) {
        appContext = context;
        Mp4Recorder.setContext(context);
    }

    /**
     * VideoFrame variant of recordVideo; unlike the H264Frame version, it does not check
     * outputPath before starting the file.
     */
    public void recordVideo(VideoFrame frame) {
        if (!videoRecording) {
            videoRecording = true;
        }
        if (frame.getFrameModel() == 1 && !frameStarted) {
            frameStarted = true;
            Mp4Recorder.getInstance().startRecording(outputPath, frame.getFrameRate(), videoMode, codecName, sampleRate, channelCount, hardwareRender);
            Mp4Recorder.getInstance().writeVideoFrame(frame);
        } else if (frameStarted) {
            Mp4Recorder.getInstance().writeVideoFrame(frame);
        }
        if (frame.getFrameRate() != frameRate) {
            Mp4Recorder.getInstance().setFrameRate(frame.getFrameRate());
        }
    }

    /**
     * Creates the renderer only once and maps it to the current textureView field. It is then
     * initialized again on a new Surface over the texture, using the size from setSurfaceSize.
     */
    private void initRenderer(SurfaceTexture texture, String codec) {
        if (texture != null) {
            Surface textureSurface = new Surface(texture);
            LogCodec.log("textureView 3---------> ");
            if (renderer == null) {
                VideoDecoder decoder = renderer = new VideoDecoder();
                rendererMap.put(textureView, decoder);
                if (filterListener != null) {
                    renderer.setFilterListener(filterListener);
                }
            }
            renderer.init(textureSurface, surfaceWidth, surfaceHeight, codec);
        } else {
            LogCodec.log("Texture -->surfaceTexture null");
        }
    }

    public void setApmEnabled(boolean enabled) {
        apmEnabled = enabled;
    }

    /**
     * Only the Surface from surfaceChanged is kept; the created and destroyed callbacks just log.
     */
    private void initSurfaceView(SurfaceView view) {
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogCodec.log("surfaceChanged--> width:" + width + " height:" + height);
                surface = surfaceHolder.getSurface();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogCodec.log("surfaceCreated-->" + surfaceCallback.hashCode());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogCodec.log("surfaceDestroyed-->" + surfaceCallback.hashCode());
            }
        };
        (surfaceHolder = view.getHolder()).addCallback(surfaceCallback);
    }

    public static synchronized byte[] encodeData(byte[] data) {
        return null;
    }

    public void setTextureView(TextureView view) {
        setTextureView(view, codecName);
    }

    /**
     * Has two paths. With softwareCodec, a new DeputyStreamUtils renders into the view and the
     * method returns. Otherwise a VideoDecoder is reused from rendererMap, or built once the
     * view's surface texture becomes available.
     */
    private void initRenderTextureView(final TextureView view, final String codec) {
        codecName = codec;
        if (renderer != null) {
            renderer.stopCodec();
            renderer = null;
        }
        if (softwareCodec) {
            if (deputyStream != null) {
                deputyStream.stopDecode();
                deputyStream = null;
            }
            (this.deputyStream = new DeputyStreamUtils()).setLoseFrameEnabled(syncEnabled);
            this.deputyStream.initRenderTextureView(view, codec, true);
            if (textureListener != null) {
                this.deputyStream.setTextureListener(textureListener);
            }
            return;
        }
        LogCodec.log("init --->initRenderTextureView  hash:" + view.hashCode());
        if (renderer != null) {
            renderer.stopCodec();
            renderer = null;
        }
        if (rendererMap.containsKey(view)) {
            this.renderer = rendererMap.get(view);
        } else {
            // Trigger the availability callback ourselves if the view has not reported it yet
            textureView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after 500 ms, and only if no decoder has been registered for the view
                    // in the meantime. This lets the listener installed below handle a texture
                    // that was already available before the listener was set.
                    if (!rendererMap.containsKey(view) && view.getSurfaceTexture() != null) {
                        LogCodec.log("\u4e3b\u52a8\u89e6\u53d1 TextureView onSurfaceTextureAvailable ");
                        view.getSurfaceTextureListener()
                                .onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
                    }
                }
            }, 500L);
            view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                long availableTime = 0L;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    LogCodec.log(new StringBuilder().append("TextureView onSurfaceTextureAvailable ").append(width)
                            .append(",").append(height).append(" hash:").append(texture == null ? 0 : texture.hashCode())
                            .toString());
                    // availableTime makes only the first availability call do any work, so the
                    // manual trigger and the system callback cannot both initialize the renderer.
                    if (this.availableTime != 0L) {
                        return;
                    }
                    this.availableTime = System.currentTimeMillis();
                    surfaceReady = false;
                    try {
                        initRenderer(texture, codec);
                        if (textureListener != null) {
                            textureListener.onSurfaceTextureAvailable(texture, width, height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (filterListener != null) {
                            // A failure during initialization is reported to the filter listener
                            // as code 104.
                            filterListener.onCodecNotify(104, null);
                        }
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    LogCodec.log("TextureView onSurfaceTextureDestroyed  " + texture.hashCode());
                    surfaceReady = false;
                    // Releases this view's decoder and forgets it, so the next setTextureView on
                    // the view starts a new one.
                    VideoDecoder decoder = rendererMap.get(view);
                    if (decoder != null) {
                        decoder.release();
                    }
                    rendererMap.remove(view);
                    texture.release();
                    if (textureListener != null) {
                        textureListener.onSurfaceTextureDestroyed(texture);
                    }
                    // Returning false tells TextureView not to release the texture itself, since
                    // it has already been released above.
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                    LogCodec.log("TextureView onSurfaceTextureSizeChanged " + width + "," + height);
                    if (textureListener != null) {
                        textureListener.onSurfaceTextureSizeChanged(texture, width, height);
                    }
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                    if (textureListener != null) {
                        textureListener.onSurfaceTextureUpdated(texture);
                    }
                }
            });
        }
    }

    /**
     * Takes the rate and channel count from the frame. Frame type 3 selects frameKind 1, type 4
     * selects frameKind 4, and anything else selects G.711. When enabled, Apm is rebuilt so
     * frameSize and wideband follow the new rate.
     */
    public void setAudioFormat(AudioFrame frame) {
        sampleRate = frame.getSampRate();
        channelCount = frame.getAudioChannel();
        recordChannel = frame.getAudioChannel() == 1 ? 16 : 12;
        if (frame.getFrameType() == 3) {
            frameKind = 1;
        } else if (frame.getFrameType() == 4) {
            frameKind = 4;
        } else {
            frameKind = 0;
        }
        if (apmEnabled) {
            releaseApm();
            initApm(sampleRate);
        }
    }

    /**
     * Routes by frameKind while decodeRunning is set. Kind 1 goes to audioProcessor and kind 4 to
     * playQueue, each only while playing, and G.711 goes to g711Queue for AudioDecodeThread. The
     * frame is offered to the MP4 path even when decoding is off.
     */
    public void addAudioFrame(FrameAV av) {
        if (decodeRunning) {
            int kind = frameKind;
            if (kind == 1) {
                if (playing) {
                    audioProcessor.write(av.getFrameData(), 0, av.getFrameData().length);
                }
            } else {
                String label;
                if (kind == 4) {
                    byte[] frameData = av.getFrameData();
                    if (frameData != null && playing) {
                        playQueue.add(new TimedData(frameData, av.getFrameTimeStamp()));
                    }
                    label = "Adding sound pcm time:";
                } else {
                    g711Queue.add(av);
                    label = "Adding sound g711 time:";
                }
                LogCodec.log(label + av.getFrameTimeStamp());
            }
        }
        try {
            recordAudioFrame(av);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks frame rate changes: a 25 fps stream gives 1000 / 25 = 40 ms. A rate of 0 keeps the
     * previous interval instead of dividing by zero.
     */
    public void addVideoFrame(H264Frame frame) {
        int rate = frame.frameRate;
        if (rate != lastFrameRate) {
            lastFrameRate = rate;
            if (rate != 0) {
                frameIntervalMs = 1000 / rate;
            }
        }
        if (videoRunning) {
            videoQueue.add(frame);
        }
        recordVideoFrame(frame);
    }

    public void addVideoFrame(VideoFrame frame) {
        // Restarts the hardware renderer on the first frame that arrives after it has stopped.
        if (renderer != null && !renderer.isRunning()) {
            this.renderer.startCodec();
        }
        // Software decoding needs a DeputyStreamUtils; otherwise frames go to the shared
        // VideoFrameCodec instance.
        if (softwareCodec && deputyStream != null) {
            deputyStream.inputVideoFrame(frame);
        } else {
            VideoFrameCodec.getInstance().add(frame);
        }
        recordVideoFrame(frame);
        // A snapshot armed by setRenderEnabled takes the surface view's picture once this frame is in.
        if (renderEnabled && surfaceView != null) {
            // The flag is cleared before posting, so one armed request gives a single snapshot.
            renderEnabled = false;
            new Handler(Looper.getMainLooper()).post(this::snapSurfaceView);
        }
    }

    /** Copies the surface view's pixels and hands them to the filter listener as the last frame's RGB. */
    private void snapSurfaceView() {
        final int width = surfaceView.getWidth();
        final int height = surfaceView.getHeight();
        // Nothing is copied while the view has no size or no listener is set.
        if (width == 0 || height == 0 || filterListener == null) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // PixelCopy fills the bitmap and calls back on the main thread. On failure the listener
        // receives null pixels, and the last argument is true only when codecName is H265.
        PixelCopy.request(surfaceView, bitmap, result -> {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            filterListener.onLastFrameRgbData(result == PixelCopy.SUCCESS ? pixels : null, width, height, "H265".equals(codecName));
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * The listener is stored and also pushed to Mp4Recorder, the current renderer and the software
     * stream. Renderers and streams created later pick it up in initRenderer and
     * setDeputyTextureView.
     */
    public void setFilterListener(AVFilterListener listener) {
        filterListener = listener;
        Mp4Recorder.getInstance().setFilterListener(listener);
        if (renderer != null) {
            renderer.setFilterListener(listener);
        }
        if (deputyStream != null) {
            deputyStream.setFilterListener(listener);
        }
    }

    public void setTextureListener(TextureListener listener) {
        textureListener = listener;
        if (deputyStream != null) {
            deputyStream.setTextureListener(listener);
        }
    }

    public void setVideoPackagedListener(VideoPackagedListener listener) {
        Mp4Recorder.getInstance().setPackagedListener(listener);
    }

    private void log(String message) {
        LogCodec.log(message);
    }

    /**
     * Only stores the path and rate. Recording begins when recordVideo or startVideoRecord sets
     * videoRecording and a frameModel 1 frame arrives.
     */
    public void setRecordParams(String path, int frameRate) {
        outputPath = path;
        this.frameRate = frameRate;
    }

    public void setRecordParams(String path, int frameRate, int videoMode) {
        outputPath = path;
        this.frameRate = frameRate;
        this.videoMode = videoMode;
    }

    /**
     * Makes sure the decode thread is running, since that thread fills rtcBuffer. On the first
     * call it then sets up recording and starts AudioRtcThread; later calls made while recording
     * only update the MP4 size.
     */
    public void startVideoRecord(String path, int width, int height, int frameRate) {
        Mp4Recorder.getInstance().setWidthAndHeight(width, height);
        if (decodeThread == null && !decodeRunning) {
            decodeRunning = true;
            decodeQueue.clear();
            (decodeThread = new AudioDecodeThread()).start();
        } else {
            decodeRunning = true;
        }
        if (!videoRecording && !rtcRunning) {
            outputPath = path;
            this.frameRate = frameRate;
            videoRecording = true;
            rtcRunning = true;
            rtcVideoQueue.clear();
            (audioRtcThread = new AudioRtcThread()).start();
        }
    }

    /**
     * Same as the four-argument form, but also stores videoMode for the MP4 file.
     */
    public void startVideoRecord(String path, int width, int height, int frameRate, int videoMode) {
        this.videoMode = videoMode;
        Mp4Recorder.getInstance().setWidthAndHeight(width, height);
        if (decodeThread == null && !decodeRunning) {
            decodeRunning = true;
            decodeQueue.clear();
            (decodeThread = new AudioDecodeThread()).start();
        } else {
            decodeRunning = true;
        }
        if (!videoRecording && !rtcRunning) {
            outputPath = path;
            this.frameRate = frameRate;
            videoRecording = true;
            rtcRunning = true;
            rtcVideoQueue.clear();
            (audioRtcThread = new AudioRtcThread()).start();
        }
    }

    public void setAgcEnabled(boolean enabled) {
        agcEnabled = enabled;
    }

    /**
     * Raw G.711 bytes appended here are decoded together with those coming from g711Queue.
     */
    public void addDecodeData(byte[] data) {
        if (decodeRunning) {
            decodeBuffer.write(data);
        }
    }

    /**
     * Computes loudness first, then drops the chunk when VAD reports no voice, then encodes by
     * frameKind. Kind 4 passes the PCM on as frameType 4, kind 0 is G.711-encoded as frameType 1,
     * and kind 1 delivers nothing to the listener. The offset argument is never read.
     */
    public void onRecordData(byte[] data, int offset) {
        AudioFrame frame = new AudioFrame();
        if (computeDb) {
            frame.AudioDB = calculateDb(data, data.length);
        }
        if (vadEnabled) {
            if (apm != null && !apm.VADHasVoice()) {
                return;
            }
        }
        int kind = frameKind;
        if (kind == 1) {
            if (recordEncoder != null) {
                frame.frameType = 3;
            }
            data = null;
        } else if (kind == 4) {
            frame.frameType = kind;
        } else {
            data = G711Codec.encode(data, 0, data.length);
            frame.frameType = 1;
        }
        if (data != null) {
            frame.AudioBuff = data;
            if (filterListener != null) {
                filterListener.onAudioRecordData(frame);
            }
        }
    }

    /**
     * Logs how many writes arrived in each one-second window; null data is counted but not
     * written.
     */
    private void writeAac(byte[] data, long timestamp) {
        long now = System.currentTimeMillis();
        if (now - lastWriteTime >= 1000L) {
            LogCodec.log("writeAAC:" + writeCount);
            lastWriteTime = now;
            writeCount = 0;
        }
        writeCount++;
        if (data != null) {
            Mp4Recorder.getInstance().writeAudio(data, timestamp);
        }
    }

    /**
     * On start it resets the video size and empties videoQueue. It then takes frames off the head
     * of the queue while videoRunning is set, sleeping 20 ms whenever the queue is empty.
     */
    public class VideoPlayThread extends Thread {
        @Override
        public void run() {
            super.run();
            LogCodec.log("VideoThread play--> 1_\u521b\u5efa---------->" + getName());
            videoQueue.clear();
            firstPlay = true;
            setVideoSize(0, 0);
            while (videoRunning) {
                if (videoQueue.size() > 0) {
                    try {
                        videoQueue.get(0);
                        videoQueue.remove(0);
                    } catch (Exception e) {
                    }
                    continue;
                }
                if (videoQueue != null) {
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                LogCodec.log("VideoThread 3_\u9500\u6bc1---------->Null" + getName());
                break;
            }
            LogCodec.log("VideoThread 3_\u9500\u6bc1---------->" + getName());
            onVideoStopped(videoWidth, videoHeight, true);
            // Clearing its own reference on exit lets startStreaming create a new thread.
            videoPlayThread = null;
            if (videoRunning) {
                LogCodec.log("VideoThread rePlay---->");
                resetVideo();
                videoRunning = true;
                videoPlayThread = new VideoPlayThread();
                videoPlayThread.start();
            }
        }
    }

    public class AudioDecodeThread extends Thread {
        /**
         * Timestamp of the last frame pulled from g711Queue; it is attached to every PCM chunk
         * decoded after that frame.
         */
        long timestamp;

        private AudioDecodeThread() {
        }

        @Override
        public void run() {
            super.run();
            LogCodec.log("AudioTrackThread-----> start decode thread");
            // Each pass moves at most one frame from g711Queue into decodeBuffer, then decodes one
            // 320-byte chunk. At one byte per G.711 sample, that chunk is 40 ms at 8000 Hz, which
            // matches the 40 ms sleep when less data is buffered.
            while (decodeRunning) {
                if (g711Queue.size() > 0) {
                    FrameAV av = g711Queue.get(0);
                    g711Queue.remove(0);
                    if (av != null) {
                        timestamp = av.getFrameTimeStamp();
                        decodeBuffer.write(av.getFrameData());
                    }
                }
                if (decodeBuffer.available() >= 320) {
                    try {
                        byte[] g711 = decodeBuffer.read(320);
                        // Chunks read while frameKind is not 0 are consumed without being decoded.
                        if (frameKind == 0) {
                            LogCodec.log("AudioTrackThread-----> decode g711");
                            byte[] pcm = G711Codec.decode(g711, 0, g711.length);
                            // With Apm enabled, decoded audio is passed on only once Apm has been
                            // initialized.
                            if (apmEnabled) {
                                if (apm != null && apm.getInit() && pcm != null) {
                                    if (rtcRunning) {
                                        rtcBuffer.write(pcm);
                                    }
                                    if (playing) {
                                        playQueue.add(new TimedData(pcm, timestamp));
                                    }
                                }
                            } else if (pcm != null) {
                                if (playing) {
                                    playQueue.add(new TimedData(pcm, timestamp));
                                }
                                if (rtcRunning) {
                                    rtcBuffer.write(pcm);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    continue;
                }
                try {
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Clears its own reference and the buffers so the next start begins empty.
            decodeThread = null;
            decodeQueue.clear();
            decodeBuffer.clear();
            g711Queue.clear();
            log("AudioTrackThread------>Release decode");
        }
    }

    public class AudioRtcThread extends Thread {
        @Override
        public void run() {
            super.run();
            LogCodec.log("AudioRTCThread--->" + rtcRunning);
            // Resets rtcProcessor before consuming. It then processes 640-byte chunks while
            // rtcRunning is set, sleeping 70 ms when fewer bytes are buffered, and discards any
            // leftovers on exit.
            if (rtcProcessor != null) {
                rtcProcessor.reset();
            }
            while (rtcRunning) {
                if (rtcBuffer.available() >= 640) {
                    try {
                        rtcProcessor.process(rtcBuffer.read(640));
                    } catch (Exception e) {
                    }
                    continue;
                }
                try {
                    Thread.sleep(70L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            rtcBuffer.clear();
            LogCodec.log("AudioRTCThread------>Release");
        }
    }

    public class AudioRecordThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The recorder is built on this thread. If starting it fails, the recording state is
            // not 3 and the loop below never runs.
            initAudioRecord();
            AudioRecord record = audioRecord;
            if (record == null) {
                return;
            }
            try {
                record.startRecording();
            } catch (Exception e) {
            }
            short[] samples;
            byte[] bytes;
            // With G.711, each pass reads one frame of frameSize samples (80 samples, or 160
            // bytes, at 8000 Hz); the other kinds read a whole minimum buffer per pass.
            if (frameKind != 1 && frameKind != 4) {
                samples = new short[frameSize];
                bytes = new byte[frameSize * 2];
            } else {
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, recordChannel, 2);
                samples = new short[minBufferSize / 2];
                bytes = new byte[minBufferSize];
            }
            LogCodec.log("initAudioRecordAndTrack-->" + frameSize);
            while (audioRecord.getRecordingState() == 3) {
                if (apmEnabled) {
                    // Only complete frames are processed; a short read is dropped.
                    if (audioRecord.read(samples, 0, samples.length) == samples.length) {
                        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
                        // Each pass sets the stream delay and analog level before processing, then
                        // reads back the level the AGC chose. With processPasses at 1, the offset
                        // is always 0.
                        if (streamDelay > 0 && apm != null && apm.getInit()) {
                            for (int i = 0; i < processPasses; i++) {
                                int offset = samples.length * i / processPasses;
                                apm.SetStreamDelay(streamDelay);
                                if (agcEnabled) {
                                    apm.AGCSetStreamAnalogLevel(analogLevel);
                                }
                                apm.ProcessCaptureStream(samples, offset);
                                if (agcEnabled) {
                                    analogLevel = apm.AGCStreamAnalogLevel();
                                }
                            }
                        }
                        // Copies the samples again so that bytes holds them as they stand after
                        // the processing loop.
                        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
                        if (frameKind != 1 && frameKind != 4) {
                            captureBuffer.write(bytes);
                            // Four 160-byte frames fill one 640-byte chunk, so onRecordData
                            // receives 320 samples (40 ms at 8000 Hz) at a time; at most one chunk
                            // is taken per captured frame.
                            if (captureBuffer.available() >= 640) {
                                byte[] chunk = captureBuffer.read(640);
                                onRecordData(chunk, 0);
                            }
                        } else {
                            onRecordData(bytes, 0);
                        }
                    }
                } else {
                    // Without Apm, each read fills recordBuffer, which is then passed whole to
                    // onRecordData.
                    audioRecord.read(recordBuffer, 0, recordBuffer.length);
                    onRecordData(recordBuffer, 0);
                }
            }
            // Leftover bytes are dropped so that a restarted recording does not mix in old audio.
            captureBuffer.clear();
        }
    }

    public class AudioPlayThread extends Thread {
        /**
         * Obtained once on API 23 and later; speed changes are applied only on API 24 and later.
         */
        PlaybackParams playbackParams;
        private float speed = 0.0F;

        @Override
        public void run() {
            super.run();
            LogCodec.log("AudioTrackThread----->start play thread");
            playQueue.clear();
            renderBuffer.clear();
            try {
                audioTrack.play();
                if (Build.VERSION.SDK_INT >= 23) {
                    playbackParams = audioTrack.getPlaybackParams();
                }
            } catch (Exception e) {
                LogCodec.log("AudioTrackThread-----> start play thread error");
            }
            // samples holds one Apm frame; frameSize is read once, when the thread starts.
            int samplesPerFrame = frameSize;
            short[] samples = new short[samplesPerFrame];
            // Runs only while both playing and decodeRunning are set, so stopStreaming also ends
            // playback.
            while (playing && decodeRunning) {
                int queued = playQueue.size();
                if (Build.VERSION.SDK_INT >= 24) {
                    // Adds 1 to the backlog factor: 0 queued plays at 1.0x and 27 queued at 1.3x.
                    // The params are pushed to the track only when the speed actually changes.
                    float newSpeed = getPlaybackSpeed(queued) + 1.0F;
                    if (speed != newSpeed) {
                        speed = newSpeed;
                        playbackParams.setSpeed(newSpeed);
                        audioTrack.setPlaybackParams(playbackParams);
                        LogCodec.log("AudioTrackThread----->speed :" + speed);
                    }
                }
                if (queued > 0) {
                    try {
                        TimedData item = playQueue.get(0);
                        playQueue.remove(0);
                        if (item != null) {
                            // The video renderer and the software stream are given each chunk's
                            // timestamp as the chunk is played.
                            if (renderer != null) {
                                renderer.setVoiceTimestamp(item.timestamp);
                            }
                            if (deputyStream != null) {
                                deputyStream.setBaseTimestamp(item.timestamp);
                            }
                            byte[] pcm = item.data;
                            LogCodec.log(new StringBuilder().append("AudioTrackThread  2--> play:isApm:")
                                    .append(apmEnabled).append(" aecm:").append(aecmEnabled).append(" aec:")
                                    .append(aecEnabled).append(" State:").append(audioTrack.getState() == 1)
                                    .toString());
                            // Echo-cancelled playback cuts the PCM into frameSize frames, and each
                            // frame goes through Apm's render stream before it is written to the
                            // track.
                            if (apmEnabled && (aecmEnabled || aecEnabled)) {
                                renderBuffer.write(pcm);
                                // The test is strictly greater than one frame, so with exactly 160
                                // bytes buffered at 8000 Hz the frame waits for more data.
                                while (renderBuffer.available() > frameSize * 2) {
                                    ByteBuffer.wrap(renderBuffer.read(frameSize * 2)).order(ByteOrder.LITTLE_ENDIAN)
                                            .asShortBuffer().get(samples);
                                    if (apm != null && apm.getInit()) {
                                        for (int i = 0; i < processPasses; i++) {
                                            int offset = i * samplesPerFrame / processPasses;
                                            apm.ProcessRenderStream(samples, offset);
                                        }
                                    }
                                    try {
                                        if (audioTrack.getState() == 1) {
                                            audioTrack.write(samples, 0, samplesPerFrame);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogCodec.log("AudioTrackThread: play error");
                                    }
                                }
                            } else {
                                try {
                                    if (audioTrack.getState() == 1) {
                                        audioTrack.write(pcm, 0, pcm.length);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Re-reads the queue size and waits 35 ms if the queue has already grown past 20,
                // otherwise 40 ms.
                int delay = playQueue.size() > 20 ? 35 : 40;
                sleepQuietly((long) delay);
            }
            playbackParams = null;
            // playing is also cleared on exit, so a later startPlayback can start a fresh thread.
            playing = false;
            playQueue.clear();
            log("AudioTrackThread------>Release play");
        }
    }
}
