package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an artist id on Spotify or Deezer. A numeric JSON id is read into the String as its
 * text; id is null when its key is absent.
 */
public class ArtistACR {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
