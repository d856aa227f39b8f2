/*
 * Lays out a fixed set of window views in one of several grid or split templates. It hit-tests
 * screen points against them to move a single selection highlight, and lets a window be
 * long-pressed and dragged onto another window. The template comes from styled attributes or
 * setLayoutMode: initScreenMode rebuilds the children, updateLayout applies per-window card state,
 * and onLayout passes control to one placement method per template, which measures and places each
 * child with mScreenSpace gaps. A touch-up goes through onFocus, which records the hit index in
 * mCurWinID and the highlighted view in mTempView, and then through onClick, which reports a
 * double click for that index. Drag progress goes to an onViewDragListener, and clicks on window
 * icons go to an OnIconClickListener.
 */
package com.fenvifen.im.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.fenvifen.im.R;
import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.VibratorUtils;
import com.fenvifen.im.view.ScreenWinNavView;

import java.util.Random;

import org.zalrefen.listener.ZTouchListener;
import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;

/**
 * This class adds children only in initScreenMode, and always as ScreenWinNavView instances.
 * Several methods cast getChildAt results to that type without a check, so adding a child of
 * another type from outside would throw ClassCastException in those paths. Window long presses are
 * handled by childLongClickListener, not by this class's own onLongClick.
 */
public class ScreenNavLayout extends ViewGroup implements View.OnLongClickListener {

    /**
     * Log tag passed to AvcLog by the drag handler.
     */
    private final String TAG = "ScreenLayout";

    private static final int DEFAULT_TEXT_SIZE = 24;

    /**
     * Screen Mode
     */
    @ViewDebug.ExportedProperty
    private AvcScrnMode mScreenMode = AvcScrnMode.Mode_1_1X1;
    @ViewDebug.ExportedProperty
    private int mCellWidth;
    @ViewDebug.ExportedProperty
    private int mCellHeight;

    /**
     * When true, onLayout delegates to layoutFullscreenView, onFocus skips hit testing entirely,
     * and onClick measures double clicks with mLastClickTime instead of asking the child window.
     */
    private boolean mFullScreen = false;
    /**
     * Selects the coordinate space for touch-up hit tests: false passes raw screen coordinates,
     * true passes coordinates local to this view.
     */
    private boolean mInDialog = false;
    /**
     * Stored together with mFullScreen by setFullScreen.
     */
    private int mFullScreenWinIndex = 0;
    /**
     * Passed unchanged as the screen argument of onSelectEvent and onDoubleClickEvent; this class
     * never changes it from 0.
     */
    private int mScreenID = 0;
    /**
     * Child index of the last window hit by onFocus. onClick reports this value rather than its
     * own hit index, so onFocus must run first for the index to match the tap.
     */
    private int mCurWinID = 0;
    /**
     * Number of windows in the current template, taken from AvcScrnTemplate. updateLayout walks
     * exactly this many children, and initScreenMode creates exactly this many.
     */
    private int mScreenNum = 1;
    /**
     * Gap in pixels. Outer edges are inset by the full value, and each pair of neighbouring cells
     * loses mScreenSpace / 2 on each side of their shared split line.
     */
    private int mScreenSpace = 0;

    //点击事件
    private long mLastClickTime = 0;

    /**
     * 屏幕事件
     */
    private ZTouchListener mListenerMotion;
    //选中的screenWin
    private ScreenWinNavView mTempView;
    /**
     * A copy of the last ACTION_DOWN seen by onInterceptTouchEvent, returned by getLastMotionEvent.
     */
    private MotionEvent mLastEvent;

    /**
     * Card state per window, keyed by the 0-based window position. When null, updateLayout resets
     * every window to empty and disables long press on all of them.
     */
    private SparseArray<CardState> mTemplateScrnInfo;

    /**
     * Construction from code passes null attributes, so every attribute falls back to the defaults
     * read in init.
     */
    public ScreenNavLayout(Context context) {
        this(context, null);
    }

