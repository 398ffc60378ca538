/*
 * Notification codes for picture events, given as distinct int values so a receiver can tell
 * resolution change, end, empty frame, new output and decoder-init failure apart.
 */
package com.jalvivia.sdk.utlis;

public class CodecConstant {
	/** 通知画面分辨率改变 */
	public static final int NOTIFY_RESOLUTION_CHANGE = 101;
	/** 通知画面结束输出 */
	public static final int NOTIFY_END_RCD = 100;
	/** 通知画面空帧读取 */
	public static final int NOTIFY_EMPTY_FRAME = 2000;
	/** 新的画面输出 */
	public static final int NOTIFY_NEW_RCD = 103;
	/** 画面解码器初始化失败 */
	public static final int NOTIFY_MEDIA_CODEC_INIT_FAIL = 104;
}
