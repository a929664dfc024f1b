/*
 * Pairs an ad view with its AdvData; the class has only getters, and nothing here assigns either
 * field.
 */
package com.ralrobex.boost.file.model;

import android.view.View;

import com.meldabex.adv.help.entity.AdvData;

public class AdvItem{
    private View view;//广告对应的view
    private AdvData advData;//广告数据

    public View getView() {
        return view;
    }

    public AdvData getAdvData() {
        return advData;
    }
}
