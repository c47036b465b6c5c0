// Stand-in for the Spotify Web API Android wrapper's model Artist (kaaes.spotify.webapi.android.models),
// keeping only what the app reads. Public fields are named as the Web API's JSON keys.
package kaaes.spotify.webapi.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Full artist. Parcelled as its Gson JSON.
 */
public class Artist extends ArtistSimple implements Parcelable {
    public List<Image> images;

    public Artist() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(dest, this);
    }

    public static final Parcelable.Creator<Artist> CREATOR = JsonParcels.creator(Artist.class);
}
