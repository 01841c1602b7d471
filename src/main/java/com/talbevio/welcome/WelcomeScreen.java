/*
 * Runs the launcher's first-run welcome screen. onCreate assigns a stored A/B/C test bucket,
 * records that the welcome was shown, inflates one of two layouts through initContent and starts
 * background music. In the permission layout, a next button advances two view flippers and pans
 * oversized background and foreground images. A start button may first ask for the user's age,
 * then requests runtime permissions. Every finishing path ends in buttonClick, which writes
 * agreement, wallpaper and lock-screen preferences, may start the tutorial service, and finishes
 * the activity. The waitPermission flag makes onResume rerun buttonClick after a permission
 * request, and the orientation field lets configuration changes rebuild the layout only when
 * orientation really changes.
 */
package com.talbevio.welcome;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.ResourcesUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.talbevio.Utils;
import com.talbevio.analytics.TrackingHelper;
import com.talbevio.graphics.system.ResolutionFileResolver;
import com.talbevio.graphics.system.ScreenScaleHelper;
import com.talbevio.launcher.PermissionController;
import com.talbevio.launcher.R;
import com.talbevio.settings.CommonLauncher;
import com.talbevio.settings.Settings;
import com.talbevio.sounds.MediaPlayerManager;
import com.talbevio.sounds.SoundsType;
import com.talbevio.tutorial.Tutorial;
import com.talbevio.tutorial.TutorialViewService1;
import com.talbevio.views.AdjustableImageView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds only two pieces of state: the last seen orientation and the pending-permission flag.
 * Everything else is read from or written to shared preferences opened with MODE_MULTI_PROCESS.
 */
public class WelcomeScreen extends Activity {

    private static final String TAG = "WelcomeScreen";

    /**
     * Set by setCurrentOrientation and updated in onConfigurationChanged. Each new configuration
     * is compared against it to decide whether initContent must reinflate the layout.
     */
    private int orientation;

