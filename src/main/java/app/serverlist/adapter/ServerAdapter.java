/*
 * Adapter for Server items: each row holder reads its item from the adapter's list by position,
 * reports list type 2 and, when picked, saves that item as the selected fast server in AppPrefs.
 */
package app.serverlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quararix.vpn.core.fast.model.Server;

import app.config.AppPrefs;

public class ServerAdapter extends BaseServerAdapter<Server, ServerAdapter.ServerHolder> {

    public ServerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ServerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerHolder(createItemView(parent));
    }

    public class ServerHolder extends ServerItemViewHolder<Server> {

        public ServerHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void select() {
            // item is the value set by this holder's last bind call.
            AppPrefs.getInstance(context).saveSelectedFastServer(item);
        }

        // type 2 marks the fast server list
        @Override
        public int getType() {
            return 2;
        }

        @Override
        public Server getItem(int pos) {
            return items.get(pos);
        }

    }
}
