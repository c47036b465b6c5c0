// Stand-in for the Spotify Web API Android wrapper's model Tracks (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import java.util.List;

/**
 * Answer of GET /tracks?ids= and of an artist's top tracks.
 */
public class Tracks {
    public List<Track> tracks;
}
