/*
 * A Robolectric test of stickers on the background changer canvas, using a red 40x40 cut-out over
 * a blue 90x160 background. Touches on the canvas drive the sticker controls: the top-right corner
 * duplicates, the top-left corner removes and the bottom-right corner scales. A touch elsewhere
 * selects the sticker under it, and the static currentSticker tracks which one is in edit mode.
 * Next captures the canvas into AppUtils.filterBitmap without the edit frame and opens the editor.
 * Drawn pixels are checked to follow each step.
 */
package com.renvero.moviestylephotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvero.moviestylephotoeditor.Activity.AutoCutActivity;
import com.renvero.moviestylephotoeditor.Activity.BackgroundChangerActivity;
import com.renvero.moviestylephotoeditor.Activity.PhotoEditActivity;
import com.renvero.moviestylephotoeditor.Utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import components.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    @BeforeClass
    public static void server() {
        TestSupport.useStubServer();
    }

    /** A down-up (or down-move-up when moving) touch on the canvas, as the screen delivers it. */
    private static void touch(View canvas, float x, float y, float dx, float dy) {
        // Event times 0, 10 and 20 keep the events in order, and the up ends where the move went.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs the work the touch posted before the test checks the result.
        shadowOf(getMainLooper()).idle();
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels of the frame and controls: white or light grey, which the red picture never has. */
    private static int light(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 200 && Color.green(c) > 150 && Color.blue(c) > 150) count++;
            }
        }
        return count;
    }

    @Test
    public void stickersEditAndNextCapturesCanvas() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        AutoCutActivity.cutoutBitmap = red;
        BackgroundChangerActivity activity = Robolectric.buildActivity(BackgroundChangerActivity.class).setup().get();
        activity.onBackgroundSelected(TestSupport.picture("Pictures/bg.png", 90, 160, Color.BLUE).getPath());
        FrameLayout canvas = activity.findViewById(R.id.view_layoit);
        TestSupport.waitFor(() -> canvas.getHeight() > 0);
        // Both sizes are read after layout, so every coordinate below follows the real canvas.
        int w = canvas.getWidth(), h = canvas.getHeight();
        // The canvas is as tall as the background preview, not stretched by the stickers.
        assertEquals(activity.findViewById(R.id.imageViewAvatar).getHeight(), h);
        // The square picture fits the canvas height, centred: x from left to left + h.
        float left = (w - h) / 2f, cy = h / 2f;

        // The cut-out is the one sticker, in edit mode.
        assertEquals(2, canvas.getChildCount());
        StickerView first = (StickerView) canvas.getChildAt(1);
        assertSame(first, BackgroundChangerActivity.currentSticker);
        assertTrue(light(draw(first)) > 0);

        // Duplicate (top-right control) adds a second sticker, which takes the edit mode.
        touch(canvas, left + h, 0, 0, 0);
        assertEquals(3, canvas.getChildCount());
        StickerView second = (StickerView) canvas.getChildAt(2);
        assertSame(second, BackgroundChangerActivity.currentSticker);
        // Only the sticker in edit mode draws its frame, so the first one now draws none.
        assertEquals(0, light(draw(first)));

        // Dragging the copy moves its picture to the right.
        int x1 = (int) left + 10, x2 = (int) (left + h) + 20;
        assertEquals(Color.RED, draw(second).getPixel(x1, (int) cy));
        // A pixel of 0 is fully transparent, where the sticker draws nothing.
        assertEquals(0, draw(second).getPixel(x2, (int) cy));
        touch(canvas, w / 2f, cy, 40, 0);
        assertEquals(0, draw(second).getPixel(x1, (int) cy));
        assertEquals(Color.RED, draw(second).getPixel(x2, (int) cy));

        // A touch off the copy reaches the first sticker beneath: it alone is in edit mode now.
        touch(canvas, left + 10, cy, 0, 0);
        assertSame(first, BackgroundChangerActivity.currentSticker);
        assertTrue(light(draw(first)) > 0);
        assertEquals(0, light(draw(second)));

        // Remove (top-left control) takes the first sticker off the canvas.
        touch(canvas, left, 0, 0, 0);
        assertEquals(2, canvas.getChildCount());
        // With the first sticker removed, the copy becomes child 1.
        assertSame(second, canvas.getChildAt(1));

        // Select the copy again and shrink it with the bottom-right control about its centre.
        touch(canvas, w / 2f + 40, cy, 0, 0);
        // The drag starts at the copy's bottom-right corner and moves 40 px up and left, shrinking
        // it about its centre.
        touch(canvas, left + h + 40, h - 1, -40, -40);
        assertTrue(light(draw(second)) > 0);
        // The copy's left edge was at left + 40, and after shrinking it no longer reaches left +
        // 50.
        assertEquals(0, draw(second).getPixel((int) left + 50, (int) cy));
        // Next captures the background and the sticker, without the edit frame.
        shadowOf(activity).clickMenuItem(R.id.menu_next);
        Intent[] next = new Intent[1];
        // The capture runs in the background, so the test waits for the next screen to start.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PhotoEditActivity.class.getName(), next[0].getComponent().getClassName());
        Bitmap out = AppUtils.filterBitmap;
        assertEquals(w, out.getWidth());
        assertEquals(h, out.getHeight());
        // The captured canvas is the canvas's own size and shows the blue background where the
        // copy shrank away. It shows red at the copy's centre and no frame pixels.
        assertEquals(Color.BLUE, out.getPixel((int) left + 50, (int) cy));
        assertEquals(Color.RED, out.getPixel(w / 2 + 40, (int) cy));
        assertEquals(0, light(out));
    }
}
