/*
 * Base action holding only an ActionType, set once at construction.
 */
package com.talrabex.android.input.simeji.theme.splash.action;

public class Action {
    private ActionType type;

    public Action(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }

}
