// Stand-in for the Spotify Web API Android wrapper's model Albums (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import java.util.List;

/**
 * Answer of GET /albums?ids=; unknown ids give null entries.
 */
public class Albums {
    public List<Album> albums;
}
