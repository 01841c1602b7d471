/*
 * Gives theme settings pages a list of wallpapers built from two parallel resource arrays, titles
 * and preview drawables.
 */
package com.talbevio.settings.fragments;

import android.app.Fragment;
import android.content.res.TypedArray;

import com.talbevio.settings.models.Theme;
import com.talbevio.shadowfight2.R;

import java.util.ArrayList;

/**
 * Base of a theme's settings page.
 */
public class SettingsThemeAgeFragment extends Fragment {

    /**
     * The theme's wallpapers; a wallpaper's position is its index.
     */
    protected ArrayList<Theme> loadScreenLockDrawables() {
        final ArrayList<Theme> themes = new ArrayList<>();
        final TypedArray previews = getResources().obtainTypedArray(R.array.static_wallpapers);
        final String[] names = getResources().getStringArray(R.array.wallpaper_titles);
        // The titles array sets the count, and title i is paired with preview i.
        for (int i = 0; i < names.length; i++) {
            themes.add(new Theme(names[i], previews.getResourceId(i, 0)));
        }
        // Returns the TypedArray to the system's pool; it must not be read after this.
        previews.recycle();
        return themes;
    }
}
