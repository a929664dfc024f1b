package com.ralrobex.boost.file.module.packagemonitor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Files an app left on storage: its package, their total size and their paths.
 */
public class ResidualFileInfo implements Parcelable {
    public String packageName;
    public long size;
    public ArrayList<String> paths = new ArrayList<>();

    public ResidualFileInfo() {
    }

    protected ResidualFileInfo(Parcel in) {
        packageName = in.readString();
        size = in.readLong();
        paths = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(size);
        dest.writeStringList(paths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResidualFileInfo> CREATOR = new Creator<ResidualFileInfo>() {
        @Override
        public ResidualFileInfo createFromParcel(Parcel in) {
            return new ResidualFileInfo(in);
        }

        @Override
        public ResidualFileInfo[] newArray(int size) {
            return new ResidualFileInfo[size];
        }
    };
}
