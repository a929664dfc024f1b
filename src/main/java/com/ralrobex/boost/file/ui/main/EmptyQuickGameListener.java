/*
 * Shared single listener for quick-game clicks that adds no behaviour; MainActivity hands it to
 * the toolbar provider.
 */
package com.ralrobex.boost.file.ui.main;

import com.ralrobex.boost.file.quickgame.QuickGameActionProvider;

final class EmptyQuickGameListener implements QuickGameActionProvider.OnQuickGameClickListener {

    static final QuickGameActionProvider.OnQuickGameClickListener INSTANCE = new EmptyQuickGameListener();

    private EmptyQuickGameListener() {}
}
