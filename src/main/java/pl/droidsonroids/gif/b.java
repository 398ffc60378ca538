/*
 * Helpers that connect ImageView XML attributes to GifDrawable. They read the freeze flag and loop
 * count, try to load the android src and background resources as GIFs, and apply the loop count to
 * whatever drawables the view ends up with. They can also load a GIF from a Uri, and compute the
 * scale between a resource's density and the display density.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class b {
    public static final List<String> a;

    static {
        // Only resources whose type name is in this list are tried as GIFs when read from XML.
        a = Arrays.asList(new String[]{"raw", "drawable", "mipmap"});
    }

    public static void a(int loopCount, Drawable drawable) {
        // Drawables that are not GifDrawable, including null, are ignored.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setLoopCount(loopCount);
        }
    }

    /**
     * Example: resource density 240 on a 480 dpi display gives 2.0. A resource with no density
     * leaves density at 0, so the scale falls back to 1.
     */
    public static float b(@NonNull Resources resources, @DrawableRes @RawRes int resId) {
        TypedValue value = new TypedValue();
        resources.getValue(resId, value, true);
        float scale = 0f;
        int density = 0;
        // default density counts as mdpi, 0xFFFF means no density
        if (value.density == 0) {
            density = 0xA0;
        }
        else if (value.density != 0xFFFF) {
            density = value.density;
        }

        int densityDpi = resources.getDisplayMetrics().densityDpi;
        // Both values must be positive, which keeps the division away from zero.
        if (density > 0 && densityDpi > 0) {
            scale = ((float) densityDpi) / ((float) density);
        }
        else {
            scale = 1f;
        }

        return scale;
    }

    /**
     * Building the attribute holder already loads src and background through e, so the loop count
     * is applied afterwards to the drawables just set. A loopCount of -1, the default when the
     * attribute is absent, leaves them unchanged. With no attrs or in edit mode, defaults are
     * returned and nothing is loaded.
     */
    public static a c(ImageView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null && !view.isInEditMode()) {
            a attributes = new a(view, attrs, defStyleAttr, defStyleRes);
            int loopCount = attributes.b_3;
            if (loopCount >= 0) {
                b.a(loopCount, view.getDrawable());
                b.a(loopCount, view.getBackground());
            }

            return attributes;
        }

        return new a();
    }

    public static boolean d(ImageView view, Uri uri) {
        boolean result = false;
        // A null Uri or an IOException returns false and leaves the view's drawable unchanged.
        if (uri != null) {
            try {
                view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver(), uri));
                result = true;
            }
            catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * isSrc chooses between image and background. Null resources, an IOException or a missing
     * resource return false without touching the view.
     */
    public static boolean e(ImageView view, boolean isSrc, int resId) {
        boolean result;
        Resources resources = view.getResources();
        if (resources != null) {
            try {
                Drawable drawable = new GifDrawable(resources, resId);
                if (isSrc) {
                    view.setImageDrawable(drawable);
                }
                else {
                    view.setBackground(drawable);
                }
                result = true;
            }
            catch (IOException | Resources.NotFoundException e) {
                result = false;
            }
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * Holds the freeze flag (a, default false) and loop count (b_3, default -1) read from the
     * GifView attributes.
     */
    public static class b_2 {
        public boolean a;
        public int b_3;

        public b_2() {
            super();
            this.a = false;
            this.b_3 = -1;
        }

        public b_2(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super();
            TypedArray array = view.getContext().obtainStyledAttributes(attrs, R$styleable.GifView, defStyleAttr, defStyleRes);
            this.a = array.getBoolean(R$styleable.GifView_freezesAnimation, false);
            this.b_3 = array.getInt(R$styleable.GifView_loopCount, -1);
            // The TypedArray is recycled once both values are copied, so it must not be read after
            // this point.
            array.recycle();
        }
    }

    /**
     * Adds c and d, the src and background resource ids that could not be loaded as GIFs, or 0
     * when there is none or loading worked.
     */
    public static class a extends b_2 {
        public final int d;
        public final int c;

        public a() {
            super();
            this.c = 0;
            this.d = 0;
        }

        public a(ImageView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(view, attrs, defStyleAttr, defStyleRes);
            // Each call tries to load and set the GIF as a side effect, src first and then
            // background.
            this.c = a(view, attrs, true);
            this.d = a(view, attrs, false);
        }

        // returns the resource id only when it is a supported type that could not be loaded as a GIF
        public static int a(ImageView view, AttributeSet attrs, boolean isSrc) {
            int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", (isSrc ? "src" : "background"), 0);
            // resId is 0 when the attribute is absent or not a resource reference. Example: a
            // drawable-type resource that fails to load as a GIF makes e return false, so its id
            // is returned; a type outside the list returns 0 without any load attempt.
            if (resId > 0) {
                String resourceTypeName = view.getResources().getResourceTypeName(resId);
                if (b.a.contains(resourceTypeName) && !b.e(view, isSrc, resId)) {
                    return resId;
                }
            }

            return 0;
        }
    }

}
