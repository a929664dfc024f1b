/*
 * Keeps a lower-cased set of package names taken from user records and tells whether a trash item
 * belongs to one of them. reload() rebuilds the set by asking the IClearEngine for records of four
 * types, while addPackage and removePackage change it between reloads. isWhitelisted reads the
 * same set, so its answer reflects the last reload plus any later edits.
 */
package com.dorratia.boost.clearengine.filter;

import android.os.RemoteException;
import android.text.TextUtils;

import com.ralrobex.sdk.remote.aidl.IClearEngine;
import com.qihoo360.mobilesafe.opti.h.a.c_2;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.opti.i.whitelist.UserBWRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhitelistFilter {

    private Set<String> packageNames = new HashSet<String>();
    private IClearEngine recordProvider;

    public WhitelistFilter(IClearEngine recordProvider) {
        this.recordProvider = recordProvider;
    }

    public void reload() {
        packageNames.clear();
        // The types are fetched in this order; a RemoteException on one is printed and the loop
        // goes on, so the set may hold names from only some types.
        int[] userRecordsType = {4, 3, 1001, 2};
        for (int type : userRecordsType) {
            try {
                List<UserBWRecord> recordList = recordProvider.getUserRecords(type);
                if (recordList != null) {
                    for (UserBWRecord userBWRecord : recordList) {
                        // Null records and records whose b is empty are skipped.
                        if (userBWRecord != null && !TextUtils.isEmpty(userBWRecord.b)) {
                            String packageName = userBWRecord.b.toLowerCase();
                            packageNames.add(packageName);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void addPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        packageNames.add(packageName.toLowerCase());
    }

    public void removePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        packageNames.remove(packageName.toLowerCase());
    }

    /**
     * Both checks must pass: c_2.a(info.g) must hold and info.b, lower-cased, must be in the set.
     * Lower-casing on every path makes "Com.Foo" and "com.foo" match.
     */
    public boolean isWhitelisted(TrashInfo info) {
        if (c_2.a(info.g)) {
            if (TextUtils.isEmpty(info.b)) {
                return false;
            }
            String packageName = info.b.toLowerCase();
            if (packageNames.contains(packageName)) {
                return true;
            }
        }
        return false;
    }
}
