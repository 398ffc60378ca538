package com.xm.sdk.interfaces.av;

import com.p2p.P2PCallback;

import org.json.JSONObject;

/**
 * 连接设备后响应实现收到数据监听<br>
 * {@link P2PConnect}
 */
public abstract class StreamListener extends P2PCallback  {
    /**
     * 获取WIFI列表信息回调
     */
    public void onGetWiFiListInfoProcResult(JSONObject result){}

    /**
     * 修改设备密码返回
     */
    public void onChangeDevicePasswordProcResult(JSONObject result){}

    /**
     * 格式化SD卡返回
     */
    public void onFormatSDCardProcResult(JSONObject result){}

    /**
     * 恢复出厂设置返回
     */
    public void onFactoryDeviceProcResult(JSONObject result){}

    /**
     * 重启设备返回
     */
    public void onRebootDeviceProcResult(JSONObject result){}

    /**
     * 获取视频镜像模式返回
     */
    public void onGetMirrorModeProcResult(JSONObject result){}

    /**
     * 设置视频镜像模式返回
     */
    public void onSetMirrorModeProcResult(JSONObject result){}

    /**
     * 获取OSD显示返回
     */
    public void onGetOSDDisplayProcResult(JSONObject result){}

    /**
     * 设置OSD显示返回
     */
    public void onSetOSDDisplayProcResult(JSONObject result){}

    /**
     * 设置红外模式返回
     */
    public void onSetIRModeProcResult(JSONObject result){}

    /**
     * 更新快捷回复列表返回
     */
    public void onUpdateQuickReplyListProcResult(JSONObject result){}

    /**
     * 获取红外模式返回
     */
    public void onGetIRModeProcResult(JSONObject result){}

    /**
     * 获取SD卡信息返回
     */
    public void onGetSDCardInformationProcResult(JSONObject result){}

    /**
     * 设置Wi-Fi连接状态返回
     */
    public void onSetWiFiConnectStatusProcResult(JSONObject result){}

    /**
     * 收到获取摄像头WI-FI信号强度返回
     */
    public void onGetCameraSignalProcResult(JSONObject result){}

    /**
     * 请求设备Wi-Fi连接返回
     */
    public void onConfigWIFIProcResult(JSONObject result){}

    /**
     * 请求IPC作为网关添加配对摄像头返回
     */
    public void onAddCameraProcResult(JSONObject result){}

    /**
     * 请求手动录像返回
     */
    public void onManualRecordVideoProcResult(JSONObject result){}

    /**
     * 设置摄像头防拆报警返回
     */
    public void onSetCameraTamperAlarmProcResult(JSONObject result){}

    /**
     * 操作SD卡返回
     */
    public void onOptionSDCardProcResult(JSONObject result){}

    /**
     * 获取摄像头防拆报警返回
     */
    public void onGetCameraTamperAlarmProcResult(JSONObject result){}

    /**
     * 清除摄像头配对信息返回
     */
    public void onClearCameraMatchInfoProcResult(JSONObject result){}

    /**
     * 清除Tinkle返回
     */
    public void onCleanTinkleProcResult(JSONObject result){}

    /**
     * 配置Tinkle模式返回
     */
    public void onConfigTinkleModeProcResult(JSONObject result){}

    /**
     * 配置Tinkle音乐返回
     */
    public void onConfigTinkleMusicProcResult(JSONObject result){}

    /**
     * 网关注册返回
     */
    public void onGatewayRegisterProcResult(JSONObject result){}

    /**
     * 获取摄像头状态列表返回
     */
    public void onGetCameraStatusListProcResult(JSONObject result){}

    /**
     * 录像播放偏移控制返回
     */
    public void onPlayRecOffsetCtrlProcResult(JSONObject result){}

    /**
     * 锁定摄像头返回
     */
    public void onLockCameraProcResult(JSONObject result){}

    /**
     * 设置聚光灯返回
     */
    public void onSetSpotlightProcResult(JSONObject result){}

    /**
     * 控制PTZ电机返回
     */
    public void onCtrlMotorPTZProcResult(JSONObject result){}

    /**
     * 获取摄像头清晰度返回
     */
    public void onGetCameraClarityProcResult(JSONObject result){}

    /**
     * 设置摄像头工作模式返回
     */
    public void onSetCameraWorkModeProcResult(JSONObject result){}

    /**
     * 获取摄像头音量返回
     */
    public void onGetCameraVolumeProcResult(JSONObject result){}

