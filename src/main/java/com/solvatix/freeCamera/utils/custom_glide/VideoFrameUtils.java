/*
 * Loads video and image thumbnails through Glide, using an MXImageFid model filled from st, ft
 * and, in one path, an album flag. One path decodes a bitmap into a hand-made target that sets the
 * view and forwards the result to an optional caller target. The other paths bind Glide to the
 * ImageView. They either reuse the shared options, or center-crop and round the corners,
 * optionally after a RotateTransformation. The longest overload chain fills in a default
 * placeholder and calls an MXPngCallBach when a drawable is ready.
 */
package com.solvatix.freeCamera.utils.custom_glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import unnamed.DensityUtil;
import com.ixlelio.common.BaseApplication;

import java.security.MessageDigest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Preconditions;

public class VideoFrameUtils {

    public static boolean mIsAlbumStopLoadImage;

    /**
     * Used by loadVideoThumbnail: caches source and transformed data on disk, and shows one local
     * mipmap while loading, when the model is null and on failure.
     */
    public static RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.bank_thumbnail_local)
            .fallback(R.mipmap.bank_thumbnail_local)
            .error(R.mipmap.bank_thumbnail_local);

    /**
     * Uses none of the shared options; the view is set by hand and the result is passed to
     * simpleTarget. Both imageView and simpleTarget may be null.
     */
    public static void loadImageThumbnailBitmap(Context context, long st, int ft, ImageView imageView, SimpleTarget<Bitmap> simpleTarget) {
        MXImageFid mxImageFid = new MXImageFid();
        mxImageFid.setSt(st);
        mxImageFid.setFt(ft);
        // The url is taken from the model's own string form after st and ft are set.
        mxImageFid.setUrl(mxImageFid.toString());
        // A SimpleTarget built with no size asks Glide for the original size, not the view's size.
        Glide.with(context).asBitmap().load(mxImageFid).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The view is set before simpleTarget is told, so the caller's callback sees the
                // image already shown.
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (simpleTarget != null) {
                    simpleTarget.onResourceReady(bitmap, transition);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Only the caller learns of the failure; the view keeps whatever it showed before.
                if (simpleTarget != null) {
                    simpleTarget.onLoadFailed(errorDrawable);
                }
            }
        });
    }


    /**
     * The model's url is not set here. Glide binds to imageView and applies the shared options.
     */
    public static void loadVideoThumbnail(Context context, long st, int ft, ImageView imageView) {
        MXImageFid mxImageFid = new MXImageFid();
        mxImageFid.setSt(st);
        mxImageFid.setFt(ft);
        Glide.with(context).load(mxImageFid).apply(options).into(imageView);
    }

    // 加载旋转并带圆角的缩略图
    public static void loadVideoThumbnailRoundedCorners(Context context, long st, int ft, ImageView imageView, int rotateRotationAngle, float round) {
        MXImageFid mxImageFid = new MXImageFid();
        mxImageFid.setUrl(mxImageFid.toString());
        mxImageFid.setSt(st);
        mxImageFid.setFt(ft);
        // The corner radius is dp2px of the round argument.
        RequestOptions requestOptions = new RequestOptions().transforms(new RotateTransformation(mxImageFid, rotateRotationAngle), new CenterCrop(),
                new RoundedCorners(DensityUtil.dp2px(App.mApp, round)));

        RequestOptions requestOptions2 = new RequestOptions().transforms(new CenterCrop(),
                new RoundedCorners(DensityUtil.dp2px(BaseApplication.mApplication, rotateRotationAngle)));
        // Transforms run in the listed order: the bitmap is rotated by rotateRotationAngle
        // degrees, center-cropped, then given rounded corners.
        Glide.with(context).load(mxImageFid).apply(requestOptions).into(imageView);
    }

    /**
     * Defaults to a non-album item with a placeholder.
     */
    public static void loadVideoThumbnailRoundedCorners(Context context, long st, int ft, ImageView imageView, int round, MXPngCallBach pngCallBach) {
        loadVideoThumbnailRoundedCorners(context, st, ft, imageView, round, false, true, pngCallBach);
    }

    public static void loadVideoThumbnailRoundedCorners(Context context, long st, int ft, ImageView imageView, int round, boolean isAlbum, boolean isUsePlaceHolder, MXPngCallBach pngCallBach) {
        // Supplies the local thumbnail mipmap as the placeholder id.
        loadVideoThumbnailRoundedCorners(context, st, ft, imageView, round, R.mipmap.bank_thumbnail_local, isAlbum, isUsePlaceHolder, pngCallBach);
    }

    /**
     * Builds the model with the album flag, then center-crops and rounds corners by round dp,
     * converted to pixels with App.mApp. It picks the placeholder images, loads into the view, and
     * tells pngCallBach on success.
     */
    public static void loadVideoThumbnailRoundedCorners(Context context, long st, int ft, ImageView imageView, int round, int placeholderId, boolean isAlbum, boolean isUsePlaceHolder, MXPngCallBach pngCallBach) {
        MXImageFid mxImageFid = new MXImageFid();
        mxImageFid.setSt(st);
        mxImageFid.setFt(ft);
        mxImageFid.setAlbum(isAlbum);
        mxImageFid.setUrl(mxImageFid.toString());
        BaseRequestOptions<?> requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(App.mApp, round)));
        // With isUsePlaceHolder, placeholderId is shown while loading, for a null model and on
        // error. The chained calls change requestOptions itself; their return value is not kept.
        if (isUsePlaceHolder) {
            ((RequestOptions) requestOptions.placeholder(placeholderId)).fallback(placeholderId).error(placeholderId);
        } else {
            // Otherwise, only when the view's tag is Boolean true, its current drawable serves all
            // three roles, so the old image stays up until the new one arrives. With no tag or no
            // drawable, no placeholder is set.
            try {
                // A tag that is not a Boolean makes the cast throw ClassCastException, which is
                // caught below and only logged, leaving no placeholder.
                if (imageView.getTag() != null && (boolean) imageView.getTag() == true) {
                    Drawable drawable = imageView.getDrawable();
                    if (drawable != null) {
                        requestOptions.placeholder(drawable).fallback(drawable).error(drawable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Glide.with(context).load(mxImageFid).apply(requestOptions)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error image in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Runs on each successful load, before Glide sets the drawable into the
                        // view.
                        if (pngCallBach != null) {
                            pngCallBach.chatPngReady();
                        }
                        // False leaves the drawable for Glide to put into imageView.
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Rotates the decoded bitmap. Its hash and disk cache key come from the wrapped model object.
     */
    public static class RotateTransformation extends BitmapTransformation {

        private Object object;
        private final float rotateRotationAngle;

        public RotateTransformation(Object object, float rotateRotationAngle) {
            this.rotateRotationAngle = rotateRotationAngle;
            // A null model is rejected here, since hashCode and the cache key dereference it.
            this.object = Preconditions.checkNotNull(object);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ObjectKey) {
                return object.toString().equals(o.toString());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return object.hashCode();
        }

        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // createBitmap maps the bounds through the rotation, so 90 degrees turns a 200x100
            // bitmap into 100x200. The pool and outWidth/outHeight are not used, and filtering is
            // on.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateRotationAngle);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Key bytes are the model's string in Key.CHARSET, the same scheme ObjectKey uses.
            messageDigest.update(object.toString().getBytes(Key.CHARSET));
        }
    }


}
