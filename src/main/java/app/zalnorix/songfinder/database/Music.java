/*
 * Gson model of one recognized music match: time offsets, title, language, duration, label, score,
 * release data and several nested objects. It is also Parcelable, so it can be passed between
 * Android components. Only the nullable Integer fields, the String fields and spotifyPlayerData go
 * into a parcel. artists, lyrics, album, rightsClaim, externalIds, contributors, externalMetadata
 * and releaseByTerritories are not written, so they come back null after a round trip. The Parcel
 * constructor and writeToParcel must handle fields in exactly the same order.
 */
package app.zalnorix.songfinder.database;

import android.os.Parcel;
import android.os.Parcelable;

import app.zalnorix.songfinder.spotify.dto.SpotifyPlayerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Music implements Parcelable {

    /**
     * Boxed Integer, so a key missing from the JSON stays null instead of becoming 0; every offset
     * field below follows this rule.
     */
    @SerializedName("db_begin_time_offset_ms")
    @Expose
    private Integer dbBeginTimeOffsetMs;
    @SerializedName("db_end_time_offset_ms")
    @Expose
    private Integer dbEndTimeOffsetMs;
    @SerializedName("sample_begin_time_offset_ms")
    @Expose
    private Integer sampleBeginTimeOffsetMs;
    @SerializedName("sample_end_time_offset_ms")
    @Expose
    private Integer sampleEndTimeOffsetMs;
    @SerializedName("play_offset_ms")
    @Expose
    private Integer playOffsetMs;
    @SerializedName("artists")
    @Expose
    private List<Artist> artists = null;
    @SerializedName("lyrics")
    @Expose
    private Lyrics lyrics;
    @SerializedName("acrid")
    @Expose
    private String acrid;
    @SerializedName("album")
    @Expose
    private Album album;
    @SerializedName("rights_claim")
    @Expose
    private List<RightsClaim> rightsClaim = null;
    @SerializedName("external_ids")
    @Expose
    private ExternalIds externalIds;
    @SerializedName("result_from")
    @Expose
    private Integer resultFrom;
    @SerializedName("contributors")
    @Expose
    private Contributors contributors;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("duration_ms")
    @Expose
    private Integer durationMs;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("external_metadata")
    @Expose
    private ExternalMetadata externalMetadata;
    @SerializedName("score")
    @Expose
    private Integer score;
    @SerializedName("release_date")
    @Expose
    private String releaseDate;
    @SerializedName("release_by_territories")
    @Expose
    private List<ReleaseByTerritory> releaseByTerritories = null;
    /**
     * Uses a camelCase JSON key, unlike the snake_case keys above, so the name must match that key
     * exactly for Gson to fill it.
     */
    @SerializedName("artistImageUrl")
    @Expose
    private String artistImageUrl;
    @SerializedName("spotifyPlayerData")
    @Expose
    private SpotifyPlayerData spotifyPlayerData;


    /**
     * Reads values in the same order writeToParcel wrote them; if one side changes and the other
     * does not, each later value is read from the wrong position and the fields get mixed up.
     */
    protected Music(Parcel in) {
        // Each nullable Integer comes after a flag byte: 0 means null and no int follows, any
        // other value means an int follows. For example, durationMs 215000 is stored as byte 1
        // then int 215000, while null is stored as byte 0 alone.
        if (in.readByte() == 0) {
            dbBeginTimeOffsetMs = null;
        } else {
            dbBeginTimeOffsetMs = in.readInt();
        }
        if (in.readByte() == 0) {
            dbEndTimeOffsetMs = null;
        } else {
            dbEndTimeOffsetMs = in.readInt();
        }
        if (in.readByte() == 0) {
            sampleBeginTimeOffsetMs = null;
        } else {
            sampleBeginTimeOffsetMs = in.readInt();
        }
        if (in.readByte() == 0) {
            sampleEndTimeOffsetMs = null;
        } else {
            sampleEndTimeOffsetMs = in.readInt();
        }
        if (in.readByte() == 0) {
            playOffsetMs = null;
        } else {
            playOffsetMs = in.readInt();
        }
        // Strings need no flag byte, because Parcel's writeString and readString carry null
        // through on their own.
        acrid = in.readString();
        if (in.readByte() == 0) {
            resultFrom = null;
        } else {
            resultFrom = in.readInt();
        }
        title = in.readString();
        language = in.readString();
        if (in.readByte() == 0) {
            durationMs = null;
        } else {
            durationMs = in.readInt();
        }
        label = in.readString();
        if (in.readByte() == 0) {
            score = null;
        } else {
            score = in.readInt();
        }
        releaseDate = in.readString();
        artistImageUrl = in.readString();
        // The class loader of SpotifyPlayerData is passed so that class can be resolved when the
        // object is rebuilt; a null written on the other side comes back as null.
        spotifyPlayerData = in.readParcelable(SpotifyPlayerData.class.getClassLoader());
    }

    /**
     * Writes a flag byte before every nullable Integer and then the Strings, in the same order the
     * Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dbBeginTimeOffsetMs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(dbBeginTimeOffsetMs);
        }
        if (dbEndTimeOffsetMs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(dbEndTimeOffsetMs);
        }
        if (sampleBeginTimeOffsetMs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sampleBeginTimeOffsetMs);
        }
        if (sampleEndTimeOffsetMs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sampleEndTimeOffsetMs);
        }
        if (playOffsetMs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(playOffsetMs);
        }
        dest.writeString(acrid);
        if (resultFrom == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(resultFrom);
        }
        dest.writeString(title);
        dest.writeString(language);
        if (durationMs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(durationMs);
        }
        dest.writeString(label);
        if (score == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(score);
        }
        dest.writeString(releaseDate);
        dest.writeString(artistImageUrl);
        // The flags given to this method are passed on unchanged to the nested parcelable.
        dest.writeParcelable(spotifyPlayerData, flags);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR; without it, this type cannot be
     * rebuilt from a parcel.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            // Returns an array of the given size whose elements are all null.
            return new Music[size];
        }
    };

    public SpotifyPlayerData getSpotifyPlayerData() {
        return spotifyPlayerData;
    }

    public void setSpotifyPlayerData(SpotifyPlayerData spotifyPlayerData) {
        this.spotifyPlayerData = spotifyPlayerData;
    }


    public Integer getDbBeginTimeOffsetMs() {
        return dbBeginTimeOffsetMs;
    }

    public void setDbBeginTimeOffsetMs(Integer dbBeginTimeOffsetMs) {
        this.dbBeginTimeOffsetMs = dbBeginTimeOffsetMs;
    }

    public Integer getDbEndTimeOffsetMs() {
        return dbEndTimeOffsetMs;
    }

    public void setDbEndTimeOffsetMs(Integer dbEndTimeOffsetMs) {
        this.dbEndTimeOffsetMs = dbEndTimeOffsetMs;
    }

    public Integer getSampleBeginTimeOffsetMs() {
        return sampleBeginTimeOffsetMs;
    }

    public void setSampleBeginTimeOffsetMs(Integer sampleBeginTimeOffsetMs) {
        this.sampleBeginTimeOffsetMs = sampleBeginTimeOffsetMs;
    }

    public Integer getSampleEndTimeOffsetMs() {
        return sampleEndTimeOffsetMs;
    }

    public void setSampleEndTimeOffsetMs(Integer sampleEndTimeOffsetMs) {
        this.sampleEndTimeOffsetMs = sampleEndTimeOffsetMs;
    }

    public Integer getPlayOffsetMs() {
        return playOffsetMs;
    }

    public void setPlayOffsetMs(Integer playOffsetMs) {
        this.playOffsetMs = playOffsetMs;
    }

    public List<Artist> getArtists() {
        return artists;
    }

    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }

    /**
     * Lyrics are not written to the parcel, so this returns null on a copy rebuilt from one.
     */
    public Lyrics getLyrics() {
        return lyrics;
    }

    public void setLyrics(Lyrics lyrics) {
        this.lyrics = lyrics;
    }

    public String getAcrid() {
        return acrid;
    }

    public void setAcrid(String acrid) {
        this.acrid = acrid;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public List<RightsClaim> getRightsClaim() {
        return rightsClaim;
    }

    public void setRightsClaim(List<RightsClaim> rightsClaim) {
        this.rightsClaim = rightsClaim;
    }

    public ExternalIds getExternalIds() {
        return externalIds;
    }

    public void setExternalIds(ExternalIds externalIds) {
        this.externalIds = externalIds;
    }

    public Integer getResultFrom() {
        return resultFrom;
    }

    public void setResultFrom(Integer resultFrom) {
        this.resultFrom = resultFrom;
    }

    public Contributors getContributors() {
        return contributors;
    }

    public void setContributors(Contributors contributors) {
        this.contributors = contributors;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(Integer durationMs) {
        this.durationMs = durationMs;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ExternalMetadata getExternalMetadata() {
        return externalMetadata;
    }

    public void setExternalMetadata(ExternalMetadata externalMetadata) {
        this.externalMetadata = externalMetadata;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Not written to the parcel, so a copy rebuilt from one returns null here.
     */
    public List<ReleaseByTerritory> getReleaseByTerritories() {
        return releaseByTerritories;
    }

    public void setReleaseByTerritories(List<ReleaseByTerritory> releaseByTerritories) {
        this.releaseByTerritories = releaseByTerritories;
    }


    /**
     * Unlike the nested objects, this value survives a parcel round trip.
     */
    public String getArtistImageUrl() {
        return artistImageUrl;
    }

    public void setArtistImageUrl(String artistImageUrl) {
        this.artistImageUrl = artistImageUrl;
    }
}
