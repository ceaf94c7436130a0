/*
 * Robolectric tests of the path from device gallery to sticker. The gallery lists albums and
 * pictures, sends the chosen picture to uCrop with request code 69, decodes the crop output into
 * AppUtils.cropBitmap and starts AutoCutActivity. Done there passes the same bitmap on as
 * AutoCutActivity.cutoutBitmap, and BackgroundChangerActivity places it as
 * BackgroundChangerActivity.currentSticker on its canvas. A second test covers an empty device and
 * crop answers that bring back no picture.
 */
package com.renvero.moviestylephotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.moviestylephotoeditor.Activity.AutoCutActivity;
import com.renvero.moviestylephotoeditor.Activity.BackgroundChangerActivity;
import com.renvero.moviestylephotoeditor.Activity.GalleryActivity;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;
import com.yalantis.ucrop.UCrop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFlowTest {

    @BeforeClass
    public static void network() {
        TestSupport.useStubServer();
    }

    private static void tap(RecyclerView list, int position) {
        // Clicks the item's main_lay and runs the main looper so the handler's posted work is
        // done.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_lay).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pickPictureCropAndCutOut() throws Exception {
        File trip = TestSupport.picture("Pictures/Trips/c.png", 40, 30, 0xff0000ff);
        // Old is a subfolder of Camera, and an album of its own
        TestSupport.mediaStoreWith(TestSupport.picture("DCIM/Camera/a.png", 40, 30, 0xffff0000),
                TestSupport.picture("DCIM/Camera/b.png", 40, 30, 0xff00ff00),
                TestSupport.picture("DCIM/Camera/Old/d.png", 40, 30, 0xff00ff00), trip);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView albums = gallery.findViewById(R.id.recycler_album);
        RecyclerView images = gallery.findViewById(R.id.recycler_images);
        // There are three albums: Camera, its Old subfolder and Trips. At first the Camera
        // pictures a.png and b.png are shown, but not d.png from Old.
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals(2, images.getAdapter().getItemCount());

        // Album 2 is Trips, which holds only c.png.
        tap(albums, 2);
        assertEquals(1, images.getAdapter().getItemCount());
        tap(images, 0);
        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // The crop is fed the chosen file's own URI.
        assertEquals(Uri.fromFile(trip), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // uCrop's screen answers with its output file
        File out = TestSupport.picture("crop/out.png", 24, 12, 0xff123456);
        shadowOf(gallery).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out)));
        Intent cut = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AutoCutActivity.class.getName(), cut.getComponent().getClassName());
        // A 24-wide result with the crop colour at its centre (12, 6) shows the output file was
        // decoded, not the 40x30 original.
        assertEquals(24, AppUtils.cropBitmap.getWidth());
        assertEquals(0xff123456, AppUtils.cropBitmap.getPixel(12, 6));

        AutoCutActivity autoCut = Robolectric.buildActivity(AutoCutActivity.class, cut).setup().get();
        shadowOf(autoCut).clickMenuItem(R.id.menu_done);
        // Done without cutting hands over the cropped bitmap itself as the cut-out.
        assertSame(AppUtils.cropBitmap, AutoCutActivity.cutoutBitmap);
        Intent next = shadowOf(autoCut).getNextStartedActivity();
        assertEquals(BackgroundChangerActivity.class.getName(), next.getComponent().getClassName());

        BackgroundChangerActivity changer = Robolectric.buildActivity(BackgroundChangerActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        View sticker = BackgroundChangerActivity.currentSticker;
        assertSame(changer.findViewById(R.id.view_layoit), sticker.getParent());
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        // The centre pixel of the drawn sticker has the crop colour, so the cut-out is what the
        // sticker shows.
        assertEquals(0xff123456, drawn.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    @Test
    public void emptyDeviceAndCropsWithoutPicture() {
        TestSupport.mediaStoreWith();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.recycler_album)).getAdapter().getItemCount());
        // With no pictures there are no albums, and the picture list never gets an adapter.
        assertNull(((RecyclerView) gallery.findViewById(R.id.recycler_images)).getAdapter());

        // answers as uCrop's screen would: cancelled, an output file that is gone, no output
        File gone = new File(gallery.getCacheDir(), "gone.jpg");
        gallery.onActivityResult(69, Activity.RESULT_CANCELED, null);
        gallery.onActivityResult(69, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(gone)));
        // Neither a cancel nor an output file that does not exist produces a toast.
        assertNull(ShadowToast.getLatestToast());
        gallery.onActivityResult(69, Activity.RESULT_OK, new Intent());
        // Only a result with no output URI at all shows the cannot-retrieve toast.
        assertEquals(gallery.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        // None of the three answers starts another screen.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
