/*
 * A vertical stack of video windows, each a VideoView frame wrapping a SurfaceView from
 * ZRender.CreateRenderer. setWindowCount builds the windows hidden, setSurfaceVisible shows them,
 * and changeVideoSize fits each surface to its video's aspect ratio within that window's share of
 * the height. Taps and double taps are mapped from raw screen coordinates to a window index and
 * reported through OnGestureListener. A long press starts a system drag whose drop reports the
 * source and target indices. setFullScreen and onLayout give the whole area to window mCurWinID,
 * which onFocus also updates while a drag moves over the windows.
 */
package com.fenvifen.im.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvifen.im.R;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.zalrefen.utils.ZLog;
import org.zalrefen.video.ZRender;

public class LinearScreenLayout extends LinearLayout {
    private static final String TAG = "LocalScreenLayout";

    /**
     * When true, onLayout gives the whole area to window mCurWinID, getWinIndex returns mCurWinID
     * for any point, and onFocus skips its hit test.
     */
    private boolean mFullScreen = false;
    private OnGestureListener mOnGestureListener;
    /**
     * Index of the full-screen window; onFocus also overwrites it with whichever window a drag is
     * over.
     */
    private int mCurWinID = 0;
    /**
     * Window currently drawn with the red frame during a drag, or null; cleared by
     * checkFocus(null) and by setWindowCount.
     */
    private FrameLayout mTempWinView;
    /**
     * Number of windows created by setWindowCount, never below 1.
     */
    private int mScreenNum = 1;

    /**
     * The other constructors delegate here, so every instance starts vertical with a single hidden
     * window.
     */
    public LinearScreenLayout(Context context, @Nullable AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setWindowCount(1);
        initGestureHandler();
    }

    public LinearScreenLayout(Context context) {
        this(context, null);
    }

    public LinearScreenLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Example: a 1080 px wide window with 1200 px height shared by two visible windows gives 600
     * px each; for 640x480 video, 1080/640 = 1.6875 exceeds 600/480 = 1.25, so height is 600 and
     * width 600*640/480 = 800. Non-positive video sizes make the surface fill the window instead.
     */
    public void changeVideoSize(int winIndex, int videoWidth, int videoHeight) {
        View surface = getSurface(winIndex);

        if (surface != null) {
            if (videoWidth > 0 && videoHeight > 0) {
                setSurfaceVisible(winIndex, true);
            }

            // The surface's parent is its VideoView; before the first measure its width is 0, so
            // the layout's parent width is used instead.
            View winView = (View) surface.getParent();
            int screenWidth = winView.getMeasuredWidth();
            if (screenWidth == 0) {
                screenWidth = ((ViewGroup) getParent()).getMeasuredWidth();
            }

            // Splits the layout height evenly among the windows that are not GONE. With none, the
            // count is taken as one.
            int visibleCount = Math.max(1, getVisibleViewCount());
            int screenHeight = getMeasuredHeight() / visibleCount;
            if (screenHeight == 0) {
                screenHeight = ((ViewGroup) getParent()).getMeasuredHeight()
                        / visibleCount;
            }

            // In full screen the window being shown takes the whole height rather than a share;
            // other windows still get the shared height.
            if (isFullScreen() && getChildAt(getWinID()) == winView) {
                screenHeight = getMeasuredHeight();

                if (screenHeight == 0) {
                    screenHeight = ((ViewGroup) getParent())
                            .getMeasuredHeight();
                }
            }

            // If both fallbacks still give zero, the layout params and the size tags are left
            // untouched.
            if (screenHeight != 0 && screenWidth != 0) {
                ViewGroup.LayoutParams params = surface.getLayoutParams();
                AvcLog.d(TAG, "resetVideoViewSize() called with: screenWidth = [" + screenWidth
                        + "], " + " screenHeight = [" + screenHeight + "]");

                if (videoWidth > 0 && videoHeight > 0) {
                    float videoProportion;
                    videoProportion = (float) screenWidth
                            / (float) videoWidth;

                    float screenProportion = (float) screenHeight
                            / (float) videoHeight;

                    // Whichever ratio is smaller is the limiting side: a wider window than the
                    // video fixes the height, otherwise the width is fixed.
                    if (videoProportion > screenProportion) {
                        params.height = screenHeight;
                        params.width = (screenHeight * videoWidth)
                                / videoHeight;
                    } else {
                        params.width = screenWidth;
                        params.height = (screenWidth * videoHeight) / videoWidth;
                    }
                } else {
                    params.width = screenWidth;
                    params.height = screenHeight;
                }

                // These tags record that a video size has arrived; setSurfaceVisible reads them to
                // decide on the loading state and clears them on hide.
                surface.setTag(R.id.key_width, videoWidth);
                surface.setTag(R.id.key_height, videoHeight);

                AvcLog.d(TAG, "resetVideoViewSize() called with: params.width = [" + params.width
                        + "],  params.height = [" + params.height + "]");

                surface.setLayoutParams(params);
            }
        }
        // Runs whether or not a surface or size was found.
        setVideoLoading(winIndex, false);
    }

