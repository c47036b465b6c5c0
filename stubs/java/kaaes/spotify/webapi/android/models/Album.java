// Stand-in for the Spotify Web API Android wrapper's model Album (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Full album with its artists, copyrights and first page of tracks. Parcelled as its Gson JSON.
 */
public class Album extends AlbumSimple implements Parcelable {
    public List<ArtistSimple> artists;
    public List<Copyright> copyrights;
    public Pager<TrackSimple> tracks;

    public Album() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Parcelable.Creator<Album> CREATOR = JsonParcels.creator(Album.class);
}
