package compat.fragment.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter of fragments: subclasses give the page count and build each page.
 */
public abstract class FragmentPageAdapter extends FragmentPagerAdapter {

    public FragmentPageAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public abstract int getPageCount();

    @NonNull
    public abstract Fragment getPage(int position);

    @Override
    public int getCount() {
        return getPageCount();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }
}
