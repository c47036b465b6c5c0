package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an ACRCloud recognition result. Both fields stay null when their keys are
 * missing, so a result without "status" gives a null getStatus().
 */
public class ARCloudMusicResponse {

    @SerializedName("status")
    @Expose
    private Status status;
    @SerializedName("metadata")
    @Expose
    private Metadata metadata;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }
}
