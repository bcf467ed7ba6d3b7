package com.nordaren.core.log;

public interface IXmLogger {
    void log(String msg);

    /**
     * Each "{}" in format takes the next argument.
     */
    void log(String format, Object... args);
}
