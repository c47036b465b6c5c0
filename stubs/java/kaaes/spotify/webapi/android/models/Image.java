// Stand-in for the Spotify Web API Android wrapper's model Image (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

/**
 * One size of a cover or portrait. The API lists sizes largest first; width and height may be null.
 */
public class Image {
    public String url;
    public Integer width;
    public Integer height;
}
