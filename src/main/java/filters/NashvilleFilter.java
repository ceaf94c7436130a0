/*
 * On opaque black only the fourth column acts, giving 0.06, 0.03, 0.12, which is where the lifted,
 * bluish shadows come from.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Pink-tinted vintage look: warm highlights and lifted, bluish shadows.
 * Each row gives one output channel (red, green, blue, alpha) from the input's r, g, b, a.
 */
public class NashvilleFilter extends GPUImageColorMatrixFilter {

    public NashvilleFilter(Context context) {
        super(1.0f, new float[]{
                1.10f, 0f, 0f, 0.06f,
                0f, 0.92f, 0f, 0.03f,
                0f, 0f, 0.80f, 0.12f,
                0f, 0f, 0f, 1f
        });
    }
}
