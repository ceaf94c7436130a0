/*
 * Opaque black becomes 0.04, 0.03, 0.05 and white 1.12, 1.03, 0.93, so blacks lift while
 * highlights saturate in red and green.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Warm, slightly faded look: red raised, blacks lifted.
 * Each row gives one output channel (red, green, blue, alpha) from the input's r, g, b, a.
 */
public class ValenciaFilter extends GPUImageColorMatrixFilter {

    public ValenciaFilter(Context context) {
        super(1.0f, new float[]{
                1.08f, 0f, 0f, 0.04f,
                0f, 1.00f, 0f, 0.03f,
                0f, 0f, 0.88f, 0.05f,
                0f, 0f, 0f, 1f
        });
    }
}
