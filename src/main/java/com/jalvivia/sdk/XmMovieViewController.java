/*
 * Exposes playback, talkback and MP4-recording controls that forward most calls to the
 * AudioStreamer each controller creates for itself. Frames enter through the input methods, render
 * targets through the texture setters, and run state through play, stop, talkback and the record
 * methods. Audio processing switches (NS, AGC, VAD, AEC, APM) are passed through unchanged.
 * Sound-touch settings go instead to the process-wide AudioRecordUtil instance. The application
 * context sits in a static field shared by all controllers.
 */
package com.jalvivia.sdk;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import com.privotia.audio.AudioRecordUtil;
import com.privotia.audio.AudioStreamer;
import com.jalvivia.sdk.frame.AudioFrame;
import com.jalvivia.sdk.frame.FrameAV;
import com.jalvivia.sdk.frame.H264Frame;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.TextureListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;
import com.jalvivia.sdk.log.LogCodec;

public class XmMovieViewController {
    /**
     * Created with the controller and never reassigned, so every instance method reaches the same
     * streamer; getJalvivia hands out this same object.
     */
    AudioStreamer jalvivia = new AudioStreamer();
    public XmMovieViewController(){
        // Logging the streamer's toString lets each new controller be matched to its own streamer
        // in the log.
        LogCodec.log("XmMovieViewController-------------------->Create:"+jalvivia.toString());
    }


    /**
     * Static and synchronized on the class, so calls from any controller run one at a time; the
     * bytes go to AudioStreamer.encodeData and its result is returned as is.
     */
    public static synchronized byte[] h264ToRGB(byte[] srcFrame){
        return AudioStreamer.encodeData(srcFrame);
    }

    /**
     * Static, so the last non-null context given to init is shared by every controller.
     */
    private static Context appContext;

    public static void init(Context context){
        // A null context is ignored, leaving any earlier stored context in place.
        if(context != null){
            // The application context is kept rather than the one passed in, so an Activity given
            // here is not held by this static field.
            appContext = context.getApplicationContext();
            AudioStreamer.setApplicationContext(appContext);
        }
    }

    /**
     * Deprecated and empty; calling it has no effect.
     */
    @Deprecated
    public void releaseVideo(){
    }

    public void setVideoPackagedListener(VideoPackagedListener listener){
        jalvivia.setVideoPackagedListener(listener);
    }

    public void releaseAudio(){
        jalvivia.releaseAudio();
    }

    public void setTextureListener(TextureListener listener){
        jalvivia.setTextureListener(listener);
    }

    /**
     * The level goes unchanged to setBitrateLevel, and the next method's level to setGainLevel; no
     * range check is made here.
     */
    public void AGCSetTargetLevelDbfs(int level) {
        jalvivia.setBitrateLevel(level);
    }

    public void AGCSetcompressionGainDb(int level) {
        jalvivia.setGainLevel(level);
    }

    public void setTextureView(TextureView textureView) {
        jalvivia.setTextureView(textureView);
    }

    /**
     * Same as the overload above, but also passes the accSession string to the streamer.
     */
    public void setTextureView(TextureView textureView,String accSession) {
        jalvivia.setTextureView(textureView,accSession);
    }

    /**
     * Goes to the AudioRecordUtil singleton, not this controller's streamer, so the setting is
     * shared by all controllers; the pitch and tempo setters below work the same way.
     */
    public void setSoundTouch(boolean enable){
        AudioRecordUtil.getInstance().setSoundTouch(enable);
    }

    public void setPitchSemiTones(int cents){
        AudioRecordUtil.getInstance().setPitchSemiTones(cents);
    }

    public void setTempoChange(float pits){
        AudioRecordUtil.getInstance().setTempoChange(pits);
    }

    public void setAudioFrame(AudioFrame audioFrame) {
        jalvivia.setAudioFormat(audioFrame);
    }

    public void setAudioChannelConfig(int audioChannelConfig){
        jalvivia.setChannelConfig(audioChannelConfig);
    }

    /**
     * Deprecated; always returns false and writes nothing, whatever the name or quality; getBitmap
     * below behaves the same.
     */
    @Deprecated
    public boolean SnapImageFile(String fileName, int quality) {
        return false;
    }

    @Deprecated
    public boolean getBitmap(String path, int quality) {
        return false;
    }

    /**
     * Frames meant for the MP4 file go to recordVideo, while inputVideoFrame sends frames to
     * addVideoFrame; the deprecated H264Frame methods follow the same split.
     */
    public void inputMP4Video(VideoFrame videoFrame){
        jalvivia.recordVideo(videoFrame);
    }

    public void inputVideoFrame(VideoFrame videoFrame){
        jalvivia.addVideoFrame(videoFrame);
    }

    @Deprecated
    public void InputMP4H264(H264Frame h264Frame){
        jalvivia.recordVideo(h264Frame);
    }

    @Deprecated
    public void InputMediaH264(H264Frame mH264Frame){
        jalvivia.addVideoFrame(mH264Frame);
    }

    /**
     * Audio for the recording goes to addRecordAudioFrame, a path separate from InputMediaAudio's
     * addAudioFrame.
     */
    public void InputMP4AAC(FrameAV frameAV){
        jalvivia.addRecordAudioFrame(frameAV);
    }

    public void InputMediaAudio(FrameAV frameAV){
        jalvivia.addAudioFrame(frameAV);
    }

