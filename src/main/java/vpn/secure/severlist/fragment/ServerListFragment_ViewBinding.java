/*
 * Looks up the three views of a ServerListFragment in its inflated root and stores them in the
 * fragment's fields, then clears those fields on unbind.
 */
package vpn.secure.severlist.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vpn.secure.R;

public class ServerListFragment_ViewBinding implements Unbinder {
    public ServerListFragment target;

    public ServerListFragment_ViewBinding(ServerListFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all three.
        target.rvServer = Utils.findRequiredViewAsType(source, R.id.rv_server, "field 'rvServer'", RecyclerView.class);
        target.layoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'layoutRefresh'", SwipeRefreshLayout.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        ServerListFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvServer = null;
        target.layoutRefresh = null;
        target.tvEmpty = null;
    }
}
