/*
 * Tests the library page (pager index 0). An empty box shows while nothing is saved, and songs
 * stored through LibraryFragment.addToLibrary appear in the grid. A row click opens
 * SongDetailsActivity with the song as JSON, the more button opens a bottom-sheet track menu, and
 * the play button opens a separate player dialog. The second test removes songs through the menu
 * until both the grid and the stored list returned by getRecentMusics are empty. Rows are found by
 * forcing a measure and layout pass, so their view holders exist before they are read or clicked.
 */
package app.zalnorix.songfinder.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.database.ARCloudMusicResponse;
import app.zalnorix.songfinder.database.Music;
import app.zalnorix.songfinder.home.HomeActivity;
import app.zalnorix.songfinder.song.SongDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * Both songs are parsed into Music with Gson. HARBOUR includes spotifyPlayerData with a
     * preview URL, which the play test uses; VELVET carries only an id, a title and an artist.
     */
    private static final String HARBOUR = "{\"acrid\":\"8a6a63ec24ede6a46b4cb2424a23d596\",\"title\":\"Harbour Lights\","
            + "\"artists\":[{\"name\":\"Mira Vale\"}],\"external_metadata\":{\"spotify\":{\"track\":{\"id\":\"CsMehGAkWvj7FAc9QeWJKY\"}},"
            + "\"deezer\":{\"track\":{\"id\":\"1252956896\"}},\"youtube\":{\"vid\":\"l2hpChYgCfr\"}},\"spotifyPlayerData\":"
            + "{\"trackId\":\"CsMehGAkWvj7FAc9QeWJKY\",\"previewUrl\":\"http://127.0.0.1/preview/CsMehGAkWvj7FAc9QeWJKY.wav\"}}";
    private static final String VELVET = "{\"acrid\":\"04d2be09a0b558640cfff0548efba442\",\"title\":\"Velvet Hours\","
            + "\"artists\":[{\"name\":\"Orla Finch\"}]}";
    /**
     * The application serves as the context for storing songs before any activity exists, and as
     * the place where started intents are read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.standIn("");
    }

    private static View row(RecyclerView grid, int position) {
        // Without an exact measure and layout, RecyclerView may have no bound holder for the
        // position and findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void libraryPageShowsSongsThatOpenDetailsMenuAndPlayer() {
        // Every media source reports a 30000 ms duration with no preparation delay, so the player
        // dialog can prepare without a real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<HomeActivity> controller = TestSupport.launch();
        HomeActivity home = controller.get();
        home.findViewById(R.id.discovery_library).performClick();
        assertEquals(0, home.viewPager.getCurrentItem());
        View empty = home.findViewById(R.id.library_fragment_empty_box);
        assertEquals(View.VISIBLE, empty.getVisibility());

        LibraryFragment.addToLibrary(new Gson().fromJson(HARBOUR, Music.class), home);
        // The song was stored after the page was built, and the assertions expect the grid to show
        // it only after this stop and resume cycle.
        controller.pause().stop().restart().resume();
        assertEquals(View.GONE, empty.getVisibility());
        RecyclerView grid = home.findViewById(R.id.library_fragment_recycler);
        assertEquals(1, grid.getAdapter().getItemCount());
        View row = row(grid, 0);
        assertEquals("Harbour Lights", text(row, R.id.single_library_title));
        assertEquals("Mira Vale", text(row, R.id.single_library_subtitle));

        row.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(SongDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the full recognition result as a JSON string, and the song
        // title sits at metadata.music[0].
        ARCloudMusicResponse result = new Gson().fromJson(details.getStringExtra(SongDetailsActivity.RESULT_STRING), ARCloudMusicResponse.class);
        assertEquals("Harbour Lights", result.getMetadata().getMusic().get(0).getTitle());

        row.findViewById(R.id.single_library_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof BottomSheetDialog && menu.isShowing());
        assertEquals("Harbour Lights", text(menu.getWindow().getDecorView(), R.id.track_menu_title));
        // The remove option is visible because the song is in the library.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.track_menu_remove_library).getVisibility());
        // The menu is dismissed so that the next getLatestDialog returns the player and not this
        // menu.
        menu.dismiss();

        row.findViewById(R.id.single_library_play_img).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        // The player must be a new dialog, not the reused menu.
        assertNotEquals(menu, player);
        assertTrue(player.isShowing());
        assertEquals("Mira Vale", text(player.getWindow().getDecorView(), R.id.track_play_artist_name));
    }

    @Test
    public void removingFromTrackMenuUpdatesGridUntilEmpty() {
        // Both songs are stored before launch, so the first bind already shows two rows.
        LibraryFragment.addToLibrary(new Gson().fromJson(HARBOUR, Music.class), app);
        LibraryFragment.addToLibrary(new Gson().fromJson(VELVET, Music.class), app);
        HomeActivity home = TestSupport.<HomeActivity>launch().get();
        RecyclerView grid = home.findViewById(R.id.library_fragment_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());

        String removed = remove(grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The remaining row must be the other song, which shows the removed entry left the grid
        // and not just the count.
        assertNotEquals(removed, text(row(grid, 0), R.id.single_library_title));
        assertEquals(View.GONE, home.findViewById(R.id.library_fragment_empty_box).getVisibility());

        remove(grid);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.library_fragment_empty_box).getVisibility());
        // Removal must also clear the stored list, not only the adapter.
        assertTrue(LibraryFragment.getRecentMusics(app).isEmpty());
    }

    /**
     * Removes the song in row 0 through its track menu and returns its title. The looper is idled
     * so the grid update posted after the click runs before the caller asserts.
     */
    private static String remove(RecyclerView grid) {
        View row = row(grid, 0);
        String title = text(row, R.id.single_library_title);
        row.findViewById(R.id.single_library_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.track_menu_remove_library).performClick();
        ShadowLooper.idleMainLooper();
        return title;
    }
}
