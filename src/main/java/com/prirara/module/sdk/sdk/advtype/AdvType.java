/*
 * One ad type read from XML: its numeric type and a comma-separated list of supported source ids.
 * supportsType tests a source id against that list.
 */
package com.prirara.module.sdk.sdk.advtype;

import android.text.TextUtils;

import java.io.Serializable;

final class AdvType implements Serializable {
    private static final String TAG = "a";

    private int type;
    /**
     * Either the text "0", meaning every source is supported, or comma-separated ids such as
     * "1,3,5".
     */
    private String advSupport;

    AdvType(int mid) {
        this.type = mid;
    }

    /**
     * For example, with advSupport "1,3,5", 3 gives true and 4 gives false. Tokens must match
     * exactly, so " 3" with a leading space does not match. A null advSupport makes split throw,
     * which returns false.
     */
    boolean supportsType(int t){
        // types 0 and 2 are always supported
        if (t == 0 || t == 2) {
            return true;
        }
        try {
            if (TextUtils.equals("0", advSupport)) {
                return true;
            }
            String[] types = advSupport.split(",");
            for (String advType : types) {
                if (TextUtils.equals(advType, String.valueOf(t))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAdvSupport(String advSupport) {
        this.advSupport = advSupport;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
