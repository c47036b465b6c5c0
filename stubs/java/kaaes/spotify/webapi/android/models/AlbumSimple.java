// Stand-in for the Spotify Web API Android wrapper's model AlbumSimple (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import java.util.List;

/**
 * Album as embedded in tracks and returned by searches and new releases. release_date is kept as
 * the API's text ("2020", "2020-05" or "2020-05-01").
 */
public class AlbumSimple {
    public String id;
    public String name;
    public String album_type;
    public List<Image> images;
    public String release_date;
}
