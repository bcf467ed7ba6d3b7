/*
 * Collects policies and answers whether a request passes them.
 */
package com.nordaren.core.permission;

public interface PermissionChecker {
    void addPolicy(PermissionPolicy policy);

    boolean check(PermissionRequest request);
}
