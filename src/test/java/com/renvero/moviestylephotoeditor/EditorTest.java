/*
 * Robolectric tests of the photo editor and its crop screen. Filters and adjustment seekbars
 * change the preview but are kept only on Save, while Close and back restore the earlier value.
 * The crop screen mirrors, rotates and crops square, then returns its result through
 * AppUtils.previewBitmap. Saving writes a JPEG to the gallery folder and opens the share screen,
 * and every preset index yields a filter. Before each test, AppUtils.filterBitmap is set to a
 * 60x40 picture whose left half is red and right half blue, so mirroring and rotation can be
 * checked by colour.
 */
package com.renvero.moviestylephotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.moviestylephotoeditor.Activity.ImageCropActivity;
import com.renvero.moviestylephotoeditor.Activity.PhotoEditActivity;
import com.renvero.moviestylephotoeditor.Activity.ShareActivity;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import filters.NashvilleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import me.angrybyte.numberpicker.view.ActualNumberPicker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Before
    public void picture() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 30 to 59 turn blue, leaving columns 0 to 29 red.
        for (int x = 30; x < 60; x++) for (int y = 0; y < 40; y++) bitmap.setPixel(x, y, Color.BLUE);
        AppUtils.filterBitmap = bitmap;
    }

    private static PhotoEditActivity editor() {
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class).setup().get();
        // The editor is returned only after GPUImage can give back a filtered bitmap, so the
        // picture has loaded before the test acts.
        TestSupport.waitFor(() -> view(editor).getGPUImage().getBitmapWithFilterApplied() != null);
        return editor;
    }

    private static GPUImageView view(Activity a) {
        return a.findViewById(R.id.gpuImageView_gapp);
    }

    private static GPUImageFilter shown(Activity a, int index) {
        // Expects the view's filter to be a GPUImageFilterGroup. Slot 0 holds the chosen filter,
        // and slot 1 holds the brightness filter, as the brightness check below reads it.
        return ((GPUImageFilterGroup) view(a).getFilter()).getFilters().get(index);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms, including delayed ones, not only
        // those already pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger tap over the item, through the list's touch listeners. */
    private static void tap(RecyclerView list, int position) {
        // The item must be laid out, or findViewByPosition gives null.
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the item's centre, 50 ms apart, go through the list itself. Touch
        // listeners on the RecyclerView see them, which performClick would bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static View item(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void press(Activity a, int panel, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views in the panel whose text matches. The first match is clicked, so the text
        // must pick out the intended button in that panel.
        a.findViewById(panel).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void filtersAndAdjustmentsCommitOnlyOnSave() {
        PhotoEditActivity editor = editor();
        RecyclerView tools = editor.findViewById(R.id.rvControl_gapp);
        RecyclerView filters = editor.findViewById(R.id.recyclerViewFilter_gapp);
        tap(tools, 0);
        // Filter 3 is picked: its border shows, the border on entry 0 hides, and the preview shows
        // NashvilleFilter on its own instead of the group.
        item(filters, 3, R.id.imgFilter_gapp).performClick();
        idle();
        assertEquals(View.VISIBLE, item(filters, 3, R.id.border_gapp).getVisibility());
        assertEquals(View.INVISIBLE, item(filters, 0, R.id.border_gapp).getVisibility());
        assertTrue(view(editor).getFilter() instanceof NashvilleFilter);
        // Close drops the preview, so slot 0 of the group goes back to the plain GPUImageFilter.
        press(editor, R.id.filterLayout_gapp, "Close");
        assertEquals(GPUImageFilter.class, shown(editor, 0).getClass());
        tap(tools, 0);
        // Reopening the list marks entry 0 again, showing the unsaved pick was not kept.
        assertEquals(View.VISIBLE, item(filters, 0, R.id.border_gapp).getVisibility());
        // Back closes the open filter panel.
        editor.onBackPressed();

        // Save keeps an untouched seekbar and a moved one, and brings back no closed filter.
        SeekBar brightness = editor.findViewById(R.id.brightnessSeekbar_gapp);
        tap(tools, 1);
        press(editor, R.id.brightnessLayout_gapp, "Save");
        // Saving an untouched brightness seekbar keeps its starting progress of 50.
        assertEquals(50, brightness.getProgress());
        tap(tools, 1);
        brightness.setProgress(80);
        press(editor, R.id.brightnessLayout_gapp, "Save");
        assertEquals(80, brightness.getProgress());
        // Saving an adjustment does not bring back the filter that was closed earlier.
        assertEquals(GPUImageFilter.class, shown(editor, 0).getClass());

        // Close and back put the seekbar and the value back; a second back leaves.
        tap(tools, 1);
        brightness.setProgress(20);
        press(editor, R.id.brightnessLayout_gapp, "Close");
        // Close puts the seekbar back to the last saved 80, not the 20 it was moved to.
        assertEquals(80, brightness.getProgress());
        tap(tools, 1);
        brightness.setProgress(20);
        editor.onBackPressed();
        assertEquals(80, brightness.getProgress());
        // Back restores the same way. Progress 80 matches a brightness of 0.3 in the filter at
        // slot 1.
        assertEquals(0.3f, (float) ReflectionHelpers.getField(shown(editor, 1), "brightness"), 1e-4);
        // The first back only closed the panel, and the second one finishes the editor.
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cropThenSaveOpensShare() throws Exception {
        // With no image loaded, flip leaves the crop screen as it is.
        Bitmap picture = AppUtils.filterBitmap;
        // With no picture loaded, the crop screen has nothing to flip, and croppedBitmap must stay
        // null.
        AppUtils.filterBitmap = null;
        ImageCropActivity empty = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        empty.findViewById(R.id.flipImage_gapp).performClick();
        assertNull(ReflectionHelpers.getField(empty, "croppedBitmap"));
        AppUtils.filterBitmap = picture;

        PhotoEditActivity editor = editor();
        shadowOf(editor).clickMenuItem(R.id.menu_crop);
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The crop screen is started for a result with request code 258.
        assertEquals(258, started.requestCode);
        assertEquals(ImageCropActivity.class.getName(), started.intent.getComponent().getClassName());

        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, started.intent).setup().get();
        // Waits until the crop screen has made its working bitmap.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(crop, "croppedBitmap") != null);
        crop.findViewById(R.id.flipImage_gapp).performClick();
        ((ActualNumberPicker) crop.findViewById(R.id.angleImage_gapp)).setProgress(90);
        crop.findViewById(R.id.rotateImage_gapp).performClick();
        item(crop.findViewById(R.id.recyclerViewCrop_gapp), 1, R.id.border_gapp).performClick();
        shadowOf(crop).clickMenuItem(R.id.menu_done);
        TestSupport.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Mirrored, then turned 90 + 90 degrees: red on the left again, a square from the middle.
        Bitmap result = AppUtils.previewBitmap;
        assertEquals("40x40", result.getWidth() + "x" + result.getHeight());
        assertEquals(Color.RED, result.getPixel(5, 5));
        assertEquals(Color.BLUE, result.getPixel(34, 34));
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The editor shows the very bitmap the crop screen left, not a copy.
        assertSame(result, view(editor).getGPUImage().getBitmapWithFilterApplied());

        // A gallery folder that can't be made keeps the editor open.
        File gallery = new File(Environment.getExternalStorageDirectory(), "Pictures/" + editor.getString(R.string.app_name) + "/Gallery");
        gallery.getParentFile().mkdirs();
        // A plain file takes the place of the Gallery folder, so the folder cannot be created and
        // saving fails.
        assertTrue(gallery.createNewFile());
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Removing the file lets the next save create the folder.
        assertTrue(gallery.delete());

        // The saved name is expected to fall between two timestamps taken around the save. The
        // fixed-width digits make string order match time order, and "before" lacks the .jpg
        // suffix, so a name from the same second still sorts after it.
        SimpleDateFormat stamp = new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss");
        String before = stamp.format(new Date());
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        TestSupport.waitFor(editor::isFinishing);
        String after = stamp.format(new Date()) + ".jpg";
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imagePath"));
        assertEquals(AppUtils.getGalleryDirectory(editor), saved.getParentFile());
        String name = saved.getName();
        assertTrue(name, name.endsWith(".jpg") && name.compareTo(before) >= 0 && name.compareTo(after) <= 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] bytes = Files.readAllBytes(saved.toPath());
        assertEquals(40, BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options).getWidth());
        // The saved file decodes as a 40x40 JPEG, the size of the cropped picture.
        assertEquals("image/jpeg 40", options.outMimeType + " " + options.outHeight);
    }

    @Test
    public void everyPresetHasAFilter() {
        // A bare Activity is enough as the context for building filters.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(21, AppUtils.getFilterPresets().size());
        for (int i = 0; i < 21; i++) {
            GPUImageFilter filter = AppUtils.createFilter(activity, i);
            assertNotNull(filter);
            // Presets from index 8 onward are lookup filters, and each has its lookup bitmap
            // loaded.
            if (i >= 8) assertNotNull(((GPUImageLookupFilter) filter).getBitmap());
        }
        // Index 21 is one past the last of the 21 presets and yields null.
        assertNull(AppUtils.createFilter(activity, 21));
    }
}
