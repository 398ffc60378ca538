/*
 * Shows toasts with the application context, each message prefixed by a fixed Chinese label: one
 * for camera firmware messages and one for interface errors.
 */
package com.solvatix.freeCamera.bind.usecase;

import com.solvatix.freeCamera.App;
import com.ixlelio.common.utils.ToastUtil;

import java.io.Serializable;

/**
 * Holds only static methods and has no fields.
 */
public class BindToast implements Serializable {

    public static void showDeviceToast(String msg) {
        ToastUtil.show( "相机固件：" + msg, App.mApp);
    }

    public static void showXunmeiToast(String msg) {
        ToastUtil.show("讯美" + "接口 error：" + msg, App.mApp);
    }
}
