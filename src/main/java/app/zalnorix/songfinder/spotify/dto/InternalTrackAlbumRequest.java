/*
 * Carries the parameters of a track lookup, either by album id and track id or by a track name
 * with a search-by-name flag. Whichever constructor is used leaves the other pair null, and the id
 * form leaves searchByName false.
 */
package app.zalnorix.songfinder.spotify.dto;

public class InternalTrackAlbumRequest {

	private String albumId;
	private String trackId;
	private String trackName;
	private boolean searchByName;

	public InternalTrackAlbumRequest(final String albumId, final String trackId) {
		this.albumId = albumId;
		this.trackId = trackId;
	}

	public InternalTrackAlbumRequest(final String trackName, final boolean searchByName) {
		this.trackName = trackName;
		this.searchByName = searchByName;
	}

	public String getTrackId() {
		return trackId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getTrackName() {
		return trackName;
	}

	public boolean isSearchByName() {
		return searchByName;
	}
}
