package com.talbevio.lockscreen;

/**
 * Base of a pattern lock screen.
 */
public abstract class LockScreenAdapterPattern extends LockScreenAdapter {
}
