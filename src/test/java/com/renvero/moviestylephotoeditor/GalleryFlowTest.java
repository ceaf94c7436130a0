package com.renvero.moviestylephotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.renvero.moviestylephotoeditor.Activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFlowTest {

    @Test
    public void albumsAndPicturesShow() throws Exception {
        TestSupport.mediaStoreWith(
                TestSupport.picture("DCIM/Camera/a.png", 40, 30, 0xffff0000),
                TestSupport.picture("DCIM/Camera/b.png", 40, 30, 0xff00ff00),
                TestSupport.picture("Pictures/Trips/c.png", 40, 30, 0xff0000ff));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView albums = gallery.findViewById(R.id.recycler_album);
        RecyclerView images = gallery.findViewById(R.id.recycler_images);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals(2, images.getAdapter().getItemCount());
    }
}
