/*
 * Turns command results from the P2P layer into calls on a StreamListener. Results of
 * app-to-device commands enter through callbackAPPToDev and are routed by numeric command id in
 * dispatchCmdResult. Device-to-app pushes enter through callbackDevToAPP and go straight to
 * onPushCmdRet with their id. The connect result (id 1) also records the device type in the static
 * StreamConfig.devType and saves a relay value per uuid through RelayStore. The custom-parameter
 * result (id 9999) is first offered to the optional OnCustomSendCallback and reaches the listener
 * only when that path does not take it.
 */
package com.xm.sdk.callback;

import android.content.Context;

import com.p2p.RelayStore;
import com.p2p.StreamConfig;
import com.xm.sdk.apis.P2PDeviceClient;
import com.xm.sdk.interfaces.av.StreamListener;
import com.xm.sdk.log.XMLog;

import org.json.JSONObject;

public class SignaCallback {
    /**
     * Optional receiver of custom-data send progress. It is null until setOnCustomSendCallback is
     * called, and only the id 9999 branch reads it; that branch falls back to the listener while
     * it is null.
     */
    private OnCustomSendCallback customSendCallback;
    /**
     * Receives dispatched results and pushes; package-private and replaceable through
     * setStreamListener. No path checks it for null, so with a null listener any case that reaches
     * it throws NullPointerException.
     */
    StreamListener streamListener;

    /**
     * The listener can be swapped later with setStreamListener; the custom send callback starts
     * unset.
     */
    public SignaCallback(StreamListener listener) {
        this.streamListener = listener;
    }

    /**
     * device->app command result, passed on to the listener
     */
    private void pushCmdResult(int cmdID, JSONObject callbackinfo) {
        // Only the id and payload are forwarded; the uuid that callbackDevToAPP receives is not
        // passed on here.
        streamListener.onPushCmdRet(cmdID, callbackinfo);
    }

    /**
     * app->device command callback application layer deal with
     */
    public void callbackAPPToDev(String uuid, int cmd, JSONObject callbackInfo) {
        // The uuid is passed along because the connect branch (id 1) logs it and uses it as the
        // key when saving the relay value; every other branch ignores it.
        dispatchCmdResult(uuid, cmd, callbackInfo);
    }

    /**
     * device->app command callback application layer deal with
     */
    public void callbackDevToAPP(String uuid, int cmd, JSONObject callbackInfo) {
        // Unlike the app-to-device path, no id is interpreted here: every push is forwarded as is,
        // and the uuid is dropped.
        pushCmdResult(cmd, callbackInfo);
    }

    /**
     * Replaces any earlier callback. Passing null sends later id 9999 results back to the
     * listener's onSendCustomParameterResult.
     */
    public void setOnCustomSendCallback(OnCustomSendCallback callback) {
        this.customSendCallback = callback;
    }

    /**
     * Affects results dispatched after the call, because each branch reads the field at the moment
     * it runs.
     */
    public void setStreamListener(StreamListener listener) {
        this.streamListener = listener;
    }

