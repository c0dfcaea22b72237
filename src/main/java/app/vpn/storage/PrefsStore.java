/*
 * Keeps the app's persisted state: registration data, device ID, ban flag, timestamps, traffic
 * counters and the last connected server sit in the "vpn-prefs" SharedPreferences file, while a
 * cached server list, an ISP info file and a separate disabled-app list are kept elsewhere. Every
 * static accessor goes through getInstance, which lazily builds one shared instance, so all
 * callers share the keys and the single Editor. Writes use apply, which commits asynchronously.
 * saveStartUpTrafficStats and saveStartDownTrafficStats must run before the matching save methods,
 * which store the difference from that start.
 */
package app.vpn.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.quararix.vpn.core.fast.model.Server;
import com.google.gson.Gson;

import app.vpn.base.ServerCache;
import app.vpn.connect.model.ServerHolder;
import g.c.a.a.j.util.FileUtils;
import app.vpn.crypto.CryptoUtil;
import app.vpn.model.response.AuthResponse;
import app.vpn.model.response.ServerListResponse;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsStore {

    /**
     * The keys are instance fields, so the static methods read them through getInstance.
     */
    private final String KEY_REGISTER_INFO = "register_info";    // 注册信息
    private final String KEY_THUNDER_REG_INFO = "thunder_reg_info";    // thunder注册信息
    private final String KEY_CONNECTED_TIME = "connected_time";  // 连接成功时间
    private final String KEY_REQUEST_SERVER_SUCCESS_TIME = "request_server_success_time"; // 请求服务器成功的时间
    private final String KEY_PING_SERVER_SUCCESS_TIME = "ping_server_success_time"; // ping服务器成功的时间
    private final String KEY_DEVICE_ID = "device_id";   // 设备id
    private final String KEY_IS_BANNED = "is_banned";
    private final String KEY_START_UP_TRAFFIC_STATS = "start_up_traffic_stats";
    private final String KEY_START_DOWN_TRAFFIC_STATS = "start_down_traffic_stats";
    private final String KEY_UP_TRAFFIC_STATS = "up_traffic_stats";
    private final String KEY_DOWN_TRAFFIC_STATS = "down_traffic_stats";
    private final String KEY_AUTO_DISCONNECT_WHEN_SCREEN_OFF = "auto_disconnect_when_screen_off";

    private final String KEY_SERVER_CONNETED_INFO = "server_connected_inf"; // 连接成功的服务器信息

    public static final String SAVED_ISP_INFO_FILE_NAME = "isp_inf"; // 保存ISP 信息的文件名称

    public SharedPreferences prefs;
    /**
     * Created once and reused by every setter, each of which calls apply right after its put.
     */
    public SharedPreferences.Editor editor;

    /**
     * Suppressed because the editor is kept open here and applied by each setter instead.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("vpn-prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns null for null or empty text, for invalid JSON, and when auth_id or auth_token is
     * missing or cannot be read as a long, since getLong then throws JSONException.
     */
    public static AuthResponse parseAuthInfo(String authInfo) {
        AuthResponse registerResponse = null;

        if (!TextUtils.isEmpty(authInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(authInfo);
                registerResponse = new AuthResponse();
                registerResponse.setAuthId(jsonObject.getLong("auth_id"));
                registerResponse.setAuthToken(jsonObject.getLong("auth_token"));
            } catch (JSONException e) {
                e.printStackTrace();
                registerResponse = null;
            }
        }

        return registerResponse;
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setDeviceId(Context context, String deviceId) {
        getInstance(context).editor.putString(getInstance(context).KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        return getInstance(context).prefs.getString(getInstance(context).KEY_DEVICE_ID, "");
    }

    public static void setThunderRegInfo(Context context, String registerInfo) {
        getInstance(context).editor.putString(getInstance(context).KEY_THUNDER_REG_INFO, registerInfo).apply();
    }

    public static long getPingServerSuccessTime(Context context){
        return getInstance(context).prefs.getLong(getInstance(context).KEY_PING_SERVER_SUCCESS_TIME, 0);
    }

    /**
     * Returns null both when nothing was stored and when the stored text fails parseAuthInfo, so
     * callers cannot tell those cases apart.
     */
    public static AuthResponse getRegisterInfo(Context context) {
        String authInfo = getInstance(context).prefs.getString(getInstance(context).KEY_REGISTER_INFO, "");
        if (!TextUtils.isEmpty(authInfo)) {
            AuthResponse authResponse = parseAuthInfo(authInfo);
            if (authResponse != null) {
                return authResponse;
            }
            else
                return null;
        }
        else
            return null;
    }

    public static long getStartDownTrafficStats(Context context) {
        return getInstance(context).prefs.getLong(getInstance(context).KEY_START_DOWN_TRAFFIC_STATS, 0);
    }

    public static long getStartUpTrafficStats(Context context) {
        return getInstance(context).prefs.getLong(getInstance(context).KEY_START_UP_TRAFFIC_STATS, 0);
    }

    public static long getRequestServerSuccessTime(Context context){
        // Returns a fixed non-zero default before any successful request is recorded, unlike the 0
        // defaults of the other time getters.
        return getInstance(context).prefs.getLong(getInstance(context).KEY_REQUEST_SERVER_SUCCESS_TIME, 1512259200220L);
    }

    /**
     * Same lookup as getRegisterInfo but on the thunder key, which setThunderRegInfo writes.
     */
    public static AuthResponse getThunderRegInfo(Context context) {
        String authInfo = getInstance(context).prefs.getString(getInstance(context).KEY_THUNDER_REG_INFO, "");
        if (!TextUtils.isEmpty(authInfo)) {
            AuthResponse authResponse = parseAuthInfo(authInfo);
            if (authResponse != null) {
                return authResponse;
            }
            else
                return null;
        }
        else
            return null;
    }

    public static PrefsStore instance;

    /**
     * The first Context passed creates the instance; later calls ignore their argument and return
     * that same object.
     */
    public static PrefsStore getInstance(Context context) {
        synchronized (PrefsStore.class) {
            if (instance == null) {
                instance = new PrefsStore(context);
            }
        }
        return instance;
    }

    public static boolean isBanned(Context context) {
        return getInstance(context).prefs.getBoolean(getInstance(context).KEY_IS_BANNED, false);
    }

    public static boolean hasIspInfo(Context context) {
        // Only checks that the file exists; its content may still be empty or invalid, in which
        // case getIspInfo returns null.
        File ispInfoFile = new File(FileUtils.getFilePath(context, PrefsStore.SAVED_ISP_INFO_FILE_NAME));
        return ispInfoFile.exists();
    }

    public static void saveDownTrafficStats(Context context) {
        // Bytes received since the saved start: with a start of 1000 and a current total of 5000
        // it stores 4000. With no start saved, the default 0 makes this the whole device total
        // since boot.
        long downTrafficStats = TrafficStats.getTotalRxBytes() - getStartDownTrafficStats(context);
        getInstance(context).editor.putLong(getInstance(context).KEY_DOWN_TRAFFIC_STATS, downTrafficStats).apply();
    }

    public static void saveStartDownTrafficStats(Context context) {
        // Baseline for saveDownTrafficStats, saved at the start of the measured period.
        long downTraffic = TrafficStats.getTotalRxBytes();
        getInstance(context).editor.putLong(getInstance(context).KEY_START_DOWN_TRAFFIC_STATS, downTraffic).apply();
    }

    public static void saveStartUpTrafficStats(Context context) {
        long upTraffic = TrafficStats.getTotalTxBytes();
        getInstance(context).editor.putLong(getInstance(context).KEY_START_UP_TRAFFIC_STATS, upTraffic).apply();
    }

    public static void saveUpTrafficStats(Context context) {
        // Same difference as saveDownTrafficStats, on transmitted bytes.
        long upTrafficStats = TrafficStats.getTotalTxBytes() - getStartUpTrafficStats(context);
        getInstance(context).editor.putLong(getInstance(context).KEY_UP_TRAFFIC_STATS, upTrafficStats).apply();
    }

    public static void savePingServerSuccessTime(Context context){
        // Stores the wall-clock time in milliseconds at the moment of the call.
        getInstance(context).editor.putLong(getInstance(context).KEY_PING_SERVER_SUCCESS_TIME, System.currentTimeMillis()).apply();
    }

    public static ServerListResponse getServerListCache(Context context) {

        if (context == null)
            return null;
        ServerCache serverCache = new ServerCache(context);
        String serverListCache = serverCache.getFastServerList();

        // Gson fills fields by their SerializedName keys, so the text saved through
        // saveServerListCache must use the config, server and vip keys.
        return new Gson().fromJson(serverListCache, ServerListResponse.class);
    }

    public static long getConnectedTime(Context context) {
        return getInstance(context).prefs.getLong(getInstance(context).KEY_CONNECTED_TIME, 0L);
    }

    public static void setRegisterInfo(Context context, String registerInfo) {
        getInstance(context).editor.putString(getInstance(context).KEY_REGISTER_INFO, registerInfo).apply();
    }

    public static JSONObject getIspInfo(Context context) {
        JSONObject jsonObject = null;
        // Reads back the file that saveIspInfo writes with FileUtils.writeEncodedFile.
        String ispInfo = FileUtils.readDecodedFile(FileUtils.getFilePath(context, SAVED_ISP_INFO_FILE_NAME));
        if (!TextUtils.isEmpty(ispInfo)) {
            try {
                jsonObject = new JSONObject(ispInfo);
                return jsonObject;
            }catch (JSONException jsonE) {
                jsonE.printStackTrace();
            }
        }

        // Null when the file content is empty or not a JSON object.
        return jsonObject;
    }

    public static void setRequestServerSuccessTime(Context context, long requestServerSuccessTime) {

        getInstance(context).editor.putLong(getInstance(context).KEY_REQUEST_SERVER_SUCCESS_TIME, requestServerSuccessTime).apply();
    }

    public static void setBanned(Context context, boolean isBanned) { getInstance(context).editor.putBoolean(getInstance(context).KEY_IS_BANNED, isBanned).apply(); }

    /**
     * The caller supplies the default used until the setting has been stored.
     */
    public static boolean isAutoDisconnectWhenScreenOff(Context context, boolean defaultValue) {
        return getInstance(context).prefs.getBoolean(getInstance(context).KEY_AUTO_DISCONNECT_WHEN_SCREEN_OFF, defaultValue);
    }


    /**
     * Builds {"select_mode": mode, "server": ...}, where the server goes in as a Gson JSON string
     * rather than a nested object, so a reader must parse twice. The whole text is then encrypted
     * with CryptoUtil.encryptSafe.
     */
    public static void saveConnectedServer(Context context, int mode, ServerHolder serverHolder) {
        // A null holder or server saves nothing and keeps the previous entry.
        if (serverHolder != null && serverHolder.server != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("select_mode", mode);
                Gson gson = new Gson();
                Server server = serverHolder.server;
                String serverJSON = gson.toJson(server, Server.class);
                jsonObject.put("server", serverJSON);

                // If encryption fails, encryptSafe returns "", and that empty string is stored,
                // replacing the previous value.
                String encryptedServerConnected = CryptoUtil.encryptSafe(jsonObject.toString());

                getInstance(context).editor.putString(getInstance(context).KEY_SERVER_CONNETED_INFO, encryptedServerConnected).apply();
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * 保存ISP信息
     * @param context 上下文
     * @param ispInfo ISP info
     */
    public static void saveIspInfo(Context context, JSONObject ispInfo) {

        // Any failure, including a null ispInfo, is only printed, so the caller gets no signal.
        try {
            FileUtils.writeEncodedFile(FileUtils.getFilePath(context, SAVED_ISP_INFO_FILE_NAME), ispInfo.toString());
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public static void saveServerListCache(Context context, String content) {
        ServerCache serverCache = new ServerCache(context);
        serverCache.saveFastServerList(content);
    }

    /**
     * Stores whatever time the caller passes; getConnectedTime returns 0 until this has run.
     */
    public static void setConnectedTime(Context context, long connectedTime) {
        getInstance(context).editor.putLong(getInstance(context).KEY_CONNECTED_TIME, connectedTime).apply();
    }

    public static Set<String> getDisabledApps(Context context) {
        // Uses its own preferences file, not vpn-prefs, and returns null until a set is stored
        // there; the returned set must not be modified in place.
        SharedPreferences prefs = PrefsStore.getPrefs(context, "disabled_app_list");
        return prefs.getStringSet("disabled_app_list", null);
    }

}
