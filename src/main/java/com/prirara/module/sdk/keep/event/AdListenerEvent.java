package com.prirara.module.sdk.keep.event;

/**
 * Posted on EventBus for each ad event: type 0 loaded, 1 displayed, 2 clicked, 3 failed (with
 * the error code).
 */
public class AdListenerEvent {

    private final int mid;
    private final int sid;
    private final int errorCode;
    private final int type;

    public AdListenerEvent(int mid, int sid, int type) {
        this(mid, sid, 0, type);
    }

    public AdListenerEvent(int mid, int sid, int errorCode, int type) {
        this.mid = mid;
        this.sid = sid;
        this.errorCode = errorCode;
        this.type = type;
    }

    public int getMid() {
        return mid;
    }

    public int getSid() {
        return sid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getType() {
        return type;
    }
}
