/*
 * Declares a final class with no fields or methods of its own.
 */
package com.ralrobex.boost.file.ui.main.fragment.more;

public final class MoreFragmentHelper {
}
