package com.prirara.module.sdk.launch;

public enum LaunchType {
    RealTime_Show_Callback(0),
    PreLoad(1),
    Parallel(2),
    Serial(3),
    Max(4),
    RealTime(5),
    Pkg_PreLoad(6),
    Intercept(7);
    private int value;

    LaunchType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
