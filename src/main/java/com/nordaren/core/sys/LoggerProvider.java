/*
 * Declares one accessor through which an implementer hands out its IXmLogger.
 */
package com.nordaren.core.sys;

import com.nordaren.core.log.IXmLogger;

public interface LoggerProvider {
    IXmLogger getLogger();
}
