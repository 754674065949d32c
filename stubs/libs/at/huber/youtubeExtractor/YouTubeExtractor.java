// Stand-in for android-youtubeExtractor (at.huber): asks <origin of the link>/streams?v=<id> for the video's
// streams (a JSON array of {"itag", "height", "url"}) on a background thread and hands them over on the main looper.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public abstract class YouTubeExtractor {
    private VideoMeta videoMeta;

    /**
     * The context is ignored here, whereas the library keeps it to use the app's cache.
     */
    public YouTubeExtractor(Context context) {
    }

    /** Starts the look-up; onPostExecute gets the streams keyed by itag, or null when it fails. */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        // Both flags are ignored here, whereas the library uses them to choose whether DASH and
        // WebM formats are included; the streams come from the link's own origin at /streams
        // rather than from YouTube.
        new Thread(() -> {
            SparseArray<YtFile> files = fetch(youtubeLink);
            new Handler(Looper.getMainLooper()).post(() -> onPostExecute(files));
        }).start();
    }

    private SparseArray<YtFile> fetch(String youtubeLink) {
        videoMeta = null;
        try {
            Uri link = Uri.parse(youtubeLink);
            String id = link.getQueryParameter("v");
            if (id == null || id.isEmpty()) {
                id = link.getLastPathSegment();
            }
            if (link.getScheme() == null || link.getHost() == null || id == null || id.isEmpty()) {
                return null;
            }
            videoMeta = new VideoMeta(id, null);
            String origin = link.getScheme() + "://" + link.getHost() + (link.getPort() == -1 ? "" : ":" + link.getPort());
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(origin + "/streams?v=" + URLEncoder.encode(id, "UTF-8")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                JSONArray streams = new JSONArray(body.toString("UTF-8"));
                SparseArray<YtFile> files = new SparseArray<>();
                for (int i = 0; i < streams.length(); i++) {
                    JSONObject stream = streams.getJSONObject(i);
                    int itag = stream.getInt("itag");
                    files.put(itag, new YtFile(new Format(itag, stream.optInt("height")), stream.getString("url")));
                }
                return files;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, videoMeta);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
