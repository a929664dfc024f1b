/*
 * One section of the quick-game list, whose type selects how GameListAdapter draws it. Each
 * constructor fills one payload and leaves the others unset: a single featured Source2, an AdvData
 * ad, or a list of games. items defaults to an empty ArrayList unless the list constructor
 * replaces it, possibly with null.
 */
package com.ralrobex.boost.file.quickgame;

import com.meldabex.adv.help.entity.AdvData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class QuickGameGroup implements Serializable {
    private List<Source2> items = (List) (new ArrayList());
    private int type;
    private String title;
    private AdvData adData;
    private final Source2 game;

    public final int getType() {
        return this.type;
    }

    public final String getTitle() {
        return this.title;
    }

    public final AdvData getAdData() {
        return this.adData;
    }


    public final Source2 getGame() {
        return this.game;
    }

    public QuickGameGroup(int type, String title, Source2 game) {
        super();
        this.type = type;
        this.title = title;
        this.game = game;
    }

    public QuickGameGroup(int type, String title, AdvData adData) {
        super();
        this.type = type;
        this.title = title;
        this.adData = adData;
        this.game = null;
    }

    public QuickGameGroup(int type, String title, List<Source2> items) {
        super();
        this.type = type;
        this.title = title;
        this.items = items;
        this.game = null;
    }

    public final List<Source2> getItems() {
        return this.items;
    }
}
