/*
 * Turns a server code into an IoT server IP through the shared network config manager. When the
 * caller passes no code, the manager is refreshed with the context and country code and asked for
 * one first.
 */
package com.nordaren.core.iot;

import android.content.Context;

import com.nordaren.core.httpServer.INetConfigManager;
import com.nordaren.core.httpServer.NetConfigFactory;

/**
 * IOT服务器IP解析器
 */
public class ServerIpResolver {

    /**
     * 解析IOT服务器IP
     *
     * @param context    上下文
     * @param serverCode 服务器代码，为空时从配置管理器获取
     * @param countryCode 国家代码
     * @return IOT服务器IP，无法获取服务器代码时返回空串
     */
    public static final String resolveIotServerIp(Context context, String serverCode, String countryCode) {
        INetConfigManager netConfig = NetConfigFactory.getInstance();
        // Only a null or empty code triggers the lookup; a supplied code is passed through
        // unchanged.
        if (serverCode == null || serverCode.isEmpty()) {
            try {
                netConfig.updateContext(context, countryCode);
                serverCode = netConfig.getServerCode();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed refresh or lookup is printed and replaced by an empty code, which the
                // next check turns into an empty result instead of an exception.
                serverCode = "";
            }
        }

        // Also covers a manager that returned a null or empty code after the refresh.
        if (serverCode == null || serverCode.isEmpty()) {
            return "";
        }

        return netConfig.getIotServerIp(serverCode);
    }
}
