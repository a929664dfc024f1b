/*
 * Lazily created singleton, using double-checked locking, that maps byte permission types to
 * helper objects. The constructor registers an OverlayPermission under key 2, so getHandler(2)
 * returns it and any other key returns null.
 */
package com.seltarix.lockscreen.permission;

import android.support.v4.util.ArrayMap;

public class PermissionRegistry {
    private static PermissionRegistry instance;
    private ArrayMap<Byte, BaseIntentHelper> handlers = null;

    public static PermissionRegistry getInstance() {
        if (instance == null) {
            synchronized(PermissionRegistry.class) {
                if (instance == null) {
                    instance = new PermissionRegistry();
                }
            }
        }

        return instance;
    }

    private PermissionRegistry() {
        this.handlers = new ArrayMap<>();
        this.handlers.put(Byte.valueOf((byte)2), new OverlayPermission());
    }

    public BaseIntentHelper getHandler(byte type) {
        return (BaseIntentHelper)this.handlers.get(type);
    }
}
