/*
 * Adds nothing to LauncherSettingsBaseShortcutProvider and only gives this package its own
 * provider class.
 */
package com.talbevio.shadowfight2.widgets.settings;

import com.talbevio.widgets.launcherSettingsShortcut.LauncherSettingsBaseShortcutProvider;

public class WidgetSettingsSF extends LauncherSettingsBaseShortcutProvider {
}
