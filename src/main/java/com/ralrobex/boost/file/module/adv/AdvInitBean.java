/*
 * Holds two version lists, integers for one platform and strings for the other, and carries them
 * across processes as a Parcelable. Fields are written and read in the same order, the integer
 * list first. The reading constructor must keep that order, or the string list would be read from
 * the integer list's data.
 */
package com.ralrobex.boost.file.module.adv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AdvInitBean implements Parcelable {

    private List<Integer> androidVersions;
    private List<String> iphoneVersions;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.androidVersions);
        dest.writeStringList(this.iphoneVersions);
    }

    public AdvInitBean() {
    }

    protected AdvInitBean(Parcel in) {
        // readList fills an existing list, so one is created first; the Integer class loader
        // resolves the boxed elements.
        this.androidVersions = new ArrayList<Integer>();
        in.readList(this.androidVersions, Integer.class.getClassLoader());
        this.iphoneVersions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AdvInitBean> CREATOR = new Parcelable.Creator<AdvInitBean>() {
        @Override
        public AdvInitBean createFromParcel(Parcel source) {
            return new AdvInitBean(source);
        }

        @Override
        public AdvInitBean[] newArray(int size) {
            return new AdvInitBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AdvInitBean{" +
                " android_version=" + androidVersions +
                ", iphone_version=" + iphoneVersions +
                "}";
    }
}