    /**
     * 设置摄像头音量返回
     */
    public void onSetCameraVolumeProcResult(JSONObject result){}

    /**
     * 设置设备音量返回
     */
    public void onSetDeviceAudioVolProcResult(JSONObject result){}

    /**
     * 获取设备音量返回
     */
    public void onGetDeviceAudioVolProcResult(JSONObject result){}

    /**
     * 设置摄像头报警音量返回
     */
    public void onSetCameraAlarmVolumeProcResult(JSONObject result){}

    /**
     * 设置摄像头自动应答返回
     */
    public void onSetCameraAutoAnswerProcResult(JSONObject result){}

    /**
     * 设置设备麦克风音量返回
     */
    public void onSetDeviceMicVolProcResult(JSONObject result){}

    /**
     * 设置语言返回
     */
    public void onSetToneLanguageProcResult(JSONObject result){}

    /**
     * 手动抓拍返回
     */
    public void onManualSnapshotProcResult(JSONObject result){}

    /**
     * 设置摄像头屏幕亮度返回
     */
    public void onSetCameraScreenBrightnessProcResult(JSONObject result){}

    /**
     * 设置视频质量返回
     */
    public void onSetVideoQualityProcResult(JSONObject result){}

    /**
     * 设置分辨率返回
     */
    public void onSetResolutionProcResult(JSONObject result){}

    /**
     * 设置码率返回
     */
    public void onSetBitRateProcResult(JSONObject result){}

    /**
     * 设置视频帧率返回
     */
    public void onSetVideoFrameRateProcResult(JSONObject result){}

    /**
     * 设置视频SCATTR参数返回
     */
    public void onSetVideoSCATTRProcResult(JSONObject result){}

    /**
     * 获取视频SCATTR参数返回
     */
    public void onGetVideoSCATTRProcResult(JSONObject result){}

    /**
     * 获取移动侦测状态返回
     */
    public void onGetMotionDetectStatusProcResult(JSONObject result){}

    /**
     * 设置移动侦测等级返回
     */
    public void onSetMotionDetectionLevelProcResult(JSONObject result){}

    /**
     * 获取移动侦测等级返回
     */
    public void onGetMotionDetectionLevelProcResult(JSONObject result){}

    /**
     * 设置移动侦测参数返回
     */
    public void onSetMotionDetectParamProcResult(JSONObject result){}

    /**
     * 获取移动侦测参数返回
     */
    public void onGetMotionDetectParamProcResult(JSONObject result){}

    /**
     * 打开摄像头麦克风返回
     */
    public void onOpenCameraMicProcResult(JSONObject result){}

    /**
     * 关闭摄像头麦克风返回
     */
    public void onCloseCameraMicProcResult(JSONObject result){}

    /**
     * 打开扬声器返回
     */
    public void onOpenCameraSpeakerProcResult(JSONObject result){}

    /**
     * 关闭扬声器返回
     */
    public void onCloseCameraSpeakerProcResult(JSONObject result){}

    /**
     * 获取视频帧率返回
     */
    public void onGetVideoFrameRateProcResult(JSONObject result){}

    /**
     * 获取摄像头提示音返回
     */
    public void onGetCameraToneProcResult(JSONObject result){}

    /**
     * 获取摄像头电量返回
     */
    public void onGetCameraBatteryProcResult(JSONObject result){}

    /**
     * 获取报警时间返回
     */
    public void onGetAlarmTimeProcResult(JSONObject result){}

    /**
     * 设置报警时间返回
     */
    public void onSetAlarmTimeProcResult(JSONObject result){}

    /**
     * 获取报警声音状态返回
     */
    public void onGetAlarmSoundStatusProcResult(JSONObject result){}

    /**
     * 设置报警声音状态返回
     */
    public void onSetAlarmSoundStatusProcResult(JSONObject result){}

    /**
     * 获取布防信息返回
     */
    public void onGetArmingInfoProcResult(JSONObject result){}

    /**
     * 设置布防信息返回
     */
    public void onSetArmingInfoProcResult(JSONObject result){}

    /**
     * 获取布防状态返回
     */
    public void onGetArmStatusProcResult(JSONObject result){}

    /**
     * 搜索录像文件列表返回
     */
    public void onSearchRecordFileListProcResult(JSONObject result){}

    /**
     * 搜索录像日期列表返回
     */
    public void onSearchRecordDateListProcResult(JSONObject result){}

