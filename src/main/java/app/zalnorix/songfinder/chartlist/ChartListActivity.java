/*
 * Shows a list of chart entries (tracks, artists or albums) that callers place in the static
 * objectList and toolBarTitle before starting this screen, since onCreate reads both once. The
 * list is bound to a ChartAdapter inside a vertical RecyclerView. Taps come back through
 * chartActionListeners, which open SongDetailsActivity with only the matching argument filled in.
 * The toolbar's navigation button closes the screen.
 */
package app.zalnorix.songfinder.chartlist;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.home.adapters.ChartAdapter;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

import java.util.ArrayList;
import java.util.List;

public class ChartListActivity extends AppCompatActivity {

    ChartAdapter chartAdapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    FrameLayout adContainerView;

    /**
     * this list can contain TrackSpotify, ArtistSpotify, AlbumSpotify.
     */
    public final static List<Object> objectList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and keeps the last value set; a change made after
     * onCreate does not reach the toolbar until the screen is created again.
     */
    public static String toolBarTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_list);
        // The light status bar flag needs API 23; with white system bars it switches the icons to
        // dark so they stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.white));
        }

        toolbar = findViewById(R.id.chart_list_toolbar);
        recyclerView = findViewById(R.id.chart_list_recycler);
        adContainerView = findViewById(R.id.ad_view_container);

        toolbar.setNavigationOnClickListener(view -> finish());

        // The adapter receives the static list itself, so it shows whatever objectList holds at
        // that moment, and an empty list gives an empty screen.
        chartAdapter = new ChartAdapter(objectList, false, true);

        // Set before the adapter is attached, so any row tap can reach these callbacks.
        chartAdapter.setChartActionListeners(chartActionListeners);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chartAdapter);
        chartAdapter.notifyDataSetChanged();
        toolbar.setTitle(toolBarTitle);
    }

    /**
     * Each callback passes null for the parts it lacks, so SongDetailsActivity can tell from which
     * argument is set whether an album, a track or an artist was chosen.
     */
    ChartAdapter.ChartActionListeners chartActionListeners = new ChartAdapter.ChartActionListeners() {
        @Override
        public void onAlbumSelected(AlbumSpotify albumSpotify, int adapterPosition) {
            SongDetailsActivity.startSongActivityForTrack(null, albumSpotify, null, ChartListActivity.this);
        }

        @Override
        public void onTrackSelected(TrackSpotify trackSpotify, int adapterPosition) {
            // A track is opened together with its own album, taken from the track, as the second
            // argument.
            SongDetailsActivity.startSongActivityForTrack(trackSpotify, trackSpotify.getAlbumSpotify(), null, ChartListActivity.this);
        }

        @Override
        public void onArtistSelected(ArtistSpotify artistSpotify, int adapterPosition) {
            SongDetailsActivity.startSongActivityForTrack(null, null, artistSpotify, ChartListActivity.this);
        }
    };

}
