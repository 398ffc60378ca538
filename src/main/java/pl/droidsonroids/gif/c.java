/*
 * Sources that open a GifInfoHandle: one from an asset name, one from a resource id. Each keeps
 * only what is needed to reopen, and every call to a() opens a new descriptor and a new handle.
 * The constructor taking an Object ignores it and only delegates to the no-argument one.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.io.IOException;

public abstract class c {
    public static final class b extends c {
        public final AssetManager a;
        public final String b;
        public b(@NonNull AssetManager assets, @NonNull String assetName) {
            super(null);
            this.a = assets;
            this.b = assetName;
        }

        @Override
        public GifInfoHandle a() throws IOException {
            // A missing asset name fails in openFd with an IOException.
            return new GifInfoHandle(this.a.openFd(this.b));
        }
    }

    public static class c_2 extends c {
        public final Resources a;
        public final int b;
        public c_2(@NonNull Resources resources, @DrawableRes @RawRes int resId) {
            super(null);
            this.a = resources;
            this.b = resId;
        }

        @Override
        public GifInfoHandle a() throws IOException {
            // A missing id surfaces as Resources.NotFoundException.
            return new GifInfoHandle(this.a.openRawResourceFd(this.b));
        }
    }

    public c() {
        super();
    }

    public c(Object access) {
        this();
    }

    public abstract GifInfoHandle a() throws IOException;
}
