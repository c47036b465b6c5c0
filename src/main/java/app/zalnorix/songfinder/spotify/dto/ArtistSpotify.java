/*
 * Wraps a Spotify Artist together with optional player data and a track id, exposing the artist's
 * name, id and image URLs. getArtist substitutes a new empty Artist when none is set, so getName
 * and getId read its fields without null checks. The image getters instead test the field directly
 * and return an empty string when there is nothing to show. The class is Parcelable, writing and
 * reading its three fields in one fixed order.
 */
package app.zalnorix.songfinder.spotify.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kaaes.spotify.webapi.android.models.Artist;

public class ArtistSpotify implements Parcelable {

    private Artist artist;
    private SpotifyPlayerData spotifyPlayerData;
    private String trackId;

    /**
     * The order here must mirror writeToParcel: artist, then player data, then track id.
     */
    protected ArtistSpotify(Parcel in) {
        artist = in.readParcelable(Artist.class.getClassLoader());
        spotifyPlayerData = in.readParcelable(SpotifyPlayerData.class.getClassLoader());
        trackId = in.readString();
    }

    public static final Creator<ArtistSpotify> CREATOR = new Creator<ArtistSpotify>() {
        @Override
        public ArtistSpotify createFromParcel(Parcel in) {
            return new ArtistSpotify(in);
        }

        @Override
        public ArtistSpotify[] newArray(int size) {
            return new ArtistSpotify[size];
        }
    };

    public String getName(){
        return getArtist().name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(spotifyPlayerData, flags);
        dest.writeString(trackId);

    }

    public SpotifyPlayerData getSpotifyPlayerData() {
        return spotifyPlayerData;
    }

    public void setSpotifyPlayerData(SpotifyPlayerData spotifyPlayerData) {
        this.spotifyPlayerData = spotifyPlayerData;
    }

    public ArtistSpotify() {
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public ArtistSpotify(final Artist artist) {
        this.artist = artist;
    }

    public Artist getArtist() {
        return artist == null ? new Artist() : artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public String getId() {
        return getArtist().id;
    }

    public String getBigImageUrl() {
        return (artist != null && artist.images != null && !artist.images.isEmpty() ? artist.images.get(0).url : "");
    }

    /**
     * Takes the last image, so a single image yields the same URL as getBigImageUrl.
     */
    public String getSmallImageUrl() {
        return (artist != null && artist.images != null && !artist.images.isEmpty() ? artist.images.get(artist.images.size() - 1).url : "");
    }

    /**
     * Takes the second-to-last image, or the first when there is only one. For example, four
     * images give index 2.
     */
    public String getMediumImageUrl() {
        return (artist != null && artist.images != null && !artist.images.isEmpty() ? artist.images.get((artist.images.size() - 2) < 0 ? 0 : artist.images.size() - 2).url : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
