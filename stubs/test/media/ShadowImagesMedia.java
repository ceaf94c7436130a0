/*
 * Opens the URI's stream, decodes it with BitmapFactory and closes it even if decoding throws.
 */
package media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * A plain stand-in for the device's MediaStore.Images.Media.getBitmap, registered for every
 * Robolectric run (robolectric.properties): it decodes the picture the URI names, as a device
 * does, where Robolectric's own version hands back a blank bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        InputStream input = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }
}
