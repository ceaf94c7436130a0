// Small working replacement for the image cropper library's helpers, which cannot be had here.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class CropImage {

    private CropImage() {
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding the picture inside the oval that
     * fills it, transparent outside. The given bitmap is left as it is.
     */
    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        // Here null gives null and the input is never recycled, unlike the library's version,
        // which recycles the bitmap it is given.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        return output;
    }
}
