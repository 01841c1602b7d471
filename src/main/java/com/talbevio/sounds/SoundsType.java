/*
 * Lists the app's sounds, each with the raw resource name MediaPlayerManager looks up and whether
 * a kept player of it loops.
 */
package com.talbevio.sounds;

/**
 * The app's sounds, each a raw resource.
 */
public enum SoundsType {
    BACKGOUND_MUSIC("background_music", true),
    BUTTON("button", false),
    PATTERN_CORRECT("pattern_correct", false),
    SWIPE_UNLOCK("swipe_unlock", false);

    final String resourceName;
    final boolean looping;

    SoundsType(String resourceName, boolean looping) {
        this.resourceName = resourceName;
        this.looping = looping;
    }
}
