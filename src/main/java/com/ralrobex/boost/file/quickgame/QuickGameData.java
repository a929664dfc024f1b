/*
 * Gson-mapped pairing of a pid with a list of Source2 entries. QuickGameActivity turns pid 1 into
 * a type 1 section and pid 2 into a type 4 section. equals and hashCode compare by value over both
 * fields.
 */
package com.ralrobex.boost.file.quickgame;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class QuickGameData {
    @SerializedName("pid")
    private int pid;
    @SerializedName("source")
    private List<Source2> source;

    public QuickGameData(int pid, List<Source2> source) {
        this.pid = pid;
        this.source = source;
    }

    public final int getPid() {
        return pid;
    }

    // Default-argument constructor: mask bit 1 resets pid, bit 2 uses an empty source list
    public QuickGameData(int pid, List source, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: the no-arg constructor passes mask 3, so pid becomes 0 and source a new empty
        // ArrayList, whatever values are given.
        this((mask & 1) != 0 ? 0 : pid, (mask & 2) != 0 ? (List) (new ArrayList()) : source);
    }

    public final List<Source2> getSource() {
        return source;
    }

    public QuickGameData() {
        this(0, null, 3, null);
    }

    @Override
    public boolean equals(Object p1) {
        if (this == p1) {
            return true;
        } else if (p1 instanceof QuickGameData) {
            QuickGameData other = (QuickGameData) p1;
            return this.pid == other.pid && kotlin.jvm.internal.Intrinsics.areEqual(this.source, other.source);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, pid times 31 plus the list hash, with 0 for a null
        // source, so equal objects hash alike.
        return this.pid * 31 + (this.source != null ? this.source.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Data(pid=" + this.pid + ", source=" + this.source + ")";
    }
}
