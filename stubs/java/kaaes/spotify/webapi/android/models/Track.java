// Stand-in for the Spotify Web API Android wrapper's model Track (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Full track with its album. Parcelled as its Gson JSON.
 */
public class Track extends TrackSimple implements Parcelable {
    public AlbumSimple album;

    public Track() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Parcelable.Creator<Track> CREATOR = JsonParcels.creator(Track.class);
}
