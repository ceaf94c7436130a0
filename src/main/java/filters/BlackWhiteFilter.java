/*
 * Takes a Context only to match the other presets' constructors; everything else comes from the
 * library filter.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * Black and white: each pixel becomes its luminance.
 */
public class BlackWhiteFilter extends GPUImageGrayscaleFilter {

    public BlackWhiteFilter(Context context) {
        super();
    }
}