    /**
     * Maps a command id to exactly one listener method. The exceptions are id 360, which calls
     * two, and ids 1 and 9999, which do extra work first. Case order in the switch has no effect.
     * Ids with no case, for example 0 or 15, fall to default and are dropped without notice.
     */
    private void dispatchCmdResult(String uuid, int cmd, JSONObject callbackInfo) {
        // Assigned only in the id 1 branch, where it is fetched from P2PDeviceClient just before
        // each RelayStore save.
        Context context;
        switch (cmd) {
            // The connect result updates stored device state before the listener hears of it. Code
            // that reads StreamConfig.devType or the saved relay from inside onStartConnect
            // therefore sees the new values, as long as parsing succeeded.
            case 1:
                if ((callbackInfo != null)) {
                    try {
                        // The test is a substring search over the whole serialized JSON, not a key
                        // lookup, so it passes whenever the text devtype appears anywhere. If
                        // getInt then throws, the exception is caught below and the relay save is
                        // skipped.
                        if (callbackInfo.toString().contains("devtype")) {
                            int devType = callbackInfo.getInt("devtype");
                            // StreamConfig.devType is static, so the most recent connect result
                            // from any device sets it for the whole process.
                            StreamConfig.devType = devType;
                        }
                        // Default that is stored when no relay text is present. For example, a
                        // payload of {"devtype":3} saves relay 0 for this uuid, while {"relay":2}
                        // saves 2.
                        int relaytype = 0;
                        // Same substring test as for devtype; a relay value that is not an integer
                        // throws and skips the save.
                        if (callbackInfo.toString().contains("relay")) {
                            relaytype = callbackInfo.getInt("relay");
                            XMLog.log(uuid + " relay save -->" + relaytype);
                            context = P2PDeviceClient.getContext();
                            RelayStore.saveRelay(context, uuid, relaytype);
                        }
                        else {
                            // Because of this branch, every connect result with a non-null payload
                            // that parses triggers a save for this uuid, even when the device
                            // reports no relay.
                            context = P2PDeviceClient.getContext();
                            RelayStore.saveRelay(context, uuid, relaytype);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called even when callbackInfo is null, so the listener has to accept a null
                // payload for id 1.
                streamListener.onStartConnect(callbackInfo);
                break;
            case 2:
                streamListener.onStartVideoStreamProcResult(callbackInfo);
                break;
            case 3:
                streamListener.onStopVideoStreamProcResult(callbackInfo);
                break;
            case 4:
                streamListener.onOpenCameraMicProcResult(callbackInfo);
                break;
            case 5:
                streamListener.onCloseCameraMicProcResult(callbackInfo);
                break;
            case 6:
                streamListener.onOpenCameraSpeakerProcResult(callbackInfo);
                break;
            case 7:
                streamListener.onCloseCameraSpeakerProcResult(callbackInfo);
                break;
            case 8:
                streamListener.onStartAudioStreamProcResult(callbackInfo);
                break;
            case 9:
                streamListener.onStopAudioStreamProcResult(callbackInfo);
                break;
            case 10:
                streamListener.onStartTalkbackProcResult(callbackInfo);
                break;
            case 11:
                streamListener.onStopTalkbackProcResult(callbackInfo);
                break;
            case 12:
                streamListener.onxMP2P_CMD_SET_OPT_CHANNEL(callbackInfo);
                break;
            case 13:
                streamListener.onSetVideoResolutionProcResult(callbackInfo);
                break;
            case 14:
                streamListener.onGetWiFiListInfoProcResult(callbackInfo);
                break;
            case 355: //回调自定义帧率
                streamListener.onSetVideoFrameRateProcResult(callbackInfo);
                break;
            case 356: //获取自定义帧率
                streamListener.onGetVideoFrameRateProcResult(callbackInfo);
                break;
            case 360: //设置磁性传感器及防拆警
                streamListener.onSetMagnetSensorResult(callbackInfo);
                // Id 360 notifies two listener methods with the same payload, in this order; id
                // 372 below calls only the first of them.
                streamListener.onSetCameraTamperAlarmProcResult(callbackInfo);
                break;
            case 358://设置按压按钮LED
                streamListener.onSetPresButtonLedProcResult(callbackInfo);
                break;
            case 362: // 设置提示音
                streamListener.onSetBaseStationToneProcResult(callbackInfo);
                break;
            case 363: //设置自动应答
                streamListener.onSetCameraAutoAnswerProcResult(callbackInfo);
                break;
            case 366: //设置内置音
                streamListener.onSetCameraToneProcResult(callbackInfo);
                break;
            case 367: //设置音量
                streamListener.onSetCameraVolumeProcResult(callbackInfo);
                break;
            case 371: //设置陀螺仪
                streamListener.onSetGravitySensorResult(callbackInfo);
                break;
            case 372://设置磁性传感器
                streamListener.onSetMagnetSensorResult(callbackInfo);
                break;
            case 370://Ai过滤
                streamListener.onSetCameraAiFilterProcResult(callbackInfo);
                break;
            case 381:
                streamListener.onConfigTinkleModeProcResult(callbackInfo);
                break;
            case 373:
                streamListener.onSyncQuickVoiceResult(callbackInfo);
                break;
            // Ids are not in numeric order in this switch, so search by id to find a case; Java
            // rejects duplicate case labels at compile time, so each id appears once.
            case 2000:
                streamListener.onUploadDeviceLogProcResult(callbackInfo);
                break;
            case 375:
                streamListener.onSetWiFiConnectStatusProcResult(callbackInfo);
                break;
            case 376:
                streamListener.onGetCameraStatusListProcResult(callbackInfo);
                break;
            case 377:
                streamListener.onSetDeviceMicVolProcResult(callbackInfo);
                break;
            case 378:
                streamListener.onCtrlMotorPTZProcResult(callbackInfo);
                break;
            case 379:
                streamListener.onUpdateQuickReplyListProcResult(callbackInfo);
                break;
            case 380:
                streamListener.onPlayQuickReplyProcResult(callbackInfo);
                break;
            case 2002:
                streamListener.onDebugModeProcResult(callbackInfo);
                break;
            case 29:   //与mqtt进行通信
                streamListener.onMqttCtrlProResult(callbackInfo);
                break;
            case 21:
                streamListener.onSetCameraAlarmVolumeProcResult(callbackInfo);
                break;
            case 17:
                streamListener.onSetCameraSwitchProcResult(callbackInfo);
                break;
            case 16:// 设置场景模式
                streamListener.onSetDeviceSceneModeProcResult(callbackInfo);
                break;
            case 23://sd卡操作回调
                streamListener.onOptionSDCardProcResult(callbackInfo);
                break;
            case 131://设置电池充电方式
                streamListener.onSetChargeModeResult(callbackInfo);
                break;
            case 25:
                streamListener.onSetCameraWorkModeProcResult(callbackInfo);
                break;
            case 26:
                streamListener.onAddCameraProcResult(callbackInfo);
                break;
            case 129:
                streamListener.onSetVoiceCodeProcResult(callbackInfo);
                break;
            case 1000:
                streamListener.onFactoryDeviceProcResult(callbackInfo);
                break;
            case 400:
                streamListener.onLockCameraProcResult(callbackInfo);
                break;
            case 41:
                streamListener.onSyncDeviceInfoProcResult(callbackInfo);
                break;
            case 43:
                streamListener.onSetCameraScreenBrightnessProcResult(callbackInfo);
                break;
            case 382:
                streamListener.onConfigTinkleMusicProcResult(callbackInfo);
                break;
            case 383:
                streamListener.onSetTinkleVolumeProcResult(callbackInfo);
                break;
            case 384://同步风铃闹铃
                streamListener.onNotifyTinkleSyncRingProcResult(callbackInfo);
                break;
            case 385:
                streamListener.onNotifyTinkleCheckVersionProcResult(callbackInfo);
                break;
            case 386:
                streamListener.onCleanTinkleProcResult(callbackInfo);
                break;
            case 900:
                streamListener.onManualSnapshotProcResult(callbackInfo);
                break;
            case 901:
                streamListener.onManualRecordVideoProcResult(callbackInfo);
                break;
            // Ids 1002 and 1004 share one listener method, and the id itself is not passed on, so
            // the listener gets the same call for both.
            case 1002:
            case 1004:
                streamListener.onNotifyGateWayNewVersionProcResult(callbackInfo);
                break;
            case 1005://网关注册
                streamListener.onGatewayRegisterProcResult(callbackInfo);
                break;
            case 1001:
                streamListener.onClearCameraMatchInfoProcResult(callbackInfo);
                break;
            case 1003:
                streamListener.onResetCameraParamWithChannelProcResult(callbackInfo);
                break;
            case 325://设置设备音量大小
                streamListener.onSetDeviceAudioVolProcResult(callbackInfo);
                break;
            case 326:
                streamListener.onGetDeviceAudioVolProcResult(callbackInfo);
                break;
            case 322:
                streamListener.onGetCameraClarityProcResult(callbackInfo);
                break;
            case 321:
                streamListener.onSetVideoQualityProcResult(callbackInfo);
                break;
            case 324:
                streamListener.onxMP2P_CMD_GET_VIDEOAREAPTZ(callbackInfo);
                break;
            case 323:
                streamListener.onxMP2P_CMD_SET_VIDEOAREAPTZ(callbackInfo);
                break;
            case 320:
                streamListener.onGetCameraVideoMode(callbackInfo);
                break;
            case 319:
                streamListener.onSetCameraVideoMode(callbackInfo);
                break;
            case 318:
                streamListener.onxMP2P_CMD_GET_PLANRECORDINFO(callbackInfo);
                break;
            case 317:
                streamListener.onxMP2P_CMD_SET_PLANRECORDINFO(callbackInfo);
                break;
            case 315://获取设备时间
                streamListener.onGetDeviceTimeProcResult(callbackInfo);
                break;
            case 314://重启设备
                streamListener.onRebootDeviceProcResult(callbackInfo);
                break;
            case 313://同步设备时间
                streamListener.onSyncDevicetimeProcResult(callbackInfo);
                break;
            case 312://配置wifi
                streamListener.onConfigWIFIProcResult(callbackInfo);
                break;
            case 311://设置布防信息
                streamListener.onSetArmingInfoProcResult(callbackInfo);
                break;
            case 310://设置PIR灵敏度
                streamListener.onSetPIRSensitivityProcResult(callbackInfo);
                break;
            case 309://设置PIR开关
                streamListener.onSetPIRSwitchProcResult(callbackInfo);
                break;
            case 308://设置IR模式
                streamListener.onSetIRModeProcResult(callbackInfo);
                break;
            case 307://设置镜像模式
                streamListener.onSetMirrorModeProcResult(callbackInfo);
                break;
            case 306://设置码流值
                streamListener.onSetBitRateProcResult(callbackInfo);
                break;
            case 305://设置视频分辨率
                streamListener.onSetResolutionProcResult(callbackInfo);
                break;
            case 304://设置移动侦测参数
                streamListener.onSetMotionDetectParamProcResult(callbackInfo);
                break;
            case 303://按时间设置录像长度
                streamListener.onSetRecFileLengthByTimeProcResult(callbackInfo);
                break;
            case 302://格式化sdcard
                streamListener.onFormatSDCardProcResult(callbackInfo);
                break;
            case 301://修改设备密码
                streamListener.onChangeDevicePasswordProcResult(callbackInfo);
                break;
            case 300://设置提示音语言
                streamListener.onSetToneLanguageProcResult(callbackInfo);
                break;
            case 200://回放视频文件
                streamListener.onPlayDeviceRecordVideoProcResult(callbackInfo);
                break;
            case 201://录像回放控制
                streamListener.onPlayRecViewCtrlProcResult(callbackInfo);
                break;
            case 202://录像回放跳滚条定位
                streamListener.onPlayRecOffsetCtrlProcResult(callbackInfo);
                break;
            case 127:
                streamListener.onSetWideDynaRangeResult(callbackInfo);
                break;
            case 128:
                streamListener.onSetPowerFreqResult(callbackInfo);
                break;
            case 126:
                streamListener.onSetRadarSensitivityProResult(callbackInfo);
                break;
            case 100:
                streamListener.onGetDeviceInformationProcResult(callbackInfo);
                break;
            case 101:
                streamListener.onGetCameraBatteryProcResult(callbackInfo);
                break;
            case 103://获取设备信息
                streamListener.onGetCameraInfoProcResult(callbackInfo);
                break;
            case 104://获取录像文件设置的时间
                streamListener.onGetRecordFileCfgLenProcResult(callbackInfo);
                break;
            case 105://获取移动侦测参数
                streamListener.onGetMotionDetectParamProcResult(callbackInfo);
                break;
            case 106://获取移动侦测状态
                streamListener.onGetMotionDetectStatusProcResult(callbackInfo);
                break;
            case 107://获取布防信息
                streamListener.onGetArmingInfoProcResult(callbackInfo);
                break;
            case 108://获取布防状态
                streamListener.onGetArmStatusProcResult(callbackInfo);
                break;
            case 109://获取镜像模式
                streamListener.onGetMirrorModeProcResult(callbackInfo);
                break;
            case 110://获取IR模式
                streamListener.onGetIRModeProcResult(callbackInfo);
                break;
            case 111://获取PIR开关
                streamListener.onGetPIRSwitchProcResult(callbackInfo);
                break;
            case 112://获取PIR灵敏度
                streamListener.onGetPIRSensitivityProcResult(callbackInfo);
                break;
            case 113:
                streamListener.onGetCameraLockStatusProcResult(callbackInfo);
                break;
            case 102://获取设备sd卡的信息
                streamListener.onGetSDCardInformationProcResult(callbackInfo);
                break;
            case 122://获取设备录像设置的信息
                streamListener.onGetAllTimeRecordParamProcResult(callbackInfo);
                break;
            case 121://获取设备连接数量的信息
                streamListener.onGetDeviceConnectedSessionNumProcResult(callbackInfo);
                break;
            // Custom-parameter send result. customSendCallback takes it only when the payload has
            // a CommId key and a callback is set. Otherwise, or when parsing throws, it falls
            // through to onSendCustomParameterResult.
            case 9999://自定义参数发送结果
                // has is a real key lookup, unlike the substring tests used for id 1.
                if (callbackInfo.has("CommId")) {
                    try {
                        if (customSendCallback != null) {
                            // CommId selects how the result is reported: 0 as error, 1 as loss, 2
                            // as sending, 3 as over.
                            int type = callbackInfo.getInt("CommId");
                            // Packet counts are read only for CommId 1 and 2; for 0 and 3 both
                            // stay 0 and the payload need not carry them. Example:
                            // {"CommId":2,"TotalPacket":10,"CurPacket":4} gives totalDataPacketNum
                            // 10 and alreadySendDataPacketNum 4.
                            int totalDataPacketNum =
                                    type == 1 || type == 2 ? callbackInfo.getInt("TotalPacket") : 0;
                            int alreadySendDataPacketNum =
                                    type == 1 || type == 2 ? callbackInfo.getInt("CurPacket") : 0;
                            // Logs the raw payload for every CommId, including the ones that the
                            // default branch drops.
                            XMLog.log(callbackInfo.toString());
                            String str = "";
                            switch (type) {
                                case 0:
                                    // CommId 0 reports on_error with both counts 0, because they
                                    // are read only for types 1 and 2.
                                    customSendCallback.onSendResult(OnCustomSendCallback.on_error,
                                            totalDataPacketNum, alreadySendDataPacketNum);
                                    str = "错误";
                                    break;
                                case 1:
                                    customSendCallback.onSendResult(OnCustomSendCallback.on_loss,
                                            totalDataPacketNum, alreadySendDataPacketNum);
                                    str = "有丢包";
                                    break;
                                case 2:
                                    // With the example above, CommId 2 ends as
                                    // onSendResult(on_sending, 10, 4).
                                    customSendCallback.onSendResult(OnCustomSendCallback.on_sending,
                                            totalDataPacketNum, alreadySendDataPacketNum);
                                    str = "正常接收数据";
                                    break;
                                case 3:
                                    // CommId 3 reports on_over, also with both counts 0.
                                    customSendCallback.onSendResult(OnCustomSendCallback.on_over,
                                            totalDataPacketNum, alreadySendDataPacketNum);
                                    str = "接收所有数据完成";
                                    break;
                                // Any other CommId, such as 4, is dropped: the method returns
                                // after the raw log without notifying the callback or the
                                // listener.
                                default:
                                    return;
                            }
                            XMLog.log(str);
                            // Returning here keeps a handled result from also reaching
                            // onSendCustomParameterResult below.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Reached when CommId is absent, when no custom send callback is set, or when
                // parsing threw.
                streamListener.onSendCustomParameterResult(callbackInfo);
                break;
            // In the block from 328 to 343, going by the listener method names, each odd id is a
            // set result and the next lower even id is the matching get.
            case 341:
                streamListener.onSetVideoSCATTRProcResult(callbackInfo);
                break;
            case 340:
                streamListener.onGetVideoSCATTRProcResult(callbackInfo);
                break;
            case 333:
                streamListener.onSetAudioRecCalFlagProcResult(callbackInfo);
                break;
            case 332:
                streamListener.onGetAudioRecCalFlagProcResult(callbackInfo);
                break;
            case 335:
                streamListener.onSetSDCardRecycleFlagProcResult(callbackInfo);
                break;
            case 334:
                streamListener.onGetSDCardRecycleFlagProcResult(callbackInfo);
                break;
            case 337:
                streamListener.onSetMotionDetectionLevelProcResult(callbackInfo);
                break;
            case 336:
                streamListener.onGetMotionDetectionLevelProcResult(callbackInfo);
                break;
            case 339:
                streamListener.onSetRecFileTimeProcResult(callbackInfo);
                break;
            case 338:
                streamListener.onGetRecFileTimeProcResult(callbackInfo);
                break;
            case 343:
                streamListener.onSetRecModeProcResult(callbackInfo);
                break;
            case 342:
                streamListener.onGetRecModeProcResult(callbackInfo);
                break;
            case 331:
                streamListener.onSetAlarmTimeProcResult(callbackInfo);
                break;
            case 330:
                streamListener.onGetAlarmTimeProcResult(callbackInfo);
                break;
            case 329:
                streamListener.onSetLightSwitchProcResult(callbackInfo);
                break;
            case 328:
                streamListener.onGetLightSwitchProcResult(callbackInfo);
                break;
            case 115:
                streamListener.onGetUpdateStatusProcResult(callbackInfo);
                break;
            case 130:
                streamListener.onGetDSPStatusProResult(callbackInfo);
                break;
            case 116:
                streamListener.onSearchRecordDateListProcResult(callbackInfo);
                break;
            case 117:
                streamListener.onSearchRecordFileListProcResult(callbackInfo);
                break;
            case 118:
                streamListener.onStartFetchRecThumbProcResult(callbackInfo);
                break;
            case 119:
                streamListener.onStopFetchRecThumbProcResult(callbackInfo);
                break;
            case 120:
                streamListener.onDeleteRecFileOfStorageProcResult(callbackInfo);
                break;
            case 123:
                streamListener.onGetCameraSignalProcResult(callbackInfo);
                break;
            case 347://设置是否显示osd信息
                streamListener.onSetOSDDisplayProcResult(callbackInfo);
                break;
            case 346://获取osd 显示模式
                streamListener.onGetOSDDisplayProcResult(callbackInfo);
                break;
            // Ids 27 and 28 share one listener method.
            case 27://设置聚光灯
            case 28:
                streamListener.onSetSpotlightProcResult(callbackInfo);
                break;
            case 345://设置计划报警开关
                streamListener.onSetPlanAlarmSwitchProcResult(callbackInfo);
                break;
            case 344://获取计划报警开关
                streamListener.onGetPlanAlarmSwitchProcResult(callbackInfo);
                break;
            case 349://设置走廊灯模式
                streamListener.onSetCorridorLightsModeProcResult(callbackInfo);
                break;
            case 348://获取走廊灯模式
                streamListener.onGetCorridorLightsModeProcResult(callbackInfo);
                break;
            case 350://设置走廊灯开关
                streamListener.onSetCorridorLightsSwitchProcResult(callbackInfo);
                break;
            case 351://获取走廊灯开关
                streamListener.onGetCorridorLightsSwitchProcResult(callbackInfo);
                break;
            case 353://设置软报警
                streamListener.onSetAlarmSoundStatusProcResult(callbackInfo);
                break;
            case 352://获取软报警开启或关闭状态
                streamListener.onGetAlarmSoundStatusProcResult(callbackInfo);
                break;
            case 364://获取自动应答
                streamListener.onGetCameraAutoAnswerProcResult(callbackInfo);
                break;
            case 365://获取内置音数量和开关配置
                streamListener.onGetCameraToneProcResult(callbackInfo);
                break;
            case 368://获取摄像头设置的音量
                streamListener.onGetCameraVolumeProcResult(callbackInfo);
                break;
            case 124://获取摄像头USB状态
                streamListener.onGetCameraUSBStatusProcResult(callbackInfo);
                break;
            case 361:   //获取基站提示音
                streamListener.onGetBaseStationToneProcResult(callbackInfo);
                break;
            case 359:  //获取防拆警
                streamListener.onGetCameraTamperAlarmProcResult(callbackInfo);
                break;
            case 357: //获取按压按钮led
                streamListener.onGetPresButtonLedProcResult(callbackInfo);
                break;
            case 369://(获取ai过滤)
                streamListener.onGetCameraAiFilterWithChannelProcResult(callbackInfo);
                break;
            // An id with no case ends here and its result is lost, so a new id needs its own case.
            default:
                break;
        }
    }
}
