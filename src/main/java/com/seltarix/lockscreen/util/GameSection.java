package com.seltarix.lockscreen.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The package names installed on the device; secure lists keep only these entries.
 */
public class GameSection {

    public static Set<String> getSections(Context context) {
        Set<String> out = new HashSet<String>();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                out.add(info.packageName);
            }
        } catch (Exception e) {
        }
        return out;
    }
}
