/*
 * Stacks a configurable number of equally weighted ScreenWinNavView windows vertically and turns
 * touches and drags on them into window-level callbacks. initScreenMode rebuilds the children, and
 * updateLayout applies the CardState for each window from the template array; windows that receive
 * audio or video become long-clickable, and a long press on one starts a drag. On touch-up,
 * onFocus finds and highlights the window under the finger and records mCurWinID, then onClick
 * reports a double tap using that index. During a drag the same onFocus highlights the hovered
 * window, and a drop on another window is reported with both indices. mTempView holds the single
 * highlighted child that checkFocus maintains.
 */
package com.fenvifen.im.widget;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.VibratorUtils;
import com.fenvifen.im.view.ScreenWinNavView;

import org.zalrefen.listener.ZTouchListener;

public class LinearScreenNavLayout extends LinearLayout implements View.OnLongClickListener {
    private final String TAG = "LinearScreenNavLayout";
    /**
     * Optional receiver of raw touch events plus select, remove and double-click callbacks; set
     * through setOnMotionEvent.
     */
    private ZTouchListener mListenerMotion;
    /**
     * The child currently shown as selected by checkFocus; reset whenever the children are
     * rebuilt.
     */
    private ScreenWinNavView mTempView;
    private MotionEvent mLastEvent;

    @ViewDebug.ExportedProperty
    private SparseArray<CardState> mTemplateScrnInfo;

    private boolean mFullScreen = false;    //是否满屏，默认否
    private boolean mInDialog = false;       //是否在窗口dialog中，默认否
    private int mFullScreenWinIndex = 0;    //设置满屏的显示窗口
    /**
     * Passed as the screen argument of every select and double-click callback; nothing in this
     * class changes it from 0.
     */
    private int mScreenID = 0;
    private int mCurWinID = 0;              //当前触摸的窗口
    /**
     * Number of windows to build, kept at least 1 by setWinCount. Field initializers run before
     * the constructor body, so the init() call in the constructor already builds one window.
     */
    private int mScreenNum = 1;

    @ViewDebug.ExportedProperty
    private long mLastClickTime = 0;

    public LinearScreenNavLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Vertical orientation plus weight 1 on each child gives every window an equal share of
        // the height; for example, 3 windows in 900px get 300px each.
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public LinearScreenNavLayout(Context context) {
        this(context, null);
    }

    public LinearScreenNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rebuilds every window, which drops the current highlight and recreates the listeners on each
     * child; zero or negative counts become one window.
     */
    public void setWinCount(int winCount) {
        this.mScreenNum = winCount;
        this.mScreenNum = this.mScreenNum <= 0 ? 1 : this.mScreenNum;
        init();
    }

    private void init() {
        initScreenMode();
    }

