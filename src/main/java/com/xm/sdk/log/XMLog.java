package com.xm.sdk.log;

import android.os.Environment;
import android.util.Log;

import com.xm.sdk.interfaces.LogOutSteamListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class XMLog {

	public static boolean DEBUG;

	/**
	 * Device information
	 */
	public static final int LOGCAT_DEV_INFO = 1;

	/**
	 * Connection time
	 */
    public static final int LOGCAT_CONNECT_TIME = 2;

    /**
	 *Output time of the first frame of video
	 */
    public static final int LOGCAT_FIRST_VIDEO = 3;

	/**
	 * Video information
	 */
	public static final int LOGCAT_VIDEO_INFO = 4;

	/**
	 * Audio information
	 */
	public static final int LOGCAT_AUDIO_INFO = 5;

	/**
	 * Log level
	 */
	private static int logLevel = Log.INFO;

	/**
	 * Connection time
	 */
    public static long loginStartTime = 0L;
    public static String loginType = "";


    public static ArrayList<String> logDescription = new ArrayList<>();
    public static ArrayList<String> logGrade = new ArrayList<>();
    public static ArrayList<String> logHead = new ArrayList<>();


	private static boolean logFileEnabled = false;

	private static String logDirPath;

	private static FileOutputStream logFileStream;

	static long logFileStartTime = 0;

	private static boolean reportingWriteError = false;

	private static String baseDirName = "/jalvivia";
	private static String logcatDirName = "/logcat";

    static LogOutSteamListener outStreamListener;
	private static String formatTime(long time , String format){
		SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(time);
	}
	public  static synchronized void cleanList(){
		logGrade.clear();
		logHead.clear();
		logDescription.clear();
	}

    public static void setLogcatFile(){
    }

	public static void closeLogFile(){
		logFileEnabled = false;
		if(logFileStream != null){
			try {
				logFileStream.flush();
				logFileStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the log directory under external storage root plus "/jalvivia/logcat" and creates it
	 * if absent; returns an empty string when external storage is not mounted, so callers must
	 * handle "".
	 */
	public static String getLogcatPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String dir = Environment.getExternalStorageDirectory().toString()
					+ baseDirName + logcatDirName;
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			return dir;
		}
		return "";
	}
	/**
	 * Deletes children depth-first and stops at the first failure, so a partial failure can leave
	 * some files removed and the directory itself in place. A null from dir.list() on a directory
	 * it cannot read would throw here.
	 */
	public static boolean deleteLogcatDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteLogcatDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	/**
	 *Set log output stream listener
	 *
	 * @param listener Callback that receives the tag and the contents of each log
	 */
	public static void setLogOutSteamListener(LogOutSteamListener listener)
	{
		outStreamListener = listener;
	}

	public static void setLogFile(boolean enable, String dir)
	{
        logFileEnabled = enable;
		logDirPath = dir;
	}

	/**
	 * Get the calling class, function, file line number and time
	 *
	 * @return 2 strings，The first is the simple name of the calling class ，The second part is the time and the call location
	 */
	public static String[] getAutoJumpLogInfos() {
		// Defaults used when the stack is too short: tag "Panda" and an empty location string.
		String[] infos = new String[] { "Panda", "" };
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		if (elements.length < 5) {
			return infos;
		} else {
			// Index 4 skips getStackTrace, this method, the XMLog.log overload and reaches its
			// caller; calling this from any other depth shifts which frame is reported.
			infos[0] = elements[4].getClassName().substring(
					elements[4].getClassName().lastIndexOf(".") + 1);
			infos[1] = " at "
                    +XMLog.formatTime( System.currentTimeMillis(), "HH:mm:ss")
                    + "\n (" + elements[4].getClassName() + "|" + elements[4].getMethodName() + "().java:" + elements[4].getLineNumber() + ")";

			return infos;
		}
	}

	/**
	 * Set log level
	 *
	 * @param logLevel Log level，please use the built-in android.util
	 *                 .Log in the system。VERBOSE、DEBUG、INFO、WARN、ERROR
	 *                 <p/>
	 *                 default is  INFO
	 */
	public static void setLogLevel(int logLevel)
	{
		XMLog.logLevel = logLevel;
	}

	public static int getLogLevel()
	{
		return logLevel;
	}

	/**
	 * Opens a fresh file named from the current local time, e.g. a start at 14:05:09 produces a
	 * name ending in "14小时05分09秒.txt". Two files started in the same second share a name and the
	 * later one overwrites the earlier.
	 */
	public static void initWriteFile() throws FileNotFoundException {
		logFileStartTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH小时mm分ss秒");
		String date = formatter.format(logFileStartTime);
		String pathFile = logDirPath+File.separator+date+".txt";
		File file = new File(pathFile);
		logFileStream = new FileOutputStream(file);
	}

	/**
	 * Appends to three parallel lists that must stay the same length; each index holds grade, head
	 * and description of one entry. Capped at 1000 entries by dropping the oldest.
	 */
	public static synchronized void wirteDebug(String s1,String s2,String data){
		logGrade.add(s1);
		logHead.add(s2);
		logDescription.add(data);
		if(logGrade.size() > 1000){
			logGrade.remove(0);
			logHead.remove(0);
			logDescription.remove(0);
		}
		try {
			// a new log file is started every minute
			if (logFileStream == null || (System.currentTimeMillis() - logFileStartTime > 60 * 1000)) {
				if (logFileStream != null) {
					logFileStream.close();
				}
				initWriteFile();
			}
			String s = s1+"|"+s2;
			logFileStream.write(s.getBytes());
			String box =  System.getProperty("line.separator");
			logFileStream.write(box.getBytes());
			logFileStream.write(data.getBytes());
			logFileStream.write(box.getBytes());
			logFileStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Reports the failure through log(Exception), which only writes when DEBUG and file
			// logging are on; that re-enters this method once on the same thread, which the
			// synchronized lock allows.
			if (!reportingWriteError) {
				reportingWriteError = true;
				try {
					XMLog.log(e);
				} finally {
					reportingWriteError = false;
				}
			}
			// Dropping the stream forces initWriteFile on the next write.
			logFileStream = null;
		}
	}

	public static void log(java.lang.Exception e)
	{
		// Exceptions are written to file only when DEBUG is set, unlike the string overloads which
		// ignore DEBUG.
		if (!DEBUG)
		{
			return;
		}

		String[] infos = getAutoJumpLogInfos();

		if(logFileEnabled)
		{
			wirteDebug("Error",infos[0], Log.getStackTraceString(e) + "\n  " + infos[1]);
		}
	}
	/**
	 * The listener receives every message whatever DEBUG_PART is; only known part codes are
	 * written to file, each under its own grade label.
	 */
	public static void log(int DEBUG_PART, String msg) {
		String[] infos = getAutoJumpLogInfos();
		if(outStreamListener != null)
		{
			outStreamListener.onCustomSteam(infos[0], msg + "\n  " + infos[1]);
		}
		switch (DEBUG_PART) {
			case LOGCAT_AUDIO_INFO:
				if(!logFileEnabled){
					return;
				}
				wirteDebug("Error",infos[0], msg + "\n  " + infos[1]);
				break;
			case LOGCAT_VIDEO_INFO:
				if (!logFileEnabled) {
					return;
				}
				wirteDebug("Warn", infos[0], msg + "\n  " + infos[1]);
				break;
			case LOGCAT_FIRST_VIDEO:
				if (!logFileEnabled) {
					return;
				}
				wirteDebug("Info", infos[0], msg + "\n  " + infos[1]);
				break;
			case LOGCAT_CONNECT_TIME:
				if (!logFileEnabled) {
					return;
				}
				wirteDebug("Debug", infos[0], msg + "\n  " + infos[1]);
				break;
			case LOGCAT_DEV_INFO:
				if (!logFileEnabled) {
					return;
				}
				wirteDebug("Verbose", infos[0], msg + "\n  " + infos[1]);
				break;
		}
	}

	/**
	 * Print debug log
	 *
	 * @param log Log string
	 */
	public static void log(String log)
	{
		String[] infos = getAutoJumpLogInfos();

		if(outStreamListener != null)
		{
			outStreamListener.onCustomSteam(infos[0], log + "\n  " + infos[1]);
		}
		
		// File output needs setLogFile(true, dir) first; initWriteFile builds its path from that
		// dir.
		if(logFileEnabled)
		{
			wirteDebug("Debug",infos[0], log + "\n  " + infos[1]);
		}
		
	}

	public static void log(String tag, String msg)
	{

	}


}
