/*
 * Holds the latest battery snapshot written by ChargeTimeTracker and estimates the minutes to
 * full. setChargingValue classifies the charge fraction, and setChargingType remembers the last
 * non-null plug type. Because isSupported returns true, getTimeLeft uses a fixed full-charge
 * duration chosen by plug type.
 */
package com.ralrobex.boost.file.module.Battery;

public class ChargeState {
    private boolean isCharging;
    private float chargingValue;
    private ChargeMode chargingValueType;
    private PlugType chargingType;
    private long startTime;
    private boolean isFull;
    private long timeLeftValue;
    private PlugType lastChargingType;
    /**
     * The tracker sets this to false when it replaces an out-of-range reading with 0.5.
     */
    private boolean hasValidLevel = true;

    public enum ChargeMode {
        Speed, Continuous
    }

    public enum PlugType {
        USB, AC
    }

    @Override
    public String toString() {
        return "Charge" + " [isCharging=" + isCharging + ", chargingValue=" + chargingValue + ", chargingValueType="
                + chargingValueType + ", chargingType=" + chargingType + ", startTime=" + startTime + ", isFull="
                + isFull + "]";
    }

    public void setChargingType(PlugType type) {
        chargingType = type;
        // A null type, meaning no USB or AC plug, clears chargingType but keeps lastChargingType.
        if (type != null) {
            //有效充电方式记录在lastChargingType中
            lastChargingType = type;
        }
    }


    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean isFull) {
        this.isFull = isFull;
    }


    public void setCharging(boolean charging) {
        this.isCharging = charging;
    }

    public void setChargingValue(float chargingValue, boolean hasValidLevel) {
        this.chargingValue = chargingValue;
        this.hasValidLevel = hasValidLevel;
        // Fractions below 0.8, e.g. 0.79, are Speed; 0.8 and above are Continuous.
        if (chargingValue < 0.8f) {
            this.chargingValueType = ChargeMode.Speed;
        } else {
            this.chargingValueType = ChargeMode.Continuous;
        }
    }

    public long getTimeLeft() {
        if (isSupported()) {
            return estimateFullTime();
        } else {
            // seconds rounded up to whole minutes
            return (timeLeftValue + 59) / 60;
        }
    }

    private long estimateFullTime() {

        int chargingCapacity;
        // milliseconds needed for a full charge from empty
        if (chargingType == PlugType.AC) {
            // AC needs 130 minutes from empty.
            chargingCapacity = 7800000;
        } else {
            // Any other type, including null when unplugged, uses 150 minutes.
            chargingCapacity = 9000000;
        }

        long neededTime = (long) (chargingCapacity * (1 - chargingValue));

        // Adding 59 seconds rounds partial minutes up, e.g. USB at 0.45 needs 4,950,000 ms, and
        // (4,950,000 + 59,000) / 60,000 = 83.
        long neededMinutes = (neededTime + 59 * 1000) / (60 * 1000);

        return neededMinutes;
    }

    public boolean isSupported() {
        return true;
    }
}
