/*
 * Gson model for a Spotify match, shaped like the Deezer model: one track, its artists and its
 * album, read from the keys track, artists and album. The accessors only read and write these
 * fields.
 */
package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Spotify {

    @SerializedName("track")
    @Expose
    private Track track;
    @SerializedName("artists")
    @Expose
    private List<ArtistACR> artists = null;
    @SerializedName("album")
    @Expose
    private AlbumACR album;

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public List<ArtistACR> getArtists() {
        return artists;
    }

    public void setArtists(List<ArtistACR> artists) {
        this.artists = artists;
    }

    public AlbumACR getAlbum() {
        return album;
    }

    public void setAlbum(AlbumACR album) {
        this.album = album;
    }
}
