/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks.
 * onInterceptTouchEvent records the child under each event and feeds the event to a
 * GestureDetector. The detector's single-tap and long-press handlers look up that child's adapter
 * position and pass it to the OnItemClickListener. The touch stream is never claimed, so scrolling
 * and the children's own handling go on as usual.
 */
package com.fenvifen.im.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;
    private View mItemView;
    private RecyclerView mRecyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mItemView != null && mListener != null) {
                    // A tap on empty space leaves mItemView null and gives no callback. The
                    // position may be RecyclerView.NO_POSITION if the child no longer maps to an
                    // adapter item.
                    int position = mRecyclerView.getChildAdapterPosition(mItemView);
                    mListener.onItemClick(mItemView, position);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mItemView != null && mListener != null) {
                    int position = mRecyclerView.getChildAdapterPosition(mItemView);
                    mListener.onItemLongClick(mItemView, position);
                }
            }
        });

        mGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        // This is updated on every event, moves included, so the gesture handlers see the child
        // under the latest event delivered before they fire.
        mItemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(e);
        }
        // False keeps this listener an observer, so the RecyclerView still receives the whole
        // gesture.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // do nothing
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

    /**
     * No-op implementation, so callers override only the callback they need.
     */
    public static class SimpleItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

    }

}
