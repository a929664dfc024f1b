/*
 * Carries the figures for one charge reminder dialog and moves them through a Parcel.
 * writeToParcel and the Parcel constructor both use the same field order, two ints and then three
 * longs, and the two must stay in step.
 */
package com.ralrobex.boost.file.module.Battery;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeInfo implements Parcelable {
    public int chargeResultType; // [1, 2, 3]充满电，充电中，低电量
    public int currentLevel; //当前电量
    public long timeRemaining; //剩余时间（如果不充电的预计可用时间）
    public long chargingTime; //充了多长时间
    public long timeLeft; //估计充满电剩余多久

    public ChargeInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected ChargeInfo(Parcel in) {
        chargeResultType = in.readInt();
        currentLevel = in.readInt();
        timeRemaining = in.readLong();
        chargingTime = in.readLong();
        timeLeft = in.readLong();
    }

    /**
     * Parcelable requires this static creator to rebuild instances and typed arrays on the
     * receiving side.
     */
    public static final Creator<ChargeInfo> CREATOR = new Creator<ChargeInfo>() {
        @Override
        public ChargeInfo createFromParcel(Parcel in) {
            return new ChargeInfo(in);
        }

        @Override
        public ChargeInfo[] newArray(int size) {
            return new ChargeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chargeResultType);
        dest.writeInt(currentLevel);
        dest.writeLong(timeRemaining);
        dest.writeLong(chargingTime);
        dest.writeLong(timeLeft);
    }
    @Override
    public String toString() {
        return "ChargeInfo" + " [chargeReusltType: " + chargeResultType + ", currentLevel: " + currentLevel + ", timeRemainding: " + timeRemaining + ", chargingTime: "
                + chargingTime + ", timeLeft: " + timeLeft;
    }

}
