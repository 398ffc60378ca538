/*
 * Holds a two-argument download path format and an SD card message.
 */
package com.solvatix.freeCamera.utils.updateapp;

public class Contacts {
    public static final String DOWNLOAD_PATH = "%1$s/%2$s/download";
    public static final String DIALOG_SDCARD_NULL = "未检测到SD卡";
}
