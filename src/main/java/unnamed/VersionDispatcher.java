/*
 * Chooses between Api24Factory and LegacyFactory by the running SDK level, sending API 24 and
 * above to Api24Factory, for both the default instance and the lookup by name.
 */
package unnamed;

import android.os.Build;

public class VersionDispatcher {

  public static ProviderInstance getInstance() {
    if (Build.VERSION.SDK_INT >= 24) {
      return Api24Factory.getInstance();
    } else {
      return LegacyFactory.getInstance();
    }
  }

  public static ProviderInstance getInstanceForName(final String errorString)
      throws InstanceCreationException {
    if (Build.VERSION.SDK_INT >= 24) {
      return Api24Factory.getInstanceForName(errorString);
    } else {
      return LegacyFactory.getInstanceForName(errorString);
    }
  }
}
