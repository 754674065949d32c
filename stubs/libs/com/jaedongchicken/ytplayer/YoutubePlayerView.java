// Stand-in for jaedongchicken's YouTube player: a view that keeps the loaded video and its play state (no playback).
package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaedongchicken.ytplayer.model.YTParams;

public class YoutubePlayerView extends FrameLayout {

    public enum STATE { UNSTARTED, PLAYING, PAUSED, ENDED }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String arg);

        void onPlaybackRateChange(String arg);

        void onError(String error);

        void onApiChange(String arg);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);
    }

    private String videoId;
    private YTParams params;
    private YouTubeListener listener;
    private STATE state = STATE.UNSTARTED;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the video and fires listener.onReady() when the main thread next idles. */
    public void initialize(String videoId, YTParams params, YouTubeListener listener) {
        this.videoId = videoId;
        this.params = params;
        this.listener = listener;
        setState(STATE.UNSTARTED);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener == listener) {
                listener.onReady();
            }
        });
    }

    public void play() {
        // Only records PLAYING, and no video plays, unlike the library.
        setState(STATE.PLAYING);
    }

    public void pause() {
        setState(STATE.PAUSED);
    }

    /** Ends playback and drops the listener; a pending onReady() is not delivered. */
    public void destroy() {
        setState(STATE.ENDED);
        listener = null;
    }

    private void setState(STATE newState) {
        boolean changed = state != newState;
        state = newState;
        // Fired synchronously and only on a real change, while the library relays state from its
        // embedded web player.
        if (changed && listener != null) {
            listener.onStateChange(newState);
        }
    }

    public STATE getState() {
        return state;
    }

    public String getVideoId() {
        return videoId;
    }

    public YTParams getParams() {
        return params;
    }
}
