/*
 * Parcelable snapshot of a process and its package: names, uid, pid, memory, state values, and
 * arrays of related packages, processes, pids and uids. readFromParcel and writeFields go through
 * the same sixteen fields in the same order. writeToParcel hands off to writeFields and ignores
 * its flags.
 */
package com.qihoo360.mobilesafe.opti.i.processclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AppPackageInfo implements Parcelable {

    public String packageName; // 包名
    public String processName;
    public int status = 0; // 进程状态
    public int uid = 500;
    public int type = 0; // 应用类型,用户应用,后台服务,系统应用或者系统异常
    public byte level = 1; // 安全级别
    public int pid = -1; // 进程ID(-1:表示非法进程ID)
    public byte flag = 1; // 标记
    public String[] pkgNames;
    public String[] processNames;
    public int[] pids;
    public int[] uids;
    public int memory; // 进程内存占用
    public int cleanable = 1;
    public int count; // 所属子进程的数量
    public Bundle extras = new Bundle(); // 附加数据

    public AppPackageInfo() {
    }

    /**
     * Private, so other code builds instances from a Parcel only through CREATOR, or by calling
     * readFromParcel on an existing object.
     */
    private AppPackageInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order must mirror writeFields exactly. level and flag are single bytes.
     * createStringArray and createIntArray return null when a null array was written, and
     * readBundle does the same for a null Bundle.
     */
    public void readFromParcel(Parcel in) {
        this.packageName = in.readString();
        this.processName = in.readString();
        this.status = in.readInt();
        this.uid = in.readInt();
        this.type = in.readInt();
        this.level = in.readByte();
        this.pid = in.readInt();
        this.flag = in.readByte();
        this.pkgNames = in.createStringArray();
        this.processNames = in.createStringArray();
        this.pids = in.createIntArray();
        this.uids = in.createIntArray();
        this.memory = in.readInt();
        this.cleanable = in.readInt();
        this.count = in.readInt();
        this.extras = in.readBundle();

    }

    /**
     * Public so callers can append these fields to a Parcel of their own. Whatever reads them back
     * must consume them in this order, as readFromParcel does.
     */
    public void writeFields(Parcel dest) {
        dest.writeString(this.packageName);
        dest.writeString(this.processName);
         dest.writeInt(this.status);
        dest.writeInt(this.uid);
        dest.writeInt(this.type);
        dest.writeByte(this.level);
        dest.writeInt(this.pid);
        dest.writeByte(this.flag);
        dest.writeStringArray(this.pkgNames);
        dest.writeStringArray(this.processNames);
        dest.writeIntArray(this.pids);
        dest.writeIntArray(this.uids);
        dest.writeInt(this.memory);
       dest.writeInt(this.cleanable);
        dest.writeInt(this.count);
          dest.writeBundle(this.extras);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are not used, so the same bytes are written whether or not this is a return
        // value.
        writeFields(dest);
    }

    static public final Parcelable.Creator<AppPackageInfo> CREATOR = new Parcelable.Creator<AppPackageInfo>() {
        public AppPackageInfo[] newArray(int size) {
            return new AppPackageInfo[size];
        }

        public AppPackageInfo createFromParcel(Parcel parcel) {
            return new AppPackageInfo(parcel);
        }
    };
}
