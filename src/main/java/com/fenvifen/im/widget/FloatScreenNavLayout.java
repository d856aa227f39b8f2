/*
 * Lays out a set of ScreenWinNavView tiles in a FrameLayout. The first child fills the whole
 * layout, and each later child is a small tile placed in a grid that grows up from the bottom-left
 * corner. Tile size comes from the screen width, the column count and a 1dp gap, and is written
 * into the static SMALL_VIDEO_SIZE array. setWinCount and setSmallRowCount recompute that size,
 * rebuild every tile and reapply state. setTemplateScrnInfo supplies CardStates keyed by window
 * index, and updateLayout copies them onto the tiles. Close-icon clicks are reported with the
 * tile's index and its card's video tag.
 */
package com.fenvifen.im.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.view.ScreenWinNavView;

public class FloatScreenNavLayout extends FrameLayout {
    private final String TAG = "FloatScreenNavLayout";
    /**
     * Returned by getVideoIndex when no child carries the tag.
     */
    public static final int NO_POSITION = -1;
    /**
     * Number of tiles built by addWindows; setWinCount keeps it at least 1.
     */
    private int mScreenNum = 4;
    private int mSpace;
    private int mSmallWinNumColumns;
    /**
     * Tile width and height in pixels. It is static, so every instance reads and writes the same
     * array. The starting values are replaced in init before any tile is created.
     */
    private static final int[] SMALL_VIDEO_SIZE = new int[]{400, 225};


    @ViewDebug.ExportedProperty
    private SparseArray<CardState> mTemplateScrnInfo;


    public FloatScreenNavLayout(Context context) {
        this(context, null);
    }

    public FloatScreenNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatScreenNavLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One dp in pixels, truncated; at density 2 this is 2px. It is used as the gap between
        // tiles and the edges.
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mSmallWinNumColumns = 4;

