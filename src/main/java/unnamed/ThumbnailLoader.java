/*
 * Loads video thumbnails into ImageViews through a single shared NvsIconGenerator, first from its
 * cache and otherwise by an asynchronous request whose result arrives in onIconReady. Pending
 * requests are tracked in a map from task id to view, and each view is tagged with its latest task
 * id so a late result is only shown if the view still waits for it. Results are also passed to an
 * optional bitmap callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.ArrayMap;
import android.widget.ImageView;

import com.meicam.sdk.NvsIconGenerator;
import com.ixlelio.common.BaseApplication;
import com.solvatix.freeCamera.R;

public class ThumbnailLoader implements NvsIconGenerator.IconCallback {
    public NvsIconGenerator iconGenerator = null;
    public ArrayMap<Long, ImageView> pendingViews;
    public ImageTargets.BitmapCallback<? super Bitmap> callback;
    public ImageView imageView;
    public int cacheFlags;

    public static ThumbnailLoader instance;

    /**
     * Creates the instance lazily on first call and reuses it after.
     */
    public static ThumbnailLoader getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ThumbnailLoader();
            return instance;
        }
    }

    public ThumbnailLoader() {

        iconGenerator = new NvsIconGenerator();
        iconGenerator.setIconCallback(this);

        pendingViews = new ArrayMap<>();
        // Sets bit 1 of the flags passed to each cache lookup and request.
        cacheFlags |= 1;

    }


    public final void cancelTask(long originTaskId) {

        if (iconGenerator != null) {
            iconGenerator.cancelTask(originTaskId);
        }

    }

    /**
     * Draws an opaque rounded rectangle as mask, then draws the bitmap with SRC_IN so only pixels
     * inside the mask remain and corners become transparent.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // 1.绘制圆角遮罩
        canvas.drawARGB(0, 0, 0, 0);
        int color = 0xff424242;
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 2.以 SRC_IN 模式绘制新图
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public void load(Context context, String url,
                     ImageView imageView, long time) {
        loadWithOptions(context, url, imageView, time, false);
    }

    public void loadWithOptions(Context context, String url,
                     ImageView imageView, long time, boolean areRoundedCorners) {
        this.imageView = imageView;
        // Times of 10 or less fall back to 100000.
        long seconds = 100000;
        if (time > 10) {
            seconds = time;
        }

        Bitmap bitmap = iconGenerator.getIconFromCache(url, seconds, cacheFlags);
        if (bitmap != null & imageView != null) {
            if (areRoundedCorners){
                bitmap = toRoundedBitmap(bitmap, DensityUtil.dpToPx(BaseApplication.instance, 4));
            }
            if (!bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            if (imageView != null) {
                // On a cache miss, shows a placeholder, then any cached frame at time 0, then
                // requests the exact frame.
                imageView.setImageResource(R.drawable.bg_grey_black_solid_round4);
            }
            bitmap = iconGenerator.getIconFromCache(url, 0, cacheFlags);
            if (bitmap != null && imageView != null) {
                if (areRoundedCorners){
                    bitmap = toRoundedBitmap(bitmap, DensityUtil.dpToPx(BaseApplication.instance, 4));
                }
                if (!bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }

            }
            long taskId = iconGenerator.getIcon(url, seconds, cacheFlags);
            if (imageView != null) {
                // Caps tracked views: once more than 18 are pending, the entry at index 0 is
                // dropped and its task cancelled before adding the new one.
                if (pendingViews.size() > 18) {
                    Long rememberTaskId = pendingViews.keyAt(0);
                    pendingViews.removeAt(0);
                    cancelTask(rememberTaskId);
                }
                LogUtil.v("imageRequestList", "imageRequestList.size:" + pendingViews.size());
                // The tag marks the view's latest request so results from older ones are ignored.
                imageView.setTag(taskId);
                pendingViews.put(taskId, imageView);
            }


        }
    }

    @Override
    public void onIconReady(Bitmap bitmap, long originTaskId, long createTaskId) {
        try {
            ImageView imageView = pendingViews.remove(createTaskId);
            // Shows the bitmap only if the view's tag still equals this task id, so a view reused
            // by a newer load is not overwritten.
            if (imageView != null && (long) imageView.getTag() == createTaskId) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            // The callback gets every result, including a null bitmap.
            if (callback != null) {
                callback.onResult(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
