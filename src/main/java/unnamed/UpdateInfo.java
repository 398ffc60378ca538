/*
 * Exposes the inherited VersionInfo fields (must-update flag, file path, view style) under the
 * getter names the update dialog and download service call.
 */
package unnamed;

import com.solvatix.freeCamera.utils.updateapp.VersionInfo;

/**
 * The app update that UpdateDialog2 offers and NotifyDownloadService downloads: a VersionInfo
 * read under the names these use.
 */
public class UpdateInfo extends VersionInfo {
    public boolean isMustUp() {
        return mustup;
    }

    public String getpath() {
        return filepath;
    }

    public int getViewStyle() {
        return viewStyle;
    }
}
