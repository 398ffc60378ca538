/*
 * Registers the app's native camera, picker and animation views and its six native modules with
 * React Native. React calls the two factory methods when it builds its instance, and each call
 * constructs fresh objects. All but the picker view manager receive the application context.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.solvatix.freeCamera.react.bridge.CustomCmdModule;
import com.solvatix.freeCamera.react.bridge.OrientationModule;
import com.solvatix.freeCamera.react.bridge.P2PCameraModule;
import com.solvatix.freeCamera.react.bridge.RCTPackageModule;
import com.solvatix.freeCamera.react.bridge.RCTUserModule;
import com.solvatix.freeCamera.react.bridge.ReactFileModule;
import com.solvatix.freeCamera.react.views.lottie.RNLottieAnimationViewManager;
import com.solvatix.freeCamera.react.views.picker.RNPickerViewManager;
import com.solvatix.freeCamera.react.views.player.RNCameraViewManager;

import java.util.Arrays;
import java.util.List;

public class CameraReactPackage implements ReactPackage {
    
    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // The explicit type argument makes the list's element type ViewManager rather than the
        // first element's class. Arrays.asList gives a fixed-size list, so adding or removing
        // entries later throws UnsupportedOperationException.
        return Arrays.<ViewManager>asList(
                new RNCameraViewManager(reactContext),
                new RNPickerViewManager(),
                new RNLottieAnimationViewManager(reactContext)
        );
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(
            @NonNull ReactApplicationContext reactContext) {
        // Modules are created anew on every call, so any state they keep lasts only as long as the
        // React instance that asked for them.
        return Arrays.<NativeModule>asList(
                new P2PCameraModule(reactContext),
                new ReactFileModule(reactContext),
                new CustomCmdModule(reactContext),
                new RCTUserModule(reactContext),
                new OrientationModule(reactContext),
                new RCTPackageModule(reactContext)
        );
    }

}
