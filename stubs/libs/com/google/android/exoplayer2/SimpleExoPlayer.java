// Stand-in for ExoPlayer 2.8: a player that keeps its state (prepared source, play flag, position, speed) and decodes nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private boolean released;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Takes the source, starts at 0 and is at once ready. */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        position = 0;
        // Ready at once and listeners are called synchronously, while ExoPlayer buffers first and
        // reports later.
        playbackState = STATE_READY;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        // Never advances with playback, unlike ExoPlayer.
        return position;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Tells no listener, unlike ExoPlayer.
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void release() {
        released = true;
        playWhenReady = false;
        playbackState = STATE_IDLE;
    }

    public boolean isReleased() {
        return released;
    }
}
