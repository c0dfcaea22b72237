/*
 * Fast server list screen: gives a ServerListLoader to the base ServerListFragment as its
 * presenter and registers a callback that shows the list on success and the empty state on error.
 * onAttach passes the context to the presenter, and createAdapter fills a ServerAdapter with the
 * loaded servers.
 */
package app.serverlist.fragment;

import android.content.Context;

import com.quararix.vpn.core.fast.model.Server;

import app.serverlist.adapter.ServerAdapter;
import app.vpn.connect.ServerListCallback;
import app.vpn.connect.ServerListLoader;

import java.util.List;

import vpn.secure.severlist.fragment.ServerListFragment;

public class ServerFragment extends ServerListFragment<ServerAdapter, Server, ServerListLoader> {

    public ServerFragment() {
        super(new ServerListLoader());
        // Set in the constructor, so the callback is in place before the presenter gets its
        // context in onAttach.
        presenter.setCallback(new ServerListCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                showEmpty();
            }

            @Override
            public void onSuccess(List<Server> servers) {
                showServers(servers);
                showList();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter.setContext(context);
    }

    @Override
    public ServerAdapter createAdapter(List<Server> servers) {
        // context is the base fragment's field; addItems fills the new adapter and refreshes it.
        ServerAdapter adapter = new ServerAdapter(context);
        adapter.addItems(servers);
        return adapter;
    }

}
