/*
 * Generic RecyclerView adapter for server lists that keeps items in an in-memory list, inflates
 * every row from one layout and binds a row by handing its position to the holder. The subclasses
 * fix the item type and supply holders that read items back from this list.
 */
package app.serverlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseServerAdapter<S, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<S> items;

    public BaseServerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addItems(List<S> values) {
        items.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Only the two known holder types are bound; a holder of any other type is left unbound.
        if (holder instanceof ServerAdapter.ServerHolder) {
            ((ServerAdapter.ServerHolder) holder).bind(position);
        }
        if (holder instanceof ServerInfoAdapter.ServerInfoHolder) {
            ((ServerInfoAdapter.ServerInfoHolder) holder).bind(position);
        }
    }

    public void clearItems() {
        // Does not notify the RecyclerView, so callers must refresh it, for example through
        // addItems.
        items.clear();
    }
    
    public View createItemView(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return LayoutInflater.from(context).inflate(R.layout.obit_server_list_item, parent, false);
    }

}
