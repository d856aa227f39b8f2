/*
 * Arranges a set of SurfaceView render windows inside one ViewGroup according to a screen-template
 * mode, and reports taps, double taps and drag-to-swap gestures on those windows to a listener.
 * initScreenMode creates the surfaces, one per window, and gives each an ID equal to a fixed base
 * plus its window index; getSurface later finds windows by that same sum. onMeasure sizes the
 * group from the cell size, and onLayout turns the current mode, the fullscreen flag and the
 * auto-fix flag into pixel rectangles. Each rectangle comes from fractions of the width and
 * height, with mScreenSpace as spacing. When dragging is on, a long press starts a platform drag
 * on the layout. The drag listener moves a red highlight (mTempWinView) over the window under the
 * finger and reports a source and destination index on drop.
 */
package org.zalrefen.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;
import org.zalrefen.utils.ZLog;
import org.zalrefen.video.ZRender;

/**
 *
 * 管理SurfaceView的自动布局
 */

public class  ZScreenLayout extends ViewGroup{
    private static final String TAG = "ZScreenLayout";

    /**
     * Mode used by the no-argument and attribute constructors and by onLayout to pick a layout
     * routine; setLayoutMode replaces it, and the public initScreenMode overloads leave it
     * unchanged.
     */
    private AvcScrnMode  mScreenMode = AvcScrnMode.Mode_1_1X1;
    /**
     * When true, onLayout shows only the window at mCurWinID across the whole area, getWinIndex
     * returns mCurWinID without hit-testing, and onFocus finds nothing.
     */
    private boolean mFullScreen = false;
    /**
     * Only read by layoutOneView, which then fits window 0 to a 3:2 box inside the available area.
     */
    private boolean mScale = false;
    /**
     * Base for child view IDs: window i gets ID mIDSeq + i, and getSurface and the template-type
     * constructor rely on this same sum.
     */
    private int mIDSeq = -1995890431;
    /**
     * Index of the current window; onFocus sets it to the child under a drag point, and
     * setFullScreen sets it when entering fullscreen, so it can be stale after the window set is
     * rebuilt.
     */
    private int mCurWinID = 0;
    /**
     * Number of surfaces the last initScreenMode(mode, drag) created, taken from the template for
     * the mode.
     */
    private int mScreenNum = 1;
    /**
     * Spacing in pixels: each layout routine insets a tile by the full spacing at the outer border
     * and by half of it on each side of an inner split line.
     */
    private int mScreenSpace = 0;
    /**
     * Cell size used only in onMeasure, both as the AT_MOST limit for each child and, multiplied
     * by the child count, as this view's desired size.
     */
    private int mCellWidth = 0;
    private int mCellHeight = 0;
    /**
     * Whether the surfaces carry the tap and long-press listeners; setEnableDrag compares against
     * it to skip redundant work.
     */
    private boolean mEnableDrag = false;

    /**
     * Receiver for tap, double-tap and drag callbacks; every call site checks it for null, so
     * leaving it unset just drops the events.
     */
    private OnGestureListener mOnGestureListener;
    /**
     * Set by setAutoFixWin; only the Mode_4_2X2 and Mode_4_L1_R3 branches of onLayout read it, to
     * switch to a smaller layout when fewer windows are visible.
     */
    private boolean           mFixWin;
    /**
     * Reused list of non-GONE children, rebuilt by getVisibleView at the start of every onLayout
     * pass and read by the auto-fix branches.
     */
    private ArrayList<View>   mVisibleViewList;

    /**
     * Callbacks for gestures on the windows. Window indices are child indices, except that in
     * fullscreen the click callbacks receive mCurWinID.
     */
    public interface OnGestureListener{
        /**
         * Called on a confirmed single tap, which the detector only reports once a double tap is
         * ruled out.
         */
        void onWinClick(ZScreenLayout layout, int winIndex);
        void onWinDoubleClick(ZScreenLayout layout, int winIndex);
        /**
         * Called on drop only when the drop lands on a child whose index differs from the one
         * long-pressed; src and dest are the children at those indices.
         */
        void onViewDrag(ZScreenLayout layout, int srcIndex, SurfaceView src,
                        int destIndex, SurfaceView dest);
        /**
         * Called from the long-press handler just before the drag starts.
         */
        void onDragStart(ZScreenLayout layout);
        /**
         * Posted to the UI thread's queue when the drag ends, whether or not a drop was reported.
         */
        void onDragEnd(ZScreenLayout layout);
    }

    /**
     * No-op implementation of every callback, so a caller can subclass it and override only the
     * events it needs.
     */
    public static class SimpleOnGestureListener implements OnGestureListener {
        @Override
        public void onWinClick(ZScreenLayout layout, int winIndex) {

        }

        @Override
        public void onWinDoubleClick(ZScreenLayout layout, int winIndex) {

        }

        @Override
        public void onViewDrag(ZScreenLayout layout, int srcIndex, SurfaceView src, int destIndex, SurfaceView dest) {

        }

        @Override
        public void onDragStart(ZScreenLayout layout) {

        }

        @Override
        public void onDragEnd(ZScreenLayout layout) {

        }
    }

    /**
     * Child currently highlighted with the red frame as drop target during a drag; null when no
     * window is highlighted. checkFocus is the only method that changes it apart from the two
     * initScreenMode variants that reset it.
     */
    private SurfaceView mTempWinView;

