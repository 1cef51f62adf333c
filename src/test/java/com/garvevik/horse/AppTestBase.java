/*
 * Tests extend this base to run the app under Robolectric with native graphics, so decoded bitmaps
 * hold real pixels that the photo checks can read. startGrid launches the grid through its
 * lifecycle. idleUntil and waitForThumbnails pump the main looper while Glide decodes on its own
 * threads. The assertion helpers check pixels, context-menu entries and the wallpaper copy. After
 * each test, Glide's and ImageCache's singletons are cleared so the next test starts cold.
 */
package com.garvevik.horse;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the app as started, waiting for photos, the long-press menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * FILES lists the photos in grid order, and SHAPE_COLOURS matches them by index.
     */
    static final String FOLDER = "Gallery47517/gallery_0/";
    static final String[] FILES = {"chestnut.jpg", "grey.jpg", "bay.jpg", "palomino.jpg", "black.jpg"};
    // The colour of each photo's shape, at its centre.
    static final int[] SHAPE_COLOURS = {0xAA3C14, 0x1E46AA, 0x148228, 0xE69600, 0x6E1E8C};

    /**
     * Robolectric builds a fresh application for each test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetSingletons() throws Exception {
        // Glide and the image cache would otherwise keep the first test's application.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown isn't public, so it is reached by reflection. It is invoked with a null
        // receiver because it is static.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The next getInstance then builds a new, empty cache.
        ImageCache.instance = null;
    }

    ActivityController<Gallery47517> startGrid() {
        // The package's launch intent starts the grid as the launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(Gallery47517.class, launch).setup();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Tries up to 250 rounds of 20 ms, about 5 seconds. Each round gives Glide's threads time,
        // then idles the main looper so posted results are delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails with a message instead of passing
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    static void waitForThumbnails(final RecyclerView grid) throws InterruptedException {
        idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A thumbnail with no drawable is still loading.
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            // An empty grid counts as not ready, so the wait can't end before layout has added
            // items.
            return grid.getChildCount() > 0;
        });
    }

    /** Asserts that the view shows photo i: its shape's colour at the centre, decoded as ARGB_8888. */
    static void assertShowsPhoto(int i, ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int expected = SHAPE_COLOURS[i];
        String message = "photo " + i + " pixel " + Integer.toHexString(pixel);
        // Each channel may be off by at most 15, allowing for JPEG loss. For 0xAA3C14, red may lie
        // between 0x9B and 0xB9.
        assertTrue(message, Math.abs(Color.red(pixel) - Color.red(expected)) < 16);
        assertTrue(message, Math.abs(Color.green(pixel) - Color.green(expected)) < 16);
        assertTrue(message, Math.abs(Color.blue(pixel) - Color.blue(expected)) < 16);
    }

    /** Long-presses the view and picks the entry with that title from the context menu it opens. */
    static void longPressAndChoose(View view, String title) {
        view.performLongClick();
        // Runs whatever the long-press posted to the main looper before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu appears as an AlertDialog whose list rows are MenuItems.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(title)) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        fail("no context menu entry " + title);
    }

    /** Asserts that the photo was copied under that name and offered in a "set as" chooser. */
    static void assertOffersWallpaper(android.app.Activity activity, String savedName, String photo) throws Exception {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Horse Wallpapers/" + savedName);
        // Byte-for-byte equality shows the asset was copied as is, not re-encoded.
        assertArrayEquals(readAll(activity.getAssets().open(FOLDER + photo)), readAll(new FileInputStream(saved)));
        // getNextStartedActivity removes the intent it returns, so each call looks at the next
        // start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // Masking leaves out any other flags on the intent; both grants must be present.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    byte[] asset(String file) throws IOException {
        return readAll(app.getAssets().open(FOLDER + file));
    }

    static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream even when a read fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and only the n bytes read each time are
            // copied.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
