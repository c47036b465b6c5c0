/*
 * Robolectric tests cover the home screen's launch behaviour: the three-page pager starts on the
 * middle page, back presses step to the charts page before finishing, and a launch counter in
 * default shared preferences drives the rate and premium dialogs. The launch helper resets
 * ShadowDialog and then idles the main looper, so getLatestDialog reports only a dialog posted by
 * that launch. The last test checks that starting billing from the premium dialog or the no-ads
 * button leaves the purchase flag unset and keeps the activity open.
 */
package app.zalnorix.songfinder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.TestSupport;
import app.zalnorix.songfinder.service.AdsService;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        TestSupport.standIn("");
    }

    @Test
    public void launchOpensDiscoverAndBackGoesToChartsThenLeaves() {
        ActivityController<HomeActivity> controller = TestSupport.launch();
        HomeActivity home = controller.get();
        assertEquals(3, home.viewPager.getAdapter().getCount());
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(home.getColor(R.color.colorPrimary), home.getWindow().getStatusBarColor());
        // The first back press on page 1 moves the pager to page 2 and repaints both system bars
        // white; only the next press finishes the activity.
        home.onBackPressed();
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals(Color.WHITE, home.getWindow().getStatusBarColor());
        assertEquals(Color.WHITE, home.getWindow().getNavigationBarColor());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * This is the preference store the launch counters are read from through the AdsService keys,
     * so seeding it before a launch controls which dialog appears.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static HomeActivity launch() {
        // Without this reset, a dialog from an earlier launch in the same test would still be the
        // latest, and the assertNull checks could not tell "no dialog this launch" apart from a
        // leftover.
        ShadowDialog.reset();
        HomeActivity home = TestSupport.<HomeActivity>launch().get();
        // Work the activity posts during startup, including showing a dialog, runs only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static AlertDialog launchAndGetDialog() {
        launch();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchesCountRateEveryThirdAndOfferPremiumEveryFifth() {
        // With is_rated set, the rate dialog stays hidden even when RATED_IN_GOOGLE_RATING
        // advances. Traced: first launch gives count 1, rate 0, no dialog; seeding 3 gives count
        // 4, rate 1, still no dialog; the next launch gives count 5 and shows a dialog while rate
        // stays 1.
        prefs().edit().putBoolean("is_rated", true).commit();
        assertNull(launchAndGetDialog());
        assertEquals(1, prefs().getInt(AdsService.KEY_NUMBER_LAUNCHES, 0));
        assertEquals(0, prefs().getInt(AdsService.RATED_IN_GOOGLE_RATING, 0));

        prefs().edit().putInt(AdsService.KEY_NUMBER_LAUNCHES, 3).commit();
        assertNull(launchAndGetDialog());
        assertEquals(4, prefs().getInt(AdsService.KEY_NUMBER_LAUNCHES, 0));
        assertEquals(1, prefs().getInt(AdsService.RATED_IN_GOOGLE_RATING, 0));

        AlertDialog dialog = launchAndGetDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(5, prefs().getInt(AdsService.KEY_NUMBER_LAUNCHES, 0));
        assertEquals(1, prefs().getInt(AdsService.RATED_IN_GOOGLE_RATING, 0));
    }

    @Test
    public void noAdsButtonAndPremiumDialogStartUnpaidBilling() {
        // Seeding 4 makes this launch count 5, which the previous test shows is the launch that
        // brings up a dialog.
        prefs().edit().putInt(AdsService.KEY_NUMBER_LAUNCHES, 4).commit();
        HomeActivity home = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SharedPreferences premium = home.getSharedPreferences(AdsService.PREF_FILE, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The purchase flag is read from the AdsService.PREF_FILE store, not the default
        // preferences; pressing the button alone must not record a purchase.
        assertFalse(premium.getBoolean("in_app_purchase_made", false));

        home.findViewById(R.id.no_ads_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(premium.getBoolean("in_app_purchase_made", false));
        assertFalse(home.isFinishing());
    }
}
