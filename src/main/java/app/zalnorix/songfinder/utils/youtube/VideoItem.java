package app.zalnorix.songfinder.utils.youtube;

/**
 * A YouTube video found by YoutubeConnector.search: its id and its title as YouTube gives it.
 */
public class VideoItem {
    private final String id;
    private final String title;

    public VideoItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * The video id, as used in https://www.youtube.com/watch?v=<id>.
     */
    public String getId() {
        return id;
    }

    /**
     * May be null when the answer had no title.
     */
    public String getTitle() {
        return title;
    }
}
