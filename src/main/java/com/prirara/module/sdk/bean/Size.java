package com.prirara.module.sdk.bean;

/**
 * Custom size of a group's source sid: left and right margins l and r.
 */
public class Size {

    private int sid;
    private int l;
    private int r;

    public int getSid() {
        return sid;
    }

    public int getL() {
        return l;
    }

    public int getR() {
        return r;
    }
}
