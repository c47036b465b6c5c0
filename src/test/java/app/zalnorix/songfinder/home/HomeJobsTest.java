package app.zalnorix.songfinder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.zalnorix.songfinder.TestSupport;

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
        home.onBackPressed();
        assertEquals(2, home.viewPager.getCurrentItem());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
