/*
 * Tests SearchActivity against canned results. A blank query starts no search, and a refresh with
 * a blank query stops at once. The query "f" fills the track, artist and album lists. The track
 * "more" button appends a second page, and a refresh goes back to the first page. Tapping a row in
 * each list passes that item to SongDetailsActivity. Counts are awaited with TestSupport.await
 * because results arrive after submission.
 */
package app.zalnorix.songfinder.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Test
    public void queryListsFivePagesOnRefreshesAndOpensDetails() {
        TestSupport.standIn("");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        SearchView query = search.findViewById(R.id.search_activity_search_view);
        RecyclerView tracks = search.findViewById(R.id.search_activity_song_recycler);
        RecyclerView artists = search.findViewById(R.id.search_activity_artist_recycler);
        RecyclerView albums = search.findViewById(R.id.search_activity_album_recycler);
        View trackMore = search.findViewById(R.id.search_activity_track_more);
        SwipeRefreshLayout swipe = search.findViewById(R.id.search_activity_swipe_refresh);

        // A query made only of spaces is submitted, and the test expects the spinner never to
        // start, so a blank query is not sent.
        query.setQuery("   ", true);
        ShadowLooper.idleMainLooper();
        assertFalse(swipe.isRefreshing());
        TestSupport.pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());

        query.setQuery("f", true);
        // The expected counts for "f" are 5 tracks, 2 artists and 4 albums.
        TestSupport.await("results", () -> tracks.getAdapter().getItemCount() == 5
                && artists.getAdapter().getItemCount() == 2 && albums.getAdapter().getItemCount() == 4);
        List<String> firstFive = Arrays.asList("Midnight Freight", "Field Notes", "Morning Ferry", "Rust and Velvet", "Tin Crown");
        assertEquals(firstFive, TestSupport.titles(tracks, R.id.single_chart_title2));
        assertEquals(Arrays.asList("The Copper Foxes", "Orla Finch"), TestSupport.titles(artists, R.id.single_chart_title2));
        // With these counts, only the track list offers "more"; the artist and album buttons stay
        // hidden.
        assertEquals(View.VISIBLE, trackMore.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_activity_artist_more).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_activity_album_more).getVisibility());

        trackMore.performClick();
        // The button hides as soon as it is clicked, before the next page has arrived.
        assertEquals(View.GONE, trackMore.getVisibility());
        // The second page adds four tracks after the first five, giving 9, and the button stays
        // hidden afterwards.
        TestSupport.await("next page", () -> tracks.getAdapter().getItemCount() == 9);
        List<String> all = new ArrayList<>(firstFive);
        all.addAll(Arrays.asList("Ember Road", "Hollow Bell", "Velvet Hours", "Slow Comet"));
        assertEquals(all, TestSupport.titles(tracks, R.id.single_chart_title2));
        assertEquals(View.GONE, trackMore.getVisibility());

        TestSupport.pullToRefresh(swipe);
        // Refreshing replaces the appended list with the first page of 5 and brings the "more"
        // button back.
        TestSupport.await("rerun", () -> tracks.getAdapter().getItemCount() == 5 && !swipe.isRefreshing());
        assertEquals(firstFive, TestSupport.titles(tracks, R.id.single_chart_title2));
        assertEquals(View.VISIBLE, trackMore.getVisibility());

        TrackSpotify track = TestSupport.tap(search, tracks, 1).getParcelableExtra(SongDetailsActivity.PASSED_TRACK);
        assertEquals("Field Notes", track.getName());
        ArtistSpotify artist = TestSupport.tap(search, artists, 1).getParcelableExtra(SongDetailsActivity.PASSED_ARTIST);
        assertEquals("Orla Finch", artist.getName());
        AlbumSpotify album = TestSupport.tap(search, albums, 0).getParcelableExtra(SongDetailsActivity.PASSED_TRACK_ALBUM);
        assertEquals(TestSupport.titles(albums, R.id.single_chart_title2).get(0), album.getName());
    }
}
