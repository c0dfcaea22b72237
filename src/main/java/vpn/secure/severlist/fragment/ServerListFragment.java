/*
 * Shows a list of servers loaded through a presenter, with a pull-to-refresh spinner and an
 * empty-state text. Once the view exists, loadServers turns the spinner on, hides the list and the
 * empty text, and asks the presenter to fetch. The result is shown through showServers together
 * with showList or showEmpty. Pulling to refresh empties the current adapter before loading again,
 * and subclasses build the adapter for their row type in createAdapter.
 */
package vpn.secure.severlist.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.vpn.base.ServerSource;

import java.util.List;

import app.base.BaseFragment;
import app.serverlist.adapter.BaseServerAdapter;
import vpn.secure.R;

public abstract class ServerListFragment<A extends BaseServerAdapter, S, F extends ServerSource> extends BaseFragment {
    @BindView(R.id.rv_server)
    public RecyclerView rvServer;

    @BindView(R.id.layout_refresh)
    public SwipeRefreshLayout layoutRefresh;

    @BindView(R.id.tv_empty)
    public TextView tvEmpty;

    /**
     * Set once by the constructor; each load goes through its fetchServers with the host activity.
     */
    public F presenter;

    public A adapter;

    public ServerListFragment(F presenter) {
        this.presenter = presenter;
    }

    /**
     * Each call builds a new adapter from this list and replaces the old one, so earlier rows are
     * not kept. The null check lets this run after unbind has nulled the bound views.
     */
    public void showServers(List<S> servers) {
        adapter = createAdapter(servers);
        if (rvServer != null) {
            rvServer.setAdapter(adapter);
            rvServer.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        }
    }


    /**
     * Stops the spinner, hides the list and shows the empty text; each view is checked for null so
     * this still runs once the bindings are cleared.
     */
    public void showEmpty() {
        if (layoutRefresh != null) {
            layoutRefresh.setRefreshing(false);
        }
        if (rvServer != null) {
            rvServer.setVisibility(View.GONE);
        }
        if (tvEmpty != null) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same as showEmpty, but the list is shown and the empty text hidden.
     */
    public void showList() {
        if (layoutRefresh != null) {
            layoutRefresh.setRefreshing(false);
        }
        if (rvServer != null) {
            rvServer.setVisibility(View.VISIBLE);
        }
        if (tvEmpty != null) {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_server;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadServers();
        // Clearing the old rows first means stale servers are not shown while the new fetch runs.
        this.layoutRefresh.setOnRefreshListener(() -> {
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            loadServers();
        });
    }

    /**
     * Unlike the show methods this does not check for null, so it must only run while the views
     * are bound.
     */
    public void loadServers() {
        layoutRefresh.setRefreshing(true);
        rvServer.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        presenter.fetchServers(activity);
    }

    public abstract A createAdapter(List<S> servers);
}
