// Stand-in for the Spotify Web API Android wrapper's model TrackSimple (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import java.util.List;

/**
 * Track as listed in an album. preview_url is null when the track has no preview.
 */
public class TrackSimple {
    public String id;
    public String name;
    public List<ArtistSimple> artists;
    public String preview_url;
}
