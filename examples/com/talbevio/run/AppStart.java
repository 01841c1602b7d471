/*
 * Finds the app's launcher intent through the package manager and starts the activity it names
 * with Robolectric, then idles the main looper so pending posts finish. It walks the window's
 * decor view tree and prints each visible view that has an id or shows text or an image. It then
 * draws the decor view into a bitmap and saves it as a PNG under target.
 */
package com.talbevio.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a launcher would: its MAIN/LAUNCHER activity. Prints what
 * the screen shows and writes it to target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the package declares no MAIN/LAUNCHER
        // activity, and the next line would then throw a NullPointerException.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        final Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent lets the activity read it through getIntent, as it would when
        // a launcher starts it.
        final Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs the tasks queued on the main looper during setup, so the screen reflects them
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        final View root = activity.getWindow().getDecorView();
        System.out.println("Started " + main.getName() + "; the screen shows:");
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist.
        final File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Prints the tree depth-first, adding two spaces of indent per level. A view that is invisible
     * or gone is skipped together with its whole subtree. For example, a TextView with id title
     * showing Hi prints as: TextView #title "Hi".
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) get an empty id; positive ids are turned into
        // their resource entry names.
        final String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String shows = "";
        if (view instanceof TextView) {
            shows = " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shows = " image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight()
                    + (view.getContentDescription() != null ? " \"" + view.getContentDescription() + "\"" : "");
        }
        // A view with neither an id nor content is left out of the output, but its children are
        // still visited below.
        if (!id.isEmpty() || !shows.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + shows);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
