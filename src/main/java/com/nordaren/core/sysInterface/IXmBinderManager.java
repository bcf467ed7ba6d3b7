package com.nordaren.core.sysInterface;

public interface IXmBinderManager {
}
