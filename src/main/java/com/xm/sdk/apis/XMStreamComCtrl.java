/*
 * Exposes a P2P camera device client as a public class over P2PDeviceClient, handing back the
 * parent's or the PPCS library's int result codes unchanged. Two static methods bracket the native
 * layer: initAPI stores the Android context on P2PDeviceClient and then initializes PPCS with the
 * author code, and deInitAPI releases it. setUploadLog sets a flag through a static parent method,
 * so it applies class-wide. Nearly every instance method forwards its arguments to the inherited
 * method of the same name; a few rename the target, fix constant arguments, pick an audio value
 * from the frame type or reject input before forwarding.
 */
package com.xm.sdk.apis;

import android.content.Context;

import com.p2p.NetworkDetectListener;
import com.p2p.pppp_api.PPCS_APIs;
import com.xm.sdk.bean.CameraSceneInfo;
import com.xm.sdk.bean.ParamConnectDev;
import com.xm.sdk.bean.ParamConnectP2P;
import com.xm.sdk.bean.ParamInitDev;
import com.xm.sdk.callback.OnCustomSendCallback;
import com.xm.sdk.callback.OnJpegStreamCallback;
import com.xm.sdk.interfaces.av.AVDataFilter;
import com.xm.sdk.interfaces.av.StreamListener;
import com.jalvivia.sdk.frame.AudioFrame;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public class XMStreamComCtrl extends P2PDeviceClient {
    /**
     * Calls straight into the PPCS library without touching any instance, so its effect is
     * process-wide rather than tied to one client; the return value is the library's own status
     * code.
     */
    public static int deInitAPI() {
        return PPCS_APIs.PPCS_DeInitialize();
    }

    /**
     * Order matters here: the context is stored on P2PDeviceClient before PPCS_Initialize runs.
     * The author code is converted with String.getBytes(), which uses the platform default charset
     * (UTF-8 on Android). A null code throws NullPointerException after the context has already
     * been stored.
     */
    public static int initAPI(Context context, String xMAuthorCode) {
        P2PDeviceClient.setContext(context);
        return PPCS_APIs.PPCS_Initialize(xMAuthorCode.getBytes());
    }

    /**
     * Static pass-through to the parent's static setter, so the flag is not per connection.
     */
    public static void setUploadLog(boolean z) {
        P2PDeviceClient.setUploadLog(z);
    }

    /**
     * From here on, most instance methods call the inherited method with identical arguments in
     * the same order and return the parent's int result code as is.
     */
    public int addCamera() {
        return super.addCamera();
    }

    public int changeDevicePassword(String str, String str2, String str3) {
        return super.changeDevicePassword(str, str2, str3);
    }

    public int cleanTinkle(String str, String str2) {
        return super.cleanTinkle(str, str2);
    }

    public int clearCameraMatchInfo(int i, int i2) {
        return super.clearCameraMatchInfo(i, i2);
    }

    public int closeCameraMic() {
        return super.closeCameraMic();
    }

    public int closeCameraSpeaker() {
        return super.closeCameraSpeaker();
    }

    public int configTinkleMode(String str) {
        return super.configTinkleMode(str);
    }

    public int configTinkleMusic(int i, int i2) {
        return super.configTinkleMusic(i, i2);
    }

    public int configWIFI(String str, String str2) {
        return super.configWIFI(str, str2);
    }

    /**
     * One of two PTZ entry points: this one takes three ints and two shorts, and the String
     * overload near the end of the class takes a single text argument; both pass through
     * unchanged.
     */
    public int ctrlMotorPTZ(int i, int i2, int i3, short s, short s2) {
        return super.ctrlMotorPTZ(i, i2, i3, s, s2);
    }

    public int ctrlRecord(int i, int i2) {
        return super.ctrlRecord(i, i2);
    }

    public int debugMode(int i, int i2) {
        return super.debugMode(i, i2);
    }

    public int deleteRecFileOfStorage(String str, String str2) {
        return super.deleteRecFileOfStorage(str, str2);
    }

    public int factoryDevice() {
        return super.factoryDevice();
    }

    public int formatSDCard() {
        return super.formatSDCard();
    }

    public int gatewayRegister(int i) {
        return super.gatewayRegister(i);
    }

    public int getAlarmSoundStatus(int i) {
        return super.getAlarmSoundStatus(i);
    }

    public int getAlarmTime(int i) {
        return super.getAlarmTime(i);
    }

    public int getAllTimeRecordParam(int i) {
        return super.getAllTimeRecordParam(i);
    }

    public int getArmStatus(int i) {
        return super.getArmStatus(i);
    }

    public int getArmingInfo(int i) {
        return super.getArmingInfo(i);
    }

    public int getAudioRecCalFlag(int i) {
        return super.getAudioRecCalFlag(i);
    }

    public int getBaseStationTone() {
        return super.getBaseStationTone();
    }

    public int getCameraAiFilterWithChannel(int i) {
        return super.getCameraAiFilterWithChannel(i);
    }

    public int getCameraAlarmVolume() {
        return 0;
    }

    public int getCameraAutoAnswer(int i) {
        return super.getCameraAutoAnswer(i);
    }

    public int getCameraBattery(int i) {
        return super.getCameraBattery(i);
    }

    /**
     * The value comes from the parent's getVideoQuality with the same int, not from a parent
     * method named getCameraClarity.
     */
    public int getCameraClarity(int i) {
        return super.getVideoQuality(i);
    }

    public int getCameraInfo(int i) {
        return super.getCameraInfo(i);
    }

    public int getCameraLockStatus(int i) {
        return super.getCameraLockStatus(i);
    }

    public int getCameraSignal(int i) {
        return super.getCameraSignal(i);
    }

    /**
     * The caller's List object itself is handed to the parent; no copy is made in this method.
     */
    public int getCameraStatusList(List<String> list) {
        return super.getCameraStatusList(list);
    }

    public int getCameraTamperAlarm(int i) {
        return super.getCameraTamperAlarm(i);
    }

    public int getCameraTone(int i) {
        return super.getCameraTone(i);
    }

    public int getCameraUSBStatus(int i) {
        return super.getCameraUSBStatus(i);
    }

    public int getCameraVideoMode(int i) {
        return super.getCameraVideoMode(i);
    }

    public int getCameraVolume(int i) {
        return super.getCameraVolume(i);
    }

    public int getCorridorLightsMode(int i) {
        return super.getCorridorLightsMode(i);
    }

    public int getCorridorLightsSwitch(int i) {
        return super.getCorridorLightsSwitch(i);
    }

    public int getDSPStatus() {
        return super.getDSPStatus();
    }

    public int getDeviceAudioVol(int i) {
        return super.getDeviceAudioVol(i);
    }

    public int getDeviceConnectedSessionNum() {
        return super.getDeviceConnectedSessionNum();
    }

    public int getDeviceInformation() {
        return super.getDeviceInformation();
    }

    public int getDeviceTime() {
        return super.getDeviceTime();
    }

    public int getIRMode(int i) {
        return super.getIRMode(i);
    }

    public int getLightSwitch(int i) {
        return super.getLightSwitch(i);
    }

    public int getMirrorMode(int i) {
        return super.getMirrorMode(i);
    }

    public int getMotionDetectParam(int i) {
        return super.getMotionDetectParam(i);
    }

    public int getMotionDetectStatus(int i) {
        return super.getMotionDetectStatus(i);
    }

    public int getMotionDetectionLevel(int i) {
        return super.getMotionDetectionLevel(i);
    }

    public int getOSDDisplay(int i) {
        return super.getOSDDisplay(i);
    }

    public int getPIRSensitivity(int i) {
        return super.getPIRSensitivity(i);
    }

    public int getPIRSwitch(int i) {
        return super.getPIRSwitch(i);
    }

    public int getPlanAlarmSwitch(int i) {
        return super.getPlanAlarmSwitch(i);
    }

    public int getPresButtonLed(int i, int i2) {
        return super.getPresButtonLed(i, i2);
    }

    public int getRecFileTime(int i) {
        return super.getRecFileTime(i);
    }

    public int getRecMode(int i) {
        return super.getRecMode(i);
    }

    public int getRecordFileCfgLen() {
        return super.getRecordFileCfgLen();
    }

    public int getSDCardInformation() {
        return super.getSDCardInformation();
    }

    public int getSDCardRecycleFlag(int i) {
        return super.getSDCardRecycleFlag(i);
    }

    public int getUpdateStatus() {
        return super.getUpdateStatus();
    }

    public int getVideoFrameRate(int i) {
        return super.getVideoFrameRate(i);
    }

    public int getVideoSCATTR(int i) {
        return super.getVideoSCATTR(i);
    }

    public int getWiFiListInfo(int i, boolean z) {
        return super.getWiFiListInfo(i, z);
    }

    public int lockCamera(int i, int i2) {
        return super.lockCamera(i, i2);
    }

    public int manualRecordVideo(int i, int i2) {
        return super.manualRecordVideo(i, i2);
    }

    public int manualSnapshot(int i, int i2, int i3, long j, int i4, int i5) {
        return super.manualSnapshot(i, i2, i3, j, i4, i5);
    }

    public int mqttCtrl(int i) {
        return super.mqttCtrl(i);
    }

    public int notifyGateWayNewVersion() {
        return super.notifyGateWayNewVersion();
    }

    public int notifyTinkleCheckVersion() {
        return super.notifyTinkleCheckVersion();
    }

    public int notifyTinkleSyncRing() {
        return super.notifyTinkleSyncRing();
    }

    public int openCameraMic() {
        return super.openCameraMic();
    }

    public int openCameraSpeaker() {
        return super.openCameraSpeaker();
    }

    public int optionSDCard(int i) {
        return super.optionSDCard(i);
    }

    public int playDeviceRecordVideo(String str, String str2, int i, int i2) {
        return super.playDeviceRecordVideo(str, str2, i, i2);
    }

    public int playQuickReply(String str, long j) {
        return super.playQuickReply(str, j);
    }

    public int playRecOffsetCtrl(int i, int i2) {
        return super.playRecOffsetCtrl(i, i2);
    }

    public int playRecViewCtrl(int i, int i2, int i3) {
        return super.playRecViewCtrl(i, i2, i3);
    }

    public int rebootDevice() {
        return super.rebootDevice();
    }

    public int resetCameraParamWithChannel(int i) {
        return super.resetCameraParamWithChannel(i);
    }

    public int searchRecordDateList() {
        return super.searchRecordDateList();
    }

    public int searchRecordFileList(int i, String str, int i2) {
        return super.searchRecordFileList(i, str, i2);
    }

    /**
     * The command id is fixed at 9999 here, so callers supply only the payload; the parent's
     * two-argument sendCustomCommandID receives (9999, bArr).
     */
    public int sendCustomCommandID(byte[] bArr) {
        return super.sendCustomCommandID(9999, bArr);
    }

    /**
     * The File form of custom sending; the byte-array overload near the end of the class takes
     * data already in memory, with the same callback type.
     */
    public int sendCustomData(File file, OnCustomSendCallback onCustomSendCallback) {
        return super.sendCustomData(file, onCustomSendCallback);
    }

    /**
     * Picks the second argument of sendTalkAudioData from the frame type: type 3 maps to 18, and
     * every other type maps to 16. The whole buffer is sent, from offset 0 with a length equal to
     * the array length, so the array must hold exactly the frame's bytes. A null frame or a null
     * buffer throws NullPointerException before anything is sent.
     */
    public int sendTalkBackAudioData(AudioFrame audioFrame) {
        // Example: a frame with getFrameType() == 3 and a 320-byte buffer becomes
        // sendTalkAudioData(buff, 18, 0, 320).
        if (audioFrame.getFrameType() == 3) {
            return super.sendTalkAudioData(audioFrame.getAudioBuff(), 18, 0, audioFrame.getAudioBuff().length);
        }
        // Used for every frame type other than 3, such as 0 or 1: it is the same call with 16 in
        // place of 18.
        return super.sendTalkAudioData(audioFrame.getAudioBuff(), 16, 0, audioFrame.getAudioBuff().length);
    }

    /**
     * Raw-bytes variant. It always passes 16, the value the frame-based method uses for non-3
     * frames, and lets the caller choose offset i and length i2 within bArr; for example, (buf,
     * 40, 160) covers bytes 40 through 199.
     */
    public int sendTalkbackAudioData(byte[] bArr, int i, int i2) {
        return super.sendTalkAudioData(bArr, 16, i, i2);
    }

    /**
     * The filter and listener setters return void and only hand the object to the parent, so no
     * result code reaches the caller.
     */
    public void setAVDataFilter(AVDataFilter aVDataFilter) {
        super.setAVDataFilter(aVDataFilter);
    }

    public int setAlarmReTriggerTime(int i) {
        return super.setAlarmReTriggerTime(i);
    }

    public int setAlarmSoundStatus(int i, int i2, int i3) {
        return super.setAlarmSoundStatus(i, i2, i3);
    }

    public int setAlarmTime(int i, int i2) {
        return super.setAlarmTime(i, i2);
    }

    public int setArmingInfo(int i, JSONArray jSONArray, int i2) {
        return super.setArmingInfo(i, jSONArray, i2);
    }

    public int setAudioRecCalFlag(int i, int i2) {
        return super.setAudioRecCalFlag(i, i2);
    }

    public int setBaseStationTone(int i) {
        return super.setBaseStationTone(i);
    }

    public int setBitRate(int i, int i2) {
        return super.setBitRate(i, i2);
    }

    /**
     * Forwards to the parent's setCameraAiFilterWithChannel, the setter whose name matches
     * getCameraAiFilterWithChannel above; both ints keep their order.
     */
    public int setCameraAiFilter(int i, int i2) {
        return super.setCameraAiFilterWithChannel(i, i2);
    }

    public int setCameraAlarmVolume(int i, int i2) {
        return super.setCameraAlarmVolume(i, i2);
    }

    public int setCameraAutoAnswer(int i) {
        return super.setCameraAutoAnswer(i);
    }

    public int setCameraBackgroundMode(int i, int i2, int i3) {
        return super.setCameraBackgroundMode(i, i2, i3);
    }

    public int setCameraScreenBrightness(int i) {
        return super.setCameraScreenBrightness(i);
    }

    public int setCameraSwitch(int i, int i2) {
        return super.setCameraSwitch(i, i2);
    }

    public int setCameraTamperAlarm(int i, int i2) {
        return super.setCameraTamperAlarm(i, i2);
    }

    public int setCameraTone(int i, int i2) {
        return super.setCameraTone(i, i2);
    }

    public int setCameraVideoMode(int i, int i2) {
        return super.setCameraVideoMode(i, i2);
    }

    public int setCameraVolume(int i, int i2) {
        return super.setCameraVolume(i, i2);
    }

    public int setCameraWorkMode(int i, int i2, int i3) {
        return super.setCameraWorkMode(i, i2, i3);
    }

    public int setChargeMode(int i) {
        return super.setChargeMode(i);
    }

    public void setComDefaultChannel(int i) {
        super.setComDefaultChannel(i);
    }

    public int setCorridorLightsMode(int i, int i2, int i3) {
        return super.setCorridorLightsMode(i, i2, i3);
    }

    public int setCorridorLightsSwitch(int i, int i2) {
        return super.setCorridorLightsSwitch(i, i2);
    }

    public int setDeviceAudioVol(int i, int i2) {
        return super.setDeviceAudioVol(i, i2);
    }

    public int setDeviceMicVol(int i) {
        return super.setDeviceMicVol(i);
    }

    public int setDeviceSceneMode(int i, List<CameraSceneInfo> list) {
        return super.setDeviceSceneMode(i, list);
    }

    public int setGravitySensor(int i) {
        return super.setGravitySensor(i);
    }

    public int setIRMode(int i, int i2) {
        return super.setIRMode(i, i2);
    }

    public void setJpegStreamCallback(OnJpegStreamCallback onJpegStreamCallback) {
        super.setJpegStreamCallback(onJpegStreamCallback);
    }

    public int setLightSwitch(int i, int i2) {
        return super.setLightSwitch(i, i2);
    }

    public int setMagnetSensor(int i) {
        return super.setMagnetSensor(i);
    }

    public int setMirrorMode(int i, int i2) {
        return super.setMirrorMode(i, i2);
    }

    /**
     * The deprecated nine-int form. The overload near the end of the class takes three ints plus a
     * JSONArray instead, and both reach a parent setMotionDetectParam with the same signature.
     */
    @Deprecated
    public int setMotionDetectParam(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9) {
        return super.setMotionDetectParam(i, i2, i3, i4, i5, i6, i7, i8, i9);
    }

    public int setMotionDetectionLevel(int i, int i2) {
        return super.setMotionDetectionLevel(i, i2);
    }

    public void setNetworkDetectListener(NetworkDetectListener listener) {
        super.setNetworkDetectListener(listener);
    }

    public int setOSDDisplay(int i, int i2) {
        return super.setOSDDisplay(i, i2);
    }

    public int setPIRSensitivity(int i, int i2) {
        return super.setPIRSensitivity(i, i2);
    }

    public int setPIRSwitch(int i, int i2) {
        return super.setPIRSwitch(i, i2);
    }

    public int setPlanAlarmSwitch(int i, int i2, int i3, int i4) {
        return super.setPlanAlarmSwitch(i, i2, i3, i4);
    }

    /**
     * Only 50 and 60 reach the parent. Any other value, for example 55 or 0, returns at once
     * without calling the parent.
     */
    public int setPowerFreq(int i) {
        if (i == 50 || i == 60) {
            return super.setPowerFreq(i);
        }
        // This sentinel is produced by this class, not returned from the parent.
        return -99999;
    }

    public int setPresButtonLed(int i, int i2, int i3) {
        return super.setPresButtonLed(i, i2, i3);
    }

    public int setQuickVoiceIndex(int i) {
        return -999;
    }

    public int setRadarSensitivity(int i, int i2) {
        return super.setRadarSensitivity(i, i2);
    }

    public int setRecFileLengthByTime(int i, int i2, int i3) {
        return super.setRecFileLengthByTime(i, i2, i3);
    }

    public int setRecFileTime(int i, int i2) {
        return super.setRecFileTime(i, i2);
    }

    public int setRecMode(int i, int i2) {
        return super.setRecMode(i, i2);
    }

    public int setResolution(int i, int i2) {
        return super.setResolution(i, i2);
    }

    public int setSDCardRecycleFlag(int i, int i2) {
        return super.setSDCardRecycleFlag(i, i2);
    }

    /**
     * The one-argument form fills the parent's second and third parameters with -1 and 0; for
     * example, setSpotlight(2) calls super.setSpotlight(2, -1, 0). Compare the two-argument form
     * further down, which passes the caller's i2 and a fixed 1.
     */
    public int setSpotlight(int i) {
        return super.setSpotlight(i, -1, 0);
    }

    /**
     * An alternative to passing the listener to the constructor further down; the listener is
     * handed to the parent's setter as the same object.
     */
    public void setStreamListener(StreamListener streamListener) {
        super.setStreamListener(streamListener);
    }

    public int setTinkleVolume(int i) {
        return super.setTinkleVolume(i);
    }

    public int setToneLanguage(int i) {
        return super.setToneLanguage(i);
    }

    public int setVideoQuality(int i, int i2) {
        return super.setVideoQuality(i, i2);
    }

    public int setVideoResolution(int i, int i2) {
        return super.setVideoResolution(i, i2);
    }

    public int setVideoSCATTR(int i, int i2, int i3, int i4, int i5) {
        return super.setVideoSCATTR(i, i2, i3, i4, i5);
    }

    public int setVoiceCode(String str) {
        return super.setVoiceCode(str);
    }

    public int setWiFiConnectStatus(int i) {
        return super.setWiFiConnectStatus(i);
    }

    public int setWideDynaRange(int i) {
        return super.setWideDynaRange(i);
    }

    public int setxMP2P_CMD_SET_OPT_CHANNEL(int i) {
        return super.setxMP2P_CMD_SET_OPT_CHANNEL(i);
    }

    public int startAudioStream() {
        return super.startAudioStream();
    }

    /**
     * The connect entry point that takes parameter objects. The overload at the end of the class
     * also takes a ParamInitDev, and the three deprecated overloads take loose arguments instead.
     */
    public int startConnectDevice(ParamConnectDev paramConnectDev, ParamConnectP2P paramConnectP2P) {
        return super.startConnectDevice(paramConnectDev, paramConnectP2P);
    }

    public int startFetchRecThumb(String str, String str2, int i) {
        return super.startFetchRecThumb(str, str2, i);
    }

    public int startTalkback() {
        return super.startTalkback();
    }

    public int startVideoStream() {
        return super.startVideoStream();
    }

    public int stopAudioStream() {
        return super.stopAudioStream();
    }

    public int stopConnectDevice() {
        return super.stopConnectDevice();
    }

    public int stopFetchRecThumb() {
        return super.stopFetchRecThumb();
    }

    public void stopStreamComCtrlBuffer() {
        super.stopStreamComCtrlBuffer();
    }

    public int stopTalkback() {
        return super.stopTalkback();
    }

    public int stopVideoStream() {
        return super.stopVideoStream();
    }

    public int syncDeviceInfo() {
        return super.syncDeviceInfo();
    }

    public int syncDeviceTime(long j, int i, String str, int i2) {
        return super.syncDeviceTime(j, i, str, i2);
    }

    /**
     * Note the lowercase 't': syncDevicetime() and syncDeviceTime(...) above call different parent
     * methods. The three-argument syncDevicetime further down calls syncTimeCmd instead.
     */
    public int syncDevicetime() {
        return super.syncDevicetime();
    }

    public int syncQuickVoice() {
        return super.syncQuickVoice();
    }

    public int uploadDeviceLog(int i) {
        return super.uploadDeviceLog(i);
    }

    /**
     * The xMP2P_CMD_* methods keep the parent's spelling and forward their arguments unchanged.
     */
    public int xMP2P_CMD_GET_DOMAN() {
        return super.xMP2P_CMD_GET_DOMAN();
    }

    public int xMP2P_CMD_GET_PLANRECORDINFO(int i) {
        return super.xMP2P_CMD_GET_PLANRECORDINFO(i);
    }

    public int xMP2P_CMD_GET_SESSION_NUM(int i) {
        return super.xMP2P_CMD_GET_SESSION_NUM(i);
    }

    public int xMP2P_CMD_GET_VIDEOAREAPTZ(int i, int i2) {
        return super.xMP2P_CMD_GET_VIDEOAREAPTZ(i, i2);
    }

    public int xMP2P_CMD_SET_DOMAN(String str) {
        return super.xMP2P_CMD_SET_DOMAN(str);
    }

    public int xMP2P_CMD_SET_PLANRECORDINFO(int i) {
        return super.xMP2P_CMD_SET_PLANRECORDINFO(i);
    }

    public int xMP2P_CMD_SET_VIDEOAREAPTZ(int i, int i2, int i3, int i4, int i5, int i6) {
        return super.xMP2P_CMD_SET_VIDEOAREAPTZ(i, i2, i3, i4, i5, i6);
    }

    /**
     * Runs the parent's no-argument constructor implicitly and sets no listener here, so a
     * StreamListener has to come from setStreamListener.
     */
    public XMStreamComCtrl() {
    }

    /**
     * Passes the listener to the parent constructor, so it is handed over before any other method
     * on this instance can run.
     */
    public XMStreamComCtrl(StreamListener streamListener) {
        super(streamListener);
    }

    /**
     * Passes the caller's two values plus a fixed 1 as the third parent argument; for example,
     * setSpotlight(1, 5) becomes super.setSpotlight(1, 5, 1).
     */
    public int setSpotlight(int i, int i2) {
        return super.setSpotlight(i, i2, 1);
    }

    /**
     * Despite its name, this overload calls the parent's syncTimeCmd, not syncDevicetime, passing
     * the long and both ints in order.
     */
    public int syncDevicetime(long j, int i, int i2) {
        return super.syncTimeCmd(j, i, i2);
    }

    /**
     * The String form of PTZ control, forwarded as is; the five-number form is declared earlier in
     * the class.
     */
    public int ctrlMotorPTZ(String str) {
        return super.ctrlMotorPTZ(str);
    }

    /**
     * Adds an int to the two strings of the earlier configWIFI; each overload reaches the parent
     * overload with the same parameter list.
     */
    public int configWIFI(String str, String str2, int i) {
        return super.configWIFI(str, str2, i);
    }

    /**
     * The list form of record deletion takes one String plus a List of strings, where the earlier
     * overload takes two Strings; the list is handed on as the same object.
     */
    public int deleteRecFileOfStorage(String str, List<String> list) {
        return super.deleteRecFileOfStorage(str, list);
    }

    /**
     * The current motion-detection form takes three ints and a JSONArray, replacing the deprecated
     * nine-int overload above.
     */
    public int setMotionDetectParam(int i, int i2, int i3, JSONArray jSONArray) {
        return super.setMotionDetectParam(i, i2, i3, jSONArray);
    }

    /**
     * There are three notifyGateWayNewVersion overloads (no arguments, one int, and a String with
     * two ints), and each forwards to the parent overload with matching parameters.
     */
    public int notifyGateWayNewVersion(int i) {
        return super.notifyGateWayNewVersion(i);
    }

    public int getDeviceInformation(String str) {
        return super.getDeviceInformation();
    }

    public int notifyGateWayNewVersion(String str, int i, int i2) {
        return super.notifyGateWayNewVersion(str, i, i2);
    }

    /**
     * The four-int forms of setAlarmSoundStatus, setIRMode and setRecMode extend the shorter
     * overloads above with extra ints, and every argument keeps its position.
     */
    public int setAlarmSoundStatus(int i, int i2, int i3, int i4) {
        return super.setAlarmSoundStatus(i, i2, i3, i4);
    }

    public int setIRMode(int i, int i2, int i3, int i4) {
        return super.setIRMode(i, i2, i3, i4);
    }

    public int setRecMode(int i, int i2, int i3, int i4) {
        return super.setRecMode(i, i2, i3, i4);
    }

    public int sendCustomData(byte[] bArr, OnCustomSendCallback onCustomSendCallback) {
        return super.sendCustomData(bArr, onCustomSendCallback);
    }

    /**
     * The full three-argument spotlight call; the one- and two-argument overloads above fill in
     * the missing arguments themselves before reaching the same parent method.
     */
    public int setSpotlight(int i, int i2, int i3) {
        return super.setSpotlight(i, i2, i3);
    }

    /**
     * The String-qualified gravity and magnet sensor setters sit alongside the int-only forms
     * earlier in the class and forward both arguments unchanged.
     */
    public int setGravitySensor(String str, int i) {
        return super.setGravitySensor(str, i);
    }

    public int setMagnetSensor(String str, int i) {
        return super.setMagnetSensor(str, i);
    }

    /**
     * The deprecated connect overloads keep older loose-argument signatures callable. Each
     * forwards to the parent overload with identical parameters, including the byte b.
     */
    @Deprecated
    public int startConnectDevice(String str, int i, byte b, String str2, String str3) {
        return super.startConnectDevice(str, i, b, str2, str3);
    }

    /**
     * Same as the five-argument deprecated form, with three trailing ints added.
     */
    @Deprecated
    public int startConnectDevice(String str, int i, byte b, String str2, String str3, int i2, int i3, int i4) {
        return super.startConnectDevice(str, i, b, str2, str3, i2, i3, i4);
    }

    /**
     * A deprecated variant without the byte argument, taking one int and three Strings.
     */
    @Deprecated
    public int startConnectDevice(String str, int i, String str2, String str3) {
        return super.startConnectDevice(str, i, str2, str3);
    }

    /**
     * The fullest connect form: the two parameter objects of the two-argument overload plus a
     * ParamInitDev, forwarded together in one parent call.
     */
    public int startConnectDevice(ParamConnectDev paramConnectDev, ParamConnectP2P paramConnectP2P, ParamInitDev paramInitDev) {
        return super.startConnectDevice(paramConnectDev, paramConnectP2P, paramInitDev);
    }
}