    // 长按窗口后开始拖拽，松手时通知窗口交换
    View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        // Long press on a window: vibrates, tells the listener a drag starts, installs a fresh
        // drag listener on this layout and then starts a platform drag from the layout itself. The
        // drag and drop calls need API 11, which is what the annotation marks. Returning true
        // consumes the long click so no click follows it.
        @TargetApi(11)
        @Override
        public boolean onLongClick(View v) {
            // Haptic cue first, so the user feels the press before the shadow appears.
            vibrateLongPress();
            // Source index is fixed here and captured by the drag listener below; the drop handler
            // compares against it to ignore a drop back onto the same window.
            final int srcIndex = indexOfChild(v);
            // Shadow is a small gradient circle rather than an image of the pressed surface.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v) {
                // Shared between the two callbacks: the framework asks for metrics before drawing,
                // so radius is set in onProvideShadowMetrics before onDrawShadow reads it.
                int radius;

                @Override
                public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                    // Converts 24 dp to pixels for the current density; at density 3.0 this gives
                    // 72 px.
                    radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f,
                            ZScreenLayout.this.getResources().getDisplayMetrics());
                    // The shadow is a square twice the radius on a side, with the touch point at
                    // its center, so the circle stays centered under the finger; at 72 px radius
                    // that is 144 by 144 with the touch point at (72, 72).
                    outShadowSize.set(radius * 2, radius * 2);
                    outShadowTouchPoint.set(radius, radius);
                }

                @Override
                public void onDrawShadow(Canvas canvas) {
                    // Anti-aliasing smooths the circle's edge.
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int centerColor = Color.parseColor("#2077f5");
                    int edgeColor = Color.parseColor("#b677a8ef");
                    // Gradient radius equals the circle radius, so within the drawn circle the
                    // colour runs once from center to edge and the REPEAT tile mode never shows.
                    paint.setShader(new RadialGradient(radius, radius, radius, centerColor, edgeColor,
                            Shader.TileMode.REPEAT));
                    canvas.drawCircle(radius, radius, radius, paint);
                }
            };
            // Drag payload is a plain text clip; the drop handler below works only from event
            // coordinates and never reads it.
            ClipData data = ClipData.newPlainText("bitmap", "bitmap");
            // Listener hears about the drag before startDrag, so it can react before any drag
            // events arrive.
            if(mOnGestureListener != null){
                mOnGestureListener.onDragStart(ZScreenLayout.this);
            }
            // Drag events go to this layout, not the child, so x and y below are in the layout's
            // coordinates, matching getHitRect used by onFocus. Each long press replaces the
            // previous listener with one that holds the new srcIndex.
            setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    // Every listed action counts as handled; returning true for
                    // ACTION_DRAG_STARTED is what keeps this view receiving the later drag events.
                    boolean handled = true;
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED: {
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_STARTED ");
                            // Highlights the window under the starting point, which is normally
                            // the pressed window itself.
                            onFocus((int) x, (int) y);
                            break;
                        }
                        case DragEvent.ACTION_DRAG_LOCATION: {
                            // Called for every move, so the red frame follows the finger from
                            // window to window.
                            onFocus((int) x, (int) y);
                            break;
                        }
                        case DragEvent.ACTION_DROP: {
                            ZLog.d(TAG, "onDrag() called with: ACTION_DROP ");
                            // Final hit test at the drop point; onFocus also updates mCurWinID and
                            // the highlight, and returns null in fullscreen or over a gap.
                            View dest = onFocus((int) x, (int) y);
                            if(dest != null){
                                int destIndex = indexOfChild(dest);
                                ZLog.d(TAG, "onDrag() called with: ACTION_DROP, focus on " + destIndex);
                                // A drop back onto the source is silently ignored, so the listener
                                // only sees real swaps.
                                if(mOnGestureListener != null && destIndex != srcIndex){
                                    mOnGestureListener.onViewDrag(ZScreenLayout.this, srcIndex,
                                            (SurfaceView) getChildAt(srcIndex), destIndex, (SurfaceView) dest);
                                }
                            }
                            // Drop always ends with no highlighted window, whether or not a swap
                            // was reported.
                            checkFocus(null);
                            break;
                        }
                        case DragEvent.ACTION_DRAG_ENDED: {
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_ENDED ");
                            // The end callback is posted rather than called directly, so it runs
                            // after the current drag event has finished dispatching.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mOnGestureListener != null){
                                        mOnGestureListener.onDragEnd(ZScreenLayout.this);
                                    }
                                }
                            });
                            break;
                        }
                        case DragEvent.ACTION_DRAG_ENTERED: {
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_ENTERED ");
                            // Re-entering the layout highlights the window under the point again.
                            onFocus((int) x, (int) y);
                            break;
                        }
                        case DragEvent.ACTION_DRAG_EXITED: {
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_EXITED ");
                            // Leaving the layout clears the highlight so no stale red frame
                            // remains.
                            checkFocus(null);
                            break;
                        }
                        default: {
                            // Unknown actions are reported as not handled.
                            handled = false;
                            break;
                        }
                    }
                    return handled;
                }
            });
            // Starts the drag from the layout with the circle shadow; no local state object and no
            // flags are passed.
            startDrag(data, shadowBuilder, null, 0);
            return true;
        }

        // Vibrates with the system vibrator service, or does nothing if the service is not
        // available.
        private void vibrateLongPress() {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator != null){
                // Pattern is wait 200 ms, then vibrate 30 ms; the -1 repeat index plays it once.
                vibrator.vibrate(new long[]{200L, 30L}, -1);
            }
        }
    };

    /**
     * Builds the default one-window set for Mode_1_1X1 with dragging off.
     */
    public ZScreenLayout(Context context) {
        super(context);
        initScreenMode();
    }

    /**
     * Builds exactly one surface whose ID and tag use templateType instead of 0, so
     * getSurface(templateType) finds it while mScreenMode and mScreenNum keep their defaults.
     */
    public ZScreenLayout(Context context, int templateType){
        super(context);
        initScreenMode(context, templateType);
    }

    /**
     * XML constructor: reads mode, spacing and cell size from the ViETemplateLayout attributes,
     * builds the surfaces and then sets every child to GONE.
     */
    public ZScreenLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        // 解析自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViETemplateLayout);
        // The attribute stores an ordinal; AvcScrnMode.convert maps it back to a mode, defaulting
        // to Mode_1_1X1's ordinal when the attribute is absent.
        mScreenMode = AvcScrnMode.convert(typedArray.getInt(R.styleable.ViETemplateLayout_screenMode, AvcScrnMode.Mode_1_1X1.ordinal()));
        // Spacing defaults to 1 px when the attribute is not set.
        mScreenSpace = typedArray.getDimensionPixelSize(R.styleable.ViETemplateLayout_padding, 1);
        // MATCH_PARENT is the default for both cell dimensions, and onMeasure passes the value
        // unchanged as the size inside its measure specs.
        mCellWidth = typedArray.getDimensionPixelSize(R.styleable.ViETemplateLayout_cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mCellHeight = typedArray.getDimensionPixelSize(R.styleable.ViETemplateLayout_cellHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        // Children are created only after the attributes are read, because initScreenMode uses
        // mScreenMode.
        initScreenMode();
        // All windows start GONE; the per-mode layout routines set the windows they place back to
        // VISIBLE.
        initChildVisibility(false);
        // TypedArray is returned to the pool once all values are read; it must not be used
        // afterwards.
        typedArray.recycle();
    }

    /**
     * Adds or removes the tap and long-press listeners on the existing surfaces without rebuilding
     * them. A call with the current value returns at once.
     */
    public void setEnableDrag(boolean enableDrag){
        if(enableDrag == mEnableDrag){
            return;
        }
        mEnableDrag = enableDrag;
        // Child count is taken before the loop; the loop below looks surfaces up by window index,
        // not by position.
        int size = getChildCount();
        // New detector per call; a single instance is shared by all surfaces through one touch
        // listener, so a double tap is detected per tap sequence regardless of which surface each
        // tap lands on.
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(mOnGestureListener != null){
                    // Raw screen coordinates are compared with each child's global visible rect,
                    // so the same handler works for every surface.
                    int winIndex = getWinIndex(e.getRawX(), e.getRawY());
                    if(winIndex >= 0){
                        mOnGestureListener.onWinClick(ZScreenLayout.this, winIndex);
                        return true;
                    }
                }
                // A tap outside every visible window, or with no listener, falls back to the
                // default result.
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(mOnGestureListener != null){
                    int winIndex= getWinIndex(e.getRawX(), e.getRawY());
                    if(winIndex >= 0){
                        mOnGestureListener.onWinDoubleClick(ZScreenLayout.this, winIndex);
                    }
                    // With a listener set, the double tap is consumed even if it landed between
                    // windows.
                    return true;
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }
        });
        // Long presses are left to the surfaces' own OnLongClickListener, which starts the drag.
        gestureDetector.setIsLongpressEnabled(false);
        // The detector's result is returned as-is; when it is false the event goes on to the
        // view's own touch handling, which is where the long click is detected.
        View.OnTouchListener childTouchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        // Walks window indices 0 to childCount-1; getSurface skips any child whose ID is not base
        // plus its index, such as the single surface of the template-type constructor when
        // templateType is not 0.
        for (int i = 0; i < size; i++) {
            SurfaceView surface = getSurface(i);
            if(surface == null){
                continue;
            }
            // Listeners are attached on enable and cleared with null on disable, so taps and long
            // presses stop reaching the listener after a disable.
            if(mEnableDrag){
                surface.setOnTouchListener(childTouchListener);
                surface.setOnLongClickListener(childLongClickListener);
            }else{
                surface.setOnTouchListener(null);
                surface.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Rebuilds the surfaces for the stored mode with dragging off.
     */
    private void initScreenMode(){
        initScreenMode(mScreenMode);
    }

    /**
     * Rebuilds the surfaces for the given mode with dragging off; mScreenMode is not changed.
     */
    public void initScreenMode(AvcScrnMode mode){
        initScreenMode(mode, false);
    }

    /**
     * Discards every child and creates one new surface per window of the mode, with IDs and tags
     * equal to base plus index and index. mScreenMode is not updated here, so onLayout keeps
     * laying out by the stored mode; setLayoutMode stores it first and then calls this.
     */
    public void initScreenMode(AvcScrnMode mode, boolean drag){
        // Old surfaces are removed first, so indices and IDs restart at 0.
        removeAllViews();
        // The highlighted window was one of the removed children, so the reference is dropped.
        mTempWinView = null;
        // 初始化窗口个数
        mScreenNum = AvcScrnTemplate.getWinNumFormMode(mode);
        // 初始化窗口属性
        final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            // Same tap handling as in setEnableDrag, built again because the detector is local to
            // each setup call.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(mOnGestureListener != null){
                    // Returns -1 when the tap is outside every visible window, in which case the
                    // tap is not consumed.
                    int winIndex = getWinIndex(e.getRawX(), e.getRawY());
                    if(winIndex >= 0){
                        mOnGestureListener.onWinClick(ZScreenLayout.this, winIndex);
                        return true;
                    }
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(mOnGestureListener != null){
                    int winIndex= getWinIndex(e.getRawX(), e.getRawY());
                    if(winIndex >= 0){
                        mOnGestureListener.onWinDoubleClick(ZScreenLayout.this, winIndex);
                    }
                    // Consumed whenever a listener exists, even with no window hit.
                    return true;
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }
        });
        // Long press stays with the surface's OnLongClickListener.
        gestureDetector.setIsLongpressEnabled(false);
        // One touch listener shared by all new surfaces.
        View.OnTouchListener childTouchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        // Stored before the loop so the loop attaches listeners only when dragging is requested;
        // setEnableDrag later compares against this value.
        mEnableDrag = drag;
        // 根据窗口个数，创建SurfaceView添加到视图
        for (int i = 0; i < mScreenNum; i++) {
            // Renderer factory returns the surface to add; the false argument is passed through
            // unchanged.
            SurfaceView sv = ZRender.CreateRenderer(this.getContext(), false);
            // 设置背景
            if(mScreenNum > 1)
                sv.setBackgroundResource(R.drawable.bg_frame_white);
            // 生成ID
            sv.setId(mIDSeq + i);
            // Tag carries the window index; the layout code itself reads IDs and indices, not
            // tags.
            sv.setTag(i);
            // With drag off the new surfaces get no touch or long-click listener at all, so taps
            // are not reported either.
            if(mEnableDrag){
                sv.setOnTouchListener(childTouchListener);
                sv.setOnLongClickListener(childLongClickListener);
            }
            // 添加SurfaceView
            addView(sv);
        }
    }

    /**
     * Single-surface setup for the template-type constructor: removes children, clears the
     * highlight and adds one surface with ID base plus templateType.
     */
    private void initScreenMode(Context context, int templateType){
        removeAllViews();
        mTempWinView = null;
        // Uses the constructor's context directly, since the view is still being constructed.
        SurfaceView sv = ZRender.CreateRenderer(context, false);
        sv.setId(mIDSeq + templateType);
        sv.setTag(templateType);
        addView(sv);
    }

    /**
     * Replaces the receiver; pass null to stop all callbacks.
     */
    public void setOnGestureListener(OnGestureListener listener){
        this.mOnGestureListener = listener;
    }

    public OnGestureListener getOnGestureListener(){
        return mOnGestureListener;
    }

    /**
     * Takes effect at the next layout pass; setting it alone does not request one.
     */
    public void setAutoFixWin(boolean fixAdaptive){
        mFixWin = fixAdaptive;
    }

    /**
     * Plain delegation to ViewGroup's dispatch, so touch routing is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        return super.dispatchTouchEvent(event);
    }

    /**
     * Affects only layoutOneView, and only from the next layout pass.
     */
    public void setScale(boolean scale){
        this.mScale = scale;
    }

    /**
     * Last index set by onFocus or setFullScreen.
     */
    public int getWinID() {
        return mCurWinID;
    }

    public boolean isFullScreen(){
        return mFullScreen;
    }

    /**
     * Moves the drag highlight: null clears the current one, a different view becomes the
     * red-framed target, and the same view (same ID) leaves things unchanged. A non-null argument
     * must be a SurfaceView because it is cast.
     */
    public void checkFocus(View focusView){
        if(focusView == null){
            // Nothing to clear when no window is highlighted, so repeated null calls are harmless.
            if (mTempWinView != null) {
                // Restores the white frame, the same background initScreenMode gives windows in
                // multi-window modes.
                mTempWinView.setSelected(false);
                mTempWinView.setBackgroundResource(R.drawable.bg_frame_white);
                mTempWinView = null;
            }
        }else{
            // A window becomes highlighted for the first time.
            if (mTempWinView == null) {
                // Focus Add
                mTempWinView = (SurfaceView) focusView;
                // Red frame marks the window under the drag point.
                mTempWinView.setBackgroundResource(R.drawable.bg_frame_red);
            } else {
                // Focus Change
                if (mTempWinView.getId() != focusView.getId()) {
                    // The old target is reset to white before the new one is painted red, so at
                    // most one red frame is shown.
                    mTempWinView.setBackgroundResource(R.drawable.bg_frame_white);
                    mTempWinView = (SurfaceView) focusView;
                    mTempWinView.setBackgroundResource(R.drawable.bg_frame_red);
                }
            }
        }
    }

    /**
     * Maps raw screen coordinates to a window index for taps. In fullscreen it returns mCurWinID
     * without hit-testing; otherwise it returns the highest-indexed VISIBLE child containing the
     * point, or -1.
     */
    private int getWinIndex(float rawX, float rawY) {
        if (!mFullScreen) {
            int size = getChildCount();
            // Scans from the last child down, so where rects overlap (the picture-in-picture
            // window over window 0) the later child wins.
            for (int i = size - 1; i >= 0; --i) {
                View surface = getChildAt(i);
                Rect rect = new Rect();
                // Global visible rect is computed for every child before the visibility check; for
                // a hidden child it is simply ignored.
                surface.getGlobalVisibleRect(rect);
                if (surface.getVisibility() == View.VISIBLE) {
                    // Edges are inclusive on all four sides; with non-zero spacing adjacent
                    // windows do not share a border, so a point matches at most one tile in the
                    // grid modes.
                    if (rawX >= rect.left && rawX <= rect.right && rawY >= rect.top && rawY <= rect.bottom){
                        return i;
                    }
                }
            }
        } else {
            // Fullscreen has one visible window, so the current index is returned whatever the
            // coordinates.
            return mCurWinID;
        }
        // No visible window contains the point.
        return -1;
    }

    /**
     * Finds the child under a point in this layout's coordinates, records its index in mCurWinID
     * and moves the drag highlight to it; a miss clears the highlight. In fullscreen it returns
     * null and leaves both untouched.
     */
    public View onFocus(int x, int y) {
        int size = getChildCount();
        View find = null;
        if (!mFullScreen) {
            // Top-most child first, consistent with getWinIndex.
            for (int i = size - 1; i >= 0; --i) {
                View childAt = getChildAt(i);
                Rect rect = new Rect();
                // Hit rect is the child's frame in this layout's coordinates; visibility is not
                // checked, so a GONE child keeps its last frame and can still be found.
                childAt.getHitRect(rect);
                if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom){
                    // Side effect: the current window follows the drag point.
                    mCurWinID = i;
                    find = childAt;
                    break;
                }
            }
            // Called with null on a miss, which clears any previous highlight.
            checkFocus(find);
        }
        return find;
    }

    /**
     * Switches mode with dragging off.
     */
    public void setLayoutMode(AvcScrnMode mode){
        setLayoutMode(mode, false);
    }

    /**
     * Rebuilds the surfaces for a new mode and schedules a layout. Passing the mode already in use
     * returns early, so the drag flag is then not applied; setEnableDrag covers that case.
     */
    public void setLayoutMode(AvcScrnMode mode, boolean drag){
        if(mScreenMode == mode){
            return;
        }
        // Stored before rebuilding because onLayout reads it.
        mScreenMode = mode;
        initScreenMode(mScreenMode, drag);
        // New windows start GONE; the layout routine for the mode sets the ones it places back to
        // VISIBLE.
        initChildVisibility(false);
        // Layout must be redone since the child set changed.
        requestLayout();
    }

    /**
     * Sets every child to VISIBLE or GONE; INVISIBLE is never used here.
     */
    public void initChildVisibility(boolean isVisible){
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // GONE rather than INVISIBLE, so onLayout's restore step does not turn these windows
            // back on.
            childAt.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Enters or leaves fullscreen. The previous current window loses the media-overlay Z order; on
     * entering, winID becomes current and its surface is raised with media overlay. Leaving keeps
     * mCurWinID as it was.
     */
    public void setFullScreen(boolean isFull, int winID){
        mFullScreen = isFull;
        // Looks up by ID (base plus index); a null result, such as an index with no surface, skips
        // the Z-order change.
        SurfaceView curWindow = getSurface(mCurWinID);
        if (curWindow != null) {
            // Lowers the old window's surface so it cannot stay drawn above the new fullscreen
            // one.
            curWindow.setZOrderMediaOverlay(false);
        }
        if (mFullScreen) {
            // winID is a window index in the base-plus-index ID scheme, not a view ID.
            mCurWinID = winID;
            curWindow = getSurface(mCurWinID);
            if (curWindow != null) {
                curWindow.setZOrderMediaOverlay(true);
            }
        }
        // Fullscreen and grid layouts are both produced in onLayout, so a layout pass is required
        // for the change to show.
        requestLayout();
    }

    /**
     * 查找索引为winIndex的SurfaceView View
     * @param winIndex 窗口号
     */
    public SurfaceView getSurface(int winIndex){
        // Linear search over all children; every child is cast to SurfaceView, so the method
        // assumes all children are surfaces.
        int childCount = getChildCount();
        SurfaceView find = null;
        for (int i = 0; i < childCount; i++) {
            SurfaceView surface = (SurfaceView) getChildAt(i);
            // Matches on base plus index, so it finds the right window even if child order and
            // window index differ.
            if(surface.getId() == mIDSeq + winIndex){
                find = surface;
                break;
            }
        }
        // Null when no child has that ID.
        return find;
    }

    /**
     * Exported so view debugging tools can show the current mode.
     */
    @ViewDebug.ExportedProperty
    public AvcScrnMode getScreenMode(){
        return mScreenMode;
    }

    /**
     * Shows or hides the child at position i (not by ID) and schedules a layout; an out-of-range i
     * makes getChildAt return null and nothing happens.
     */
    public void setSurfaceVisible(int i, boolean visible){
        View childAt = getChildAt(i);
        // Guard for indices outside 0 to childCount-1.
        if(childAt != null){
            childAt.setVisibility(visible ? View.VISIBLE : View.GONE);
            requestLayout();
        }
    }

    /**
     * Counts only VISIBLE children; INVISIBLE ones, such as non-current windows in fullscreen, are
     * excluded, unlike getVisibleView which keeps everything not GONE.
     */
    public int getVisibleViewCount(){
        int ret = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if(childAt.getVisibility() == View.VISIBLE){
                ret ++;
            }
        }
        return ret;
    }

    /**
     * Removes every surface; a later initScreenMode or setLayoutMode is needed to get windows
     * back.
     */
    public void removeAllSurfaces(){
        removeAllViews();
    }

    /**
     * Each child is measured with an AT_MOST spec of the cell size, and the group asks for the
     * cell size times the child count in each direction. resolveSize then applies the parent's
     * spec: with a 200 px cell and 3 children the request is 600, giving 1080 under EXACTLY 1080,
     * 500 under AT_MOST 500 and 600 under UNSPECIFIED. onLayout then places children by fractions,
     * not by these measured sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量子View
        int w = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
        // Same limit for every child, since layout assigns the real rectangles afterwards.
        int h = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Children are measured even when GONE.
            childAt.measure(w, h);
        }
        // 测量自身
        int measuredWidth = resolveSize(mCellWidth * childCount, widthMeasureSpec);
        // The desired height also multiplies by the child count, not by rows.
        int measuredHeight = resolveSize(mCellHeight * childCount, heightMeasureSpec);
        // Must be called before onMeasure returns, or the framework throws.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Refills mVisibleViewList with every child that is not GONE, in child order; INVISIBLE
     * children are included.
     */
    private void getVisibleView(){
        // List is created lazily on the first layout pass and reused afterwards.
        if(mVisibleViewList == null){
            mVisibleViewList = new ArrayList<>(2);
        }
        // Cleared each pass so it reflects only the current visibility.
        mVisibleViewList.clear();
        for (int i = 0; i < getChildCount(); ++i) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                mVisibleViewList.add(childAt);
            }
        }
        // Logs how many children count as visible for this pass.
        Log.d(TAG, "getVisibleView() called: " + mVisibleViewList.size());
    }

    /**
     * Entry point for placing windows. The edges are shifted to local coordinates, INVISIBLE
     * children are made VISIBLE again unless in fullscreen, the visible list is rebuilt and then
     * either the fullscreen routine or the routine for mScreenMode runs. The routines also set
     * visibility themselves, so their choices override earlier setVisibility calls on the windows
     * they place. Example: a layout at (10, 20, 810, 620) becomes l=0, t=0, r=800, b=600.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children are placed in this layout's own coordinates.
        r -= l;
        // After these lines r and b hold width and height; the routines that compute from width
        // and height alone depend on l and t being 0.
        b -= t;
        l = 0;
        t = 0;
        // Fullscreen leaves non-current windows INVISIBLE; this step undoes that when returning to
        // the grid, while GONE windows stay GONE.
        if (!mFullScreen) {
            for (int i = 0; i < getChildCount(); ++i) {
                View childAt = getChildAt(i);
                if(childAt.getVisibility() == INVISIBLE){
                    childAt.setVisibility(VISIBLE);
                }
            }
        }
        // Must run after the restore above, so restored windows count as visible for the auto-fix
        // branches.
        getVisibleView();
        // Fullscreen overrides the mode entirely; mScreenMode is kept for when fullscreen ends.
        if(mFullScreen){
            layoutFullscreenView(l,t,r,b);
        }else{
            // Each case forwards the local edges to one routine; modes without a case fall to
            // layoutOneView.
            switch (mScreenMode) {
                case Mode_1_1X1: {
                    layoutOneView(l, t, r, b);
                    break;
                }
                case Mode_2_1X2_SPACE: {
                    layout1X2Space(l, t, r, b);
                    break;
                }
                case Mode_2_1X2_FULL: {
                    layout1X2FullView(l, t, r, b);
                    break;
                }
                case Mode_2_P_P: {
                    layoutP_PView(l, t, r, b);
                    break;
                }
                case Mode_4_B1_T3: {
                    layoutB1_T3View(l, t, r, b);
                    break;
                }
                case Mode_4_2X2: {
                    // Auto-fix shrinks the 2x2 grid to fit the number of non-GONE windows: 1 fills
                    // the area, 2 sit side by side, 3 or more use the full grid, and 0 places
                    // nothing.
                    if(mFixWin){
                        // Counts non-GONE children, so INVISIBLE ones still take a tile.
                        int visibleViewCount = mVisibleViewList.size();
                        if(visibleViewCount == 1){
                            layout1X1View(mVisibleViewList.get(0), l, t, r, b);
                        }else if(visibleViewCount == 2){
                            // List form of the side-by-side routine, so the two visible windows
                            // are placed whatever their child indices.
                            layout1X2Space(mVisibleViewList, l, t, r, b);
                        }else if(visibleViewCount > 2){
                            layout2X2View(l, t, r, b);
                        }
                    }else{
                        // Without auto-fix the grid is always four quadrants by child index.
                        layout2X2View(l, t, r, b);
                    }
                    break;
                }
                case Mode_4_L1_R3: {
                    // Same auto-fix rule as the 2x2 case, falling back to the big-left plus
                    // three-right layout for 3 or more windows.
                    if(mFixWin){
                        int visibleViewCount = mVisibleViewList.size();
                        if(visibleViewCount == 1){
                            layout1X1View(mVisibleViewList.get(0), l, t, r, b);
                        }else if(visibleViewCount == 2){
                            layout1X2Space(mVisibleViewList, l, t, r, b);
                        }else if(visibleViewCount > 2){
                            layoutL1_R3View(l, t, r, b);
                        }
                    }else{
                        layoutL1_R3View(l, t, r, b);
                    }
                    break;
                }
                case Mode_5_B1_T4: {
                    layoutB1_T4View(l, t, r, b);
                    break;
                }
                case Mode_5_L1_R4: {
                    layoutL1_R4View(l, t, r, b);
                    break;
                }
                case Mode_6_LT1_RD5: {
                    layoutLT1_RD5View(l, t, r, b);
                    break;
                }
                case Mode_6_T2_B4: {
                    layoutT2_B4View(l, t, r, b);
                    break;
                }
                case Mode_8_LT1_RD7: {
                    layoutLT1_RD7View(l, t, r, b);
                    break;
                }
                case Mode_9_3X3: {
                    layout3X3View(l, t, r, b);
                    break;
                }
                case Mode_16_4X4: {
                    layout4X4View(l, t, r, b);
                    break;
                }
                case Mode_10_T2_B2X4: {
                    layoutT2_B2X4View(l, t, r, b);
                    break;
                }
                case Mode_12_3X4: {
                    layout3X4View(l, t, r, b);
                    break;
                }
                case Mode_13_IN1_RD12: {
                    layoutIN1_RD12View(l, t, r, b);
                    break;
                }
                case Mode_25_5X5: {
                    layout5X5View(l, t, r, b);
                    break;
                }
                case Mode_36_6X6: {
                    layout6X6View(l, t, r, b);
                    break;
                }
                // Modes without a dedicated routine are shown as a single window.
                default: {
                    layoutOneView(l, t, r, b);
                    break;
                }
            }
        }
    }

    /**
     * Gives the window at mCurWinID the whole area inset by the spacing and hides the rest.
     * Example: 1280 by 720 with spacing 2 puts it at (2, 2, 1278, 718).
     */
    protected void layoutFullscreenView(int l, int t, int r, int b) {
        int size = getChildCount();
        int x1 = mScreenSpace; // 左
        int y1 = mScreenSpace; // 上
        // r - l and b - t are width and height; with the local edges from onLayout l and t are 0.
        int x2 = r - l - mScreenSpace; // 右
        int y2 = b - t - mScreenSpace; // 下
        // Only the current window is laid out; the others keep their old frames, which matters for
        // onFocus since it ignores visibility.
        for (int i = size - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            // If mCurWinID is not a valid child index, no window is shown.
            if(i == mCurWinID){
                childAt.setVisibility(View.VISIBLE);
                childAt.layout(x1, y1, x2, y2);
            }else{
                // INVISIBLE lets onLayout restore these windows after fullscreen; a window already
                // GONE stays GONE so the restore does not bring it back.
                childAt.setVisibility(childAt.getVisibility() == View.GONE ? View.GONE : View.INVISIBLE);
            }
        }
    }

    /**
     * Places child 0 over the whole area inset by the spacing and sets every other child to GONE.
     * With mScale the window is shrunk to a centered 3:2 box.
     */
    protected void layoutOneView(int l, int t, int r, int b) {
        int size = getChildCount();
        int x1 = l + mScreenSpace; // 左
        int y1 = t + mScreenSpace; // 上
        int x2 = r - mScreenSpace; // 右
        int y2 = b - mScreenSpace; // 下
        // Reverse order has no effect on the result here, since each child is handled
        // independently.
        for (int i = size - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            // Only child 0 is placed; any further window is hidden.
            switch (i) {
                case 0: {
                    childAt.setVisibility(View.VISIBLE);
                    // Fits the largest 3:2 rectangle and centers it, cutting either the height or
                    // the width.
                    if (mScale) {
                        int width = x2 - x1;
                        int height = y2 - y1;
                        // Height a 3:2 box would need at the full width, truncated; for 800 px
                        // width this is 533.
                        int height2 = (int) ((width) / 1.5);
                        // Example 800 by 600, spacing 0: 533 fits, so (600 - 533) / 2 = 33 is cut
                        // from top and bottom, giving y 33 to 567.
                        if (height2 <= height) {
                            y1 += (height - height2) / 2;
                            y2 -= (height - height2) / 2;
                        } else {
                            // Example 1000 by 600: 666 does not fit, so the width becomes 900 and
                            // (1000 - 900) / 2 = 50 is cut from each side, giving x 50 to 950.
                            x1 += (width - (int) (height * 1.5)) / 2;
                            x2 -= (width - (int) (height * 1.5)) / 2;
                        }
                    }
                    // Laid out with the possibly scaled rectangle; without mScale this is the full
                    // inset area.
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default: {
                    // Extra windows are GONE, so tap hit-testing skips them.
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Places children 0 and 1 side by side in the middle half of the height (from 1/4 to 3/4) and
     * sets all others GONE. Example 800 by 600 with spacing 4: child 0 at (4, 154, 398, 446) and
     * child 1 at (402, 154, 796, 446).
     */
    protected void layout1X2Space(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = size - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            switch (i) {
                case 0: {
                    int x1 = l + mScreenSpace; // 左
                    // Top is a quarter down plus spacing; height * 3/4 multiplies before dividing
                    // to keep precision.
                    int y1 = t + height/4 + mScreenSpace; // 上
                    // Half the spacing on each side of the center line leaves a gap of about one
                    // spacing between the two windows; with an odd spacing such as 5, integer
                    // halves give a gap of 4.
                    int x2 = l + width/2 - mScreenSpace/2; // 右
                    int y2 = t + height * 3/4 - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1:{
                    // Right window mirrors the left, starting just past the center line.
                    int x1 = l + width/2 + mScreenSpace/2; // 左
                    int y1 = t + height/4 + mScreenSpace; // 上
                    int x2 = r - mScreenSpace; // 右
                    int y2 = t + height * 3/4 - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    // Windows beyond the second are hidden in this mode.
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Splits the full height into left and right halves for children 0 and 1; others become GONE.
     * Example 1000 by 500 with spacing 6: child 0 at (6, 6, 497, 494) and child 1 at (503, 6, 994,
     * 494).
     */
    protected void layout1X2FullView(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                case 0: {
                    // Computed from width and height only, relying on onLayout having set l and t
                    // to 0.
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    // Center line minus half the spacing.
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    // Center line plus half the spacing.
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default: {
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Picture-in-picture: child 0 fills the area and child 1 covers a small rectangle in the
     * bottom-right third; others become GONE. Example 900 by 600 with spacing 4: child 0 at (4, 4,
     * 896, 596) and child 1 at (602, 402, 892, 592).
     */
    protected void layoutP_PView(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    // Divides before multiplying, so for a width of 1001 this is 333 * 2 = 666,
                    // not 667.
                    int x1 = width/3*2 + mScreenSpace/2; // 左
                    int y1 = height/3*2 + mScreenSpace/2; // 上
                    // Twice the spacing from the outer edge keeps the small window inside the big
                    // window's frame.
                    int x2 = width - mScreenSpace*2; // 右
                    int y2 = height - mScreenSpace*2; // 下
                    // The cast assumes child 1 is a SurfaceView; media-overlay Z order places its
                    // surface above the full-size surface of child 0, so it stays visible on top.
                    childAt.setVisibility(View.VISIBLE);
                    ((SurfaceView)childAt).setZOrderMediaOverlay(true);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default: {
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Lays out one given view over the whole area inset by the spacing and makes it VISIBLE; other
     * views are not touched. Used by the auto-fix branches when only one window is visible.
     */
    protected void layout1X1View(View view, int l, int t, int r, int b){
        int x1 = mScreenSpace; // 左
        int y1 = mScreenSpace; // 上
        int x2 = r - l - mScreenSpace; // 右
        int y2 = b - t - mScreenSpace; // 下
        view.setVisibility(View.VISIBLE);
        view.layout(x1, y1, x2, y2);
    }

    /**
     * Same geometry as the index-based side-by-side routine, but positions come from the list
     * order, so the first two visible windows are placed whatever their child indices. Null or
     * empty lists return without change.
     */
    protected void layout1X2Space(List<View> viewList, int l, int t, int r, int b){
        // Guards the list argument; onLayout passes the cached visible list, which can be empty.
        if(viewList == null || viewList.isEmpty()){
            return;
        }
        int size = viewList.size();
        int width = r - l;
        int height = b - t;
        // Entries past the second would be set GONE; the auto-fix branches only pass a two-item
        // list.
        for (int i = size - 1; i >= 0; i--) {
            View childAt = viewList.get(i);
            switch (i) {
                case 0: {
                    int x1 = l + mScreenSpace; // 左
                    int y1 = t + height/4 + mScreenSpace; // 上
                    int x2 = l + width/2 - mScreenSpace/2; // 右
                    int y2 = t + height * 3/4 - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1:{
                    int x1 = l + width/2 + mScreenSpace/2; // 左
                    int y1 = t + height/4 + mScreenSpace; // 上
                    int x2 = r - mScreenSpace; // 右
                    int y2 = t + height * 3/4 - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    // Hiding an entry here also changes the child's visibility for the next pass.
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Quadrants for children 0 to 3 and GONE for the rest. Unlike the other routines it does not
     * set the first four to VISIBLE, so their visibility stays as set elsewhere. Example 800 by
     * 600 with spacing 4: child 0 at (4, 4, 398, 298) and child 3 at (402, 302, 796, 596).
     */
    protected void layout2X2View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left quadrant; each split line gets half the spacing on either side.
                case 0: {
                    int x1 = l + mScreenSpace; // 左
                    int y1 = t + mScreenSpace; // 上
                    int x2 = l + width/2 - mScreenSpace/2; // 右
                    int y2 = t + height/2 - mScreenSpace/2; // 下
                    // Placed even if GONE, so the frame is ready if the window is later shown.
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1:{
                    int x1 = l + width/2 + mScreenSpace/2; // 左
                    int y1 = t + mScreenSpace; // 上
                    int x2 = r - mScreenSpace; // 右
                    int y2 = t + height/2 - mScreenSpace/2; // 下
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2: {
                    int x1 = l + mScreenSpace; // 左
                    int y1 = t + height/2 + mScreenSpace/2; // 上
                    int x2 = l + width/2 - mScreenSpace/2; // 右
                    int y2 = b - mScreenSpace; // 下
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = l + width/2 + mScreenSpace/2; // 左
                    int y1 = t + height/2 + mScreenSpace/2; // 上
                    int x2 = r - mScreenSpace; // 右
                    int y2 = b - mScreenSpace; // 下
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    // Children past the fourth are hidden.
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Child 0 takes the left two-thirds at full height; children 1 to 3 stack in thirds down the
     * right column; others become GONE. Example 900 by 600 with spacing 6: child 0 at (6, 6, 597,
     * 594) and child 1 at (603, 6, 894, 197).
     */
    protected void layoutL1_R3View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = size - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            switch (i) {
                // Large left window spanning full height.
                case 0: {
                    int x1 = l + mScreenSpace; // 左
                    int y1 = t + mScreenSpace; // 上
                    // width * 2/3 multiplies first, so 900 gives 600 and the right edge is 597
                    // with spacing 6.
                    int x2 = l + width * 2/3 - mScreenSpace/2; // 右
                    int y2 = b - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Top right cell; each right-column cell is one third of the height.
                case 1:{
                    int x1 = l + width * 2/3 + mScreenSpace/2; // 左
                    int y1 = t + mScreenSpace; // 上
                    int x2 = r - mScreenSpace; // 右
                    int y2 = t + height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = l + width * 2/3 + mScreenSpace/2; // 左
                    int y1 = t + height/3 + mScreenSpace/2; // 上
                    int x2 = r - mScreenSpace; // 右
                    int y2 = t + height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Bottom right cell runs to the bottom edge inset by the full spacing.
                case 3:{
                    int x1 = l + width * 2/3 + mScreenSpace/2; // 左
                    int y1 = t + height * 2/3 + mScreenSpace/2; // 上
                    int x2 = r - mScreenSpace; // 右
                    int y2 = b - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Child 0 takes the lower two-thirds at full width; children 1 to 3 split the top third into
     * equal columns; others become GONE. Example 900 by 600 with spacing 4: child 0 at (4, 202,
     * 896, 596) and child 1 at (4, 4, 298, 198).
     */
    protected void layoutB1_T3View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // The main window comes first in index order but sits at the bottom.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    // Starts just below the one-third line.
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Left cell of the top row, ending at one third of the width.
                case 1: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2: {
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width * 2/3 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3: {
                    int x1 = width * 2/3 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Grid of 3 rows and 4 columns: child i goes to row i / 4 and column i % 4, and children past
     * 11 become GONE. Example 1200 by 900 with spacing 8: child 5 (row 1, column 1) lands at (304,
     * 304, 596, 596).
     */
    protected void layout3X4View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left cell; outer edges use the full spacing and inner split lines half of
                // it.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3: {
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Child 4 starts the second row at the left border.
                case 4: {
                    int x1 = mScreenSpace; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 6: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7: {
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Child 8 starts the bottom row, which runs to the bottom edge.
                case 8: {
                    int x1 = mScreenSpace; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 9: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 10: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 11: {
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Only twelve cells exist in this layout.
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Child 0 takes the lower two-thirds at full width; children 1 to 4 split the top third into
     * four columns; others become GONE. Example 800 by 600 with spacing 4: child 0 at (4, 202,
     * 796, 596) and child 2 at (202, 4, 398, 198).
     */
    protected void layoutB1_T4View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Same main-window geometry as the three-on-top routine.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Top row cells are a quarter of the width each.
                case 1: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4: {
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Child 0 takes the left three-quarters at full height; children 1 to 4 stack in quarters down
     * the right column; others become GONE. Example 800 by 600 with spacing 4: child 0 at (4, 4,
     * 598, 596) and child 3 at (602, 302, 796, 448).
     */
    protected void layoutL1_R4View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Large left window; its right edge is the three-quarter line minus half the
                // spacing.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Right-column cells each take a quarter of the height, starting at the top.
                case 1:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height * 3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height * 3/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * On a 3 by 3 grid, child 0 covers the top-left 2 by 2 block, children 1 and 2 fill the right
     * column of the upper two rows, and children 3 to 5 fill the bottom row; others become GONE.
     * Example 900 by 600 with spacing 6: child 0 at (6, 6, 597, 397) and child 5 at (603, 403,
     * 894, 594).
     */
    protected void layoutLT1_RD5View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Main window ends at the two-thirds lines in both directions.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width * 2/3 - mScreenSpace/2; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Right column, first row.
                case 1:{
                    int x1 = width * 2/3 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = width * 2/3 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Bottom row, left cell, at full spacing from the left and bottom edges.
                case 3:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width * 2/3 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5:{
                    int x1 = width * 2/3 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Children 0 and 1 split the top two-thirds into halves; children 2 to 5 split the bottom
     * third into quarters; others become GONE. Example 800 by 600 with spacing 4: child 0 at (4,
     * 4, 398, 398) and child 2 at (4, 402, 198, 596).
     */
    protected void layoutT2_B4View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left large window.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height * 2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Bottom row begins just below the two-thirds line.
                case 2: {
                    int x1 = mScreenSpace; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5: {
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height * 2/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * On a 4 by 4 grid, child 0 covers the top-left 3 by 3 block, children 1 to 3 fill the right
     * column of the upper three rows, and children 4 to 7 fill the bottom row; others become GONE.
     * Example 800 by 800 with spacing 4: child 0 at (4, 4, 598, 598) and child 7 at (602, 602,
     * 796, 796).
     */
    protected void layoutLT1_RD7View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Main window ends at the three-quarter lines.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height * 3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Right column cells are a quarter of the height each.
                case 1:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height * 3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Bottom row starts at the three-quarter line and spans four quarter-width cells.
                case 4:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height * 3/4 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5:{
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height * 3/4 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 6:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height * 3/4 + mScreenSpace/2; // 上
                    int x2 = width * 3/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7:{
                    int x1 = width * 3/4 + mScreenSpace/2; // 左
                    int y1 = height * 3/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Grid of 3 by 3: child i goes to row i / 3 and column i % 3; children past 8 become GONE.
     * Example 900 by 900 with spacing 6: the center child 4 lands at (303, 303, 597, 597).
     */
    protected void layout3X3View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left cell.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Center cell, with half spacing on all four sides since none of them is an outer
                // edge.
                case 4:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 6:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 8:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Grid of 4 by 4: child i goes to row i / 4 and column i % 4; children past 15 become GONE.
     * Example 800 by 800 with spacing 4: child 9 (row 2, column 1) lands at (202, 402, 398, 598).
     */
    protected void layout4X4View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left cell.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5:{
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 6:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 8:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 9:{
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 10:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 11:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Child 12 starts the bottom row.
                case 12:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 13:{
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 14:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 15:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Children 0 and 1 split the top half into two; children 2 to 9 fill the bottom half as 2 rows
     * of 4, each row a quarter of the height; others become GONE. Example 800 by 800 with spacing
     * 4: child 0 at (4, 4, 398, 398) and child 5 at (602, 402, 796, 598).
     */
    protected void layoutT2_B2X4View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left half-size window.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // First row of the lower grid, from the half line to the three-quarter line.
                case 2:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Second row of the lower grid, down to the bottom edge.
                case 6:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7:{
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 8:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 9:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * On a 4 by 4 grid, child 0 covers the central 2 by 2 block and children 1 to 12 fill the ring
     * around it: 1 to 4 across the top row, 5 and 6 at the left and right of the second row, 7 and
     * 8 in the third row, 9 to 12 across the bottom; others become GONE.
     */
    protected void layoutIN1_RD12View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Center window from the quarter to the three-quarter lines; at 800 by 800 with
                // spacing 4 it lands at (202, 202, 598, 598).
                case 0: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Ring starts at the top-left corner.
                case 1: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Middle rows hold only the left and right columns, since the center is taken by
                // child 0.
                case 5:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 6:{
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7: {
                    int x1 = mScreenSpace; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 8: {
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*3/4 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Bottom row is the last four cells of the ring.
                case 9: {
                    int x1 = mScreenSpace; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 10: {
                    int x1 = width/4 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 11: {
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width*3/4 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 12: {
                    int x1 = width*3/4 + mScreenSpace/2; // 左
                    int y1 = height*3/4 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Grid of 5 by 5: child i goes to row i / 5 and column i % 5; children past 24 become GONE.
     * Example 1000 by 500 with spacing 10: the center child 12 lands at (405, 205, 595, 295).
     */
    protected void layout5X5View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left cell; lines fall at multiples of a fifth, each multiplied before
                // dividing.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/5 - mScreenSpace/2; // 右
                    int y2 = height/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1: {
                    int x1 = width/5 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*2/5 - mScreenSpace/2; // 右
                    int y2 = height/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 2:{
                    int x1 = width*2/5 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*3/5 - mScreenSpace/2; // 右
                    int y2 = height/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = width*3/5 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*4/5 - mScreenSpace/2; // 右
                    int y2 = height/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4:{
                    int x1 = width*4/5 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/5 + mScreenSpace/2; // 上
                    int x2 = width/5 - mScreenSpace/2; // 右
                    int y2 = height*2/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 6:{
                    int x1 = width/5 + mScreenSpace/2; // 左
                    int y1 = height/5 + mScreenSpace/2; // 上
                    int x2 = width*2/5 - mScreenSpace/2; // 右
                    int y2 = height*2/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7:{
                    int x1 = width*2/5 + mScreenSpace/2; // 左
                    int y1 = height/5 + mScreenSpace/2; // 上
                    int x2 = width*3/5 - mScreenSpace/2; // 右
                    int y2 = height*2/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 8:{
                    int x1 = width*3/5 + mScreenSpace/2; // 左
                    int y1 = height/5 + mScreenSpace/2; // 上
                    int x2 = width*4/5 - mScreenSpace/2; // 右
                    int y2 = height*2/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 9:{
                    int x1 = width*4/5 + mScreenSpace/2; // 左
                    int y1 = height/5 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*2/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 10:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*2/5 + mScreenSpace/2; // 上
                    int x2 = width/5 - mScreenSpace/2; // 右
                    int y2 = height*3/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 11:{
                    int x1 = width/5 + mScreenSpace/2; // 左
                    int y1 = height*2/5 + mScreenSpace/2; // 上
                    int x2 = width*2/5 - mScreenSpace/2; // 右
                    int y2 = height*3/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Center cell, row 2 and column 2.
                case 12:{
                    int x1 = width*2/5 + mScreenSpace/2; // 左
                    int y1 = height*2/5 + mScreenSpace/2; // 上
                    int x2 = width*3/5 - mScreenSpace/2; // 右
                    int y2 = height*3/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 13:{
                    int x1 = width*3/5 + mScreenSpace/2; // 左
                    int y1 = height*2/5 + mScreenSpace/2; // 上
                    int x2 = width*4/5 - mScreenSpace/2; // 右
                    int y2 = height*3/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 14:{
                    int x1 = width*4/5 + mScreenSpace/2; // 左
                    int y1 = height*2/5 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*3/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 15:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*3/5 + mScreenSpace/2; // 上
                    int x2 = width/5 - mScreenSpace/2; // 右
                    int y2 = height*4/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 16:{
                    int x1 = width/5 + mScreenSpace/2; // 左
                    int y1 = height*3/5 + mScreenSpace/2; // 上
                    int x2 = width*2/5 - mScreenSpace/2; // 右
                    int y2 = height*4/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 17:{
                    int x1 = width*2/5 + mScreenSpace/2; // 左
                    int y1 = height*3/5 + mScreenSpace/2; // 上
                    int x2 = width*3/5 - mScreenSpace/2; // 右
                    int y2 = height*4/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 18:{
                    int x1 = width*3/5 + mScreenSpace/2; // 左
                    int y1 = height*3/5 + mScreenSpace/2; // 上
                    int x2 = width*4/5 - mScreenSpace/2; // 右
                    int y2 = height*4/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 19:{
                    int x1 = width*4/5 + mScreenSpace/2; // 左
                    int y1 = height*3/5 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*4/5 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 20:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*4/5 + mScreenSpace/2; // 上
                    int x2 = width/5 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 21:{
                    int x1 = width/5 + mScreenSpace/2; // 左
                    int y1 = height*4/5 + mScreenSpace/2; // 上
                    int x2 = width*2/5 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 22:{
                    int x1 = width*2/5 + mScreenSpace/2; // 左
                    int y1 = height*4/5 + mScreenSpace/2; // 上
                    int x2 = width*3/5 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 23:{
                    int x1 = width*3/5 + mScreenSpace/2; // 左
                    int y1 = height*4/5 + mScreenSpace/2; // 上
                    int x2 = width*4/5 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 24:{
                    int x1 = width*4/5 + mScreenSpace/2; // 左
                    int y1 = height*4/5 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Only 25 cells exist in this layout.
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Grid of 6 by 6: child i goes to row i / 6 and column i % 6; children past 35 become GONE.
     * The sixths are written in lowest terms (1/3, 1/2, 2/3). Example 1200 by 600 with spacing 6:
     * child 14 (row 2, column 2) lands at (403, 203, 597, 297).
     */
    protected void layout6X6View(int l, int t, int r, int b){
        int size = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < size; i++) {
            View childAt = getChildAt(i);
            switch (i) {
                // Top-left cell.
                case 0: {
                    int x1 = mScreenSpace; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/6 - mScreenSpace/2; // 右
                    int y2 = height/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 1:{
                    int x1 = width/6 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Column 2 spans from the one-third line to the half line.
                case 2:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 3:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 4:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width*5/6 - mScreenSpace/2; // 右
                    int y2 = height/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 5:{
                    int x1 = width*5/6 + mScreenSpace/2; // 左
                    int y1 = mScreenSpace; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 6:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/6 + mScreenSpace/2; // 上
                    int x2 = width/6 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 7:{
                    int x1 = width/6 + mScreenSpace/2; // 左
                    int y1 = height/6 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 8:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height/6 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 9:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height/6 + mScreenSpace/2; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 10:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = height/6 + mScreenSpace/2; // 上
                    int x2 = width*5/6 - mScreenSpace/2; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 11:{
                    int x1 = width*5/6 + mScreenSpace/2; // 左
                    int y1 = height/6 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 12:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width/6 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 13:{
                    int x1 = width/6 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 14:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 15:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 16:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width*5/6 - mScreenSpace/2; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 17:{
                    int x1 = width*5/6 + mScreenSpace/2; // 左
                    int y1 = height/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height/2 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 18:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/6 - mScreenSpace/2; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 19:{
                    int x1 = width/6 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 20:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 21:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 22:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width*5/6 - mScreenSpace/2; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 23:{
                    int x1 = width*5/6 + mScreenSpace/2; // 左
                    int y1 = height/2 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*2/3 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 24:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width/6 - mScreenSpace/2; // 右
                    int y2 = height*5/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 25:{
                    int x1 = width/6 + mScreenSpace/2; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height*5/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 26:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height*5/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 27:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height*5/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 28:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width*5/6 - mScreenSpace/2; // 右
                    int y2 = height*5/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 29:{
                    int x1 = width*5/6 + mScreenSpace/2; // 左
                    int y1 = height*2/3 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height*5/6 - mScreenSpace/2; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 30:{
                    int x1 = mScreenSpace; // 左
                    int y1 = height*5/6 + mScreenSpace/2; // 上
                    int x2 = width/6 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 31:{
                    int x1 = width/6 + mScreenSpace/2; // 左
                    int y1 = height*5/6 + mScreenSpace/2; // 上
                    int x2 = width/3 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 32:{
                    int x1 = width/3 + mScreenSpace/2; // 左
                    int y1 = height*5/6 + mScreenSpace/2; // 上
                    int x2 = width/2 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 33:{
                    int x1 = width/2 + mScreenSpace/2; // 左
                    int y1 = height*5/6 + mScreenSpace/2; // 上
                    int x2 = width*2/3 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 34:{
                    int x1 = width*2/3 + mScreenSpace/2; // 左
                    int y1 = height*5/6 + mScreenSpace/2; // 上
                    int x2 = width*5/6 - mScreenSpace/2; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                case 35:{
                    int x1 = width*5/6 + mScreenSpace/2; // 左
                    int y1 = height*5/6 + mScreenSpace/2; // 上
                    int x2 = width - mScreenSpace; // 右
                    int y2 = height - mScreenSpace; // 下
                    childAt.setVisibility(View.VISIBLE);
                    childAt.layout(x1, y1, x2, y2);
                    break;
                }
                // Only 36 cells exist in this layout.
                default:{
                    childAt.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

}
