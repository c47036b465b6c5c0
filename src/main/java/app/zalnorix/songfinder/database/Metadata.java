package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the result's metadata.
 */
public class Metadata {

    /**
     * A missing "music" key leaves null, not an empty list. Check before reading.
     */
    @SerializedName("music")
    @Expose
    private List<Music> music = null;

    public List<Music> getMusic() {
        return music;
    }

    public void setMusic(List<Music> music) {
        this.music = music;
    }
}
