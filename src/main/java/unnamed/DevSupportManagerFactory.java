/*
 * Builds the dev-support object. When enableOnCreate is false it returns a NoOpDevSupport at once.
 * Otherwise it looks up a bridge dev-support class by name, finds its ten-argument constructor and
 * calls it with every argument passed through unchanged. Any exception raised along the way yields
 * a manager built from the application context alone.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.Map;

public class DevSupportManagerFactory implements DevSupportFactory {
  @Override
  public DevSupport create(
      Context applicationContext,
      InstanceDevHelper reactInstanceDevHelper,
      @Nullable String packagerPathForJSBundleName,
      boolean enableOnCreate,
      @Nullable RedBoxCallback redBoxHandler,
      @Nullable BundleDownloadListener devBundleDownloadListener,
      int minNumShakes,
      @Nullable Map<String, PackagerCommandHandler> customPackagerCommandHandlers,
      @Nullable SurfaceDelegateProvider surfaceDelegateFactory,
      @Nullable StatusCallback2 socketDelegate) {
    if (!enableOnCreate) {
      return new NoOpDevSupport();
    }
    try {
      // The class name is assembled at runtime and the manager is created by reflection;
      // any failure falls back to the plain implementation below.
      Class<?> devSupportManagerClass =
          Class.forName(new StringBuilder("com.facebook.react.devsupport").append(".")
              .append("BridgeDevSupportManager").toString());

      // The parameter types must match the declared constructor exactly, including the primitive
      // boolean.class and int.class. Any mismatch makes getConstructor throw
      // NoSuchMethodException, which lands in the catch below.
      Constructor<?> constructor =
          devSupportManagerClass.getConstructor(
              Context.class,
              InstanceDevHelper.class,
              String.class,
              boolean.class,
              RedBoxCallback.class,
              BundleDownloadListener.class,
              int.class,
              Map.class,
              SurfaceDelegateProvider.class,
              StatusCallback2.class);

        // enableOnCreate is always true at this point, because false returned earlier.
        return (DevSupport)
            constructor.newInstance(
                applicationContext,
                reactInstanceDevHelper,
                packagerPathForJSBundleName,
                enableOnCreate,
                redBoxHandler,
                devBundleDownloadListener,
                minNumShakes,
                customPackagerCommandHandlers,
                surfaceDelegateFactory,
                socketDelegate);
    } catch (Exception e) {
      return new com.facebook.react.devsupport.i(applicationContext);
    }
  }
}
