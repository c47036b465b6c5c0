/*
 * Carries the parameters of a track lookup, either by artist id and track id with searchByName
 * fixed to false, or by a name with a flag chosen by the caller. Fields the chosen constructor
 * does not set stay null.
 */
package app.zalnorix.songfinder.spotify.dto;

public class InternalTrackArtistRequest {
    private String artistId;
    private String trackId;
    private String name;
    private boolean searchByName;

    public InternalTrackArtistRequest(final String artistId, final String trackId) {
        this.artistId = artistId;
        this.trackId = trackId;
        this.searchByName = false;
    }

    public InternalTrackArtistRequest(final String name, final boolean searchByName) {
        this.name = name;
        this.searchByName = searchByName;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getName() {
        return name;
    }

    public boolean isSearchByName() {
        return searchByName;
    }

}
