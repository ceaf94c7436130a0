/*
 * Static helper so callers can close a dialog, or nothing, without checking its state first.
 */
package com.renvero.moviestylephotoeditor.Utils;

import android.app.Dialog;

public class DialogUtils {

    /**
     * Dismisses the dialog if it is showing; null is allowed.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