        initSmallWinSize();
        addWindows();
        updateLayout();
    }

    private void addWindows() {
        removeAllViews();
        for (int i = 0; i < mScreenNum; i++) {
            addWindowInner(i);
        }
        // removeAllViews dropped the old tiles and their icon listeners, so the stored listener is
        // applied again to the new ones.
        setIconClickListener(mOnIconClickListener);
    }

    private void initSmallWinSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLand) {
            // Columns plus one gaps are taken from the screen width before dividing by the column
            // count. For example, a landscape width of 1920 with 4 columns and a 1px gap gives
            // (1920 - 5) / 4 = 478 wide and 478 * 9 / 16 = 268 high.
            SMALL_VIDEO_SIZE[0] = (metrics.widthPixels - mSpace * (mSmallWinNumColumns+ 1)) / mSmallWinNumColumns;
            SMALL_VIDEO_SIZE[1] = SMALL_VIDEO_SIZE[0] * 9 / 16;
        } else {
            // In portrait the tile is taller than wide. For example, a width of 1080 with 4
            // columns and a 3px gap gives (1080 - 15) / 4 = 266 wide and 266 * 4 / 3 = 354 high.
            SMALL_VIDEO_SIZE[0] = (metrics.widthPixels - mSpace * (mSmallWinNumColumns + 1)) / mSmallWinNumColumns;
            SMALL_VIDEO_SIZE[1] = SMALL_VIDEO_SIZE[0] * 4 / 3;
        }
    }

    public void setWinCount(int count) {
        // Zero or negative counts become a single full-size tile.
        mScreenNum = count <= 0 ? 1 : count;
        initSmallWinSize();
        addWindows();
        updateLayout();
    }

    public void setSmallRowCount(int count) {
        mSmallWinNumColumns = count;
        // A negative count falls back to 4 columns in landscape or 3 in portrait.
        if (mSmallWinNumColumns < 0) {
            boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            mSmallWinNumColumns = isLand ? 4 : 3;
        }
        initSmallWinSize();
        addWindows();
        updateLayout();
    }

    /**
     * Returns the index of the last child whose tag equals videoTag, or NO_POSITION when none does.
     */
    public int getVideoIndex(int videoTag) {
        int childCount = getChildCount();
        int index = NO_POSITION;
        // The loop does not stop at a match, so the last matching child wins.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() instanceof Integer && (Integer) child.getTag() == videoTag) {
                index = i;
            }
        }
        return index;
    }

    private void addWindowInner(int videoTag) {
        // A tag that is already present is not added a second time.
        if (getVideoIndex(videoTag) != NO_POSITION) {
            return;
        }
        ScreenWinNavView view = new ScreenWinNavView(getContext());
        // addWindows passes the loop index, so each tag equals the tile's position among the
        // children.
        view.setTag(videoTag);

        addView(view, generateWinLayoutParams());
    }

    private LayoutParams generateWinLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(SMALL_VIDEO_SIZE[0], SMALL_VIDEO_SIZE[1]);

        // The child count before adding equals the new tile's index. Index 0 fills the layout, and
        // index k ≥ 1 takes grid slot k - 1. For example, with 4 columns, index 5 is slot 4, which
        // is row 1, column 0. That gives leftMargin = gap and bottomMargin = (height + gap) + gap.
        int childCount = getChildCount();
        if (childCount == 0) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
        } else {
            int row = (childCount - 1) / mSmallWinNumColumns;
            int col = (childCount - 1) % mSmallWinNumColumns;

            layoutParams.width = SMALL_VIDEO_SIZE[0];
            layoutParams.height = SMALL_VIDEO_SIZE[1];
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.leftMargin = col * (SMALL_VIDEO_SIZE[0] + mSpace) + mSpace;
            layoutParams.bottomMargin = row * (SMALL_VIDEO_SIZE[1] + mSpace) + mSpace;
        }
        return layoutParams;
    }

    public void setTemplateScrnInfo(SparseArray<CardState> templateScrnInfo) {
        mTemplateScrnInfo = templateScrnInfo;
        updateLayout();
    }

    public void updateLayout() {
        // Without screen info, every tile shows its 1-based number, has no card state and cannot
        // be long-pressed.
        if (mTemplateScrnInfo == null) {
            for (int i = 0; i < mScreenNum; i++) {
                ScreenWinNavView cardView = (ScreenWinNavView) getChildAt(i);
                cardView.setWinIndex(i + 1);
                cardView.setCardState(null);
                cardView.setLongClickable(false);
            }
            return;
        }

        for (int i = 0; i < mScreenNum; i++) {
            ScreenWinNavView cardView = (ScreenWinNavView) getChildAt(i);
            if (cardView == null) {
                continue;
            }

            // The map key is the 0-based window index, while the number shown is i + 1.
            CardState cardState = mTemplateScrnInfo.get(i);
            if (cardState != null) {
                cardView.setCardState(cardState);
                cardView.setWinIndex(i + 1);

                // Long press is enabled only while the window receives audio or video.
                if (cardState.isReceiveAudio() || cardState.isReceiveVideo()) {
                    cardView.setLongClickable(true);
                } else {
                    cardView.setLongClickable(false);
                }
            } else {
                cardView.setCardState(null);
                cardView.setWinIndex(i + 1);
                cardView.setLongClickable(false);
            }
        }
    }

    public void setCloseIconVisibility(int videoTag, boolean isVisible) {
        // The tag is used directly as a child position, which matches the tags set by addWindows.
        View child = getChildAt(videoTag);
        if (child != null) {
            if (child instanceof ScreenWinNavView) {
                ((ScreenWinNavView) child).setCloseIconVisibility(isVisible);
            }
        }
    }

    public void setIconClickListener(OnIconClickListener listener) {
        mOnIconClickListener = listener;
        // The windows present now get the listener; addWindows applies it again to windows rebuilt
        // later by setWinCount or setSmallRowCount.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ScreenWinNavView) {
                ScreenWinNavView cardView = (ScreenWinNavView) child;
                if (mOnIconClickListener == null) {
                    cardView.setIconClickListener(null);
                } else {
                    cardView.setIconClickListener(new ScreenWinNavView.OnViewClickListener() {
                        @Override
                        public void onIconClick(View root, View iconView) {
                            // The index is looked up when the click happens. The video tag is -1
                            // when there is no screen info or no state for that index.
                            int winIndex = indexOfChild(root);
                            CardState cardState = mTemplateScrnInfo != null ? mTemplateScrnInfo.get(winIndex) : null;
                            int vodeoTag = cardState != null ? cardState.getVideoTag() : -1;
                            mOnIconClickListener.onIconClick(iconView, winIndex, vodeoTag);
                        }
                    });
                }
            }
        }
    }

    /**
     * Kept so that addWindows can reattach it to tiles that are rebuilt.
     */
    private OnIconClickListener mOnIconClickListener;

    public interface OnIconClickListener {
        /**
         * winIndex is the 0-based child index; videoTag is -1 when the window has no card state.
         */
        void onIconClick(View iconView, int winIndex, int videoTag);
    }
}
