package app.zalnorix.songfinder.spotify.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "/api/token" response, filled by Retrofit's Gson converter. Only the token
 * itself is read.
 */
public class AccessToken {

    @SerializedName("access_token")
    @Expose
    public String accessToken;
}
