/*
 * Drives the photo pager through the real tap path from the grid and checks its pages, menu and
 * long-press actions, and its up navigation. openPager replays the intent the grid started, so the
 * pager gets exactly the extras a tap gives it. page() reads a live page's view through the
 * adapter's weak fragment cache. The share and wallpaper tests read started activities from the
 * shadow queue one at a time, so the order of their checks matters.
 */
package com.garvevik.horse;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoPagerTest extends AppTestBase {

    /**
     * Expected titles by page position; the first test indexes it up to FILES.length, so it needs
     * at least that many entries.
     */
    private static final String[] TITLES = {"Chestnut", "Grey", "Bay", "Palomino", "Black"};

    /** Opens the pager as a tap on the grid's thumbnail does. */
    private ActivityController<Gallery47517_Content> openPager(int position) {
        Gallery47517 grid = startGrid().get();
        grid.openDetail(position);
        // setup() runs the pager through create, start and resume, so its menu and first pages
        // exist before the caller looks at them.
        return Robolectric.buildActivity(Gallery47517_Content.class, shadowOf(grid).getNextStartedActivity()).setup();
    }

    /**
     * Returns null when no fragment was ever made for that position, when the weak reference has
     * been cleared, or when the fragment has no view yet.
     */
    private static View page(Gallery47517_Content pager, int position) {
        WeakReference<Fragment> ref = pager.pagerAdapter.fragmentCache.get(position);
        Fragment fragment = ref == null ? null : ref.get();
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Throws a NullPointerException for a page that is not live, so callers ask only for the
     * opened page, its neighbours or a page they have just scrolled to.
     */
    private static int captionVisibility(Gallery47517_Content pager, int position) {
        return page(pager, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pagerOpensOnTappedPhotoAndSwipesThroughEveryPhotoWithTitleAndCaption() throws Exception {
        final Gallery47517_Content pager = openPager(3).get();
        assertEquals(3, pager.viewPager.getCurrentItem());
        LinearLayout ads = pager.findViewById(R.id.contentAdLayout);
        // The first child of the ad layout is the banner, shown here as the placeholder's text.
        assertEquals("Advertisement", ((TextView) ads.getChildAt(0)).getText().toString());
        String[] captions = pager.getResources().getStringArray(R.array.Gallery47517_photo_captions);

        for (int i = 0; i < FILES.length; i++) {
            // Jumping without animation and then idling the main looper makes the adapter create
            // the page, so page(pager, i) is not null.
            pager.viewPager.setCurrentItem(i, false);
            shadowOf(pager.getMainLooper()).idle();
            final View page = page(pager, i);
            assertEquals(TITLES[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(captions[i], ((TextView) page.findViewById(R.id.caption)).getText().toString());
            // The photo loads asynchronously, so the test waits for a drawable before comparing
            // pixels.
            idleUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
            assertShowsPhoto(i, (ImageView) page.findViewById(R.id.photo));
        }
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() {
        ActivityController<Gallery47517_Content> controller = openPager(1);
        Gallery47517_Content pager = controller.get();
        Menu menu = shadowOf(pager).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
        assertNotNull(menu.findItem(R.id.share).getIcon());

        // Opened at position 1, pages 0 to 2 are the ones the test expects to be live, and the
        // toggle must reach every one of them, not just the page on screen.
        shadowOf(pager).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.GONE, captionVisibility(pager, i));
        }
        shadowOf(pager).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.VISIBLE, captionVisibility(pager, i));
        }

        shadowOf(pager).clickMenuItem(R.id.captions);
        // A third click hides the captions again before recreating. Recreation keeps that setting,
        // and page 3, created only after the recreation, also starts hidden.
        pager = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(pager, pager.viewPager.getCurrentItem()));
        pager.viewPager.setCurrentItem(3, false);
        shadowOf(pager.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(pager, 3));
    }

    @Test
    public void wallpaperFromMenuAndLongPressAsksForPermissionThenOffersThePhoto() throws Exception {
        Gallery47517_Content pager = openPager(2).get();
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // With a rationale required, the menu item shows an explanation dialog first, and only its
        // positive button sends the permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(pager.getMainLooper()).idle();
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {write}, shadowOf(pager).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(write);
        // Clears what the permission request left in the queue, so the next started activity read
        // is the wallpaper offer.
        shadowOf(pager).clearNextStartedActivities();
        // The result is delivered by hand with request code 2, the code the request used.
        pager.onRequestPermissionsResult(2, new String[] {write}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The photo of page 2 is copied as wallpaper.jpg. The second copy, of page 4, becomes
        // wallpaper1.jpg, so an earlier copy is not overwritten.
        assertOffersWallpaper(pager, "wallpaper.jpg", "bay.jpg");

        pager.viewPager.setCurrentItem(4, false);
        shadowOf(pager.getMainLooper()).idle();
        // Permission was granted earlier, so the long-press choice goes straight to the offer.
        longPressAndChoose(page(pager, 4).findViewById(R.id.photo), "Set as wallpaper");
        assertOffersWallpaper(pager, "wallpaper1.jpg", "black.jpg");
    }

    @Test
    public void wallpaperEntriesAreLeftOutWhereTheDeviceForbidsWallpapers() {
        // Set before the pager opens because the menu is built during setup.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery47517_Content pager = openPager(0).get();

        assertNull(shadowOf(pager).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(pager).getOptionsMenu().findItem(R.id.captions));
    }

    @Test
    public void shareFromMenuAndLongPressSendsAFileProviderCopyOfThePhoto() throws Exception {
        Gallery47517_Content pager = openPager(3).get();

        shadowOf(pager).clickMenuItem(R.id.share);
        // The menu item and the long-press choice both share the photo of the current page 3.
        assertSharesCopyOf(pager, "palomino.jpg");

        longPressAndChoose(page(pager, 3).findViewById(R.id.photo), "Share");
        assertSharesCopyOf(pager, "palomino.jpg");

        // A file in place of the files folder makes the copy fail: nothing is started, no crash.
        File files = pager.getFilesDir();
        // Deleting a directory needs it to be empty, so earlier copies are removed first.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        // A plain file now sits at the files path, so the copy cannot be written there.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(pager).clickMenuItem(R.id.share);
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    private void assertSharesCopyOf(Gallery47517_Content pager, String photo) throws Exception {
        // Takes the next activity off the queue, so a second call checks the next share rather
        // than the same one.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garvevik.horse.provider", stream.getAuthority());
        // The shared stream must match the bundled asset byte for byte.
        assertArrayEquals(asset(photo), readAll(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void upArrowBringsTheGridBackAndPagerWearsThePinnedDetailStyle() {
        Gallery47517_Content pager = openPager(0).get();
        assertTrue((pager.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        String pinned = pager.getResources().getResourceName(R.style.DetailOverrides_PinnedNoImage);
        // The theme's applied style names must include the pinned detail style.
        assertTrue(Arrays.asList(pager.getTheme().getTheme()).contains(pinned));

        shadowOf(pager).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(pager).getNextStartedActivity();
        assertEquals(Gallery47517.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Up starts the grid with CLEAR_TOP and finishes the pager.
        assertTrue(pager.isFinishing());
    }
}
