// Stand-in for dkplayer (com.dueeeke.videoplayer), which no registry serves: the player's event
// listener, as the app's layouts implement it.
package com.dueeeke.videoplayer.listener;

public interface VideoListener {
    void onPrepared();

    void onComplete();

    void onError();

    void onInfo(int what, int extra);
}
