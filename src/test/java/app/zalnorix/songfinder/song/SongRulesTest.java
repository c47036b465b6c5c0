/*
 * Robolectric unit tests of small rules: a Music object must survive a Parcel round trip with
 * nulls and with values; album and artist objects pick cover and image URLs by the number of
 * images; AlbumFragment.getDateAndYear shortens release dates; and LibraryFragment adds, removes
 * and reads stored songs. Music and the Spotify album and artist models are built from JSON
 * through Gson, so each case is described by the JSON it starts from.
 */
package app.zalnorix.songfinder.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.zalnorix.songfinder.database.Music;
import app.zalnorix.songfinder.home.fragments.LibraryFragment;
import app.zalnorix.songfinder.song.fragments.AlbumFragment;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;
import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.Artist;

@RunWith(RobolectricTestRunner.class)
public class SongRulesTest {
    private static final Gson GSON = new Gson();

    private static Music music(String json) {
        return GSON.fromJson(json, Music.class);
    }

    /**
     * setDataPosition(0) rewinds the Parcel so the read starts where the write began; without it
     * the read would start past the written data.
     */
    private static Music roundTrip(Music m) {
        Parcel p = Parcel.obtain();
        p.writeParcelable(m, 0);
        p.setDataPosition(0);
        Music back = p.readParcelable(Music.class.getClassLoader());
        p.recycle();
        return back;
    }

    /**
     * List.toString joins the objects with ", " inside brackets, which is valid JSON; n = 2 gives
     * {"images":[{"url":"u0"}, {"url":"u1"}]} and n = 0 gives an empty array.
     */
    private static String images(int n) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            urls.add("{\"url\":\"u" + i + "\"}");
        }
        return "{\"images\":" + urls + "}";
    }

    /** cover, small, medium for an album with n images, then big, small, medium for an artist. */
    private static String picks(int n) {
        AlbumSpotify album = new AlbumSpotify(GSON.fromJson(images(n), Album.class), null);
        ArtistSpotify artist = new ArtistSpotify(GSON.fromJson(images(n), Artist.class));
        return album.getCoverUrl() + "," + album.getSmallCoverUrl() + "," + album.getMediumCoverUrl() + ";"
                + artist.getBigImageUrl() + "," + artist.getSmallImageUrl() + "," + artist.getMediumImageUrl();
    }

    @Test
    public void musicSurvivesParcelWithNullsAndValues() {
        Music empty = roundTrip(music("{}"));
        assertNull(empty.getTitle());
        assertNull(empty.getScore());
        assertNull(empty.getDurationMs());
        assertNull(empty.getSpotifyPlayerData());

        String full = "{\"db_begin_time_offset_ms\":1,\"db_end_time_offset_ms\":2,\"sample_begin_time_offset_ms\":3,"
                + "\"sample_end_time_offset_ms\":4,\"play_offset_ms\":5,\"acrid\":\"a\",\"result_from\":6,\"title\":\"t\","
                + "\"language\":\"en\",\"duration_ms\":7,\"label\":\"l\",\"score\":8,\"release_date\":\"2021-04-16\","
                + "\"artistImageUrl\":\"img\",\"spotifyPlayerData\":{\"trackId\":\"id\",\"previewUrl\":\"p\"}}";
        // Comparing the Gson output of the original and the copy checks every serialised field at
        // once.
        assertEquals(GSON.toJson(music(full)), GSON.toJson(roundTrip(music(full))));
    }

    @Test
    public void coverAndImagePicks() {
        // With no images every pick is an empty string rather than null, since a null would print
        // as "null" in the joined text.
        assertEquals(",,;,,", picks(0));
        assertEquals("u0,u0,u0;u0,u0,u0", picks(1));
        // With three images, cover and big take the first (u0), small takes the last (u2) and
        // medium the middle one (u1); with one image all picks fall back to u0.
        assertEquals("u0,u2,u1;u0,u2,u1", picks(3));
        assertEquals("", new AlbumSpotify().getCoverUrl());

        TrackSpotify track = new TrackSpotify(null, null, new AlbumSpotify(GSON.fromJson(images(3), Album.class), null));
        // By default the chart cover is the album's medium cover, u1 of three images; the setter
        // replaces it, and with no album it is an empty string.
        assertEquals("u1", track.getMediumCoverUrlForChart());
        track.setMediumCoverUrlForChart("chart");
        assertEquals("chart", track.getMediumCoverUrlForChart());
        assertEquals("", new TrackSpotify(null, null, null).getMediumCoverUrlForChart());
    }

    @Test
    public void dateAndYear() {
        // The expected outputs: a bare date is unchanged, an ISO timestamp keeps "2021-04-16T", a
        // long date text becomes "Fri Apr 16 2021", and null stays null.
        assertEquals("2021-04-16", AlbumFragment.getDateAndYear("2021-04-16"));
        assertEquals("2021-04-16T", AlbumFragment.getDateAndYear("2021-04-16T12:00:00Z"));
        assertEquals("Fri Apr 16 2021", AlbumFragment.getDateAndYear("Fri Apr 16 00:00:00 GMT+0200 2021"));
        assertNull(AlbumFragment.getDateAndYear(null));
    }

    @Test
    public void libraryAddsOncePerAcridRemovesByTrimmedTitleAndReads() {
        Context c = RuntimeEnvironment.getApplication();
        String harbour = "{\"acrid\":\"h1\",\"title\":\"Harbour Lights\",\"artists\":[{\"name\":\"Mira Vale\"}]}";
        LibraryFragment.addToLibrary(music(harbour), c);
        // The second add has the same acrid h1 and is ignored, giving two entries. The first one
        // is the one kept: removing by the title "Harbour Lights" below works, which it could not
        // if the stored title were "Renamed".
        LibraryFragment.addToLibrary(music(harbour.replace("Harbour Lights", "Renamed")), c);
        LibraryFragment.addToLibrary(music("{\"acrid\":\"v1\",\"title\":\"Velvet Hours\"}"), c);
        assertEquals(2, LibraryFragment.getRecentMusics(c).size());

        // The title given is trimmed before matching, so the leading and trailing spaces still
        // remove the stored song.
        LibraryFragment.removeFromLibrary("  Harbour Lights ", c);
        List<Music> left = LibraryFragment.getRecentMusics(c);
        assertEquals(1, left.size());
        assertEquals("Velvet Hours", left.get(0).getTitle());
        // After removal the same acrid can be added again, and its artists list is read back from
        // storage.
        LibraryFragment.addToLibrary(music(harbour), c);
        assertEquals("Mira Vale", LibraryFragment.getRecentMusics(c).stream()
                .filter(m -> m.getAcrid().equals("h1")).findFirst().get().getArtists().get(0).getName());
    }
}
