/*
 * Adapter for ServerInfo items whose list type is fixed at construction and shared by all its row
 * holders; picking a row saves the item together with that type in AppPrefs. The fragments here
 * pass 1 or 3.
 */
package app.serverlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quararix.vpn.core.model.free.ServerInfo;

import app.config.AppPrefs;

public class ServerInfoAdapter extends BaseServerAdapter<ServerInfo, ServerInfoAdapter.ServerInfoHolder> {

    /**
     * Read by every holder's getType, which drives the star icon, the check mark and the saved
     * selection.
     */
    private int type;

    public ServerInfoAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @NonNull
    @Override
    public ServerInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerInfoHolder(createItemView(parent));
    }

    public class ServerInfoHolder extends ServerItemViewHolder<ServerInfo> {

        public ServerInfoHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void select() {
            AppPrefs.getInstance(context).saveSelectedServerInfo(item, getType());
        }

        @Override
        public ServerInfo getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public int getType() {
            return type;
        }

    }
}
