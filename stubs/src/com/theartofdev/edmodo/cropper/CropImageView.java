// Small working replacement for the image cropper library, which cannot be had here.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap, turned by the current rotation and fitted into the view, with an optional crop
 * window drawn over it. There is no touch handling: the crop window is the whole turned picture
 * when the aspect ratio is free, and the largest centred rectangle of the set ratio when it is
 * fixed. getCroppedImageAsync cuts that window out of the turned picture on a worker thread and
 * hands the result to the listener on the main thread.
 */
public class CropImageView extends View {

    /** How the picture is fitted into the view. */
    public enum ScaleType {
        /** Scaled up or down so the whole picture just fits. */
        FIT_CENTER,
        /** Scaled down so the whole picture fits, but never enlarged. */
        CENTER_INSIDE
    }

    /** When the third lines are drawn inside the crop window. */
    public enum Guidelines {
        OFF,
        /** Only while the window is touched; as there is no touch handling, never drawn here. */
        ON_TOUCH,
        ON
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** The outcome of getCroppedImageAsync: the cropped bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        public CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        /** The cropped picture, or null when cropping failed. */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /** Null on success. */
        public Exception getError() {
            return error;
        }
    }

    private Bitmap bitmap;
    private int rotatedDegrees;
    private ScaleType scaleType = ScaleType.CENTER_INSIDE;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean autoZoomEnabled = true;
    private boolean showCropOverlay = true;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF cropRect = new RectF();
    private final Path shadePath = new Path();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0x88FFFFFF);
        guidelinePaint.setStrokeWidth(density);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(0x88000000);
    }

    public void setScaleType(ScaleType scaleType) {
        if (scaleType != null && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            invalidate();
        }
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        if (fixedAspectRatio != this.fixedAspectRatio) {
            this.fixedAspectRatio = fixedAspectRatio;
            invalidate();
        }
    }

    /** Kept for the caller; this view never zooms, so it has no effect. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        if (showCropOverlay != this.showCropOverlay) {
            this.showCropOverlay = showCropOverlay;
            invalidate();
        }
    }

    public void setGuidelines(Guidelines guidelines) {
        if (guidelines != null && guidelines != this.guidelines) {
            this.guidelines = guidelines;
            invalidate();
        }
    }

    public void setCropShape(CropShape cropShape) {
        if (cropShape != null && cropShape != this.cropShape) {
            this.cropShape = cropShape;
            invalidate();
        }
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    /** Kept for the caller; this view loads no URIs, so the listener is never called. */
    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        this.onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    /** Shows the given picture (null clears it). The rotation is kept. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Turns the picture further by the given degrees (clockwise when positive). */
    public void rotateImage(int degrees) {
        setRotatedDegrees(rotatedDegrees + degrees);
    }

    /**
     * Sets the ratio used while the ratio is fixed (see setFixedAspectRatio). Both parts must be
     * positive.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Aspect ratio parts must be positive: "
                    + aspectRatioX + ":" + aspectRatioY);
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    /** Sets the rotation, in degrees clockwise; it is kept in the range 0..359. */
    public void setRotatedDegrees(int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        if (normalized != rotatedDegrees) {
            rotatedDegrees = normalized;
            invalidate();
        }
    }

    /**
     * Crops the turned picture to the crop window on a worker thread. The result, holding the
     * cropped bitmap or the error, is posted to the main thread and handed to the listener set at
     * that time.
     */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final int degrees = rotatedDegrees;
        final boolean fixed = fixedAspectRatio;
        final int ratioX = aspectRatioX;
        final int ratioY = aspectRatioY;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    result = new CropResult(crop(source, degrees, fixed, ratioX, ratioY), null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                } catch (OutOfMemoryError e) {
                    result = new CropResult(null, new RuntimeException("Out of memory while cropping", e));
                }
                final CropResult delivered = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnCropImageCompleteListener listener = onCropImageCompleteListener;
                        if (listener != null) {
                            listener.onCropImageComplete(CropImageView.this, delivered);
                        }
                    }
                });
            }
        }, "CropImageView-crop");
        worker.start();
    }

    private static Bitmap crop(Bitmap source, int degrees, boolean fixed, int ratioX, int ratioY) {
        if (source == null) {
            throw new IllegalStateException("No image to crop");
        }
        Bitmap rotated = source;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        int width = rotated.getWidth();
        int height = rotated.getHeight();
        if (!fixed) {
            // A picture that was not turned is copied so the caller never gets the shown bitmap.
            return rotated == source ? copyOf(source) : rotated;
        }
        float[] size = windowSize(width, height, fixed, ratioX, ratioY);
        int cropWidth = Math.max(1, Math.min(width, Math.round(size[0])));
        int cropHeight = Math.max(1, Math.min(height, Math.round(size[1])));
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(rotated, left, top, cropWidth, cropHeight);
        if (cropped == source) {
            cropped = copyOf(source);
        }
        return cropped;
    }

    private static Bitmap copyOf(Bitmap source) {
        Bitmap.Config config = source.getConfig();
        return source.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
    }

    /** The crop window size inside a picture of the given size. */
    private static float[] windowSize(float width, float height, boolean fixed, int ratioX, int ratioY) {
        if (!fixed) {
            return new float[] {width, height};
        }
        float ratio = (float) ratioX / ratioY;
        if (width / height > ratio) {
            return new float[] {height * ratio, height};
        }
        return new float[] {width, width / ratio};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = bitmap;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (shown == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int bitmapWidth = shown.getWidth();
        int bitmapHeight = shown.getHeight();
        double radians = Math.toRadians(rotatedDegrees);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        float rotatedWidth = bitmapWidth * cos + bitmapHeight * sin;
        float rotatedHeight = bitmapWidth * sin + bitmapHeight * cos;
        if (rotatedWidth <= 0 || rotatedHeight <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / rotatedWidth, viewHeight / rotatedHeight);
        if (scaleType == ScaleType.CENTER_INSIDE) {
            scale = Math.min(scale, 1f);
        }
        float centerX = getPaddingLeft() + viewWidth / 2f;
        float centerY = getPaddingTop() + viewHeight / 2f;

        drawMatrix.reset();
        drawMatrix.postTranslate(-bitmapWidth / 2f, -bitmapHeight / 2f);
        drawMatrix.postRotate(rotatedDegrees);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(shown, drawMatrix, bitmapPaint);

        if (!showCropOverlay) {
            return;
        }
        float[] size = windowSize(rotatedWidth, rotatedHeight, fixedAspectRatio, aspectRatioX, aspectRatioY);
        float halfWidth = size[0] * scale / 2f;
        float halfHeight = size[1] * scale / 2f;
        cropRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);

        // Shade the picture outside the window, then outline the window.
        float imageHalfWidth = rotatedWidth * scale / 2f;
        float imageHalfHeight = rotatedHeight * scale / 2f;
        shadePath.reset();
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(centerX - imageHalfWidth, centerY - imageHalfHeight,
                centerX + imageHalfWidth, centerY + imageHalfHeight, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            shadePath.addOval(cropRect, Path.Direction.CW);
        } else {
            shadePath.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(shadePath, shadePaint);

        if (guidelines == Guidelines.ON) {
            float thirdWidth = cropRect.width() / 3f;
            float thirdHeight = cropRect.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                float x = cropRect.left + thirdWidth * i;
                float y = cropRect.top + thirdHeight * i;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, guidelinePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, guidelinePaint);
            }
        }
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(cropRect, borderPaint);
        } else {
            canvas.drawRect(cropRect, borderPaint);
        }
    }
}
