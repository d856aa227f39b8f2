/*
 * All scrolling state is the single pixel offset mOffset along the page axis; item positions are
 * computed from it, not kept per view. onLayoutChildren sizes each cell, counts pages, clamps the
 * offset and calls fill. fill places only the items whose cells overlap the visible window and
 * recycles the rest. scrollBy clamps the offset and calls fill again. getSnapOffset, findSnapView
 * and findFlingPage serve PagerGridSnapHelper, and the page listener is told only when the page
 * count or page index changes.
 */
package com.fenvifen.meeting.meetingscreen.pagelayoutmanager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns, each page as large as the list, and scrolls page
 * after page along one axis. Items fill a page row by row. For example, with 2 rows, 2 columns
 * and 5 items, items 0-3 make page 0 and item 4 sits at the top left of page 1.
 * A {@link PageListener} hears when the number of pages changes and when another page settles.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        /**
         * @param pageSize the number of pages now
         */
        void onPageSizeChanged(int pageSize);

        /**
         * @param pageIndex the page the list settled on, from 0
         */
        void onPageSelect(int pageIndex);
    }

    private final int mRows;
    private final int mColumns;
    /**
     * Items per page; e.g. 2 rows and 3 columns give 6.
     */
    private final int mOnePageSize;
    private final int mOrientation;

    /** How far the list is scrolled along its axis, in pixels. */
    private int mOffset;
    private int mItemWidth;
    private int mItemHeight;
    /**
     * Both start at -1 so the first layout always reports a page count and a selected page, even
     * 0.
     */
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;

    /**
     * @param rows        rows on a page
     * @param columns     columns on a page
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}: the axis pages follow along
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Values below 1 are raised to 1, so the cell sizes and page arithmetic never divide by
        // zero.
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        mOnePageSize = mRows * mColumns;
        mOrientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** The length of one page along the scroll axis. */
    int getPageLength() {
        return mOrientation == HORIZONTAL ? getUsableWidth() : getUsableHeight();
    }

    private int getMaxOffset() {
        // The offset at which the last page fills the view; e.g. 3 pages of 1080 px give 2160. A
        // page count of 0, or -1 before any layout, gives 0.
        return Math.max(0, (mPageCount - 1) * getPageLength());
    }

    int getPageCount() {
        return mPageCount;
    }

    int getOnePageSize() {
        return mOnePageSize;
    }

    /** The page nearest to the current scroll position. */
    private int getNearestPage() {
        int pageLength = getPageLength();
        if (pageLength <= 0) {
            return 0;
        }
        // Rounds to the nearer page start; with a page length of 1000, offset 1499 gives
        // (1499+500)/1000 = 1 and offset 1500 gives 2.
        return (mOffset + pageLength / 2) / pageLength;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The pre-layout pass is skipped, so no predictive layout is done.
        if (state.isPreLayout()) {
            return;
        }
        int itemCount = getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            // With no items the offset returns to the start and the listener hears 0 pages.
            mOffset = 0;
            setPageCount(0);
            return;
        }
        // Integer division; e.g. 1000 px over 3 columns gives 333 px cells and leaves 1 px unused.
        mItemWidth = getUsableWidth() / mColumns;
        mItemHeight = getUsableHeight() / mRows;
        // Rounds up: 5 items at 4 per page give (5+3)/4 = 2 pages.
        setPageCount((itemCount + mOnePageSize - 1) / mOnePageSize);
        // Pulls the offset back when removed items leave fewer pages than before.
        mOffset = Math.min(mOffset, getMaxOffset());
        fill(recycler);
        setPageIndex(getNearestPage());
    }

    /**
     * Lays out again every item that shows at the current offset and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Detaches every view into the scrap first, so getViewForPosition can hand back the same
        // views for items that stay on screen.
        detachAndScrapAttachedViews(recycler);
        int pageLength = getPageLength();
        if (pageLength > 0 && mItemWidth > 0 && mItemHeight > 0) {
            // The visible window in strip coordinates, the same coordinates getItemRect uses.
            Rect visible = mOrientation == HORIZONTAL
                    ? new Rect(mOffset, 0, mOffset + pageLength, getUsableHeight())
                    : new Rect(0, mOffset, getUsableWidth(), mOffset + pageLength);
            // At most two pages overlap the window; with a page length of 1000 and offset 1500,
            // pages 1 and 2 are tried, while at offset 1000 only page 1 is.
            int firstPage = mOffset / pageLength;
            int lastPage = (mOffset + pageLength - 1) / pageLength;
            int start = firstPage * mOnePageSize;
            int end = Math.min(getItemCount(), (lastPage + 1) * mOnePageSize);
            Rect itemRect = new Rect();
            Rect insets = new Rect();
            for (int position = start; position < end; position++) {
                getItemRect(position, pageLength, itemRect);
                // Rect.intersects needs real overlap, so a cell that only touches the window edge
                // is not added.
                if (!Rect.intersects(visible, itemRect)) {
                    continue;
                }
                View child = recycler.getViewForPosition(position);
                addView(child);
                calculateItemDecorationsForChild(child, insets);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The child is measured to the cell size minus its decoration insets and margins,
                // with negatives clamped to 0.
                int width = mItemWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
                int height = mItemHeight - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
                child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
                // Converts from strip coordinates to screen coordinates by subtracting the offset
                // on the scroll axis only, plus the padding.
                int left = getPaddingLeft() + itemRect.left - (mOrientation == HORIZONTAL ? mOffset : 0);
                int top = getPaddingTop() + itemRect.top - (mOrientation == VERTICAL ? mOffset : 0);
                layoutDecoratedWithMargins(child, left, top, left + mItemWidth, top + mItemHeight);
            }
        }
        // Whatever was not taken back from the scrap is out of sight now.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        // Loops over a copy because removeAndRecycleView changes the recycler's scrap list.
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    /**
     * The place of an item in the whole strip of pages, before scrolling.
     */
    private void getItemRect(int position, int pageLength, Rect out) {
        // Worked case with 2 rows and 2 columns: position 5 is on page 1 at index 1, so its cell
        // is column 1 of row 0, shifted by one page length along the axis.
        int page = position / mOnePageSize;
        int index = position % mOnePageSize;
        int left = (index % mColumns) * mItemWidth;
        int top = (index / mColumns) * mItemHeight;
        if (mOrientation == HORIZONTAL) {
            left += page * pageLength;
        } else {
            top += page * pageLength;
        }
        out.set(left, top, left + mItemWidth, top + mItemHeight);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        // Clamps to [0, max offset]; e.g. offset 1900, max 2000 and delta 300 give 2000, so only
        // 100 is consumed. Returning less than the delta tells RecyclerView an edge was reached.
        int newOffset = Math.max(0, Math.min(getMaxOffset(), mOffset + delta));
        int consumed = newOffset - mOffset;
        // No movement means no re-fill.
        if (consumed == 0) {
            return 0;
        }
        mOffset = newOffset;
        fill(recycler);
        PagerConfig.log("scrollBy " + delta + " consumed " + consumed + " offset " + mOffset);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The selected page is updated only when scrolling stops, so onPageSelect does not fire
        // while the list is dragged past pages.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            setPageIndex(getNearestPage());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Jumps to the start of the item's page; the requested layout clamps the offset and fills
        // the views.
        mOffset = position / mOnePageSize * getPageLength();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Uses this manager's page distance instead of the smooth scroller's default, so
                // the target's page ends aligned with the view.
                int[] distance = getSnapOffset(getPosition(targetView));
                int time = calculateTimeForDeceleration(Math.max(Math.abs(distance[0]), Math.abs(distance[1])));
                // A zero distance gives no time, and the action is left unchanged.
                if (time > 0) {
                    action.update(distance[0], distance[1], time, mDecelerateInterpolator);
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int target = targetPosition / mOnePageSize * getPageLength();
        // Only the sign is given, -1, 0 or 1 along the scroll axis, pointing from the current
        // offset toward the target page's start.
        float direction = Math.signum(target - mOffset);
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    /**
     * The scroll, {x, y}, that brings the page of this item exactly into view.
     */
    int[] getSnapOffset(int targetPosition) {
        // E.g. 4 items per page, a page length of 1000 and offset 1300: position 9 is on page 2,
        // so the distance is 2000 - 1300 = 700.
        int distance = targetPosition / mOnePageSize * getPageLength() - mOffset;
        return mOrientation == HORIZONTAL ? new int[]{distance, 0} : new int[]{0, distance};
    }

    /**
     * A shown item of the page nearest to the current scroll position, or null when none shows.
     */
    View findSnapView() {
        // Returns the first child, in child order, that belongs to the nearest page.
        int page = getNearestPage();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getPosition(child) / mOnePageSize == page) {
                return child;
            }
        }
        return null;
    }

    /**
     * The page a fling goes to: the next page forwards, or the page being left backwards.
     */
    int findFlingPage(boolean forward) {
        int pageLength = getPageLength();
        if (pageLength <= 0 || mPageCount <= 0) {
            return 0;
        }
        // The page whose start is at or before the offset. With a length of 1000 and offset 1300,
        // forward gives 2 and backward stays on 1; at exactly 1000, backward gives 0.
        int page = mOffset / pageLength;
        if (forward) {
            page++;
        } else if (mOffset % pageLength == 0) {
            page--;
        }
        // Kept within the pages that exist.
        return Math.max(0, Math.min(mPageCount - 1, page));
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? mOffset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? getPageLength() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The whole strip of pages; before the first layout, when the page count is -1, this gives
        // 0.
        return mOrientation == HORIZONTAL ? Math.max(0, mPageCount) * getPageLength() : 0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOrientation == VERTICAL ? mOffset : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mOrientation == VERTICAL ? getPageLength() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mOrientation == VERTICAL ? Math.max(0, mPageCount) * getPageLength() : 0;
    }

    private void setPageCount(int pageCount) {
        // Repeated values are not reported again.
        if (pageCount == mPageCount) {
            return;
        }
        PagerConfig.log("page count " + mPageCount + " -> " + pageCount);
        mPageCount = pageCount;
        if (mPageListener != null) {
            mPageListener.onPageSizeChanged(pageCount);
        }
    }

    private void setPageIndex(int pageIndex) {
        if (pageIndex == mPageIndex) {
            return;
        }
        PagerConfig.log("page " + mPageIndex + " -> " + pageIndex);
        mPageIndex = pageIndex;
        if (mPageListener != null) {
            mPageListener.onPageSelect(pageIndex);
        }
    }
}
