/*
 * Wraps a Spotify Album with its artist, track list and player data, and derives display values
 * such as name, label and cover URLs from it. getAlbum and getArtistSpotify return a fresh empty
 * object when their field is null, so callers can chain field reads without null checks. Those
 * fallbacks are not stored, so anything written to them is lost. Instances move between Android
 * components as Parcelables through CREATOR, writeToParcel and the Parcel constructor.
 */
package app.zalnorix.songfinder.spotify.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kaaes.spotify.webapi.android.models.Album;

public class AlbumSpotify implements Parcelable {

    private SpotifyPlayerData spotifyPlayerData;
    private Album album;
    private ArtistSpotify artistSpotify;
    private List<TrackSpotify> tracks;

    public AlbumSpotify() {
    }

    public SpotifyPlayerData getSpotifyPlayerData() {
        return spotifyPlayerData;
    }

    public void setSpotifyPlayerData(SpotifyPlayerData spotifyPlayerData) {
        this.spotifyPlayerData = spotifyPlayerData;
    }

    public AlbumSpotify(final Album album, final ArtistSpotify artistSpotify, final List<TrackSpotify> tracks) {
        this.album = album;
        this.artistSpotify = artistSpotify;
        this.tracks = tracks;
    }

    public AlbumSpotify(final Album album, final ArtistSpotify artistSpotify) {
        this.album = album;
        this.artistSpotify = artistSpotify;
    }

    /**
     * Reads album, artist, then tracks, which is the order writeToParcel uses, so the two must
     * change together.
     */
    protected AlbumSpotify(Parcel in) {
        album = in.readParcelable(Album.class.getClassLoader());
        artistSpotify = in.readParcelable(ArtistSpotify.class.getClassLoader());
        tracks = in.createTypedArrayList(TrackSpotify.CREATOR);
    }

    public static final Creator<AlbumSpotify> CREATOR = new Creator<AlbumSpotify>() {
        @Override
        public AlbumSpotify createFromParcel(Parcel in) {
            return new AlbumSpotify(in);
        }

        @Override
        public AlbumSpotify[] newArray(int size) {
            return new AlbumSpotify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(album, flags);
        dest.writeParcelable(artistSpotify, flags);
        dest.writeTypedList(tracks);

    }

    public List<TrackSpotify> getTracks() {
        return tracks;
    }

    public void setTracks(List<TrackSpotify> tracks) {
        this.tracks = tracks;
    }

    public String getLabel() {
        return getAlbum().copyrights != null && !getAlbum().copyrights.isEmpty() ?
                getAlbum().copyrights.get(0).text : null;
    }

    public ArtistSpotify getArtistSpotify() {
        return artistSpotify == null ? new ArtistSpotify() : artistSpotify;
    }

    public void setArtistSpotify(ArtistSpotify artistSpotify) {
        this.artistSpotify = artistSpotify;
    }

    public Album getAlbum() {
        return album == null ? new Album() : album;
    }

    public String getName() {
        return getAlbum().name;
    }

    public String getArtistName() {
        return getArtistSpotify().getArtist().name;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * Returns the first image URL, or an empty string when there is no album or no images; unlike
     * getAlbum, it reads the field directly instead of using a fallback.
     */
    public String getCoverUrl() {
        return album != null && album.images != null && !album.images.isEmpty() ? album.images.get(0).url : "";
    }

    public String getSmallCoverUrl() {
        return album != null && album.images != null && !album.images.isEmpty() ? album.images.get(album.images.size() - 1).url : "";
    }

    public String getMediumCoverUrl() {
        // Picks the second-to-last image, clamped to index 0. With three images it takes index 1;
        // with one image, size - 2 is -1, so it takes index 0.
        return album != null && album.images != null && !album.images.isEmpty() ? album.images.get((album.images.size() - 2) < 0 ? 0 : (album.images.size() - 2)).url : "";
    }
}
