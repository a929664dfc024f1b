package com.prirara.module.sdk.sdk.entity;

import java.io.Serializable;

/**
 * The fields of an ad record shared by every kind of ad: links, tracking values and the report
 * flags.
 */
public class AdvBaseData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String openUrl;
    public String openUrl2;
    public String p1;
    public String p2;
    public String c1;
    public String c2;
    public String c3;
    public String impr;
    public String impr2;
    public String fbprUrl;

    public int openType;
    public int ct;
    public int type;
    public int parserType;
    public int backup;

    public long period;

    public boolean isCache;
    public boolean isReportClick;
    public boolean isReportShow;

    @Override
    public AdvBaseData clone() throws CloneNotSupportedException {
        return (AdvBaseData) super.clone();
    }
}
