/*
 * Server list screen backed by AccountServerFetcher: the callback registered in the constructor
 * shows the list on success and the empty state on error, and createAdapter builds a type-1
 * ServerInfoAdapter filled with the loaded servers.
 */
package app.serverlist.fragment;

import com.quararix.vpn.core.model.free.ServerInfo;

import app.serverlist.adapter.ServerInfoAdapter;
import app.vpn.base.AccountServerFetcher;

import java.util.List;

import vpn.secure.severlist.fragment.ServerListFragment;

public class ServerInfoFragment extends ServerListFragment<ServerInfoAdapter, ServerInfo, AccountServerFetcher> {

    public ServerInfoFragment() {
        super(new AccountServerFetcher());
        // This callback type takes a Throwable on error; a failure is printed and shown as the
        // empty state.
        presenter.setCallback(new app.vpn.base.ServerListCallback() {
            @Override
            public void onSuccess(List<ServerInfo> servers) {
                showServers(servers);
                showList();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                showEmpty();
            }
        });
    }

    @Override
    public ServerInfoAdapter createAdapter(List<ServerInfo> servers) {
        // Type 1: a selection here is connected with credentials from AccountServerFetcher.
        ServerInfoAdapter adapter = new ServerInfoAdapter(context, 1);
        // addItems appends the servers and refreshes the new adapter.
        adapter.addItems(servers);
        return adapter;
    }
}
