/*
 * Keeps policies in a copy-on-write list, so addPolicy can run while check is iterating. Each
 * check sees a snapshot of the list and stops at the first policy that refuses.
 */
package com.nordaren.core.permission;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Grants a request only when every added policy allows it.
 */
public class PermissionCheckerImpl implements PermissionChecker {
    private final List<PermissionPolicy> policies = new CopyOnWriteArrayList<>();

    @Override
    public void addPolicy(PermissionPolicy policy) {
        policies.add(policy);
    }

    @Override
    public boolean check(PermissionRequest request) {
        for (PermissionPolicy policy : policies) {
            if (!policy.allows(request)) {
                return false;
            }
        }
        // With no policy added, every request is granted.
        return true;
    }
}
