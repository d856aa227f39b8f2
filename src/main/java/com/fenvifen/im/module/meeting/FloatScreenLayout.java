/*
 * Lays out a set of meeting video windows in one container: child 0 fills the container as the
 * large window, and every later child is a small window tiled from the bottom-left corner. The
 * small-window cell size is derived from the display width, the column count and the spacing.
 * addWindow wraps a SurfaceView obtained from a MeetingAvcPlayer held in a caller-shared map keyed
 * by the window's integer tag. Clicking a small window swaps it with the large one, and
 * removeWindow promotes the next child when the large one goes; in both cases the affected
 * surfaces are re-created. changeVideoSize letterboxes each surface inside its window and records
 * the stream size as view tags, which resetWinLocation and the swap code read back. Small-window
 * surfaces are kept as media overlays above the large one, with remove-and-re-add loops on API
 * levels below 26.
 */
package com.fenvifen.im.module.meeting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.view.LoadingView;
import com.fenvifen.items.MediaDataReceiveEvent;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.torsaren.player.user.avcPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 视频容器
 */
public class FloatScreenLayout extends FrameLayout {

    /**
     * Returned by getVideoIndex when no VideoView child carries the tag; addWindow treats any
     * other result as an existing window and returns.
     */
    public static final int NO_POSITION = -1;

    /**
     * Gap between neighbouring small windows and between them and the container edges; init
     * converts it to pixels in mSpace.
     */
    private static final int SMALL_VIDEO_SPACE_DP = 4;

    /**
     * Width and height in pixels of one small window. The final reference still allows the
     * contents to change, and initSmallWinSize rewrites both values. Because the field is static,
     * the last instance to recompute them sets the size for every instance. The literal values
     * only hold until the first init runs.
     */
    private static final int[] SMALL_VIDEO_MAX_SIZE = new int[]{400, 225};

    private static final String TAG = FloatScreenLayout.class.getSimpleName();

    /**
     * Called after a small window is swapped into the large slot and whenever small windows are
     * made visible again.
     */
    private ViewRequestKeyFreamListener mViewRequestKeyFreamListener;
    /**
     * Pixel value of SMALL_VIDEO_SPACE_DP for the current density, used in every margin and
     * cell-size calculation.
     */
    private int mSpace;
    private OnClickHideSmallWindowListener mHideSmallWindowListener;
    /**
     * True while small windows are hidden. A double tap on the large window toggles it, and
     * removing the large window resets it to false.
     */
    private boolean mHideSmallWindow;
    /**
     * Columns in the small-window grid. It is a divisor in initSmallWinSize and the layout-param
     * generators, so it must not be zero when those run.
     */
    private int mSmallWinNumColumns;

