package com.common.mm.lib.boost.bean.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo360.mobilesafe.opti.i.processclear.AppPackageInfo;

/**
 * One running package as the process service reports it: the package bean plus the importance
 * of its most important process. memory is in KB.
 */
public class ProcessInfo extends AppPackageInfo {

    public int importance;

    public ProcessInfo() {
    }

    /**
     * Heavy (locked) entries are marked not cleanable by the scanners.
     */
    public boolean isCleanable() {
        return cleanable == 1;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        importance = in.readInt();
    }

    @Override
    public void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeInt(importance);
    }

    public static final Parcelable.Creator<ProcessInfo> CREATOR = new Parcelable.Creator<ProcessInfo>() {
        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }

        public ProcessInfo createFromParcel(Parcel parcel) {
            ProcessInfo info = new ProcessInfo();
            info.readFromParcel(parcel);
            return info;
        }
    };
}
