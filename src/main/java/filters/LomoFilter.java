/*
 * Channels are stretched and then offset down: mid grey becomes 0.505, 0.505, 0.475, while pure
 * white goes above 1 and saturates.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * High-contrast, saturated look.
 * Each row gives one output channel (red, green, blue, alpha) from the input's r, g, b, a.
 */
public class LomoFilter extends GPUImageColorMatrixFilter {

    public LomoFilter(Context context) {
        super(1.0f, new float[]{
                1.35f, -0.05f, -0.05f, -0.12f,
                -0.05f, 1.35f, -0.05f, -0.12f,
                -0.05f, -0.05f, 1.25f, -0.10f,
                0f, 0f, 0f, 1f
        });
    }
}
