package com.qihoo360.mobilesafe.opti.i.plugins;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an APK archive says about itself.
 */
public class ApkInfo implements Parcelable {
    /** label */
    public String a;
    /** path */
    public String b;
    /** size */
    public long c;
    /** state: 2 = archive could not be read */
    public int d;
    /** version name */
    public String f;
    /** version code */
    public int g;
    /** icon resource */
    public int h;
    /** package name */
    public String i;
    /** modification time */
    public long j;

    public ApkInfo() {
    }

    protected ApkInfo(Parcel in) {
        a = in.readString();
        b = in.readString();
        c = in.readLong();
        d = in.readInt();
        f = in.readString();
        g = in.readInt();
        h = in.readInt();
        i = in.readString();
        j = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeLong(c);
        dest.writeInt(d);
        dest.writeString(f);
        dest.writeInt(g);
        dest.writeInt(h);
        dest.writeString(i);
        dest.writeLong(j);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };
}
