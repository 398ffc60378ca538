/*
 * Builds content URIs for the app's own files, so other apps can be granted access to them.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs of the app's files for other apps (through the app's FileProvider).
 */
public class FileUriUtils {

    /** The file's content URI; type is the MIME type the share names. */
    public static Uri getUri(Context context, String type, File file) {
        // The authority is the package name plus ".fileprovider" and must match the app's declared
        // provider. getUriForFile throws for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