    /**
     * 删除存储录像文件返回
     */
    public void onDeleteRecFileOfStorageProcResult(JSONObject result){}

    /**
     * 开始获取录像缩略图返回
     */
    public void onStartFetchRecThumbProcResult(JSONObject result){}

    /**
     * 停止获取录像缩略图返回
     */
    public void onStopFetchRecThumbProcResult(JSONObject result){}

    /**
     * 播放录像文件返回
     */
    public void onPlayDeviceRecordVideoProcResult(JSONObject result){}

    /**
     * 上传设备日志返回
     */
    public void onUploadDeviceLogProcResult(JSONObject result){}

    /**
     * 调试模式返回
     */
    public void onDebugModeProcResult(JSONObject result){}

    /**
     * 设置布撤防策略开关返回
     */
    public void onSetPlanAlarmSwitchProcResult(JSONObject result){}

    /**
     * 获取布撤防策略开关返回
     */
    public void onGetPlanAlarmSwitchProcResult(JSONObject result){}

    /**
     *  发送自定义参数返回
     */
    public void onSendCustomParameterResult(JSONObject result){}

    /**
     *  设置重力传感器返回
     */
    public void onSetGravitySensorResult(JSONObject result){}


    /**
     *  设置雷达灵敏度返回
     */
    public void onSetRadarSensitivityProResult(JSONObject result){}

    /**
     * 设置磁传感器返回
     */
    public void onSetMagnetSensorResult(JSONObject result){}

    /**
     *  设置设备场景模式返回
     */
    public void onSetDeviceSceneModeProcResult(JSONObject result){}

    /**
     *  设置宽动态返回
     */
    public void onSetWideDynaRangeResult(JSONObject result){}


    /**
     *  获取全时录像参数返回
     */
    public void onGetAllTimeRecordParamProcResult(JSONObject result){}

    /**
     *  设置摄像头背景模式返回
     */
    public void onSetCameraBackgroundModeProcResult(JSONObject result){}

    /**
     *  设置音频录制校准标志返回
     */
    public void onSetAudioRecCalFlagProcResult(JSONObject result){}

    /**
     *  获取音频录制校准标志返回
     */
    public void onGetAudioRecCalFlagProcResult(JSONObject result){}

    /**
     *  获取录像文件配置长度返回
     */
    public void onGetRecordFileCfgLenProcResult(JSONObject result){}

    /**
     *  设置摄像头开关返回
     */
    public void onSetCameraSwitchProcResult(JSONObject result){}

    /**
     *  获取录像文件时长返回
     */
    public void onGetRecFileTimeProcResult(JSONObject result){}

    /**
     * 接收server传过来的mqtt控制命令
     */
    public void onMqttCtrlProResult(JSONObject result){}

    /**
     * 获取DSP状态信息
     */
    public void onGetDSPStatusProResult(JSONObject result){}

    /**
     * 设置灯开关返回
     */
    public void onSetLightSwitchProcResult(JSONObject result){}

    /**
     * 获取灯开关返回
     */
    public void onGetLightSwitchProcResult(JSONObject result){}

    /**
     * 录像播放控制返回
     */
    public void onPlayRecViewCtrlProcResult(JSONObject result){}

    /**
     * 获取设备信息返回
     */
    public void onGetDeviceInformationProcResult(JSONObject result){}

    /**
     * 获取设备已连接会话数返回
     */
    public void onGetDeviceConnectedSessionNumProcResult(JSONObject result){}

    /**
     * 同步设备时间返回
     */
    public void onSyncDevicetimeProcResult(JSONObject result){}

    /**
     * 同步设备信息返回
     */
    public void onSyncDeviceInfoProcResult(JSONObject result){}

    /**
     * 设置按键指示灯返回
     */
    public void onSetPresButtonLedProcResult(JSONObject result){}

    /**
     * 获取设备时间返回
     */
    public void onGetDeviceTimeProcResult(JSONObject result){}

    /**
     * 获取SD卡循环录像标志返回
     */
    public void onGetSDCardRecycleFlagProcResult(JSONObject result){}

    /**
     * 设置SD卡循环录像标志返回
     */
    public void onSetSDCardRecycleFlagProcResult(JSONObject result){}

    /**
     * 获取设备更新状态返回
     */
    public void onGetUpdateStatusProcResult(JSONObject result){}

    /**
     * 通知Tinkle检查版本返回
     */
    public void onNotifyTinkleCheckVersionProcResult(JSONObject result){}

