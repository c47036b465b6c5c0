// Stand-in for the Spotify Web API Android wrapper's model NewReleases (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

/**
 * Answer of GET /browse/new-releases.
 */
public class NewReleases {
    public Pager<AlbumSimple> albums;
}
