/*
 * Keeps only the looping flag, which IjkVideoView.start reads once when it builds its player.
 */
package com.dueeeke.videoplayer.player;

/** Stand-in for dkplayer's PlayerConfig (com.dueeeke.videoplayer is served by no registry): the looping flag. */
public class PlayerConfig {
    public final boolean looping;

    private PlayerConfig(Builder builder) {
        this.looping = builder.looping;
    }

    public static class Builder {
        private boolean looping;

        public Builder setLooping() {
            looping = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
