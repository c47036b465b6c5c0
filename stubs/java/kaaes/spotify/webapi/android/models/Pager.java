// Stand-in for the Spotify Web API Android wrapper's model Pager (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import java.util.List;

/**
 * One page of a list answer. next is the address of the following page, or null on the last.
 */
public class Pager<T> {
    public List<T> items;
    public int limit;
    public int offset;
    public int total;
    public String next;
}
