/*
 * Searches Spotify tracks, artists and albums for a submitted query and shows each kind in its own
 * list with a "view more" button. Submitting a query, or pulling to refresh with the last one,
 * runs three background tasks that each fetch 5 results from offset 0. A view-more tap fetches the
 * next limit results, starting at the current list size. Each task's onPostExecute replaces or
 * appends to its list, records whether the page came back short, and calls evaluateMoreButton to
 * show or hide the buttons. Selecting an item opens SongDetailsActivity with only the matching
 * object set.
 */
package app.zalnorix.songfinder.search;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.home.adapters.ChartAdapter;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.spotify.SongFinderSpotifyService;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    SearchView searchView;
    RecyclerView songRecycler;
    RecyclerView artistRecycler;
    RecyclerView albumRecycler;
    ChartAdapter tracksAdapter;
    ChartAdapter artistAdapter;
    ChartAdapter albumsAdapter;
    Toolbar toolbar;
    List<Object> topTracks = new ArrayList<>();
    List<Object> topAlbums = new ArrayList<>();
    List<Object> topArtist = new ArrayList<>();
    AppCompatButton songViewMore, artistViewMore, albumViewMore;
    SongFinderSpotifyService songFinderSpotifyService;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar songProgress, artistProgress, albumProgress;

    String lastQuery = null;
    /**
     * Page size used by view-more taps; the first page in loadAll is fixed at 5.
     */
    int limit = 10;

    /**
     * Set to true when the last page came back shorter than requested, meaning no more results
     * remain; this keeps the matching view-more button hidden.
     */
    boolean isLoadedAllSongs = false;
    boolean isLoadedAllArtists = false;
    boolean isLoadedAllAlbums = false;

    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // On API 23 and up, the light status bar flag gives dark icons that stay visible on the
        // white bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(this.getResources().getColor(android.R.color.white));
            getWindow().setNavigationBarColor(this.getResources().getColor(android.R.color.white));
        }

        songFinderSpotifyService = new SongFinderSpotifyService(this);
        toolbar = findViewById(R.id.search_activity_toolbar);
        searchView = findViewById(R.id.search_activity_search_view);
        songRecycler = findViewById(R.id.search_activity_song_recycler);
        artistRecycler = findViewById(R.id.search_activity_artist_recycler);
        albumRecycler = findViewById(R.id.search_activity_album_recycler);
        songViewMore = findViewById(R.id.search_activity_track_more);
        artistViewMore = findViewById(R.id.search_activity_artist_more);
        albumViewMore = findViewById(R.id.search_activity_album_more);
        songProgress = findViewById(R.id.search_activity_song_progress);
        artistProgress = findViewById(R.id.search_activity_artist_progress);
        albumProgress = findViewById(R.id.search_activity_album_progress);
        swipeRefreshLayout = findViewById(R.id.search_activity_swipe_refresh);
        adContainerView = findViewById(R.id.ad_view_container);

        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        tracksAdapter = new ChartAdapter(topTracks, false, true, true);
        tracksAdapter.setChartActionListeners(chartActionListeners);
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        songRecycler.setAdapter(tracksAdapter);
        tracksAdapter.notifyDataSetChanged();

        artistAdapter = new ChartAdapter(topArtist, false, true, true);
        artistAdapter.setChartActionListeners(chartActionListeners);
        artistRecycler.setItemAnimator(new DefaultItemAnimator());
        artistRecycler.setLayoutManager(new LinearLayoutManager(this));
        artistRecycler.setAdapter(artistAdapter);
        artistAdapter.notifyDataSetChanged();


        albumsAdapter = new ChartAdapter(topAlbums, false, true, true);
        albumsAdapter.setChartActionListeners(chartActionListeners);
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setLayoutManager(new LinearLayoutManager(this));
        albumRecycler.setAdapter(albumsAdapter);
        albumsAdapter.notifyDataSetChanged();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!query.trim().isEmpty()) {
                    lastQuery = query;
                    loadAll(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Reruns the whole search only once a query has been submitted.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (lastQuery != null) {
                loadAll(lastQuery);
            }
        });

        // Hides the button and shows progress until the task's onPostExecute hides the progress
        // and re-evaluates. The offset is the current size: with 5 tracks loaded it requests 10
        // starting at 5. The buttons only become visible once their list has items, which needs a
        // submitted query.
        songViewMore.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            songProgress.setVisibility(View.VISIBLE);
            performSongSearch(lastQuery, topTracks.size(), limit);
        });
        artistViewMore.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            artistProgress.setVisibility(View.VISIBLE);
            performArtistSearch(lastQuery, topArtist.size(), limit);
        });
        albumViewMore.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            albumProgress.setVisibility(View.VISIBLE);
            performAlbumSearch(lastQuery, topAlbums.size(), limit);

        });

        // All lists are empty here, so all three buttons start hidden.
        evaluateMoreButton();
    }

    /**
     * Only the artist task's completion turns this spinner off.
     */
    private void loadAll(String query) {
        swipeRefreshLayout.setRefreshing(true);
        performSongSearch(query, 0, 5);
        performArtistSearch(query, 0, 5);
        performAlbumSearch(query, 0, 5);
    }

    /**
     * A button is shown only when its list has items and its last page was full.
     */
    private void evaluateMoreButton() {
        if (isLoadedAllSongs) {
            songViewMore.setVisibility(View.GONE);
        } else {
            songViewMore.setVisibility(topTracks.isEmpty() ? View.GONE : View.VISIBLE);
        }

        if (isLoadedAllArtists) {
            artistViewMore.setVisibility(View.GONE);
        } else {
            artistViewMore.setVisibility(topArtist.isEmpty() ? View.GONE : View.VISIBLE);
        }


        if (isLoadedAllAlbums) {
            albumViewMore.setVisibility(View.GONE);
        } else {
            albumViewMore.setVisibility(topAlbums.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Arguments travel as strings in the order query, page size, offset, matching strings[0], [1]
     * and [2] read by the task.
     */
    private void performSongSearch(String query, int currentSize, int limit) {
        new SpotifTrackSearch().execute(query, limit + "", currentSize + "");
    }

    private void performArtistSearch(String query, int currentSize, int limit) {
        new SpotifArtistSearch().execute(query, limit + "", currentSize + "");
    }

    private void performAlbumSearch(String query, int currentSize, int limit) {
        new SpotifAlbumSearch().execute(query, limit + "", currentSize + "");
    }

    /**
     * doInBackground saves index and pageSize so that onPostExecute can tell a fresh search from
     * an appended page and detect the last page.
     */
    private class SpotifTrackSearch extends AsyncTask<String, Void, List<TrackSpotify>> {
        private int index;
        private int pageSize;

        @Override
        protected List<TrackSpotify> doInBackground(String... strings) {
            index = Integer.parseInt(strings[2]);
            pageSize = Integer.parseInt(strings[1]);
            return songFinderSpotifyService.searchTracks(strings[0], strings[1], strings[2]);
        }

        @Override
        protected void onPostExecute(List<TrackSpotify> trackSpotifis) {
            // Offset 0 means a new search, so the old results are replaced; any other offset
            // appends the page.
            if (index == 0) {
                topTracks.clear();
            }
            topTracks.addAll(trackSpotifis);
            tracksAdapter.notifyDataSetChanged();

            // For example, a first page that asks for 5 and gets 5 gives false, so the button
            // stays. The next request asks for 10 at offset 5; if it gets 7, the value is true and
            // the button is hidden.
            isLoadedAllSongs = trackSpotifis.size() < pageSize;
            songProgress.setVisibility(View.GONE);
            evaluateMoreButton();
        }
    }

    private class SpotifArtistSearch extends AsyncTask<String, Void, List<ArtistSpotify>> {

        private int index;
        private int pageSize;

        @Override
        protected List<ArtistSpotify> doInBackground(String... strings) {
            index = Integer.parseInt(strings[2]);
            pageSize = Integer.parseInt(strings[1]);
            return songFinderSpotifyService.searchArtists(strings[0], strings[1], strings[2]);
        }

        @Override
        protected void onPostExecute(List<ArtistSpotify> artistSpotifies) {
            if (index == 0) {
                topArtist.clear();
            }
            topArtist.addAll(artistSpotifies);
            artistAdapter.notifyDataSetChanged();
            // Only this task clears the refresh spinner, so the spinner can stop before the track
            // and album results arrive.
            swipeRefreshLayout.setRefreshing(false);

            isLoadedAllArtists = artistSpotifies.size() < pageSize;
            artistProgress.setVisibility(View.GONE);
            evaluateMoreButton();
        }
    }

    private class SpotifAlbumSearch extends AsyncTask<String, Void, List<AlbumSpotify>> {
        private int index;
        private int pageSize;

        @Override
        protected List<AlbumSpotify> doInBackground(String... strings) {
            index = Integer.parseInt(strings[2]);
            pageSize = Integer.parseInt(strings[1]);
            return songFinderSpotifyService.searchAlbums(strings[0], strings[1], strings[2]);
        }

        @Override
        protected void onPostExecute(List<AlbumSpotify> albumSpotifies) {
            if (index == 0) {
                topAlbums.clear();
            }
            topAlbums.addAll(albumSpotifies);
            albumsAdapter.notifyDataSetChanged();

            isLoadedAllAlbums = albumSpotifies.size() < pageSize;
            albumProgress.setVisibility(View.GONE);
            evaluateMoreButton();
        }
    }

    /**
     * Each selection opens SongDetailsActivity with a single object set, except that a track also
     * passes its album.
     */
    ChartAdapter.ChartActionListeners chartActionListeners = new ChartAdapter.ChartActionListeners() {

        @Override
        public void onAlbumSelected(AlbumSpotify albumSpotify, int position) {
            SongDetailsActivity.startSongActivityForTrack(null, albumSpotify, null, SearchActivity.this);
        }

        @Override
        public void onTrackSelected(TrackSpotify trackSpotify, int position) {
            SongDetailsActivity.startSongActivityForTrack(trackSpotify, trackSpotify.getAlbumSpotify(), null, SearchActivity.this);
        }

        @Override
        public void onArtistSelected(ArtistSpotify artistSpotify, int position) {
            SongDetailsActivity.startSongActivityForTrack(null, null, artistSpotify, SearchActivity.this);
        }
    };

}
