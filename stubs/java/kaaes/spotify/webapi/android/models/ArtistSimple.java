// Stand-in for the Spotify Web API Android wrapper's model ArtistSimple (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

/**
 * Artist as embedded in tracks and albums.
 */
public class ArtistSimple {
    public String id;
    public String name;
}
