/*
 * Builds the theme settings screen, which shows the current wallpaper state, a live/static switch
 * and a list of themes. Switching modes refreshes the list and broadcasts "LAUNCHER_SET_WALLPAPER"
 * with the chosen type, plus the current static index when the type is static. A receiver for
 * "ACTION_WALLPAPER_CHANGED" refreshes the same views when the wallpaper changes elsewhere. Themes
 * may be locked by the "VungleLock" preference. Clicking a locked theme plays an AppLovin
 * interstitial, and the theme is applied later through the checker's onFinished. Clicking an
 * unlocked theme applies it at once.
 */
package com.talbevio.shadowfight2.theme_settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.launcher.Launcher;
import com.talbevio.settings.Settings;
import com.talbevio.settings.adapters.ThemesAdapter;
import com.talbevio.settings.fragments.SettingsThemeAgeFragment;
import com.talbevio.settings.models.Theme;
import com.talbevio.shadowfight2.R;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;

public class SettingsThemeAge extends SettingsThemeAgeFragment{

	Activity mContext;
	/**
	 * Replaced on each onCreateView; isRegistered records whether it is currently registered, so
	 * it is unregistered at most once, either before replacement or in onDestroy.
	 */
	private BroadcastReceiver receiver;
	private View mRootView = null;
	private boolean isRegistered = false;

	public void onDestroy() {
		// The flag is checked because Android throws IllegalArgumentException when unregistering a
		// receiver that is not registered.
		if(isRegistered) {
			isRegistered = false;
			getContext().unregisterReceiver(receiver);
		}
		super.onDestroy();

	}

