/*
 * Holds a track id and its preview URL for playback. Gson can read it from JSON under the keys
 * trackId and previewUrl, and it can be passed between Android components as a Parcelable.
 */
package app.zalnorix.songfinder.spotify.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpotifyPlayerData implements Parcelable {
    @Expose
    @SerializedName("trackId")
    private String trackId;

    @Expose
    @SerializedName("previewUrl")
    private String previewUrl;

    public SpotifyPlayerData(String trackId, String previewUri) {
        this.trackId = trackId;
        this.previewUrl = previewUri;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUri) {
        this.previewUrl = previewUri;
    }

    /**
     * Reads trackId then previewUrl, the same order writeToParcel uses.
     */
    protected SpotifyPlayerData(Parcel in) {
        trackId = in.readString();
        previewUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackId);
        dest.writeString(previewUrl);
    }

    public static final Parcelable.Creator<SpotifyPlayerData> CREATOR = new Parcelable.Creator<SpotifyPlayerData>() {
        @Override
        public SpotifyPlayerData createFromParcel(Parcel in) {
            return new SpotifyPlayerData(in);
        }

        @Override
        public SpotifyPlayerData[] newArray(int size) {
            return new SpotifyPlayerData[size];
        }
    };

}
