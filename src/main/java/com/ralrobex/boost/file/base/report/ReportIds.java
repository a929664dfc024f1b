package com.ralrobex.boost.file.base.report;

/**
 * 事件统计的id；
 *
 * 20000~20008
 */
public class ReportIds {

    //全局性的统计项
    public static int[] EVENT_IDS = new int[]{
            20000,
            20001,
            20002,
            20003,
            20004,
            20005,
            20006,
            20007,
            20008,

    };
}
