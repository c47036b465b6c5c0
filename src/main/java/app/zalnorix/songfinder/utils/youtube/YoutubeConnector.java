package app.zalnorix.songfinder.utils.youtube;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

/**
 * Finds a YouTube video for free text through the YouTube Data API v3 search. Blocking, so it
 * must run off the main thread.
 */
public class YoutubeConnector {
    private static final String TAG = "YoutubeConnector";

    // Kept for callers; the request itself needs no Context.
    private Context context;

    public YoutubeConnector(Context context) {
        this.context = context;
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
            JsonObject answer = SimpleYouTubeHelper.getJson(url);
            if (answer == null || !answer.has("items") || !answer.get("items").isJsonArray()) {
                return null;
            }
            JsonArray items = answer.getAsJsonArray("items");
            if (items.size() == 0) {
                return null;
            }
            JsonObject item = items.get(0).getAsJsonObject();
            // In search answers "id" is an object: {"kind": "youtube#video", "videoId": "..."}.
            String videoId = SimpleYouTubeHelper.getString(item.getAsJsonObject("id"), "videoId");
            if (videoId == null) {
                return null;
            }
            String title = SimpleYouTubeHelper.getString(item.getAsJsonObject("snippet"), "title");
            return new VideoItem(videoId, title);
        } catch (Exception e) {
            Log.w(TAG, "YouTube search failed: " + e);
            return null;
        }
    }
}
