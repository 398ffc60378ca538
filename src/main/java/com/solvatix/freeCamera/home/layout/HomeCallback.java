/*
 * Defines the actions the home screen reports to its host: stopping recording, setting parameters,
 * choosing a video or device type, and moving to device settings, the gallery, preview, the user
 * page or device binding. It also defines three int type codes: 1, 2 and 3.
 */
package com.solvatix.freeCamera.home.layout;

import com.solvatix.freeCamera.jalviViaBean.DeviceBean;

import java.util.ArrayList;

public interface HomeCallback {

    int VIDEO_TEST=1;
    int PHOTO_COUNT_DOWN=2;//拍照倒计时
    int DEVICE_NAME=3;//设置设备名字


    void getOnBase();

    /** 停止录像 */
    void videoStopRecord();

    /** 视频拍摄设置参数回调 */
    void paramCB(int type, int value,Object object,boolean selectStatus);

    /** 跳转设备设置 */
    void  jumpDeviceSetting();

    /** 跳转相册 */
    void jumpVideoGallery();

    /** 跳转到预览取景 */
    void jumpMonitor(ArrayList<DeviceBean> devices);

    /** 选择视频拍摄类型 */
    void selectVideoIndex(String s);

    /** 设备选择拍摄类型 */
    void videoTypeCB(int type);

    /** 跳转到用户 */
    void jumpUser();

    /** 跳转到绑定设备 */
    void jumpPreBindActivity();
}
