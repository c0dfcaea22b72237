/*
 * Fetches the server list by starting a ConnectTask, unless ConnectTask reports it is already
 * running. When the task calls its listener, the work waits 500 ms on the handler. It then takes
 * the non-VIP servers from the VpnManager list and gives a name to each server that has none. The
 * result goes to the callback, which is a no-op when none was set. The VpnManager comes from the
 * Context constructor or setContext; without it, the delayed step throws a NullPointerException,
 * which is caught and passed to onError.
 */
package app.vpn.connect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.vpn.base.ServerSource;
import app.vpn.connect.action.ConnectTask;
import app.vpn.connect.core.ServerSelector;
import app.vpn.connect.core.VpnManager;

import com.quararix.vpn.core.fast.model.Server;

import java.util.List;
import java.util.Locale;

public class ServerListLoader implements ServerSource {

	private long listAge;

	private VpnManager vpnManager;

	private ServerListCallback callback;

	/**
	 * Built with no Looper argument, so it is bound to the Looper of the thread that creates the
	 * loader, and the delayed processing runs on that thread.
	 */
	private Handler handler = new Handler();

	public void setCallback(ServerListCallback callback) {
		this.callback = callback;
	}

	public void setContext(Context context) {
		this.vpnManager = VpnManager.getInstance(context);
	}

	/**
	 * Installs a do-nothing callback on first use, so results and errors are dropped instead of
	 * dereferencing a null callback.
	 */
	private ServerListCallback getCallback() {
		if (callback == null) {
			callback = new ServerListCallback() {
				@Override
				public void onSuccess(List<Server> serverList) {

				}

				@Override
				public void onError(Exception error) {

				}
			};
		}
		return callback;
	}

	public ServerListLoader(Context context) {
		this.vpnManager = VpnManager.getInstance(context);
	}

	public ServerListLoader() {}

	@Override
	public void fetchServers(Context context) {
		// The running flag is set here before the task starts, so a second call made while the
		// flag is still set does nothing.
		if (!ConnectTask.isRunning()) {
			ConnectTask.running = true;
			ConnectTask task = new ConnectTask(context);
			task.setListener(() -> handler.postDelayed(() -> {
                try {
                    // Refreshed on every run; the non-VIP servers' sort scores them with this list
                    // age.
                    listAge = ServerSelector.getListAgeSeconds();
                    List<Server> servers = ServerSelector.getNonVipServers(
                            vpnManager.getServerList(), listAge);
                    // An empty filtered list is reported as an error, and onSuccess is never
                    // called with an empty list.
                    if (servers.isEmpty()) {
                        getCallback().onError(new Exception("Server list is empty"));
                        return;
                    }

                    // Servers without a name get one built from their country
                    for (Server server : servers) {
                        if (server != null && (server.getServerName() == null || TextUtils.isEmpty(server.getServerName().trim()))) {
                            // A Locale with an empty language and only a country code, so
                            // getDisplayCountry returns the country's name in the device locale,
                            // e.g. "DE" gives "Germany" in an English locale.
                            Locale locale = new Locale("", server.getCountry());
                            String countryName = locale.getDisplayCountry();
                            if (TextUtils.equals(server.getCountry(), "US") && server.getArea() != null) {
                                // For US servers the area text supplies the region, e.g. area "US
                                // Texas" becomes "United States - Texas".
                                countryName = server.getArea().replace("US", countryName + " -");
                            }
                            // A VIP server gets a suffix, e.g. "Germany - VIP".
                            if (server.isVip()) {
                                countryName = countryName + " - VIP";
                            }

                            server.setServerName(countryName);
                        }
                    }

                    getCallback().onSuccess(servers);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    getCallback().onError(e);
                }
            }, 500));
			task.start();
		}
	}
}
