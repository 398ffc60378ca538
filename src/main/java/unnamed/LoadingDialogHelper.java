/*
 * Holds one eagerly created LoadingDialog behind a static singleton, so a show from any screen
 * replaces whatever this helper showed before.
 */
package unnamed;

import android.content.Context;

/** The one shared loading dialog of the bind screens. */
public class LoadingDialogHelper {
    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();
    private final LoadingDialog dialog = new LoadingDialog();

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        dialog.show(context, message);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
