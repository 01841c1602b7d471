/*
 * Runs the wallpaper picker screen, which has three tiles and a switch for live wallpaper. The
 * switch enables or disables the tiles and checks the tile that matches WallpaperSetter's current
 * index. It also broadcasts the chosen wallpaper type with this package name. A tile that becomes
 * checked calls selectWallpaper with its position, and that switches the theme. While the shared
 * lock flag is set, a tile click shows an AppLovin interstitial, and a completed video clears the
 * flag and checks that tile. Lock state lives in the "LauncherCustomPrefs" file that the tiles
 * also read and write.
 */
package com.talbevio.shadowfight2.widgets.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.launcher.Launcher;
import com.talbevio.shadowfight2.R;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;
import com.talbevio.widgets.moreWallpapers.MoreWallpapersActivity;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class WallpaperActivitySF extends MoreWallpapersActivity {

    /**
     * The first tile maps to wallpaper index 0, the second to 1 and the third to 2.
     */
    WallpaperActivityElement wallpaperBtn1;
    WallpaperActivityElement wallpaperBtn2;
    WallpaperActivityElement wallpaperBtn3;
    /**
     * One dialog is shared by all three tiles, and each locked click installs a listener for the
     * clicked tile before showing it.
     */
    AppLovinInterstitialAdDialog adDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), WallpaperActivitySF.this);

        Log.i("wdgt_wallpaper_shop", "WallpaperActivitySF");

        setContentView(R.layout.widget_wallpaper_activity);
        Button buttonClose = (Button) findViewById(R.id.wdgt_wllpr_close_button);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wallpaperBtn1 = (WallpaperActivityElement) findViewById(R.id.wallpaperBtn1);
        wallpaperBtn2 = (WallpaperActivityElement) findViewById(R.id.wallpaperBtn2);
        wallpaperBtn3 = (WallpaperActivityElement) findViewById(R.id.wallpaperBtn3);

        final TextView wallpaperState = (TextView) findViewById(R.id.wallpaper_state);
        wallpaperState.setText(WallpaperHelper.getWallpaperState(this));

        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        final Switch wallpaperSwitch = (Switch) findViewById(R.id.sw_theme_live);

        wallpaperSwitch.setSwitchTypeface(roboto);

        // This is set before the listener is attached, so loading the saved state neither
        // broadcasts nor selects a tile; the end of onCreate does that selection instead.
        wallpaperSwitch.setChecked(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        wallpaperSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setViewsEnabled(isChecked);
                if (isChecked) {
                    // Index 0 checks the first tile, 1 the second and any other value the third.
                    // Checking a tile also calls selectWallpaper for its index and unchecks the
                    // other two.
                    if(WallpaperSetter.getCurrentWallpaperIndex(WallpaperActivitySF.this) == 0){
                        wallpaperBtn1.setChecked(true);
                    }
                    else if(WallpaperSetter.getCurrentWallpaperIndex(WallpaperActivitySF.this) == 1){
                        wallpaperBtn2.setChecked(true);
                    }
                    else{
                        wallpaperBtn3.setChecked(true);
                    }
                }
                TrackingHelper.setInWidget(getApplicationContext(), isChecked);
                // Both types carry this package name, and only STATIC also carries WallpaperID,
                // the current index.
                Intent intent = new Intent("LAUNCHER_SET_WALLPAPER");
                intent.putExtra("PackageName", WallpaperActivitySF.this.getPackageName());
                if (isChecked) {
                    intent.putExtra("WallpaperType", "LIVE");
                    wallpaperState.setText(WallpaperHelper.getLiveStateString(WallpaperActivitySF.this));
                } else {
                    intent.putExtra("WallpaperType", "STATIC");
                    intent.putExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(WallpaperActivitySF.this));
                    wallpaperState.setText(WallpaperHelper.getStaticStateString(WallpaperActivitySF.this));
                }
                WallpaperActivitySF.this.sendBroadcast(intent);
            }
        });

        // Each select listener passes its tile's fixed position, so setChecked(true) on a tile
        // switches the theme to that position.
        wallpaperBtn1.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                selectWallpaper(0);
            }
        });
        wallpaperBtn2.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                selectWallpaper(1);
            }
        });
        wallpaperBtn3.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                selectWallpaper(2);
            }
        });
        // while locked, a click plays a rewarded video instead of applying the wallpaper
        wallpaperBtn1.setCustomClickListener(new WallpaperActivityElement.CustomClickListener() {
            @Override
            public void onClick() {
                // Reads the lock key with no title suffix, default true. videoPlaybackEnded writes
                // this same key, so one completed video clears it for all three tiles, while each
                // tile's label reads its own per-title key.
                boolean isLocked = getSharedPreferences("LauncherCustomPrefs", Context.MODE_MULTI_PROCESS).getBoolean("VungleLock", true);
                if (isLocked) {
                    // The listener is bound to this tile, so a completed video checks this tile
                    // and not another.
                    adDialog.setAdVideoPlaybackListener(getAppLovinAdVideoPlaybackListener(wallpaperBtn1.title, wallpaperBtn1));
                    adDialog.show();
                } else
                    wallpaperBtn1.setChecked(true);
            }
        });

        wallpaperBtn2.setCustomClickListener(new WallpaperActivityElement.CustomClickListener() {
            @Override
            public void onClick() {
                boolean isLocked = getSharedPreferences("LauncherCustomPrefs", Context.MODE_MULTI_PROCESS).getBoolean("VungleLock", true);
                if (isLocked) {
                    adDialog.setAdVideoPlaybackListener(getAppLovinAdVideoPlaybackListener(wallpaperBtn2.title, wallpaperBtn2));
                    adDialog.show();
                } else
                    wallpaperBtn2.setChecked(true);
            }
        });

        wallpaperBtn3.setCustomClickListener(new WallpaperActivityElement.CustomClickListener() {
            @Override
            public void onClick() {
                boolean isLocked = getSharedPreferences("LauncherCustomPrefs", Context.MODE_MULTI_PROCESS).getBoolean("VungleLock", true);
                if (isLocked) {
                    adDialog.setAdVideoPlaybackListener(getAppLovinAdVideoPlaybackListener(wallpaperBtn3.title, wallpaperBtn3));
                    adDialog.show();
                } else
                    wallpaperBtn3.setChecked(true);
            }
        });
        // The saved switch state is applied by hand because the change listener was not attached
        // when setChecked ran; no broadcast is sent here. With index 1, the second tile is
        // checked, selectWallpaper(1) runs, and the first and third tiles are unchecked and
        // refresh their labels.
        setViewsEnabled(wallpaperSwitch.isChecked());
        if(wallpaperSwitch.isChecked()){
            if(WallpaperSetter.getCurrentWallpaperIndex(WallpaperActivitySF.this) == 0){
                wallpaperBtn1.setChecked(true);
            }
            else if(WallpaperSetter.getCurrentWallpaperIndex(WallpaperActivitySF.this) == 1){
                wallpaperBtn2.setChecked(true);
            }
            else{
                wallpaperBtn3.setChecked(true);
            }
        }
    }

    private int countUnlocked(SharedPreferences prefs) {
        int unlockedCount = 0;
        if(!prefs.getBoolean("VungleLock" + wallpaperBtn1.title, true))
            unlockedCount++;
        if(!prefs.getBoolean("VungleLock" + wallpaperBtn2.title, true))
            unlockedCount++;
        if(!prefs.getBoolean("VungleLock" + wallpaperBtn3.title, true))
            unlockedCount++;
        return unlockedCount;
    }

    private String getButtonIdByTitle(String title) {
        String result = "0";
        if (title.equals(wallpaperBtn2.title))
            result = "1";
        else if (title.equals(wallpaperBtn3.title))
            result = "2";
        return result;
    }


    /**
     * Builds a playback listener bound to one tile, installed on the shared dialog right before
     * each show.
     */
    public AppLovinAdVideoPlaybackListener getAppLovinAdVideoPlaybackListener(final String title, final WallpaperActivityElement btn) {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean completed) {
                SharedPreferences prefs = getSharedPreferences("LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
                // A completed video stores false (unlocked); an incomplete one stores true, so the
                // next click shows the ad again.
                prefs.edit().putBoolean("VungleLock", !completed).commit();
                if(completed){
                    // After a completed video, the listener is detached from the shared dialog.
                    adDialog.setAdVideoPlaybackListener(null);
                    // setChecked changes views, so the call is posted to the UI thread.
                    WallpaperActivitySF.this.runOnUiThread(new Runnable() {
                        public void run() {
                            btn.setChecked(true);
                        }
                    });
                }
            }

        };
    }

    /**
     * Looks the tiles up again by id; in this layout the ids resolve to the same views as the
     * fields. Disabling also stores the current index in Launcher.mStaticWallpaper.
     */
    private void setViewsEnabled(boolean b){
        WallpaperActivityElement btn1 = (WallpaperActivityElement) findViewById(R.id.wallpaperBtn1);
        btn1.setViewEnabled(b);
        WallpaperActivityElement btn2 = (WallpaperActivityElement) findViewById(R.id.wallpaperBtn2);
        btn2.setViewEnabled(b);
        WallpaperActivityElement btn3 = (WallpaperActivityElement) findViewById(R.id.wallpaperBtn3);
        btn3.setViewEnabled(b);
        if(!b) Launcher.mStaticWallpaper = WallpaperSetter.getCurrentWallpaperIndex(this);
    }

    /**
     * Called from each tile's select listener with its position, 0 to 2.
     */
    private void selectWallpaper(int index) {
        Log.e("wdgt_wallpaper_shop", "selectWallpaper index="+index);
        WallpaperSetter.switchTheme(WallpaperActivitySF.this, index);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
