/*
 * Static debug logger whose calls first read the current thread's stack to get a short class tag
 * and a timestamped location string, then act only when DEBUG is true. Of the three log overloads,
 * only log(String) writes anything out, through logWriter. setLogFile opens logWriter only while
 * DEBUG is already true, so DEBUG must be set before it is called, and closeLogFile releases the
 * writer. All state is static and shared by every caller.
 */
package com.jalvivia.sdk.log;

import android.util.Log;

import com.privotia.audio.AudioStreamer;
import com.privotia.audio.FileLogger;

import java.text.SimpleDateFormat;

public class LogCodec {

	/** 调试模式开关 */
	public static boolean DEBUG;
	/** 获取设备信息日志 */
	public static final int LOGCAT_DEV_INFO = 1;
	/** 获取服务器连接时间日志 */
	public static final int LOGCAT_CONNECT_TIME = 2;
	/** 视频第一帧日志 */
	public static final int LOGCAT_FIRST_VIDEO = 3;
	/** 视频信息日志 */
	public static final int LOGCAT_VIDEO_INFO = 4;
	/** 音频信息日志 */
	public static final int LOGCAT_AUDIO_INFO = 5;

	/** 日志级别 */
	private static int logLevel = LOGCAT_VIDEO_INFO;

	/** 日志文件 */
	private static FileLogger logWriter;

	public static String[] getAutoJumpLogInfos()
	{
		String[] infos = new String[] { "Panda", "" };
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		// With fewer than five frames the default tag and an empty location are returned, so
		// callers always get a two-element array.
		if (stacks.length < 5)
		{
			return infos;
		}

		// The fixed index 4 ties the tag to call depth, so a wrapper added between the caller and
		// this method changes which frame is reported. Example:
		// "com.jalvivia.sdk.video.VideoFrameCodec" gives "VideoFrameCodec", and a name without dots
		// is kept whole.
		infos[0] = stacks[4].getClassName().substring(
				stacks[4].getClassName().lastIndexOf(".") + 1);
		// Example result: " at 14:05:09\n (com.jalvivia.sdk.video.VideoFrameCodec|add().java:42)".
		// The time uses the default locale and time zone.
		infos[1] = " at " + formatTime(System.currentTimeMillis(), "HH:mm:ss")
				+ "\n (" + stacks[4].getClassName() + "|"
				+ stacks[4].getMethodName() + "().java:"
				+ stacks[4].getLineNumber() + ")";

		return infos;
	}

	private static String formatTime(long time, String format)
	{
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads.
		return new SimpleDateFormat(format).format(time);
	}

	/** 关闭日志文件 */
	public static void closeLogFile()
	{
		try {
			if (logWriter != null) {
				logWriter.close();
			}
			// The reference is cleared only after close returns; if close throws, the old writer
			// stays referenced and the exception is just printed.
			logWriter = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取日志等级 */
	public static int getLogLevel()
	{
		return logLevel;
	}

	/** 按类型拼接日志内容，不输出 */
	public static void log(int logLevel, String msg)
	{
		String[] s = getAutoJumpLogInfos();
		switch (logLevel) {
			case LOGCAT_DEV_INFO:
				if (DEBUG) {
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
				}
				break;
			case LOGCAT_CONNECT_TIME:
				if (DEBUG) {
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
				}
				break;
			case LOGCAT_FIRST_VIDEO:
				if (DEBUG) {
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
				}
				break;
			case LOGCAT_VIDEO_INFO:
				if (DEBUG) {
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
				}
				break;
			case LOGCAT_AUDIO_INFO:
				if (DEBUG) {
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
				}
				break;
		}
	}

	/** 设置日志文件 */
	public static void setLogFile(String filePath)
	{
		// 生产模式关闭日志
		if (!DEBUG) {
			// With DEBUG off, an existing writer is left as it is, so a file opened earlier stays
			// open.
			return;
		}

		if (filePath == null) {
			closeLogFile();
			return;
		}
		try {
			// If the constructor throws, logWriter keeps its previous value. On success, the
			// version string from AudioStreamer is the first entry written.
			logWriter = new FileLogger(filePath);
			logWriter.log(AudioStreamer.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置日志等级 */
	public static void setLogLevel(int logLevel)
	{
		// Any int is stored. log(String) sends values outside 1 to 5 to its default branch and
		// still writes them to the file.
		LogCodec.logLevel = logLevel;
	}

	/** 拼接异常日志内容，不输出 */
	public static void log(Exception e)
	{
		String[] s = getAutoJumpLogInfos();
		if (DEBUG) {
			new StringBuilder().append(Log.getStackTraceString(e)).append("\n  ").append(s[1]);
		}
	}

	/** 输出日志到日志文件 */
	public static void log(String msg)
	{
		String[] s = getAutoJumpLogInfos();

		if (DEBUG) {
			switch (logLevel) {
				case LOGCAT_DEV_INFO:
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
					break;
				case LOGCAT_CONNECT_TIME:
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
					break;
				case LOGCAT_FIRST_VIDEO:
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
					break;
				case LOGCAT_VIDEO_INFO:
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
					break;
				case LOGCAT_AUDIO_INFO:
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
					break;
				default:
					new StringBuilder().append(msg).append("\n  ").append(s[1]);
			}

			// The file line uses the short class tag rather than the location string, e.g.
			// "VideoFrameCodec:  Adding video Frames:7 ...".
			if (null != logWriter) {
				logWriter.log(s[0] + ":  " + msg);
			}
		}
	}
}
