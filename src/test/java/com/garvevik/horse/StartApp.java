/*
 * Launches the activity that the manifest marks as launcher, resolved through the package manager
 * rather than named in code, and waits for its grid thumbnails to load. It then draws the window
 * into a bitmap, writes it as a PNG and prints a one-line summary. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.garvevik.horse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not part of the tests): launches the activity the manifest names as launcher,
 * prints what its screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs as a test method so the Robolectric runner provides the application and its package
     * manager.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityInfo info = launch.resolveActivityInfo(context.getPackageManager(), 0);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
            Class.forName(info.name).asSubclass(Activity.class), launch).setup();
        Activity activity = controller.get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Polls at most 100 times with 20 ms sleeps, about two seconds in all, idling the main
        // looper each time so loading results get delivered. If time runs out, the screenshot is
        // taken anyway with whatever has loaded.
        for (int i = 0; i < 100 && !allLoaded(grid); i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }

        View decor = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, so setup() must have completed layout first.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // Relative to the working directory. The target folder must already exist, or opening the
        // stream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.name + ": title \"" + activity.getTitle() + "\", "
            + grid.getChildCount() + " thumbnails laid out, screenshot " + png.getAbsolutePath());
    }

    private static boolean allLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not loaded, so the loop keeps waiting until at least one
        // thumbnail is laid out.
        return grid.getChildCount() > 0;
    }
}
