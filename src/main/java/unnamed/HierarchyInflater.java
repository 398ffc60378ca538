/*
 * Builds a Fresco GenericDraweeHierarchyBuilder from the drawee attributes declared on a layout
 * view. inflateBuilder creates a builder from the context's resources and hands it to
 * applyAttributes. That method walks only the attributes actually present and sets images, scale
 * types, fade and aspect ratio on the builder. It keeps the progress rotation and corner-rounding
 * values in locals and applies them after the loop. The helpers resolve drawable references, map
 * scale-type enum values, and create the builder's RoundingParams on first need, so every rounding
 * attribute edits one shared instance.
 */
package unnamed;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.R;

/**
 * Reads the drawee hierarchy attributes of an XML layout into a {@link GenericDraweeHierarchyBuilder}.
 */
public class HierarchyInflater {

    public static Drawable loadDrawable(Context context, TypedArray gdhAttrs, int index) {
        // A resource id of 0 means the attribute holds no resource reference, so the builder's
        // setter receives null instead of a drawable.
        int resId = gdhAttrs.getResourceId(index, 0);
        return (resId == 0) ? null : context.getResources().getDrawable(resId);
    }

    public static RoundingParams ensureRoundingParams(GenericDraweeHierarchyBuilder builder) {
        // Created lazily, so a hierarchy without rounding attributes keeps null rounding params;
        // later calls return the same instance, so values written through it accumulate.
        if (builder.getRoundingParams() == null) {
            builder.setRoundingParams(new RoundingParams());
        }
        return builder.getRoundingParams();
    }

    public static ScalingUtils.ScaleType parseScaleType(TypedArray gdhAttrs, int index) {
        // -1 explicitly means no scale type and yields null, and 0 to 8 map to the listed types.
        // Any other value throws, including the -2 returned when the attribute is absent.
        switch (gdhAttrs.getInt(index, -2)) {
            case -1:
                // not specified, ignore
                return null;
            case 0:
                return ScalingUtils.ScaleType.FIT_XY;
            case 1:
                return ScalingUtils.ScaleType.FIT_START;
            case 2:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case 3:
                return ScalingUtils.ScaleType.FIT_END;
            case 4:
                return ScalingUtils.ScaleType.CENTER;
            case 5:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case 6:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case 7:
                return ScalingUtils.ScaleType.FOCUS_CROP;
            case 8:
                return ScalingUtils.ScaleType.FIT_BOTTOM_START;
            default:
                throw new RuntimeException("XML attribute not specified!");
        }
    }

