/*
 * Sets up the home screen as a swipeable pager of fragments with a dot indicator and opens it on
 * page 1. Two page-change listeners are attached: one refreshes a native ad on each page change
 * once adsService exists, and the other recolors the system bars and dots. After the pager is
 * ready, onCreate builds the AdsService and runs billing, rating, the launch count and the premium
 * dialog in that order. Every touch on the screen is passed to that service before normal
 * dispatch.
 */
package app.zalnorix.songfinder.home;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.home.adapters.HomeViewPagerAdapter;
import app.zalnorix.songfinder.service.AdsService;
import app.zalnorix.songfinder.spotify.SongFinderSpotifyService;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

public class HomeActivity extends AppCompatActivity {

    public ViewPager viewPager;
    WormDotsIndicator wormDotsIndicator;
    HomeViewPagerAdapter homeViewPagerAdapter;
    SongFinderSpotifyService songFinderSpotifyService;

    FrameLayout adContainerView;
    AdsService adsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        viewPager = findViewById(R.id.home_viewpager);
        wormDotsIndicator = findViewById(R.id.home_dots_indicator);
        adContainerView = findViewById(R.id.ad_view_container);

        // With this behavior only the visible page's fragment reaches the resumed state, and the
        // others stay at most started.
        homeViewPagerAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);


        // Keeps up to four pages on each side of the current one alive, so swiping between them
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(homeViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // adsService is created only after setCurrentItem(1, false) below, and that call
                // can already fire this callback, so the null check is needed at startup.
                if (adsService != null) {
                    adsService.initNativeAds(AdsService.NativeAdScreen.MEDIUM_NATIVE, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        wormDotsIndicator.setViewPager(viewPager);
        homeViewPagerAdapter.notifyDataSetChanged();
        // Attached before setCurrentItem so that moving to page 1 runs this listener and the bars
        // start with page 1's colors.
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setCurrentItem(1, false);

        adsService = new AdsService(this);

        adsService.initBilling();
        adsService.rating();

        adsService.increaseLaunchesNumber();
        adsService.premiumVersionDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch, not just clicks, reaches the ad service first; the event is then dispatched
        // normally and its result returned unchanged.
        adsService.showInterstitialAdsForOneClick(ev, getBaseContext());
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public void onBackPressed() {
        // Back first returns to page 2 from any other page; only when page 2 is already showing
        // does it fall through to the default back handling.
        if (viewPager != null && (viewPager.getCurrentItem() != 2)) {
            viewPager.setCurrentItem(2);
        } else {
            super.onBackPressed();
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 1 gets colored bars with light icons, because SYSTEM_UI_FLAG_VISIBLE clears the
            // light-status-bar flag; every other page gets white bars with dark icons and
            // primary-colored dots.
            if (position == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(
                            getResources().getColor(R.color.colorPrimary));
                    getWindow().setNavigationBarColor(
                            getResources().getColor(R.color.colorPrimaryDark));

                }


                wormDotsIndicator.setDotIndicatorColor(getResources().getColor(android.R.color.white));
                wormDotsIndicator.setStrokeDotsIndicatorColor(getResources().getColor(R.color.whitish2));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Changing the status bar color
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(
                            getResources().getColor(android.R.color.white));
                    getWindow().setNavigationBarColor(
                            getResources().getColor(android.R.color.white));

                }
wormDotsIndicator.setDotIndicatorColor(getResources().getColor(R.color.colorPrimary));
                wormDotsIndicator.setStrokeDotsIndicatorColor(getResources().getColor(R.color.grey_40));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };



    /**
     * True until the first window-focus change, which then puts the pager on page 1 once more.
     */
    private boolean onStart = true;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (onStart) {
            onStart = false;
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }
}
