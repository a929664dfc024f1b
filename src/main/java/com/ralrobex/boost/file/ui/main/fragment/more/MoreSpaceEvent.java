package com.ralrobex.boost.file.ui.main.fragment.more;

/**
 * 保存的可用空间发生变化
 */
public final class MoreSpaceEvent {
}
