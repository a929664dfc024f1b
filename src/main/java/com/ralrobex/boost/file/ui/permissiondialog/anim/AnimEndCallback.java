package com.ralrobex.boost.file.ui.permissiondialog.anim;

/**
 * The same end-only listener under the name the hand moves use.
 */
public abstract class AnimEndCallback extends AnimEndListener {
}
