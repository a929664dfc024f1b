package com.ralrobex.boost.file.module.clean.model;

import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;

/**
 * Sizes of one scan: all junk, the selected (cleanable) part and the rest.
 */
public class CleanResult {
    public int scanCount;
    public int cleanCount;
    public int junkCount;
    public int totalCount;
    public CleanSizeUtil.CleanSizeInfo totalInfo = new CleanSizeUtil.CleanSizeInfo();
    public CleanSizeUtil.CleanSizeInfo selectedInfo = new CleanSizeUtil.CleanSizeInfo();
    public CleanSizeUtil.CleanSizeInfo remainingInfo = new CleanSizeUtil.CleanSizeInfo();
    /** what can be cleaned: the selected sizes */
    public CleanSizeUtil.CleanSizeInfo mCleanableSizeInfo = selectedInfo;
}
