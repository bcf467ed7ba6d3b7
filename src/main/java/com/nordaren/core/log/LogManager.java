/*
 * create builds one SdkLogger and returns it in a LogHolder as both the logger and the config, so
 * the two fields refer to the same object.
 */
package com.nordaren.core.log;

import android.util.Log;

/**
 * Makes the SDK's logger, which writes to android.util.Log under the tag "XmSDK".
 */
public class LogManager {
    public static class LogHolder {
        public IXmLogger logger;
        public IXmLogConfig config;
    }

    public static LogHolder create() {
        SdkLogger sdkLogger = new SdkLogger();
        LogHolder holder = new LogHolder();
        holder.logger = sdkLogger;
        holder.config = sdkLogger;
        return holder;
    }

    static class SdkLogger implements IXmLogger, IXmLogConfig {
        @Override
        public void log(String msg) {
            Log.i("XmSDK", msg);
        }

        @Override
        public void log(String format, Object... args) {
            // Fills each "{}" in turn with the next argument's string form. Extra arguments are
            // dropped and extra placeholders stay literal: ("a{}b{}", 1) gives "a1b{}".
            StringBuilder sb = new StringBuilder();
            int from = 0;
            for (Object arg : args) {
                int at = format.indexOf("{}", from);
                if (at < 0) {
                    break;
                }
                sb.append(format, from, at).append(arg);
                from = at + 2;
            }
            log(sb.append(format.substring(from)).toString());
        }
    }
}
