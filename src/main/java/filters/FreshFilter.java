/*
 * The fourth column is scaled by alpha, so on opaque pixels it adds a constant: mid grey becomes
 * 0.495, 0.555, 0.61.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Cool, bright look: more blue and green, a little lighter.
 * Each row gives one output channel (red, green, blue, alpha) from the input's r, g, b, a.
 */
public class FreshFilter extends GPUImageColorMatrixFilter {

    public FreshFilter(Context context) {
        super(1.0f, new float[]{
                0.95f, 0f, 0f, 0.02f,
                0f, 1.05f, 0f, 0.03f,
                0f, 0f, 1.12f, 0.05f,
                0f, 0f, 0f, 1f
        });
    }
}
