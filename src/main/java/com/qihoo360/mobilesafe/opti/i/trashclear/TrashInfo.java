package com.qihoo360.mobilesafe.opti.i.trashclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One trash item found by the engine.
 */
public class TrashInfo implements Parcelable {
    /** label */
    public String a;
    /** path on storage */
    public String b;
    /** size in bytes */
    public long c;
    /** selected for cleaning */
    public boolean e;
    /** category id, 31..37 */
    public int g;
    /** state: 1 duplicate, 2 installed, 3 old version, 4 broken, 5 not installed, 6 newer than installed */
    public int h;
    /** advice: 1 keep, 2 clean */
    public int i;
    /** key: the package name where there is one */
    public String k;
    /** extras: apkVersionName, apkVersionCode */
    public Bundle l = new Bundle();

    public TrashInfo() {
    }

    protected TrashInfo(Parcel in) {
        a = in.readString();
        b = in.readString();
        c = in.readLong();
        e = in.readInt() != 0;
        g = in.readInt();
        h = in.readInt();
        i = in.readInt();
        k = in.readString();
        l = in.readBundle(getClass().getClassLoader());
        if (l == null) {
            l = new Bundle();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeLong(c);
        dest.writeInt(e ? 1 : 0);
        dest.writeInt(g);
        dest.writeInt(h);
        dest.writeInt(i);
        dest.writeString(k);
        dest.writeBundle(l);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrashInfo> CREATOR = new Creator<TrashInfo>() {
        @Override
        public TrashInfo createFromParcel(Parcel in) {
            return new TrashInfo(in);
        }

        @Override
        public TrashInfo[] newArray(int size) {
            return new TrashInfo[size];
        }
    };
}
