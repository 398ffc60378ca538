package com.ms.jalvivia_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

import unnamed.ReactEventBus;

@RunWith(RobolectricTestRunner.class)
public class ReactP2PStreamCallTest {
    /** Stands for the RN camera manager listening for the snapshot result. */
    public static class Screen {
        Bundle result;

        public void onSnapShot(Bundle bundle) {
            result = bundle;
        }
    }

    @Test
    public void snapshotOfTheLiveViewWritesAPng() throws Exception {
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        // The system's part: the view is laid out and has its surface.
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.layout(0, 0, 640, 360);
        ReactP2PStreamCall.getInstance().setTextureView(view);
        Screen screen = new Screen();
        ReactEventBus.register(screen);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snap.png");

        ReactP2PStreamCall.getInstance().snapShot(file.getPath());

        assertTrue(screen.result.getBoolean("isSuccess"));
        assertEquals(file.getPath(), screen.result.getString("path"));
        byte[] signature = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(signature));
        }
        assertEquals("PNG", new String(signature, 1, 3));
        ReactEventBus.unregister(screen);
    }
}
