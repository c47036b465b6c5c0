package app.zalnorix.songfinder.home.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.zalnorix.songfinder.home.fragments.AudioDiscoveryFragment;
import app.zalnorix.songfinder.home.fragments.ChartFragment;
import app.zalnorix.songfinder.home.fragments.LibraryFragment;

/**
 * The three home pages at fixed positions: 0 library, 1 recognition, 2 charts. HomeActivity and
 * the recognition page's shortcuts move the pager by these numbers.
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    public HomeViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * Called only when the fragment manager holds no page for the position yet, so each call
     * makes a new fragment.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LibraryFragment();
            case 1:
                return new AudioDiscoveryFragment();
            case 2:
                return new ChartFragment();
            default:
                throw new IllegalArgumentException("No home page at position " + position);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