    /**
     * The flag is handed to setHardwareRender.
     */
    public void enableLoseFrame(boolean isFrame){
        jalvivia.setHardwareRender(isFrame);
    }

    public void enableSoftwareCodec(boolean isSoftwareCodec){
        jalvivia.enableSoftwareCodec(isSoftwareCodec);
    }

    /**
     * Passes the width and a second TextureView to setDeputyTextureView.
     */
    public void resetDecode(int width,TextureView textureView){
        jalvivia.setDeputyTextureView(width,textureView);
    }

    public void setRotate(int rotate) { //旋转
        jalvivia.setRotation(rotate);
    }

    public void setVideoInfo(int width, int height) {
        jalvivia.setSurfaceSize(width, height);
    }

    @Deprecated
    public void setSurfaceView(SurfaceView surfaceView){
        jalvivia.setSurfaceView(surfaceView);
    }

    public String getVersion(){
        return AudioStreamer.getVersion();
    }

    @Deprecated
    public void initAudioRecordAndTrack(int sampleRate, int channelNum) {
        jalvivia.initAudioRecordAndTrack(sampleRate,channelNum);
    }

    @Deprecated
    public void initAudioRecordAndTrack() {
        jalvivia.initAudioRecord();
    }

    /**
     * Returns the streamer's array as is; no copy or length check is made here.
     */
    public int[] getVideoResolution() {
        return jalvivia.getVideoSize();
    }

    /**
     * Raw bytes are handed to addDecodeData with no framing or length check.
     */
    public void InputMediaG711(byte[] bytes) {
        jalvivia.addDecodeData(bytes);
    }

    public void enableAudio(boolean sw) {
        jalvivia.setPlaying(sw);
    }

    public void enableNS(boolean sw) {
        jalvivia.setNsEnabled(sw);
    }

    public boolean isNSAvailable(){
        // Reports true whenever APM is enabled without asking about NS; otherwise the streamer's
        // NS availability decides. isAECAailable applies the same rule to AEC.
        return jalvivia.isApmEnabled() ? true : jalvivia.isNsAvailable();
    }

    public void enableAGC(boolean sw) {
        jalvivia.setAgcEnabled(sw);
    }

    public void enableVAD(boolean sw) {
        jalvivia.setVadEnabled(sw);
    }

    public void enableMicDB(boolean sw) {
        jalvivia.setComputeDb(sw);
    }

    public void enableAPM(boolean sw) {
        jalvivia.setApmEnabled(sw);
    }

    public boolean isAECAailable(){
        return jalvivia.isApmEnabled() ? true : jalvivia.isAecAvailable();
    }

    public void setAEC(boolean sw) {
        jalvivia.setAecEnabled(sw);
    }

    /**
     * Talkback maps onto the streamer's recording flag, which isTalkback reads back.
     */
    public void talkback(boolean sw) {
        jalvivia.setRecording(sw);
    }

    public void setMP4RecordAudio(boolean sw){
        jalvivia.setSyncEnabled(sw);
    }

    public boolean isEnableAudio() {
        return jalvivia.isPlaying();
    }

    public void setAECM(boolean sw) {
        jalvivia.setAecmEnabled(sw);
    }

    public void clearAudioCache() {
        jalvivia.clearAudio();
    }

    public void setVADLevel(int level) {
        jalvivia.setVadLikelihood(level);
    }

    public void setAECDelay(int delay) {
        jalvivia.setStreamDelay(delay);
    }

    public boolean isPlay() {
        return jalvivia.isVideoRunning();
    }

    public boolean isRecord() {
        return jalvivia.isVideoRecording();
    }

    public boolean isTalkback() {
        return jalvivia.isRecording();
    }

    public void play() {
        jalvivia.startStreaming();
    }

    public void stop() {
        jalvivia.stopStreaming();
    }

    public void snapImageRgb() {
        // Only sets the render-enabled flag to true; nothing here turns it off or waits for an
        // image.
        jalvivia.setRenderEnabled(true);
    }

    public void startRecordToMP4(String filePath, int videoWidth, int videoHeight, int videoRate) {
        jalvivia.startVideoRecord(filePath,videoWidth,videoHeight,videoRate);
    }

    /**
     * Same as the overload above, but also passes an audio rate.
     */
    public void startRecordToMP4(String filePath, int videoWidth, int videoHeight, int videoRate,int audioRate) {
        jalvivia.startVideoRecord(filePath,videoWidth,videoHeight,videoRate,audioRate);
    }

    public void stopRecordToMP4() {
        // Stopping a recording maps to clearState on the streamer.
        jalvivia.clearState();
    }

    public void startRecordMP4File(String url, int videoRate){
        // Unlike startRecordToMP4, takes no frame size, only a URL and rate, which go to
        // setRecordParams.
        jalvivia.setRecordParams(url,videoRate);
    }

    public void startRecordMP4File(String url, int videoRate,int audioRate){
        jalvivia.setRecordParams(url,videoRate,audioRate);
    }

    public void setFilterListener(AVFilterListener listener) {
        if(jalvivia!=null) {
            jalvivia.setFilterListener(listener);
        }
    }

    public AudioStreamer getJalvivia(){
        return jalvivia;
    }

    public void forceClose(){
        // Calls reset on the streamer.
        jalvivia.reset();
    }
}
