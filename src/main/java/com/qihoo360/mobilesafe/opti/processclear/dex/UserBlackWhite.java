/*
 * Pairs a package name with the user's selection for it as a Parcelable value. writeFields and
 * readFields handle the name first and then the selection. UserBlackWhiteManager builds these from
 * records and passes them to UserBlackWhiteStore.setSelection, which stores only the name and the
 * selection value.
 */
package com.qihoo360.mobilesafe.opti.processclear.dex;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserBlackWhite implements Parcelable {
    public static final Parcelable.Creator<UserBlackWhite> CREATOR = new Parcelable.Creator<UserBlackWhite>() {
        public UserBlackWhite createItem(Parcel parcel) {
            return new UserBlackWhite(parcel);
        }

        public UserBlackWhite[] newItemArray(int i) {
            return new UserBlackWhite[i];
        }

        @Override
        public UserBlackWhite createFromParcel(Parcel parcel) {
            return createItem(parcel);
        }

        @Override
        public UserBlackWhite[] newArray(int i) {
            return newItemArray(i);
        }
    };
    public String packageName;
    /**
     * Starts at -1. The manager only ever sets 0 or 1, and the store's getSelections drops every
     * value other than 0 and 1, so a stored -1 is never reported.
     */
    public int userSelection = -1;

    public UserBlackWhite() {
    }

    private UserBlackWhite(Parcel parcel) {
        readFields(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order that writeFields writes, name string and then selection int.
     */
    public void readFields(Parcel parcel) {
        this.packageName = parcel.readString();
        this.userSelection = parcel.readInt();
    }

    @Override
    public String toString() {
        return "Process [packageName=" + this.packageName + ", " + "userSelection=" + this.userSelection + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        writeFields(parcel);
    }

    public void writeFields(Parcel parcel) {
        parcel.writeString(this.packageName);
        parcel.writeInt(this.userSelection);
    }
}
