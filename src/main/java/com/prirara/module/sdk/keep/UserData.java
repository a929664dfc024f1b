package com.prirara.module.sdk.keep;

import java.io.Serializable;

/**
 * A user-data match result of one slot.
 */
public class UserData implements Serializable {

    private int mid;
    private String key;
    private String udid;
    private int result;

    public int getMid() {
        return mid;
    }

    public String getKey() {
        return key;
    }

    public String getUdid() {
        return udid;
    }

    public int getResult() {
        return result;
    }
}
