/*
 * Carries a process name, an integer flag and an array of component strings as a Parcelable value.
 * writeFields and readFields keep one fixed order: name string, flag int, then the string array.
 * CREATOR rebuilds instances through the private Parcel constructor, which delegates to
 * readFields.
 */
package com.qihoo360.mobilesafe.opti.processclear.dex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ProcessFilterItem implements Parcelable {
    /**
     * Android finds this field by name when it unmarshals the type. createFromParcel and newArray
     * only forward to the two helper methods above them.
     */
    public static final Parcelable.Creator<ProcessFilterItem> CREATOR = new Parcelable.Creator<ProcessFilterItem>() {
        public ProcessFilterItem createItem(Parcel parcel) {
            return new ProcessFilterItem(parcel);
        }

        public ProcessFilterItem[] newItemArray(int i) {
            return new ProcessFilterItem[i];
        }

        @Override
        public ProcessFilterItem createFromParcel(Parcel parcel) {
            return createItem(parcel);
        }

        @Override
        public ProcessFilterItem[] newArray(int i) {
            return newItemArray(i);
        }
    };
    public String[] components;
    /**
     * Starts at 0 for instances made with the no-argument constructor.
     */
    public int flag = 0;
    public String processName;

    public ProcessFilterItem() {
    }

    private ProcessFilterItem(Parcel parcel) {
        readFields(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must mirror writeFields exactly; any mismatch shifts every later field.
     * createStringArray returns null when a null array was written.
     */
    public void readFields(Parcel parcel) {
        this.processName = parcel.readString();
        this.flag = parcel.readInt();
        this.components = parcel.createStringArray();
    }

    @Override
    public String toString() {
        return "Process [components=" + Arrays.toString(this.components) + ", " + "flag=" + this.flag
                + this.processName + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        writeFields(parcel);
    }

    public void writeFields(Parcel parcel) {
        parcel.writeString(this.processName);
        parcel.writeInt(this.flag);
        parcel.writeStringArray(this.components);
    }
}
