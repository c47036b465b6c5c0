// Stand-in for the Spotify Web API Android wrapper's model TracksPager (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

/**
 * Answer of a track search.
 */
public class TracksPager {
    public Pager<Track> tracks;
}
