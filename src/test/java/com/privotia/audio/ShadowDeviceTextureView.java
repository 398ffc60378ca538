/*
 * Lets a TextureView attached to a window hand out a SurfaceTexture and report pictures drawn into
 * it. getSurfaceTexture makes the texture lazily, records texture to view in a shared map, and
 * arms a detach listener that drops both and tells the view's listener the texture is destroyed.
 * rendered takes the Surface a decoder draws to, follows it back to its texture and view through
 * the map, marks the view drawn and posts onSurfaceTextureUpdated to the main looper. getBitmap
 * then returns a blank bitmap of the asked size.
 */
package com.privotia.audio;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.ShadowTextureView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part: a device's GPU gives a TextureView on a shown window its SurfaceTexture, and a
 * picture a decoder renders into a Surface made from that texture is drawn by the view, whose
 * listener hears onSurfaceTextureUpdated on the main thread; off the window, the texture is
 * destroyed (onSurfaceTextureDestroyed). Robolectric draws nothing, so its
 * TextureView never has a texture. ShadowDeviceMediaCodec reports each rendered picture here.
 * Registered in robolectric.properties.
 */
@Implements(TextureView.class)
public class ShadowDeviceTextureView extends ShadowTextureView {
    /**
     * Weak keys let a texture nothing else holds drop its entry; the synchronized wrapper guards
     * the one map shared by every view and by rendered.
     */
    private static final Map<SurfaceTexture, TextureView> VIEWS = Collections.synchronizedMap(new WeakHashMap<>());
    @RealObject
    TextureView realView;
    private SurfaceTexture texture;
    /** A picture was drawn since the texture came. */
    private volatile boolean drawn;

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        // A detached view gets null, and a second call while attached returns the same texture and
        // arms no second listener.
        if (texture == null && realView.isAttachedToWindow()) {
            texture = new SurfaceTexture(false);
            VIEWS.put(texture, realView);
            realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                /** Off the window the texture goes: the listener hears it (the decoder on it stops). */
                @Override
                public void onViewDetachedFromWindow(View view) {
                    // The listener removes itself, so a later attach followed by getSurfaceTexture
                    // arms a fresh one for the new texture.
                    view.removeOnAttachStateChangeListener(this);
                    SurfaceTexture gone = texture;
                    texture = null;
                    drawn = false;
                    // Removed before the callback, so a rendered call for the old texture no
                    // longer finds this view.
                    VIEWS.remove(gone);
                    TextureView.SurfaceTextureListener listener = realView.getSurfaceTextureListener();
                    if (gone != null && listener != null) {
                        listener.onSurfaceTextureDestroyed(gone);
                    }
                }
            });
        }
        return texture;
    }

    /** The GPU reads back the drawn picture (Robolectric keeps no pixels: a blank one of that size); none before one is drawn or the view has its surface. */
    @Implementation
    protected Bitmap getBitmap(int width, int height) {
        // Either a drawn picture or an available view gives a bitmap; its pixels are always blank,
        // at the requested width and height.
        return drawn || realView.isAvailable() ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
    }

    /** A picture rendered into this surface: the TextureView it belongs to draws it. */
    static void rendered(Surface surface) {
        // A null surface, a surface not made from a SurfaceTexture, or a texture with no attached
        // view ends here with nothing done.
        SurfaceTexture texture = surface == null ? null : ((ShadowSurface) Shadow.extract(surface)).getSurfaceTexture();
        TextureView view = texture == null ? null : VIEWS.get(texture);
        if (view != null) {
            ((ShadowDeviceTextureView) Shadow.extract(view)).drawn = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
                if (listener != null) {
                    listener.onSurfaceTextureUpdated(texture);
                }
            });
        }
    }
}