	/**
	 * Rebuilt on every modifyListView call; the ad callback reads this field rather than a
	 * captured copy, so it reaches whichever adapter is current when the video ends.
	 */
	public ThemesAdapter mThemesAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		
		 final View rootView = inflater.inflate(R.layout.launcher_settings_dialog_theme_age, container , false);
	    	mRootView = rootView;
	    	// A recreated view replaces the receiver, so the previous one is unregistered first.
	    	if (isRegistered) {
	    		getContext().unregisterReceiver(receiver);
	    	}
	    	receiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals("ACTION_WALLPAPER_CHANGED")){
						
						 // On an external wallpaper change, the state label, theme list and switch
						 // are brought back in line with the actual wallpaper type.
						 TextView wallpaperState = (TextView) rootView.findViewById(R.id.wallpaper_state);
					    	wallpaperState.setText(WallpaperHelper.getWallpaperState(mContext));
					    	Switch swLiveWallpaper = (Switch) rootView.findViewById(R.id.sw_theme_live);
					    	
					    	modifyListView(rootView, WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
					    	
					    	// The listener is detached before setChecked so the programmatic
					    	// change does not fire onCheckedChanged and send another
					    	// LAUNCHER_SET_WALLPAPER broadcast.
					    	swLiveWallpaper.setOnCheckedChangeListener(null);
					    	
					    	
					    	swLiveWallpaper.setChecked(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE)); 
							swLiveWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									
									Log.i("Settings", "live");
									modifyListView(rootView, isChecked);
									
									// The flag passed is the inverse of the switch, so it is true
									// when the user turns live mode off.
									TrackingHelper.wallpaperSetOnSettings(Launcher.getInstance(), !isChecked);
									Intent i = new Intent("LAUNCHER_SET_WALLPAPER");
									i.putExtra("PackageName", mContext.getPackageName());
									if (isChecked){
										i.putExtra("WallpaperType", "LIVE");
										wallpaperState.setText(WallpaperHelper.getLiveStateString(getContext()));
									}
									else {
										i.putExtra("WallpaperType", "STATIC");
										// In static mode the broadcast carries the current static
										// index, so the receiver knows which image to show.
										i.putExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(getContext()));
										wallpaperState.setText(WallpaperHelper.getStaticStateString(getContext()));
									}
									getContext().sendBroadcast(i);
								}
							});
					}
				}
			};
			 IntentFilter filter = new IntentFilter();
			 filter.addAction("ACTION_WALLPAPER_CHANGED");
			 // Registered on the fragment's context; onDestroy or the next onCreateView
			 // unregisters it.
			 getContext().registerReceiver(receiver, filter);
			 isRegistered = true;
	    	
	    
	    	
	    	TextView wallpaperState = (TextView) rootView.findViewById(R.id.wallpaper_state);
	    	wallpaperState.setText(WallpaperHelper.getWallpaperState(mContext));
			loadScreenLockDrawables();					
			 modifyListView(rootView, WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
			 Switch swLiveWallpaper = (Switch) rootView.findViewById(R.id.sw_theme_live);
			 swLiveWallpaper.setTextOff("Off");
			 swLiveWallpaper.setTextOn("On");
			 // The state is set before the listener is attached, so the initial value causes no
			 // broadcast or tracking call.
			 swLiveWallpaper.setChecked(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE)); 
			 swLiveWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					Log.i("Settings", "live");
					modifyListView(rootView, isChecked);
					
					TrackingHelper.wallpaperSetOnSettings(Launcher.getInstance(), !isChecked);
					Intent i = new Intent("LAUNCHER_SET_WALLPAPER");
					i.putExtra("PackageName", mContext.getPackageName());
					if (isChecked){
						i.putExtra("WallpaperType", "LIVE");
						wallpaperState.setText(WallpaperHelper.getLiveStateString(getContext()));
					}
					else {
						i.putExtra("WallpaperType", "STATIC");
						i.putExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(getContext()));
						wallpaperState.setText(WallpaperHelper.getStaticStateString(getContext()));
					}
					getContext().sendBroadcast(i);
				}
			});
			
		
		
	   
	    return rootView;
	}

	/**
	 * Replaces the list adapter with a fresh one built from loadScreenLockDrawables. isChecked
	 * means live mode. It is passed to the adapter and captured by the LockChecker, where it
	 * decides whether applying a theme also broadcasts a static wallpaper change.
	 */
	private void modifyListView(final View rootView, final boolean isChecked) {
		ListView mListView = (ListView) rootView.findViewById(R.id.lvThemes); 
		ArrayList<Theme> mThemes = loadScreenLockDrawables();
	    mThemesAdapter = new ThemesAdapter(getActivity(), mThemes, isChecked, new ThemesAdapter.LockChecker(){

			@Override
			public boolean isLocked() {
				// Old users are never locked; for others the lock holds while "VungleLock" is
				// true, which is also the default when the key is unset.
				if(Settings.isOldUser(getContext()))
					return false;
				else{
					return Settings.getSharedPrefs(getContext()).getBoolean("VungleLock", true);
				}
		
			}

			@Override
			public void onClick(final int position, boolean isLocked) {

				if(isLocked){
					
					// A locked click shows an interstitial ad; nothing is applied until playback
					// ends.
					final AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext),getActivity());

					  adDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {

						@Override
						public void videoPlaybackBegan(AppLovinAd appLovinAd) {
							
						}

						@Override
						public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, final boolean fullyWatched) {

							// After a full view the listener is removed, so later playback events
							// from this dialog are ignored.
							if(fullyWatched){
								adDialog.setAdVideoPlaybackListener(null);

							}
							// The adapter update and preference write are posted to the UI thread.
							// "VungleLock" is cleared whether or not the video was fully watched;
							// fullyWatched only reaches the adapter.
							mContext.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									mThemesAdapter.onFinished(position, fullyWatched);
									Settings.getSharedPrefs(getContext()).edit().putBoolean("VungleLock", false).commit();
								}
							});
			
							
						}
			        	
			          });
					  adDialog.show();
				}

				else
				{	
					 
					// In live mode switching the theme is enough; in static mode the clicked
					// position is also broadcast as the static WallpaperID.
					if(isChecked){
					WallpaperSetter.switchTheme(getContext(), position);
					}
					else
					{
						Intent i = new Intent("LAUNCHER_SET_WALLPAPER");
						i.putExtra("PackageName", getContext().getPackageName());
						i.putExtra("WallpaperType", "STATIC");
						i.putExtra("WallpaperID", position);
						WallpaperSetter.switchTheme(getContext(), position);
						getContext().sendBroadcast(i);
					}
				
					}
			}

			@Override
			public void onFinished(int position, boolean result) {
				// "VungleLock" is set back to true, so isLocked reports locked again for the next
				// click, and then the theme is applied exactly as for an unlocked click.
				Settings.getSharedPrefs(getContext()).edit().putBoolean("VungleLock", true).commit();
				
				if(isChecked){
					WallpaperSetter.switchTheme(getContext(), position);
					}
					else
					{
						
						Intent i = new Intent("LAUNCHER_SET_WALLPAPER");
						i.putExtra("PackageName", getContext().getPackageName());
						i.putExtra("WallpaperType", "STATIC");
						i.putExtra("WallpaperID", position);
						WallpaperSetter.switchTheme(getContext(), position);
						getContext().sendBroadcast(i);
					}
				}
			
	    });
	    mListView.setAdapter(mThemesAdapter);
	    
	    
	   
	    // Only in static mode is the launcher's static index updated from the current wallpaper
	    // index.
	    if(!isChecked) Launcher.mStaticWallpaper = WallpaperSetter.getCurrentWallpaperIndex(getContext());
	}
}
