// Stand-in for the Spotify Web API Android wrapper's model ArtistsPager (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

/**
 * Answer of an artist search.
 */
public class ArtistsPager {
    public Pager<Artist> artists;
}
