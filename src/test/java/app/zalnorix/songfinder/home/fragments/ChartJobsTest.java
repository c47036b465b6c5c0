/*
 * Tests the charts page (pager index 2). Each of the track, album and artist lists shows a
 * three-row preview, and tapping a row hands the item to SongDetailsActivity as a parcelable
 * extra. Each "more" button opens ChartListActivity with six rows, and pull-to-refresh reloads the
 * preview. Loading is awaited with TestSupport.await polling conditions on adapter counts, because
 * the data arrives after launch. A second test checks ChartAdapter's row cap on its own.
 */
package app.zalnorix.songfinder.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.chartlist.ChartListActivity;
import app.zalnorix.songfinder.home.HomeActivity;
import app.zalnorix.songfinder.home.adapters.ChartAdapter;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {

    @Before
    public void setUp() {
        TestSupport.standIn("");
    }

    @Test
    public void chartsShowThreeOfEachOpenFullListsAndDetailsAndRefresh() {
        HomeActivity home = TestSupport.<HomeActivity>launch().get();
        // Passing false skips the smooth scroll, so the charts fragment's views are reachable
        // right away.
        home.viewPager.setCurrentItem(2, false);
        RecyclerView tracks = home.findViewById(R.id.chart_fragment_track_recycler);
        RecyclerView albums = home.findViewById(R.id.chart_fragment_album_recycler);
        RecyclerView artists = home.findViewById(R.id.chart_fragment_artist_recycler);
        TestSupport.await("charts", () -> tracks.getAdapter().getItemCount() == 3
                && albums.getAdapter().getItemCount() == 3 && artists.getAdapter().getItemCount() == 3);
        // Once data has loaded, the swipe hint text is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.chart_fragment_swipe_text).getVisibility());
        assertEquals(Arrays.asList("Lantern Season", "Velvet Hours", "Saltwater Letters"), TestSupport.titles(tracks, R.id.single_chart_title));
        assertEquals(Arrays.asList("Kestrel Youth", "Orla Finch", "Mira Vale"), TestSupport.titles(artists, R.id.single_chart_title));

        TrackSpotify track = TestSupport.tap(home, tracks, 0).getParcelableExtra(SongDetailsActivity.PASSED_TRACK);
        assertEquals("Lantern Season", track.getName());
        AlbumSpotify album = TestSupport.tap(home, albums, 0).getParcelableExtra(SongDetailsActivity.PASSED_TRACK_ALBUM);
        // The album is compared with the title the row displays, not with a literal, so only the
        // row-to-extra mapping is checked.
        assertEquals(TestSupport.titles(albums, R.id.single_chart_title).get(0), album.getName());
        ArtistSpotify artist = TestSupport.tap(home, artists, 0).getParcelableExtra(SongDetailsActivity.PASSED_ARTIST);
        assertEquals("Kestrel Youth", artist.getName());

        ChartListActivity list = more(home, R.id.chart_fragment_track_more, R.string.top_tracks);
        RecyclerView rows = list.findViewById(R.id.chart_list_recycler);
        // The full list keeps the preview's first three titles in the same order and adds three
        // more.
        assertEquals(Arrays.asList("Lantern Season", "Velvet Hours", "Saltwater Letters", "Ember Road",
                "Harbour Lights", "Neon Orchard"), TestSupport.titles(rows, R.id.single_chart_title2));
        // Position 5 is the last of the six rows, which proves that rows beyond the three-row
        // preview are bound and clickable.
        track = TestSupport.tap(list, rows, 5).getParcelableExtra(SongDetailsActivity.PASSED_TRACK);
        assertEquals("Neon Orchard", track.getName());

        list = more(home, R.id.chart_fragment_album_more, R.string.top_albums);
        rows = list.findViewById(R.id.chart_list_recycler);
        assertEquals(6, rows.getAdapter().getItemCount());
        album = TestSupport.tap(list, rows, 5).getParcelableExtra(SongDetailsActivity.PASSED_TRACK_ALBUM);
        assertEquals(TestSupport.titles(rows, R.id.single_chart_title2).get(5), album.getName());

        list = more(home, R.id.chart_fragment_artist_more, R.string.top_artists);
        rows = list.findViewById(R.id.chart_list_recycler);
        assertEquals(6, rows.getAdapter().getItemCount());
        artist = TestSupport.tap(list, rows, 5).getParcelableExtra(SongDetailsActivity.PASSED_ARTIST);
        assertEquals("Sola Brandt", artist.getName());

        SwipeRefreshLayout swipe = home.findViewById(R.id.chart_fragment_swipe_refresh);
        // A one-element array lets the anonymous observer increment a counter, since captured
        // locals must be effectively final.
        int[] reloads = {0};
        // The observer is registered after the first load, so only the refresh's data change is
        // counted.
        tracks.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        TestSupport.pullToRefresh(swipe);
        // The wait ends only when a change was seen and the spinner has stopped, so the reload has
        // fully finished.
        TestSupport.await("reload", () -> reloads[0] > 0 && !swipe.isRefreshing());
        // After reloading, the preview is still capped at three.
        assertEquals(3, tracks.getAdapter().getItemCount());
    }

    @Test
    public void chartAdapterShowsAtMostThreeWhenAsked() {
        List<Object> five = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        // With the second argument true, the count is the smaller of the list size and 3: five
        // items give 3 and two give 2, so the cap never pads. With false, all five are counted.
        assertEquals(3, new ChartAdapter(five, true, false).getItemCount());
        assertEquals(2, new ChartAdapter(five.subList(0, 2), true, false).getItemCount());
        assertEquals(5, new ChartAdapter(five, false, true).getItemCount());
    }

    private static ChartListActivity more(HomeActivity home, int button, int title) {
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent by hand and taken through setup before its views are read.
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ChartListActivity list = Robolectric.buildActivity(ChartListActivity.class, intent).setup().get();
        // The toolbar title must match the string resource passed for the section, which shows the
        // intent carried the right section.
        assertEquals(home.getString(title), ((Toolbar) list.findViewById(R.id.chart_list_toolbar)).getTitle().toString());
        return list;
    }
}
