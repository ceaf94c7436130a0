/*
 * Turns taps on RecyclerView rows into clicks that carry the row's adapter position. A
 * GestureDetector sees every event offered for interception and reports true only when a single
 * tap completes. That row and its position then go to the OnItemClickListener. Interception always
 * returns false, so scrolling and the rows' own touch handling continue unchanged.
 */
package com.renvero.moviestylephotoeditor.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener clickListener;
    GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final OnItemClickListener clickListener) {
        this.clickListener = clickListener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is -1, for a row
        // being removed, so the listener may receive it.
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(motionEvent)) {
            clickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            return false;
        }

        return false;
    }

    /**
     * Never called, because RecyclerView forwards events here only after an intercept returns
     * true, and that never happens.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }
}
