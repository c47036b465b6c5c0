// Stand-in for the Spotify Web API Android wrapper's service interface (kaaes.spotify.webapi.android.SpotifyService),
// holding only the calls the app makes, as a Retrofit 1 interface on the Web API's paths.
package kaaes.spotify.webapi.android;

import java.util.Map;

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.Albums;
import kaaes.spotify.webapi.android.models.AlbumsPager;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.Artists;
import kaaes.spotify.webapi.android.models.ArtistsPager;
import kaaes.spotify.webapi.android.models.NewReleases;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.Tracks;
import kaaes.spotify.webapi.android.models.TracksPager;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Synchronous calls only: each blocks the calling thread and throws retrofit.RetrofitError (a
 * RuntimeException) on network errors and non-2xx answers such as 401. Paths are relative to the
 * endpoint SpotifyApi sets, which ends in "/v1". "ids" arguments are comma-joined id lists; option
 * maps become query parameters (e.g. limit, market, country).
 */
public interface SpotifyService {

    @GET("/tracks/{id}")
    Track getTrack(@Path("id") String trackId, @QueryMap Map<String, Object> options);

    @GET("/tracks")
    Tracks getTracks(@Query("ids") String trackIds, @QueryMap Map<String, Object> options);

    @GET("/artists/{id}")
    Artist getArtist(@Path("id") String artistId);

    @GET("/artists")
    Artists getArtists(@Query("ids") String artistIds);

    @GET("/albums/{id}")
    Album getAlbum(@Path("id") String albumId);

    @GET("/albums")
    Albums getAlbums(@Query("ids") String albumIds);

    /**
     * The API answers simplified tracks; they are read into Track, whose album stays null.
     */
    @GET("/albums/{id}/tracks")
    Pager<Track> getAlbumTracks(@Path("id") String albumId, @QueryMap Map<String, Object> options);

    @GET("/artists/{id}/top-tracks")
    Tracks getArtistTopTrack(@Path("id") String artistId, @Query("country") String country);

    /**
     * The API answers simplified albums; they are read into Album, whose extra fields stay null.
     */
    @GET("/artists/{id}/albums")
    Pager<Album> getArtistAlbums(@Path("id") String artistId, @QueryMap Map<String, Object> options);

    @GET("/browse/new-releases")
    NewReleases getNewReleases(@QueryMap Map<String, Object> options);

    @GET("/search?type=track")
    TracksPager searchTracks(@Query("q") String q, @QueryMap Map<String, Object> options);

    @GET("/search?type=artist")
    ArtistsPager searchArtists(@Query("q") String q, @QueryMap Map<String, Object> options);

    @GET("/search?type=album")
    AlbumsPager searchAlbums(@Query("q") String q, @QueryMap Map<String, Object> options);
}
