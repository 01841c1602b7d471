/*
 * A checkable wallpaper tile that inflates its own layout and fills it with a picture and title
 * from XML attributes. It also has a button whose label shows an applied, locked or apply state.
 * Clicks on the picture or the button go to a custom listener if one is set, and otherwise check
 * the tile. Checking a tile clears that title's lock flag in the shared preferences file, notifies
 * the select listener and unchecks every sibling tile, which then re-reads its own lock flag.
 * setViewEnabled greys out and disables the tile separately from the checked and lock state.
 */
package com.talbevio.shadowfight2.widgets.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevio.shadowfight2.R;

public class WallpaperActivityElement extends FrameLayout implements Checkable, View.OnClickListener {

    private Context mContext;
    private boolean checked;
    private View button;
    private ImageView imageView;
    private TextView btnText;
    private TextView header;
    private TextView video;
    private TextView unavailable;
    /**
     * Public so the activity can read it; it also forms this tile's per-title lock key in the
     * preferences.
     */
    public String title;

    /**
     * When set, it takes over clicks that would otherwise call setChecked(true).
     */
    private CustomClickListener clickListener;

    public interface onSelectInterface{
        void onSelect();
    }

    public interface CustomClickListener {
        void onClick();
    }

    /**
     * Notified only when the tile becomes checked, never when it is unchecked.
     */
    private onSelectInterface listener;

    public WallpaperActivityElement(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attr,
                R.styleable.WallpaperActivityElement,
                0, 0);

        Drawable image = null;
        String title = "";
        try {
            // index 0: image, index 1: title
            image = a.getDrawable(0);
            // getString returns null if the attribute is absent, and the lock key built from title
            // would then end in "null".
            title = a.getString(1);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.widget_wallpaper_element, this);
        }
        unavailable = (TextView) this.findViewById(R.id.wallpaper_unavailable);
        button = this.findViewById(R.id.wdgt_wllpr_element_button_bg);
        imageView = (ImageView) this.findViewById(R.id.wdgt_wllpr_wallpaper);
        imageView.setImageDrawable(image);
        imageView.setOnClickListener(this);

        btnText = (TextView) this.findViewById(R.id.wdgt_wllpr_element_button_text);
        header = (TextView) this.findViewById(R.id.header);
        header.setText(title);
        this.title = title;

        video = (TextView) findViewById(R.id.wallpaper_video);

        // The tile starts in the apply state until setChecked or checkLocked picks a label from
        // the lock flag.
        btnText.setText(getContext().getResources().getString(R.string.widget_wallpaper_apply_btn));
        button.setBackground(getContext().getResources().getDrawable(R.drawable.apply_button));
        this.button.setOnClickListener(this);
    }

    /**
     * Disabling turns the picture greyscale (saturation 0), hides the button, drops picture clicks
     * and shows the unavailable label; enabling restores clicks and clears the filter but does not
     * reapply the lock greying.
     */
    public void setViewEnabled(boolean isEnabled){
        if(isEnabled){
            imageView.setColorFilter(null);
            button.setVisibility(VISIBLE);
            imageView.setOnClickListener(this);
            unavailable.setVisibility(INVISIBLE);
            btnText.setVisibility(VISIBLE);
            video.setVisibility(INVISIBLE);
        }
        else{
            video.setVisibility(INVISIBLE);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
            btnText.setVisibility(INVISIBLE);
            button.setVisibility(INVISIBLE);
            imageView.setOnClickListener(null);
            unavailable.setVisibility(VISIBLE);
        }
    }

    /**
     * Checking shows the applied label and clears this title's lock flag, while unchecking falls
     * back to the lock-dependent label. Only true fires the listener and walks the siblings, so
     * the nested setChecked(false) calls do not recurse further.
     */
    @Override
    public void setChecked(boolean b) {
        checked = b;
        SharedPreferences prefs = mContext.getSharedPreferences("LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
        if(b){
            btnText.setText(getContext().getResources().getString(R.string.widget_wallpaper_applied_btn));
            button.setBackground(getContext().getResources().getDrawable(R.drawable.appled_button));
            // isEnabled() is the View's own flag from setEnabled, not the state applied by
            // setViewEnabled.
            if (this.isEnabled()) {
                video.setVisibility(INVISIBLE);
                imageView.setColorFilter(null);
            }
            // commit writes synchronously, so any checkLocked call that follows reads this title
            // as unlocked.
            prefs.edit().putBoolean("VungleLock" + title, false).commit();
        }
        else{
            checkLocked();
        }

        if(b){
            if(listener != null){
                listener.onSelect();
            }
            // uncheck the sibling elements and refresh their lock state
            ViewGroup parent = (ViewGroup) getParent();
            for(int i=0; i<parent.getChildCount();i++){
                View item = parent.getChildAt(i);
                if(!item.equals(this)){
                    WallpaperActivityElement checkItem = null;
                    // A child that is not a tile throws ClassCastException here, leaves checkItem
                    // null and is skipped.
                    try {
                        checkItem = (WallpaperActivityElement) item;
                    }
                    catch (Exception e){}
                    if(checkItem != null && checkItem.isChecked()){
                        checkItem.setChecked(false);
                    }
                    if(checkItem != null){
                        // Every other tile refreshes its label from its own lock flag, whether or
                        // not it was checked.
                        checkItem.checkLocked();
                    }
                }
            }
        }
    }

    private void checkLocked() {
        SharedPreferences prefs = mContext.getSharedPreferences("LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
        // With no stored flag for this title, the tile counts as locked.
        boolean isLocked = prefs.getBoolean("VungleLock" + title, true);
        if(isLocked){
            btnText.setText(getContext().getResources().getString(R.string.widget_wallpaper_locked_btn));
            button.setBackground(getContext().getResources().getDrawable(R.drawable.unlock_button));
            if (this.isEnabled()) {
                // While locked, the picture goes greyscale and the video label is shown next to
                // it.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                imageView.setColorFilter(filter);
                video.setVisibility(VISIBLE);
            }
        }
        else{
            btnText.setText(getContext().getResources().getString(R.string.widget_wallpaper_apply_btn));
            button.setBackground(getContext().getResources().getDrawable(R.drawable.apply_button));
            if (this.isEnabled()) {
                imageView.setColorFilter(null);
                video.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public View getButton() {
        return button;
    }

    public void setButton(View button) {
        this.button = button;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // Both the picture and the button route here, and a custom listener replaces the default
        // of checking this tile.
        if(clickListener != null){
            clickListener.onClick();
        }
        else{
            setChecked(true);
        }
    }

    public void setCustomClickListener(CustomClickListener listener){
        this.clickListener = listener;
    }

    public onSelectInterface getListener() {
        return listener;
    }

    public void setListener(onSelectInterface listener) {
        this.listener = listener;
    }


}
