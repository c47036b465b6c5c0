/*
 * Gson model pairing a rights owner's name with that owner's share, read from the JSON keys name
 * and share_percentage.
 */
package app.zalnorix.songfinder.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RightsOwner {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Boxed Double, so a missing share stays null instead of 0.0; the value is kept on the scale
     * given in the JSON.
     */
    @SerializedName("share_percentage")
    @Expose
    private Double sharePercentage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getSharePercentage() {
        return sharePercentage;
    }

    public void setSharePercentage(Double sharePercentage) {
        this.sharePercentage = sharePercentage;
    }
}
