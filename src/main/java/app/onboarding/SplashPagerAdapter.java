package app.onboarding;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Adapter that provides SplashFragments for each onboarding/splash page.
 * Supports both static onboarding items and animated splash screens.
 */
public class SplashPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each entry becomes one page. Order and size of the list define the pager.
     */
    public final List<OnboardingItem> items;
    public final int duration; // in milliseconds

    /**
     * @param fm       FragmentManager passed to the base adapter
     * @param items    List of onboarding items to display
     * @param duration Duration for animated splash screens
     */
    public SplashPagerAdapter(@NonNull FragmentManager fm, @NonNull List<OnboardingItem> items, int duration) {
        super(fm);
        this.items = items;
        this.duration = duration;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call. Only splash items receive the adapter's duration.
        return items.get(position).isSplash()
                ? SplashFragment.newInstanceWithDuration(items.get(position), duration)
                : SplashFragment.newInstance(items.get(position));
    }
}
