package com.nordaren.core.log;

/**
 * The SDK logger's settings, as handed to callers by xmGetLoggerConfiger.
 */
public interface IXmLogConfig {
}
