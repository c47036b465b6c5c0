/*
 * Wraps the Spotify Web API for the song finder: each public method makes blocking requests and
 * turns the library's models into the app's ArtistSpotify, AlbumSpotify, TrackSpotify and
 * ChartSpotify wrappers. Every data request goes through getSpotify, which first fetches a fresh
 * client-credentials token through a Retrofit adapter that adds a Basic authorization header. One
 * public call can therefore make several token and data round trips. Batch helpers join ids into
 * comma-separated strings, fetch full objects in one call, and map the results back to list
 * positions recorded per id. Request failures are caught and printed, and callers get empty
 * wrappers, empty lists or null fields instead.
 */
package app.zalnorix.songfinder.spotify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.zalnorix.songfinder.spotify.auth.AccessToken;
import app.zalnorix.songfinder.spotify.auth.SpotifyAuthenticateService;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.ChartSpotify;
import app.zalnorix.songfinder.spotify.dto.SpotifyPlayerData;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.Albums;
import kaaes.spotify.webapi.android.models.AlbumsPager;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.Artists;
import kaaes.spotify.webapi.android.models.ArtistsPager;
import kaaes.spotify.webapi.android.models.NewReleases;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.TrackSimple;
import kaaes.spotify.webapi.android.models.Tracks;
import kaaes.spotify.webapi.android.models.TracksPager;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SongFinderSpotifyService {
    /**
     * Read only in getChart, to get the country of the device locale.
     */
    private Context context;
    /**
     * Assigned only by the success callback in initSpotifyApi; getSpotify builds its own
     * SpotifyApi and does not read this field.
     */
    private SpotifyApi api;
    /**
     * Shared options, set to market US in the constructor, and passed with the single-track and
     * batch-track lookups.
     */
    Map<String, Object> SPOTIFY_PARAMS;

    /**
     * Sent after "Basic " in the Authorization header of every token request.
     */
    public final static String SPOTIFY_ACCES = "YOUR_BASE64_CLIENT_CREDENTIALS";
    /**
     * Default base address of the token service; getRestAdapterForToken lets a system property
     * override it.
     */
    public static final String SPOTIFY_TOKEN_ENDPOINT = "https://accounts.spotify.com";

    public SongFinderSpotifyService(Context context) {
        this.context = context;
        SPOTIFY_PARAMS = new HashMap<>();
        SPOTIFY_PARAMS.put("market", "US");
    }

    /**
     * Requests a token asynchronously. On success a new SpotifyApi holding it is stored in api; on
     * failure the error is only logged and api is left unchanged.
     */
    private void initSpotifyApi() {
        RestAdapter adapter = getRestAdapterForToken();
        SpotifyAuthenticateService auth_api = adapter.create(SpotifyAuthenticateService.class);
        // The client_credentials grant asks for an application token, which carries no user login.
        auth_api.getAccessToken("client_credentials", new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken, Response response) {
                api = new SpotifyApi();
                api.setAccessToken(accessToken.accessToken);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("Album failure", error.toString());
            }
        });
    }

    private RestAdapter getRestAdapterForToken() {
        // When the system property songfinder.spotify.accounts is set, it replaces the default
        // token endpoint.
        return new RestAdapter.Builder().setEndpoint(System.getProperty("songfinder.spotify.accounts", SPOTIFY_TOKEN_ENDPOINT)).setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs for each request built by this adapter, so every token call carries the
                // client credentials.
                request.addHeader("Authorization", "Basic " + SPOTIFY_ACCES);
            }
        }).build();
    }

    /**
     * Blocking form of the token request: the AccessToken is returned directly, and a network or
     * HTTP error reaches the caller as an exception.
     */
    private AccessToken getAccessTokenSync() throws Exception {
        RestAdapter adapter = getRestAdapterForToken();
        SpotifyAuthenticateService auth_api = adapter.create(SpotifyAuthenticateService.class);
        return auth_api.getAccessToken("client_credentials");
    }

    /**
     * Fetches a new token on every call and wraps it in a fresh SpotifyApi, so no token is cached
     * and each data request below costs one extra token round trip. Exceptions from the token step
     * propagate, which is why every caller wraps getSpotify in try/catch.
     */
    private SpotifyService getSpotify() throws Exception {
        final AccessToken access_token = getAccessTokenSync();
        SpotifyApi api = new SpotifyApi();
        api.setAccessToken(access_token.accessToken);
        return api.getService();
    }

    /**
     * Builds an artist from an artist id, a track id, or both. With an artist id, that artist is
     * fetched first. With a track id, the track is fetched, and when no artist id was given, the
     * track's first artist is used. A non-empty preview URL on the track is attached as player
     * data. Returns null when the artist id is empty and trackId is null. Returns an empty
     * ArtistSpotify when the track request fails, even if the artist was already fetched.
     */
    public ArtistSpotify getArtistById(String artistId, String trackId) {
        ArtistSpotify artistSpotify = null;
        if (!TextUtils.isEmpty(artistId)) {
            artistSpotify = getArtistById(artistId);
        }
        if (trackId != null) {
            Track track = null;
            try {
                track = getSpotify().getTrack(trackId, SPOTIFY_PARAMS);
            } catch (Exception e) {
                e.printStackTrace();
                return new ArtistSpotify();
            }
            if (track != null) {
                // Example: artistId empty and trackId t1 whose first artist is a1. The artist is
                // loaded by getArtistFromTrack, then fetched again by a1's id through the private
                // overload.
                if (TextUtils.isEmpty(artistId)) {
                    artistSpotify = getArtistById(getArtistFromTrack(track).id);
                }
                if (artistSpotify != null) {
                    if (!TextUtils.isEmpty(track.preview_url)) {
                        artistSpotify.setSpotifyPlayerData(new SpotifyPlayerData(track.id, track.preview_url));
                    }
                }
            }
        }
        return artistSpotify;
    }

    /**
     * Never returns null: a failed request yields an empty ArtistSpotify, so callers cannot detect
     * failure with a null check.
     */
    private ArtistSpotify getArtistById(String artistId) {
        try {
            return new ArtistSpotify(getSpotify().getArtist(artistId));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArtistSpotify();
        }
    }

    /**
     * Searches tracks with limit 1 and builds the artist of the first hit, with that hit's id as
     * track id and its preview as player data; the preview URL is not checked here. Returns null
     * when the search has no hits, and an empty ArtistSpotify when the search request fails.
     */
    public ArtistSpotify searchArtistByTrackName(String trackName) {
        Map<String, Object> options = new HashMap<>();
        options.put("limit", "1");
        TracksPager tracksPager;
        try {
            tracksPager = getSpotify().searchTracks(trackName, options);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArtistSpotify();
        }
        ArtistSpotify artistSpotify = null;
        if (tracksPager != null) {
            if (tracksPager.tracks != null && tracksPager.tracks.items != null && !tracksPager.tracks.items.isEmpty()) {
                artistSpotify = new ArtistSpotify(getArtistFromTrack(tracksPager.tracks.items.get(0)));
                artistSpotify.setTrackId(tracksPager.tracks.items.get(0).id);
                artistSpotify.setSpotifyPlayerData(new SpotifyPlayerData(tracksPager.tracks.items.get(0).id, tracksPager.tracks.items.get(0).preview_url));
            }
        }
        return artistSpotify;
    }

    /**
     * Resolves the full artist for the track's first listed artist with one extra request. Returns
     * null for a null track or a track without artists, and an empty Artist when the request
     * fails.
     */
    private Artist getArtistFromTrack(Track track) {
        if (track == null) {
            return null;
        }
        Artist artist = null;
        if (track.artists != null && !track.artists.isEmpty()) {
            try {
                artist = getSpotify().getArtist(track.artists.get(0).id);
            } catch (Exception e) {
                e.printStackTrace();
                return new Artist();
            }
        }
        return artist;
    }

    /**
     * Same as getArtistFromTrack, but for the first artist of an album; used where only the album
     * is at hand.
     */
    private Artist getArtistFromAlbum(Album album) {
        if (album == null) {
            return null;
        }
        Artist artist = null;
        if (album.artists != null && !album.artists.isEmpty()) {
            try {
                artist = getSpotify().getArtist(album.artists.get(0).id);
            } catch (Exception e) {
                e.printStackTrace();
                return new Artist();
            }
        }
        return artist;
    }

    /**
     * Finds the album of the top track hit with one search at limit 1. It then loads the full
     * album, the hit's artist, and player data from the hit. The album's simple track list is
     * expanded into full TrackSpotify items by getTracksFromTracksSimple. With no hit, the result
     * wraps a null album, an ArtistSpotify of null and an empty track list. An empty AlbumSpotify
     * comes back only when the search itself fails.
     */
    public AlbumSpotify searchAlbumByTrackName(String trackName) {
        Map<String, Object> options = new HashMap<>();
        options.put("limit", "1");
        TracksPager tracksPager;
        try {
            tracksPager = getSpotify().searchTracks(trackName, options);
        } catch (Exception e) {
            e.printStackTrace();
            return new AlbumSpotify();
        }

        Artist artist = null;
        Album album = null;
        List<TrackSpotify> tracks = new ArrayList<>();
        SpotifyPlayerData spotifyPlayerData = null;
        if (tracksPager != null) {
            if (tracksPager.tracks != null && tracksPager.tracks.items != null && !tracksPager.tracks.items.isEmpty()) {
                album = getAlbumFromTrack(tracksPager.tracks.items.get(0));
                artist = getArtistFromTrack(tracksPager.tracks.items.get(0));
                spotifyPlayerData = new SpotifyPlayerData(tracksPager.tracks.items.get(0).id, tracksPager.tracks.items.get(0).preview_url);
            }
        }
        // album is null when there was no hit, or an empty Album after a failed lookup; both skip
        // expansion and leave tracks empty.
        if (album != null) {
            if (album.tracks != null && album.tracks.items != null && !album.tracks.items.isEmpty()) {
                tracks = getTracksFromTracksSimple(album.tracks.items, artist, album);
            }
        }
        AlbumSpotify albumSpotify = new AlbumSpotify(album, new ArtistSpotify(artist), tracks);
        albumSpotify.setSpotifyPlayerData(spotifyPlayerData);
        return albumSpotify;
    }

    /**
     * Loads an album by id with its full track list and its first artist. A failed album request
     * returns an empty AlbumSpotify. A failed track request is only printed, so the album still
     * comes back without player data. Player data is set only when trackId is given and that track
     * has a non-empty preview URL.
     */
    public AlbumSpotify searchAlbumById(String albumId, String trackId) {
        Album album;
        try {
            album = getSpotify().getAlbum(albumId);
        } catch (Exception e) {
            e.printStackTrace();
            return new AlbumSpotify();
        }
        Artist artist = getArtistFromAlbum(album);

        Track track = null;
        SpotifyPlayerData spotifyPlayerData = null;
        if (trackId != null) {
            try {
                track = getSpotify().getTrack(trackId, SPOTIFY_PARAMS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (track != null) {
                if (!TextUtils.isEmpty(track.preview_url)) {
                    spotifyPlayerData = new SpotifyPlayerData(track.id, track.preview_url);
                }
            }
        }
        AlbumSpotify albumSpotify = getAlbumSpotifyFromAlbum(album, artist);
        albumSpotify.setSpotifyPlayerData(spotifyPlayerData);
        return albumSpotify;
    }

    /**
     * ids is a comma-separated list passed unchanged to one batch albums request. Each album then
     * becomes a one-track chart entry, which costs several more requests per album. An entry is
     * null when its album returns no tracks. A failed batch request gives an immutable empty list.
     */
    public List<AlbumSpotify> getAlbumsForChartByIds(String ids) {
        Albums albums;
        try {
            albums = getSpotify().getAlbums(ids);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        List<AlbumSpotify> albumsSpotify = new ArrayList<>();
        for (Album album : albums.albums) {
            albumsSpotify.add(getAlbumSpotifyFromAlbumForChart(album));
        }
        return albumsSpotify;
    }

    /**
     * Builds a chart entry from only the album's first track (limit 1, market US). The track gets
     * its own first artist and the album gets the album's first artist. Returns null when the
     * album has no tracks, and an empty AlbumSpotify when the tracks request fails.
     */
    private AlbumSpotify getAlbumSpotifyFromAlbumForChart(Album album) {
        AlbumSpotify albumSpotify = null;
        List<TrackSpotify> tracks = new ArrayList<>();
        Map<String, Object> options = new HashMap<>();
        options.put("limit", "1");
        options.put("market", "US");
        Pager tracksPager;
        try {
            tracksPager = getSpotify().getAlbumTracks(album.id, options);
        } catch (Exception e) {
            e.printStackTrace();
            return new AlbumSpotify();
        }
        if (tracksPager != null) {
            if (tracksPager.items != null && !tracksPager.items.isEmpty()) {
                // The pager is declared raw, so its first item is cast to Track for the helpers
                // below.
                Track tr = (Track) tracksPager.items.get(0);
                ArtistSpotify artistSpotify = new ArtistSpotify(getArtistFromTrack(tr));
                ArtistSpotify albumArtistSpotify = new ArtistSpotify(getArtistFromAlbum(album));
                TrackSpotify trackSpotify = new TrackSpotify(tr, artistSpotify, null);
                tracks.add(trackSpotify);
                albumSpotify = new AlbumSpotify(album, albumArtistSpotify, tracks);
                // Must come after the AlbumSpotify constructor, because the cover URL is read from
                // the finished album wrapper.
                trackSpotify.setMediumCoverUrlForChart(albumSpotify.getMediumCoverUrl());
            }
        }
        return albumSpotify;
    }

    /**
     * Wraps an album with its full track list. A null album, or one without tracks, yields an
     * empty list rather than null.
     */
    private AlbumSpotify getAlbumSpotifyFromAlbum(Album album, Artist artist) {
        List<TrackSpotify> tracks = new ArrayList<>();
        if (album != null) {
            if (album.tracks != null && album.tracks.items != null && !album.tracks.items.isEmpty()) {
                tracks = getTracksFromTracksSimple(album.tracks.items, artist, album);
            }
        }
        return new AlbumSpotify(album, new ArtistSpotify(artist), tracks);
    }

    /**
     * Turns an album's simple tracks into full TrackSpotify items with two batch requests:
     * getTracks for all track ids and getArtists for each track's first artist. artistsTracks maps
     * an artist id to the positions of its tracks, joined by &. Example: tracks t0, t1, t2 by
     * artists A, B, A give ids t0,t1,t2, artist_ids A,B,A and artistsTracks {A: 0&2, B: 1}. The
     * returned A is then set on items 0 and 2, and B on item 1.
     */
    private List<TrackSpotify> getTracksFromTracksSimple(List<TrackSimple> tracksSimple, Artist artist, Album album) {
        StringBuilder ids = new StringBuilder();
        StringBuilder artist_ids = new StringBuilder();
        Map<String, String> artistsTracks = new HashMap<>();
        int i = 0;
        for (TrackSimple track : tracksSimple) {
            // Commas go only between entries: never before the first, and only once something has
            // been written.
            if (i > 0) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
            }
            if (i > 0) {
                if (artist_ids.length() > 0) {
                    artist_ids.append(",");
                }
            }
            ids.append(track.id);
            if (track.artists != null && !track.artists.isEmpty()) {
                artist_ids.append(track.artists.get(0).id);
                if (artistsTracks.containsKey(track.artists.get(0).id)) {
                    artistsTracks.put(track.artists.get(0).id, artistsTracks.get(track.artists.get(0).id) + "&" + i);
                } else {
                    artistsTracks.put(track.artists.get(0).id, i + "");
                }
            }
            i++;
        }
        List<TrackSpotify> tracksSpotify = new ArrayList<>();
        Tracks tracks = null;
        try {
            // The positions recorded above index tracksSpotify, so they match only when the batch
            // response lists every track in the order of the ids string.
            tracks = getSpotify().getTracks(ids.toString(), SPOTIFY_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tracks != null) {
            if (tracks.tracks != null && !tracks.tracks.isEmpty()) {
                // Items start with a null artist and an album wrapper of the given album and
                // artist; artists are filled in afterwards by position.
                for (Track track : tracks.tracks) {
                    tracksSpotify.add(new TrackSpotify(track, null, new AlbumSpotify(album, new ArtistSpotify(artist))));
                }
            }
        }
        Artists artists = null;
        try {
            artists = getSpotify().getArtists(artist_ids.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Artists are applied only when at least one track came back. A failed artists request
        // leaves every track with a null artist.
        if (artists != null && !tracksSpotify.isEmpty()) {
            if (artists.artists != null) {
                for (Artist art : artists.artists) {
                    String indx = artistsTracks.get(art.id);
                    if (indx != null) {
                        // Splitting on & recovers each position; every stored piece was built from
                        // i, so each is a plain number.
                        String[] tracksIndx = indx.split("&");
                        for (String indx_item : tracksIndx) {
                            tracksSpotify.get(Integer.parseInt(indx_item)).setArtistSpotify(new ArtistSpotify(art));
                        }
                    }
                }
            }
        }
        return tracksSpotify;
    }

    /**
     * Each top track first gets an album wrapper with a null album and the given artist. Wrappers
     * are replaced by full albums fetched in one batch, matched through albumTracks positions like
     * those in getTracksFromTracksSimple. i counts every track, so it indexes tracksSpotify.
     */
    private List<TrackSpotify> getTrackSpotifyFromTracks(List<Track> tracks, Artist artist) {
        List<TrackSpotify> tracksSpotify = new ArrayList<>();
        Map<String, String> albumTracks = new HashMap<>();
        StringBuilder albums_ids = new StringBuilder();
        int i = 0;
        for (Track track : tracks) {
            tracksSpotify.add(new TrackSpotify(track, new ArtistSpotify(artist), new AlbumSpotify(null, new ArtistSpotify(artist))));
            // A track without an album id keeps its placeholder album and adds nothing to
            // albums_ids or albumTracks.
            if (track.album != null && track.album.id != null) {
                if (albumTracks.containsKey(track.album.id)) {
                    albumTracks.put(track.album.id, albumTracks.get(track.album.id) + "&" + i);
                } else {
                    albumTracks.put(track.album.id, i + "");
                }
                if (i > 0) {
                    if (albums_ids.length() > 0) {
                        albums_ids.append(",");
                    }
                }
                albums_ids.append(track.album.id);
            }
            i++;
        }
        Albums albums = null;
        try {
            // One batch request for all album ids. On failure every track keeps its wrapper with a
            // null album.
            albums = getSpotify().getAlbums(albums_ids.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albums != null) {
            if (albums.albums != null) {
                for (Album al : albums.albums) {
                    String indx = albumTracks.get(al.id);
                    if (indx != null) {
                        String[] tracksIndx = indx.split("&");
                        for (String indx_item : tracksIndx) {
                            // A repeated album id maps to several positions. For example, top
                            // tracks 0 and 3 from album X are stored as X: 0&3, so one fetched
                            // album fills both.
                            tracksSpotify.get(Integer.parseInt(indx_item)).setAlbumSpotify(new AlbumSpotify(al, new ArtistSpotify(artist)));
                        }
                    }
                }
            }
        }
        return tracksSpotify;
    }

    /**
     * Fetches the full album of the track by its album id. Returns null for a null track or a
     * track without artists, and an empty Album when the request fails.
     */
    private Album getAlbumFromTrack(Track track) {
        if (track == null) {
            return null;
        }
        Album album = null;
        if (track.artists != null && !track.artists.isEmpty()) {
            try {
                album = getSpotify().getAlbum(track.album.id);
            } catch (Exception e) {
                e.printStackTrace();
                return new Album();
            }
        }
        return album;
    }

    /**
     * Top tracks for the artist in the US market, each paired with its full album by
     * getTrackSpotifyFromTracks. Returns an immutable empty list when the request fails, and an
     * empty list when the response has no tracks.
     */
    public List<TrackSpotify> getTopTrackByArtist(Artist artist) {
        List<TrackSpotify> tracksSpotify = new ArrayList<>();
        Tracks tracks;
        try {
            tracks = getSpotify().getArtistTopTrack(artist.id, "US");
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        if (tracks != null) {
            if (tracks.tracks != null) {
                tracksSpotify = getTrackSpotifyFromTracks(tracks.tracks, artist);
            }
        }
        return tracksSpotify;
    }

    /**
     * Up to five albums from the artist's album listing, each wrapped with the given artist and a
     * null track list; no further requests are made per album.
     */
    public List<AlbumSpotify> getTopAlbumByArtist(Artist artist) {
        List<AlbumSpotify> artistAlbums = new ArrayList<>();
        Map<String, Object> options = new HashMap<>();
        options.put("limit", "5");
        Pager<Album> al;
        try {
            al = getSpotify().getArtistAlbums(artist.id, options);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        if (al.items != null && !al.items.isEmpty()) {
            for (Album album : al.items) {
                artistAlbums.add(new AlbumSpotify(album, new ArtistSpotify(artist), null));
            }
        }
        return artistAlbums;
    }

    /**
     * Builds the chart from up to six new releases for the device's country, falling back to US
     * when the locale has no country. Their ids are joined and loaded as chart entries, each
     * holding its first track. The chart collects that track and the album's artist per entry, in
     * album order. A failed new-releases request leaves the id list null, so the chart has three
     * empty lists.
     */
    public ChartSpotify getChart() {
        Map<String, Object> options = new HashMap<>();
        String country = context.getResources().getConfiguration().locale.getCountry();
        options.put("limit", "6");
        if (!TextUtils.isEmpty(country)) {
            options.put("country", country);
        } else {
            options.put("country", "US");
        }
        NewReleases newReleases = null;
        try {
            newReleases = getSpotify().getNewReleases(options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String albumsList = null;
        if (newReleases != null) {
            if (newReleases.albums != null) {
                albumsList = getAlbumIds(newReleases.albums.items);
            }
        }
        List<TrackSpotify> tracksSpotify = new ArrayList<>();
        List<ArtistSpotify> artistSpotifyList = new ArrayList<>();
        List<AlbumSpotify> albumSpotifyList = new ArrayList<>();
        if (!TextUtils.isEmpty(albumsList)) {
            albumSpotifyList = getAlbumsForChartByIds(albumsList);
            for (AlbumSpotify albumSpotify : albumSpotifyList) {
                // Null entries are skipped for tracks and artists but stay in the album list.
                if (albumSpotify != null) {
                    if (albumSpotify.getTracks() != null) {
                        // Chart entries are built with a single track, so the first item is that
                        // track.
                        tracksSpotify.add(albumSpotify.getTracks().get(0));
                    }
                    artistSpotifyList.add(albumSpotify.getArtistSpotify());
                }
            }
            Collections.sort(albumSpotifyList, new Comparator<AlbumSpotify>() {
                @Override
                public int compare(AlbumSpotify lhs, AlbumSpotify rhs) {
                    return -1;
                }
            });
        }
        return new ChartSpotify(tracksSpotify, artistSpotifyList, albumSpotifyList);
    }

    /**
     * Joins album ids with commas: albums a, b, c give a,b,c. A null or empty list gives an empty
     * string, which callers treat as having no ids.
     */
    private String getAlbumIds(List<AlbumSimple> albums) {
        StringBuilder ids = new StringBuilder();
        if (albums != null) {
            if (!albums.isEmpty()) {
                int i = 0;
                for (AlbumSimple album : albums) {
                    if (i > 0) {
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                    }
                    ids.append(album.id);
                    i++;
                }
            }
        }
        return ids.toString();
    }

    /**
     * limit and offset are sent as strings. One TrackSpotify per hit, in search order; albums and
     * artists from the batch responses are then applied by the recorded search positions.
     */
    public List<TrackSpotify> searchTracks(String query, String limit, String offset) {
        List<TrackSpotify> tracksSpotify = new ArrayList<>();
        Map<String, Object> options = new HashMap<>();
        options.put("limit", "" + limit);
        options.put("offset", offset);
        TracksPager tracksPager = null;
        try {
            tracksPager = getSpotify().searchTracks(query, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder artist_ids = new StringBuilder();
        StringBuilder album_ids = new StringBuilder();
        if (tracksPager != null) {
            if (tracksPager.tracks != null) {
                if (tracksPager.tracks.items != null && !tracksPager.tracks.items.isEmpty()) {
                    Map<String, String> artistsTracks = new HashMap<>();
                    Map<String, String> albumTracks = new HashMap<>();
                    int i = 0;
                    for (Track track : tracksPager.tracks.items) {
                        if (i > 0) {
                            if (artist_ids.length() > 0) {
                                artist_ids.append(",");
                            }
                        }
                        if (i > 0) {
                            if (album_ids.length() > 0) {
                                album_ids.append(",");
                            }
                        }
                        // Example: hits t0 (album X, artist A), t1 (album Y, artist A) and t2
                        // (album X, artist B) give album_ids X,Y,X, albumTracks {X: 0&2, Y: 1} and
                        // artistsTracks {A: 0&1, B: 2}.
                        if (albumTracks.containsKey(track.album.id)) {
                            albumTracks.put(track.album.id, albumTracks.get(track.album.id) + "&" + i);
                        } else {
                            albumTracks.put(track.album.id, i + "");
                        }
                        album_ids.append(track.album.id);
                        // Each hit starts with an empty AlbumSpotify, so the artist step below
                        // always finds an album wrapper to update.
                        tracksSpotify.add(new TrackSpotify(track, null, new AlbumSpotify()));
                        if (track.artists != null && !track.artists.isEmpty()) {
                            artist_ids.append(track.artists.get(0).id);
                            if (artistsTracks.containsKey(track.artists.get(0).id)) {
                                artistsTracks.put(track.artists.get(0).id, artistsTracks.get(track.artists.get(0).id) + "&" + i);
                            } else {
                                artistsTracks.put(track.artists.get(0).id, i + "");
                            }
                        }
                        i++;
                    }

                    Albums albums = null;
                    try {
                        albums = getSpotify().getAlbums(album_ids.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (albums != null) {
                        if (albums.albums != null) {
                            for (Album al : albums.albums) {
                                String indx = albumTracks.get(al.id);
                                if (indx != null) {
                                    String[] tracksIndx = indx.split("&");
                                    for (String indx_item : tracksIndx) {
                                        // Album wrappers are created without an artist; it is
                                        // added in the next step.
                                        tracksSpotify.get(Integer.parseInt(indx_item)).setAlbumSpotify(new AlbumSpotify(al, null));
                                    }
                                }
                            }
                        }
                    }

                    // Must run after the album step: it writes the artist into the current album
                    // wrapper, and running it first would lose that artist when the album step
                    // replaces the wrapper.
                    Artists artists = null;
                    try {
                        artists = getSpotify().getArtists(artist_ids.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (artists != null) {
                        if (artists.artists != null) {
                            for (Artist art : artists.artists) {
                                String indx = artistsTracks.get(art.id);
                                if (indx != null) {
                                    String[] tracksIndx = indx.split("&");
                                    for (String indx_item : tracksIndx) {
                                        tracksSpotify.get(Integer.parseInt(indx_item)).setArtistSpotify(new ArtistSpotify(art));
                                        tracksSpotify.get(Integer.parseInt(indx_item)).getAlbumSpotify().setArtistSpotify(new ArtistSpotify(art));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return tracksSpotify;
    }

    /**
     * Plain artist search with string limit and offset. Each hit is wrapped as is with no
     * follow-up requests, and a failed request yields an empty list.
     */
    public List<ArtistSpotify> searchArtists(String query, String limit, String offset) {
        List<ArtistSpotify> artistsSpotify = new ArrayList<>();
        Map<String, Object> options = new HashMap<>();
        options.put("limit", "" + limit);
        options.put("offset", offset);
        ArtistsPager artistsPager = null;
        try {
            artistsPager = getSpotify().searchArtists(query, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (artistsPager != null) {
            if (artistsPager.artists != null) {
                if (artistsPager.artists.items != null && !artistsPager.artists.items.isEmpty()) {
                    for (Artist artist : artistsPager.artists.items) {
                        artistsSpotify.add(new ArtistSpotify(artist));
                    }
                }
            }
        }
        return artistsSpotify;
    }

    /**
     * Searches albums, then loads the simplified hits in one batch request to get full album
     * objects. Each album's first artist is then resolved with one request per album. Track lists
     * stay null. A failed search or batch request yields an empty list rather than an exception.
     */
    public List<AlbumSpotify> searchAlbums(String query, String limit, String offset) {
        Map<String, Object> options = new HashMap<>();
        options.put("limit", "" + limit);
        options.put("offset", offset);
        List<AlbumSpotify> albumSpotifyList = new ArrayList<>();
        AlbumsPager albumsPager = null;
        try {
            albumsPager = getSpotify().searchAlbums(query, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ids = null;
        if (albumsPager != null) {
            if (albumsPager.albums != null) {
                if (albumsPager.albums.items != null && !albumsPager.albums.items.isEmpty()) {
                    ids = getAlbumIds(albumsPager.albums.items);
                }
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            Albums albums = null;
            try {
                albums = getSpotify().getAlbums(ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (albums != null) {
                if (albums.albums != null && albums.albums != null) {
                    if (albums.albums != null && !albums.albums.isEmpty()) {
                        for (Album al : albums.albums) {
                            Artist artist = getArtistFromAlbum(al);
                            albumSpotifyList.add(new AlbumSpotify(al, new ArtistSpotify(artist), null));
                        }
                    }
                }
            }
        }
        return albumSpotifyList;
    }
}
