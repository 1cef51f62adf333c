/*
 * Drives the grid screen end to end under Robolectric. It covers the launch layout, the image
 * cache across two launches, tapping into the pager, the long-press wallpaper and share entries,
 * the store link in the options menu, and releasing the adapter on destroy. Each test starts a
 * fresh grid with startGrid and reads results through shadows: started activities, permission
 * requests, dialogs and toasts. Shared shadow state such as granted permissions, activity checking
 * and the installer name is changed step by step inside one test, since later steps rely on
 * earlier ones.
 */
package com.garvevik.horse;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestBase {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void startShowsTitleAndSpacedGridOfEveryPhotoAndBanner() throws Exception {
        Gallery47517 grid = startGrid().get();

        assertEquals("Horses", grid.getTitle().toString());
        // Masking with DISPLAY_HOME_AS_UP tests that flag alone, whatever other display options
        // are set.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        // 320 px wide: a third is 106, and 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        waitForThumbnails(recycler);
        // All five photos fit on screen at once, so every item has a child view.
        assertEquals(FILES.length, recycler.getChildCount());
        for (int i = 0; i < FILES.length; i++) {
            // Looked up by adapter position, not by child index, so the check follows the file
            // order.
            View item = recycler.getLayoutManager().findViewByPosition(i);
            assertShowsPhoto(i, (ImageView) item.findViewById(R.id.thumbnail));
            // 4 dp apart: 2 px on each side at this density.
            Rect offsets = new Rect();
            recycler.getLayoutManager().calculateItemDecorationsForChild(item, offsets);
            assertEquals(new Rect(2, 2, 2, 2), offsets);
        }
        LinearLayout ads = grid.findViewById(R.id.contentAdLayout);
        // The ad layout's first child is the banner, read here as a TextView.
        assertEquals("Advertisement", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void photoLoadedOnceComesFromTheCacheNextTime() throws Exception {
        // The first launch fills the shared cache.
        RecyclerView first = startGrid().get().findViewById(R.id.recycler);
        waitForThumbnails(first);
        ImageView firstThumbnail = first.getChildAt(0).findViewById(R.id.thumbnail);

        // No wait here, because the second grid's thumbnails should come straight from the cache
        // while binding.
        RecyclerView second = startGrid().get().findViewById(R.id.recycler);
        ImageView secondThumbnail = second.getChildAt(0).findViewById(R.id.thumbnail);
        // The same drawable object, not just equal pixels, shows it came from the cache.
        assertSame(firstThumbnail.getDrawable(), secondThumbnail.getDrawable());
        // The tag is null after a cache hit, so no later load result is set on this view.
        assertNull(secondThumbnail.getTag());
    }

    @Test
    public void tapOpensPagerOnThatPhotoThroughTheInterstitial() throws Exception {
        Gallery47517 grid = startGrid().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        LinearLayout ads = grid.findViewById(R.id.contentAdLayout);
        // Kept so it can be compared after the tap.
        View banner = ads.getChildAt(0);

        // Position 2 is bay.jpg, the third file.
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery47517_Content.class.getName(), opened.getComponent().getClassName());
        // The pager gets the tapped position under index_position. The default of -1 makes a
        // missing extra fail.
        assertEquals(2, opened.getIntExtra("index_position", -1));
        // The interstitial reported its finish, and the grid loaded its banner again.
        assertNotSame(banner, ads.getChildAt(0));
    }

    @Test
    public void wallpaperAsksForStoragePermissionThenCopiesPhotoAndOffersIt() throws Exception {
        Gallery47517 grid = startGrid().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Position 1 is grey.jpg.
        View item = recycler.findViewHolderForAdapterPosition(1).itemView;

        longPressAndChoose(item, "Set as wallpaper");
        // Without the permission, the entry only requests it, with request code 2, and copies
        // nothing yet.
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Horse Wallpapers/wallpaper.jpg").exists());

        // Where the system advises it, a rationale comes first; its OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        longPressAndChoose(item, "Set as wallpaper");
        // The latest dialog is now the rationale, not the context menu.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the button's click handler, and the permission request it makes, run.
        shadowOf(grid.getMainLooper()).idle();
        // A different request object shows that a second request was made, again with code 2.
        assertNotSame(request, shadowOf(grid).getLastRequestedPermission());
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

        // Granted first, so whatever runs on the result finds the permission held.
        shadowOf(app).grantPermissions(WRITE);
        // Clears earlier starts, so the next started activity is the chooser from this result.
        shadowOf(grid).clearNextStartedActivities();
        // The result is delivered directly, as the system would deliver it after the user grants.
        grid.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The first copy takes the plain name wallpaper.jpg.
        assertOffersWallpaper(grid, "wallpaper.jpg", "grey.jpg");

        // Granted now: the next one goes straight on, under a free name.
        longPressAndChoose(recycler.findViewHolderForAdapterPosition(3).itemView, "Set as wallpaper");
        // wallpaper.jpg exists already, so the next copy is named wallpaper1.jpg.
        assertOffersWallpaper(grid, "wallpaper1.jpg", "palomino.jpg");
    }

    @Test
    public void wallpaperFallsBackToPickerOrSetsStreamWhenNoAppTakesTheChooser() throws Exception {
        // Granted up front, so the entry goes straight on to setting the wallpaper.
        shadowOf(app).grantPermissions(WRITE);
        // With activity checking on, starting an intent that no app resolves fails as on a device,
        // so the chooser finds no taker.
        shadowOf(app).checkActivities(true);
        Gallery47517 grid = startGrid().get();
        View item = ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView;

        longPressAndChoose(item, "Set as wallpaper");
        // With no taker for the chooser and no picker, the photo is set directly through
        // WallpaperManager.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        // Sends the system's change broadcast, which the app answers with a toast when it set the
        // wallpaper itself.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(grid.getMainLooper()).idle();
        // The toast confirms the direct set once the broadcast arrives.
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // A later change made elsewhere shows no toast.
        int toasts = ShadowToast.shownToastCount();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(grid.getMainLooper()).idle();
        // The count is unchanged: this change brought no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "Picker";
        // Giving ACTION_SET_WALLPAPER a taker makes the system picker the fallback instead of the
        // direct set.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        longPressAndChoose(item, "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheAssetProviderUriOfThePhoto() throws Exception {
        Gallery47517 grid = startGrid().get();
        View item = ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(2).itemView;

        longPressAndChoose(item, "Share");

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the provider URI of the asset path, not a copied file.
        assertEquals("content://com.garvevik.horse.provider.FileAssetProvider/Gallery47517/gallery_0/bay.jpg",
            stream.toString());
        // Reading the URI back gives the asset's bytes, so the provider serves the shared photo.
        assertArrayEquals(asset("bay.jpg"), readAll(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void storeLinkFromTheMenuFollowsTheInstallingStore() throws Exception {
        Gallery47517 grid = startGrid().get();
        PackageManager pm = app.getPackageManager();

        // Google Play, or nobody: the market link.
        shadowOf(grid).clickMenuItem(R.id.market);
        assertEquals("market://details?id=com.garvevik.horse", shadowOf(grid).getNextStartedActivity().getDataString());

        // No app takes market://: the web page instead.
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.garvevik.horse";
        // Only the web link has a taker, so the market link fails and the web fallback opens.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), viewer());
        shadowOf(grid).clickMenuItem(R.id.market);
        assertEquals(web, shadowOf(grid).getNextStartedActivity().getDataString());

        // Another store: its resolved market link, or nothing while no app takes it.
        pm.setInstallerPackageName(app.getPackageName(), "org.example.store");
        shadowOf(grid).clickMenuItem(R.id.market);
        // Activity checking is still on and nothing takes market: yet, so nothing is started.
        assertNull(shadowOf(grid).getNextStartedActivity());
        String market = "market://details?id=com.garvevik.horse";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), viewer());
        shadowOf(grid).clickMenuItem(R.id.market);
        assertEquals(market, shadowOf(grid).getNextStartedActivity().getDataString());

        // Amazon's appstore: its own link.
        shadowOf(app).checkActivities(false);
        // Checking is off again, so the amzn: link starts without a registered taker.
        pm.setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        shadowOf(grid).clickMenuItem(R.id.market);
        // The path comes from details?id=PKG rewritten as android?p=PKG by toAmazonAppId.
        assertEquals("amzn://apps/android?p=com.garvevik.horse", shadowOf(grid).getNextStartedActivity().getDataString());
    }

    @Test
    public void amazonStoreWithoutAnAmazonIdShowsTheToastAndOpensNothing() {
        Gallery47517 grid = startGrid().get();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        // Resources that answer the store sublink with a developer link and leave every other
        // string to the real resources.
        final Resources developerLink = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                // A sublink that doesn't start with details?id= has no Amazon id.
                return id == R.string.Market173751_sublink ? "dev?id=123" : super.getString(id);
            }
        };
        // Wraps the application so that only getResources changes.
        final Context appWithDeveloperLink = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return developerLink;
            }
        };

        // Market173751 is handed a context whose application context carries the altered
        // resources, so the sublink is read from there.
        new Market173751().runIntent(new ContextWrapper(grid) {
            @Override
            public Context getApplicationContext() {
                return appWithDeveloperLink;
            }
        });

        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /**
     * A resolve entry for a made-up viewer app, registered so the package manager reports a taker
     * for a given intent.
     */
    private static ResolveInfo viewer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        return info;
    }

    @Test
    public void gridDropsItsAdapterWhenDetached() {
        ActivityController<Gallery47517> controller = startGrid();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());

        // Driving the rest of the lifecycle detaches the recycler from its window.
        controller.pause().stop().destroy();

        // The adapter is gone once the activity has been destroyed.
        assertNull(recycler.getAdapter());
    }
}
