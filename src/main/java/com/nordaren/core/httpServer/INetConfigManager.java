package com.nordaren.core.httpServer;

import android.content.Context;

import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.model.XmPanoEx;

import java.util.Map;

/**
 * The camera cloud's server settings: server codes and their addresses, the server code of each
 * country, the device-type map, the panoramas and the IoT servers.
 */
public interface INetConfigManager {
    void setLogger(IXmLogger logger);

    /** Sets the country that getServerCode answers for. */
    void updateContext(Context context, String countryCode);

    /** The server code of the country last given to updateContext; null when it has none. */
    String getServerCode();

    /** The manager server address of a server code; null when unknown. */
    String getServerIp(String serverCode);

    /** The IoT server address of a server code; "" when it has none. */
    String getIotServerIp(String serverCode);

    Map<String, NetConfigFactory.DevTypeInfo> getDevTypeMap();

    XmPanoEx[] getDevPanoEx();
}
