/*
 * Immutable holder for up to two video and two audio track infos. Any of the four may be null, and
 * nothing here pairs or checks them.
 */
package unnamed;

import androidx.annotation.Nullable;

public class TrackPair {
  @Nullable public final VideoTrackInfo firstVideo;
  @Nullable public final VideoTrackInfo secondVideo;
  @Nullable public final AudioTrackInfo firstAudio;
  @Nullable public final AudioTrackInfo secondAudio;

  public TrackPair(
      @Nullable VideoTrackInfo firstVideo,
      @Nullable VideoTrackInfo secondVideo,
      @Nullable AudioTrackInfo firstAudio,
      @Nullable AudioTrackInfo secondAudio) {
    this.firstVideo = firstVideo;
    this.secondVideo = secondVideo;
    this.firstAudio = firstAudio;
    this.secondAudio = secondAudio;
  }
}
