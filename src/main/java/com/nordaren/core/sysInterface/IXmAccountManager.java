/*
 * Declares the account manager type, which has no methods.
 */
package com.nordaren.core.sysInterface;

public interface IXmAccountManager {
}
