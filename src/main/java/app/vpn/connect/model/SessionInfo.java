package app.vpn.connect.model;

import com.google.gson.Gson;

/**
 * session信息
 */
public class SessionInfo {

    /**
     * 服务器名称
     */
    public String serverName;

    /**
     * 工作模式
     */
    public int mode;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * sessionId
     */
    public String sessionId;



    /**
     * Renders the session as JSON through Gson. By default, null strings such as an unset
     * sessionId are left out.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this, SessionInfo.class);
    }
}
