/*
 * Layout and style come from resources; because it is not cancelable, back and outside touches
 * leave it open until the caller dismisses it.
 */
package com.renvero.moviestylephotoeditor.Utils;

import android.app.Activity;
import android.app.Dialog;

import com.renvero.moviestylephotoeditor.R;

/**
 * A small progress dialog that the user cannot cancel; the caller shows and dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_progress_gapp);
        setCancelable(false);
    }
}
