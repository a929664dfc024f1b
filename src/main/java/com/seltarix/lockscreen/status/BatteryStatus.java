/*
 * Holds a battery snapshot: whether it is charging, the plug type and the charge level as a
 * fraction. SystemStatus fills it from battery intents and copies it through copy().
 */
package com.seltarix.lockscreen.status;

public class BatteryStatus implements Cloneable {
    public enum PlugType {
        USB, AC
    }

    private boolean charging;
    private PlugType plugType;
    private float level;

    public void setPlugType(PlugType plugType) {
        this.plugType = plugType;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    /**
     * Stores the level exactly as setLevel does.
     */
    public void setLevel2(float level) {
        this.level = level;
    }

    /**
     * Shallow clone. All fields are primitives or an enum, so the copy shares no mutable state
     * with the original.
     */
    protected BatteryStatus copy() {
        try {
            return (BatteryStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
