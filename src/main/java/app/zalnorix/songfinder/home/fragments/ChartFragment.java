package app.zalnorix.songfinder.home.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.chartlist.ChartListActivity;
import app.zalnorix.songfinder.home.adapters.ChartAdapter;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.spotify.SongFinderSpotifyService;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.ChartSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;
import app.zalnorix.songfinder.utils.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment chart
 */
public class ChartFragment extends Fragment {

    /**
     * RecyclerView pro nejhledanejsi skladby
     */
    RecyclerView trackRecycler;
    /**
     * RecyclerView pro nejhledanejsi alba
     */
    RecyclerView albumRecycler;
    /**
     * RecyclerView pro nejhledanejsi umelce
     */
    RecyclerView artistRecycler;
    /**
     * Button pro zobrazeni vsech trackeu
     */
    AppCompatButton trackMore;
    /**
     * Button pro zobrazeni vsech albumu
     */
    AppCompatButton albumMore;
    /**
     * Button pro zobrazeni vsech umelcu
     */
    AppCompatButton artistMore;
    /**
     * Swipe text
     */
    AppCompatTextView swipeText;
    /**
     * Refresh pro nacteni chart dat
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Adapter pro tracky
     */
    ChartAdapter tracksAdapter;
    /**
     * Adapter pro alba
     */
    ChartAdapter albumsAdapter;
    /**
     * Adapter pro umelce
     */
    ChartAdapter artistAdapter;
    /**
     * Listener pro vykonani akce
     */
    ChartAdapter.ChartActionListeners chartActionListeners = new ChartAdapter.ChartActionListeners() {
        @Override
        public void onAlbumSelected(AlbumSpotify album, int pos) {
            SongDetailsActivity.startSongActivityForTrack(null, album, null, getContext());
        }

        @Override
        public void onTrackSelected(TrackSpotify track, int pos) {
            SongDetailsActivity.startSongActivityForTrack(track, track.getAlbumSpotify(), null, getContext());
        }

        @Override
        public void onArtistSelected(ArtistSpotify artist, int pos) {
            SongDetailsActivity.startSongActivityForTrack(null, null, artist, getContext());
        }
    };
    /**
     * Komunikacni sluzba se Spotify API
     */
    private SongFinderSpotifyService songFinderSpotifyService;
    /**
     * List trackeu
     */
    List<Object> topTracks = new ArrayList<>();
    /**
     * List albumu
     */
    List<Object> topAlbums = new ArrayList<>();
    /**
     * List umelcu
     */
    List<Object> topArtist = new ArrayList<>();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);

        trackRecycler = view.findViewById(R.id.chart_fragment_track_recycler);
        albumRecycler = view.findViewById(R.id.chart_fragment_album_recycler);
        artistRecycler = view.findViewById(R.id.chart_fragment_artist_recycler);
        trackMore = view.findViewById(R.id.chart_fragment_track_more);
        albumMore = view.findViewById(R.id.chart_fragment_album_more);
        artistMore = view.findViewById(R.id.chart_fragment_artist_more);
        swipeText = view.findViewById(R.id.chart_fragment_swipe_text);
        swipeRefreshLayout = view.findViewById(R.id.chart_fragment_swipe_refresh);

        tracksAdapter = new ChartAdapter(topTracks, true, false);
        tracksAdapter.setChartActionListeners(chartActionListeners);
        trackRecycler.setItemAnimator(new DefaultItemAnimator());
        trackRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        trackRecycler.addItemDecoration(new SpacingItemDecoration(3, SpacingItemDecoration.dpToPx(getContext(), 8), true));
        trackRecycler.setAdapter(tracksAdapter);
        tracksAdapter.notifyDataSetChanged();

        albumsAdapter = new ChartAdapter(topAlbums, true, false);
        albumsAdapter.setChartActionListeners(chartActionListeners);
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        albumRecycler.addItemDecoration(new SpacingItemDecoration(3, SpacingItemDecoration.dpToPx(getContext(), 8), true));
        albumRecycler.setAdapter(albumsAdapter);
        albumsAdapter.notifyDataSetChanged();

        artistAdapter = new ChartAdapter(topArtist, true, false);
        artistAdapter.setChartActionListeners(chartActionListeners);
        artistRecycler.setItemAnimator(new DefaultItemAnimator());
        artistRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        artistRecycler.addItemDecoration(new SpacingItemDecoration(3, SpacingItemDecoration.dpToPx(getContext(), 8), true));
        artistRecycler.setAdapter(artistAdapter);
        artistAdapter.notifyDataSetChanged();

        songFinderSpotifyService = new SongFinderSpotifyService(getContext());

        trackMore.setOnClickListener(view1 -> {
            ChartListActivity.objectList.clear();
            ChartListActivity.objectList.addAll(topTracks);
            ChartListActivity.toolBarTitle = getString(R.string.top_tracks);
            startChartActivity();
        });

        albumMore.setOnClickListener(view12 -> {
            ChartListActivity.objectList.clear();
            ChartListActivity.objectList.addAll(topAlbums);
            ChartListActivity.toolBarTitle = getString(R.string.top_albums);
            startChartActivity();
        });

        artistMore.setOnClickListener(view13 -> {
            ChartListActivity.objectList.clear();
            ChartListActivity.objectList.addAll(topArtist);
            ChartListActivity.toolBarTitle = getString(R.string.top_artists);
            startChartActivity();
        });

        swipeRefreshLayout.setOnRefreshListener(this::loadAll);
        loadAll();
        return view;
    }

    private void loadAll() {
        swipeRefreshLayout.setRefreshing(true);
        new ChartFragment.SpotifyChartSearch().execute();
    }

    /**
     * Start chart aktivity
     */
    private void startChartActivity() {
        startActivity(new Intent(getContext(), ChartListActivity.class));
    }

    /**
     * Nastaveni hledanych albumu
     *
     * @param albumSpotifies seznam albumu
     */
    private void setTopAlbums(List<AlbumSpotify> albumSpotifies) {
        topAlbums.clear();
        topAlbums.addAll(albumSpotifies);
        albumsAdapter.notifyDataSetChanged();
    }

    /**
     * Nastaveni hledanych umelcu
     *
     * @param artists seznam umelcu
     */
    private void setTopArtists(List<ArtistSpotify> artists) {
        topArtist.clear();
        topArtist.addAll(artists);
        artistAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        swipeText.setVisibility(View.GONE);
    }

    /**
     * Nastaveni hledanych trackeu
     *
     * @param trackSpotifies seznam trackeu
     */
    public void setTopTracks(List<TrackSpotify> trackSpotifies) {
        topTracks.clear();
        topTracks.addAll(trackSpotifies);
        tracksAdapter.notifyDataSetChanged();
    }

    /**
     * Nacitani chart dat
     */
    private class SpotifyChartSearch extends AsyncTask<Void, Void, ChartSpotify> {

        @Override
        protected ChartSpotify doInBackground(Void... voids) {
            return songFinderSpotifyService.getChart();
        }

        @Override
        protected void onPostExecute(ChartSpotify chartSpotify) {
            setTopTracks(chartSpotify.getTracksSpotifies());
            setTopArtists(chartSpotify.getArtistSpotifies());
            setTopAlbums(chartSpotify.getAlbumSpotifies());
        }
    }
}
