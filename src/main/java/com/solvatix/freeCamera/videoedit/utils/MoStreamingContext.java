/*
 * Hands out the streaming SDK's shared context, first creating it through FilterApplier when the
 * SDK has none yet.
 */
package com.solvatix.freeCamera.videoedit.utils;

import com.solvatix.freeCamera.App;
import com.meicam.sdk.NvsStreamingContext;

import unnamed.FilterApplier;

public class MoStreamingContext {

    public static MoStreamingContext getInstance() {
        return new MoStreamingContext();
    }

    /**
     * Returns whatever NvsStreamingContext.getInstance() gives after the optional initialisation,
     * which is run with the application-wide App.mApp context.
     */
    public NvsStreamingContext getNvsStreamingContext(){
        if (NvsStreamingContext.getInstance() == null) {
            FilterApplier.initStreamingContext(App.mApp);
        }
        return NvsStreamingContext.getInstance();
    }

}