    public void setOnGestureListener(OnGestureListener gestureListener) {
        this.mOnGestureListener = gestureListener;
    }

    public OnGestureListener getOnGestureListener() {
        return mOnGestureListener;
    }

    // 通过坐标获取窗口ID
    private int getWinIndex(float x, float y) {
        // Matches raw screen coordinates against each window's global visible rect, last child
        // first, with inclusive edges, so a point on a shared border goes to the later window.
        // Only VISIBLE windows match; no match gives -1.
        int index = -1;
        if (!mFullScreen) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View winView = getChildAt(i);
                Rect rect = new Rect();
                winView.getGlobalVisibleRect(rect);

                if (winView.getVisibility() == VISIBLE) {
                    if (x >= rect.left && x <= rect.right) {
                        if (y >= rect.top && y <= rect.bottom) {
                            return i;
                        }
                    }
                }
            }
        } else {
            return mCurWinID;
        }
        return index;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setWindowCount(int winCount) {
        removeAllViews();
        mTempWinView = null;
        mScreenNum = winCount > 0 ? winCount : 1;

        // One detector is shared by every window's touch listener, since getWinIndex works from
        // raw coordinates rather than the touched view.
        final GestureDetector gestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mOnGestureListener != null) {
                            int index = getWinIndex(e.getRawX(), e.getRawY());
                            if (index >= 0) {
                                mOnGestureListener.onWinClick(LinearScreenLayout.this, index);
                                return true;
                            }
                        }
                        // Reached when there is no listener or the tap hit no visible window.
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        int index = getWinIndex(e.getRawX(), e.getRawY());
                        if (index >= 0 && mOnGestureListener != null) {
                            mOnGestureListener.onWinDoubleClick(LinearScreenLayout.this, index);
                        }
                        // A double tap is consumed even when it hits no window or no listener is
                        // set.
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return super.onDoubleTapEvent(e);
                    }
                });
        // Long press is turned off in the detector because long presses are handled by
        // childLongClickListener on each window.
        gestureDetector.setIsLongpressEnabled(false);

        OnTouchListener onTouchListener = new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        for (int i = 0; i < mScreenNum; i++) {
            SurfaceView surface = ZRender.CreateRenderer(getContext(), false);
            // The window tag and the surface tag both equal i, which is also the child position;
            // getSurface looks windows up by tag while setSurfaceVisible and setVideoLoading use
            // position, so the two must stay equal.
            surface.setTag(i);
            LayoutParams lParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lParams.weight = 1;
            lParams.gravity = Gravity.CENTER;

            VideoView winView = new VideoView(getContext());
            winView.setTag(i);
            // Frames are drawn only when there are several windows to separate.
            if (mScreenNum > 1)
                winView.setBackgroundResource(R.drawable.bg_frame_white);

            FrameLayout.LayoutParams svParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            svParams.gravity = Gravity.CENTER;
            winView.addSurface(surface, svParams);

            winView.setOnLongClickListener(childLongClickListener);
            winView.setOnTouchListener(onTouchListener);

            addView(winView, lParams);
        }
        initChildVisibility(false);
    }

    /**
     * Long-pressing a window vibrates, installs a fresh drag listener on this layout that captures
     * the source index, and starts a system drag with a round shadow.
     */
    View.OnLongClickListener childLongClickListener
            = new OnLongClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onLongClick(View v) {
            vibrateLongPress();

            final int winID = indexOfChild(v);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v) {
                int radius;

                @Override
                public void onProvideShadowMetrics(Point outShadowSize,
                                                   Point outShadowTouchPoint) {
                    // radius is set here and read in onDrawShadow; it converts 24 dp to pixels,
                    // giving a shadow circle 48 dp across with the touch point at its center.
                    radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                            getResources().getDisplayMetrics());
                    outShadowSize.set(radius * 2, radius * 2);
                    outShadowTouchPoint.set(radius, radius);
                }

                @Override
                public void onDrawShadow(Canvas canvas) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                    int color1 = Color.parseColor("#2077f5");
                    int color2 = Color.parseColor("#b677a8ef");

                    RadialGradient shader = new RadialGradient(radius, radius,
                            radius, color1, color2, Shader.TileMode.REPEAT);

                    paint.setShader(shader);

                    canvas.drawCircle(radius, radius, radius, paint);
                }

            };

            // The drop handler never reads this clip; the source index comes from the captured
            // winID.
            ClipData data = ClipData.newPlainText("bitmap", "bitmap");

            if (mOnGestureListener != null)
                mOnGestureListener.onDragStart(LinearScreenLayout.this);

            // Set on the layout itself, so event coordinates are in this layout's space, matching
            // the parent-relative hit rects used by onFocus.
            setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    boolean handled = true;
                    float x = event.getX();
                    float y = event.getY();

                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            handled = true;
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_STARTED ");
                            // Each start, enter and move re-runs the hit test, moving the red
                            // frame and mCurWinID to the window under the drag.
                            onFocus((int) x, (int) y);
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            handled = true;
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_ENTERED ");
                            onFocus((int) x, (int) y);
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            handled = true;
                            onFocus((int) x, (int) y);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            handled = true;
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_EXITED ");
                            checkFocus(null);
                            break;
                        case DragEvent.ACTION_DROP:
                            handled = true;
                            ZLog.d(TAG, "onDrag() called with: ACTION_DROP ");
                            // The target is found from the drop point; dropping on the source
                            // window, or outside all windows, fires no onViewDrag. The highlight
                            // is cleared in every case.
                            View cur = onFocus((int) x, (int) y);
                            if (cur != null) {
                                int madeid = indexOfChild(cur);
                                ZLog.d(TAG, "onDrag() called with: ACTION_DROP, focus on " + madeid);
                                if (mOnGestureListener != null) {
                                    if (madeid != winID)
                                        mOnGestureListener.onViewDrag(LinearScreenLayout.this, winID,
                                                (FrameLayout) getChildAt(winID), madeid, (FrameLayout) cur);
                                }
                            }
                            checkFocus(null);
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            ZLog.d(TAG, "onDrag() called with: ACTION_DRAG_ENDED ");
                            // onDragEnd is posted so it runs after the current drag event has been
                            // dispatched rather than inside it.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnGestureListener != null)
                                        mOnGestureListener.onDragEnd(LinearScreenLayout.this);
                                }
                            });
                            break;
                        default:
                            handled = false;
                            break;
                    }
                    return handled;
                }
            });

            startDrag(data, shadowBuilder, null, 0);

            return true;
        }

        private void vibrateLongPress() {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Waits 200 ms, then vibrates for 30 ms; -1 means the pattern does not repeat.
                long[] pattern = {200, 30};
                vibrator.vibrate(pattern, -1);
            }
        }
    };

    public int getWinID() {
        return mCurWinID;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Null clears any highlight. Otherwise the child gets the red frame, and a previously held
     * window whose tag differs goes back to white; calling again for the same window changes
     * nothing.
     */
    public void checkFocus(View child) {
        if (child == null) {
            if (mTempWinView != null) {
                mTempWinView.setSelected(false);
                mTempWinView.setBackgroundResource(R.drawable.bg_frame_white);
            }
            mTempWinView = null;
            return;
        }

        if (mTempWinView == null) {
            mTempWinView = (FrameLayout) child;
            mTempWinView.setBackgroundResource(R.drawable.bg_frame_red);
        } else if (mTempWinView.getTag() != child.getTag()) {
            mTempWinView.setBackgroundResource(R.drawable.bg_frame_white);
            mTempWinView = (FrameLayout) child;
            mTempWinView.setBackgroundResource(R.drawable.bg_frame_red);
        }
    }

    // 根据坐标焦点落在哪个窗口， 给该窗口设置red边框
    public View onFocus(int eventX, int eventY) {
        // Hit-tests parent-relative coordinates against each window's hit rect, last child first,
        // with inclusive edges, and without checking visibility. A miss clears the highlight and
        // returns null. In full screen it returns null and leaves the highlight and mCurWinID
        // unchanged.
        View c = null;
        int count = getChildCount();
        if (!mFullScreen) {
            for (int i = count - 1; i >= 0; i--) {
                View winView = getChildAt(i);
                Rect rect = new Rect();
                winView.getHitRect(rect);

                if (eventX >= rect.left && eventX <= rect.right) {
                    if (eventY >= rect.top && eventY <= rect.bottom) {
                        c = winView;
                        mCurWinID = i;
                        break;
                    }
                }
            }
            checkFocus(c);
        }
        return c;
    }

    //初始化子视窗的显示
    public void initChildVisibility(boolean visible) {
        // Applies GONE rather than INVISIBLE when hiding, so hidden windows take no share of the
        // height in changeVideoSize.
        for (int i = 0; i <
                getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The previous window's surface loses media-overlay z-order first. When entering full screen,
     * the chosen window's surface gains it, so it draws above the other SurfaceViews. Leaving full
     * screen keeps mCurWinID. An unknown winID finds no surface and only the flag and index
     * change.
     */
    public void setFullScreen(boolean full, int winID) {
        mFullScreen = full;

        SurfaceView textureView =
                (SurfaceView) getSurface(mCurWinID);

        if (textureView != null) {
            textureView.setZOrderMediaOverlay(false);
        }

        if (full) {
            mCurWinID = winID;
            textureView = (SurfaceView) getSurface(mCurWinID);
            // 设置SurfaceView上绘制的窗口置顶
            if (textureView != null)
                textureView.setZOrderMediaOverlay(true);
        }
        requestLayout();
    }

    /**
     * Counts both VISIBLE and INVISIBLE windows; only GONE is excluded.
     */
    public int getVisibleViewCount() {
        int cnt =
                0;
        for (int i = 0; i < getChildCount(); i++) {
            View subView = getChildAt(i);
            if (subView.getVisibility() != GONE)
                cnt++;
        }
        return cnt;
    }

    private void initGestureHandler() {
    }

    /**
     * Returns the surface tags in child order; each child is cast to VideoView.
     */
    public List<Integer> getAllSurfaceID() {
        List<Integer> ids = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            VideoView view = (VideoView) getChildAt(i);
            SurfaceView textureView = view.getSurfaceView();
            if (textureView != null && (textureView.getTag() instanceof Integer)) {
                int id = (int) textureView.getTag();
                ids.add(id);
            }
        }
        return ids;
    }

    @Nullable
    public View getSurface(int winIndex) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof Integer) {
                Integer index = (Integer) tag;
                if (index == winIndex) {
                    VideoView videoView = (VideoView) child;
                    return videoView.getSurfaceView();
                }
            }
        }
        return null;
    }

    /**
     * Looks the window up by position. Hiding clears the stored video size. Showing turns the
     * loading state on only while no size has been recorded, so a window shown before
     * changeVideoSize waits in the loading state.
     */
    public void setSurfaceVisible(int winIndex, boolean visible) {
        View child = getChildAt(winIndex);
        if (child instanceof VideoView) {
            child.setVisibility(visible ? VISIBLE : GONE);
            VideoView videoView = (VideoView) child;
            View surfaceView = videoView.getSurfaceView();
            if (surfaceView != null) {
                // 隐藏时置空视频宽高
                if (!visible) {
                    surfaceView.setTag(R.id.key_width, null);
                    surfaceView.setTag(R.id.key_height, null);
                }
                surfaceView.setVisibility(visible ? VISIBLE : GONE);
                requestLayout();
                videoView.setVideoLoading(visible && surfaceView.getTag(R.id.key_width) == null
                && surfaceView.getTag(R.id.key_height) == null);
            }
        }
    }

    /**
     * Removes the windows but leaves mTempWinView and mScreenNum as they were.
     */
    public void removeAllSurfaces() {
        removeAllViews();
    }

    /**
     * Every window but mCurWinID turns INVISIBLE, keeping its place but not drawn, unless it was
     * GONE, so GONE windows stay out of getVisibleViewCount. Only the current window is laid out
     * again, across the whole area from its top-left corner; the rest keep their old bounds.
     */
    protected void layoutFullscreenView(int l, int t, int r, int b) {
        int cnt = getChildCount();
        int winWidth = r - l;
        int winHeight = b - t;

        for (int i =
             cnt - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (i != mCurWinID) {
                child.setVisibility(child.getVisibility() == View.GONE ?
                        View.GONE : View.INVISIBLE);

                View surface = getSurface(i);
                if (surface != null)
                    surface.setVisibility(surface.getVisibility() == View.GONE ?
                            View.GONE : View.INVISIBLE);
            } else {
                child.setVisibility(View.VISIBLE);
                child.layout(0, 0, winWidth, winHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mFullScreen) {
            layoutFullscreenView(l, t, r, b);
        } else {
            // After full screen, windows left INVISIBLE are made VISIBLE again before the normal
            // weighted layout runs; GONE windows stay hidden.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof VideoView && child.getVisibility() != GONE) {
                    child.setVisibility(View.VISIBLE);
                    SurfaceView surfaceView = ((VideoView) child).getSurfaceView();
                    if (surfaceView != null)
                        surfaceView.setVisibility(View.VISIBLE);
                }
            }
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * Looks the window up by position and does nothing for an index with no VideoView.
     */
    private void setVideoLoading(int winIndex, boolean loading) {
        View child = getChildAt(winIndex);
        if (child instanceof VideoView) {
            VideoView videoView = (VideoView) child;
            videoView.setVideoLoading(loading);
        }
    }

    /**
     * Receives window taps, double taps and drag events; for onViewDrag, from is the dragged
     * window and first is the window it was dropped on.
     */
    public interface OnGestureListener {
        void onDragStart(LinearScreenLayout localScreenLayout);

        void onDragEnd(LinearScreenLayout localScreenLayout);

        void onViewDrag(LinearScreenLayout v,
                        int from, FrameLayout fromView,
                        int first, FrameLayout madeView);

        void onWinClick(LinearScreenLayout v, int winID);

        void onWinDoubleClick(LinearScreenLayout v, int winID);
    }

    /**
     * Empty implementations, so a listener can override only the callbacks it needs.
     */
    public static class SimpleOnGestureListener
            implements OnGestureListener {

        @Override
        public void onDragStart(LinearScreenLayout localScreenLayout) {

        }

        @Override
        public void onDragEnd(LinearScreenLayout localScreenLayout) {

        }

        @Override
        public void onViewDrag(LinearScreenLayout v, int from,
                               FrameLayout fromView,
                               int first, FrameLayout madeView) {

        }

        @Override
        public void onWinClick(LinearScreenLayout v, int winID) {

        }

        @Override
        public void onWinDoubleClick(LinearScreenLayout v, int winID) {

        }
    }

    /**
     * A window frame whose first child is its video surface.
     */
    static class VideoView extends FrameLayout {
        private LoadingView mLoadingView;

        public VideoView(@NonNull Context context) {
            super(context);
        }

        public void addSurface(@Nullable SurfaceView surfaceView,
                               LayoutParams params) {
            // Inserted at index 0 so getSurfaceView finds it and any views added later draw above
            // it.
            addView(surfaceView, 0, params);
        }

        @Nullable
        public SurfaceView getSurfaceView() {
            // Returns null when the frame has no children; the first child is cast to SurfaceView.
            return (SurfaceView) getChildAt(0);
        }

        public void setVideoLoading(boolean isloading) {
        }
    }

}
