/*
 * Keeps one process-wide map from a module key to that module's NativeAuth permission set, reached
 * through getAuthCore. Callers pass a module such as mms plus a permission string. The add methods
 * create the module's set on first use, while the remove methods only change a set that already
 * exists. Queries treat a missing module as holding nothing: isContains gives false and isEmpty
 * gives true.
 */
package com.fenvifen.h5.nativecore.permission;

import java.util.Collection;
import java.util.HashMap;

public class AuthCore {
    private final HashMap<String, NativeAuth> mAuthMap;

    private static volatile AuthCore sAuthCore;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock lets only one thread construct it.
     */
    public static AuthCore getAuthCore() {
        if (sAuthCore == null) {
            synchronized (AuthCore.class) {
                if (sAuthCore == null) {
                    sAuthCore = new AuthCore();
                }
            }
        }
        return sAuthCore;
    }

    private AuthCore() {
        mAuthMap = new HashMap<>();
        sAuthCore = this;
    }

    public void setModulePermission(String module, NativeAuth nativeAuth) {
        mAuthMap.put(module, nativeAuth);
    }

    public NativeAuth getAuthMap(String module) {
        return mAuthMap.get(module);
    }

    /**
     * When the module has no set, this creates one holding just this permission. The final put
     * registers that new set; for an existing set it stores the same object again.
     */
    public void addPermission(String module, String permission) {
        NativeAuth nativeAuth = mAuthMap.get(module);
        if (nativeAuth == null) {
            nativeAuth = new NativeAuth(permission);
        } else {
            nativeAuth.addPermission(permission);
        }
        mAuthMap.put(module, nativeAuth);
    }

    public void removePermisson(String module, String permission) {
        NativeAuth nativeAuth = mAuthMap.get(module);
        if (nativeAuth != null) {
            nativeAuth.removePermisson(permission);
        }
        mAuthMap.put(module, nativeAuth);
    }

    public void addAllPermissions(String module, Collection<String> collection) {
        NativeAuth nativeAuth = mAuthMap.get(module);
        if (nativeAuth == null) {
            nativeAuth = new NativeAuth(collection);
        } else {
            nativeAuth.addAllPermissions(collection);
        }
        mAuthMap.put(module, nativeAuth);
    }

    public void removePermissions(String module, Collection<String> collection) {
        NativeAuth nativeAuth = mAuthMap.get(module);
        if (nativeAuth != null) {
            nativeAuth.removeAllPermissions(collection);
            mAuthMap.put(module, nativeAuth);
        }
    }

    public void removeAllPermissions(String module) {
        NativeAuth nativeAuth = mAuthMap.get(module);
        if (nativeAuth != null) {
            nativeAuth.clear();
            mAuthMap.put(module, nativeAuth);
        }
    }

    /**
     * Matching is literal, so a stored mms.* does not make mms.enter true here, since NativeAuth
     * only checks set membership.
     */
    public boolean isContains(String module, String permission) {
        NativeAuth nativeAuth = mAuthMap.get(module);
        return nativeAuth != null && nativeAuth.isContains(permission);
    }

    public boolean isEmpty(String module) {
        NativeAuth nativeAuth = mAuthMap.get(module);
        return nativeAuth == null || nativeAuth.isEmpty();
    }
}
