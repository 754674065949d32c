// Stand-in for android-youtube-player (v8 era): a player that keeps the cued video (no playback).
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private boolean ready;
    private String cuedVideoId;
    private float cuedStartSeconds;

    public void addListener(YouTubePlayerListener listener) {
        listeners.add(listener);
    }

    public void cueVideo(String videoId, float startSeconds) {
        // Just stored, while the library cues the video in its web player.
        cuedVideoId = videoId;
        cuedStartSeconds = startSeconds;
    }

    void ready() {
        ready = true;
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public String getCuedVideoId() {
        return cuedVideoId;
    }

    public float getCuedStartSeconds() {
        return cuedStartSeconds;
    }
}
