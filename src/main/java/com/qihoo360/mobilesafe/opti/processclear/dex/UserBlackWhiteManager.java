/*
 * Adapts UserBWRecord objects to the shared UserBlackWhiteStore instance. Records of type 6 go to
 * the store's in-memory pending-package list, while all other types become per-package selections
 * collapsed to 0 or 1. Changes stay in memory until save writes the store's selections to its
 * file.
 */
package com.qihoo360.mobilesafe.opti.processclear.dex;

import android.content.Context;

import com.qihoo360.mobilesafe.opti.clear.whitelist.UserBWRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserBlackWhiteManager {
    private static final String TAG = "c";
    private Context context;
    private UserBlackWhiteStore store;

    public UserBlackWhiteManager(Context context2) {
        this.context = context2;
        this.store = UserBlackWhiteStore.getInstance(context2);
    }

    /**
     * Builds a fresh record for each package in the store's filtered copy, setting only
     * packageName and userSelection. The result follows HashMap iteration order, so it is
     * unordered.
     */
    public List<UserBWRecord> getRecords() {
        Map<String, Integer> selections = this.store.getSelections();
        List<UserBWRecord> records = new ArrayList<UserBWRecord>();
        for (String packageName : selections.keySet()) {
            UserBWRecord record = new UserBWRecord();
            record.packageName = packageName;
            record.userSelection = selections.get(packageName).intValue();
            records.add(record);
        }

        return records;
    }

    public void setRecord(UserBWRecord userBWRecord) {
        if (6 == userBWRecord.type) {
            this.store.addPendingPackage(userBWRecord.packageName);
        } else {
            UserBlackWhite userBlackWhite = new UserBlackWhite();
            userBlackWhite.packageName = userBWRecord.packageName;
            // Any non-zero selection, such as -1 or 2, is stored as 1.
            userBlackWhite.userSelection = userBWRecord.userSelection == 0 ? 0 : 1;
            this.store.setSelection(userBlackWhite);
        }
    }

    public void save() {
        this.store.save(this.context);
    }

    /**
     * Routes by type the same way setRecord does, so removing a record undoes the matching kind of
     * setRecord call.
     */
    public void removeRecord(UserBWRecord userBWRecord) {
        if (6 == userBWRecord.type) {
            this.store.removePendingPackage(userBWRecord.packageName);
        } else {
            this.store.removeSelection(userBWRecord.packageName);
        }
    }
}
