/*
 * Extends the end-icon delegate so that clearing the long-click listener passes null to the end
 * layout's setter.
 */
package unnamed;

import androidx.annotation.NonNull;

public class LongClickClearEndIconDelegate extends EndIconDelegate {

  public LongClickClearEndIconDelegate(@NonNull com.google.android.material.textfield.a endLayout) {
    super(endLayout);
  }

  @Override
  public void clearLongClickListener() {
    endLayout.setEndIconOnLongClickListener(null);
  }
}
