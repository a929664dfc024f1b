/*
 * Lists the file categories the app groups files into. isPhoto and isVideo let callers treat the
 * time-based and screenshot variants together with their base category.
 */
package com.ralrobex.boost.file.module.filecategory;

public enum FileCategory {
    Photo,
    PhotoOneMonthAgo,
    PhotoScreenShort,
    Audio,
    Video,
    VideoTwoWeekAgo,
    Doc,
    Zip,
    Download,
    BigFie,
    Apk,
    All;

    public boolean isPhoto(){
        return this == Photo || this == PhotoOneMonthAgo || this == PhotoScreenShort;
    }

    public boolean isVideo() {
        return this == Video || this == VideoTwoWeekAgo;
    }
}
