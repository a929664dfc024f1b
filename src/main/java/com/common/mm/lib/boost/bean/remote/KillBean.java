package com.common.mm.lib.boost.bean.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One package to stop. memory is in KB; priority is the oom level that ProcessKiller reads.
 */
public class KillBean implements Parcelable {

    public String packageName;
    public int memory;
    public int[] pids;
    public int importance;
    public int priority;
    public boolean ignored;

    public KillBean() {
    }

    private KillBean(Parcel in) {
        packageName = in.readString();
        memory = in.readInt();
        pids = in.createIntArray();
        importance = in.readInt();
        priority = in.readInt();
        ignored = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(memory);
        dest.writeIntArray(pids);
        dest.writeInt(importance);
        dest.writeInt(priority);
        dest.writeInt(ignored ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KillBean> CREATOR = new Parcelable.Creator<KillBean>() {
        public KillBean[] newArray(int size) {
            return new KillBean[size];
        }

        public KillBean createFromParcel(Parcel parcel) {
            return new KillBean(parcel);
        }
    };
}
