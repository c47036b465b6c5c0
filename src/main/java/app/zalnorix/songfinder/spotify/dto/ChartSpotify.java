/*
 * Groups the track, artist and album lists of a chart result into one value holder. The lists are
 * kept exactly as passed, with no copying or null checks, and the class is not Parcelable.
 */
package app.zalnorix.songfinder.spotify.dto;

import java.util.List;

public class ChartSpotify {
    List<TrackSpotify> tracksSpotifies;
    List<ArtistSpotify> artistSpotifies;
    List<AlbumSpotify> albumSpotifies;

    public ChartSpotify(List<TrackSpotify> tracksSpotifies, List<ArtistSpotify> artistSpotifies, List<AlbumSpotify> albumSpotifies) {
        this.tracksSpotifies = tracksSpotifies;
        this.artistSpotifies = artistSpotifies;
        this.albumSpotifies = albumSpotifies;
    }

    public List<TrackSpotify> getTracksSpotifies() {
        return tracksSpotifies;
    }

    public List<ArtistSpotify> getArtistSpotifies() {
        return artistSpotifies;
    }

    public List<AlbumSpotify> getAlbumSpotifies() {
        return albumSpotifies;
    }
}
