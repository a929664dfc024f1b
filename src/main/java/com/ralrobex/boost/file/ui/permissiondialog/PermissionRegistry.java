/*
 * Maps a feature key to the Android permissions it needs, using two lists filled once in the
 * static initializer.
 */
package com.ralrobex.boost.file.ui.permissiondialog;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册须要授权的功能模块的权限
 */

public class PermissionRegistry {

    private static ArrayList<String> cleanPermissions=new ArrayList<>();
    private static ArrayList<String> alertPermissions=new ArrayList<>();

    static {
        alertPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        cleanPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        cleanPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cleanPermissions.add(Manifest.permission.CALL_PHONE);
    }


    /**
     * 获取功能模块下所需权限
     */
    public static List<String> getPermissions(String functionName){
        // Known keys return the shared static lists, so a caller that changes a returned list
        // changes later results. Any other key gets a new empty list, and a null key throws
        // NullPointerException from the String switch.
        switch (functionName){
            case "alert":
                return alertPermissions;
            case "cleanfunc":
                return cleanPermissions;
            default:
                return new ArrayList<>();
        }
    }

}
