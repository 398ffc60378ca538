/*
 * Deletes local media in one of two ways: straight from the file system by path, or through
 * MediaStore. For the MediaStore route, a path is first mapped to its image or video content URI,
 * and deleteImage then removes that entry. When Android reports a recoverable security error,
 * deleteImage starts the system's confirmation instead.
 */
package com.ixlelio.common.utils;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Local media files: deleting by path, finding a file's MediaStore entry and deleting through
 * it (asking the user when Android requires it, result code 1001).
 */
public class FileUtils {
    /** Request code of the system's delete confirmation. */
    public static final int REQUEST_DELETE = 1001;

    /** Deletes the file; true when it existed and is gone. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A missing file gives false, and so does a failed delete.
        return file.exists() && file.delete();
    }

    public static Uri getImageUri(Context context, String path) {
        return findMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static Uri getVideoContentUri(Context context, String path) {
        return findMediaUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static Uri findMediaUri(Context context, Uri collection, String path) {
        String[] projection = {MediaStore.MediaColumns._ID};
        // Looks up the row whose DATA column equals the path exactly. Try-with-resources closes
        // the cursor, and a null cursor is simply skipped.
        try (Cursor cursor = context.getContentResolver().query(collection, projection,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The content URI is the collection URI with the row id appended; for example, an
                // id of 42 gives the collection URI followed by "/42".
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (RuntimeException ignored) {
        }
        // Null when no row matches, when the query throws a runtime exception, or when the
        // provider returns no cursor.
        return null;
    }

    /**
     * Deletes a MediaStore entry. When Android asks the user first, the confirmation is started
     * (its result comes to onActivityResult with {@link #REQUEST_DELETE}) and false is returned.
     */
    public static boolean deleteImage(Activity activity, Uri uri) {
        try {
            // True only when at least one row was deleted.
            return activity.getContentResolver().delete(uri, null, null) > 0;
        } catch (SecurityException e) {
            // Only API 29 and above raise RecoverableSecurityException; its action intent asks the
            // user.
            if (Build.VERSION.SDK_INT >= 29 && e instanceof RecoverableSecurityException) {
                IntentSender sender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                try {
                    activity.startIntentSenderForResult(sender, REQUEST_DELETE, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ignored) {
                }
            }
            // False in every exception case: the confirmation was started, it could not be sent,
            // or the error was not recoverable. A started confirmation reports back through
            // onActivityResult.
            return false;
        }
    }
}
