/*
 * Drives the VPN connection as a shared singleton. connect() checks VPN permission, network and
 * the server list, then builds TunnelSettings from the current entry and the stored auth data and
 * starts SimpleService through VpnHandlers. After the start, a delayed ConnectAttempt pings
 * servers. On failure it picks an untried profile and starts again, looping until a ping succeeds
 * or no candidate is left. State changes go to the static status field, a broadcast and the
 * registered VpnCallback listeners. Listener calls are posted to a Handler bound to the
 * constructing thread, and connectedKeys records the servers tried during one connect cycle.
 */
package app.vpn.connect.core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararix.vpn.core.R;
import com.quararix.vpn.core.VpnHandlers;
import com.quararix.vpn.core.fast.corelibs.AppService;
import com.quararix.vpn.core.fast.corelibs.SimpleService;

import app.vpn.control.AppLogger;
import app.vpn.connect.action.BackgroundTask;
import app.vpn.connect.action.ConnectPrepareTask;
import app.vpn.connect.action.ServerPinger;
import app.vpn.connect.model.ServerHolder;
import app.vpn.connect.model.TunnelSettings;
import app.vpn.model.response.AuthResponse;
import app.vpn.model.response.ServerListResponse;
import app.vpn.storage.PrefsStore;
import g.c.a.a.j.util.DeviceInfo;
import g.c.a.a.j.util.NetworkUtils;
import g.c.a.a.j.util.UrlPool;
import app.vpn.http.ServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VpnManager {

    /**
     * Static, so every instance and every caller sees the same state; changeVpnStatus is the
     * writer used throughout.
     */
    public static ConnectionState status = ConnectionState.IDLE;

    public  int mode;
    /**
     * Set by connect() from shouldReconnect(); when true, startVpn skips the ping round and
     * reports success after 160 ms.
     */
    public boolean reconnecting = false;

    // mode that stays on the selected location
    public static int activeMode  =1;

    // mode that may pick any server not tried yet
    public static int defaultMode;

    /**
     * Last list given to setServerList; prepareConfig and buildVpnConfig read ports, DNS and MTU
     * from it.
     */
    public ServerListResponse serverList;

    public ServerHolder currentEntry;

    public Context context;
    public List<ServerHolder> profiles;

    /**
     * Servers already started in the current connect cycle, keyed by server name via profileKey;
     * connect() clears it and startVpn adds to it, so failover never retries a name twice.
     */
    public HashMap<String,ServerHolder> connectedKeys;

    public  List<ServerHolder> vipProfiles;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so getInstance must
     * first run on a thread that has one, and all listener callbacks run there.
     */
    public Handler handler ;

    /**
     * Created lazily by ConnectAttempt and reused; its cancel flag is reset by
     * updateConnector(false) on every startVpn and checked before a failover restart.
     */
    public  ServerPinger connector;

    public static VpnManager instance;
    public List<VpnCallback> listeners;



    /**
     * mode starts as defaultMode, which is 0 unless changed, so failover may use any untried
     * server until setMode picks activeMode (1).
     */
    public VpnManager(Context context){
        this.context = context;
        handler = new Handler() ;
        mode = defaultMode;
        currentEntry= null;
        status=ConnectionState.IDLE;
        profiles = new ArrayList<>();
        vipProfiles = new ArrayList<>();
        listeners = new ArrayList<>();
        connectedKeys = new HashMap<>();

        UrlPool.addDefaultSignals();
        UrlPool.addDefaultTrackers();

    }

    public static VpnManager peekInstance(){
        return instance;
    }
    /**
     * The Context from the first call is kept for the singleton's lifetime; later calls return the
     * same instance and ignore their argument.
     */
    public static VpnManager getInstance(Context  context){
        if(instance==null){
            synchronized (VpnManager.class){
                if(instance==null){
                    instance = new VpnManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * Each guard that fails returns early. A missing permission asks listeners to request it. A
     * connect already running or active is answered with onDisconnect so the UI can stop it. Only
     * when every check passes is the status set to CONNECTING and startVpn called.
     */
    public void connect(){
        try {
            if(prepareVpn()!=null){
                handler.post(() -> {
                    for (VpnCallback listener: listeners){
                        listener.onPermissionRequired();
                    }
                });


                return;
            }
            if(isConnecting()) {
                handler.post(() -> {
                    for (VpnCallback listener: listeners){
                        listener.onDisconnect();
                    }
                });
                return;
            }
            if(isActive()){
                handler.post(() -> {
                    for (VpnCallback listener: listeners){
                        listener.onDisconnect();
                    }
                });
                return ;
            }
            if(!NetworkUtils.isNetworkConnected(context)){
                Toast.makeText(context,R.string.tip_no_network_desc,Toast.LENGTH_SHORT).show();
                return;
            }

            if(profiles==null || profiles.size()<=0){
                handler.post(new ErrorNotifier());
                changeVpnStatus(ConnectionState.ERROR);
                return ;
            }
            // The stored connected time is zeroed before the new attempt so the UI cannot show the
            // previous session's time.
            PrefsStore.setConnectedTime(context,0);

            // Starting a new cycle with an empty tried set lets failover reconsider every server
            // again.
            if(connectedKeys!=null){
                connectedKeys.clear();
            }
            TunnelSettings  config = prepareConfig(loadAuthInfo());
            if(config==null){
                handler.post(new ErrorNotifier());
                changeVpnStatus(ConnectionState.ERROR);
                return;
            }


            // Below API 21 on a server that does not allow bypass, a running torrent client aborts
            // the connect with onNetError and the status goes back to IDLE.
            if(DeviceInfo.getSdkVersion()<21&&!getCurrentEntry().server.isAllowBypass()){
                if(ServiceUtils.isTorrentClientRunning(context)){
                    handler.post(() -> {
                        for (VpnCallback listener: listeners){
                            listener.onNetError();
                        }
                    });
                    changeVpnStatus(ConnectionState.IDLE);
                    return;
                }
            }



            reconnecting  = shouldReconnect();

            handler.post(() -> {
                for (VpnCallback listener: listeners){
                    listener.onConnectStart();
                }
            });
            // The status must be CONNECTING before startVpn so that isConnecting() treats a second
            // tap as a stop request.
            changeVpnStatus(ConnectionState.CONNECTING);
            startVpn(config);


        }   catch (NullPointerException ex){
            handler.post(new ErrorNotifier());
            changeVpnStatus(ConnectionState.ERROR);
        }

    }
    public boolean isActive(){
        // IDLE counts as active when the service is up, so a running service in any state other
        // than CONNECTING or a failure state is treated as connected.
        return isServiceRunning()&&(getStatus()==ConnectionState.CONNECTED||getStatus()==ConnectionState.IDLE);
    }


    public boolean isConnecting(){
        return isServiceRunning()&&getStatus()==ConnectionState.CONNECTING;
    }
    public boolean currentAllowsBypass(){
        return getCurrentEntry()!=null&&getCurrentEntry().server!=null&&getCurrentEntry().server.isAllowBypass();
    }
    public boolean isServiceRunning(){
        return SimpleService.isRunning();
    }
    /**
     * True only after an earlier ping success, when the user is not banned and the current server
     * has a positive latency, e.g. latency 120 with a stored success time gives true.
     */
    public boolean shouldReconnect(){
        if (PrefsStore.getPingServerSuccessTime(context) > 0 && !PrefsStore.isBanned(context) && getCurrentEntry() != null &&getCurrentEntry().server!=null&& getCurrentEntry().server.getLatency()>0 ){
            return true;
        }
        return false;
    }
    /**
     * Status is set to DISCONNECT at once; listeners get onDisconnected and the connect time is
     * reset to -1 only after the preparation task succeeds.
     */
    public void disconnect(){
        changeVpnStatus(ConnectionState.DISCONNECT);
        runPreparation(new NoOpCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                handler.post(new ResetNotifier());

            }
        });
    }

    /**
     * Same path as disconnect but only resets the stored time to -1 and does not notify
     * onDisconnected.
     */
    public void resetConnection() {
       changeVpnStatus(ConnectionState.DISCONNECT);
        runPreparation(new NoOpCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                handler.post(()->setLastConnectTime(VpnManager.this, -1));
            }
        });

    }
    /**
     * Wraps the caller's callback so listeners always hear onToggle(false) at start and
     * onToggle(true) on success or failure, before the caller's own handler runs.
     */
    public  void runPreparation(BackgroundTask.TaskCallback callback){
        BackgroundTask task = new ConnectPrepareTask();
        task.setCallback(new BackgroundTask.TaskCallback(){

            @Override
            public void onFailure() {
                handler.post(new StatusNotifier(true));

                if(callback!=null){
                    callback.onFailure();
                }

            }

            @Override
            public void onStart() {
                handler.post(new StatusNotifier(false));
                if(callback!=null){
                    callback.onStart();;
                }

            }

            @Override
            public void onSuccess(Object response) {
                handler.post(new StatusNotifier(true));
                if(callback!=null){
                    callback.onSuccess(response);
                }

            }
        });
        task.start();

    }






    /**
     * Starts the chosen entry directly after preparation, without CONNECTING status, tried-key
     * tracking or a ping round; a start failure only sets ERROR.
     */
    public void connectProfile(ServerHolder entry, BackgroundTask.TaskCallback   callback){
        this.currentEntry = entry;

        runPreparation(new BackgroundTask.TaskCallback() {
            @Override
            public void onFailure() {

                if(callback!=null){
                    callback.onFailure();
                }

            }

            @Override
            public void onStart() {
                if(callback!=null){
                    callback.onStart();;
                }

            }

            @Override
            public void onSuccess(Object response) {
                if(callback!=null){
                    callback.onSuccess(response);
                }

                try {
                        // The config is built after the caller's onSuccess so anything the
                        // callback changes on this manager is included.
                        VpnHandlers.instance().startVpn(VpnManager.this.context,createConfig(VpnManager.this, getAuthInfo(VpnManager.this)), SimpleService.class);
                }catch (Throwable th){
                    changeVpnStatus(ConnectionState.ERROR);

                }


            }
        });



    }

    /**
     * Records the entry as tried, starts the service, then schedules the outcome. Reconnects
     * report success after 160 ms. Other starts ping after 800 ms, using the VIP flag of whatever
     * entry is current at that moment.
     */
    public final void startVpn(TunnelSettings config){
        try {
            String key = profileKey(getCurrentEntry());
            if(!connectedKeys.containsKey(key)){
                connectedKeys.put(key,getCurrentEntry());
            }

            VpnHandlers.instance().startVpn(context,config, SimpleService.class);

            // Clears any earlier cancel so a failover chain started from this call can continue.
            updateConnector(false);

            if(reconnecting){
                handler.postDelayed(new ConnectedNotifier(),160);
            }else {
                handler.postDelayed(new ConnectAttempt(currentEntry.server.isVip()),800);
            }
        }catch (Throwable th){
            th.printStackTrace();
            changeVpnStatus(ConnectionState.ERROR);
            // Any failure to start the system VPN is shown as unsupported, after the status is set
            // to ERROR.
            Toast.makeText(context,R.string.no_vpn_support_system, Toast.LENGTH_LONG).show();
        }




    }

    /**
     * VpnService.prepare returns null when permission is already granted and an Intent to show
     * otherwise.
     */
    public Intent prepareVpn() {
        return VpnService.prepare(context);
    }
    public Intent getPrepareIntent() {
        return prepareVpn();
    }
    /**
     * Restarts with the current entry only when the service has stopped; a running service or a
     * missing entry or server leaves it untouched.
     */
    public synchronized void restartVpn() {

        if (getCurrentEntry() == null ||  getCurrentEntry().server == null ||  isServiceRunning()) {
            return;
        }

        if(context==null){
            return;
        }

        try {
            VpnHandlers.instance().startVpn(context, buildConfigFromAuth(loadAuthInfo()),SimpleService.class);

        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    /**
     * In activeMode, an entry whose server is no longer in the list is repaired before building.
     * The server is swapped in place when its location is still offered; otherwise the first
     * connection of the same VIP tier replaces the entry. Null comes back when there is no list or
     * no usable entry.
     */
    public final TunnelSettings prepareConfig(AuthResponse authResponse){
       ServerListResponse serverList =  getServerList();

       if(serverList==null) {
           return null;
       }

       ServerHolder currentEntry = getCurrentEntry();
        if(getMode()==activeMode&&currentEntry!=null&& currentEntry.server !=null){

            if(!ServerSelector.hasMatchingServer(currentEntry, serverList)){
                // the current entry is updated in place when its server can be replaced
                if(ServerSelector.isSelectedServerAvailable(currentEntry,serverList)){
                    currentEntry.server = ServerSelector.findBestServer(currentEntry.server, serverList);
                }else {
                    currentEntry = ServerSelector.getFirstConnection(serverList, currentEntry.server.isVip());
                }

                // notifyEntryChanged also stores the new entry in the field, which buildVpnConfig
                // reads through getCurrentEntry.
                notifyEntryChanged(currentEntry);
            }

        }
        if(currentEntry==null||currentEntry.server==null){
            return null;
        }

        return buildVpnConfig(authResponse);
    }

    public void updateConnector(boolean cancelled){
        if(connector!=null){
            connector.setCancelled(cancelled);
        }
    }

    /**
     * Each instance remembers the VIP tier of the server it was scheduled for, which decides the
     * list used by failover.
     */
    public class ConnectAttempt implements ServerPinger.PingListener,Runnable{

        public boolean isVip;

        public ConnectAttempt(boolean isVip){
            this.isVip = isVip;
        }
        /**
         * Reloads ping URLs and rebinds the listener on every run, since the shared connector may
         * have served an earlier attempt.
         */
        @Override
        public void run() {
            if(connector==null){
              connector =  new ServerPinger();
            }

            connector.loadPingUrls();
            connector.setListener(this);
            connector.pingAll();
        }

        @Override
        public void onConnected() {
            handler.post(new ConnectedNotifier());

        }

        @Override
        public void onError(String reason, int code, String message) {

            ServerHolder serverHolder =null;
            try {
                // isVip comes from the server's VIP flag and makes failover search
                // vipProfiles instead of profiles.
                serverHolder = findProfile(VpnManager.this, isVip);
            }catch(Exception ex){
                ex.printStackTrace();;
            }

            if(serverHolder==null){
                changeVpnStatus(ConnectionState.FAIL);

                handler.post(new FailureNotifier());

                if(!TextUtils.equals(reason,"conn_cancel")){

                }



                return;
            }

            notifyEntryChanged(serverHolder);

            handler.post(() -> {
                for(  VpnCallback listener :getListeners(VpnManager.this)){
                    listener.onServerChanged(getCurrentEntry());
                }
            });
            runPreparation(new NoOpCallback(){
                @Override
                public void onSuccess(Object response) {
                    // A cancel set on the connector during preparation stops the chain here
                    // without starting the new server.
                    if(!connector.isCancelledNow()){
                        VpnManager manager = VpnManager.this;
                        startVpnService(manager, buildAuthConfig(manager, getAuthInfo(manager)));
                    }
                }
            });

        }
    }


    public class ErrorNotifier implements Runnable{

        @Override
        public void run() {
            for(VpnCallback listener : getListeners(VpnManager.this)){
                listener.onError();;

            }
        }
    }

    public  class ConnectedNotifier implements Runnable{

        @Override
        public void run() {

            setLastConnectTime(VpnManager.this, System.currentTimeMillis());
            PrefsStore.saveConnectedServer(getContext(VpnManager.this),getMode(),getCurrentEntry());
            for(VpnCallback listener :getListeners(VpnManager.this)){
                listener.onConnected(getCurrentEntry());

            }
            changeVpnStatus(ConnectionState.CONNECTED);

        }
    }

    public class FailureNotifier implements  Runnable{

        @Override
        public void run() {

            for(VpnCallback listener : getListeners(VpnManager.this)){
                listener.onFail();


            }
        }
    }

    public class ResetNotifier implements  Runnable{

        @Override
        public void run() {
            setLastConnectTime(VpnManager.this, -1);
            for(VpnCallback listener : getListeners(VpnManager.this)){
                listener.onDisconnected();


            }
        }
    }

    /**
     * running is false when preparation starts and true once it finishes, either way.
     */
    public class StatusNotifier implements Runnable{

        public boolean running;

        public StatusNotifier(boolean running){
            this.running = running;
        }
        @Override
        public void run() {

            for(VpnCallback listener : getListeners(VpnManager.this)){
                listener.onToggle(running);
            }
        }
    }

    public class NoOpCallback implements  BackgroundTask.TaskCallback{
        @Override
        public void onFailure() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object response) {

        }
    }

    /**
     * Falls back to an auth with id 0 and the device's Android ID as token when no registration is
     * stored; the fallback is not saved.
     */
    public final AuthResponse loadAuthInfo(){
       AuthResponse authResponse = PrefsStore.getRegisterInfo(context) ;
       if(authResponse!=null){
           return  authResponse;
       }

       authResponse = new AuthResponse();
       authResponse.setAuthId(0);
       authResponse.setAuthToken(ServiceUtils.getAndroidId(context));

       return authResponse;


    }

    /**
     * Combines list-wide settings (DNS, tunnel MTU, ports for the server's VIP tier) with the
     * current server's name, tag, bypass flag and MTU, plus auth id, token and excluded apps. It
     * returns null when the entry has no server and throws NullPointerException when there is no
     * entry.
     */
    public final TunnelSettings buildVpnConfig(AuthResponse authResponse){

        ServerHolder currentProfile = getCurrentEntry();
        if(currentProfile.server ==null){
            return null;
        }
        ServerListResponse serverList = getServerList();
        TunnelSettings tunnelSettings = new TunnelSettings();

        tunnelSettings.session = context.getString(R.string.app_name);

        tunnelSettings.configIntent = null;

        tunnelSettings.dnsServers.addAll(serverList.getConfig().getDnsServers());
        tunnelSettings.serverName = currentProfile.server.getName();


        tunnelSettings.sessionTag = currentProfile.server.getTag();

        tunnelSettings.tcpPorts = ServerSelector.getTcpPorts(serverList,currentProfile.server.isVip());

        tunnelSettings.udpPorts =ServerSelector.getUdpPorts(serverList,currentProfile.server.isVip());


        tunnelSettings.tunMtu = serverList.getConfig().getTunMtu();

        tunnelSettings.authId = authResponse.getAuthId();


        tunnelSettings.authToken = authResponse.getAuthToken();
        tunnelSettings.disallowedApps = getDisallowedApps();

        tunnelSettings.allowBypass = currentProfile.server.isAllowBypass();

        tunnelSettings.mtu = currentProfile.server.getMtu();

        return tunnelSettings;
    }

    public final TunnelSettings buildConfigFromAuth(AuthResponse auth){
        return buildVpnConfig(auth);
    }

    /**
     * defaultMode returns the first profile whose name has not been tried. Other modes keep to the
     * current location: with no city, the same country; with a city, the same country and city.
     * For example, current Germany/Berlin with Berlin-1 tried gives the next untried Berlin
     * server, or null.
     */
    public final ServerHolder findAvailableProfile(boolean isVip){
        // The VIP list is searched when isVip is set, otherwise the regular list.
        List<ServerHolder> profiles = isVip?this.vipProfiles:this.profiles;
        if(profiles==null){
            return  null;
        }
        if(getCurrentEntry().server==null){
            return  null;
        }
        if(getMode()==defaultMode){
            for(  ServerHolder candidate:profiles){
                ServerHolder connectedProfile = connectedKeys.get(profileKey(candidate));
                if(connectedProfile==null){
                    return candidate;
                }
            }

        }else {

            for(  ServerHolder candidate:profiles){
                if(TextUtils.isEmpty(getCurrentEntry().server.getCity())){
                    if(TextUtils.equals(candidate.server.getCountry(),getCurrentEntry().server.getCountry())){
                        ServerHolder connectedProfile = connectedKeys.get(profileKey(candidate));
                        if(connectedProfile==null){
                            return candidate;
                        }
                    }
                    continue;
                }

                if( TextUtils.equals(candidate.server.getCountry(),getCurrentEntry().server.getCountry())&&TextUtils.equals(candidate.server.getCity(),getCurrentEntry().server.getCity())){
                    ServerHolder connectedProfile = connectedKeys.get(profileKey(candidate));
                    if(connectedProfile==null){
                        return candidate;
                    }
                }

            }
        }


        return null;
    }
    /**
     * Entries are keyed by server name only, so two entries with equal names count as one server
     * in connectedKeys.
     */
    public final   String profileKey(ServerHolder profile){
        return   profile.server.getName();
    }

    /**
     * Listeners are compared by identity, so adding the same object twice keeps one registration.
     */
    public void addListener(VpnCallback listener){
        int listenerIndex = indexOfListener(listener);
        if(listenerIndex == -1){
                listeners.add(listener);
        }

    }

    public final int indexOfListener(VpnCallback listener){
        int findIndex = -1;
        for(int i=0; i< listeners.size();i++){
            VpnCallback callback = listeners.get(i);
            if(callback==listener){
                findIndex = i;
                break;
            }
        }

        return findIndex;
    }

    public void removeListener(VpnCallback listener){
        int listenerIndex = indexOfListener(listener);
        if(listenerIndex >=0){
            listeners.remove(listenerIndex);
        }

    }




    public ServerHolder getCurrentEntry(){
        return currentEntry;
    }

    public ConnectionState getStatus() {
        return status;
    }


    public ServerListResponse getServerList() {
        return serverList;
    }



    /**
     * Returns a copy of the stored set. When nothing is stored, the result is an empty list if the
     * server forbids bypass and null if it allows it.
     */
    public final List<String> getDisallowedApps(){
        Set<String> disabledApps = PrefsStore.getDisabledApps(context);
        List<String> disallowedApps = disabledApps!=null?new ArrayList<>(disabledApps):null;
        if (!currentAllowsBypass()&&disallowedApps==null) {
            disallowedApps = new ArrayList<>();
        }
        return disallowedApps;
    }






    public int getMode() {
        return mode;
    }

    public void setMode(int mode){
        this.mode = mode;
    }
    /**
     * The field is set at once and listeners are told later on the handler thread, where they read
     * the field again and may see a newer entry.
     */
    public void notifyEntryChanged(ServerHolder profileEntry){
        currentEntry = profileEntry;
        handler.post(() -> {
            for(  VpnCallback listener :listeners){
                listener.onEntryChanged(getCurrentEntry());
            }
        });
    }
    /**
     * The list is split into regular and VIP connections; updateProfiles keeps the previous list
     * for a tier that comes back null or empty.
     */
    public void setServerList(ServerListResponse serverList){
        this.serverList = serverList;
        List<ServerHolder> profiles = ServerSelector.getConnections(serverList,false);
        List<ServerHolder> vipProfiles = ServerSelector.getConnections(serverList,true);
        updateProfiles(profiles,vipProfiles);

    }

    public final void updateProfiles( List<ServerHolder> profiles,List<ServerHolder> vipProfiles){
        if(profiles!=null&&profiles.size()>0){
            this.profiles.clear();
            this.profiles.addAll(profiles);
        }


        if(vipProfiles!=null&&vipProfiles.size()>0){
            this.vipProfiles.clear();
            this.vipProfiles.addAll(vipProfiles);
        }

    }

    /**
     * Synchronized so concurrent status writes and broadcasts do not interleave.
     */
    public synchronized void changeVpnStatus(ConnectionState status){
        AppLogger.log("CHECK RECONNECT: changeVpnStatus = "+status.name());
        VpnManager.status = status;


        handler.post(() -> {
            for(  VpnCallback listener :listeners){
                // Each post delivers the state it was made for, so two quick changes arrive in order.
                listener.onStateChanged(status);
            }
        });

        try {
            // The status broadcast goes out only when AppService is missing or its monitor is not
            // alive.
            if ((AppService.getInstance() == null || !AppService.getInstance().isMonitorAlive()) && context!=null) {
                Intent intent = new Intent("app.vpnlab.status_change");
                context.sendBroadcast(intent);

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void setStatus(ConnectionState status) {
        changeVpnStatus(status);
    }
    public final void saveLastConnectTime(long time){
        PrefsStore.setConnectedTime(context,time);

    }


    /**
     * Static accessors and forwarders over the instance's fields and methods, used by the inner
     * classes and lambdas above.
     */
    public static  ServerPinger getConnector(VpnManager manager) {
        return manager.connector;
    }

    public static Context getContext(VpnManager manager){
        return manager.context;
    }

    public static List<VpnCallback> getListeners(VpnManager manager){
        return manager.listeners;
    }

    public static ServerPinger setConnector(VpnManager manager, ServerPinger connector){
        manager.connector = connector;
        return connector;
    }

    public static Handler getHandler(VpnManager manager){
        return manager.handler;
    }

    public static  void startVpnService( VpnManager manager,TunnelSettings settings){
        manager.startVpn( settings);
    }


    /**
     * -1 marks no active session; ConnectedNotifier stores the current time and connect() stores
     * 0.
     */
    public static void setLastConnectTime(VpnManager manager,long time){
        manager.saveLastConnectTime(time);
    }

    public static ServerHolder findProfile(VpnManager manager,boolean isVip){
        return manager.findAvailableProfile(isVip);
    }


    public static AuthResponse getAuthInfo(VpnManager manager) {
        return manager.loadAuthInfo();
    }

    public static TunnelSettings buildAuthConfig(VpnManager manager,AuthResponse auth) {
        return manager.buildConfigFromAuth(auth);
    }

    public static TunnelSettings createConfig(VpnManager manager,AuthResponse auth) {
        return manager.buildVpnConfig(auth);
    }

}
