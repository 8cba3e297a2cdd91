/*
 * Turns touches on RecyclerView rows into click and long-press callbacks carrying the adapter
 * position. Every event passed to onInterceptTouchEvent also feeds a GestureDetector. A completed
 * single tap makes the detector return true, which reports a click on the row under the finger. A
 * long press is reported from the detector's own callback.
 */
package com.beldalio.videoplayerindian.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    GestureDetector gestureDetector;
    public interface OnItemClickListener {
        void onItemClick( View view, int position);
        void onItemLongClick( View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                     OnItemClickListener listener) {
        this.listener = listener;
        // The long-press callback checks the captured constructor argument, not the field, for
        // null.
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // The detector callback gets no view, so the row is found from the press
                        // point; getChildAdapterPosition can give RecyclerView.NO_POSITION for a
                        // row not bound to the adapter.
                        View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (view != null && listener != null) {
                            listener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        // Returning true makes onTouchEvent report the tap-up, and onInterceptTouchEvent treats
                        // that as a click.
                        return true;
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // The other gesture callbacks keep their false defaults, so down and move events return
        // false here and scrolling still reaches the RecyclerView; returning true claims the
        // tap-up.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
