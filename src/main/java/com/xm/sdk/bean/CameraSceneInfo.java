/*
 * Mutable holder for one camera's status: a serial-number string and four separate on/off flags
 * for recording, pushing, camera alarm and base alarm, each read and written through its own
 * getter and setter, with toString joining all five values into one line.
 */
package com.xm.sdk.bean;

public class CameraSceneInfo {
	private String cameraSn;

	/**
	 * All four flags start as false, Java's default for boolean fields, until a setter changes
	 * them.
	 */
	private boolean recordState;

	private boolean pushState;

	private boolean cameraAlarmState;

	private boolean baseAlarmState;

	public String getCameraSn() {
		return cameraSn;
	}

	public boolean isBaseAlarmState() {
		return baseAlarmState;
	}

	public boolean isCameraAlarmState() {
		return cameraAlarmState;
	}

	public boolean isPushState() {
		return pushState;
	}

	public boolean isRecordState() {
		return recordState;
	}

	public void setBaseAlarmState(boolean baseAlarmState) {
		this.baseAlarmState = baseAlarmState;
	}

	public void setCameraAlarmState(boolean cameraAlarmState) {
		this.cameraAlarmState = cameraAlarmState;
	}

	public void setCameraSn(String cameraSn) {
		this.cameraSn = cameraSn;
	}

	public void setPushState(boolean pushState) {
		this.pushState = pushState;
	}

	public void setRecordState(boolean recordState) {
		this.recordState = recordState;
	}

	@Override
	public String toString() {
		return "CameraSceneInfo{" +
				"cameraSn='" + cameraSn + '\'' +
				", recordState=" + recordState +
				", pushState=" + pushState +
				", cameraAlarmState=" + cameraAlarmState +
				", baseAlarmState=" + baseAlarmState +
				'}';
	}
}
