package com.talbevio.lockscreen;

/**
 * Base of a swipe lock screen.
 */
public abstract class LockScreenAdapterSwipe extends LockScreenAdapter {
}
