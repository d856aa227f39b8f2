/*
 * Extends ScrollView with three behaviours. On its first layout, it grows the bottom margin of the
 * last child inside a LinearLayout so that child can be scrolled up to the top edge.
 * scrollToPosition jumps to a child of the content by index. On each computeScroll it finds the
 * first child of the content that is visible, and tells a listener whenever that index changes.
 */
package com.fenvifen.im.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ForceScrollView extends ScrollView {
    @ViewDebug.ExportedProperty
    private int mLastFirstVisiblePos = -1;
    private onFirstViewChangeListener mFirstViewChangeListener;
    /**
     * Makes the margin adjustment run only once, on the first layout.
     */
    private boolean mHasChange = false;
    @ViewDebug.ExportedProperty
    private int mBottomMargin = 0;

    public ForceScrollView(Context context) {
        super(context);
        init();
    }

    public ForceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ForceScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Later layouts, such as after a size change, do not repeat the margin adjustment.
        if (!mHasChange) {
            mHasChange = true;
            changeLastViewHeight();
        }
    }

    private void changeLastViewHeight() {
        if (getChildAt(0) instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) getChildAt(0);
            View lastChild = layout.getChildAt(layout.getChildCount() - 1);
            if (lastChild != null) {
                int childHeight = lastChild.getMeasuredHeight();
                int scrollViewHeight = getMeasuredHeight();
                if (childHeight < scrollViewHeight) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastChild.getLayoutParams();
                    // The margin fills the rest of the viewport below the last child. For example,
                    // a scroll view 800 high with a last child 300 high gets a 500 margin, so that
                    // child's top can reach the top edge. An existing larger margin is never
                    // reduced.
                    mBottomMargin = scrollViewHeight - childHeight;
                    if (params.bottomMargin < mBottomMargin) {
                        params.bottomMargin = mBottomMargin;
                        lastChild.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Scrolls so the child's position inside the content sits at the top-left. A position out of
     * range finds no child and does nothing.
     */
    public void scrollToPosition(int position) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt instanceof ViewGroup) {
            View child = ((ViewGroup) childAt).getChildAt(position);
            if (child != null) {
                scrollTo((int) child.getX(), (int) child.getY());
            }
        }
    }

    public void setOnFirstViewChangeListener(onFirstViewChangeListener listener) {
        mFirstViewChangeListener = listener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Skipped in layout preview, where no listener is attached.
        if (isInEditMode()) {
            return;
        }

        View childAt = getChildAt(0);
        if (childAt != null && childAt instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) childAt;
            int firstVisiblePos = -1;
            // getLocalVisibleRect overwrites rect and returns true if any part of the child is
            // visible. The first child in order that passes is taken.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                Rect rect = new Rect();
                getHitRect(rect);
                if (child.getLocalVisibleRect(rect)) {
                    firstVisiblePos = i;
                    break;
                }
            }
            // The listener is only called on a change. If no child is visible, the previous index
            // is kept.
            if (firstVisiblePos >= 0 && mLastFirstVisiblePos != firstVisiblePos) {
                mLastFirstVisiblePos = firstVisiblePos;
                if (mFirstViewChangeListener != null) {
                    View child = viewGroup.getChildAt(firstVisiblePos);
                    mFirstViewChangeListener.onFirstViewChange(child, firstVisiblePos);
                }
            }
        }
    }

    public interface onFirstViewChangeListener {
        void onFirstViewChange(View firstView, int firstVisiblePos);
    }
}
