/*
 * Connects RecyclerView's SnapHelper to PagerGridLayoutManager. On a fling, findTargetSnapPosition
 * picks the first item of the page to land on, and SnapHelper scrolls there. When a drag stops,
 * findSnapView and calculateDistanceToFinalSnap give a view on the nearest page and the distance
 * that aligns that page. With any other layout manager the methods return a zero distance, null or
 * NO_POSITION.
 */
package com.fenvifen.meeting.meetingscreen.pagelayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Makes a list laid out by {@link PagerGridLayoutManager} stop only on whole pages: a fling goes
 * one page on, and a drag that ends between pages settles on the nearer one.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).getSnapOffset(layoutManager.getPosition(targetView));
        }
        return new int[2];
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).findSnapView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager) || layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // Only the scroll axis counts; a positive velocity moves toward larger offsets, and zero
        // counts as backward.
        boolean forward = manager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int page = manager.findFlingPage(forward);
        PagerConfig.log("fling " + (forward ? "forward" : "back") + " to page " + page);
        // The first item of the target page, e.g. page 2 at 4 items per page gives position 8,
        // capped at the last item.
        return Math.min(layoutManager.getItemCount() - 1, page * manager.getOnePageSize());
    }
}
