/*
 * Holds a shared unmodifiable empty string list, and on init loads the native library
 * imagepipeline through SoLoader's NativeLoader.
 */
package unnamed;

import com.facebook.soloader.nativeloader.NativeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePipelineInit {

    public static final List<String> emptyList = Collections.unmodifiableList(new ArrayList<>());

    public static void init() {
        NativeLoader.loadLibrary("imagepipeline");
    }
}
