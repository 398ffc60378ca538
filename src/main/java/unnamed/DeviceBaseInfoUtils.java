/*
 * Stateless static helpers for the phone and its windows. The window helpers act only on an
 * Activity context. All the slide helpers funnel into animateVisibility, which skips views already
 * in the asked state. The colour helpers build state lists, so pressed or selected states switch
 * colours without further code. getMediaInfo wraps MediaMetadataRetriever and answers 0 for any
 * file it cannot read.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * Phone and window helpers: the phone's description, orientation and full screen, sliding bars
 * in and out from their edge, pressed / tint colours, and a media file's duration.
 */
public class DeviceBaseInfoUtils {
    /**
     * Length of every slide in or out, in milliseconds.
     */
    private static final long SLIDE_MS = 250;

    /** Duration (ms) of a media file. */
    public static class MediaInfo {
        /**
         * Milliseconds as the retriever reports them, or 0 when unknown or unreadable.
         */
        private final int duration;

        public MediaInfo(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }

    /** "brand model, Android x (SDK n), app version (code)" for logs and the RN host. */
    public static String getBaseInfo(Context context) {
        // Stays empty when the package can't be looked up, so the text then ends at the SDK part.
        String app = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app = ", app " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")" + app;
    }

    /** The phone's model name. */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Hides (true) or shows the status bar of the context's activity. */
    public static void setFullscreen(Context context, boolean fullscreen) {
        // Window flags need an activity; any other context is silently ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        if (fullscreen) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The first-run guide shows full screen. */
    public static void enterGuideMode(Activity activity) {
        setGuideMode(activity, true);
    }

    public static void setGuideMode(Activity activity, boolean guide) {
        setFullscreen(activity, guide);
    }

    /** Slides the view in from / out to its edge ("top" or "bottom"), then sets its visibility. */
    public static void animateVisibility(View view, boolean visible, String edge) {
        // Returns without animating when the view is null or already in the asked state, so
        // repeated calls don't restart the slide.
        if (view == null || (view.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        // Top bars move up (negative y) out of view; any other edge string, bottom included, moves
        // down.
        float sign = "top".equals(edge) ? -1f : 1f;
        // An unmeasured view reports height 0; using 1 px keeps the offset non-zero, so the slide
        // is then barely visible.
        float height = view.getHeight() > 0 ? view.getHeight() : 1f;
        // Showing slides from the edge offset to rest, and hiding slides from rest to the offset;
        // for example, a 120 px top bar hides by moving from 0 to -120.
        TranslateAnimation animation = visible
                ? new TranslateAnimation(0, 0, sign * height, 0)
                : new TranslateAnimation(0, 0, 0, sign * height);
        animation.setDuration(SLIDE_MS);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.startAnimation(animation);
    }

    public static void animateTop(View view, boolean visible, String edge) {
        animateVisibility(view, visible, edge);
    }

    /** Slides a bar away when hide is true, back otherwise. */
    public static void animateBar(View view, boolean hide, String edge) {
        // Inverts hide, so callers can pass the hidden state; animateTop passes visible through
        // unchanged.
        animateVisibility(view, !hide, edge);
    }

    /** Background of normalColor, pressedColor while pressed. */
    public static void setPressedColors(View view, int normalColor, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable takes the first matching entry, so the pressed entry must come before
        // the empty catch-all.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[]{}, new ColorDrawable(normalColor));
        view.setBackground(states);
    }

    /** Tints the image with color, or with selectedColor while selected when that is not 0. */
    public static void setTint(ImageView view, int color, int selectedColor) {
        if (view == null) {
            return;
        }
        // A selectedColor of 0 means no selected colour, so a fully transparent selected tint
        // can't be asked for this way.
        ColorStateList tint = selectedColor == 0 ? ColorStateList.valueOf(color)
                : new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, color});
        ImageViewCompat.setImageTintList(view, tint);
    }

    public static MediaInfo getMediaInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Any RuntimeException, such as a bad path or a non-numeric duration
        // (NumberFormatException), gives a duration of 0 instead of failing.
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return new MediaInfo(value == null ? 0 : Integer.parseInt(value));
        } catch (RuntimeException e) {
            return new MediaInfo(0);
        } finally {
            try {
                // Release runs on every path, and an exception from it is swallowed so the answer
                // stands.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static MediaInfo getVideoInfo(String path) {
        return getMediaInfo(path);
    }
}
