/*
 * Display modes with integer codes; fromCode returns NONE for any unknown code, such as 0.
 */
package com.seltarix.lockscreen;

public enum DisplayMode {
    NONE(-1),
    ACTIVITY(1),
    FLOAT_VIEW(2);

    public final int code;

    private DisplayMode(int code) {
        this.code = code;
    }

    public static DisplayMode fromCode(int code) {
        for (DisplayMode type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return NONE;
    }
}
