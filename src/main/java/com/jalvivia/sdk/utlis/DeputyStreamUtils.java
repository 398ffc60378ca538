/*
 * Decodes one H.264 or H.265 video stream into a TextureView, as either a main or a sub stream.
 * Callers push frames into a VideoFrameCodec cache with inputVideoFrame. Once init or
 * initRenderTextureView has bound a view and its SurfaceTexture is available, startDecode runs a
 * DecodeTask on WorkerPool. That task pulls cached frames, holds back frames too far past a base
 * timestamp, drops frames after a numbering gap until a model 1 frame arrives, decodes into the
 * surface through an XmCodec kept on the view's tag, and sleeps between frames according to frame
 * rate and backlog. The mainDecoding and subDecoding flags are static, so every instance shares
 * one pair, and the main stream's size changes are reported through
 * AVFilterListener.onCodecNotify.
 */
package com.jalvivia.sdk.utlis;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.privotia.audio.WorkerPool;
import com.jalvivia.codec.XmCodec;
import com.jalvivia.codec.XmFrame;
import com.jalvivia.sdk.frame.VideoBasic;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.OnDecodeCallback;
import com.jalvivia.sdk.interfaces.TextureListener;
import com.jalvivia.sdk.log.LogCodec;
import com.jalvivia.sdk.video.VideoFrameCodec;

public class DeputyStreamUtils {

    /**
     * Static, so shared by all instances: the decode loop of every instance keeps running while
     * either this flag or subDecoding is true.
     */
    private static boolean mainDecoding; //主码流是否解码
    private static boolean subDecoding = false; //子码流是否解码

    /**
     * Read once per instance when it is constructed, from LogCodec.DEBUG.
     */
    private boolean debug = LogCodec.DEBUG;
    private String logTag = "DeputyStreamUtils ";

    /**
     * Last size reported by the decoder, kept as float; both start at 0, which notifyCodecSize
     * treats as no size yet.
     */
    private float videoWidth;
    private float videoHeight;

    /**
     * Set from the decoder's size report while either value is still 0, and not changed by later
     * size changes.
     */
    float initialWidth;
    float initialHeight;
    String cacheDir = "/sdcard/Android/data/com.example.app/cache/";

    /**
     * Frame cache fed by inputVideoFrame and drained by DecodeTask; onSurfaceTextureDestroyed sets
     * it to null, and initRenderTextureView creates it again.
     */
    private VideoFrameCodec frameCodec = new VideoFrameCodec();

    private SurfaceTexture surfaceTexture; //TextureView's SurfaceTexture

    private long lastFrameTimestamp; //last frame's timestamp
    /**
     * The decode loop resets this to 0 after holding frames back on more than 10 passes in a row.
     */
    private long baseTimestamp = 0; //frames stamped more than 200ms after this are held back

    String codecName; //encode name:h264 h265
    private boolean paused; //pause decode thread
    private boolean needNotify;
    /**
     * Also selects which static flag startDecode tests and sets, and whether onResetDecode
     * receives 0 (main) or 1 (sub).
     */
    private boolean isMain; //current video is mainstream or substream
    /**
     * Counts consecutive failed decodes; any successful decode clears it, and so does resetDecode.
     */
    private int errorNumber; // The number of errors in the decoding process

    /**
     * Output of the most recent decodeH26x call, handed to decodeDataCallback; null when that call
     * failed.
     */
    byte[] decodedData;

    private AVFilterListener filterListener;
    private OnDecodeCallback decodeDataCallback;
    private OnDecodeCallback decodeFrameCallback;

    private TextureView textureView;
    private DecodeTask decodeTask;
    int decodeCount = 0; //decode count
    /**
     * Written by DecodeTask: reset to 0 at the start of each run, then taken from the first frame
     * that reaches decoding.
     */
    int frameRate; //frame rate of the stream being decoded

    private boolean lowLatency; //whether low-latency mode

    int loseCount = 0; //lose frame count
    /**
     * lastLoseFrameEnabled starts true to match the setDecodeParams(2) that setupCodec applies, so
     * the decoder is reconfigured only when the two flags differ.
     */
    boolean loseFrameEnabled = true; //whether discard frame
    boolean lastLoseFrameEnabled = true; //discard frame setting last applied to the codec

