package app.ui.holder;

import androidx.fragment.app.Fragment;

/**
 * Posted when a tab is shown; carries the fragment that became visible.
 */
public class FragmentHolder {
    private final Fragment fragment;

    public FragmentHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
