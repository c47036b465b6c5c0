/*
 * Drives the home screen's recognition button, search button, page shortcuts and ads under
 * Robolectric, against the server TestSupport starts, where the microphone hears the phrase in the
 * system property songfinder.microphone. Each test launches HomeActivity as the launcher does,
 * acts on its views and then checks the started Intent, the ripple animation, the pager page, the
 * click counter in default shared preferences or ad objects read from AdsService by reflection.
 * The recognition tests call grant first. awaitStarted consumes each started Intent, so a later
 * check sees only newer ones. Premium is the "in_app_purchase_made" flag in AdsService.PREF_FILE.
 */
package app.zalnorix.songfinder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.InterstitialAd;
import com.skyfishjy.library.RippleBackground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.search.SearchActivity;
import app.zalnorix.songfinder.service.AdsService;
import app.zalnorix.songfinder.song.SongDetailsActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    /**
     * The phrase the microphone hears by default; the recognised result is checked for its
     * "Harbour Lights" part.
     */
    private static final String SONG = "Harbour Lights Mira Vale";

    @Before
    public void setUp() {
        TestSupport.standIn(SONG);
    }

    /**
     * Without RECORD_AUDIO the start button asks for permission instead of listening, as the first
     * test shows.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    private static HomeActivity home() {
        HomeActivity home = TestSupport.<HomeActivity>launch().get();
        // Runs the work the launch posted to the main looper, so views and listeners are ready
        // before a test touches them.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static Intent awaitStarted(HomeActivity home) {
        ShadowActivity shadow = shadowOf(home);
        // Only peeks, so waiting does not consume the Intent; the next line takes it off the
        // queue.
        TestSupport.await("a started activity", () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * Keeps the main looper running for a wall-clock time, so a test can show that nothing more
     * happens in it.
     */
    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }

    /**
     * The container must be visible and actually hold an ad view; a shown but empty container does
     * not count.
     */
    private static boolean showsAd(Context activity) {
        ViewGroup box = ((android.app.Activity) activity).findViewById(R.id.native_ad_container);
        return box != null && box.getVisibility() == View.VISIBLE && box.getChildCount() > 0;
    }

    @Test
    public void tapWithoutMicrophonePermissionAsksForIt() {
        HomeActivity home = home();
        ShadowActivity.PermissionsRequest before = shadowOf(home).getLastRequestedPermission();
        home.findViewById(R.id.discovery_start_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // A new request object shows that this click asked again and is not reporting an earlier
        // request.
        assertNotSame(before, asked);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void tapRecognisesSongAndStaysOnNoMatch() {
        grant();
        HomeActivity home = home();
        RippleBackground ripple = home.findViewById(R.id.discovery_ripple_background);
        home.findViewById(R.id.discovery_start_button).performClick();
        assertTrue(ripple.isRippleAnimationRunning());
        Intent intent = awaitStarted(home);
        assertEquals(SongDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("result_string").contains("Harbour Lights"));

        // A phrase that matches no song, so the next recognition ends with no match.
        System.setProperty("songfinder.microphone", "the weather is nice today");
        home.findViewById(R.id.discovery_start_button).performClick();
        TestSupport.await("no-match result", () -> !ripple.isRippleAnimationRunning());
        assertNull(shadowOf(home).getNextStartedActivity());
        // On no match the pager stays on the recognition page, position 1 in HomeViewPagerAdapter.
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void longPressRecognisesContinuouslyUntilTapped() {
        grant();
        HomeActivity home = home();
        View start = home.findViewById(R.id.discovery_start_button);
        RippleBackground ripple = home.findViewById(R.id.discovery_ripple_background);
        // A long press starts continuous mode: each match opens the details screen and the ripple
        // keeps running.
        assertTrue(start.performLongClick());
        assertTrue(ripple.isRippleAnimationRunning());
        for (int i = 0; i < 2; i++) {
            Intent intent = awaitStarted(home);
            assertEquals(SongDetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(ripple.isRippleAnimationRunning());
        }
        // A tap ends continuous mode; the four seconds that follow must start nothing.
        start.performClick();
        assertFalse(ripple.isRippleAnimationRunning());
        run(4000);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchButtonCancelsOrOpensSearchAndShortcutsSwitchPages() {
        grant();
        HomeActivity home = home();
        View search = home.findViewById(R.id.discovery_search_button);
        home.findViewById(R.id.discovery_start_button).performClick();
        // While recognition runs, the search button cancels it rather than opening search.
        search.performClick();
        run(1500);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Idle now, so the same button opens SearchActivity.
        search.performClick();
        assertEquals(SearchActivity.class.getName(), awaitStarted(home).getComponent().getClassName());

        home.findViewById(R.id.discovery_library).performClick();
        assertEquals(0, home.viewPager.getCurrentItem());
        // Back to the recognition page, since its charts shortcut is the one tapped next.
        home.viewPager.setCurrentItem(1, false);
        home.findViewById(R.id.discovery_charts).performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
    }

    private static Object field(Object target, String name) throws Exception {
        // Always looks the field up on AdsService, whatever the class of target.
        Field f = AdsService.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * A down and an up at the same point, sent straight to the Activity, count as one tap for the
     * click counter.
     */
    private static void tap(HomeActivity home) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        home.dispatchTouchEvent(down);
        home.dispatchTouchEvent(up);
    }

    @Test
    public void interstitialAfterSixTapsActiveBrandFirstThenPassiveFallback() throws Exception {
        HomeActivity home = home();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        InterstitialAd facebook = (InterstitialAd) field(home.adsService, "facebookInterstitialAd");
        MaxInterstitialAd applovin = (MaxInterstitialAd) field(home.adsService, "maxInterstitial");
        for (int i = 1; i <= 6; i++) {
            tap(home);
            assertEquals(i, prefs.getInt("KEY_CLICKCOUNT", -1));
        }
        // Lets both ad loads deliver their callbacks before loaded and ready are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(facebook.isAdLoaded() && applovin.isReady());
        tap(home);
        // The seventh tap shows an ad and resets the counter: 6 taps count up, the 7th shows.
        assertEquals(0, prefs.getInt("KEY_CLICKCOUNT", -1));
        assertFalse("the active brand shows first", facebook.isAdLoaded());
        assertTrue(applovin.isReady());
        // Facebook's reload (at the sixth count) has not answered yet when the next ad is due.
        for (int i = 0; i < 7; i++) {
            tap(home);
        }
        assertEquals(0, prefs.getInt("KEY_CLICKCOUNT", -1));
        // Facebook is still reloading, so AppLovin fills this second slot and is used up.
        assertFalse("the passive brand fills in", applovin.isReady());

        home.getSharedPreferences(AdsService.PREF_FILE, 0).edit().putBoolean("in_app_purchase_made", true).commit();
        for (int i = 0; i < 8; i++) {
            tap(home);
        }
        // With the flag set the counter ends at 0, where eight taps in the cycle above would leave
        // it at 1.
        assertEquals(0, prefs.getInt("KEY_CLICKCOUNT", -1));
    }

    @Test
    public void nativeAdsOnHomeAndSongScreensButNotForPremium() {
        grant();
        HomeActivity home = home();
        TestSupport.await("home native ad", () -> showsAd(home));
        home.findViewById(R.id.discovery_start_button).performClick();
        Intent intent = awaitStarted(home);

        // Set before the details screen is built, so that screen sees a premium user.
        home.getSharedPreferences(AdsService.PREF_FILE, 0).edit().putBoolean("in_app_purchase_made", true).commit();
        // The same recognition Intent builds both details screens, so only the flag differs
        // between them.
        SongDetailsActivity premium = Robolectric.buildActivity(SongDetailsActivity.class, intent).setup().get();
        run(1000);
        assertNotNull(premium.findViewById(R.id.native_ad_container));
        assertFalse(showsAd(premium));

        home.getSharedPreferences(AdsService.PREF_FILE, 0).edit().putBoolean("in_app_purchase_made", false).commit();
        SongDetailsActivity song = Robolectric.buildActivity(SongDetailsActivity.class, intent).setup().get();
        TestSupport.await("song native ad", () -> showsAd(song));
    }
}
