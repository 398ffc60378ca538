/*
 * Mutable holder for three int settings (video enable, mic enable and video resolution), each with
 * a getter and setter and each 0 until set.
 */
package com.xm.sdk.bean;

public class ParamInitDev {
	private int enableVideo; // 是否开启视频
	private int enableMic; // 是否开启音频
	private int res; // 视频分辨率
	public int getEnableMic() {
		return enableMic;
	}
	public int getEnableVideo() {
		return enableVideo;
	}
	public int getRes() {
		return res;
	}
	public void setEnableMic(int enableMic) {
		this.enableMic = enableMic;
	}
	public void setEnableVideo(int enableVideo) {
		this.enableVideo = enableVideo;
	}
	public void setRes(int res) {
		this.res = res;
	}
	
}
