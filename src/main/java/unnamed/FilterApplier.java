package unnamed;

import android.content.Context;

import com.meicam.sdk.NvsStreamingContext;

/**
 * Video-edit SDK entry points used by the splash, preview and edit screens.
 */
public class FilterApplier {

    /**
     * Creates the shared streaming context of the video SDK; NvsStreamingContext.getInstance()
     * returns it afterwards. No licence file is passed.
     */
    public static NvsStreamingContext initStreamingContext(Context context) {
        return NvsStreamingContext.init(context, null, 0);
    }
}
