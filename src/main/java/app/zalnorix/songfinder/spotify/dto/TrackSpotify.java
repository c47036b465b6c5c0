/*
 * Wraps a Spotify Track with its artist and album wrappers and derives display values: name, id,
 * joined artist names, chart cover URL and optional preview data. The track, artist and album
 * getters return new empty objects when their field is null, so chained reads such as
 * getAlbumSpotify().getMediumCoverUrl() do not hit null. Two fields, the chart cover URL and the
 * artist name, override values that would otherwise be derived from the track and album. The whole
 * object, including its nested wrappers, is Parcelable.
 */
package app.zalnorix.songfinder.spotify.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Track;

public class TrackSpotify implements Parcelable {

    private Track track;
    private ArtistSpotify artistSpotify;
    private AlbumSpotify albumSpotify;
    private String mediumCoverUrlForChart;

    private String artistName;

    public TrackSpotify(Track track, ArtistSpotify artistSpotify, AlbumSpotify albumSpotify) {
        this.track = track;
        this.artistSpotify = artistSpotify;
        this.albumSpotify = albumSpotify;
    }

    /**
     * Returns player data only when the track has a preview URL, building a new object on each
     * call; otherwise it returns null.
     */
    public SpotifyPlayerData getSpotifyPlayerData() {
        return getTrack().preview_url != null ? new SpotifyPlayerData(track.id, track.preview_url) : null;
    }

    /**
     * The read order must match writeToParcel: track, artist wrapper, album wrapper, chart cover
     * URL, artist name. The nested wrappers are rebuilt through their own CREATOR fields.
     */
    protected TrackSpotify(Parcel in) {
        track = in.readParcelable(Track.class.getClassLoader());
        artistSpotify = in.readParcelable(ArtistSpotify.class.getClassLoader());
        albumSpotify = in.readParcelable(AlbumSpotify.class.getClassLoader());
        mediumCoverUrlForChart = in.readString();
        artistName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(track, flags);
        dest.writeParcelable(artistSpotify, flags);
        dest.writeParcelable(albumSpotify, flags);
        dest.writeString(mediumCoverUrlForChart);
        dest.writeString(artistName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrackSpotify> CREATOR = new Creator<TrackSpotify>() {
        @Override
        public TrackSpotify createFromParcel(Parcel in) {
            return new TrackSpotify(in);
        }

        @Override
        public TrackSpotify[] newArray(int size) {
            return new TrackSpotify[size];
        }
    };

    public ArtistSpotify getArtistSpotify() {
        return artistSpotify == null ? new ArtistSpotify() : artistSpotify;
    }

    public void setArtistSpotify(ArtistSpotify artistSpotify) {
        this.artistSpotify = artistSpotify;
    }

    public AlbumSpotify getAlbumSpotify() {
        return albumSpotify == null ? new AlbumSpotify() : albumSpotify;
    }

    public void setAlbumSpotify(AlbumSpotify albumSpotify) {
        this.albumSpotify = albumSpotify;
    }

    public Track getTrack() {
        return track == null ? new Track() : track;
    }

    /**
     * Uses the stored override when present. Otherwise it falls back to the album's medium cover,
     * which is an empty string when the album or its images are missing.
     */
    public String getMediumCoverUrlForChart() {
        return mediumCoverUrlForChart == null ? getAlbumSpotify().getMediumCoverUrl() : mediumCoverUrlForChart;
    }

    public void setMediumCoverUrlForChart(String mediumCoverUrlForChart) {
        this.mediumCoverUrlForChart = mediumCoverUrlForChart;
    }

    /**
     * artistName is set only by the Parcel constructor and then takes precedence. Otherwise names
     * are the track's artists joined by ", ", giving an empty string when there are none.
     */
    public String getArtistName() {
        if (artistName !=  null) return artistName;
        // For example, artists A and B give "A, B", because the separator is added only before the
        // second and later names.
        final StringBuilder nameBuilder = new StringBuilder();
            if (getTrack().artists != null && !getTrack().artists.isEmpty()) {
                for (final ArtistSimple artistSimple : getTrack().artists) {
                    if (nameBuilder.length() > 0) nameBuilder.append(", ");
                    nameBuilder.append(artistSimple.name);
                }
            }
            return nameBuilder.toString();
    }

    public String getName() {
        return getTrack().name;
    }

    public String getId() {
        return getTrack().id;
    }

}
