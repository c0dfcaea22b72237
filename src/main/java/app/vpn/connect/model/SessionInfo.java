package app.vpn.connect.model;

import com.google.gson.Gson;

/**
 * session信息
 */
public class SessionInfo {

    /**
     * 请求令牌
     */
    public String requestToken;

    /**
     * 版本号
     */
    public int versionCode;

    /**
     * 认证ID
     */
    public long authId;

    /**
     * 认证令牌
     */
    public long authToken;

    /**
     * 应用包名
     */
    public String appPackage;



    /**
     * Renders the session as JSON through Gson. By default, null strings such as an unset
     * appPackage are left out.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this, SessionInfo.class);
    }
}
