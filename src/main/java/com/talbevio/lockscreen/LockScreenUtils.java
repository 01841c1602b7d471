package com.talbevio.lockscreen;

public final class LockScreenUtils {
    /**
     * Off by default; it only adds log lines.
     */
    private static boolean useDebugRender;

    private LockScreenUtils() {
    }

    /** Whether the lock screens log their components' layout. */
    public static void setUseDebugRender(boolean use) {
        useDebugRender = use;
    }

    public static boolean isUseDebugRender() {
        return useDebugRender;
    }
}
