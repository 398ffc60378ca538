/*
 * Registers with Glide a loader that turns each MXImageFid into a fetch from the camera. The
 * Factory makes the loader, and the loader pairs a cache key built from the model with a Fetcher.
 * The Fetcher asks SpecApi for the picture by st and ft and hands Glide the decoded bytes as a
 * stream. Success or failure reaches Glide through the callback.
 */
package com.solvatix.freeCamera.utils.custom_glide;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ms.spec.entity.AlbumImageEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.SpecApi;
import unnamed.SpecResponse;

/**
 * Glide's loader of a camera album thumbnail (MXImageFid): the camera sends the picture of the
 * item with that start time and frame type ("8.2", Base64). Cached under {@link ObjectKey}.
 */
public class MXImageModelLoader implements ModelLoader<MXImageFid, InputStream> {

    /** Registers the loader with the app's Glide. */
    public static void register(Context context) {
        // Prepend puts this loader ahead of any other registered for MXImageFid, so it is tried
        // first.
        Glide.get(context).getRegistry().prepend(MXImageFid.class, InputStream.class, new Factory());
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull MXImageFid model, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored; every size asks the camera for the same picture.
        return new LoadData<>(new ObjectKey(model), new Fetcher(model));
    }

    @Override
    public boolean handles(@NonNull MXImageFid model) {
        return true;
    }

    static class Factory implements ModelLoaderFactory<MXImageFid, InputStream> {
        @NonNull
        @Override
        public ModelLoader<MXImageFid, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new MXImageModelLoader();
        }

        @Override
        public void teardown() {
        }
    }

    static class Fetcher implements DataFetcher<InputStream> {
        private final MXImageFid model;

        Fetcher(MXImageFid model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Map<String, Object> params = new HashMap<>();
            params.put("st", model.getSt());
            params.put("ft", model.getFt());
            // Results and errors both come back through this chain; an error reaches Glide as its
            // text inside an IOException.
            SpecApi.call("8.2", params)
                    .onResult(responses -> {
                        // Only the first response is read. A code other than 0, a failed parse or
                        // missing data all end as a failed load that names the model.
                        SpecResponse response = responses.get(0);
                        AlbumImageEntity image = response.code == 0 ? SpecApi.parse(response.value, AlbumImageEntity.class) : null;
                        if (image == null || image.getData() == null) {
                            callback.onLoadFailed(new IOException("no picture of " + model));
                        } else {
                            // The picture arrives as Base64 text and is decoded into memory in one
                            // piece.
                            callback.onDataReady(new ByteArrayInputStream(Base64.decode(image.getData(), Base64.DEFAULT)));
                        }
                    })
                    .onError(error -> callback.onLoadFailed(new IOException(String.valueOf(error))));
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came from outside the device, which its disk cache
            // strategy uses when choosing what to keep.
            return DataSource.REMOTE;
        }
    }
}