    /**
     * Becomes true just before a runtime permission request. From then on, every onResume calls
     * buttonClick instead of resuming music, so coming back from the system permission dialog
     * completes the welcome flow whatever the user chose.
     */
    private boolean waitPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isMyLauncherDefault(this)) {
        }

        Log.i("WelcomeScreen", "TAG");

        // The bucket is drawn only when no value is stored (-1), so each install keeps the bucket
        // it got on the first run.
        if (getResources().getBoolean(R.bool.support_a_b_testing)) {
            SharedPreferences prefs = Settings.getSharedPrefs(this);
            int a_b_option = prefs.getInt("SETTING_A_B_OPTION", -1);
            if (a_b_option == -1) {
                SharedPreferences.Editor edit = prefs.edit();
                Random r = new Random();

                // nextInt(3) yields 0, 1 or 2. buttonClick treats 1 and 2 alike, so with value 2
                // ("Testing = C") the default lock screen later becomes -1, just as with 1.
                int value = r.nextInt(3);
                switch (value) {
                    case 0: {
                        Log.i("WelcomeScreen", "Testing = A");
                        break;
                    }
                    case 1: {
                        Log.i("WelcomeScreen", "Testing = B");
                        break;
                    }
                    case 2: {
                        Log.i("WelcomeScreen", "Testing = C");
                        break;
                    }

                }
                edit.putInt("SETTING_A_B_OPTION", value);
                edit.commit();
            }
        }

        ResolutionFileResolver.getInstance().setContext(this);

        // This counts as a first startup only while ShownWelcome is missing or false. The flag is
        // set to true right below, so the first-launch tracking event fires only once.
        boolean isFirstStartup = !getSharedPreferences("LauncherCustomPrefs", MODE_MULTI_PROCESS)
                .getBoolean("ShownWelcome", false);

        if (isFirstStartup) {
            TrackingHelper.firstLaunchWelcomeShown(this);
        }

        // This editor is committed only after the setup-step check. The ShowChooseWallpaperAgain
        // write uses its own editor and commits at once.
        SharedPreferences.Editor editor = getSharedPreferences("LauncherCustomPrefs", MODE_MULTI_PROCESS).edit();
        editor.putBoolean("ShownWelcome", true);

        if (!Utils.isMyLauncherDefault(this)) {
            SharedPreferences pref = getSharedPreferences("SetupLogic", MODE_MULTI_PROCESS);
            int setupStep = pref.getInt("SetupStep", 0);
            // This applies only when the launcher is not the default and the stored SetupStep is
            // exactly 5. In that case a flag is left asking for the wallpaper choice to be shown
            // again.
            if (setupStep == 5) {
                getSharedPreferences("LauncherCustomPrefs", MODE_MULTI_PROCESS).edit()
                        .putBoolean("ShowChooseWallpaperAgain", true).commit();
            }
        }

        editor.commit();

        // Recording the starting orientation gives onConfigurationChanged a baseline to compare
        // with. The initContent(true) call below always inflates, whatever the orientation.
        setCurrentOrientation();
        initContent(true);

        // The music created here is paused in onPause, resumed in onResume unless a permission is
        // pending, and stopped in onDestroy.
        MediaPlayerManager.createSound(this, SoundsType.BACKGOUND_MUSIC);

        // Bar tinting depends on a resource flag. The navigation bar is tinted only when the
        // device reports one.
        if (getResources().getBoolean(R.bool.tint_usage)) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            if (Utils.hasNavigationBar(this))
                tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.tint_top_color));
            if (Utils.hasNavigationBar(this))
                tintManager.setNavigationBarTintColor(getResources().getColor(R.color.tint_bottom_color));
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric string such as the "-" picker
     * entry. The age picker disables its confirm button while that entry is selected.
     */
    private void saveAge(String age) {
        Log.i(TAG, "save age " + age);
        SharedPreferences prefs = getSharedPreferences("LauncherCustomPrefs", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("UserAge", Integer.parseInt(age));
        editor.commit();
    }

    /**
     * Builds a non-cancelable dialog titled with the application name and a message looked up by
     * resource name. Its single button finishes the activity, and any Throwable from finish is
     * only printed.
     */
    private void showAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.application_name));
        alertDialogBuilder
                .setMessage(ResourcesUtils.getStringResId(WelcomeScreen.this, "theme_already_applied"))
                .setCancelable(false)
                .setPositiveButton("close",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, close
                        // current activity
                        try {
                            finish();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                });



        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /**
     * Stores the live configuration orientation into the field that onConfigurationChanged
     * compares against.
     */
    private void setCurrentOrientation() {
        // our current orientation
        orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Reads the live orientation without touching the stored field.
     */
    private int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * onActivityResult matches this request code to log the result of an overlay-permission
     * screen. Results carrying any other request code are ignored.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 12354;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            Log.d(TAG, "onActivityResult resultCode="+resultCode + "  requestCode="+requestCode);
            if (!android.provider.Settings.canDrawOverlays(this)) {
                // SYSTEM_ALERT_WINDOW permission not granted...
            }
        }
    }

    /**
     * The layout is reinflated only when the orientation differs from the stored one. When
     * landscape is unavailable, portrait is requested instead. The stored value is already
     * landscape at that point, so if the forced portrait arrives as another change, it differs and
     * the layout is rebuilt. Every branch calls super, which Activity requires.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "newConfig.orientation=" + newConfig.orientation);
        Log.i(TAG, "ORIENTATION=" + orientation);
        boolean shouldInit = false;
        if (orientation != newConfig.orientation) {
            shouldInit = true;
            orientation = newConfig.orientation;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean landscapeAvail = ScreenScaleHelper.getInstance().landscapeAvail();
            Log.i(TAG, "ORIENTATION_LANDSCAPE landscapeAvail=" + landscapeAvail);
            if (landscapeAvail) {
                initContent(shouldInit);
                super.onConfigurationChanged(newConfig);
            }
            else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onConfigurationChanged(newConfig);
            }
        }
        else {
            initContent(shouldInit);
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns false so the touch is not consumed and the view's click listener still fires.
     */
    View.OnTouchListener buttonTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * This is the final step of the welcome flow. It is called with a null view from the age
     * dialog, the permission callback and onResume, and it never reads its view argument.
     */
    View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The agreement checkbox is optional: layouts without it skip storing and tracking the
            // policy choice.
            View box = findViewById(ResourcesUtils.getResId(WelcomeScreen.this, "permission_checkbox"));
            if (box != null) {
                boolean isChecked = ((CheckBox)box).isChecked();
                Settings.setPolicyAgreement(WelcomeScreen.this, isChecked);
                TrackingHelper.agreementCheckbox(WelcomeScreen.this, isChecked);
            }
            SharedPreferences pref = getSharedPreferences("LauncherCustomPrefs", MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("ShouldSetWallpaper", true);
            edit.putBoolean("ShouldForceUpdateWallpaper", true);
            edit.commit();

            // Example: if the resource gives 3, bucket 0 with overlay permission stores 3. Bucket
            // 1 or 2 stores -1, and a missing overlay permission also stores -1, overriding the
            // earlier write.
            int default_lockscreen = getResources().getInteger(R.integer.default_lockscreen);
            if (getResources().getBoolean(R.bool.support_a_b_testing)) {
                SharedPreferences pr = Settings.getSharedPrefs(WelcomeScreen.this);
                int a_b_option = pr.getInt("SETTING_A_B_OPTION", -1);
                if (a_b_option >= 1) {
                    default_lockscreen = -1;
                }
            }
            Settings.setLockScreen(WelcomeScreen.this.getBaseContext(), default_lockscreen);
            Log.d(TAG, "canDrawOverlays-1");
            // The tutorial service is started only when overlay permission is held. Otherwise the
            // lock screen is forced off.
            if (!PermissionController.getInstance().hasOverlayPermission(WelcomeScreen.this)) {
                Settings.setLockScreen(getBaseContext(), -1);
            } else
            {
                Tutorial.needStartTutorial(getBaseContext());
                Intent tutorialService = new Intent(getBaseContext(), TutorialViewService1.class);
                getBaseContext().startService(tutorialService);
            }
            MediaPlayerManager.playSound(WelcomeScreen.this, SoundsType.BUTTON);
            CommonLauncher.resetDefaultLauncher(WelcomeScreen.this.getApplicationContext());
            TrackingHelper.firstLaunchWelcomeClosed(WelcomeScreen.this);
            // Finishing here ends the welcome; no later step in this class runs after it.
            WelcomeScreen.this.finish();
        }
    };

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dips at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    private int dipsToPixels(int dips) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * getRealSize includes system bar areas, and the shorter side is returned, so the result is
     * the portrait width even in landscape. For example, a 2340 by 1080 display gives 1080.
     */
    private int getScreenWidth(){
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        int screenWidth = size.x;
        if (size.x > size.y)
            screenWidth = size.y;

        return screenWidth;
    }

    /**
     * Wires the permission layout. It assumes both images and both flippers exist and that the
     * images have drawables; a null here throws.
     */
    private void initPermissionClick() {

        PermissionController.getInstance().init(this);

        final AdjustableImageView bg = (AdjustableImageView) findViewById(ResourcesUtils.getResId(this, "welcome_permission_bg"));
        int imageWidth = bg.getDrawable().getIntrinsicWidth();
        // The overflow is how far the image is wider than the screen, or 0 if it is narrower.
        // Example: a 1600-pixel image on a 1080-pixel screen gives 520. The negative right margin
        // lets the view extend past the right edge instead of being squeezed.
        final int margin = Math.max(imageWidth - getScreenWidth(), 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bg.getLayoutParams();
        params.rightMargin = -margin;
        bg.setLayoutParams(params);

        final AdjustableImageView fg = (AdjustableImageView) findViewById(ResourcesUtils.getResId(this, "welcome_permission_fg"));
        int fgImageWidth = fg.getDrawable().getIntrinsicWidth();
        // The foreground gets its own overflow, so the two layers can pan by different distances.
        final int fgMargin = Math.max(fgImageWidth - getScreenWidth(), 0);
        FrameLayout.LayoutParams fgParams = (FrameLayout.LayoutParams) fg.getLayoutParams();
        fgParams.rightMargin = -fgMargin;
        fg.setLayoutParams(fgParams);

        final ViewFlipper fgFlipper = (ViewFlipper) findViewById(R.id.viewFlipperFG);

        final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        ImageButton nextButton = (ImageButton) findViewById(ResourcesUtils.getResId(this, "welcome_next"));
        if (nextButton != null) {

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flippers advance together so their pages stay paired. ViewFlipper wraps
                    // to the first child after the last one.
                    flipper.showNext();
                    fgFlipper.showNext();

                    // Each click animates from 0 to the negative overflow, so repeated clicks
                    // replay the same pan rather than adding to it. fillAfter keeps the image at
                    // its end position once the animation stops.
                    TranslateAnimation anim = new TranslateAnimation(0, - margin, 0, 0);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(1000);
                    anim.setFillAfter(true);
                    bg.startAnimation(anim);

                    TranslateAnimation animFG = new TranslateAnimation(0, - fgMargin, 0, 0);
                    animFG.setInterpolator(new AccelerateDecelerateInterpolator());
                    animFG.setDuration(1000);
                    animFG.setFillAfter(true);
                    fg.startAnimation(animFG);

                }
            });
        }

        ImageButton startButton = (ImageButton) findViewById(ResourcesUtils.getResId(this, "welcome_start"));
        if (startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the age checker enabled, a non-cancelable dialog must be confirmed
                    // before permissions are requested. Without it, the request happens at once.
                    if (getResources().getBoolean(R.bool.welcome_age_checker)) {
                        final Dialog ageDialog = new Dialog(WelcomeScreen.this, R.style.dialog_title);
                        ageDialog.setContentView(R.layout.welcome_age_dialog);
                        ageDialog.setCancelable(false);
                        ageDialog.setCanceledOnTouchOutside(false);

                        final ArrayList<String> values = new ArrayList<String>();

                        // ages 0..99 with a "-" placeholder entry right after 20
                        for (int i=0;i<100;i++) {
                            values.add(String.valueOf(i));
                            if (i == 20)
                                values.add("-");
                        }

                        final NumberPicker picker = (NumberPicker) ageDialog.findViewById(R.id.picker);

                        picker.setDisplayedValues(values.toArray(new String[values.size()]));
                        picker.setMinValue(0);
                        // The list has 101 entries, so indexes run from 0 to 100. Index 30 shows
                        // "29" because of the placeholder, and index 100 shows "99".
                        picker.setMaxValue(values.size() - 1);
                        picker.setWrapSelectorWheel(true);

                        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                // Selecting the placeholder disables the confirm button and greys
                                // its text. Any real age enables it again with the accent color.
                                if (values.get(newVal).equals("-")) {
                                    ageDialog.findViewById(R.id.confirm).setEnabled(false);
                                    ((Button)ageDialog.findViewById(R.id.confirm)).setTextColor(0xFF999999);
                                } else {
                                    ageDialog.findViewById(R.id.confirm).setEnabled(true);
                                    ((Button)ageDialog.findViewById(R.id.confirm)).setTextColor(0xFF008975);
                                }
                            }
                        });

                        // Index 20 is age "20"; the "-" entry sits at index 21 and shifts later
                        // ages up by one. Starting on age 20 keeps the confirm button enabled
                        // until the user scrolls onto the placeholder.
                        picker.setValue(20);
                        ageDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The displayed string is saved, not the picker index, so the
                                // placeholder shift does not change the stored age.
                                saveAge(values.get(picker.getValue()));
                                ageDialog.dismiss();

                                // On API 23 and later, six runtime permissions are requested and
                                // waitPermission is set first so onResume can finish the flow.
                                // Older versions go straight to buttonClick.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    String[] permissions = new String[]{
                                            Manifest.permission.READ_CALL_LOG,
                                            Manifest.permission.READ_SMS,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_WIFI_STATE};
                                    Log.i(TAG, "requestPermisssion ");

                                    waitPermission = true;
                                    PermissionController.getInstance().requestPermission(permissions, new PermissionController.onPermissionGrantedInterface() {
                                        @Override
                                        public void onPermissionGranted(int resultCode) {
                                            Log.i(TAG, "requestPermisssion onPermissionGranted");
                                            buttonClick.onClick(null);
                                        }
                                    });
                                } else {
                                    buttonClick.onClick(null);
                                }

                            }
                        });
                        ageDialog.show();
                    } else {
                        // This is the same permission path as after the age dialog, taken when the
                        // age checker is off.
                        if (Build.VERSION.SDK_INT >= 23) {
                        String[] permissions = new String[]{
                                Manifest.permission.READ_CALL_LOG,
                                Manifest.permission.READ_SMS,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE};
                        Log.i(TAG, "requestPermisssion ");

                        waitPermission = true;
                        PermissionController.getInstance().requestPermission(permissions, new PermissionController.onPermissionGrantedInterface() {
                                @Override
                                public void onPermissionGranted(int resultCode) {
                                    Log.i(TAG, "requestPermisssion onPermissionGranted");
                                    buttonClick.onClick(null);
                                }
                            });
                    } else {
                        buttonClick.onClick(null);
                    }
                    }
                }
            });
        }
        // The terms view is named indirectly: a string resource holds the view's resource name. It
        // is skipped when that string is null or empty, when the id resolves to 0, or when the
        // view is absent.
        String button_terms_res = ResourcesUtils.getResStringByStrId(this, "button_terms");
        if (button_terms_res != null && !button_terms_res.isEmpty()) {
            int agreementViewId = ResourcesUtils.getResId(this, button_terms_res);
            if (agreementViewId > 0) {
                View agreementView = findViewById(agreementViewId);
                if (agreementView != null) {
                    agreementView.setClickable(true);
                    agreementView.setOnClickListener(agreementClick);
                }
            }
        }

        // This uses the same indirect lookup as the terms view. In the permission layout, the
        // close view gets its own click listener and the shared touch listener, not buttonClick.
        String button_close_res = ResourcesUtils.getResStringByStrId(this, "button_close");
        if (button_close_res != null && !button_close_res.isEmpty()) {
            int closeButtonId = ResourcesUtils.getResId(this, button_close_res);
            if (closeButtonId > 0) {
                View closeButton = findViewById(closeButtonId);
                if (closeButton != null) {
                    closeButton.setClickable(true);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdjustableImageView bg = (AdjustableImageView) findViewById(R.id.welcome_permission_bg);
                            bg.getImageMatrix();
                        }
                    });
                    closeButton.setOnTouchListener(buttonTouch);
                }
            }
        }
    }

    /**
     * Wires the plain welcome layout. Its close view calls buttonClick directly, so this layout
     * has no age step and no runtime permission request.
     */
    private void initClick() {
        String button_close_res = ResourcesUtils.getResStringByStrId(this, "button_close");
        if (button_close_res != null && !button_close_res.isEmpty()) {
            int closeButtonId = ResourcesUtils.getResId(this, button_close_res);
            if (closeButtonId > 0) {
                View closeButton = findViewById(closeButtonId);
                if (closeButton != null) {

                    closeButton.setClickable(true);
                    closeButton.setOnClickListener(buttonClick);
                    closeButton.setOnTouchListener(buttonTouch);
                }
            }
        }
        String button_terms_res = ResourcesUtils.getResStringByStrId(this, "button_terms");
        if (button_terms_res != null && !button_terms_res.isEmpty()) {
            int agreementViewId = ResourcesUtils.getResId(this, button_terms_res);
            if (agreementViewId > 0) {
                View agreementView = findViewById(agreementViewId);
                if (agreementView != null) {
                    agreementView.setClickable(true);
                    agreementView.setOnClickListener(agreementClick);
                }
            }
        }
    }

    View.OnClickListener agreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "agreementView click");
            TrackingHelper.firstLaunchTermsAndConditions(WelcomeScreen.this);
            String agreementUrl = ResourcesUtils.getResStringByStrId(WelcomeScreen.this, "welcome_scr_agreement_url");
            if (agreementUrl != null) {
                if (!agreementUrl.startsWith("http://") && !agreementUrl.startsWith("https://"))
                    agreementUrl = "http://" + agreementUrl;
                Log.i(TAG, "agreementView url=" + agreementUrl);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(agreementUrl));
                WelcomeScreen.this.startActivity(browserIntent);
            }
        }
    };

    /**
     * Does nothing when shouldInit is false. The same use_welcome_permission flag chooses both the
     * layout and its wiring, so the listeners always match the inflated layout.
     */
    private void initContent(boolean shouldInit) {

        if (shouldInit) {
            int resId;
            if (getResources().getBoolean(R.bool.use_welcome_permission)) {
                resId = ResourcesUtils.getLayoutResId(this, "welcome_permission_screen");
            } else {
                resId = ResourcesUtils.getLayoutResId(this, "welcome_screen");
            }
            setContentView(resId);
            if (getResources().getBoolean(R.bool.use_welcome_permission)) {
                initPermissionClick();
            } else {
                initClick();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "welcomwscreen onPause");
        // Pausing here pairs with the resume in onResume, so music stops whenever the screen is
        // covered, including by the permission dialog.
        MediaPlayerManager.pauseMP(this, SoundsType.BACKGOUND_MUSIC);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "welcomwscreen onResume");

        // With a permission request pending, every resume completes the flow through buttonClick
        // instead of restarting music.
        if (waitPermission) {
            buttonClick.onClick(null);
        } else {
            MediaPlayerManager.resumeMP(this, SoundsType.BACKGOUND_MUSIC);
            // Handles starting or returning in landscape, which onConfigurationChanged does not
            // see. Portrait is forced when landscape is unavailable.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                boolean landscapeAvail = ScreenScaleHelper.getInstance().landscapeAvail();
                Log.i(TAG, "ORIENTATION_LANDSCAPE landscapeAvail=" + landscapeAvail);
                if (!landscapeAvail) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "welcomwscreen onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "welcomwscreen onDestroy");
        // Stops the background music created in onCreate.
        MediaPlayerManager.stopSound(this, SoundsType.BACKGOUND_MUSIC);
    }

}
