// Stand-in for android-youtubeExtractor (at.huber): what is known of the extracted video.
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;
    private final String title;

    public VideoMeta(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    /** Null when the streams answer names no title. */
    public String getTitle() {
        return title;
    }
}
