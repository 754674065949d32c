// Stand-in for android-youtubeExtractor (at.huber): the format of one stream.
package at.huber.youtubeExtractor;

public class Format {
    private final int itag;
    private final int height;

    public Format(int itag, int height) {
        this.itag = itag;
        this.height = height;
    }

    public int getItag() {
        return itag;
    }

    public int getHeight() {
        return height;
    }
}
