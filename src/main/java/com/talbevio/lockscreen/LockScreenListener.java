package com.talbevio.lockscreen;

import com.talbevio.lockscreen.component.LockScreenPatternBar;

/**
 * What a lock screen's components tell the lock screen.
 */
public interface LockScreenListener {
    /**
     * A component asks for the lock screen to go away.
     */
    void closeLockScreen();

    /**
     * A component asks the pattern bar to show this state.
     */
    void onPatternState(LockScreenPatternBar.State state);
}
