package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ids other services know the song by. Each field stays null when its key is
 * missing.
 */
public class ExternalMetadata {

    @SerializedName("spotify")
    @Expose
    private Spotify spotify;
    @SerializedName("deezer")
    @Expose
    private Deezer deezer;
    @SerializedName("youtube")
    @Expose
    private Youtube youtube;

    public Spotify getSpotify() {
        return spotify;
    }

    public void setSpotify(Spotify spotify) {
        this.spotify = spotify;
    }

    public Deezer getDeezer() {
        return deezer;
    }

    public void setDeezer(Deezer deezer) {
        this.deezer = deezer;
    }

    public Youtube getYoutube() {
        return youtube;
    }

    public void setYoutube(Youtube youtube) {
        this.youtube = youtube;
    }
}
