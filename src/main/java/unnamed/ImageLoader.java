/*
 * Loads images into ImageViews with Glide, centre-cropping each one and optionally rounding its
 * corners and showing a placeholder. Every loadImage, load, displayImage and displayCover overload
 * ends in the five-argument loadImage, filling in radius 0 and placeholder 0 when they are not
 * given. That method builds its RequestOptions through options. Album thumbnails take a separate
 * path: loadThumbnailWithPlaceholder loads an MXImageFid model built from start time, file type
 * and album flag, while loadDeviceThumbnail hands all of its work to VideoFrameUtils.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.utils.custom_glide.MXImageFid;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;

/**
 * Images through Glide: a path, URL, file or resource into an ImageView, centre-cropped, with
 * optional rounded corners (radius in dp) and placeholder.
 */
public class ImageLoader {

    /**
     * Glide ties the returned RequestManager to the lifecycle of the screen that holds the view,
     * so requests made through it stop with that screen.
     */
    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /**
     * A radius above zero applies CenterCrop before RoundedCorners, so the corners are cut from
     * the already-cropped image. The radius is converted from dp to pixels here: radiusDp 8
     * becomes DensityUtil.dp2px(context, 8) px. Zero or a negative radius gives a plain centre
     * crop.
     */
    private static RequestOptions options(Context context, int radiusDp, int placeholder) {
        RequestOptions options = radiusDp > 0
                ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(context, radiusDp)))
                : new RequestOptions().centerCrop();
        // A placeholder of 0 means none; any other resource is shown both while loading and when
        // the load fails.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }

    /**
     * Any model type Glide accepts can be passed; into(view) starts the request at once and
     * replaces whatever that view was loading before.
     */
    public static void loadImage(Context context, Object model, int radiusDp, ImageView view, int placeholder) {
        Glide.with(context).load(model).apply(options(context, radiusDp, placeholder)).into(view);
    }

    public static void loadImage(Context context, Object model, int radiusDp, ImageView view) {
        loadImage(context, model, radiusDp, view, 0);
    }

    public static void loadImage(Context context, Object model, ImageView view) {
        loadImage(context, model, 0, view, 0);
    }

    public static void load(Context context, String url, int radiusDp, int placeholder, ImageView view) {
        loadImage(context, url, radiusDp, view, placeholder);
    }

    public static void load(Context context, String url, int radiusDp, ImageView view) {
        loadImage(context, url, radiusDp, view, 0);
    }

    public static void load(Context context, String path, ImageView view) {
        loadImage(context, path, 0, view, 0);
    }

    public static void displayImage(Context context, String path, ImageView view) {
        loadImage(context, path, 0, view, 0);
    }

    public static void displayCover(Context context, String url, ImageView view) {
        loadImage(context, url, 0, view, 0);
    }

    /** A camera album item's thumbnail (by its start time and file type), as VideoFrameUtils loads it. */
    public static void loadThumbnail(Context context, long st, int ft, ImageView view, int radiusDp, boolean isAlbum,
                                     boolean usePlaceholder, ImageCallback callback) {
        loadThumbnailWithPlaceholder(context, st, ft, view, radiusDp, R.mipmap.bank_thumbnail_local, isAlbum, usePlaceholder, callback);
    }

    /** A camera album item's thumbnail with the given placeholder (shown while it loads, if usePlaceholder); the callback hears of a failed load. */
    public static void loadThumbnailWithPlaceholder(Context context, long st, int ft, ImageView view, int radiusDp, int placeholder,
                                                    boolean isAlbum, boolean usePlaceholder, ImageCallback callback) {
        // The url is set last, from the fid's own string form, after the start time, file type and
        // album flag are already in place.
        MXImageFid fid = new MXImageFid();
        fid.setSt(st);
        fid.setFt(ft);
        fid.setAlbum(isAlbum);
        fid.setUrl(fid.toString());
        // With usePlaceholder false the placeholder resolves to 0, so neither a loading image nor
        // an error image is set.
        Glide.with(context).load(fid).apply(options(context, radiusDp, usePlaceholder ? placeholder : 0))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        // Returning false lets Glide go on with its usual failure handling, such
                        // as showing the error drawable, after the callback has run.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(view);
    }

    /** A camera album item's thumbnail on the downloads list, with a placeholder while it loads. */
    public static void loadDeviceThumbnail(Context context, long st, int ft, ImageView view, int radiusDp, int placeholder,
                                           ThumbnailCallback callback) {
        // A null callback is passed on as null rather than wrapped; otherwise only its onLoaded
        // method is handed over.
        VideoFrameUtils.loadVideoThumbnailRoundedCorners(context, st, ft, view, radiusDp, placeholder, true, true,
                callback == null ? null : callback::onLoaded);
    }
}
