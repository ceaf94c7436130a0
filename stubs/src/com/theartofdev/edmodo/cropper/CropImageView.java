// Small working replacement for the image cropper library's crop view, which cannot be had here.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap, turned by the current rotation and fitted inside the view without enlarging it,
 * with the crop window outlined. There is no touch handling: the crop window is the whole turned
 * picture when the ratio is free, and the largest centred rectangle of the set ratio when it is
 * fixed. getCroppedImageAsync cuts that window out on a worker thread and hands the result to the
 * listener on the main thread.
 */
public class CropImageView extends View {

    public enum ScaleType { CENTER_INSIDE }

    public enum Guidelines { ON_TOUCH }

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** The cropped bitmap, or the error that stopped the crop. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int rotatedDegrees;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean showCropOverlay = true;
    private CropShape cropShape = CropShape.RECTANGLE;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The picture is always fitted inside the view. */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    /** This view never zooms. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    /** No guidelines are drawn. */
    public void setGuidelines(Guidelines guidelines) {
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    /** This view loads no URIs, so the listener is never called. */
    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.cropListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Turns the picture further, clockwise by the given degrees. */
    public void rotateImage(int degrees) {
        setRotatedDegrees(rotatedDegrees + degrees);
    }

    /** The ratio of the crop window while the ratio is fixed. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Here the ratio takes effect only after setFixedAspectRatio(true), and 0 is accepted; the
        // library's setAspectRatio also turns the fixed ratio on, and it throws
        // IllegalArgumentException for values of 0 or less.
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setRotatedDegrees(int degrees) {
        this.rotatedDegrees = degrees % 360;
        invalidate();
    }

    /** The crop window inside a picture of the given size. */
    private Rect window(int width, int height) {
        int w = width, h = height;
        if (fixedAspectRatio && width * aspectRatioY > height * aspectRatioX) {
            w = height * aspectRatioX / aspectRatioY;
        } else if (fixedAspectRatio) {
            h = width * aspectRatioY / aspectRatioX;
        }
        return new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    /**
     * The library throws IllegalArgumentException when no crop listener is set and does nothing
     * when no image is set; here the first case drops the result, and the second hands the
     * listener a result whose error is a NullPointerException.
     */
    public void getCroppedImageAsync() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    Matrix rotation = new Matrix();
                    rotation.setRotate(rotatedDegrees);
                    Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
                    Rect crop = window(turned.getWidth(), turned.getHeight());
                    result = new CropResult(Bitmap.createBitmap(turned, crop.left, crop.top, crop.width(), crop.height()), null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                }
                final CropResult done = result;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropListener != null) {
                            cropListener.onCropImageComplete(CropImageView.this, done);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotatedDegrees);
        RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(turned);
        float scale = Math.min(1f, Math.min(getWidth() / turned.width(), getHeight() / turned.height()));
        float left = (getWidth() - turned.width() * scale) / 2f;
        float top = (getHeight() - turned.height() * scale) / 2f;
        matrix.postTranslate(-turned.left, -turned.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (showCropOverlay) {
            Rect crop = window(Math.round(turned.width()), Math.round(turned.height()));
            RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale,
                    left + crop.right * scale, top + crop.bottom * scale);
            if (cropShape == CropShape.OVAL) {
                canvas.drawOval(frame, framePaint);
            } else {
                canvas.drawRect(frame, framePaint);
            }
        }
    }
}
