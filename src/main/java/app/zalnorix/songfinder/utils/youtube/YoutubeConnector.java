package app.zalnorix.songfinder.utils.youtube;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import java.net.URLEncoder;

/**
 * Finds a YouTube video for free text through the YouTube Data API v3 search. Blocking, so it
 * must run off the main thread.
 */
public class YoutubeConnector {
    private static final String TAG = "YoutubeConnector";

    /**
     * The request itself needs no Context; callers pass the application's.
     */
    public YoutubeConnector(Context context) {
    }

    /**
     * Returns the first video the search finds, or null when keywords is null, nothing is found or
     * anything fails (network, HTTP status other than 200, unexpected JSON). Never throws.
     */
    public VideoItem search(String keywords) {
        if (keywords == null) {
            return null;
        }
        try {
            // For example "Song A Band B" asks <api>/search?...&q=Song+A+Band+B.
            String url = SimpleYouTubeHelper.getApiUrl() + "/search?part=snippet&type=video&maxResults=1&q="
                    + URLEncoder.encode(keywords, "UTF-8") + "&key=" + SimpleYouTubeHelper.YOUTUBE_API_KEY;
            JsonObject item = SimpleYouTubeHelper.getFirstItem(url);
            if (item == null) {
                return null;
            }
            // In search answers "id" is an object: {"kind": "youtube#video", "videoId": "..."}.
            String videoId = SimpleYouTubeHelper.getString(item.getAsJsonObject("id"), "videoId");
            return videoId == null ? null : new VideoItem(videoId);
        } catch (Exception e) {
            Log.w(TAG, "YouTube search failed: " + e);
            return null;
        }
    }
}
