/*
 * Holds a file length and an ordered list of segments, each with a MIME type, offset and length.
 * buildMetadata turns them into motion-photo metadata by walking back from the end of the file.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.mp4.MotionPhotoMetadata;

import java.util.List;

public final class MotionPhotoIndex {
  public static final class Segment {
    public final String mimeType;
    public final String name;
    public final long offset;
    public final long length;

    public Segment(String mimeType, String name, long offset, long length) {
      this.mimeType = mimeType;
      this.name = name;
      this.offset = offset;
      this.length = length;
    }
  }

  public final long fileLength;
  public final List<Segment> segments;

  public MotionPhotoIndex(long fileLength, List<Segment> segments) {
    this.fileLength = fileLength;
    this.segments = segments;
  }

  /**
   * Walks from the last segment to the first, starting at fileLength and subtracting each later
   * segment's offset. The first segment subtracts its length and is then placed at 0. Example:
   * fileLength 1000, segment0 length 20, and segment1 video/mp4 with offset 400. Index 1 moves
   * 1000 to 600, giving a video start of 600 and length 400. Index 0 moves 600 to 580 and then to
   * 0, giving a photo span of 0 to 580. Fewer than two segments, or no video/mp4 segment, returns
   * null.
   */
  @Nullable
  public MotionPhotoMetadata buildMetadata(long photoTimestampUs) {
    if (segments.size() < 2) {
      return null;
    }
    long photoStartPosition = -1;
    long photoEndPosition = -1;
    long videoStartPosition = -1;
    long videoLength = -1;
    boolean hasVideo = false;

    long currentPosition = fileLength;
    for (int i = segments.size() - 1; i >= 0; i--) {
      Segment segment = segments.get(i);
      hasVideo |= "video/mp4".equals(segment.mimeType);

      // The first segment ends before its length and always starts at position zero.
      if (i == 0) {
        currentPosition -= segment.length;
      }
      long previousPosition = currentPosition;
      currentPosition = i == 0 ? 0 : previousPosition - segment.offset;

      if (hasVideo && currentPosition != previousPosition) {
        videoLength = previousPosition - currentPosition;
        videoStartPosition = currentPosition;
        hasVideo = false;
      }

      if (i == 0) {
        photoStartPosition = currentPosition;
        photoEndPosition = previousPosition;
      }
    }

    if (videoStartPosition == -1
        || videoLength == -1
        || photoStartPosition == -1
        || photoEndPosition == -1) {
      return null;
    }
    return new MotionPhotoMetadata(
        photoStartPosition, photoEndPosition, photoTimestampUs, videoStartPosition, videoLength);
  }
}
