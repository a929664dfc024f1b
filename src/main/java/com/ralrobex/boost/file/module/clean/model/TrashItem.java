package com.ralrobex.boost.file.module.clean.model;

/**
 * One row of the junk list. type: 1 category row, 2 item row, 3 item under the system cache.
 * checkState: 0 on, 1 off, 2 hidden, 3 whitelisted, 4 partly on. expandState: 0 no arrow,
 * 1 / 2 arrow. lineState and the dash states draw the guide lines.
 */
public class TrashItem {
    public int type;
    public int category;
    public int expandState;
    public int checkState;
    public int lineState;
    public int topDashState;
    public int bottomDashState;
    public int iconRes;
    public String title;
    public String packageName;
    public String path;
    public String description;
    public Long size;
}
