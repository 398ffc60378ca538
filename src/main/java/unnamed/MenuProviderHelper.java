/*
 * Static hooks for a MenuProvider's prepare-menu and create-menu steps. Both have empty bodies, so
 * the menu is left unchanged.
 */
package unnamed;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

public final class MenuProviderHelper {
  public static void onPrepareMenu(MenuProvider provider, @NonNull Menu menu) {
    // No-op.
  }

  public static void onCreateMenu(MenuProvider provider, @NonNull Menu menu) {
    // No-op.
  }
}