    /**
     * On API levels below 26, walks the children from the last one down to index 1, leaving the
     * large window at 0 untouched. Each VideoView is removed, flagged as a media overlay while
     * detached, and re-added at the same index with the same params. On API 26 and later the
     * method does nothing.
     */
    public void fixSurfaceZOrderMediaOverlay() {
        if (Build.VERSION.SDK_INT < 26) {
            int childCount = getChildCount();
            for (int index = childCount - 1; index > 0; index--) {
                View child = getChildAt(index);
                if (child instanceof VideoView) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    removeView(child);
                    ((VideoView) child).setZOrderMediaOverlay(true);
                    addView(child, index, params);
                }
            }
        }
    }

    /**
     * Implemented by the owner; this layout only calls it and passes no arguments.
     */
    public interface ViewRequestKeyFreamListener {
        void ViewRequestKeyFream();

    }


    /**
     * Skips the call when the window has no surface, because getSurfaceView reads child 0 and
     * getChildAt returns null for an empty window.
     */
    private static void setZOrderMediaOverlay(SurfaceView surfaceView, boolean isMediaOverlay) {
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    /**
     * Stores the caller's maps by reference, so players added or removed here are visible to the
     * caller. init has already run through the chained constructor before these fields are set, so
     * init must not use them. The other constructors leave the maps, mContext and preference null,
     * and addWindow then creates no player or surface.
     */
    public FloatScreenLayout(Map<Integer, MediaDataReceiveEvent> mMediaRecivers, Map<Integer, MeetingAvcPlayer> avcplayers, @NonNull Context context) {
        this(context, null);
        this.mMediaRecivers = mMediaRecivers;
        mContext = context;
        meetingAvcplayers = avcplayers;
        preference = PreferenceHelper.getInstance(mContext.getApplicationContext());
    }

    public FloatScreenLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloatScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so spacing and small-window size are always computed before any
     * window is added.
     */
    public FloatScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Repositioning is deferred 150 ms with postDelayed instead of running inside the
     * configuration callback. resetWinLocation reads the orientation, display metrics and measured
     * size, so it runs after the change has been dispatched.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetWinLocation();
            }
        }, 150);
    }

    /**
     * Recomputes the small size for the current orientation, then gives each VideoView grid params
     * by its child index and reapplies its last recorded stream size. A window that never went
     * through changeVideoSize has no Integer size tags and is skipped, so it keeps its old params.
     * A non-positive recorded size falls back to the window's own box: the container's measured
     * size at index 0, otherwise the small-window size.
     */
    public void resetWinLocation() {
        initSmallWinSize();
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child instanceof FloatScreenLayout.VideoView) {
                final FloatScreenLayout.VideoView videoView = (FloatScreenLayout.VideoView) child;
                final FrameLayout.LayoutParams params = generateAutoLayoutParams(index);
                final int videoTag = (int) videoView.getTag();
                Object width = videoView.getTag(R.id.key_width);
                Object height = videoView.getTag(R.id.key_height);
                if (width instanceof Integer && height instanceof Integer) {
                    // An array is used so the final reference can be captured by the posted
                    // Runnable while its elements are filled per branch.
                    final int[] size = new int[2];
                    if (index == 0) {
                        int value = (int) width;
                        size[0] = value > 0 ? value : getMeasuredWidth();
                        value = (int) height;
                        size[1] = value > 0 ? value : getMeasuredHeight();
                    } else {
                        int value = (int) width;
                        size[0] = value > 0 ? value : SMALL_VIDEO_MAX_SIZE[0];
                        value = (int) height;
                        size[1] = value > 0 ? value : SMALL_VIDEO_MAX_SIZE[1];
                    }

                    // The params and size are captured now, but changeVideoSize runs later on the
                    // UI thread and looks the window up by tag again. It therefore still finds the
                    // window if its index has changed in between.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setLayoutParams(params);
                            FloatScreenLayout.this.changeVideoSize(videoTag, size[0], size[1]);
                        }
                    });
                }
            }
        }
    }

    /**
     * A negative value picks a default from orientation: 4 columns in landscape and 3 otherwise.
     * For example, -1 in landscape stores 4. The small-window size is then recomputed for the new
     * column count.
     */
    public void setSmallNumColumns(int columns) {
        mSmallWinNumColumns = columns;
        if (mSmallWinNumColumns < 0) {
            int orientation = getResources().getConfiguration().orientation;
            mSmallWinNumColumns = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 4 : 3;
        }
        initSmallWinSize();
    }

    /**
     * At density 2.0 the 4 dp spacing becomes 8 px. The column count is set before
     * initSmallWinSize because it divides by it; setSmallNumColumns already calls initSmallWinSize
     * once, so the following call repeats the same computation.
     */
    private void init() {
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SMALL_VIDEO_SPACE_DP, getResources()
                .getDisplayMetrics());
        setSmallNumColumns(3);
        initSmallWinSize();
    }

    /**
     * Splits the full display width into mSmallWinNumColumns cells with one gap on each side of
     * every cell. For example, at 1080 px, mSpace 8 and 3 columns: (1080 - 32) / 3 = 349 px wide
     * and 349 * 4 / 3 = 465 px tall in portrait. At 1920 px with 4 columns in landscape: (1920 -
     * 40) / 4 = 470 wide and 470 * 9 / 16 = 264 tall. The display width is used, not this view's
     * width.
     */
    private void initSmallWinSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SMALL_VIDEO_MAX_SIZE[0] = (dm.widthPixels - mSpace * (mSmallWinNumColumns + 1)) / mSmallWinNumColumns;
            SMALL_VIDEO_MAX_SIZE[1] = (SMALL_VIDEO_MAX_SIZE[0]) * 9 / 16;
        } else {
            SMALL_VIDEO_MAX_SIZE[0] = (dm.widthPixels - mSpace * (mSmallWinNumColumns + 1)) / mSmallWinNumColumns;
            SMALL_VIDEO_MAX_SIZE[1] = (SMALL_VIDEO_MAX_SIZE[0]) * 4 / 3;
        }
    }

    /**
     * 添加一个坐席到视频窗口 小窗口
     *
     * @param videoTag 坐席编号
     */
    public void addWindow(int videoTag) {
        // A tag that already has a window is ignored, so calling this twice for one tag adds
        // nothing.
        int index = getVideoIndex(videoTag);
        if (index != NO_POSITION) {
            return;
        }

        // The integer tag is what getVideoIndex, the click handlers and changeVideoSize use to
        // identify the window.
        FloatScreenLayout.VideoView videoView = new FloatScreenLayout.VideoView(getContext());

        videoView.setTag(videoTag);

        // The first window added becomes the large window with the gesture listener. Any later
        // window is a small window with click and long-click handlers and a media-overlay surface,
        // so it draws above the large one.
        boolean setZOrderMediaOverlay = getChildCount() > 0;
        // Params are computed before addView, so the child count seen by generateWinLayoutParams
        // does not yet include this window.
        FrameLayout.LayoutParams params = generateWinLayoutParams();
        if (setZOrderMediaOverlay) {
            setWinClickable(videoView, true);
        } else {
            setBigWindowListener(videoView, true);
        }

        videoView.setVideoLoading(true);

        // A null map means no surface is created. An existing player for the tag is reused, but
        // create is called again for a new surface, and its decoder type follows isSoft. A missing
        // player, or an empty map, gets a new software-decoded player that is stored under the
        // tag. Every branch turns audio off and sets real-time stream mode with display mode 0.
        if (null != meetingAvcplayers) {
            if (meetingAvcplayers.size() > 0) {
                MeetingAvcPlayer player = meetingAvcplayers.get(videoTag);
                if (player == null) {
                    player = new MeetingAvcPlayer(true);
                    player.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);

                    player.setAudioType(null);//不进行音频播放

                    player.setPlayMode(avcPlayer.Play_Mode.REAL);
                    player.setSourceType(avcPlayer.Source_Type.STREAM);
                    player.setDisplayMode(0);
                    SurfaceView surface = player.create(mContext);
                    surface.setId(videoTag);
                    surface.setTag("code");
                    videoView.addSurface(surface);

                    // The cast relies on the surface having FrameLayout params after being added
                    // to the VideoView, which is a FrameLayout. Centre gravity keeps the
                    // letterboxed surface sized by changeVideoSize in the middle of the window.
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) surface.getLayoutParams();
                    frameLayoutParams.gravity = Gravity.CENTER;
                    meetingAvcplayers.put(videoTag, player);
                    AvcLog.d(TAG, "putAvcPlayer:" + videoTag);
                } else {
                    if (player.isSoft()) {
                        player.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
                    } else {
                        player.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);
                    }

                    player.setAudioType(null);//不进行音频播放

                    player.setPlayMode(avcPlayer.Play_Mode.REAL);
                    player.setSourceType(avcPlayer.Source_Type.STREAM);
                    player.setDisplayMode(0);
                    SurfaceView surface = player.create(mContext);
                    surface.setId(videoTag);
                    surface.setTag("code");
                    videoView.addSurface(surface);
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) surface.getLayoutParams();
                    frameLayoutParams.gravity = Gravity.CENTER;
                }
            } else {
                MeetingAvcPlayer player = new MeetingAvcPlayer(true);
                player.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);

                player.setAudioType(null);

                player.setPlayMode(avcPlayer.Play_Mode.REAL);
                player.setSourceType(avcPlayer.Source_Type.STREAM);
                player.setDisplayMode(0);
                SurfaceView surface = player.create(mContext);
                surface.setId(videoTag);
                surface.setTag("code");
                videoView.addSurface(surface);

                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) surface.getLayoutParams();
                frameLayoutParams.gravity = Gravity.CENTER;
                meetingAvcplayers.put(videoTag, player);
                AvcLog.d(TAG, "putAvcPlayer:" + videoTag);
            }
        }
        // The overlay flag is set after the surface is inside the VideoView but before the window
        // is attached through addView.
        videoView.setZOrderMediaOverlay(setZOrderMediaOverlay);
        addView(videoView, params);

        // getAddPosition later compares this tag with the child's index. removeWindow resets it to
        // 0 for a promoted window.
        videoView.setTag(R.id.key_view_position, videoTag);
    }

    /**
     * Index 0 gets full-size params with centre gravity. Any other index is shifted down by one
     * and placed row-major from the bottom-left corner. For example, with 3 columns, a 349x465
     * cell and mSpace 8, index 5 becomes slot 4: row 1, column 1. That gives leftMargin 349 + 2 *
     * 8 = 365 and bottomMargin 465 + 2 * 8 = 481.
     */
    private FrameLayout.LayoutParams generateAutoLayoutParams(int index) {
        int width = SMALL_VIDEO_MAX_SIZE[0];
        int height = SMALL_VIDEO_MAX_SIZE[1];
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        boolean isBigWindow = index == 0;

        if (isBigWindow) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
        } else {
            index--;

            int rows = index / mSmallWinNumColumns;
            int columns = index % mSmallWinNumColumns;

            params.width = SMALL_VIDEO_MAX_SIZE[0];
            params.height = SMALL_VIDEO_MAX_SIZE[1];
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = columns * width + (columns + 1) * mSpace;
            params.bottomMargin = rows * height + (rows + 1) * mSpace;
        }

        return params;
    }

    /**
     * onHideSmallWindow reports the new hidden state after a double tap on the large window or
     * after the large window is removed. onClickScreen follows a confirmed single tap on the large
     * window. onLongClickScreen passes the tag of whichever window was long-pressed.
     */
    public interface OnClickHideSmallWindowListener {
        void onHideSmallWindow(boolean isHide);

        void onClickScreen();

        void onLongClickScreen(int coderId);
    }


    /**
     * With exactly one child the result is 1. Otherwise it returns the first index whose
     * key_view_position tag is greater than the index itself, or -1 when there is none or no
     * children at all. For example, with tags 0, 1 and 5 at indices 0, 1 and 2, the result is 2.
     */
    public int getAddPosition() {
        int position = -1;
        int changChild = getChildCount();
        for (int x = 0; x < changChild; x++) {
            if (changChild == 1) {
                position = 1;
                break;
            } else {
                View view = getChildAt(x);
                int curentViewPosition = (Integer) view.getTag(R.id.key_view_position);
                if (curentViewPosition > x) {
                    position = x;
                    break;
                }
            }


        }
        return position;
    }

    /**
     * Uses the same grid start and rightward push as generateWinLayoutParams, but scans the small
     * windows' hit rects in child order without sorting them. When a gap of a full window plus
     * spacing is found and getAddPosition returned 2, the window goes to the second grid column at
     * width + 2 * mSpace instead of beside the preceding rect.
     */
    private FrameLayout.LayoutParams generateWinLayoutParamsNew() {

        int width = SMALL_VIDEO_MAX_SIZE[0];
        int height = SMALL_VIDEO_MAX_SIZE[1];
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        int childCount = getChildCount();
        if (childCount == 0) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
        } else {
            int lastIndex = getAddPosition();
            int rows = (childCount - 1) / mSmallWinNumColumns;
            int columns = (childCount - 1) % mSmallWinNumColumns;

            params.width = SMALL_VIDEO_MAX_SIZE[0];
            params.height = SMALL_VIDEO_MAX_SIZE[1];
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = columns * width + (columns + 1) * mSpace;
            params.bottomMargin = rows * height + (rows + 1) * mSpace;

            List<Rect> rectangles = new ArrayList<>(childCount);
            for (int index = 1; index < childCount; index++) {
                View child = getChildAt(index);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                params.leftMargin = Math.max(params.leftMargin, layoutParams.leftMargin + layoutParams.width);
                Rect rect = new Rect();
                child.getHitRect(rect);
                rectangles.add(rect);
            }
            for (int index = 0; index < rectangles.size(); index++) {
                Rect beforeRect = index > 0 ? rectangles.get(index - 1) : new Rect(0, 0, 0, 0);
                Rect currentRect = rectangles.get(index);
                if (currentRect.left - beforeRect.right >= params.width + mSpace) {
                    if (lastIndex == 2) {
                        params.leftMargin = params.width + mSpace * 2;
                    } else {
                        params.leftMargin = beforeRect.right + mSpace;
                    }
                    break;
                } else if (currentRect.left - beforeRect.right >= params.width / 2 + mSpace) {
                    params.leftMargin = beforeRect.right + mSpace;
                    break;
                }
            }

        }

        return params;
    }

    /**
     * Chooses where a new window goes, based on the windows already present. With no children it
     * returns full-size params. Otherwise it starts from the grid slot for the next small index,
     * then pushes leftMargin past the right edge (leftMargin + width) of every existing small
     * window. It next looks for a horizontal gap, across all rows, between the container's left
     * edge and the small windows' hit rects sorted by left edge. The first gap of at least half a
     * window plus mSpace wins, and the window goes mSpace to the right of the rect before it.
     * bottomMargin stays at the grid row.
     */
    private FrameLayout.LayoutParams generateWinLayoutParams() {

        int width = SMALL_VIDEO_MAX_SIZE[0];
        int height = SMALL_VIDEO_MAX_SIZE[1];
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        int childCount = getChildCount();
        if (childCount == 0) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
        } else {
            int rows = (childCount - 1) / mSmallWinNumColumns;
            int columns = (childCount - 1) % mSmallWinNumColumns;

            params.width = SMALL_VIDEO_MAX_SIZE[0];
            params.height = SMALL_VIDEO_MAX_SIZE[1];
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = columns * width + (columns + 1) * mSpace;
            params.bottomMargin = rows * height + (rows + 1) * mSpace;

            List<Rect> rectangles = new ArrayList<>(childCount);
            for (int index = 1; index < childCount; index++) {
                View child = getChildAt(index);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                // For example, with 349 px windows whose margins are 8 and 714, this takes the
                // maximum of the grid value, 357 and 1063, placing the window right of both.
                params.leftMargin = Math.max(params.leftMargin, layoutParams.leftMargin + layoutParams.width);
                Rect rect = new Rect();
                // Hit rects come from the last layout pass, so a window not yet laid out
                // contributes an empty rect at the origin.
                child.getHitRect(rect);
                rectangles.add(rect);
            }
            Collections.sort(rectangles, new Comparator<Rect>() {
                @Override
                public int compare(Rect o1, Rect o2) {
                    return o1.left - o2.left;
                }
            });
            // Continuing the example with mSpace 8: the gap from 0 to the first rect is 8, which
            // is under 182 (349 / 2 + 8). The gap from 357 to 714 is 357, so leftMargin becomes
            // 357 + 8 = 365. Both tests set the same margin, so the result depends only on the
            // half-window threshold.
            for (int index = 0; index < rectangles.size(); index++) {
                Rect beforeRect = index > 0 ? rectangles.get(index - 1) : new Rect(0, 0, 0, 0);
                Rect currentRect = rectangles.get(index);
                if (currentRect.left - beforeRect.right >= params.width + mSpace) {
                    params.leftMargin = beforeRect.right + mSpace;
                    break;
                }
                if (currentRect.left - beforeRect.right >= params.width / 2 + mSpace) {
                    params.leftMargin = beforeRect.right + mSpace;
                    break;
                }
            }

        }

        return params;
    }

    public void setViewRequestKeyFreamListener(ViewRequestKeyFreamListener listener) {
        mViewRequestKeyFreamListener = listener;
    }

    public void setOnClickHideSmallWindowListener(OnClickHideSmallWindowListener listener) {
        mHideSmallWindowListener = listener;
    }

    public boolean isHideSmallWindow() {
        return mHideSmallWindow;
    }

    /**
     * Changes every child from index 1 onward, and its surface, between INVISIBLE and VISIBLE.
     * INVISIBLE keeps the hidden windows in their layout slots. The ViewRequestKeyFreamListener is
     * called only when the windows are being shown.
     */
    public void setHideFloatSmallWindow(boolean hideSmallWindow) {
        mHideSmallWindow = hideSmallWindow;
        int childCount = getChildCount();
        for (int index = 1; index < childCount; index++) {
            View view = getChildAt(index);
            view.setVisibility(mHideSmallWindow ? INVISIBLE : VISIBLE);
            if (view instanceof VideoView) {
                SurfaceView surfaceView = ((VideoView) view).getSurfaceView();
                if (surfaceView != null) {
                    surfaceView.setVisibility(mHideSmallWindow ? INVISIBLE : VISIBLE);
                }
            }
        }
        if (!this.mHideSmallWindow) {
            if (null != mViewRequestKeyFreamListener) {
                mViewRequestKeyFreamListener.ViewRequestKeyFream();
            }
        }
    }

    /**
     * Sets a window up as a small window. Clearing the touch listener removes the large-window
     * gesture detector, and the shared click and long-click listeners are attached, or detached
     * when clickable is false.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setWinClickable(@NonNull FloatScreenLayout.VideoView video, boolean clickable) {
        video.setOnTouchListener(null);
        video.setOnClickListener(clickable ? mSmallVideoClickListener : null);
        video.setOnLongClickListener(clickable ? mSmallVideoLongClickListener : null);
        video.setFocusable(clickable);
        video.setClickable(clickable);
    }

    /**
     * With true, routes touches through a GestureDetector: a double tap toggles small-window
     * hiding, a confirmed single tap reports onClickScreen, and a long press reports the window's
     * tag. The first two only act when a hide listener is set. With false, only focusable and
     * clickable are cleared, and the touch listener stays until setWinClickable replaces it.
     */
    private void setBigWindowListener(@NonNull final FloatScreenLayout.VideoView video, boolean isBigWindow) {
        if (isBigWindow) {
            final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (mHideSmallWindowListener != null) {
                        // The flag is flipped here, and setHideFloatSmallWindow then applies the
                        // same value to the children before the listener is told.
                        mHideSmallWindow = !mHideSmallWindow;
                        setHideFloatSmallWindow(mHideSmallWindow);
                        mHideSmallWindowListener.onHideSmallWindow(mHideSmallWindow);
                        return true;
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (mHideSmallWindowListener != null) {
                        mHideSmallWindowListener.onClickScreen();
                        return true;
                    }
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    int coderId = (int) video.getTag();
                    if (mHideSmallWindowListener != null) {
                        mHideSmallWindowListener.onLongClickScreen(coderId);
                    }
                    super.onLongPress(e);
                }
            });
            // setClickable(true) makes the view's own onTouchEvent consume ACTION_DOWN when the
            // detector does not, so the rest of the gesture still reaches this touch listener.
            video.setFocusable(true);
            video.setClickable(true);
            video.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        } else {
            video.setFocusable(false);
            video.setClickable(false);
        }
    }

    /**
     * Swaps the tapped small window with the large window. Both VideoViews keep their tags, and
     * each is rebuilt with a fresh surface from its own player, so only positions, params, z-order
     * and listeners trade places. The size tags read below are looked up before the swap; the new
     * layout is applied by re-adding the views.
     */
    View.OnClickListener mSmallVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View bigView = getChildAt(0);

            if (v instanceof FloatScreenLayout.VideoView && bigView instanceof FloatScreenLayout.VideoView) {
                ViewGroup.LayoutParams bigViewLayoutParams = bigView.getLayoutParams();
                ViewGroup.LayoutParams clickViewLayoutParams = v.getLayoutParams();
                int coderId = (int) v.getTag();
                Object smallWidth = v.getTag(R.id.key_width);

                Object smallHeight = v.getTag(R.id.key_height);

                int width = SMALL_VIDEO_MAX_SIZE[0];
                int height = SMALL_VIDEO_MAX_SIZE[1];
                if (smallWidth instanceof Integer && (int) smallWidth > 0) {
                    width = (int) smallWidth;
                }
                if (smallHeight instanceof Integer && (int) smallHeight > 0) {
                    height = (int) smallHeight;
                }

                int bigCoderId = (int) bigView.getTag();
                Object bigWith = bigView.getTag(R.id.key_width);
                Object bigHeight = bigView.getTag(R.id.key_height);

                int bigWidth = getMeasuredWidth();
                if (bigWith instanceof Integer && (int) bigWith > 0) {
                    bigWidth = (int) bigWith;
                }

                int bigheight = getMeasuredHeight();
                if (bigHeight instanceof Integer && (int) bigHeight > 0) {
                    bigheight = (int) bigHeight;
                }

                VideoView smallVideoView = (VideoView) v;
                VideoView bigVideoView = (VideoView) bigView;

                // Both windows are detached and emptied first, so each can be re-added holding
                // only the newly created surface.
                if (null != meetingAvcplayers && !meetingAvcplayers.isEmpty()) {
                    //更改点击的surfaceview 的解码
                    MeetingAvcPlayer bigViewPlayer = meetingAvcplayers.get(bigCoderId);
                    MeetingAvcPlayer smallViewPlayer = meetingAvcplayers.get(coderId);

                    removeView(smallVideoView);
                    smallVideoView.removeAllViews();

                    removeView(bigVideoView);
                    bigVideoView.removeAllViews();

                    //大坐席
                    if (bigViewPlayer.isSoft()) {
                        bigViewPlayer.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
                    } else {
                        bigViewPlayer.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);
                    }

                    bigViewPlayer.setAudioType(null);//不进行音频播放

                    bigViewPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
                    bigViewPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
                    bigViewPlayer.setDisplayMode(0);
                    SurfaceView bigViewSurface = bigViewPlayer.create(mContext);
                    bigViewSurface.setId(bigCoderId);
                    bigViewSurface.setTag("code");
                    bigVideoView.addSurface(bigViewSurface);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bigViewSurface.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;

                    //小坐席
                    if (smallViewPlayer.isSoft()) {
                        smallViewPlayer.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
                    } else {
                        smallViewPlayer.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);
                    }

                    smallViewPlayer.setAudioType(null);//不进行音频播放

                    smallViewPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
                    smallViewPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
                    smallViewPlayer.setDisplayMode(0);
                    SurfaceView smallViewSurface = smallViewPlayer.create(mContext);
                    smallViewSurface.setId(coderId);
                    smallViewSurface.setTag("code");
                    smallVideoView.addSurface(smallViewSurface);

                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) smallViewSurface.getLayoutParams();
                    layoutParams2.gravity = Gravity.CENTER;
                }


                // The tapped window goes in at index 0 with the old large params and no overlay,
                // so it draws beneath the small windows.
                smallVideoView.setZOrderMediaOverlay(false);
                addView(smallVideoView, 0, bigViewLayoutParams);

                bigVideoView.setZOrderMediaOverlay(true);
                // Below API 26 the demoted window is appended, then every small VideoView is
                // removed and re-added in place with the overlay flag. The InLayout variants avoid
                // a layout request per step. bringToFront finally moves the demoted window to the
                // last position.
                if (Build.VERSION.SDK_INT < 26) {
                    addView(bigVideoView, clickViewLayoutParams);
                    int childCount = getChildCount();
                    for (int index = childCount - 1; index > 0; index--) {
                        View child = getChildAt(index);
                        if (child instanceof VideoView) {
                            ViewGroup.LayoutParams params = child.getLayoutParams();
                            removeViewInLayout(child);
                            ((VideoView) child).setZOrderMediaOverlay(true);
                            addViewInLayout(child, index, params);
                        }
                    }
                    bigVideoView.bringToFront();
                } else {
                    addView(bigVideoView, clickViewLayoutParams);
                    bigVideoView.setZOrderMediaOverlay(true);
                }

                // setWinClickable must run after setBigWindowListener(false) on the demoted
                // window, because only it clears the gesture touch listener installed while that
                // window was large.
                setWinClickable(smallVideoView, false);
                setBigWindowListener(bigVideoView, false);

                setWinClickable(bigVideoView, true);
                setBigWindowListener(smallVideoView, true);

                if (null != mViewRequestKeyFreamListener) {
                    mViewRequestKeyFreamListener.ViewRequestKeyFream();
                }
            }
        }
    };

    /**
     * Reports the small window's tag and returns true, which consumes the long press so no click
     * follows it.
     */
    View.OnLongClickListener mSmallVideoLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int coderId = (int) v.getTag();
            if (mHideSmallWindowListener != null) {
                mHideSmallWindowListener.onLongClickScreen(coderId);
            }
            return true;
        }
    };

    /**
     * Drag handler for a small window. ACTION_DOWN records the touch point and sizes and brings
     * the window to the top. ACTION_MOVE shifts the window within the parent's bounds. ACTION_UP
     * turns the final position into margins so later layouts keep it there.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mSmallVideoTouchListener = new View.OnTouchListener() {

        float x0;
        float y0;

        boolean isMove;

        int parentWidth;
        int parentHeight;
        private int width;
        private int height;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Offsets are measured from the down point in view-local coordinates. Since
            // offsetLeftAndRight moves the view under the finger, each move yields only the new
            // motion. For example, down at (50, 40) and a move at (62, 40) give x = 12; the view
            // shifts 12 px, and the finger is back at local x 50.
            float x = event.getX() - x0;
            float y = event.getY() - y0;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    x0 = event.getX();
                    y0 = event.getY();
                    parentWidth = ((ViewGroup) v.getParent()).getMeasuredWidth();
                    parentHeight = ((ViewGroup) v.getParent()).getMeasuredHeight();

                    width = v.getMeasuredWidth();
                    height = v.getMeasuredHeight();
                    //当前点击小窗口不是在最前面，则移动到最前面
                    if (indexOfChild(v) != getChildCount() - 1) {
                        if (v instanceof VideoView) {
                            VideoView videoView = (VideoView) v;
                            videoView.setZOrderMediaOverlay(true);
                            if (Build.VERSION.SDK_INT < 26) {
                                int childCount = getChildCount();
                                for (int index = childCount - 1; index > 0; index--) {
                                    View child = getChildAt(index);
                                    if (child instanceof VideoView && child != v) {
                                        ViewGroup.LayoutParams params = child.getLayoutParams();
                                        removeViewInLayout(child);
                                        ((VideoView) child).setZOrderMediaOverlay(true);
                                        addViewInLayout(child, index, params);
                                    }
                                }
                                v.bringToFront();
                            } else {
                                removeView(v);
                                ViewGroup.LayoutParams params = v.getLayoutParams();
                                addView(v, params);
                                videoView.setZOrderMediaOverlay(true);
                            }

                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    float targetX = v.getX();
                    float targetY = v.getY();

                    // Clamps the shift so the window stays inside the parent. For example, at x
                    // 700 with width 349 in a 1080 px parent, x = +40 would reach 1089, so x
                    // becomes 1080 - 700 - 349 = 31.
                    if (targetX + x < 0) {
                        x = 0 - targetX;
                    } else if (targetX + x + width >= parentWidth) {
                        x = parentWidth - targetX - width;
                    }

                    if (targetY + y < 0) {
                        y = 0 - targetY;
                    } else if (targetY + y + height >= parentHeight) {
                        y = parentHeight - targetY - height;
                    }

                    v.offsetLeftAndRight((int) x);
                    v.offsetTopAndBottom((int) y);
                    isMove = x != 0 || y != 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // All four margins are written from the dragged position, so the next layout
                    // pass keeps the window where it was dropped.
                    FrameLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
                    targetX = v.getX();
                    targetY = v.getY();
                    params.leftMargin = (int) targetX;
                    params.rightMargin = (int) (parentWidth - targetX - width);
                    params.topMargin = (int) targetY;
                    params.bottomMargin = (int) (parentHeight - targetY - height);

                    v.setLayoutParams(params);

                    // On release, the event counts as consumed only when the press lasted longer
                    // than the tap timeout, so a short tap still reaches the click listener.
                    isMove = event.getEventTime() - event.getDownTime() > ViewConfiguration.getTapTimeout();
                    break;
                default:
                    break;
            }
            return isMove;
        }
    };

    /**
     * Called on every layout because the child at index 0 changes after swaps and removals. The
     * large window loses the frame background and gets centre gravity, and every other VideoView
     * gets the framed background. The gravity change edits existing params without requesting
     * layout, so it takes effect on a later pass.
     */
    private void resetWinBackground() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof VideoView) {
                if (i == 0) {
                    FrameLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    child.setBackgroundDrawable(null);
                } else {
                    child.setBackgroundResource(R.drawable.bg_frame_white_bg_black);
                }
            }
        }
    }

    /**
     * An unknown tag makes getVideoIndex return -1, getChildAt then returns null, and the
     * instanceof check skips the call.
     */
    public void setVideoLoading(int videoTag, boolean loading) {
        View child = getChildAt(getVideoIndex(videoTag));
        if (child instanceof VideoView) {
            ((VideoView) child).setVideoLoading(loading);
        }
    }

    /**
     * 移除一个坐席的视频窗口
     *
     * @param videoTag 坐席编号
     */
    public void removeWindow(int videoTag) {


        // Before the large window goes, small windows are made visible and the listener is told,
        // so the promoted window's peers are not left hidden.
        int index = getVideoIndex(videoTag);
        if (index == 0) {
            mHideSmallWindow = false;
            setHideFloatSmallWindow(mHideSmallWindow);
            if (mHideSmallWindowListener != null) {
                mHideSmallWindowListener.onHideSmallWindow(mHideSmallWindow);
            }
        }

        // The surface is also removed from the detached window.
        if (index != NO_POSITION) {
            VideoView view = (VideoView) getChildAt(index);
            removeViewAt(index);
            view.removeAllViews();
        }
        // Promotes the new child 0, which was the first small window. It is detached and emptied,
        // given a surface re-created from its player, and re-added at index 0 with full-size
        // params, no overlay and the large-window gesture listener. Its last recorded stream size
        // is then reapplied once posted.
        if (index == 0) {
            //移除主窗口 需要将最大窗口之后的作为主窗口显示
            View bigView = getChildAt(0);
            if (bigView instanceof VideoView) {

                VideoView videoView = (VideoView) bigView;
                removeView(videoView);

                videoView.removeAllViews();

                final int bigViewCoderId = (int) videoView.getTag();
                videoView.setTag(R.id.key_view_position, 0);
                //更改最大窗口的解解码
                if (null != meetingAvcplayers) {
                    MeetingAvcPlayer videoAvcPlayer = meetingAvcplayers.get(bigViewCoderId);

                    if (videoAvcPlayer.isSoft()) {
                        videoAvcPlayer.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
                    } else {
                        videoAvcPlayer.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);
                    }

                    videoAvcPlayer.setAudioType(null);//不进行音频播放

                    videoAvcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
                    videoAvcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
                    videoAvcPlayer.setDisplayMode(0);
                    SurfaceView surface = videoAvcPlayer.create(mContext);
                    surface.setId(bigViewCoderId);
                    surface.setTag("code");
                    videoView.addSurface(surface);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surface.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                }
                // This LEFT|BOTTOM gravity is replaced by CENTER on the next layout, because
                // resetWinBackground sets centre gravity for child 0.
                FrameLayout.LayoutParams bigViewlayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.BOTTOM);
                videoView.setLayoutParams(bigViewlayout);

                videoView.setZOrderMediaOverlay(false);
                addView(videoView, 0, bigViewlayout);

                setWinClickable(videoView, false);
                setBigWindowListener(videoView, true);

                Object bigWith = videoView.getTag(R.id.key_width);

                Object bigHeight = videoView.getTag(R.id.key_height);

                int bigWidth = getMeasuredWidth();
                if (bigWith instanceof Integer && (int) bigWith > 0) {
                    bigWidth = (int) bigWith;
                }

                int bigheight = getMeasuredHeight();
                if (bigHeight instanceof Integer && (int) bigHeight > 0) {
                    bigheight = (int) bigHeight;
                }
                final int bigViewWidth = bigWidth;
                final int bigViewHeight = bigheight;
                // Posted so the size is applied after the window is re-added. changeVideoSize
                // looks the window up by tag and reads this container's measured size for index 0.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatScreenLayout.this.changeVideoSize(bigViewCoderId, bigViewWidth, bigViewHeight);
                    }
                });
                setZOrderMediaOverlay(videoView.getSurfaceView(), false);
            }
        }
        // Tags at or above 9000 map to receiver key tag - 9000, so 9012 maps to 12. If that
        // receiver has a video player, only its audio player reference is cleared. Otherwise the
        // player for the tag is dropped from the shared map and the receiver is removed. Tags
        // below 9000 leave both maps untouched.
        if (null != mMediaRecivers) {
            // guest ids are offset by 9000
            if (videoTag >= 9000) {
                int attID = videoTag - 9000;

                MediaDataReceiveEvent event = mMediaRecivers.get(attID);
                if (event != null) {
                    if (event.getmVideoAvcPlayer() != null) {
                        event.setmAudioAvcPlayer(null);
                    } else {
                        if (!meetingAvcplayers.isEmpty()) {//移除这个远程的videoTag以及取出远程attID对应的player
                            meetingAvcplayers.remove(videoTag);
                        }
                        mMediaRecivers.remove(attID);
                    }
                }
            }
        }
    }

    /**
     * Pure pass-through: touch routing stays the default FrameLayout behaviour.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only VideoView children with an Integer tag are matched. If several share a tag the last
     * index wins, and NO_POSITION means none.
     */
    public int getVideoIndex(int videoTag) {
        int childCount = getChildCount();
        int index = NO_POSITION;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof FloatScreenLayout.VideoView) {
                if (child.getTag() instanceof Integer) {
                    int childId = (int) (child.getTag());
                    if (childId == videoTag) {
                        index = i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Shared with the caller and set only by the map-taking constructor; other constructors leave
     * it null, which skips the cleanup in removeWindow.
     */
    private Map<Integer, MediaDataReceiveEvent> mMediaRecivers;
    private Context mContext;
    /**
     * Players keyed by window tag. addWindow inserts into it, the swap and promotion code read
     * from it, and removeWindow removes tags of 9000 and above.
     */
    private Map<Integer, MeetingAvcPlayer> meetingAvcplayers;
    private PreferenceHelper preference;

    /**
     * Runs after the children are positioned, so each pass restyles whichever window currently
     * sits at index 0.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resetWinBackground();
    }

    /**
     * Fits the surface inside its window while keeping the stream's aspect ratio. The box is the
     * small-window size, or this container's measured size for index 0. When the box is relatively
     * wider than the stream, height is kept and width scaled; otherwise width is kept. For
     * example, a 1080x1920 box with a 640x480 stream compares 1.6875 with 4 and gives a 1080x810
     * centred surface. A non-positive width or height fills the box. The raw values are stored as
     * tags either way.
     */
    public void changeVideoSize(int videoTag, int width, int height) {
        AvcLog.d(TAG, "changeVideoSize() called with: videoTag = [" + videoTag + "], videoWidth = [" + width + "], videoHeight" +
                " = [" + height + "]");
        // Loading is cleared before the lookup, so this also happens for tags with no window.
        setVideoLoading(videoTag, false);
        int index = getVideoIndex(videoTag);
        if (index == NO_POSITION) {
            return;
        }
        View video = getChildAt(index);
        if (video instanceof FloatScreenLayout.VideoView) {
            FloatScreenLayout.VideoView videoView = (FloatScreenLayout.VideoView) video;
            SurfaceView surfaceView = videoView.getSurfaceView();
            if (surfaceView == null) return;
            int viewWidth = SMALL_VIDEO_MAX_SIZE[0];
            int viewHeight = SMALL_VIDEO_MAX_SIZE[1];
            if (index == 0) {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
            }

            int videoWidth = viewWidth;
            int videoHeight = viewHeight;
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

            AvcLog.d(TAG, String.format(Locale.getDefault(), "changeVideoSize() called with: videoTag = [%d], viewMaxWidth = [%d],  viewMaxHeight = [%d]",
                    videoTag, viewWidth, viewHeight));

            if (width > 0 && height > 0) {
                if ((viewWidth * 1.0f / width) > (viewHeight * 1.0f / height)) {
                    videoWidth = viewHeight * width / height;
                } else {
                    videoHeight = viewWidth * height / width;
                }
            }

            // resetWinLocation and the click handler read these tags back and treat non-positive
            // values as absent.
            videoView.setTag(R.id.key_width, width);
            videoView.setTag(R.id.key_height, height);
            AvcLog.d(TAG, String.format(Locale.getDefault(), "changeVideoSize() called with: show videoTag = [%d], viewWidth = [%d],  viewHeight = [%d]",
                    videoTag, videoWidth, videoHeight));
            layoutParams.width = videoWidth;
            layoutParams.height = videoHeight;
            surfaceView.setLayoutParams(layoutParams);

        }
    }

    /**
     * A FrameLayout whose child 0 is the surface; addSurface inserts at 0 so getSurfaceView reads
     * it. The frame background set here is removed by resetWinBackground while the view is the
     * large window.
     */
    static class VideoView extends FrameLayout {

        private LoadingView mLoadingView;

        public VideoView(@NonNull Context context) {
            super(context);
            setBackgroundResource(R.drawable.bg_frame_white_bg_black);
        }

        /**
         * Inserting at index 0 keeps the surface at the position getSurfaceView reads, even if the
         * window holds other children.
         */
        public void addSurface(@Nullable SurfaceView surfaceview) {
            addView(surfaceview, 0);
        }

        @Nullable
        public SurfaceView getSurfaceView() {
            return (SurfaceView) getChildAt(0);
        }

        public void setZOrderMediaOverlay(boolean isMediaOverlay) {
            FloatScreenLayout.setZOrderMediaOverlay(getSurfaceView(), isMediaOverlay);
        }


        public void setVideoLoading(boolean videoLoading) {
        }
    }
}
