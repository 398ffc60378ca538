/*
 * Turns URLs into strings usable as local file names.
 */
package unnamed;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File names made from URLs.
 */
public class FileNameUtil {
    /**
     * The last path segment of the URL, without its query: ".../a/12-170.jpg?Expires=1" gives
     * "12-170.jpg"; "" for an empty URL.
     */
    public static String getFileName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * The whole URL as one file name: every character a file name can't hold is escaped.
     */
    public static String encode(String url) {
        try {
            // Example: "a/b?c" becomes "a%2Fb%3Fc", so a slash in the URL can't create
            // subdirectories.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
