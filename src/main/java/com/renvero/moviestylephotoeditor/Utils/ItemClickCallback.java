/*
 * A listener contract carrying a clicked View and its list position.
 */
package com.renvero.moviestylephotoeditor.Utils;

import android.view.View;

public interface ItemClickCallback {

    void onItemClick(View view, int position);
}
