/*
 * Parcelable group of TrashInfo items, with its type, name, group index, size totals and two UI
 * flags. Booleans travel as 1/0 ints and items as a generic list. readFromParcel swallows any
 * error while reading the list, so items keeps its earlier value. For an instance built from a
 * Parcel, that value is the empty list from the field initializer.
 */
package com.qihoo360.mobilesafe.opti.i.trashclear;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TrashClearCategory implements Parcelable {

    public int type;
    public String name;
    public int groupId; // The index of the group
    public long totalSize; // The total size of the group
    public long cacheSize;
    public long apkSize;
    public long dataSize;
    public boolean selected;// The group is open on UI
    public boolean checked = true; // The user has selected this group
    public ArrayList<TrashInfo> items = new ArrayList<TrashInfo>(8); // The
                                                                     // contained
                                                                     // TrashInfos

    public TrashClearCategory(int groupId) {
        this.groupId = groupId;
    }

    public TrashClearCategory(Parcel in) {
        readFromParcel(in);
    }

    public TrashClearCategory copy() {
        TrashClearCategory copy = new TrashClearCategory(groupId);
        copy.type = this.type;
        copy.name = this.name;
        copy.groupId = this.groupId;
        copy.totalSize = this.totalSize;
        copy.cacheSize = this.cacheSize;
        copy.apkSize = this.apkSize;
        copy.dataSize = this.dataSize;
        copy.selected = this.selected;
        copy.checked = this.checked;
        // The new ArrayList holds the same TrashInfo references. The items themselves are not
        // copied, so changes to an item show through both categories.
        copy.items = (this.items == null) ? null : new ArrayList<TrashInfo>(this.items);
        return copy;
    }

    public void readFromParcel(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.groupId = in.readInt();
        this.totalSize = in.readLong();
        this.cacheSize = in.readLong();
        this.apkSize = in.readLong();
        this.dataSize = in.readLong();
        // Any int other than 1 reads as false.
        this.selected = (in.readInt() == 1);
        this.checked = (in.readInt() == 1);
        try {
            // readArrayList returns null when a null list was written. TrashInfo's class loader
            // lets it rebuild the Parcelable entries.
            this.items = in.readArrayList(TrashInfo.class.getClassLoader());
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeInt(this.groupId);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.cacheSize);
        dest.writeLong(this.apkSize);
        dest.writeLong(this.dataSize);
        dest.writeInt(this.selected ? 1 : 0);
        dest.writeInt(this.checked ? 1 : 0);
        // writeList tags each element with its type, which readArrayList uses to restore it. A
        // null list is written as a null marker.
        dest.writeList(this.items);
    }

    /**
     * Rebuilds categories through the Parcel constructor, so a category that fails to read its
     * list still starts with an empty items list.
     */
    static public final Parcelable.Creator<TrashClearCategory> CREATOR = new Parcelable.Creator<TrashClearCategory>() {
        public TrashClearCategory[] newArray(int size) {
            return new TrashClearCategory[size];
        }

        public TrashClearCategory createFromParcel(Parcel source) {
            return new TrashClearCategory(source);
        }
    };
}
