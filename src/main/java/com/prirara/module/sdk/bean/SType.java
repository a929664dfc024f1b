package com.prirara.module.sdk.bean;

/**
 * Custom layout of a group: layout type t for source sid at position pid.
 */
public class SType {

    private int pid;
    private int sid;
    private int t;

    public int getPid() {
        return pid;
    }

    public int getSid() {
        return sid;
    }

    public int getT() {
        return t;
    }
}
