package app.zalnorix.songfinder.utils.youtube;

/**
 * A YouTube video found by YoutubeConnector.search.
 */
public class VideoItem {
    private final String id;

    public VideoItem(String id) {
        this.id = id;
    }

    /**
     * The video id, as used in https://www.youtube.com/watch?v=<id>.
     */
    public String getId() {
        return id;
    }
}