    /**
     * 获取摄像头信息返回
     */
    public void onGetCameraInfoProcResult(JSONObject result){}

    /**
     * 获取摄像头自动应答返回
     */
    public void onGetCameraAutoAnswerProcResult(JSONObject result){}

    /**
     * 设置摄像头视频模式返回
     */
    public void onSetCameraVideoMode(JSONObject result){}

    /**
     * 设置摄像头提示音返回
     */
    public void onSetCameraToneProcResult(JSONObject result){}

    /**
     * 获取摄像头视频模式返回
     */
    public void onGetCameraVideoMode(JSONObject result){}

    /**
     * 设置Tinkle音量返回
     */
    public void onSetTinkleVolumeProcResult(JSONObject result){}

    /**
     * 设置基站提示音返回
     */
    public void onSetBaseStationToneProcResult(JSONObject result){}

    /**
     * 通知Tinkle同步铃声返回
     */
    public void onNotifyTinkleSyncRingProcResult(JSONObject result){}

    /**
     * 获取摄像头锁定状态返回
     */
    public void onGetCameraLockStatusProcResult(JSONObject result){}

    /**
     * 设置充电模式返回
     */
    public void onSetChargeModeResult(JSONObject result){}

    /**
     * 获取基站提示音返回
     */
    public void onGetBaseStationToneProcResult(JSONObject result){}

    /**
     * 设置PIR灵敏度返回
     */
    public void onSetPIRSensitivityProcResult(JSONObject result){}

    /**
     * 设置电源频率返回
     */
    public void onSetPowerFreqResult(JSONObject result){}

    /**
     * 获取PIR灵敏度返回
     */
    public void onGetPIRSensitivityProcResult(JSONObject result){}

    /**
     * 设置PIR开关返回
     */
    public void onSetPIRSwitchProcResult(JSONObject result){}

    /**
     * 获取PIR开关返回
     */
    public void onGetPIRSwitchProcResult(JSONObject result){}

    /**
     * 设置走廊灯模式返回
     */
    public void onSetCorridorLightsModeProcResult(JSONObject result){}

    /**
     * 获取走廊灯模式返回
     */
    public void onGetCorridorLightsModeProcResult(JSONObject result){}


    /**
     * 设置走廊灯开关返回
     */
    public void onSetCorridorLightsSwitchProcResult(JSONObject result){}

    /**
     * 获取走廊灯开关返回
     */
    public void onGetCorridorLightsSwitchProcResult(JSONObject result){}

    /**
     * 按通道重置摄像头参数返回
     */
    public void onResetCameraParamWithChannelProcResult(JSONObject result){}

    /**
     * 设置录像模式返回
     */
    public void onSetRecModeProcResult(JSONObject result){}

    /**
     * 获取录像模式返回
     */
    public void onGetRecModeProcResult(JSONObject result){}

    /**
     * 设置录像长度返回
     */
    public void onSetRecFileLengthByTimeProcResult(JSONObject result){}

    /**
     * 设置录像文件时长返回
     */
    public void onSetRecFileTimeProcResult(JSONObject result){}

    /**
     * 获取按键指示灯返回
     */
    public void onGetPresButtonLedProcResult(JSONObject result){}

    /**
     * 设置语音编码返回
     */
    public void onSetVoiceCodeProcResult(JSONObject result){}

    /**
     * 播放快捷回复返回
     */
    public void onPlayQuickReplyProcResult(JSONObject result){}

    /**
     * 通知网关新版本返回
     */
    public void onNotifyGateWayNewVersionProcResult(JSONObject result){}

    /**
     * 获取摄像头USB状态返回
     */
    public void onGetCameraUSBStatusProcResult(JSONObject result){}

    /**
     * 同步快捷语音返回
     */
    public void onSyncQuickVoiceResult(JSONObject result){}

    /**
     * 获取计划录像信息返回
     */
    public void onxMP2P_CMD_GET_PLANRECORDINFO(JSONObject result){}

    /**
     * 设置计划录像信息返回
     */
    public void onxMP2P_CMD_SET_PLANRECORDINFO(JSONObject result){}

    /**
     * 获取视频区域PTZ返回
     */
    public void onxMP2P_CMD_GET_VIDEOAREAPTZ(JSONObject result){}

    /**
     * 设置视频区域PTZ返回
     */
    public void onxMP2P_CMD_SET_VIDEOAREAPTZ(JSONObject result){}
}
