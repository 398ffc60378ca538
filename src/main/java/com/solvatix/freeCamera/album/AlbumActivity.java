package com.solvatix.freeCamera.album;

import android.content.Context;
import android.content.Intent;

import com.ixlelio.common.base.BaseActivity;

/**
 * The camera's album screen, opened from the home screen's album buttons. The album area fills in
 * its list; the home screen needs it to open.
 */
public class AlbumActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AlbumActivity.class));
    }

    public static void start(Context context) {
        launch(context);
    }

    public static void startAlbumActivity(Context context) {
        launch(context);
    }
}
