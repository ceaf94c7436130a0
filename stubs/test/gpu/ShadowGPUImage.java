/*
 * Plain stand-in for the GPU, which the machines running the tests do not have: a Robolectric
 * shadow of GPUImage, registered for every Robolectric run through
 * src/test/resources/robolectric.properties (shadows=gpu.ShadowGPUImage). Robolectric instruments
 * GPUImage because it is named in @Implements of a configured shadow.
 *
 * - The real constructor asks ActivityManager for the device's GL ES version; Robolectric declares
 *   none, so it would throw "OpenGL ES 2.0 is not supported". Here GL ES 2 is reported as present.
 * - The real getBitmapWithFilterApplied() renders off-screen on a GL thread and waits for it, which
 *   never runs under Robolectric. Here it hands back the current image as it is, with no filter
 *   applied (no CPU rebuild of the shaders is attempted).
 * Everything else runs the real code.
 */
package gpu;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

    @RealObject
    private GPUImage realGPUImage;

    /** Shadows the private GPUImage.supportsOpenGLES2(Context): GL ES 2 is always declared. */
    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    /** Returns the image last given to setImage(...), unfiltered (null if none was set). */
    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        // Returns the very bitmap GPUImage holds, whereas the real method renders a new one, so
        // altering the result alters GPUImage's image.
        return ReflectionHelpers.getField(realGPUImage, "currentBitmap");
    }
}
