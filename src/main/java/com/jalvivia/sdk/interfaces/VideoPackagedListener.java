/*
 * Reports when MP4 packaging starts and stops, the stop passing an MP4Info.
 */
package com.jalvivia.sdk.interfaces;

import com.jalvivia.sdk.MP4Info;

public interface VideoPackagedListener {

    void onStartedPackaged();
    void onStopPackaged(MP4Info info);

}
