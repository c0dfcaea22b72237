/*
 * Stores the app's settings, counters and chosen server as keys in the private "app_prefs"
 * preferences file. Reads go straight to SharedPreferences with a default per key. Writes use
 * apply(), which updates the in-memory values at once and saves to disk in the background. Server
 * choices are kept as Gson JSON next to a server_type code, and saveRemoteConfig copies the remote
 * settings into the same keys that the getters read. Callers share one object through getInstance.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quararix.vpn.core.fast.model.Server;
import com.quararix.vpn.core.model.free.ServerInfo;

import java.util.Map;

/**
 * The app's settings and counters, in one SharedPreferences file. The remote settings
 * (ExperimentConfig) write the values that come from the server.
 */
public class AppPrefs {

    public static final String FILE = "app_prefs";

    /**
     * Set only by getInstance. ExperimentConfig reads this field directly, so remote settings are
     * saved only after getInstance has run.
     */
    public static AppPrefs instance;

    public final SharedPreferences prefs;

    public AppPrefs(Context context) {
        // The application context is used, so this object does not hold on to the Activity passed
        // in.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) instance = new AppPrefs(context);
        return instance;
    }

    public void incrementOpenAppCount() {
        // Reads the current count, then writes it plus one. Because apply() updates the in-memory
        // value at once, an immediate second call sees the new count, so 3 becomes 4, then 5.
        prefs.edit().putInt("open_app_count", getOpenAppCount() + 1).apply();
    }

    public int getOpenAppCount() {
        return prefs.getInt("open_app_count", 0);
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }

    public int getConnectedVpnCount() {
        return prefs.getInt("connected_vpn_count", 0);
    }

    /** Counts one more successful connection when connected is true. */
    public void setConnectedVpn(boolean connected) {
        if (connected) prefs.edit().putInt("connected_vpn_count", getConnectedVpnCount() + 1).apply();
    }

    /** The newest version code that the remote settings announce. */
    public int getVersionCode(int defaultValue) {
        return prefs.getInt("version_code", defaultValue);
    }

    public boolean isForceUpdate() {
        return prefs.getBoolean("force_update", false);
    }

    public boolean isShowDialogUpdate() {
        // This feature defaults to on (true) until the remote settings or the user turn it off.
        // The same holds for enable_iap, enable_reward and show_noti_message_center.
        return prefs.getBoolean("show_dialog_update", true);
    }

    public void setShowDialogUpdate(boolean show) {
        prefs.edit().putBoolean("show_dialog_update", show).apply();
    }

    public boolean isPurchased() {
        return prefs.getBoolean("purchased", false);
    }

    /** Set once billing reports the subscription paid. */
    public void setPurchased(boolean purchased) {
        prefs.edit().putBoolean("purchased", purchased).apply();
    }

    public boolean isEnableIap() {
        return prefs.getBoolean("enable_iap", true);
    }

    public boolean isEnableReward() {
        return prefs.getBoolean("enable_reward", true);
    }

    public boolean isShowNotiMessageCenter() {
        return prefs.getBoolean("show_noti_message_center", true);
    }

    public void setShowNotiMessageCenter(boolean show) {
        prefs.edit().putBoolean("show_noti_message_center", show).apply();
    }

    /** The index into LocaleUtils' languages, or -1 for the device's language. */
    public int getSelectLangIndex() {
        return prefs.getInt("select_lang_index", -1);
    }

    public void setSelectLangIndex(Context context, int index) {
        prefs.edit().putInt("select_lang_index", index).apply();
    }

    /** The source of the chosen server: -1 = best choice (auto), 1 = region list, 2 = fast list. */
    public int getServerType() {
        return prefs.getInt("server_type", -1);
    }

    public void resetServerType() {
        prefs.edit().putInt("server_type", -1).apply();
    }

    public void saveSelectedFastServer(Server server) {
        // The server JSON and server_type 2 go in one edit, so they are saved together.
        prefs.edit().putString("selected_fast_server", new Gson().toJson(server)).putInt("server_type", 2).apply();
    }

    public Server getSelectedFastServer(Context context) {
        String json = prefs.getString("selected_fast_server", null);
        // Returns null when nothing was saved. resetServerType does not remove the stored JSON, so
        // check getServerType before relying on this value.
        return json == null ? null : new Gson().fromJson(json, Server.class);
    }

    public void saveSelectedServerInfo(ServerInfo serverInfo, int type) {
        prefs.edit().putString("selected_server_info", new Gson().toJson(serverInfo)).putInt("server_type", type).apply();
    }

    public ServerInfo getSelectedServerInfo(Context context) {
        String json = prefs.getString("selected_server_info", null);
        return json == null ? null : new Gson().fromJson(json, ServerInfo.class);
    }

    /**
     * Stores the remote settings (ExperimentConfig): version_code as an int, force_update,
     * enable_iap and enable_reward as booleans. Other keys are ignored.
     */
    public void saveRemoteConfig(JsonObject config) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            // Objects, arrays and JSON null are not primitives, so they are skipped.
            if (!entry.getValue().isJsonPrimitive()) continue;
            switch (entry.getKey()) {
                case "version_code":
                    // A value that is not a number makes getAsInt throw. Since apply() comes last,
                    // none of the values in this call are then saved.
                    editor.putInt("version_code", entry.getValue().getAsInt());
                    break;
                case "force_update":
                case "enable_iap":
                case "enable_reward":
                    editor.putBoolean(entry.getKey(), entry.getValue().getAsBoolean());
                    break;
            }
        }
        // All keys are saved by one apply. For example, {"version_code": 42, "force_update": true,
        // "ads": {}} stores 42 and true and skips "ads".
        editor.apply();
    }
}
