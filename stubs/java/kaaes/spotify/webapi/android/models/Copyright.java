// Stand-in for the Spotify Web API Android wrapper's model Copyright (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

/**
 * A copyright line of an album; type is "C" (copyright) or "P" (sound recording).
 */
public class Copyright {
    public String text;
    public String type;
}
