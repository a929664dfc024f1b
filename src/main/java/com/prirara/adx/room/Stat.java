/*
 * Row object for the t_r_t_s table, also annotated for Gson so its six exposed fields serialize
 * under the column names. rowId maps to the _id autoincrement column in StatDao_Impl and carries
 * no @Expose, so a Gson that honors only @Expose leaves it out.
 */
package com.prirara.adx.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Stat {

    /**
     * Zero means not yet stored: StatDao_Impl's insert turns 0 into NULL so SQLite assigns a new
     * _id.
     */
    private int rowId;

    @SerializedName("id")
    @Expose
    private String statId;

    @SerializedName("time")
    @Expose
    private long time;

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("period")
    @Expose
    private long period;

    /**
     * Stored in the NOT NULL demand column that the version 2 migration adds with default 0.
     */
    @SerializedName("demand")
    @Expose
    private int demand;


    public final int getRowId() {
        return this.rowId;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final void setStatId(String statId) {
        this.statId = statId;
    }

    public final String getStatId() {
        return this.statId;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final void setPeriod(long period) {
        this.period = period;
    }

    public final long getPeriod() {
        return this.period;
    }

    public final void setDemand(int lastLoadingTime) {
        this.demand = lastLoadingTime;
    }

    public final int getDemand() {
        return this.demand;
    }
}
