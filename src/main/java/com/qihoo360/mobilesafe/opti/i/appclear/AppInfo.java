/*
 * Parcelable record of an app's uid, package name and a Bundle of extras. writeToParcel and
 * readFromParcel handle the fields in the same order, so a Parcel round trip lines up. copy and
 * clone both return a new instance with its own Bundle.
 */
package com.qihoo360.mobilesafe.opti.i.appclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

    public int uid;
    public String packageName; // 包名
    public Bundle extras = new Bundle();

    public AppInfo() {

    }

    public AppInfo(Parcel in) {
        readFromParcel(in);
    }

    public AppInfo copy() {
        AppInfo copy = new AppInfo();
        copy.uid = this.uid;
        copy.packageName = this.packageName;
        // Bundle.clone copies the map but shares the values it holds, so later puts on either copy
        // do not show in the other. A null extras stays null.
        copy.extras = this.extras == null ? null : (Bundle)this.extras.clone();
        return copy;
    }

    /**
     * Reads uid, packageName and then extras, mirroring writeToParcel; changing one side without
     * the other misreads every later field.
     */
    public void readFromParcel(Parcel in) {
        this.uid = in.readInt();
        this.packageName = in.readString();
        this.extras = in.readBundle();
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
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.packageName);
        dest.writeBundle(this.extras);
    }

    /**
     * Used by readParcelable, createTypedArray and the like to rebuild AppInfo objects from a
     * Parcel.
     */
    static public final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }

        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }
    };

}
