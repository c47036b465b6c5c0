/*
 * Declares Retrofit calls that POST a form-encoded grant_type to /api/token and map the reply to
 * an AccessToken, either blocking for the result or handing it to a Callback.
 */
package app.zalnorix.songfinder.spotify.auth;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SpotifyAuthenticateService {

	String TAG = SpotifyAuthenticateService.class.getSimpleName();

	@FormUrlEncoded
	@POST( "/api/token" )
	AccessToken getAccessToken(
		@Field( "grant_type" ) String grantType );

	@FormUrlEncoded
	@POST( "/api/token" )
	void getAccessToken(
		@Field( "grant_type" ) String grantType,
		Callback<AccessToken> callback);
}