    public static GenericDraweeHierarchyBuilder inflateBuilder(Context context, AttributeSet attrs) {
        // beginSection and endSection are each guarded by isTracing, so both run only while
        // systrace is active.
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("GenericDraweeHierarchyBuilder#inflateBuilder");
        }
        Resources resources = context.getResources();
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        // applyAttributes calls setters on this same builder and returns it.
        builder = applyAttributes(builder, context, attrs);
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
        return builder;
    }


    public static GenericDraweeHierarchyBuilder applyAttributes(
            GenericDraweeHierarchyBuilder builder,
            Context context,
            AttributeSet attrs) {
        // A zero interval and a zero radius mean no rotation and no corner rounding; the corner
        // flags start true, so a corner is rounded unless an attribute turns it off.
        int progressBarAutoRotateInterval = 0;
        int roundedCornerRadius = 0;
        boolean roundTopLeft = true;
        boolean roundTopRight = true;
        boolean roundBottomLeft = true;
        boolean roundBottomRight = true;
        boolean roundTopStart = true;
        boolean roundTopEnd = true;
        boolean roundBottomStart = true;
        boolean roundBottomEnd = true;

        // With null attrs the loop is skipped, but the RTL merge, progress-bar and rounding steps
        // still run on the defaults, which leave the builder unchanged.
        if (attrs != null) {
            TypedArray gdhAttrs =
                    context.obtainStyledAttributes(attrs, R.styleable.GenericDraweeHierarchy);
            try {
                // getIndexCount and getIndex enumerate only attributes that were set, so unset
                // ones leave the builder's existing values alone.
                final int indexCount = gdhAttrs.getIndexCount();
                for (int i = 0; i < indexCount; i++) {
                    // attr is a styleable index, compared below against each
                    // GenericDraweeHierarchy constant; an index that matches none is ignored.
                    int attr = gdhAttrs.getIndex(i);
                    if (attr == R.styleable.GenericDraweeHierarchy_actualImageScaleType) {
                        builder.setActualImageScaleType(
                                parseScaleType(gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_placeholderImage) {
                        builder.setPlaceholderImage(
                                loadDrawable(context, gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_pressedStateOverlayImage) {
                        builder.setPressedStateOverlay(
                                loadDrawable(context, gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_progressBarImage) {
                        builder.setProgressBarImage(
                                loadDrawable(context, gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_fadeDuration) {
                        builder.setFadeDuration(
                                gdhAttrs.getInt(attr, 0));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_viewAspectRatio) {
                        builder.setDesiredAspectRatio(
                                gdhAttrs.getFloat(attr, 0.0f));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_placeholderImageScaleType) {
                        builder.setPlaceholderImageScaleType(
                                parseScaleType(gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_retryImage) {
                        builder.setRetryImage(
                                loadDrawable(context, gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_retryImageScaleType) {
                        builder.setRetryImageScaleType(
                                parseScaleType(gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_failureImage) {
                        builder.setFailureImage(
                                loadDrawable(context, gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_failureImageScaleType) {
                        builder.setFailureImageScaleType(
                                parseScaleType(gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_progressBarImageScaleType) {
                        builder.setProgressBarImageScaleType(
                                parseScaleType(gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_progressBarAutoRotateInterval) {
                        // Only recorded here: the wrap needs both the interval and the progress
                        // image, which may appear in either order, so it happens after the loop.
                        progressBarAutoRotateInterval = gdhAttrs.getInteger(attr, progressBarAutoRotateInterval);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_backgroundImage) {
                        builder.setBackground(
                                loadDrawable(context, gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_overlayImage) {
                        builder.setOverlay(
                                loadDrawable(context, gdhAttrs, attr));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundAsCircle) {
                        // roundAsCircle goes straight onto the shared rounding params, as do the
                        // overlay color and the border settings further down.
                        ensureRoundingParams(builder).setRoundAsCircle(
                                gdhAttrs.getBoolean(attr, false));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundedCornerRadius) {
                        // The radius is converted to pixels and held until after the loop, when
                        // all the per-corner flags are known.
                        roundedCornerRadius =
                                gdhAttrs.getDimensionPixelSize(attr, roundedCornerRadius);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopLeft) {
                        // Each corner flag passes its current value as the default, so it changes
                        // only when the attribute supplies a boolean.
                        roundTopLeft = gdhAttrs.getBoolean(attr, roundTopLeft);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopRight) {
                        roundTopRight = gdhAttrs.getBoolean(attr, roundTopRight);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomLeft) {
                        roundBottomLeft = gdhAttrs.getBoolean(attr, roundBottomLeft);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomRight) {
                        roundBottomRight = gdhAttrs.getBoolean(attr, roundBottomRight);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopStart) {
                        roundTopStart = gdhAttrs.getBoolean(attr, roundTopStart);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopEnd) {
                        roundTopEnd = gdhAttrs.getBoolean(attr, roundTopEnd);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomStart) {
                        roundBottomStart = gdhAttrs.getBoolean(attr, roundBottomStart);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomEnd) {
                        roundBottomEnd = gdhAttrs.getBoolean(attr, roundBottomEnd);
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundWithOverlayColor) {
                        ensureRoundingParams(builder).setOverlayColor(
                                gdhAttrs.getColor(attr, 0));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundingBorderWidth) {
                        // Border width and padding go through getDimensionPixelSize, so they reach
                        // RoundingParams as whole pixels.
                        ensureRoundingParams(builder).setBorderWidth(
                                gdhAttrs.getDimensionPixelSize(attr, 0));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundingBorderColor) {
                        ensureRoundingParams(builder).setBorderColor(
                                gdhAttrs.getColor(attr, 0));
                    } else if (attr == R.styleable.GenericDraweeHierarchy_roundingBorderPadding) {
                        ensureRoundingParams(builder).setPadding(
                                gdhAttrs.getDimensionPixelSize(attr, 0));
                    }
                }
            } finally {
                // Recycled in finally, so the TypedArray is returned even when parseScaleType
                // throws.
                gdhAttrs.recycle();
            }
        }


        // A physical corner stays rounded only if both its absolute flag and its matching start or
        // end flag are true; in RTL, left pairs with end and right with start. For example,
        // roundTopStart false turns off top-left in LTR but top-right in RTL.
        boolean rtlLocale = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (rtlLocale) {
            roundTopLeft = roundTopLeft && roundTopEnd;
            roundTopRight = roundTopRight && roundTopStart;
            roundBottomLeft = roundBottomLeft && roundBottomEnd;
            roundBottomRight = roundBottomRight && roundBottomStart;
        } else {
            roundTopLeft = roundTopLeft && roundTopStart;
            roundTopRight = roundTopRight && roundTopEnd;
            roundBottomLeft = roundBottomLeft && roundBottomStart;
            roundBottomRight = roundBottomRight && roundBottomEnd;
        }

        if (builder.getProgressBarImage() != null && progressBarAutoRotateInterval > 0) {
            // Wraps the progress image already set in a SpinningDrawable, but only when the
            // interval is positive.
            builder.setProgressBarImage(new SpinningDrawable(
                    builder.getProgressBarImage(),
                    progressBarAutoRotateInterval));
        }

        // create rounding params if needed
        if (roundedCornerRadius > 0) {
            // Corners turned off get radius 0. A radius of 8 with only roundBottomLeft false
            // yields tl 8, tr 8, br 8, bl 0, passed clockwise from top-left.
            float tl = roundTopLeft ? roundedCornerRadius : 0;
            float tr = roundTopRight ? roundedCornerRadius : 0;
            float br = roundBottomRight ? roundedCornerRadius : 0;
            float bl = roundBottomLeft ? roundedCornerRadius : 0;
            // Reuses any params already created by roundAsCircle or the border attributes and adds
            // the radii to them.
            ensureRoundingParams(builder).setCornersRadii(tl, tr, br, bl);
        }

        return builder;
    }
}
