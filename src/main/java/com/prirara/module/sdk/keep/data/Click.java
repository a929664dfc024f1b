package com.prirara.module.sdk.keep.data;

import java.io.Serializable;

/**
 * Click settings of a source: v1 and v2 are the seconds the image and the button stay
 * unclickable after the ad is shown.
 */
public class Click implements Serializable {

    private final int v1;
    private final int v2;
    private final int sid;

    public Click(int v1, int v2, int sid) {
        this.v1 = v1;
        this.v2 = v2;
        this.sid = sid;
    }

    public int getV1() {
        return v1;
    }

    public int getV2() {
        return v2;
    }

    public int getSid() {
        return sid;
    }
}
