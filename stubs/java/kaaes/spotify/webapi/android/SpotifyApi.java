// Stand-in for the Spotify Web API Android wrapper's entry point (kaaes.spotify.webapi.android.SpotifyApi),
// written from the app's calls. It builds a Retrofit 1 SpotifyService that sends the bearer token.
package kaaes.spotify.webapi.android;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Holds an access token and hands out a SpotifyService whose requests carry it as
 * "Authorization: Bearer <token>". The Web API address comes from the system property
 * "songfinder.spotify.api" and defaults to the real one.
 */
public class SpotifyApi {

    public static final String SPOTIFY_WEB_API_ENDPOINT = "https://api.spotify.com/v1";

    private String accessToken;
    private SpotifyService service;

    public SpotifyApi() {
    }

    /**
     * Takes effect for every later request, also through a service handed out earlier.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Built on first use; the endpoint property is read then.
     */
    public synchronized SpotifyService getService() {
        if (service == null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("songfinder.spotify.api", SPOTIFY_WEB_API_ENDPOINT))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // Read at request time, so a token set after getService still applies.
                            String token = accessToken;
                            if (token != null) {
                                request.addHeader("Authorization", "Bearer " + token);
                            }
                        }
                    })
                    .build();
            service = adapter.create(SpotifyService.class);
        }
        return service;
    }
}
