// Stand-in for the Spotify Web API Android wrapper's model AlbumsPager (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

/**
 * Answer of an album search.
 */
public class AlbumsPager {
    public Pager<AlbumSimple> albums;
}
