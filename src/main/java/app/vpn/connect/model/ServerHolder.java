/*
 * Mutable holder for one Server; PrefsStore.saveConnectedServer ignores holders whose server is
 * null.
 */
package app.vpn.connect.model;

import com.quararix.vpn.core.fast.model.Server;

/**
 * 服务器对象的包装类
 *
 */
public class ServerHolder {

    public Server server;

}
