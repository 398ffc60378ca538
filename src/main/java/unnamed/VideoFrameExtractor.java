/*
 * Reads one frame of the video at the given path as a Bitmap, returning null when the source
 * cannot be opened or no frame comes back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VideoFrameExtractor {
   public static Bitmap extractFrame(String input){
       Bitmap bitmap = null;
       //这个类是用来获取视频缩略图，专用类
       MediaMetadataRetriever retriever = new MediaMetadataRetriever();
       try {
           // The frame time is in microseconds, so 1000 means 1 ms, and OPTION_PREVIOUS_SYNC picks
           // the sync frame at or before it.
           retriever.setDataSource(input);
           //取得视频的第一帧
           bitmap = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
       } catch (IllegalArgumentException e) {
           e.printStackTrace();
       } catch (RuntimeException e) {
           e.printStackTrace();
       } finally {
           try {
               // Released in finally, so the retriever is freed on every path.
               retriever.release();
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
       return bitmap;
   }
}
