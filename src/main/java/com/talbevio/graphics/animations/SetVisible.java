/*
 * Shows or hides one widget on its first update and finishes at once; SHOW makes it visible and
 * HIDE hides it.
 */
package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

public class SetVisible extends Animation {

    public enum VisibleMode { SHOW, HIDE }

    private final VisibleMode mode;
    private final Widget target;

    public SetVisible(VisibleMode mode, Widget target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean update(float delta) {
        target.setVisible(mode == VisibleMode.SHOW);
        return true;
    }
}
