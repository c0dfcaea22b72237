/*
 * Binds one row of a server list: bind asks the subclass for the item at a position, takes its
 * name and country, fills the text and flag, then decides click handling and the right-hand icon.
 * Fast-list rows (type 2) for a user who has not purchased, with rewards enabled, show a star and
 * open a reward video popup before acting. onItemClick asks a ServerListActivity host for its
 * interstitial, saves the choice through the subclass's select, posts a ServerSelectedEvent and
 * finishes the hosting activity. Subclasses supply getItem, getType and select.
 */
package app.serverlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quararix.vpn.core.fast.model.Server;
import com.quararix.vpn.core.model.free.ServerInfo;
import com.quararix.vpn.flagview.FlagCircleImageView;

import org.greenrobot.eventbus.EventBus;

import app.config.AppPrefs;
import app.ui.event.ServerSelectedEvent;
import app.ui.popup.RewardVideoPopup;

import vpn.secure.severlist.ServerListActivity;

public abstract class ServerItemViewHolder<SE> extends RecyclerView.ViewHolder {

    protected SE item;
    private TextView nameView;
    private FlagCircleImageView flagView;
    private ImageView checkView;

    public ServerItemViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tvName);
        flagView = itemView.findViewById(R.id.civFlag);
        checkView = itemView.findViewById(R.id.ivCheck);
    }

    public void bind(int pos) {
        // Kept in the field so select() later saves the same item this row shows.
        item = getItem(pos);

        // Item types other than Server and ServerInfo leave both strings empty.
        String name = "";
        String country = "";

        if (item instanceof Server) {
            name = ((Server) item).getServerName();
            // Server gives its country through getCountry and ServerInfo through getCountryCode;
            // both feed the flag and the match in updateCheckIcon.
            country = ((Server) item).getCountry();
        }

        if (item instanceof ServerInfo) {
            name = ((ServerInfo) item).getServerName();
            country = ((ServerInfo) item).getCountryCode();
        }

        nameView.setText(name);
        flagView.setCountryCode(country);

        // type 2 marks the fast server list
        final boolean isFast = getType() == 2;
        AppPrefs prefs = AppPrefs.getInstance(itemView.getContext());
        boolean purchased = prefs.isPurchased();
        boolean enableReward = prefs.isEnableReward();
        // Purchase and reward settings are read once here, so changes after binding take effect
        // only when the row is bound again.
        itemView.setOnClickListener(v -> {
            if (!purchased && isFast && enableReward) {
                // The popup gets onItemClick as its callback; in this branch nothing is selected
                // until the popup runs it.
                new RewardVideoPopup(itemView.getContext(), this::onItemClick).show();
            } else {
                onItemClick();
            }
        });

        // Same three conditions as the click gate, so the star marks exactly the rows that need
        // the reward step; other rows start with the icon hidden.
        if (isFast && !purchased && enableReward) {
            checkView.setVisibility(View.VISIBLE);
            checkView.setImageResource(R.drawable.srvl_ic_star);
        } else {
            checkView.setVisibility(View.GONE);
        }

        // Runs after the star is set, so a current row swaps the star for a check mark.
        updateCheckIcon(name, country);
    }

    private void updateCheckIcon(String name, String country) {
        AppPrefs pref = AppPrefs.getInstance(itemView.getContext());
        int currentServerType = pref.getServerType();
        boolean isCurrentServer = currentServerType == getType();
        // A row can only be marked when its list type equals the saved server type; otherwise the
        // icon stays as set above.
        if (!isCurrentServer) return;
        String curName;
        String curCountry;
        if (currentServerType == 2) {
            Server cur = pref.getSelectedFastServer(itemView.getContext());
            curName = cur == null ? "" : cur.getServerName();
            curCountry = cur == null ? "" : cur.getCountry();
        } else {
            ServerInfo cur = pref.getSelectedServerInfo(itemView.getContext());
            curName = cur == null ? "" : cur.getServerName();
            curCountry = cur == null ? "" : cur.getCountryCode();
        }

        // A row counts as current only when both country and name match; TextUtils.equals treats
        // two nulls as equal.
        if (TextUtils.equals(curCountry, country) && TextUtils.equals(curName, name)) {
            checkView.setVisibility(View.VISIBLE);
            checkView.setImageResource(R.drawable.srvl_ic_check);
        }
    }

    private void onItemClick() {
        Context context = itemView.getContext();
        if (context instanceof ServerListActivity) {
            ((ServerListActivity) context).showInterstitialThenFinish();
        }
        // The choice is saved before the event is posted and before the hosting activity finishes.
        select();
        EventBus.getDefault().post(new ServerSelectedEvent());
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public abstract void select();

    public abstract SE getItem(int pos);

    public abstract int getType();
}
