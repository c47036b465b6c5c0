/*
 * Checks SongFinderSpotifyService's search against fixed data: paging by limit and offset, both
 * given as strings, must join up without gaps or overlaps, and a track hit must carry its own
 * album and artist. The service is built fresh in setUp, after TestSupport.standIn("").
 */
package app.zalnorix.songfinder.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

@RunWith(RobolectricTestRunner.class)
public class SpotifyServiceRulesTest {
    private SongFinderSpotifyService service;

    @Before
    public void setUp() {
        TestSupport.standIn("");
        service = new SongFinderSpotifyService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchPagesContinueWhereThePreviousEnded() {
        // The query "f" is expected to give 9 tracks, 2 artists and 4 albums.
        assertPaged(9, (limit, offset) -> service.searchTracks("f", limit, offset).stream()
                .map(TrackSpotify::getName).collect(Collectors.toList()));
        assertPaged(2, (limit, offset) -> service.searchArtists("f", limit, offset).stream()
                .map(ArtistSpotify::getName).collect(Collectors.toList()));
        assertPaged(4, (limit, offset) -> service.searchAlbums("f", limit, offset).stream()
                .map(AlbumSpotify::getName).collect(Collectors.toList()));
    }

    @Test
    public void searchTracksKeepsSearchOrderWithEachHitsAlbumAndArtist() {
        // Each row is track, album, artist and the album's artist joined by "|", in the order the
        // search returned them.
        assertEquals(Arrays.asList("Harbour Lights|Harbour Lights|Mira Vale|Mira Vale",
                        "Lanterns on the Harbour|Harbour Lights|Mira Vale|Mira Vale"),
                rows(service.searchTracks("harbour", "10", "0")));
        assertEquals(Arrays.asList("Rust and Velvet|Rust and Velvet|The Copper Foxes|The Copper Foxes",
                        "Velvet Hours|Velvet Hours|Orla Finch|Orla Finch"),
                rows(service.searchTracks("velvet", "10", "0")));
    }

    /** A page one short of all hits, then the rest from offset = that page's size, then nothing. */
    private static void assertPaged(int total, BiFunction<String, String, List<String>> search) {
        // Worked for total 9: limit 50 gives all 9; limit 8 at offset 0 gives 8; limit 8 at offset
        // 8 gives the ninth; the two pages joined must equal the full list; and offset 9 gives
        // nothing.
        List<String> all = search.apply("50", "0");
        assertEquals(all.toString(), total, all.size());
        String size = String.valueOf(total - 1);
        List<String> joined = new ArrayList<>(search.apply(size, "0"));
        assertEquals(total - 1, joined.size());
        joined.addAll(search.apply(size, size));
        assertEquals(all, joined);
        assertTrue(search.apply(size, String.valueOf(total)).isEmpty());
    }

    private static List<String> rows(List<TrackSpotify> tracks) {
        return tracks.stream().map(t -> t.getName() + "|" + t.getAlbumSpotify().getName() + "|"
                + t.getArtistSpotify().getName() + "|" + t.getAlbumSpotify().getArtistName()).collect(Collectors.toList());
    }
}
