/*
 * Keeps all geometry in one Matrix from bitmap space to view space. fitIfReady sets its first
 * value once both bitmap and size are known; touch gestures post translations, scales and
 * rotations onto it; drawing and hit tests read it back through mapped corners or its inverse. A
 * gesture is chosen on ACTION_DOWN and kept in mode until UP or CANCEL, and the listener hears
 * remove, duplicate and the start of each drag.
 */
package components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.renvero.moviestylephotoeditor.R;

/**
 * A full-size overlay that draws one bitmap through a Matrix. The picture can be dragged; in edit
 * mode a frame and three corner controls (remove, duplicate, scale/rotate) are drawn as well.
 * Touches that hit neither the picture nor a visible control are not consumed.
 */
public class StickerView extends View {

    /**
     * onEdit fires at the start of each drag, onRemove and onDuplicate on a tap of their icons;
     * the view never removes or copies itself.
     */
    public interface StickerOperationListener {
        void onEdit(StickerView stickerView);

        void onRemove();

        void onDuplicate(StickerView stickerView);
    }

    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_SCALE = 2;

    /**
     * Maps bitmap pixels to view pixels; dragging, scaling and rotating only ever post onto it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();
    /**
     * Decoded once per view; any of them may be null, which drawIcon and hitIcon allow.
     */
    private final Bitmap removeIcon, duplicateIcon, scaleIcon;
    private final float density;

    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Set after the first fit so later size changes do not undo the user's moves; setBitmap clears
     * it.
     */
    private boolean fitted;
    private StickerOperationListener listener;

    private int mode = MODE_NONE;
    /**
     * Previous touch point for drags, and previous distance and angle from the centre for scaling.
     */
    private float lastX, lastY, lastDist, lastAngle;

    public StickerView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        removeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_remove);
        duplicateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_duplicate);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_scale);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing fitted makes a new bitmap refit, now or once the view has a size.
        fitted = false;
        fitIfReady();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /** Asks for no room of its own, so in a wrap_content parent it takes the size the background gives. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an exact spec the view takes that size; under any other spec it measures 0.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers a bitmap that was set before the first layout.
        fitIfReady();
    }

    /** Once a bitmap and a non-zero size are known, scales the bitmap to fit and centres it. */
    private void fitIfReady() {
        if (fitted || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Fit example: a 2000x1000 bitmap in a 1080x1920 view gives scale min(0.54, 1.92) = 0.54,
        // a 1080x540 picture, moved down by (1920 - 540) / 2 = 690.
        float scale = Math.min(getWidth() / bw, getHeight() / bh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        fitted = true;
    }

    /** Bitmap corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        // mapPoints rewrites the array in place, applying scale, rotation and translation
        // together.
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * The bitmap centre in view space; scaling and rotation pivot here so the picture turns in
     * place.
     */
    private float[] center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;
        // The frame joins the mapped corners, so it follows rotation instead of staying
        // axis-aligned.
        float[] p = corners();
        framePath.reset();
        framePath.moveTo(p[0], p[1]);
        for (int i = 2; i < 8; i += 2) framePath.lineTo(p[i], p[i + 1]);
        framePath.close();
        canvas.drawPath(framePath, framePaint);
        // Remove sits at the top-left corner, duplicate at the top-right and scale at the
        // bottom-right; onTouchEvent tests the same corners.
        drawIcon(canvas, removeIcon, p[0], p[1]);
        drawIcon(canvas, duplicateIcon, p[2], p[3]);
        drawIcon(canvas, scaleIcon, p[4], p[5]);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, bitmapPaint);
    }

    /** True if (x, y) is within the icon's radius (24dp when the icon failed to load) of (cx, cy). */
    private boolean hitIcon(Bitmap icon, float cx, float cy, float x, float y) {
        // Example: a 48x40 icon gives a 24 px radius.
        float r = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) / 2f : 24 * density;
        return Math.hypot(x - cx, y - cy) <= r;
    }

    private boolean hitPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // A zero scale makes the matrix singular; such a picture counts as not hit.
        if (!matrix.invert(inverse)) return false;
        float[] pt = {x, y};
        // Mapping the touch back into bitmap space keeps the bounds test correct for rotated and
        // scaled pictures.
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap no touch is consumed.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                // Icons are tested only in edit mode and in this order, so where they overlap on a
                // small picture remove wins, then duplicate.
                if (inEdit) {
                    float[] p = corners();
                    if (hitIcon(removeIcon, p[0], p[1], x, y)) {
                        if (listener != null) listener.onRemove();
                        return true;
                    }
                    if (hitIcon(duplicateIcon, p[2], p[3], x, y)) {
                        if (listener != null) listener.onDuplicate(this);
                        return true;
                    }
                    if (hitIcon(scaleIcon, p[4], p[5], x, y)) {
                        // Records the starting distance and angle from the centre; each move
                        // compares against them.
                        float[] c = center();
                        lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                        lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                        mode = MODE_SCALE;
                        return true;
                    }
                }
                // Returning false on ACTION_DOWN lets the touch reach views beneath and means this
                // view gets no further events of that gesture.
                if (!hitPicture(x, y)) return false;
                mode = MODE_DRAG;
                lastX = x;
                lastY = y;
                // onEdit fires on every drag start, even when the view is already in edit mode.
                if (listener != null) listener.onEdit(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Moves by the finger's delta since the last event.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_SCALE) {
                    float[] c = center();
                    float dist = (float) Math.hypot(x - c[0], y - c[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    // Skip a finger on (or very near) the centre: the ratio would collapse the picture.
                    if (dist > 4 * density && lastDist > 0) {
                        // Scale example: lastDist 100 px and dist 150 px give s = 1.5; the angle
                        // change in degrees is applied around the same centre.
                        float s = dist / lastDist;
                        matrix.postScale(s, s, c[0], c[1]);
                        // atan2 jumps between 180 and -180, so a step from 179 to -179 gives -358
                        // degrees, the same turn as +2.
                        matrix.postRotate(angle - lastAngle, c[0], c[1]);
                        lastDist = dist;
                        lastAngle = angle;
                        invalidate();
                    }
                }
                // Moves are consumed only while a gesture is active.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture; the result says whether this view had been handling it.
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;
            default:
                // Other actions, such as a second finger, are consumed while a gesture runs but
                // change nothing.
                return mode != MODE_NONE;
        }
    }
}
