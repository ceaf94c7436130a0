/*
 * Robolectric tests of the background changer screen. The catalogue fills a four-column grid of
 * eight tiles, and a tap either shows a file already in the HD folder at once or downloads it
 * behind a progress overlay. A dropped connection leaves no file behind, locked tiles go through a
 * rewarded-ad dialog, and the gallery tab sends a device picture to a 9:16 crop. Each test builds
 * a fresh activity into the shared `activity` field, which hdFile and preview read, so those
 * helpers work only once the activity exists. Static state is set before each test and reset after
 * it so that nothing carries over from one test to the next.
 */
package com.renvero.moviestylephotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvero.moviestylephotoeditor.Activity.AutoCutActivity;
import com.renvero.moviestylephotoeditor.Activity.BackgroundChangerActivity;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import ads.RewardedAdLoader;
import gallery.ImageGalleryFragment;

/**
 * Native graphics mode makes the bitmaps and drawables in these tests hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsTest {
    /**
     * Set by each test when it builds the screen, and read by the helpers below.
     */
    private BackgroundChangerActivity activity;

    @BeforeClass
    public static void server() {
        // Runs once for the whole class. The download checks compare each saved file's length with
        // the matching file under stubs/data/backgrounds, so downloads are expected to match those
        // files byte for byte in size.
        TestSupport.useStubServer();
    }

    @Before
    public void cutout() {
        // The screen is started with a cut-out already in place, and this is a static field. A
        // fresh blank 20x20 bitmap is therefore given before every test, whatever an earlier test
        // left there.
        AutoCutActivity.cutoutBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    }

    @After
    public void resetFill() {
        // lockedEntryNeedsRewardedAd turns ad fill on. Turning it off after every test keeps other
        // tests on the no-fill path.
        RewardedAdLoader.testFill = false;
    }

    /**
     * Returns only once the adapter is attached and all eight tiles are laid out, which the tests
     * take as the full catalogue.
     */
    private RecyclerView startWithCatalogue() {
        activity = Robolectric.buildActivity(BackgroundChangerActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_bg);
        // tile() can only reach positions that are bound, so waiting for eight children matters as
        // well as waiting for the adapter.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 8);
        return grid;
    }

    private File hdFile(int index) {
        // Catalogue positions are 0-based while file names are 1-based: index 0 maps to bg1.png
        // and index 6 to bg7.png, inside the app's HD background folder.
        return new File(AppUtils.getHdBackgroundDir(activity), "bg" + (index + 1) + ".png");
    }

    private static File stubFile(int index) {
        // This path is relative, so it resolves against the working directory of the test run.
        return new File("stubs/data/backgrounds/Movie Style/bg" + (index + 1) + ".png");
    }

    private static View tile(RecyclerView grid, int index, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // index must be one of the bound tiles.
        return grid.findViewHolderForAdapterPosition(index).itemView.findViewById(id);
    }

    private ImageView preview() {
        return activity.findViewById(R.id.imageViewAvatar);
    }

    @Test
    public void catalogueFillsGridAndTapDownloadsOrUsesFileOnDisk() throws Exception {
        RecyclerView grid = startWithCatalogue();
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(8, grid.getAdapter().getItemCount());
        // Nothing is shown in the preview until a background is chosen.
        assertNull(preview().getDrawable());

        File onDisk = TestSupport.picture("x.png", 8, 8, 0xff00ff00);
        // A picture is moved into place as bg2.png before the tap, so tile 1 finds its file on
        // disk. The parent folder may not exist yet, hence mkdirs.
        hdFile(1).getParentFile().mkdirs();
        assertTrue(onDisk.renameTo(hdFile(1)));
        tile(grid, 1, R.id.main_view).performClick();
        // The drawable is there without any waiting, because no download was needed.
        assertNotNull(preview().getDrawable()); // at once: no download

        // The current drawable is kept so the wait below can tell when a new one replaces it.
        Drawable before = preview().getDrawable();
        assertFalse(hdFile(0).exists());
        tile(grid, 0, R.id.main_view).performClick();
        // The progress overlay appears on the tapped tile as soon as the download starts.
        assertEquals(View.VISIBLE, tile(grid, 0, R.id.progress_lay).getVisibility());
        TestSupport.waitFor(() -> preview().getDrawable() != before);
        // Equal lengths show that the whole file was written, not just part of it.
        assertEquals(stubFile(0).length(), hdFile(0).length());
        assertEquals(100, ((ProgressBar) tile(grid, 0, R.id.progressBar)).getProgress());
        assertEquals(View.GONE, tile(grid, 0, R.id.progress_lay).getVisibility());
    }

    @Test
    public void droppedDownloadLeavesNoFileAndOffersItAgain() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dropping.createContext("/", exchange -> {
            // A length of 0 means the body is sent chunked with no declared size. Writing 4000
            // bytes and then throwing ends the response part-way through.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4000]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        dropping.start();
        RecyclerView grid = startWithCatalogue();
        String url = "\"http://127.0.0.1:" + dropping.getAddress().getPort() + "/bg1.png\"";
        // A one-entry catalogue pointing at the dropping server is fed in directly. Its f_size of
        // 8000 is more than the 4000 bytes that ever arrive.
        activity.onBackgroundsLoaded("{\"bgs\":[{\"f_ori\":" + url + ",\"f_thum\":" + url + ",\"f_size\":8000}]}");
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        tile(grid, 0, R.id.main_view).performClick();
        // Once the download progress shows, the transfer has begun and the server can be stopped
        // under it.
        TestSupport.waitFor(() -> tile(grid, 0, R.id.progress_download).getVisibility() == View.VISIBLE);
        dropping.stop(0);
        // After the failed transfer the overlay is hidden, no partial bg1.png remains, and the
        // preview is left as it was.
        assertEquals(View.GONE, tile(grid, 0, R.id.progress_lay).getVisibility());
        assertFalse(hdFile(0).exists());
        assertNull(preview().getDrawable());
    }

    @Test
    public void lockedEntryNeedsRewardedAd() {
        RecyclerView grid = startWithCatalogue();
        // Tile 6 is a locked entry, so the tap opens the reward dialog instead of downloading.
        tile(grid, 6, R.id.main_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardAdDialog);
        // With testFill off no ad is available. Pressing the button closes the dialog and starts
        // no download.
        dialog.findViewById(R.id.btn_showad).performClick();
        // Runs the work posted to the main looper before the checks below.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, tile(grid, 6, R.id.progress_lay).getVisibility());
        assertFalse(hdFile(6).exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RewardedAdLoader.testFill = true;
        tile(grid, 6, R.id.main_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_showad).performClick();
        // A granted reward is stored under isShowRevard in the "Apps" preferences, and the
        // download then goes ahead.
        assertTrue(activity.getSharedPreferences("Apps", 0).getBoolean("isShowRevard", false));
        TestSupport.waitFor(() -> preview().getDrawable() != null);
        assertEquals(stubFile(6).length(), hdFile(6).length());

        // once rewarded, the next locked entry downloads with no dialog
        Dialog last = ShadowDialog.getLatestDialog();
        tile(grid, 7, R.id.main_view).performClick();
        // Comparing the instance shows that no new dialog was created for tile 7, because the
        // stored reward unlocks it directly.
        assertTrue(ShadowDialog.getLatestDialog() == last);
        TestSupport.waitFor(() -> hdFile(7).length() == stubFile(7).length());
    }

    @Test
    public void noNetworkOrBadAnswerLeavesGridEmpty() {
        // With no active network the screen shows the toast as soon as it starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(BackgroundChangerActivity.class).setup().get();
        assertEquals("No internet available", ShadowToast.getTextOfLatestToast());
        // These cover an empty body, an empty list, cut-off JSON and a missing bgs key. None of
        // them may throw or attach an adapter.
        for (String answer : new String[]{"", "{\"bgs\":[]}", "{\"bgs\":", "{}"}) {
            activity.onBackgroundsLoaded(answer);
        }
        RecyclerView grid = activity.findViewById(R.id.recycler_bg);
        assertNull(grid.getAdapter());
    }

    @Test
    public void galleryTabCropsDevicePictureAsBackground() throws Exception {
        // A 90x160 red picture in DCIM/Camera is the one the crop flow will use.
        File picture = TestSupport.picture("DCIM/Camera/a.png", 90, 160, 0xffff0000);
        // Old is a subfolder of Camera, and a page of its own
        TestSupport.mediaStoreWith(picture, TestSupport.picture("DCIM/Camera/Old/c.png", 40, 30, 0xff00ff00),
                TestSupport.picture("Pictures/Trips/b.png", 40, 30, 0xff0000ff));
        activity = Robolectric.buildActivity(BackgroundChangerActivity.class).setup().get();
        activity.findViewById(R.id.txt_gallery).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_bg).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // There are three pages: Camera, its Old subfolder and Trips. Page 0 is Camera and page 2
        // is Trips.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Camera", pager.getAdapter().getPageTitle(0));
        assertEquals("Trips", pager.getAdapter().getPageTitle(2));

        List<Fragment> pages = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImageGalleryFragment).collect(Collectors.toList());
        // ViewPager creates only the current page and its neighbour, so only two of the three
        // gallery fragments exist.
        assertEquals(2, pages.size());
        RecyclerView pictures = pages.get(0).getView().findViewById(R.id.recycler_gal_image);
        // The Camera page lists only a.png, because the picture in Old belongs to its own page.
        assertEquals(1, pictures.getAdapter().getItemCount());
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        var crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop is asked for at a 9:16 aspect ratio, which suits a portrait background.
        assertEquals(9f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(16f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);

        // The original picture is handed back as the crop output, standing in for uCrop's answer.
        Intent result = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertNotNull(preview().getDrawable());
    }
}
