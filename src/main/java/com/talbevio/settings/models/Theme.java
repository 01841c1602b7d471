package com.talbevio.settings.models;

/**
 * One of the theme's wallpapers: its name and preview.
 */
public class Theme {
    public final String name;
    /**
     * This is a drawable resource id, and 0 when the preview array has no entry.
     */
    public final int previewResId;

    public Theme(String name, int previewResId) {
        this.name = name;
        this.previewResId = previewResId;
    }
}
