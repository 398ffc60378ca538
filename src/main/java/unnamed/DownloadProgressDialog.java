/*
 * Builds its view in code: a vertical layout with 16 dp padding, the percent text above a
 * horizontal bar. The bar's range comes from setMaxProgress. setProgress sets the bar position and
 * the text separately and shows the dialog on first use.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvatix.freeCamera.R;

/** The music picker's download progress: a bar and its percent, shown while a track downloads. */
public class DownloadProgressDialog extends Dialog {
    private final ProgressBar bar;
    private final TextView text;
    private float max;

    public DownloadProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dp2px(context, 16);
        layout.setPadding(pad, pad, pad, pad);
        text = new TextView(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(text);
        layout.addView(bar);
        setContentView(layout);
        setTitle(R.string.music_downloading);
    }

    /** The length of the clip the track goes under (kept for the caller). */
    public void setMax(float max) {
        this.max = max;
    }

    public void setMaxProgress(int maxProgress) {
        bar.setMax(maxProgress);
    }

    /** Shows the dialog when hidden and sets the bar and its percent. */
    public void setProgress(int progress, int percent) {
        // Position and percent are independent: with max 200, a progress of 50 and a percent of 25
        // give a quarter bar and "25%".
        bar.setProgress(progress);
        text.setText(percent + "%");
        // The first update shows the dialog, so callers need no separate show().
        if (!isShowing()) {
            show();
        }
    }
}