    TextureListener textureListener;

    int surfaceHeight;
    int surfaceWidth;

    public DeputyStreamUtils() {
        logMessage("new instance");
    }

    private void logMessage(String msg) {
        if (debug) {
            LogCodec.log(logTag + msg);
        }
    }

    public void setLoseFrameEnabled(boolean enable) {
        logMessage("enableLoseFrame:" + enable);
        loseFrameEnabled = enable;
    }

    /**
     * Starts a DecodeTask only when no task of this stream kind is flagged as running and a
     * surface is present, then marks the kind as running in every case. Because the flag is set
     * even when no task starts, later calls for the same kind start nothing until stopDecode
     * clears the flags. The instance lock keeps two calls on the same object from both passing the
     * check before the flag is set.
     */
    public synchronized void startDecode() {
        logMessage("DeputyUtil startDecode");
        decodeCount = 0;

        if (((isMain && !mainDecoding) || (!isMain && !subDecoding)) && surfaceTexture != null) {
            decodeTask = new DecodeTask();
            WorkerPool.execute(decodeTask);
        }

        if (isMain)
            mainDecoding = true;
        else
            subDecoding = true;
    }

    /**
     * Clears both static flags, so the decode loop of every instance leaves at its next check, not
     * only this one's. The task reference is detached at once so that a later startDecode can
     * create its own. The cache clean and WorkerPool.remove run on a separate thread after a 10 ms
     * pause, so the caller does not wait for them.
     */
    public void stopDecode() {
        mainDecoding = false;
        subDecoding = false;

        logMessage("DeputyUtil stopDecode");

        if (decodeTask != null) {
            DecodeTask task = decodeTask;
            decodeTask = null;
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (getFrameCodec(DeputyStreamUtils.this) != null) getFrameCodec(DeputyStreamUtils.this).clean();
                        Thread.sleep(10);
                        WorkerPool.remove(task);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            }.start();
        }
    }

    /**
     * A value of 0 or less turns the 200 ms hold off.
     */
    public void setBaseTimestamp(long timestamp) {
        this.baseTimestamp = timestamp;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    /**
     * One decode session: run() loops on the shared flags and reads and writes the outer
     * instance's cache, surface, errorNumber, frameRate and decodedData.
     */
    public class DecodeTask implements Runnable {

        XmFrame frameInfo;
        int streamWidth, streamHeight;
        XmCodec codec;
        long decodeStartTime, decodeEndTime, decodeCost, sleepMillis;
        int frameInterval;

        /**
         * lastFrameNumber is -1 when there is no earlier frame to check continuity against;
         * waitingKeyFrame is true once a model 1 frame has been accepted since the last gap.
         */
        int lastFrameNumber;
        boolean waitingKeyFrame;

        private DecodeTask() {
            frameInfo = new XmFrame();
        }


        /**
         * Reuses the decoder already stored on the view's tag, so restarting decode on the same
         * view does not build a second XmCodec. Otherwise it wraps the SurfaceTexture in a
         * MySurface, creates a decoder in H.265 mode when codecName is "H265" or "H.265" (the
         * other mode for any other name) and stores it on the tag. The view's tag must be null or
         * a MySurface for the cast to succeed.
         */
        private void setupCodec() {
            if (getTextureView(DeputyStreamUtils.this).getTag() != null) {
                codec = ((MySurface) getTextureView(DeputyStreamUtils.this).getTag()).getCodec();
            } else {
                MySurface tagSurface = new MySurface(getSurfaceTexture(DeputyStreamUtils.this));
                codec = new XmCodec();
                codec.initDecode("H265".equals(codecName) || "H.265".equals(codecName), tagSurface);
                tagSurface.setCodec(codec);
                getTextureView(DeputyStreamUtils.this).setTag(tagSurface);
            }

            // Applied on reuse too, so a reused decoder is set back to mode 2 on each run.
            if (codec != null) codec.setDecodeParams(2);

        }

        /**
         * Called from the loop after too many consecutive failed decodes. It clears the continuity
         * state and the error count. When the view holds a decoder, it also clears the tag, clears
         * both static flags so every decode loop ends, releases this task's codec and forgets the
         * surface, so startDecode cannot start a task until a surface is set again.
         */
        private synchronized void resetDecode() {
            if (isDebug(DeputyStreamUtils.this)) {
                logFor("rest decode:" + isMainStream(DeputyStreamUtils.this) + "  " + (getFilterListener(DeputyStreamUtils.this) == null));
            }
            waitingKeyFrame = false;
            errorNumber = 0;
            lastFrameNumber = -1;

            if (getTextureView(DeputyStreamUtils.this).getTag() != null) {
                getTextureView(DeputyStreamUtils.this).setTag(null);
                mainDecoding = false;
                subDecoding = false;

                MySurface surface = (MySurface) getTextureView(DeputyStreamUtils.this).getTag();
                if (surface != null) {
                    surface.release();
                    codec = surface.getCodec();
                }
                codec.release();
                codec = null;

                surfaceTexture = null;
            }
            if (getFilterListener(DeputyStreamUtils.this) != null) {
                logFor( "rest decode callback");
                getFilterListener(DeputyStreamUtils.this).onResetDecode(isMainStream(DeputyStreamUtils.this) ? 0 : 1);
            }
        }

        @Override
        public void run() {

            // Per-run state is reset here, so each started task begins pacing, frame-rate
            // detection and continuity checks from scratch.
            decodeStartTime = 0;
            decodeEndTime = 0;
            decodeCost = 0;
            sleepMillis = 0;

            frameRate = 0;
            frameInterval = 0;
            lastFrameNumber = -1;
            waitingKeyFrame = false;

            if (isDebug(DeputyStreamUtils.this)) {
                logFor("DeputyUtil  1111：" + codecName + " mSurface==null:" + (getSurfaceTexture(DeputyStreamUtils.this) == null) + " thread-id:" + Thread.currentThread().getName());
            }
            // With no surface to render into, the task ends without touching the cache.
            if (getSurfaceTexture(DeputyStreamUtils.this) == null) return;

            setupCodec();

            // nowS limits the "running thread" log to once per wall-clock second; count tracks
            // consecutive passes in which a frame was held back by the base timestamp.
            long nowS = 0;
            int count = 0;
            // Both flags are static, so this task keeps running while any instance has either kind
            // flagged, and it stops once stopDecode or resetDecode clears them.
            while (mainDecoding | subDecoding) {
                if (System.currentTimeMillis() / 1000 != nowS) {
                    nowS = System.currentTimeMillis() / 1000;
                    if (isDebug(DeputyStreamUtils.this)) {
                        logFor("running thread... ");
                    }
                }
                try {
                    // While paused, the loop polls every 100 ms without touching the cache; if
                    // that sleep is interrupted, the pass goes on to decode.
                    if (isPaused(DeputyStreamUtils.this)) {
                        try {
                            Thread.sleep(100);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    long startTime = System.currentTimeMillis();

                    int cacheSize;
                    try {
                        // A null cache means the surface was destroyed, so the loop ends and the
                        // closing clean below is skipped.
                        if (getFrameCodec(DeputyStreamUtils.this) == null) {
                            if (isDebug(DeputyStreamUtils.this)) {
                                logFor("break --- mVideoFrameCodec == null");
                            }
                            break;
                        }
                        // A failed size query counts as an empty cache, which leads to the 50 ms
                        // idle wait.
                        cacheSize = getFrameCodec(DeputyStreamUtils.this).getSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                        cacheSize = 0;
                    }

                    if (cacheSize > 0) {

                        VideoFrame frame = null;
                        try {
                            frame = getFrameCodec(DeputyStreamUtils.this).getLastH264Frame();
                            // A null entry is discarded so that the next pass reads past it.
                            if (frame == null) {
                                getFrameCodec(DeputyStreamUtils.this).removeLast();
                                if (isDebug(DeputyStreamUtils.this)) {
                                    logFor("continue --- frame == null");
                                }
                                continue;
                            } else if (frame.getFrameNumber() % 20 == 0) {
                                if (isDebug(DeputyStreamUtils.this)) {
                                    logFor("running decode...");
                                }
                            }

                            // Reported before the timestamp hold and before the continuity checks,
                            // so a held frame is reported again on each 40 ms retry, and dropped
                            // frames are reported too.
                            if (isMainStream(DeputyStreamUtils.this) && getDecodeFrameCallback(DeputyStreamUtils.this) != null) {
                                getDecodeFrameCallback(DeputyStreamUtils.this).onDecodeFrame(frame.getFrameNumber());
                            }

                            // After more than 10 holds in a row (at least 440 ms of 40 ms sleeps),
                            // the base is cleared and the held frame goes through on this pass.
                            if (count > 10) setBaseTimestamp(0);

                            // Example: with a base of 1000, a frame stamped 1250 is 250 ms ahead,
                            // so it stays cached, the task sleeps 40 ms and tries again; a frame
                            // stamped 1200 passes.
                            if (baseTimestamp > 0 && frame.getFrameTimeStamp() - baseTimestamp > 200) {
                                try {
                                    Thread.sleep(40);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                count++;
                                continue;
                            }

                            // the frame is taken from the cache, so the wait counter starts over
                            count = 0;
                            // The frame leaves the cache only here, past the hold, so held frames
                            // stay cached for the next pass.
                            getFrameCodec(DeputyStreamUtils.this).removeLast();

                            try {
                                // Example: 41 followed by 43 is a gap, so waitingKeyFrame goes
                                // false, and 43 and the frames after it are dropped until one with
                                // model 1 arrives.
                                if (lastFrameNumber >= 0) {
                                    if (lastFrameNumber + 1 != frame.getFrameNumber()) {
                                        waitingKeyFrame = false;
                                        lastFrameNumber = -1;
                                        if (isDebug(DeputyStreamUtils.this)) {
                                            logFor("taaaa 帧号不连续 last:" + lastFrameNumber + " cur:" + frame.getFrameNumber());
                                        }
                                    }
                                }
                                lastFrameNumber = frame.getFrameNumber();

                                // Frames are accepted only from a model 1 frame onward; a frame
                                // dropped here has already been removed from the cache.
                                if (!waitingKeyFrame) {
                                    if (frame.getFrameModel() == 1) {
                                        waitingKeyFrame = true;
                                    } else {
                                        if (isDebug(DeputyStreamUtils.this)) {
                                            logFor(" lose 0000002");
                                        }
                                        continue;
                                    }
                                }
                            } catch (Exception e) {
                                logFor(e.getMessage());
                            }
                        } catch (Exception e) {
                            logFor(e.getMessage());
                        }

                        // Null here means reading from the cache threw.
                        if (frame == null) continue;

                        // Uses this frame's own rate. Example: at 25 frames per second, 76 failed
                        // decodes in a row exceed 75 and trigger a reset, and the frame in hand is
                        // dropped.
                        if (errorNumber > 3 * frame.getFrameRate()) {
                            resetDecode();
                            continue;
                        }

                        // Frames with model 10 pass the continuity checks but are dropped without
                        // being decoded.
                        if (frame.getFrameModel() == 10) {
                            logFor(" lose 0000003");
                            continue;
                        }

                        lastFrameTimestamp = frame.getFrameTimeStamp();

                        // The rate is fixed by the first frame to reach this point in the run, and
                        // later frames with another rate do not change the pacing. A rate of 0
                        // makes the division throw; the loop's outer catch logs it and moves to
                        // the next pass with frameRate still 0.
                        if (frameRate == 0) {
                            frameRate = frame.getFrameRate();
                            frameInterval = 1000 / frameRate;
                        }

                        decodeStartTime = System.currentTimeMillis();

                        // Null after resetDecode has released the decoder, or when setupCodec
                        // found a tag with no codec.
                        if (codec == null) {
                            logFor("break --- mXmCodec == null");
                            break;
                        }

                        // If both flags were cleared since the loop check, no decode happens and
                        // decodedData still holds the previous result.
                        if (isMainDecoding() | isSubDecoding()) {
                            decodedData = codec.decodeH26x(frame.getBuff(), frame.getBuff().length);
                        }
                        if (isDebug(DeputyStreamUtils.this)) {
                            logFor("taaaa:decode frame:" + frame.getFrameNumber() + " mode:" + getHeaderBytesText(DeputyStreamUtils.this, frame.getBuff()) + " " +
                                    ((decodedData == null) ? "失败" : "成功" + ":" + decodedData.length)
                                    + " isMain:" + isMainStream(DeputyStreamUtils.this) + " time:" + (System.currentTimeMillis() - startTime) + " ErrNumber:" + errorNumber);
                        }

                        // A success clears the error streak and passes the output, with this
                        // frame's timestamp, to the data callback; a failure extends the streak
                        // checked above.
                        if (decodedData != null) {
                            errorNumber = 0;
                            if (getDecodeDataCallback(DeputyStreamUtils.this) != null) {
                                getDecodeDataCallback(DeputyStreamUtils.this).onDecode(decodedData, frame.getFrameTimeStamp());
                            }
                        } else {
                            errorNumber++;
                        }

                        decodeEndTime = System.currentTimeMillis();

                        // Decode time plus a fixed 5 ms margin, subtracted from the per-frame
                        // interval below.
                        decodeCost = decodeEndTime - decodeStartTime + 5;

                        // Pacing example at 25 fps (40 ms interval) with a 10 ms decode, so
                        // decodeCost is 15. Low latency sleeps 24 ms. Otherwise, a cache of at
                        // most 5 sleeps 25, at most 12 sleeps 22, at most 50 sleeps 12 and at most
                        // 75 sleeps 5. Larger caches give zero or negative values, so the next
                        // frame follows at once.
                        if (isLowLatency(DeputyStreamUtils.this)) {//低延时模式
                            sleepMillis = 1000 / frameRate - decodeCost - 1;
                        } else {
                            if (cacheSize <= 5) {
                                sleepMillis = 1000 / frameRate - decodeCost;
                            } else if (cacheSize <= frameRate / 2) {
                                sleepMillis = 1000 / frameRate - decodeCost - 3;
                            } else if (cacheSize <= frameRate * 2) {
                                sleepMillis = 1000 / frameRate - decodeCost - frameInterval / 3;
                            } else if (cacheSize <= frameRate * 3) {
                                sleepMillis = 1000 / frameRate - decodeCost - frameInterval / 2;
                            } else if (cacheSize <= frameRate * 4) {
                                sleepMillis = 1000 / frameRate - decodeCost - frameInterval;
                            } else {
                                sleepMillis = 1000 / frameRate - decodeCost - 2 * frameInterval;
                            }

                            // The lose-frame setting reaches the decoder only in normal mode and
                            // only after a successful decode: 2 when enabled, 0 when not.
                            if (loseFrameEnabled != lastLoseFrameEnabled && decodedData != null) {
                                codec.setDecodeParams(loseFrameEnabled ? 2 : 0);
                                lastLoseFrameEnabled = loseFrameEnabled;
                                if (isDebug(DeputyStreamUtils.this)) {
                                    logFor("gap frameRate：setDecodeParams");
                                }
                            }
                            if (isDebug(DeputyStreamUtils.this)) {
                                logFor("gap frameRate：" + frameRate + " cache:" + cacheSize + " sleep:" + sleepMillis + " aa time:" + (System.currentTimeMillis() - startTime) + " loseFrameFlag:" + loseFrameEnabled + " frame:" + frame.getFrameNumber());
                            }
                        }

                        // frameInfo is reused across frames; a ret of 1 marks fresh size info, and
                        // resetting it to 0 below means the next pass acts only if getVideoInfo
                        // sets it again.
                        codec.getVideoInfo(frameInfo);
                        if (frameInfo.getRet() == 1) {
                            streamWidth = frameInfo.getWidth();
                            streamHeight = frameInfo.getHeight();

                            if (initialWidth == 0 || initialHeight == 0) {
                                initialWidth = streamWidth;
                                initialHeight = streamHeight;
                            }

                            // Only the main stream notifies, and notifyCodecSize skips the
                            // listener call while either side is still 0.
                            if (getVideoWidth(DeputyStreamUtils.this) != streamWidth
                                    || getVideoHeight(DeputyStreamUtils.this) != streamHeight) {
                                setVideoWidth(DeputyStreamUtils.this, streamWidth);
                                setVideoHeight(DeputyStreamUtils.this, streamHeight);

                                if (isMainStream(DeputyStreamUtils.this)) {
                                    setNeedNotify(DeputyStreamUtils.this, true);
                                    callNotifyCodecSize(DeputyStreamUtils.this);
                                }
                            }
                            frameInfo.setRet(0);
                        }


                        try {
                            // Zero or negative values from the pacing above skip the sleep
                            // entirely.
                            if (sleepMillis > 0) Thread.sleep(sleepMillis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Called after the pacing sleep, for the main stream only.
                            if (isMainStream(DeputyStreamUtils.this) && getFilterListener(DeputyStreamUtils.this) != null)
                                getFilterListener(DeputyStreamUtils.this).onVideoFrameUsed(frame);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            // Empty cache: wait 50 ms before checking again.
                            Thread.sleep(50);
                            if (waitingKeyFrame && isMainStream(DeputyStreamUtils.this)) {
                                getFilterListener(DeputyStreamUtils.this);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Drops whatever is still cached once the loop ends.
            if (getFrameCodec(DeputyStreamUtils.this) != null) getFrameCodec(DeputyStreamUtils.this).clean();
            if (isDebug(DeputyStreamUtils.this)) {
                logFor("######  end " + (isMainStream(DeputyStreamUtils.this) ? isMainDecoding() : isSubDecoding()));
            }
        }
    }

    /**
     * Sends the current size as a VideoBasic with code 101 to the filter listener, once per
     * needNotify, for the main stream only. Returns false only when a notice is due but width or
     * height is still 0, leaving needNotify set so a later call can send it. With no listener, the
     * notice is dropped but needNotify is still cleared.
     */
    private boolean notifyCodecSize() {
        if (debug) {
            logMessage("-------onCodecNotify(" + videoWidth + "," + videoHeight + ")");
        }
        if (isMain && needNotify) {
            if (videoWidth == 0 || videoHeight == 0) return false;
            if (filterListener != null) {
                VideoBasic videoBasic = new VideoBasic();
                videoBasic.setWidth((int) videoWidth);
                videoBasic.setHeight((int) videoHeight);

                filterListener.onCodecNotify(101, videoBasic);
            }
            needNotify = false;
        }
        return true;
    }

    /**
     * Each video frame can enter this method
     */
    public void inputVideoFrame(VideoFrame frame) {
        // The cache is null between surface destruction and the next initRenderTextureView, and
        // frames arriving then are dropped.
        if (frameCodec == null) return;

        if (debug) {
            logMessage("DeputyUtil inputVideoFrame: frame" + frame.getFrameNumber() + "  isDecoding:" + (isMain ? mainDecoding : subDecoding) + "isMain:" + isMain + " cache:" + frameCodec.getSize() + "size:" + frame.getSize());
        }

        frameCodec.add(frame);
    }

    /**
     * Binds the view as a sub stream, since isMain is passed as false.
     */
    public void init(TextureView view, String codec) {
        initRenderTextureView(view, codec, false);
    }

    /**
     * Resets the cache, takes the view's current SurfaceTexture (null if none is available yet)
     * and installs a listener that starts decoding when the surface arrives. If there is still no
     * surface 300 ms later, the delayed task feeds the listener by hand.
     */
    public void initRenderTextureView(TextureView textureView, String codec, boolean isMain) {
        this.isMain = isMain;
        // A null codec name defaults to "H264", which setupCodec treats as non-H.265.
        codecName = (codec == null) ? "H264" : codec;

        if (debug) {
            logMessage("DeputyUtil init --->initRenderTextureView 2 :" + textureView.hashCode() + "  isMain:" + isMain + "  util_code:" + hashCode());
        }

        // Arms notifyCodecSize so that the next size change the decoder reports is sent to the
        // filter listener.
        this.needNotify = true;
        this.textureView = textureView;

        // Recreated here after onSurfaceTextureDestroyed set it to null; cleaned either way so
        // that frames from an earlier binding are not decoded.
        if (frameCodec == null) frameCodec = new VideoFrameCodec();
        frameCodec.clean();

        surfaceTexture = textureView.getSurfaceTexture();

        if (debug) {
            logMessage("mSurface DeputyUtil Actively trigger the life cycle 1: " + (surfaceTexture == null ? "0" : surfaceTexture.hashCode()));
        }

        // After 300 ms, if the surface still has not arrived, the listener is called by hand, and
        // then decoding is started if a surface exists.
        textureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getSurfaceTexture(DeputyStreamUtils.this) == null) {
                    if (isDebug(DeputyStreamUtils.this)) {
                        logFor("mSurface DeputyUtil Actively trigger the life cycle 2: " + (getSurfaceTexture(DeputyStreamUtils.this) == null ? "0" : getSurfaceTexture(DeputyStreamUtils.this).hashCode()));
                    }
                    // The listener installed below is in place by the time this runs, so this
                    // calls it with whatever the view returns now, which may still be null.
                    textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
                }
                // The static flag check in startDecode keeps this from starting a second task if
                // the listener call above already started one.
                if (getSurfaceTexture(DeputyStreamUtils.this) != null) startDecode();
            }
        }, 300);

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (isDebug(DeputyStreamUtils.this)) {
                    logFor("DeputyUtil TextureView onSurfaceTextureAvailable " + width + "," + height + " " + surface.hashCode());
                }

                surfaceWidth = width;
                surfaceHeight = height;

                // Stored before startDecode, which refuses to start a task without a surface.
                DeputyStreamUtils.this.surfaceTexture = surface;

                if (getSurfaceTexture(DeputyStreamUtils.this) != null) {
                    startDecode();
                }

                if (textureListener != null) {
                    textureListener.onSurfaceTextureAvailable(surface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (isDebug(DeputyStreamUtils.this)) {
                    logFor("DeputyUtil TextureView onSurfaceTextureSizeChanged " + width + "," + height);
                }

                surfaceWidth = width;
                surfaceHeight = height;

                if (textureListener != null) {
                    textureListener.onSurfaceTextureSizeChanged(surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (isDebug(DeputyStreamUtils.this)) {
                    logFor("DeputyUtil TextureView onSurfaceTextureDestroyed  " + surface.hashCode());
                }
                // Releases the decoder now and again 300 ms later, then drops the tag so that the
                // next setupCodec builds a fresh decoder for the new surface.
                if (textureView.getTag() != null && textureView.getTag() instanceof MySurface) {
                    MySurface tagSurface = (MySurface) textureView.getTag();
                    textureView.postDelayed(() -> {
                        if (tagSurface.getCodec() != null) {
                            tagSurface.getCodec().release();
                        }
                    }, 300);
                    if (tagSurface.getCodec() != null) {
                        tagSurface.getCodec().release();
                    }
                    textureView.setTag(null);
                }

                try {
                    // The SurfaceTexture is released 150 ms later rather than at once; the false
                    // returned below leaves that release to this code.
                    textureView.postDelayed(() -> surface.release(), 150);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Setting the cache to null stops inputVideoFrame from queueing frames and
                    // makes the decode loop break; the catch covers a cache that is already null.
                    getFrameCodec(DeputyStreamUtils.this).clean();
                    setFrameCodec(DeputyStreamUtils.this, null);
                } catch (Exception ignored) {
                }

                if (textureListener != null) {
                    textureListener.onSurfaceTextureDestroyed(surface);
                }

                // Returning false tells TextureView not to release the SurfaceTexture itself,
                // which matches the delayed release above.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (textureListener != null) {
                    textureListener.onSurfaceTextureUpdated(surface);
                }
            }
        });
    }

    /**
     * Surface over the view's SurfaceTexture that also carries the XmCodec decoding into it, so
     * the pair can be stored on the view's tag and found again by setupCodec and the destroy
     * handler.
     */
    public class MySurface extends Surface {
        private com.jalvivia.codec.XmCodec codec;

        public MySurface(SurfaceTexture surface) {
            super(surface);
        }

        public XmCodec getCodec() {
            return codec;
        }

        public void setCodec(XmCodec codec) {
            this.codec = codec;
        }
    }

    public void setFilterListener(AVFilterListener listener) {
        this.filterListener = listener;
    }

    public void setTextureListener(TextureListener textureListener) {
        this.textureListener = textureListener;
    }

    private void logFor(String msg) {
        logMessage(msg);
    }

    /**
     * Static accessors for the shared flags; the setters return the value just assigned.
     */
    public static boolean isMainDecoding() {
        return mainDecoding;
    }

    public static boolean isSubDecoding() {
        return subDecoding;
    }

    public static boolean setMainDecoding(boolean mainDecoding) {
        return DeputyStreamUtils.mainDecoding = mainDecoding;
    }

    public static boolean setSubDecoding(boolean subDecoding) {
        return DeputyStreamUtils.subDecoding = subDecoding;
    }

    /**
     * Static accessors that take the instance explicitly; DecodeTask and the texture listener call
     * them on the outer instance, and the setters return the value just assigned.
     */
    public static long getBaseTimestamp(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.baseTimestamp;
    }

    public static int getErrorNumber(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.errorNumber;
    }

    public static int setErrorNumber(DeputyStreamUtils deputyStreamUtils, int errorNumber) {
        return deputyStreamUtils.errorNumber = errorNumber;
    }

    public static long setLastFrameTimestamp(DeputyStreamUtils deputyStreamUtils, long lastFrameTimestamp) {
        return deputyStreamUtils.lastFrameTimestamp = lastFrameTimestamp;
    }

    public static boolean setNeedNotify(DeputyStreamUtils deputyStreamUtils, boolean needNotify) {
        return deputyStreamUtils.needNotify = needNotify;
    }

    public static float setVideoWidth(DeputyStreamUtils deputyStreamUtils, float width) {
        return deputyStreamUtils.videoWidth = width;
    }

    public static float setVideoHeight(DeputyStreamUtils deputyStreamUtils, float height) {
        return deputyStreamUtils.videoHeight = height;
    }

    public static long setBaseTimestamp(DeputyStreamUtils deputyStreamUtils, long baseTimestamp) {
        return deputyStreamUtils.baseTimestamp = baseTimestamp;
    }

    /**
     * Post-increment: returns the count before adding one, so with 3 stored it returns 3 and
     * leaves 4.
     */
    public static int incrementErrorNumber(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.errorNumber++;
    }

    public static OnDecodeCallback getDecodeDataCallback(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.decodeDataCallback;
    }

    public static boolean isLowLatency(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.lowLatency;
    }

    public static float getVideoWidth(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.videoWidth;
    }

    public static float getVideoHeight(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.videoHeight;
    }

    /**
     * Returns notifyCodecSize's result, which is false only when a notice was due but the size is
     * still 0.
     */
    public static boolean callNotifyCodecSize(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.notifyCodecSize();
    }

    public static AVFilterListener getFilterListener(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.filterListener;
    }

    public static TextureView getTextureView(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.textureView;
    }

    public static VideoFrameCodec getFrameCodec(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.frameCodec;
    }

    public static boolean isPaused(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.paused;
    }

    public static SurfaceTexture getSurfaceTexture(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.surfaceTexture;
    }

    public static boolean isMainStream(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.isMain;
    }

    public static OnDecodeCallback getDecodeFrameCallback(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.decodeFrameCallback;
    }

    public static boolean isDebug(DeputyStreamUtils deputyStreamUtils) {
        return deputyStreamUtils.debug;
    }

    public static SurfaceTexture setSurfaceTexture(DeputyStreamUtils deputyStreamUtils, SurfaceTexture surfaceTexture) {
        return deputyStreamUtils.surfaceTexture = surfaceTexture;
    }

    /**
     * Hex of the first five bytes, comma-separated, for debug logs; the array needs at least five
     * bytes. Negative bytes are sign-extended, so {0, 0, 1, -1, 16} gives "0,0,1,ffffffff,10".
     */
    private String formatHeaderBytes(byte[] b) {
        return new StringBuffer().append(Integer.toHexString(b[0])).append(",").append(Integer.toHexString(b[1])).append(",")
                .append(Integer.toHexString(b[2])).append(",").append(Integer.toHexString(b[3])).append(",")
                .append(Integer.toHexString(b[4])).toString();
    }

    public static String getHeaderBytesText(DeputyStreamUtils deputyStreamUtils, byte[] b) {
        return deputyStreamUtils.formatHeaderBytes(b);
    }

    public static VideoFrameCodec setFrameCodec(DeputyStreamUtils deputyStreamUtils, VideoFrameCodec frameCodec) {
        return deputyStreamUtils.frameCodec = frameCodec;
    }
}
