/*
 * Immutable holder that carries one loaded Result to LoadCallback.onSuccess.
 */
package com.ralrobex.boost.file.quickgame;

public final class GameWrapper {
    private final Result game;

    public final Result getGame() {
        return game;
    }

    public GameWrapper(Result game) {
        this.game = game;
    }
}