    /**
     * Uses the theme attribute R.attr.ScreenLayout as the default style source for the attributes
     * read in init.
     */
    public ScreenNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ScreenLayout);
    }

    /**
     * Field initializers, including childLongClickListener and clickListener, run after the super
     * call and before init. This is why childLongClickListener is already non-null when init
     * reaches updateLayout.
     */
    public ScreenNavLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the mode, gap and cell sizes from the styleable by index, each with a fallback: the
     * mode ordinal defaults to 1X1, the gap to 1 px and the cell sizes to -1. The window children
     * are then built for that mode. Because no template map is set yet, the card state step only
     * resets each window to its number.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScreenNavLayout, defStyleAttr, 0);
        // AvcScrnMode.convert maps the stored integer back to an enum value used by the onLayout
        // switch.
        int modeType = typedArray.getInt(3, AvcScrnMode.Mode_1_1X1.ordinal());
        mScreenMode = AvcScrnMode.convert(modeType);
        mScreenSpace = typedArray.getDimensionPixelSize(4, 1);
        mCellWidth = typedArray.getDimensionPixelSize(1, -1);
        mCellHeight = typedArray.getDimensionPixelSize(0, -1);
        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // line; all values were copied into fields above.
        typedArray.recycle();
        // initScreenMode already ends with updateLayout, so the call below repeats the same
        // null-template reset on the freshly built children.
        initScreenMode(context);
        updateLayout();
    }

    /**
     * set the screen call back listener.
     */
    public void setOnMotionEvent(ZTouchListener listener) {
        // Null is allowed: onTouchEvent and onSelect check for null before calling it.
        mListenerMotion = listener;
    }

    /**
     * Calls the inherited performLongClick and returns true so the long press counts as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        super.performLongClick();
        return true;
    }

    /**
     * Keeps a copy of every ACTION_DOWN made with MotionEvent.obtain, because the framework reuses
     * the event object after dispatch. Interception itself is left to the default ViewGroup
     * behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastEvent = MotionEvent.obtain(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only ACTION_UP drives selection and clicks. Focus runs before click in both branches, so
     * mCurWinID names the window under the finger by the time onClick reports a double click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Child hit rectangles come from getGlobalVisibleRect, which is in screen coordinates,
            // so raw coordinates are passed normally. In dialog mode the view-local x and y are
            // passed instead.
            if (!mInDialog) {
                onFocus((int) ev.getRawX(), (int) ev.getRawY());
                onClick((int) ev.getRawX(), (int) ev.getRawY());
            } else {
                onFocus((int) ev.getX(), (int) ev.getY());
                onClick((int) ev.getX(), (int) ev.getY());
            }
        }
        // Every action, not only ACTION_UP, is forwarded to the listener after the local handling,
        // and the base class still gets the event afterwards.
        if (mListenerMotion != null) {
            mListenerMotion.onMotionEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns the stored copy, or null before the first ACTION_DOWN has been intercepted.
     */
    public MotionEvent getLastMotionEvent() {
        return mLastEvent;
    }

    /**
     * Hit-tests a screen point against each child's global visible rect, with inclusive bounds on
     * all four sides, and reports the first hit's child index through onSelectEvent. When nothing
     * contains the point, it sends onRemoveEvent and returns false.
     */
    public boolean onSelect(int x, int y) {
        // Runs from the last child down, so where rects overlap, the window added later, which is
        // drawn on top, wins. An example is child 1 over child 0 in the picture-in-picture
        // template.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View childView = this.getChildAt(i);
            Rect frame = new Rect();
            // The rect is in screen coordinates, so x and y must be raw screen coordinates for the
            // comparison below to mean anything.
            childView.getGlobalVisibleRect(frame);
            if (x >= frame.left && x <= frame.right) {
                if (y >= frame.top && y <= frame.bottom) {
                    if (mListenerMotion != null) {
                        mListenerMotion.onSelectEvent(mScreenID, i);
                    }
                    // Returns at the first hit, so each call sends at most one onSelectEvent.
                    return true;
                }
            }
        }
        // Reached only when no child rect contains the point.
        if (mListenerMotion != null) {
            mListenerMotion.onRemoveEvent();
        }
        return false;
    }

    /*
     * Moves the selection to the given view; null clears the selection.
     */
    public void checkFocus(View view) {
        //设置选中效果
        if (view == null) {
            // Clearing deselects the old window and drops the reference, so a later selection
            // starts from the empty case.
            if (mTempView != null) {
                mTempView.setSelected(false);
                mTempView = null;
            }
        } else {
            // The cast requires a ScreenWinNavView; a first selection just highlights the given
            // window.
            if (mTempView == null) {
                mTempView = (ScreenWinNavView) view;
                mTempView.setSelected(true);
            } else {
                // Windows are compared by id, which initScreenMode makes distinct per child, so
                // selecting the already highlighted window again changes nothing.
                if (mTempView.getId() != view.getId()) {
                    mTempView.setSelected(false);
                    mTempView = (ScreenWinNavView) view;
                    mTempView.setSelected(true);
                }
            }
        }
    }


    /**
     * check the view on the point and trigger the click event.
     *
     * @param x the point x.
     * @param y the point y.
     */
    public void onClick(int x, int y) {
        // In grid mode each child keeps its own click timing through checkDoubleClick, and only
        // the topmost hit window receives the timestamp. The reported window is mCurWinID, not the
        // loop index, so the result relies on onFocus having run for the same point.
        int counts = this.getChildCount();
        long clickTime = System.currentTimeMillis();
        // mFullScreen changes only through setFullScreen.
        if (!mFullScreen) {
            for (int i = counts - 1; i >= 0; i--) {
                View view = this.getChildAt(i);
                Rect frame = new Rect();
                view.getGlobalVisibleRect(frame);
                if (x >= frame.left && x <= frame.right) {
                    if (y >= frame.top && y <= frame.bottom) {
                        // The child decides from its own stored history whether this timestamp
                        // completes a double click; a single tap just updates that history inside
                        // the child.
                        if (((ScreenWinNavView) view).checkDoubleClick(clickTime)) {
                            if (mListenerMotion != null) {
                                mListenerMotion.onDoubleClickEvent(mScreenID, mCurWinID);
                            }
                        }
                        // The loop stops at the first hit whether or not it was a double click, so
                        // a window underneath never sees the timestamp.
                        break;
                    }
                }
            }
        } else {
            // A second up counts as a double click when it arrives more than 150 and less than 800
            // ms after the previous one. For example, ups at 1000 and 1400 ms give a gap of 400
            // and report; gaps of 100 or 900 do not. The time is stored on every up, so a third
            // quick tap is measured against the second.
            if (clickTime - mLastClickTime > 150 && clickTime - mLastClickTime < 800) {
                mListenerMotion.onDoubleClickEvent(mScreenID, mCurWinID);
            }
            mLastClickTime = clickTime;
        }
    }


    /**
     * check the view on the point.
     *
     * @param x the point x.
     * @param y the point y.
     */
    public View onFocus(int x, int y) {
        // Finds the topmost child whose global rect contains the point, records its index in
        // mCurWinID and moves the highlight there through checkFocus. A miss passes null, which
        // clears the highlight but leaves mCurWinID at its previous value. In fullscreen nothing
        // is tested or changed and null is returned.
        int counts = this.getChildCount();
        View viewSelected = null;
        if (!mFullScreen) {
            // Same reverse order as onSelect and onClick, so all three agree on which window lies
            // under a point.
            for (int i = counts - 1; i >= 0; i--) {
                View view = this.getChildAt(i);
                Rect frame = new Rect();
                view.getGlobalVisibleRect(frame);
                if (x >= frame.left && x <= frame.right) {
                    if (y >= frame.top && y <= frame.bottom) {
                        // The 0-based child index is stored, not the 1-based number shown by the
                        // window.
                        mCurWinID = i;
                        viewSelected = view;
                        break;
                    }
                }
            }
            // Called on a miss too, with null, so a tap on empty space or in a gap between cells
            // clears the highlight.
            checkFocus(viewSelected);
        }
        return viewSelected;
    }

    /*
     * select the win layout.
     */
    public void selectLayout(int index) {
        // Highlights by child index without touching mCurWinID. An index outside the children
        // makes getChildAt return null, which clears the selection instead.
        checkFocus(this.getChildAt(index));
    }

    /**
     * Rebuilds the windows only on a real mode change, which discards the old children, their ids
     * and the selection. Card state is reapplied in either case, so calling this with the current
     * mode only refreshes card state.
     */
    public void setLayoutMode(AvcScrnMode mode) {
        if (mScreenMode != mode) {
            this.mScreenMode = mode;
            // initializes the layout mode.
            initScreenMode(this.getContext());
            // The new children have no bounds until the next layout pass runs the placement method
            // for the new mode.
            requestLayout();

        }
        updateLayout();
    }

    /**
     * The fullscreen flag changes which path onLayout takes, so a new layout pass is requested
     * here.
     */
    private void setFullScreen(boolean fullscreen, int id) {
        this.mFullScreen = fullscreen;
        this.mFullScreenWinIndex = id;
        requestLayout();
    }

    /**
     * Keeps the map by reference and applies it at once. Later changes to the same SparseArray
     * show only after the next updateLayout or setLayoutMode call.
     */
    public void setTemplateScrnInfo(SparseArray<CardState> scrnInfo) {
        this.mTemplateScrnInfo = scrnInfo;
        updateLayout();
    }

    /**
     * Attached by updateLayout only to windows whose card receives audio or video. A long press
     * vibrates, remembers the pressed window's index, installs a drag listener on this layout and
     * starts a system drag with a round shadow. The drop target is then found by hit-testing drag
     * coordinates the same way as a touch.
     */
    View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            VibratorUtils.vibrateLongPress();
            // Captured once at press time and used as the source index on drop. If the children
            // were reordered during the drag, the index would no longer name the pressed window.
            int index = indexOfChild(view);
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view) {
                private int radius;

                @Override
                public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                    // 24 dp converted to pixels for the current display. At density 2.0 the radius
                    // is 48, so the shadow is 96 by 96 with the touch point at its centre (48,
                    // 48).
                    radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24
                            , getResources().getDisplayMetrics());
                    // The shadow is square, twice the radius on each side.
                    outShadowSize.set(radius * 2, radius * 2);
                    outShadowTouchPoint.set(radius, radius);
                }

                @Override
                public void onDrawShadow(Canvas canvas) {
                    // onDrawShadow uses the radius field set in onProvideShadowMetrics, which the
                    // framework calls before asking for the drawing.
                    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int color = Color.parseColor("#2077f5");
                    int endColor = Color.parseColor("#b677a8ef");
                    // The gradient runs from the centre to the radius. REPEAT tiling shows nothing
                    // beyond that, since the circle drawn below has the same radius.
                    mPaint.setShader(new RadialGradient(radius, radius, radius, color, endColor,
                            Shader.TileMode.REPEAT));
                    canvas.drawCircle(radius, radius, radius, mPaint);

                }
            };
            // The clip carries only a fixed plain-text item. The drop handling uses the captured
            // index and the drop position, not the clip contents.
            ClipData data = ClipData.newPlainText("bitmap", "bitmap");
            // Listeners hear onDragStart before startDrag is called.
            if (mOnViewDragListener != null) {
                mOnViewDragListener.onDragStart(ScreenNavLayout.this);
            }
            // The drag listener is set on this layout, not on the pressed window, so drag events
            // anywhere over the layout reach it. Each new long press replaces the previous
            // listener.
            setOnDragListener(new OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // DragEvent coordinates are relative to this view. Adding the layout's global
                    // offset turns them into screen coordinates, so they match the children's
                    // global rects used by onFocus. For example, a layout at screen offset (0,
                    // 200) turns a drag point at (50, 30) into (50, 230).
                    Point offset = new Point();
                    getGlobalVisibleRect(new Rect(), offset);
                    float dragX = event.getX() + offset.x;
                    float dragY = event.getY() + offset.y;
                    int dragAction = event.getAction();
                    // Each handled action returns true. Accepting ACTION_DRAG_STARTED is what
                    // keeps this view receiving the later events of the same drag.
                    boolean result = false;
                    switch (dragAction) {
                        // The highlight follows the drag from its start, through entering the
                        // layout and every location update, by running the same hit test as a
                        // touch.
                        case DragEvent.ACTION_DRAG_STARTED:
                            result = true;
                            AvcLog.d(TAG, "onDrag() called with: " + "ACTION_DRAG_STARTED ");
                            onFocus((int) dragX, (int) dragY);
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            result = true;
                            AvcLog.d(TAG, "onDrag() called with: " + "ACTION_DRAG_ENTERED ");
                            onFocus((int) dragX, (int) dragY);
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            result = true;
                            onFocus((int) dragX, (int) dragY);
                            break;
                        // Leaving the layout clears the highlight, so no window stays marked while
                        // the finger is outside.
                        case DragEvent.ACTION_DRAG_EXITED:
                            result = true;
                            AvcLog.d(TAG, "onDrag() called with: " + "ACTION_DRAG_EXITED ");
                            checkFocus(null);
                            break;
                        // The release point is hit-tested again. A drop on a different window
                        // calls onViewDrag with both indices and both views; a drop on the source
                        // window or on empty space only clears the highlight.
                        case DragEvent.ACTION_DROP:
                            result = true;
                            AvcLog.d(TAG, "onDrag() called with: " + "ACTION_DROP ");
                            // onFocus also stores the drop target's index in mCurWinID.
                            View view = onFocus((int) dragX, (int) dragY);//焦点
                            if (view != null) {
                                int fromIndex = index;
                                int toIndex = indexOfChild(view);//松开的位置
                                AvcLog.d(TAG, "onDrag() called with: " + "ACTION_DROP, focus on " + toIndex);
                                // A drop back onto the source window is not reported, and nothing
                                // is reported when no drag listener is set.
                                if (mOnViewDragListener != null && fromIndex != toIndex) {
                                    ScreenWinNavView fromView = ((ScreenWinNavView) getChildAt(fromIndex));
                                    ScreenWinNavView toView = ((ScreenWinNavView) view);
                                    mOnViewDragListener.onViewDrag(ScreenNavLayout.this, fromIndex,
                                            fromView, toIndex, toView);
                                }
                            }
                            // The highlight is cleared whether or not a move was reported.
                            checkFocus(null);
                            break;
                        // onDragEnd is posted to the view's message queue rather than called in
                        // place, so it runs only after the current drag event dispatch has
                        // returned.
                        case DragEvent.ACTION_DRAG_ENDED:
                            result = true;
                            AvcLog.d(TAG, "onDrag() called with: " + "ACTION_DRAG_ENDED ");
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnViewDragListener != null) {
                                        mOnViewDragListener.onDragEnd(ScreenNavLayout.this);
                                    }
                                }
                            });
                            break;
                    }
                    return result;
                }
            });
            // 开始把图片“随手指”
            startDrag(data, shadow, null, 0);
            // Returning true consumes the long press, so no click follows on that window.
            return true;
        }
    };

    /**
     * Forwards a window click with its current child index. indexOfChild returns -1 for a view
     * that is not a child of this layout, and that case is dropped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = indexOfChild(view);
            if (mOnIconClickListener != null && index >= 0) {
                mOnIconClickListener.onIconClick(view, index);
            }
        }
    };

    /**
     * Gives every window its 1-based number and, when a template map is set, the card state at its
     * 0-based position. Only windows whose card receives audio or video become long-clickable with
     * the drag listener. For example, with four windows and a map holding keys 0 and 2, windows 2
     * and 4 get null state and no long press.
     */
    public void updateLayout() {
        if (mTemplateScrnInfo == null) {
            for (int i = 0; i < mScreenNum; i++) {
                // Window numbers are 1-based: child 0 shows window 1.
                ScreenWinNavView winView = (ScreenWinNavView) getChildAt(i);
                winView.setWinIndex(i + 1);
                winView.setCardState(null);
                // Without a template no window can start a drag.
                winView.setLongClickable(false);
            }
        } else {
            for (int i = 0; i < mScreenNum; i++) {
                ScreenWinNavView winView = (ScreenWinNavView) getChildAt(i);
                // SparseArray.get returns null for a key not in the map, and that case takes the
                // empty branch below.
                CardState cardState = mTemplateScrnInfo.get(i);
                if (cardState != null) {
                    winView.setCardState(cardState);
                    winView.setWinIndex(i + 1);
                    if (cardState.isReceiveAudio() || cardState.isReceiveVideo()) {
                        // The listener is set only here. When a card later stops receiving,
                        // setLongClickable(false) disables the press while the listener object
                        // stays attached.
                        winView.setLongClickable(true);
                        winView.setOnLongClickListener(childLongClickListener);
                    } else {
                        winView.setLongClickable(false);
                    }
                } else {
                    winView.setCardState(null);
                    winView.setWinIndex(i + 1);
                    winView.setLongClickable(false);
                }
            }
        }
    }


    /**
     * initializes the layout mode.
     */
    protected void initScreenMode(Context context) {
        // Rebuilds the children from scratch for the current mode. mTempView is cleared because it
        // would still point at a removed view. The icon wrapper is applied again because the new
        // children do not carry it.
        this.removeAllViews();
        mTempView = null;
        mScreenNum = AvcScrnTemplate.getWinNumFormMode(mScreenMode);
        int id = new Random().nextInt();
        for (int i = 0; i < mScreenNum; i++) {
            ScreenWinNavView winView = new ScreenWinNavView(context);
            // Ids count up from a random base, so each child gets a distinct id for checkFocus to
            // compare; base 500 with four windows gives ids 500 to 503. Wrapping past
            // Integer.MAX_VALUE still leaves them distinct.
            winView.setId(id + i);
            winView.setWinIndex(i + 1);
            this.addView(winView);
        }
        updateLayout();
        seIconClickListener(mOnIconClickListener);
    }

    /**
     * Takes the full size offered by both specs in every mode. Children are not measured here;
     * each placement method measures them later with exact cell sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Both specs are EXACTLY, so each window is told to take precisely its cell size, and its
     * measured size agrees with the bounds passed to layout right after.
     */
    private void measureChildSize(View v, int width, int height) {
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        v.measure(widthSpec, heightSpec);
    }

    /**
     * Fullscreen takes priority over the mode. Each listed mode maps to one placement method; any
     * other mode falls to the default and is laid out as 1X1, showing only the first window.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mFullScreen) {
            // Returns early so the mode switch is skipped entirely while fullscreen.
            layoutFullscreenView(l, t, r, b);
            return;
        }
        switch (mScreenMode) {
            case Mode_1_1X1:
                layout1X1View(l, t, r, b);
                break;
            case Mode_2_P_P:
                layoutP_PView(l, t, r, b);
                break;
            case Mode_2_1X2_SPACE:
                layout1X2SpaceView(l, t, r, b);
                break;
            case Mode_2_1X2_FULL:
                layout1X2FullView(l, t, r, b);
                break;
            case Mode_4_2X2:
                layout2X2View(l, t, r, b);
                break;
            case Mode_4_L1_R3:
                layoutL1_R3View(l, t, r, b);
                break;
            case Mode_4_B1_T3:
                layoutB1_T3View(l, t, r, b);
                break;
            case Mode_12_3X4:
                layout3X4View(l, t, r, b);
                break;
            case Mode_10_T2_B2X4:
                layoutT2_B2X4View(l, t, r, b);
                break;
            case Mode_13_IN1_RD12:
                layoutIN1_RD12View(l, t, r, b);
                break;

            case Mode_5_L1_R4:
                layoutL1_R4View(l, t, r, b);
                break;
            case Mode_5_B1_T4:
                layoutB1_T4View(l, t, r, b);
                break;
            case Mode_6_LT1_RD5:
                layoutLT1_RD5View(l, t, r, b);
                break;

            case Mode_6_T2_B4:
                layoutT2_B4View(l, t, r, b);
                break;
            case Mode_8_LT1_RD7:
                layoutLT1_RD7View(l, t, r, b);
                break;
            case Mode_9_3X3:
                layout3X3View(l, t, r, b);
                break;
            case Mode_16_4X4:
                layout4X4View(l, t, r, b);
                break;
            case Mode_25_5X5:
                layout5X5View(l, t, r, b);
                break;
            case Mode_36_6X6:
                layout6X6View(l, t, r, b);
                break;
            default:
                layout1X1View(l, t, r, b);
                break;
        }
    }

    // Fullscreen placement is not done by this layout.
    protected void layoutFullscreenView(int l, int t, int r, int b) {
    }

    /**
     * 1X1 Model View
     */
    protected void layout1X1View(int l, int t, int r, int b) {
        // Only child 0 is shown, inset by mScreenSpace on all sides in this layout's own
        // coordinates; l and t are used only to get the size. An 800 by 480 layout with a gap of 2
        // gives child 0 the box 2,2 to 798,478 and a 796 by 476 measure. Every other child is set
        // GONE and is not laid out.
        int i = 0;
        int counts = this.getChildCount();
        int startX = mScreenSpace;
        int startY = mScreenSpace;
        int endX = r - l - mScreenSpace;
        int endY = b - t - mScreenSpace;
        for (i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            if (i == 0) {
                child.setVisibility(VISIBLE);
                measureChildSize(child, endX - startX, endY - startY);
                child.layout(startX, startY, endX, endY);
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    /**
     * 2P-P Model View 其中一个是1/3
     */
    protected void layoutP_PView(int l, int t, int r, int b) {
        // Picture-in-picture: child 0 fills the layout minus the gap, and child 1 is a small box
        // in the bottom-right third. Child 1 is added after child 0, so it is drawn on top and
        // found first by the reverse-order hit tests. With 1000 by 600 and a gap of 4, child 1
        // spans 668,402 to 992,592.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    // width / 3 * 2 divides before multiplying, so for width 1001 the edge is 666,
                    // not 667. Child 1's right and bottom edges sit twice the gap in from the
                    // border, which leaves it mScreenSpace inside child 0's area.
                    startX = width / 3 * 2 + mScreenSpace / 2;
                    startY = height / 3 * 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace * 2;
                    endY = height - mScreenSpace * 2;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            // Measuring with the exact cell size right before layout keeps each child's measured
            // size equal to its bounds, since onMeasure does not measure children.
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 2X1 Model View
     */
    protected void layout1X2SpaceView(int l, int t, int r, int b) {
        // Two side-by-side cells in the middle half of the height, leaving the top and bottom
        // quarters empty. For 1000 by 600 with a gap of 4, child 0 is 4,154 to 498,446 and child 1
        // is 502,154 to 996,446, so the cells sit 4 px apart at the centre line.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = height / 4 + mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height * 3 / 4 - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 2X1 Model View
     */
    protected void layout1X2FullView(int l, int t, int r, int b) {
        // Same two columns as the space variant, but at full height. For 1000 by 600 with a gap of
        // 4, the cells are 4,4 to 498,596 and 502,4 to 996,596.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 2X2 Model View
     */
    protected void layout2X2View(int l, int t, int r, int b) {
        // Quadrants split at width / 2 and height / 2 in row-major order. Inner edges sit
        // mScreenSpace / 2 from the split, and outer edges sit mScreenSpace from the border. For
        // 1000 by 600 with a gap of 4, child 3 is 502,302 to 996,596. With an odd gap such as 5,
        // integer division makes the inner gap 2 + 2 = 4 while the border inset stays 5.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = mScreenSpace;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }


    /**
     * 4LR Model View
     */
    protected void layoutL1_R3View(int l, int t, int r, int b) {
        // Child 0 takes the left two thirds at full height, and children 1 to 3 stack in the right
        // third, each a third of the height. For 900 by 600 with a gap of 4, child 0 is 4,4 to
        // 598,596, child 1 is 602,4 to 896,198, child 2 is 602,202 to 896,398 and child 3 is
        // 602,402 to 896,596.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 4 (B1_T3) Model View
     */
    protected void layoutB1_T3View(int l, int t, int r, int b) {
        // Child 0, although first, is the large area covering the lower two thirds at full width,
        // and children 1 to 3 form a row of thirds along the top. With 900 by 600 and a gap of 4,
        // child 0 is 4,202 to 896,596 and child 2 is 302,4 to 598,198.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 3 - mScreenSpace / 2;

                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 12(3X4) Model View
     */
    protected void layout3X4View(int l, int t, int r, int b) {
        // Three rows of four: child i sits in row i / 4 and column i % 4, with row edges at thirds
        // of the height and column edges at quarters of the width. For 1000 by 600 with a gap of
        // 4, child 6 (row 1, column 2) spans 502,202 to 748,398.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // Row 1 begins at child 4, whose left edge goes back to the outer inset.
                case 4:
                    startX = mScreenSpace;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // Row 2 begins at child 8 and runs down to the bottom inset.
                case 8:
                    startX = mScreenSpace;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 9:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 10:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 11:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 10 (T2_B2X4) Model View
     */
    protected void layoutT2_B2X4View(int l, int t, int r, int b) {
        // The top half holds two cells split at the vertical centre. The bottom half holds a 2 by
        // 4 grid of quarter-width, quarter-height cells, so child i from 2 to 9 sits in bottom row
        // (i - 2) / 4 and column (i - 2) % 4. For 1000 by 600 with a gap of 4, child 5 spans
        // 752,302 to 996,448.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // The bottom grid starts at child 2, whose left edge goes back to the outer inset.
                case 2:
                    startX = mScreenSpace;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = mScreenSpace;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 8:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 9:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 13(IN-RD12)Model View
     */
    protected void layoutIN1_RD12View(int l, int t, int r, int b) {
        // A 4 by 4 grid whose centre 2 by 2 block is a single cell, child 0. The other twelve
        // cells are numbered row by row, left to right, skipping the centre. For 800 by 600 with a
        // gap of 4, child 0 spans 202,152 to 598,448.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // The border cells begin with the top row, children 1 to 4.
                case 1:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // Children 5 and 6 are the left and right cells of the second row, on either side
                // of child 0; children 7 and 8 do the same for the third row.
                case 5:
                    startX = mScreenSpace;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = mScreenSpace;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 8:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // The bottom row holds children 9 to 12, left to right.
                case 9:
                    startX = mScreenSpace;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 10:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 11:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 12:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 5LR Model View
     */
    protected void layoutL1_R4View(int l, int t, int r, int b) {
        // Child 0 covers the left three quarters at full height, and children 1 to 4 stack in the
        // right quarter, each a quarter of the height. For 800 by 600 with a gap of 4, child 2
        // spans 602,152 to 796,298.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 5 (B1_T4) Model View
     */
    protected void layoutB1_T4View(int l, int t, int r, int b) {
        // Child 0 is the bottom two thirds at full width, and children 1 to 4 are a row of
        // quarter-width cells across the top third. For 800 by 600 with a gap of 4, child 1 spans
        // 4,4 to 198,198 and child 0 spans 4,202 to 796,596.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 6LR(LT1_RD5) Model View
     */
    protected void layoutLT1_RD5View(int l, int t, int r, int b) {
        // On a 3 by 3 grid, child 0 takes the top-left 2 by 2 block. Children 1 and 2 fill the
        // right column of the top two rows, and children 3 to 5 fill the bottom row from left to
        // right. For 900 by 600 with a gap of 4, child 0 spans 4,4 to 598,398 and child 4 spans
        // 302,402 to 598,596.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = mScreenSpace;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 6LR(T2_B4) Model View
     */
    protected void layoutT2_B4View(int l, int t, int r, int b) {
        // Two cells share the top two thirds, split at the centre, and four quarter-width cells
        // share the bottom third. For 800 by 600 with a gap of 4, child 1 spans 402,4 to 796,398
        // and child 5 spans 602,402 to 796,596.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = mScreenSpace;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 8LR(LT1_RD7) Model View
     */
    protected void layoutLT1_RD7View(int l, int t, int r, int b) {
        // On a 4 by 4 grid, child 0 takes the top-left 3 by 3 block. Children 1 to 3 fill the
        // right column of the top three rows, and children 4 to 7 fill the bottom row from left to
        // right. For 800 by 600 with a gap of 4, child 0 spans 4,4 to 598,448 and child 7 spans
        // 602,452 to 796,596.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = mScreenSpace;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 9 (3x3) Model View
     */
    protected void layout3X3View(int l, int t, int r, int b) {
        // A plain 3 by 3 grid in row-major order: child i is in row i / 3 and column i % 3, with
        // edges at thirds. Each edge is rounded down on its own, so for width 1000 the column
        // edges fall at 333 and 666 and the last column is 334 wide before gaps.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // The second row starts at child 3, back at the outer inset.
                case 3:
                    startX = mScreenSpace;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = mScreenSpace;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 8:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 16 (4x4) Model View
     */
    protected void layout4X4View(int l, int t, int r, int b) {
        // A row-major 4 by 4 grid with edges at quarters: child i is in row i / 4 and column i %
        // 4. For 800 by 600 with a gap of 4, child 9 spans 202,302 to 398,448.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // The second row starts at child 4, back at the outer inset.
                case 4:
                    startX = mScreenSpace;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    child.layout(startX, startY, endX, endY);
                    break;
                case 5:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 8:
                    startX = mScreenSpace;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 9:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 10:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 11:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 3 / 4 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 12:
                    startX = mScreenSpace;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 13:
                    startX = width / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 14:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width * 3 / 4 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 15:
                    startX = width * 3 / 4 + mScreenSpace / 2;
                    startY = height * 3 / 4 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 25 (5x5) Model View
     */
    protected void layout5X5View(int l, int t, int r, int b) {
        // A row-major 5 by 5 grid with edges at fifths of the size: child i is in row i / 5 and
        // column i % 5. For 1000 by 500 with a gap of 2, child 12, the centre cell, spans 401,201
        // to 599,299.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 5 - mScreenSpace / 2;
                    endY = height / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 5 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 2 / 5 - mScreenSpace / 2;
                    endY = height / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width * 2 / 5 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 3 / 5 - mScreenSpace / 2;
                    endY = height / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width * 3 / 5 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 4 / 5 - mScreenSpace / 2;
                    endY = height / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width * 4 / 5 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = mScreenSpace;
                    startY = height / 5 + mScreenSpace / 2;
                    endX = width / 5 - mScreenSpace / 2;
                    endY = height * 2 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = width / 5 + mScreenSpace / 2;
                    startY = height / 5 + mScreenSpace / 2;
                    endX = width * 2 / 5 - mScreenSpace / 2;
                    endY = height * 2 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = width * 2 / 5 + mScreenSpace / 2;
                    startY = height / 5 + mScreenSpace / 2;
                    endX = width * 3 / 5 - mScreenSpace / 2;
                    endY = height * 2 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 8:
                    startX = width * 3 / 5 + mScreenSpace / 2;
                    startY = height / 5 + mScreenSpace / 2;
                    endX = width * 4 / 5 - mScreenSpace / 2;
                    endY = height * 2 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 9:
                    startX = width * 4 / 5 + mScreenSpace / 2;
                    startY = height / 5 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 2 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // The middle row starts at child 10.
                case 10:
                    startX = mScreenSpace;
                    startY = height * 2 / 5 + mScreenSpace / 2;
                    endX = width / 5 - mScreenSpace / 2;
                    endY = height * 3 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 11:
                    startX = width / 5 + mScreenSpace / 2;
                    startY = height * 2 / 5 + mScreenSpace / 2;
                    endX = width * 2 / 5 - mScreenSpace / 2;
                    endY = height * 3 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 12:
                    startX = width * 2 / 5 + mScreenSpace / 2;
                    startY = height * 2 / 5 + mScreenSpace / 2;
                    endX = width * 3 / 5 - mScreenSpace / 2;
                    endY = height * 3 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 13:
                    startX = width * 3 / 5 + mScreenSpace / 2;
                    startY = height * 2 / 5 + mScreenSpace / 2;
                    endX = width * 4 / 5 - mScreenSpace / 2;
                    endY = height * 3 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 14:
                    startX = width * 4 / 5 + mScreenSpace / 2;
                    startY = height * 2 / 5 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 3 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 15:
                    startX = mScreenSpace;
                    startY = height * 3 / 5 + mScreenSpace / 2;
                    endX = width / 5 - mScreenSpace / 2;
                    endY = height * 4 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 16:
                    startX = width / 5 + mScreenSpace / 2;
                    startY = height * 3 / 5 + mScreenSpace / 2;
                    endX = width * 2 / 5 - mScreenSpace / 2;
                    endY = height * 4 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 17:
                    startX = width * 2 / 5 + mScreenSpace / 2;
                    startY = height * 3 / 5 + mScreenSpace / 2;
                    endX = width * 3 / 5 - mScreenSpace / 2;
                    endY = height * 4 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 18:
                    startX = width * 3 / 5 + mScreenSpace / 2;
                    startY = height * 3 / 5 + mScreenSpace / 2;
                    endX = width * 4 / 5 - mScreenSpace / 2;
                    endY = height * 4 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 19:
                    startX = width * 4 / 5 + mScreenSpace / 2;
                    startY = height * 3 / 5 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 4 / 5 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 20:
                    startX = mScreenSpace;
                    startY = height * 4 / 5 + mScreenSpace / 2;
                    endX = width / 5 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 21:
                    startX = width / 5 + mScreenSpace / 2;
                    startY = height * 4 / 5 + mScreenSpace / 2;
                    endX = width * 2 / 5 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 22:
                    startX = width * 2 / 5 + mScreenSpace / 2;
                    startY = height * 4 / 5 + mScreenSpace / 2;
                    endX = width * 3 / 5 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 23:
                    startX = width * 3 / 5 + mScreenSpace / 2;
                    startY = height * 4 / 5 + mScreenSpace / 2;
                    endX = width * 4 / 5 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 24:
                    startX = width * 4 / 5 + mScreenSpace / 2;
                    startY = height * 4 / 5 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }

    /**
     * 36 (6x6) Model View
     */
    protected void layout6X6View(int l, int t, int r, int b) {
        // A row-major 6 by 6 grid: child i is in row i / 6 and column i % 6. The edges are sixths
        // written in lowest terms (width / 6, width / 3, width / 2, width * 2 / 3, width * 5 / 6),
        // and rows do the same with the height. For 1200 by 600 with a gap of 4, child 7 spans
        // 202,102 to 398,198.
        int counts = this.getChildCount();
        int width = r - l;
        int height = b - t;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        for (int i = 0; i < counts; i++) {
            View child = this.getChildAt(i);
            switch (i) {
                case 0:
                    startX = mScreenSpace;
                    startY = mScreenSpace;
                    endX = width / 6 - mScreenSpace / 2;
                    endY = height / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 1:
                    startX = width / 6 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 2:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 3:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 4:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width * 5 / 6 - mScreenSpace / 2;
                    endY = height / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 5:
                    startX = width * 5 / 6 + mScreenSpace / 2;
                    startY = mScreenSpace;
                    endX = width - mScreenSpace;
                    endY = height / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 6:
                    startX = mScreenSpace;
                    startY = height / 6 + mScreenSpace / 2;
                    endX = width / 6 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 7:
                    startX = width / 6 + mScreenSpace / 2;
                    startY = height / 6 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 8:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height / 6 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 9:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 6 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 10:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height / 6 + mScreenSpace / 2;
                    endX = width * 5 / 6 - mScreenSpace / 2;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 11:
                    startX = width * 5 / 6 + mScreenSpace / 2;
                    startY = height / 6 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                // Row 2 starts at child 12; its top edge uses height / 3 because two sixths is
                // written as a third.
                case 12:
                    startX = mScreenSpace;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width / 6 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 13:
                    startX = width / 6 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 14:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 15:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 16:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width * 5 / 6 - mScreenSpace / 2;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 17:
                    startX = width * 5 / 6 + mScreenSpace / 2;
                    startY = height / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height / 2 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 18:
                    startX = mScreenSpace;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 6 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 19:
                    startX = width / 6 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 20:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 21:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 22:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width * 5 / 6 - mScreenSpace / 2;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 23:
                    startX = width * 5 / 6 + mScreenSpace / 2;
                    startY = height / 2 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 2 / 3 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 24:
                    startX = mScreenSpace;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 6 - mScreenSpace / 2;
                    endY = height * 5 / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 25:
                    startX = width / 6 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height * 5 / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 26:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height * 5 / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 27:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height * 5 / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 28:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width * 5 / 6 - mScreenSpace / 2;
                    endY = height * 5 / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 29:
                    startX = width * 5 / 6 + mScreenSpace / 2;
                    startY = height * 2 / 3 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height * 5 / 6 - mScreenSpace / 2;
                    child.setVisibility(VISIBLE);
                    break;
                case 30:
                    startX = mScreenSpace;
                    startY = height * 5 / 6 + mScreenSpace / 2;
                    endX = width / 6 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 31:
                    startX = width / 6 + mScreenSpace / 2;
                    startY = height * 5 / 6 + mScreenSpace / 2;
                    endX = width / 3 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 32:
                    startX = width / 3 + mScreenSpace / 2;
                    startY = height * 5 / 6 + mScreenSpace / 2;
                    endX = width / 2 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 33:
                    startX = width / 2 + mScreenSpace / 2;
                    startY = height * 5 / 6 + mScreenSpace / 2;
                    endX = width * 2 / 3 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 34:
                    startX = width * 2 / 3 + mScreenSpace / 2;
                    startY = height * 5 / 6 + mScreenSpace / 2;
                    endX = width * 5 / 6 - mScreenSpace / 2;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                case 35:
                    startX = width * 5 / 6 + mScreenSpace / 2;
                    startY = height * 5 / 6 + mScreenSpace / 2;
                    endX = width - mScreenSpace;
                    endY = height - mScreenSpace;
                    child.setVisibility(VISIBLE);
                    break;
                default:
                    child.setVisibility(GONE);
                    break;
            }
            measureChildSize(child, endX - startX, endY - startY);
            child.layout(startX, startY, endX, endY);
        }
    }


    /**
     * winId is a child index. An index with no child gives null from getChildAt and is ignored, as
     * is any child that is not a ScreenWinNavView.
     */
    public void setCloseIconVisibility(int winId, boolean visible) {
        View view = getChildAt(winId);
        if (view != null && view instanceof ScreenWinNavView) {
            ((ScreenWinNavView) view).setCloseIconVisibility(visible);
        }
    }

    /**
     * winId is a child index, and out-of-range ids do nothing. Hiding uses GONE rather than
     * INVISIBLE, and a new layout pass is requested after the change.
     */
    public void setChildVisibility(int winId, boolean visible) {
        View view = getChildAt(winId);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
            requestLayout();
        }
    }

    /**
     * Stores the listener and gives each current window a wrapper. The wrapper looks up the
     * window's index with indexOfChild when the icon is clicked, so it reports the position the
     * window holds at that moment. It passes the icon view, not the window, as the view argument.
     */
    public void seIconClickListener(final OnIconClickListener iconClickListener) {
        mOnIconClickListener = iconClickListener;
        // The children present now get the wrapper; initScreenMode applies it again to windows
        // created later by a mode change. Passing null removes the wrapper from every child.
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            if (childView != null && childView instanceof ScreenWinNavView) {
                if (mOnIconClickListener == null) {
                    ((ScreenWinNavView) childView).setIconClickListener(null);
                } else {
                    ((ScreenWinNavView) childView).setIconClickListener(new ScreenWinNavView.OnViewClickListener() {
                        @Override
                        public void onIconClick(View winView, View iconView) {
                            // The field is read when the click happens, not captured here, so the
                            // most recently set listener receives it.
                            mOnIconClickListener.onIconClick(iconView, indexOfChild(winView));
                        }
                    });
                }
            }
        }
    }

    /**
     * Null until seIconClickListener is called; initScreenMode hands whatever value it holds to
     * the new windows.
     */
    private OnIconClickListener mOnIconClickListener;

    /**
     * Null is allowed; the drag handler checks it before each call.
     */
    public void setOnViewDragListener(onViewDragListener onViewDragListener) {
        mOnViewDragListener = onViewDragListener;
    }

    /**
     * Read by the long-press handler, the drop case and the posted end callback.
     */
    private onViewDragListener mOnViewDragListener;

    /**
     * index is the window's child position at click time. view is the clicked icon when the call
     * comes through the seIconClickListener wrapper, or the window itself when it comes through
     * clickListener.
     */
    public interface OnIconClickListener {
        /**
         * 监听点击事件回调
         *
         * @param view 点击的view
         */
        void onIconClick(View view, int index);
    }

    /**
     * onDragStart and onDragEnd bracket each drag started by a window long press. onViewDrag fires
     * between them only for a drop on a window other than the source.
     */
    public interface onViewDragListener {
        /**
         * Both indices are child positions: fromIndex as captured at long-press time and toIndex
         * as found at drop time.
         */
        void onViewDrag(ScreenNavLayout activeNavLayout, int fromIndex, ScreenWinNavView fromView, int toIndex, ScreenWinNavView toView);

        /**
         * Called by the long-press handler just before startDrag.
         */
        void onDragStart(ScreenNavLayout activeNavLayout);

        /**
         * Delivered through post after ACTION_DRAG_ENDED, so it runs after that drag event has
         * been dispatched.
         */
        void onDragEnd(ScreenNavLayout activeNavLayout);
    }

}
