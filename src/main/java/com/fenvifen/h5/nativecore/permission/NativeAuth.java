/*
 * A mutable set of permission strings, with constants for the known names; AuthCore holds one per
 * module and passes each change or query to it.
 */
package com.fenvifen.h5.nativecore.permission;

import java.util.Collection;
import java.util.HashSet;

public class NativeAuth {
    // 所有操作
    public static final String ALL = "*";
    // 会议模块所有操作
    public static final String MMS_ALL = "mms.*";
    public static final String MMS_ENTER = "mms.enter";
    public static final String MMS_LIST = "mms.list";

    // IMS模块
    public static final String IMS_ALL = "ims.*";

    // 监控资源部分
    public static final String MON_ALL = "mon.*";
    public static final String MON_VIEW = "mon.view";
    public static final String MON_LIST = "mon.list";
    public static final String MON_RECORD_VIDEO = "mon.record_video";
    public static final String MON_TAKE_PICTURE = "mon.take_picture";

    /**
     * Starts with capacity zero and grows on the first add; a duplicate is stored once.
     */
    private HashSet<String> mPermissionSet = new HashSet<>(0);

    public NativeAuth() {

    }

    public NativeAuth(String permission) {
        addPermission(permission);
    }

    public NativeAuth(Collection<String> collection) {
        addAllPermissions(collection);
    }

    /**
     * Returns false when the permission was already present, as HashSet.add does.
     */
    public boolean addPermission(String permission) {
        return mPermissionSet.add(permission);
    }

    public boolean removePermisson(String permission) {
        return mPermissionSet.remove(permission);
    }

    /**
     * A null collection throws NullPointerException, also when it comes through the collection
     * constructor or AuthCore.addAllPermissions.
     */
    public boolean addAllPermissions(Collection<String> collection) {
        return mPermissionSet.addAll(collection);
    }

    /**
     * A null collection yields false; otherwise the result is true only if at least one element
     * was removed.
     */
    public boolean removeAllPermissions(Collection<String> collection) {
        return collection != null && mPermissionSet.removeAll(collection);
    }

    public boolean isContains(String permission) {
        return mPermissionSet.contains(permission);
    }

    public boolean isEmpty() {
        return mPermissionSet.isEmpty();
    }

    public int size() {
        return mPermissionSet.size();
    }

    public void clear() {
        mPermissionSet.clear();
    }
}
