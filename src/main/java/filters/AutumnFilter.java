/*
 * On mid grey (0.5, 0.5, 0.5) the rows give red 0.625, green 0.5 and blue 0.35; intensity 1.0
 * applies the matrix in full.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Orange autumn tones: red pulled up, blue pushed down.
 * Each row gives one output channel (red, green, blue, alpha) from the input's r, g, b, a.
 */
public class AutumnFilter extends GPUImageColorMatrixFilter {

    public AutumnFilter(Context context) {
        super(1.0f, new float[]{
                1.15f, 0.10f, 0f, 0f,
                0.05f, 0.95f, 0f, 0f,
                0f, 0f, 0.70f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