    public void setOnMotionEvent(ZTouchListener listener) {
        mListenerMotion = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // Delegates to the layout's own long-click handling and always reports the event as
        // consumed.
        super.performLongClick();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps a copy of the down event, not the event itself, for getLastMotionEvent().
            mLastEvent = MotionEvent.obtain(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In both branches onFocus runs before onClick, because onClick reports mCurWinID, which
        // onFocus sets for the point under the finger.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mInDialog) {
                onFocus((int) event.getX(), (int) event.getY());
                onClick((int) event.getX(), (int) event.getY());
            } else {
                onFocus((int) event.getX(), (int) event.getY());
                onClick((int) event.getX(), (int) event.getY());
            }
        }
        // Every action, not only ACTION_UP, is forwarded after local handling.
        if (mListenerMotion != null) {
            mListenerMotion.onMotionEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Returns the copy of the latest ACTION_DOWN seen by onInterceptTouchEvent, or null if none
     * has arrived yet.
     */
    public MotionEvent getLastMotionEvent() {
        return mLastEvent;
    }

    /**
     * Unlike onFocus and onClick, x and y here are screen coordinates, because each child's
     * rectangle comes from getGlobalVisibleRect. Returns true and reports the hit window's 0-based
     * index, or reports removal and returns false when the point lies outside every window.
     */
    public boolean onSelect(int x, int y) {

        int count = getChildCount();
        // Children are tested from last to first and the edges are inclusive, so a point on a
        // shared border, such as y = 300 when window 0 spans 0..300 and window 1 spans 300..600,
        // resolves to window 1.
        for (int i = count - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            Rect gV = new Rect();
            childAt.getGlobalVisibleRect(gV);
            if (x >= gV.left && x <= gV.right && y >= gV.top && y <= gV.bottom) {
                if (mListenerMotion != null) {
                    mListenerMotion.onSelectEvent(mScreenID, i);
                }
                return true;
            }
        }
        if (mListenerMotion != null) {
            mListenerMotion.onRemoveEvent();
        }
        return false;
    }

    /**
     * Keeps at most one child selected: null clears the current one, a first view becomes
     * selected, and a different view moves the selection. The view must be a ScreenWinNavView
     * because of the cast.
     */
    public void checkFocus(View view) {

        if (view == null) {
            if (mTempView != null) {
                mTempView.setSelected(false);
                mTempView = null;
            }
            return;
        }
        if (mTempView == null) {
            mTempView = (ScreenWinNavView) view;
            mTempView.setSelected(true);
        } else {
            // Tags are compared by reference, not with equals; they are the Integer window indices
            // set in initScreenMode.
            if (mTempView.getTag() != view.getTag()) {
                mTempView.setSelected(false);
                mTempView = (ScreenWinNavView) view;
                mTempView.setSelected(true);
            }
        }
    }

    /**
     * x and y are in this layout's coordinates, since getHitRect is used. onFocus must have run
     * first for the same point, because the reported window is mCurWinID rather than the loop
     * index.
     */
    public void onClick(int x, int y) {

        int count = getChildCount();
        long curTime = System.currentTimeMillis();
        if (!mFullScreen) {
            for (int i = count - 1; i >= 0; i--) {
                View childAt = getChildAt(i);
                Rect gV = new Rect();
                childAt.getHitRect(gV);
                if (x >= gV.left && x <= gV.right && y >= gV.top && y <= gV.bottom) {
                    // The child keeps its own tap timing and decides whether this tap completes a
                    // double tap; the loop stops at the first hit, so only one child sees the tap.
                    boolean is = ((ScreenWinNavView) childAt).checkDoubleClick(curTime);
                    if (is && mListenerMotion != null) {
                        mListenerMotion.onDoubleClickEvent(mScreenID, mCurWinID);
                    }
                    break;
                }
            }
        } else {
            // Full-screen mode ignores the children and times taps here, counting a gap strictly
            // between 150 and 800 ms. For example, taps at 1000 and 1400 ms give 400 and report,
            // while a 100 ms gap does not. mLastClickTime moves on every tap, so a third tap 300
            // ms later reports again.
            if (curTime - mLastClickTime > 150 && curTime - mLastClickTime < 800) {
                mListenerMotion.onDoubleClickEvent(mScreenID, mCurWinID);
            }
            mLastClickTime = curTime;
        }
    }

    /**
     * Returns the topmost child whose hit rectangle contains the point and records its index in
     * mCurWinID; a miss returns null and clears the highlight. In full-screen mode it changes
     * nothing and returns null, so a drop there reports no swap.
     */
    public View onFocus(int x, int y) {

        View view = null;
        int count = getChildCount();
        if (!mFullScreen) {
            for (int i = count - 1; i >= 0; i--) {
                View childAt = getChildAt(i);
                Rect gV = new Rect();
                childAt.getHitRect(gV);
                if (x >= gV.left && x <= gV.right && y >= gV.top && y <= gV.bottom) {
                    mCurWinID = i;
                    view = childAt;
                    break;
                }
            }
            checkFocus(view);
        }
        return view;

    }


    /**
     * Marks the child selected without recording it in mTempView, so a later checkFocus does not
     * clear this selection.
     */
    public void selectLayout(int index) {
        ScreenWinNavView child = (ScreenWinNavView) getChildAt(index);
        child.setSelected(true);
    }

    /**
     * The flag switches onClick to its timing-only path and makes onFocus return null without
     * highlighting.
     */
    private void setFullScreen(boolean isFullScreen, int winID) {

        mFullScreen = isFullScreen;
        mFullScreenWinIndex = winID;
        requestLayout();
    }

    /**
     * Stores the array as given and applies it at once; later changes to it show only after
     * updateLayout runs again.
     */
    public void setTemplateScrnInfo(SparseArray<CardState> mScrnInfo) {
        mTemplateScrnInfo = mScrnInfo;
        updateLayout();
    }

    /**
     * Pushes state to the first mScreenNum children: each gets its 1-based window number and the
     * CardState at its 0-based index, or null. Only windows whose state receives audio or video
     * get the drag-starting long-click listener, and every other window is made
     * non-long-clickable.
     */
    public void updateLayout() {

        if (mTemplateScrnInfo == null) {
            // With no template every window is cleared; this branch requires all mScreenNum
            // children to exist.
            for (int i = 0; i < mScreenNum; i++) {
                ScreenWinNavView childAt = (ScreenWinNavView) getChildAt(i);
                childAt.setWinIndex(i + 1);
                childAt.setCardState(null);
                childAt.setLongClickable(false);
            }
        } else {
            for (int i = 0; i < mScreenNum; i++) {
                ScreenWinNavView childAt = (ScreenWinNavView) getChildAt(i);
                if (childAt != null) {
                    //第i个窗口
                    CardState state = mTemplateScrnInfo.get(i);
                    if (state != null) {
                        childAt.setCardState(state);
                        childAt.setWinIndex(i + 1);
                        if (state.isReceiveAudio() || state.isReceiveVideo()) {
                            childAt.setLongClickable(true);
                            childAt.setOnLongClickListener(childLongClickListener);
                        } else {
                            childAt.setLongClickable(false);
                        }

                    } else {
                        childAt.setCardState(null);
                        childAt.setWinIndex(i + 1);
                        childAt.setLongClickable(false);
                    }
                }
            }
        }
    }

    protected void initScreenMode() {

        // Dropping the old children leaves mTempView pointing at a removed view, so it is reset
        // here.
        this.removeAllViews();
        mTempView = null;
        Context ctx = getContext();

        for (int i = 0; i < mScreenNum; i++) {
            ScreenWinNavView v = new ScreenWinNavView(ctx);
            // checkFocus compares the 0-based tag, while the number passed to setWinIndex starts
            // at 1.
            v.setTag(i);
            v.setWinIndex(i + 1);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            lp.weight = 1;
            addView(v, lp);
        }

        // Template state and the stored icon listener are both attached per child, so they are
        // applied again to the new children.
        updateLayout();
        setIconClickListener(mOnIconClickListener);
    }


    /**
     * For an out-of-range index getChildAt returns null, so the call does nothing.
     */
    public void setCloseIconVisibility(int index, boolean isVisible) {
        View childAt = getChildAt(index);
        if (childAt != null && childAt instanceof ScreenWinNavView) {
            ((ScreenWinNavView) childAt).setCloseIconVisibility(isVisible);
        }
    }


    /**
     * Shared by every long-clickable window; each long press starts a platform drag from this
     * layout, with the pressed window as the source.
     */
    View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            VibratorUtils.vibrateLongPress();

            // The source index is captured here, so the drop handler below compares against the
            // window pressed for this drag.
            final int index = indexOfChild(v);

            View.DragShadowBuilder builder = new View.DragShadowBuilder(v) {
                int radius;

                @Override
                public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {

                    // The shadow is a circle 24dp in radius. At density 2.0 the radius is 48px,
                    // the shadow is 96x96px and the touch point is at its centre, so the circle
                    // sits under the finger.
                    radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
                    outShadowSize.set(radius * 2, radius * 2);
                    outShadowTouchPoint.set(radius, radius);


                }

                @Override
                public void onDrawShadow(Canvas canvas) {

                    // Fills the circle with a radial gradient from the centre colour to the edge
                    // colour; radius comes from onProvideShadowMetrics, which runs before drawing.
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int colorCenter = Color.parseColor("#2077f5");
                    int colorEdge = Color.parseColor("#b677a8ef");
                    paint.setShader(new RadialGradient(radius, radius, radius, colorCenter, colorEdge, Shader.TileMode.REPEAT));
                    canvas.drawCircle(radius, radius, radius, paint);
                }

            };

            // The drop handling below does not read the clip content; it works from coordinates
            // and the captured index.
            ClipData data = ClipData.newPlainText("bitmap", "bitmap");
            if (mOnViewDragListener != null) {
                mOnViewDragListener.onDragStart(LinearScreenNavLayout.this);
            }
            // Each long press installs a new listener, replacing the previous one, because it
            // closes over this drag's source index.
            LinearScreenNavLayout.this.setOnDragListener(new OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    // Drag coordinates are relative to this layout, matching the getHitRect
                    // coordinates that onFocus uses.
                    float x = dragEvent.getX();
                    float y = dragEvent.getY();
                    Log.d(TAG, String.format("onDrag() called with: x = [%s], y = [%s], event = [%s]", x, y, dragEvent));
                    switch (dragEvent.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED: {
                            AvcLog.d(TAG, "onDrag() called with: ACTION_DRAG_STARTED ");
                            onFocus((int) x, (int) y);
                        }
                        break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            onFocus((int) x, (int) y);
                            break;
                        case DragEvent.ACTION_DRAG_ENDED: {
                            AvcLog.d(TAG, "onDrag() called with: ACTION_DRAG_ENDED ");
                            // onDragEnd is posted so it runs after the current drag event has
                            // finished dispatching.
                            LinearScreenNavLayout.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnViewDragListener != null) {
                                        mOnViewDragListener.onDragEnd(LinearScreenNavLayout.this);
                                    }
                                }
                            });
                        }
                        break;
                        case DragEvent.ACTION_DRAG_ENTERED: {
                            AvcLog.d(TAG, "onDrag() called with: ACTION_DRAG_ENTERED ");
                            onFocus((int) x, (int) y);
                        }
                        break;
                        case DragEvent.ACTION_DRAG_EXITED: {
                            AvcLog.d(TAG, "onDrag() called with: ACTION_DRAG_EXITED ");
                            // Leaving the layout clears the highlight.
                            checkFocus(null);
                        }
                        break;
                        case DragEvent.ACTION_DROP: {
                            AvcLog.d(TAG, "onDrag() called with: ACTION_DROP ");
                            // A drop on the source window or outside every window reports nothing;
                            // otherwise the listener gets the source index and view, followed by
                            // the target index and view.
                            View view1 = onFocus((int) x, (int) y);
                            if (view1 != null) {
                                int indexOfChild = indexOfChild(view1);
                                AvcLog.d(TAG, "onDrag() called with: ACTION_DROP, focus on " +
                                        indexOfChild);
                                if (mOnViewDragListener != null && indexOfChild != index) {
                                    mOnViewDragListener.onViewDrag(
                                            LinearScreenNavLayout.this,
                                            index,
                                            (ScreenWinNavView) LinearScreenNavLayout.this.getChildAt(index),
                                            indexOfChild,
                                            (ScreenWinNavView) view1
                                    );
                                }
                            }
                            // The highlight is cleared after every drop, whether or not a swap was
                            // reported.
                            checkFocus(null);
                        }
                        break;
                        default:
                            // Returning false tells the framework this layout did not handle the
                            // action.
                            return false;
                    }
                    return true;
                }
            });
            LinearScreenNavLayout.this.startDrag(data, builder, null, 0);
            return true;
        }
    };


    /**
     * Kept so initScreenMode can wire it into rebuilt children.
     */
    private OnIconClickListener mOnIconClickListener;

    public interface OnIconClickListener {
        /**
         * winIndex is the clicked window's 0-based child position.
         */
        void onIconClick(View iconView, int winIndex);
    }


    /**
     * Wires the children that exist now; initScreenMode applies it again to windows rebuilt later
     * by setWinCount. The reported index is the child's position at click time.
     */
    public void setIconClickListener(OnIconClickListener onIconClickListener) {
        mOnIconClickListener = onIconClickListener;

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt != null && childAt instanceof ScreenWinNavView) {
                // A null listener removes the icon listeners from the children.
                if (mOnIconClickListener == null) {
                    ((ScreenWinNavView) childAt).setIconClickListener(null);
                } else {
                    ((ScreenWinNavView) childAt).setIconClickListener(new ScreenWinNavView.OnViewClickListener() {
                        @Override
                        public void onIconClick(View view, View iconView) {
                            mOnIconClickListener
                                    .onIconClick(iconView, indexOfChild(view));
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives drag start, drag end and swap reports from childLongClickListener.
     */
    private onViewDragListener mOnViewDragListener;

    public interface onViewDragListener {
        void onDragStart(LinearScreenNavLayout navLayout);

        void onDragEnd(LinearScreenNavLayout navLayout);

        /**
         * postPostion is the source window's 0-based index and v1 its view; position and v2
         * describe the drop target.
         */
        void onViewDrag(LinearScreenNavLayout navLayout, int postPostion, ScreenWinNavView v1, int position, ScreenWinNavView v2);
    }

    public void setOnViewDragListener(onViewDragListener onViewDragListener) {
        // Null turns the drag callbacks off, but drags still start and highlight windows.
        this.mOnViewDragListener = onViewDragListener;
    }

}
