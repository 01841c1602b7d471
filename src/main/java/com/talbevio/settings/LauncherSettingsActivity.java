package com.talbevio.settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.talbevio.shadowfight2.R;

/**
 * The launcher's settings: the theme's settings page, whose class the theme names in its
 * resources.
 */
public class LauncherSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, Fragment.instantiate(this, getString(R.string.theme_settings_page)))
                    .commit();
        }
    }
}
