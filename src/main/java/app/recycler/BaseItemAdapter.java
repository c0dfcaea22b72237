/*
 * Abstract RecyclerView adapter over ContainerHolder rows; subclasses report whether loading is in
 * progress.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemAdapter extends RecyclerView.Adapter<ContainerHolder> {

    public class Toggle {
        public void setChecked(boolean checked) {
            throw null;
        }
    }

    public abstract boolean isLoading();
}
