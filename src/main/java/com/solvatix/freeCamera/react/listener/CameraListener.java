/*
 * Callbacks a camera view uses to report recording time, snapshot results, connection, stream and
 * talk states, bitrate and resolution changes.
 */
package com.solvatix.freeCamera.react.listener;

public interface CameraListener {

    void onRecordTimeChange(Integer second);

    void onSnapshotResult(String uri);

    void onConnectionState(int state);

    void onStreamState(int state);

    void onTalkState(int state);

    void onBpsChange(int bps);

    void onChangeResolutionResult(Boolean status);



}
