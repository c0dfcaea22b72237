/*
 * Abstract page adapter. Subclasses supply the page count, create and destroy the page object for
 * each position in a container, match views to those objects, mark the primary item and save or
 * restore state. startUpdate and finishUpdate are abstract too. getPageWidth, getItemPosition and
 * getPageTitle return 1.0, -1 and null unless a subclass overrides them.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public PagerAdapter() {
        new DataSetObservable();
    }

    public abstract void destroyItem(ViewGroup viewGroup, int position, Object object);

    public abstract void finishUpdate(ViewGroup viewGroup);

    public abstract int getCount();

    /**
     * Returns 1.0 for every position, whatever the index.
     */
    public float getPageWidth(int position) {
        return 1.0f;
    }

    public abstract Object instantiateItem(ViewGroup viewGroup, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract void restoreState(Parcelable parcelable, ClassLoader classLoader);

    public abstract Parcelable saveState();

    public abstract void setPrimaryItem(ViewGroup viewGroup, int position, Object object);

    public abstract void startUpdate(ViewGroup viewGroup);

    // Observers are not kept; the call only takes the adapter's lock.
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        synchronized (this) {
        }
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
