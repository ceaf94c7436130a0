/*
 * Mid grey becomes 0.575, 0.6, 0.425; the small cross terms mix red and green into each other and
 * leave blue alone.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Warm, lush colours: stronger red and green, less blue.
 * Each row gives one output channel (red, green, blue, alpha) from the input's r, g, b, a.
 */
public class TropicFilter extends GPUImageColorMatrixFilter {

    public TropicFilter(Context context) {
        super(1.0f, new float[]{
                1.10f, 0.05f, 0f, 0f,
                0.05f, 1.15f, 0f, 0f,
                0f, 0f, 0.85f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
