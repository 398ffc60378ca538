/*
 * Shares one or more local files through a chooser. Each path becomes a Uri through FileUriUtils.
 * A MIME type is picked from the extension only when a single file is given. ShareHelper then
 * builds and launches the share with that type and the Uri list.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ShareUtils {
    public static void shareFile(Activity activity, String filePath){
        LogUtil.log("ShareVideo:filePath:" + filePath);
        ArrayList<String> files = new ArrayList<>();
        files.add(filePath);
        ShareUtils.shareFiles(activity,files);
    }
    public static void shareFiles(Activity activity,ArrayList<String> filePaths){
        if (filePaths == null || filePaths.size() < 1) {return;}

        ArrayList<Uri> uris = new ArrayList<>();
        String type = "*/*";
        if(filePaths.size() <= 1){
            if(filePaths.get(0).toLowerCase(Locale.ROOT).endsWith(".mp4")){
                type = "video/*";
            } else if(filePaths.get(0).toLowerCase(Locale.ROOT).endsWith(".png")
                    || filePaths.get(0).toLowerCase(Locale.ROOT).endsWith(".jpg")){
                type = "image/*";
            }
        }
        for(String path : filePaths) {
            // The chosen type is passed to FileUriUtils for every file as well as to the share
            // builder.
            Uri uri = FileUriUtils.getUri(activity, type, new File(path));
            uris.add(uri);
        }

        //创建分享Intent
        ShareHelper.Builder builder = new ShareHelper.Builder(activity)
                .setContentType(type)
                .setUris(uris)
                .setTitle("Share Video")
                .setChooserEnabled(true);

        //启动分享
        builder.build().share();
    }
}
