/*
 * Final RecyclerView view holder with a protected constructor and a getter for a FrameLayout
 * container.
 */
package app.recycler;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ContainerHolder extends RecyclerView.ViewHolder {
    public FrameLayout getContainer() {
        throw null;
    }

    protected ContainerHolder() {
        super(null);
    }
}
