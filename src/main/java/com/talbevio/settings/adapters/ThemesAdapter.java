/*
 * Feeds a list view with one row per wallpaper: preview, name and an action label. The LockChecker
 * decides, when each row is bound and again when it is tapped, whether wallpapers are locked; taps
 * and ad results go to it, and onFinished rebinds the rows so the labels follow its answer.
 */
package com.talbevio.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevio.settings.models.Theme;
import com.talbevio.shadowfight2.R;

import java.util.ArrayList;

/**
 * One row a wallpaper; a tap asks the lock checker whether it is locked and hands both on.
 */
public class ThemesAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Theme> themes;
    /**
     * Chooses the label for unlocked rows: apply for live wallpapers, set-static otherwise.
     */
    private final boolean isLive;
    private final LockChecker checker;

    public ThemesAdapter(Context context, ArrayList<Theme> themes, boolean isLive, LockChecker checker) {
        this.context = context;
        this.themes = themes;
        this.isLive = isLive;
        this.checker = checker;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Theme getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; every field is set again below, so
        // nothing from its old item shows.
        final View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.settings_theme_item, parent, false);
        final Theme theme = themes.get(position);
        ((ImageView) row.findViewById(R.id.theme_preview)).setImageResource(theme.previewResId);
        ((TextView) row.findViewById(R.id.theme_name)).setText(theme.name);
        // The checker is asked without a position, so it gives one answer for every row at bind
        // time.
        final boolean locked = checker.isLocked();
        ((TextView) row.findViewById(R.id.theme_action)).setText(locked ? R.string.widget_wallpaper_locked_btn
                : isLive ? R.string.widget_wallpaper_apply_btn : R.string.theme_set_static);
        // Asks isLocked again at the tap, so the click reports the state at that moment rather
        // than the one the label was drawn with.
        row.setOnClickListener(v -> checker.onClick(position, checker.isLocked()));
        return row;
    }

    /**
     * Called when the ad a locked row played has ended; the rows show the lock as it is now.
     */
    public void onFinished(int position, boolean result) {
        checker.onFinished(position, result);
        // Rebinds the visible rows so their labels ask isLocked anew.
        notifyDataSetChanged();
    }

    public interface LockChecker {
        boolean isLocked();

        void onClick(int position, boolean isLocked);

        void onFinished(int position, boolean result);
    }
}
