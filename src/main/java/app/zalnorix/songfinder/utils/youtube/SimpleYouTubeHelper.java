package app.zalnorix.songfinder.utils.youtube;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Thumbnail address and title of a YouTube video by its id, and the YouTube addresses and key
 * that YoutubeConnector shares.
 */
public class SimpleYouTubeHelper {
    private static final String TAG = "SimpleYouTubeHelper";

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Defaults for the system properties "songfinder.youtube.api" and "songfinder.youtube.img",
     * which point the app at another server (e.g. a local stand-in).
     */
    public static final String YOUTUBE_API_ENDPOINT = "https://www.googleapis.com/youtube/v3";
    public static final String YOUTUBE_IMG_ENDPOINT = "https://i.ytimg.com";

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    private SimpleYouTubeHelper() {
    }

    /**
     * Data API v3 base address, without a trailing slash.
     */
    static String getApiUrl() {
        return System.getProperty("songfinder.youtube.api", YOUTUBE_API_ENDPOINT);
    }

    /**
     * Computed without any request, so it is safe on the main thread. For example "abc" gives
     * https://i.ytimg.com/vi/abc/hqdefault.jpg.
     */
    public static String getImageUrlQuietly(String vid) {
        return System.getProperty("songfinder.youtube.img", YOUTUBE_IMG_ENDPOINT) + "/vi/" + vid + "/hqdefault.jpg";
    }

    /**
     * Asks the Data API for the video's snippet and returns its title as YouTube gives it. Returns
     * null for a null id, an unknown video or any failure; never throws. Blocking, so it must run
     * off the main thread.
     */
    public static String getTitleQuietly(String vid) {
        if (vid == null) {
            return null;
        }
        try {
            String url = getApiUrl() + "/videos?part=snippet&id=" + URLEncoder.encode(vid, "UTF-8")
                    + "&key=" + YOUTUBE_API_KEY;
            JsonObject item = getFirstItem(url);
            return item == null ? null : getString(item.getAsJsonObject("snippet"), "title");
        } catch (Exception e) {
            Log.w(TAG, "YouTube title lookup failed: " + e);
            return null;
        }
    }

    /**
     * The first of the answer's "items", or null when there is none or the status is not 200;
     * network and parse errors are thrown to the caller.
     */
    static JsonObject getFirstItem(String url) throws Exception {
        JsonObject answer = getJson(url);
        if (answer == null || !answer.has("items") || !answer.get("items").isJsonArray()) {
            return null;
        }
        JsonArray items = answer.getAsJsonArray("items");
        return items.size() == 0 ? null : items.get(0).getAsJsonObject();
    }

    /**
     * GETs url and parses the answer as a JSON object. Returns null for any status other than 200
     * or an answer that is not an object; network and parse errors are thrown to the caller.
     */
    private static JsonObject getJson(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + code + " from YouTube");
                return null;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonElement element = JsonParser.parseReader(reader);
                return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The string member key of object, or null when object is null or the member is missing,
     * JSON null or not a string.
     */
    static String getString(JsonObject object, String key) {
        if (object == null || !object.has(key)) {
            return null;
        }
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            return null;
        }
        return value.getAsString();
    }
}
