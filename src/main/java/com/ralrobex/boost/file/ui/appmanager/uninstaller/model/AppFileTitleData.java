/*
 * Title row for the uninstaller list. It carries a total size, an app count and a sort-by-size
 * flag, and all three can be updated in place through its setters. It is an AppListItem, so
 * AppListAdapter treats it as view type 0 and binds it to a title holder. Equality and hashing
 * cover all three fields.
 */
package com.ralrobex.boost.file.ui.appmanager.uninstaller.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem;

public final class AppFileTitleData implements AppListItem {

    private long appSize;
    private int appNum;
    private boolean isSortBySize;

    public AppFileTitleData(long appSize, int appNum, boolean isSortBySize) {
        this.appSize = appSize;
        this.appNum = appNum;
        this.isSortBySize = isSortBySize;
    }

    /**
     * Default-argument form: bit 1 of i2 forces appSize to 0, bit 2 forces appNum to 0, and bit 4
     * forces isSortBySize to true.
     */
    public AppFileTitleData(long l, int i,
                            boolean z, int i2, DefaultConstructorMarker marker) {
        this((i2 & 1) != 0 ? 0L : l,
                (i2 & 2) != 0 ? 0 : i,
                (i2 & 4) != 0 ? true : z);
    }

    public final long getAppSize() {
        return this.appSize;
    }
    public final void setAppNum(int i) {
        this.appNum = i;
    }
    public final void setAppSize(long j) {
        this.appSize = j;
    }

    public final void setSortBySize(boolean z) {
        this.isSortBySize = z;
    }

    public final int getAppNum() {
        return this.appNum;
    }
    public final boolean isSortBySize() {
        return this.isSortBySize;
    }

    /**
     * Mask 7 applies every default, so this gives size 0, count 0 and sorting by size true; the
     * false passed here is ignored.
     */
    public AppFileTitleData() {
        this(0L, 0, false, 7, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof AppFileTitleData
                && this.appSize == ((AppFileTitleData) obj).appSize
                && this.appNum == ((AppFileTitleData) obj).appNum
                && this.isSortBySize == ((AppFileTitleData) obj).isSortBySize;
    }

    @Override
    public int hashCode() {
        long j = this.appSize;
        // Folds the long into an int, then combines the fields with multiplier 31. For example,
        // size 5, count 2 and true give (5*31 + 2)*31 + 1 = 4868.
        return (((((((int) (j ^ (j >>> 32))) * 31) + this.appNum) * 31) + (this.isSortBySize ? 1 : 0)));
    }

    @Override
    public String toString() {
        return "AppFileTitleData(appSize=" + this.appSize + ", appNum=" + this.appNum + ", isSortBySize=" + this.isSortBySize + ")";
    }
}
