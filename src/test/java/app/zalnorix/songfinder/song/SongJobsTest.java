/*
 * Robolectric tests that drive SongDetailsActivity through its screens, reaching it in four ways:
 * a click on the Discover start button, SongDetailsActivity.startSongActivityForTrack with a
 * track, album or artist, or an intent carrying RESULT_STRING or PASSED_TRACK. Each way ends in an
 * Intent that started() takes from the application's queue of started activities and open() builds
 * into a running activity. The helpers tabs, page, text and rows then read the tab titles, the
 * fragment view under a title, a TextView's text and a RecyclerView's item count. Clicks that
 * leave the screen are checked by taking the next started Intent, so each such click must be
 * followed by exactly one started() in the same order.
 */
package app.zalnorix.songfinder.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.home.fragments.LibraryFragment;
import app.zalnorix.songfinder.spotify.SongFinderSpotifyService;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;
import kaaes.spotify.webapi.android.models.ArtistSimple;

@RunWith(RobolectricTestRunner.class)
public class SongJobsTest {
    /**
     * The Spotify track id that the Spotify links and the preview URL of the recognised song are
     * expected to carry.
     */
    private static final String TRACK_ID = "CsMehGAkWvj7FAc9QeWJKY";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The expected names below, "Harbour Lights" and "Mira Vale", are the two parts of this
        // phrase.
        TestSupport.standIn("Harbour Lights Mira Vale");
    }

    @After
    public void tearDown() {
        // ShadowMediaPlayer keeps its create listener in static state, so the one set by the
        // preview test is cleared after each test; otherwise its list of players would keep
        // growing in later tests.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /**
     * Gives the next Intent an activity was started with; getNextStartedActivity removes it from
     * the queue, so two calls return two successive intents. The one-element array lets the
     * condition lambda keep what it polled, since a lambda cannot assign a local variable.
     */
    private Intent started() {
        Intent[] out = new Intent[1];
        TestSupport.await("a started activity", () -> (out[0] = shadowOf(app).getNextStartedActivity()) != null);
        return out[0];
    }

    /**
     * Fails at once if the Intent targets another activity, then runs the activity through
     * setup(), that is create, start, postCreate, resume and visible, and returns it.
     */
    private SongDetailsActivity open(Intent intent) {
        assertEquals(SongDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SongDetailsActivity.class, intent).setup().get();
    }

    /** Recognises the phrase from the Discover page and opens the details screen it starts. */
    private SongDetailsActivity recognise() {
        // Robolectric reports every permission as denied until it is granted, so the network and
        // recording permissions are granted before the click.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        TestSupport.launch().get().findViewById(R.id.discovery_start_button).performClick();
        SongDetailsActivity details = open(started());
        // The pages are added after the activity is built, so the test waits until four tabs exist
        // before anyone reads them.
        TestSupport.await("four pages", () -> tabs(details).size() == 4);
        return details;
    }

    /**
     * Tab titles in display order; String.valueOf turns a tab with no text into "null" rather than
     * throwing.
     */
    private static List<String> tabs(SongDetailsActivity a) {
        TabLayout tabLayout = a.findViewById(R.id.song_activity_tablayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            out.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return out;
    }

    /**
     * Finds the fragment by the tab's position, so the adapter order must match the tab order; a
     * title that is not among the tabs gives index -1.
     */
    private static View page(SongDetailsActivity a, String title) {
        return a.songDetailsViewpagerAdapter.getItem(tabs(a).indexOf(title)).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, not the rows laid out on screen.
     */
    private static int rows(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void recognitionShowsSongVideoArtistAndAlbum() {
        SongDetailsActivity a = recognise();
        // After recognition the first two tabs must be Song then Video; the set comparison lets
        // Artist and Album come in either order.
        assertEquals(Arrays.asList("Song", "Video"), tabs(a).subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("Song", "Video", "Artist", "Album")), new HashSet<>(tabs(a)));

        View song = page(a, "Song");
        assertEquals("Harbour Lights", text(song, R.id.track_details_name));
        assertEquals("Mira Vale", text(song, R.id.track_details_artist));
        assertEquals("Open in Spotify", text(song, R.id.track_details_open));

        View video = page(a, "Video");
        TestSupport.await("video title", () -> text(video, R.id.video_fragment_title).equals("Mira Vale - Harbour Lights (Official Video)"));

        View artist = page(a, "Artist");
        assertEquals("Mira Vale", text(artist, R.id.artist_fragment_name));
        // The artist page fills in later, so the test waits until it shows 6 top tracks and 2
        // albums.
        TestSupport.await("top tracks and albums", () -> rows(artist, R.id.artist_fragment_song_recycler) == 6
                && rows(artist, R.id.artist_fragment_album_recycler) == 2);

        View album = page(a, "Album");
        assertEquals("Harbour Lights", text(album, R.id.album_fragment_title_big));
        assertEquals("Released: 2021-04-16", text(album, R.id.album_fragment_released));
        assertEquals("Label: \u00a9 2021 Tidewater Records", text(album, R.id.album_fragment_label));
        assertEquals("Type: album", text(album, R.id.album_fragment_type));
        assertEquals(3, rows(album, R.id.album_fragment_recycler));

        ImageView background = a.findViewById(R.id.song_activity_image);
        TestSupport.await("background image", () -> background.getDrawable() != null);
        // Advances the paused main looper's clock by one second, so work posted with a delay of up
        // to a second runs before the blurred image is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ImageView blur = a.findViewById(R.id.song_activity_image_blurry);
        TestSupport.await("blur", () -> blur.getDrawable() != null);
        // Recognition also stores the song, which must then be the first entry getRecentMusics
        // returns.
        assertEquals("Harbour Lights", LibraryFragment.getRecentMusics(a).get(0).getTitle());
    }

    @Test
    public void chartOrSearchItemOpensTrackAlbumOrArtistAlone() {
        SongFinderSpotifyService service = new SongFinderSpotifyService(app);
        TrackSpotify track = service.searchTracks("harbour", "5", "0").get(0);
        SongDetailsActivity.startSongActivityForTrack(track, track.getAlbumSpotify(), null, TestSupport.launch().get());
        SongDetailsActivity t = open(started());
        TestSupport.await("track pages", () -> tabs(t).size() == 4);
        // Opened from a track, the tabs start with Song then Artist, unlike recognition, where
        // Video is second.
        assertEquals(Arrays.asList("Song", "Artist"), tabs(t).subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("Song", "Video", "Artist", "Album")), new HashSet<>(tabs(t)));
        View song = page(t, "Song");
        assertEquals("Harbour Lights", text(song, R.id.track_details_name));
        assertEquals("Mira Vale", text(song, R.id.track_details_artist));
        assertEquals("Harbour Lights", text(page(t, "Album"), R.id.album_fragment_title_big));
        View video = page(t, "Video");
        TestSupport.await("video title", () -> text(video, R.id.video_fragment_title).equals("Mira Vale - Harbour Lights (Official Video)"));
        video.findViewById(R.id.video_fragment_video_box).performClick();
        // A click on the video box starts a YouTube intent for the video found for the song.
        assertEquals("vnd.youtube:l2hpChYgCfr", started().getDataString());
        song.findViewById(R.id.track_details_more).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Unlike the recognised song in trackMenuOpensSpotifyDeezerYoutubeArtistAndShare, a track
        // opened this way shows no Deezer entry in its menu.
        assertEquals(View.GONE, menu.findViewById(R.id.track_menu_deezer).getVisibility());
        menu.findViewById(R.id.track_menu_spotify).performClick();
        assertEquals("spotify:track:" + track.getId(), started().getDataString());

        AlbumSpotify album = service.searchAlbums("velvet", "5", "0").get(0);
        // With only an album, the activity shows a single Album tab; t is only the context the new
        // activity is started from.
        SongDetailsActivity.startSongActivityForTrack(null, album, null, t);
        SongDetailsActivity al = open(started());
        TestSupport.await("album page", () -> tabs(al).size() == 1);
        assertEquals(album.getName(), text(page(al, "Album"), R.id.album_fragment_title_big));

        ArtistSpotify artist = service.searchArtists("mira", "5", "0").get(0);
        SongDetailsActivity.startSongActivityForTrack(null, null, artist, t);
        SongDetailsActivity ar = open(started());
        // With only an artist, the one Artist tab is present as soon as the activity is set up,
        // without waiting.
        assertEquals(Arrays.asList("Artist"), tabs(ar));
        View artistPage = page(ar, "Artist");
        assertEquals("Mira Vale", text(artistPage, R.id.artist_fragment_name));
        TestSupport.await("top tracks", () -> rows(artistPage, R.id.artist_fragment_song_recycler) == 6);
    }

    @Test
    public void bareResultFindsItsPagesByTitleAndSharesAndTrackNamesAllItsArtists() {
        // A recognition result holding only a title and an empty artists list.
        String bare = "{\"metadata\":{\"music\":[{\"title\":\"Harbour Lights\",\"artists\":[]}]}}";
        SongDetailsActivity a = open(new Intent(app, SongDetailsActivity.class).putExtra(SongDetailsActivity.RESULT_STRING, bare));
        TestSupport.await("pages found by title", () -> tabs(a).size() == 4);
        assertEquals(new HashSet<>(Arrays.asList("Song", "Video", "Artist", "Album")), new HashSet<>(tabs(a)));
        a.findViewById(R.id.song_activity_share).performClick();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no artist known, the share text ends at the title, with no "by" part.
        assertEquals("I found this song with Song Finder: Harbour Lights", send.getStringExtra(Intent.EXTRA_TEXT));

        TrackSpotify track = new SongFinderSpotifyService(app).searchTracks("harbour", "5", "0").get(0);
        ArtistSimple second = new ArtistSimple();
        second.name = "Orla Finch";
        // A second artist is added to the track before it goes into the intent, so the Song page
        // must join both names: "Mira Vale, Orla Finch".
        track.getTrack().artists.add(second);
        SongDetailsActivity t = open(new Intent(app, SongDetailsActivity.class).putExtra(SongDetailsActivity.PASSED_TRACK, track));
        assertEquals("Mira Vale, Orla Finch", text(page(t, "Song"), R.id.track_details_artist));
    }

    @Test
    public void shareOffersTitleByArtist() {
        SongDetailsActivity a = recognise();
        a.findViewById(R.id.song_activity_share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send Intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I found this song with Song Finder: Harbour Lights by Mira Vale", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackMenuOpensSpotifyDeezerYoutubeArtistAndShare() {
        SongDetailsActivity a = recognise();
        View song = page(a, "Song");
        // The menu is opened only after the play button shows, which the condition takes as the
        // sign that the artist is known.
        TestSupport.await("artist known", () -> song.findViewById(R.id.track_details_fab).getVisibility() == View.VISIBLE);
        song.findViewById(R.id.track_details_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Harbour Lights", text(menu.getWindow().getDecorView(), R.id.track_menu_title));
        // The song is not taken from the library here, so the menu hides its remove-from-library
        // entry.
        assertEquals(View.GONE, menu.findViewById(R.id.track_menu_remove_library).getVisibility());

        // Each menu entry starts one activity, and each started() takes exactly that entry's
        // Intent off the queue.
        menu.findViewById(R.id.track_menu_spotify).performClick();
        assertEquals("spotify:track:" + TRACK_ID, started().getDataString());
        menu.findViewById(R.id.track_menu_deezer).performClick();
        assertEquals("https://www.deezer.com/track/1252956896", started().getDataString());
        menu.findViewById(R.id.track_menu_youtube).performClick();
        assertEquals("vnd.youtube:l2hpChYgCfr", started().getDataString());
        menu.findViewById(R.id.track_menu_view_artist).performClick();
        // View artist opens the details screen again, carrying the artist in the PASSED_ARTIST
        // extra.
        ArtistSpotify artist = started().getParcelableExtra(SongDetailsActivity.PASSED_ARTIST);
        assertEquals("Mira Vale", artist.getName());
        menu.findViewById(R.id.track_menu_share).performClick();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I found this song with Song Finder: Harbour Lights by Mira Vale", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void previewLoadsInBackgroundPlaysPausesSeeksOpensAndReleasesOnCloseOrCancel() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player reports a 30000 ms duration and takes 500 ms to prepare, so playback can
        // only start once the looper clock has moved on by 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 500));
        // Collects each MediaPlayer created, so the last entry is the one the preview sheet
        // opened.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
        SongDetailsActivity a = recognise();
        View fab = page(a, "Song").findViewById(R.id.track_details_fab);
        TestSupport.await("play button", () -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Harbour Lights", text(sheet.getWindow().getDecorView(), R.id.track_play_title));
        MediaPlayer player = players.get(players.size() - 1);
        // The expected preview address is built from the songfinder.spotify.accounts system
        // property, then "/preview/", the track id and ".wav".
        String preview = System.getProperty("songfinder.spotify.accounts") + "/preview/" + TRACK_ID + ".wav";
        assertEquals(DataSource.toDataSource(preview), shadowOf(player).getDataSource());
        View loading = sheet.findViewById(R.id.track_play_progress);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Moving the clock by the 500 ms preparation delay finishes preparing; the player then
        // plays and the loading indicator is hidden.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, loading.getVisibility());

        ImageView control = sheet.findViewById(R.id.track_play_control_fab);
        control.performClick();
        assertFalse(player.isPlaying());
        // The play-arrow icon is only checked after 100 ms of looper time has passed.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.ic_round_play_arrow_24, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        assertTrue(player.isPlaying());
        // idleMainLooper() with no duration does not move the clock, so the playing position
        // changes only by the seeks: forward gives at + 1500 and rewind brings it back to at.
        int at = player.getCurrentPosition();
        sheet.findViewById(R.id.track_play_control_forward).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(at + 1500, player.getCurrentPosition());
        sheet.findViewById(R.id.track_play_control_rewind).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(at, player.getCurrentPosition());

        sheet.findViewById(R.id.track_play_open).performClick();
        assertEquals("spotify:track:" + TRACK_ID, started().getDataString());
        sheet.findViewById(R.id.track_play_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
        // Closing the sheet must release the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A second click creates a new player; cancelling the sheet instead of closing it must
        // release that one too.
        fab.performClick();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }
}
