/*
 * Hosts a video surface created by a MeetingAvcPlayer and stacks three layers above it: a bottom
 * control bar, a centred tips and loading panel, and a full-size overlay of PTZ direction
 * indicators. Checkbox changes in the bar are passed to an OnVideoStateChangeListener together
 * with the integer tag set by setVideoTag. Tapping the surface toggles the bar, and a delayed
 * Action hides the bar again ten seconds after it is shown. When gestures are enabled, every touch
 * event is also read as a one-finger swipe or a two-finger pinch. Each gesture is turned into a
 * PTZControl command, shown on the overlay and passed to an OnGestureChangeListener, and lifting a
 * finger sends the matching stop command.
 */
package com.fenvifen.im.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.PTZControl;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.R;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.torsaren.player.user.avcPlayer;

import java.lang.ref.WeakReference;

public class NewMediaViewGroup extends FrameLayout {
    private static final String TAG = "NewMediaViewGroup";
    private SurfaceView mSurfaceView;
    private View mLlBar;
    private NotifyCheckBox mCheckPlayPause;
    private NotifyCheckBox mCheckEnableVoice;
    private NotifyCheckBox mCheckFullScreen;
    private View mLlTips;
    private ImageView mIvPlay;
    private ProgressBar mProgressbar;
    private TextView mTvTips;
    private int mTag;
    /**
     * Delay before the bar hides itself; the posted Action hides the bar only if at least this
     * many milliseconds have passed since the show that scheduled it.
     */
    private static final int AUTO_HIDE_TIME = 10 * 1000;
    /**
     * Player that creates the surface in init; setmAvcPlayer swaps only this reference and leaves
     * the surface that was already added in place.
     */
    private MeetingAvcPlayer mAvcPlayer;


    public NewMediaViewGroup(@NonNull Context context) {
        // Field initialisers declared lower in the class (videoTag = 200, touchMode, startPF) have
        // already run once super returns, so init can use them.
        super(context);
        // mContext must be set before init, because init passes it to mAvcPlayer.create to build
        // the surface.
        mContext = context;
        MLog.d(TAG, "NewMediaViewGroup1");
        init();
    }

    public NewMediaViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        MLog.d(TAG, "NewMediaViewGroup2");
        mContext = context;
        init();
    }

    public NewMediaViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MLog.d(TAG, "NewMediaViewGroup3");
        mContext = context;
        init();
    }

    private void init() {
        MLog.d(TAG, "init");
        // Clears any children first, so a second call to init rebuilds the layers instead of
        // stacking a second set.
        removeAllViews();//防止addView，导致重复
        mAvcPlayer = new MeetingAvcPlayer(false);
        mAvcPlayer.setSmoothProc(20, 30);
        mAvcPlayer.setVideoType(avcPlayer.Video_Type.HARD_H264_PRIV);//视频类型
        mAvcPlayer.setAudioType(null);
        mAvcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);//真实模式播放
        mAvcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);//流数据
        mAvcPlayer.setDisplayMode(0);
        // The surface comes from the player, so it is only available after the player is
        // configured above.
        mSurfaceView = mAvcPlayer.create(mContext);

        // The id comes from videoTag (200); the tag "code" stays until setVideoTag replaces it
        // with an Integer.
        mSurfaceView.setId(videoTag);
        mSurfaceView.setTag("code");
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        // Added at index 0 so the bar, tips and gesture overlay are drawn above the video; the
        // overlay is added last and is therefore topmost.
        addView(mSurfaceView, 0, videoParams);

        // Inflated with a null root, so the layout params built here decide size and bottom
        // gravity.
        mLlBar = inflate(getContext(), R.layout.video_bottom_bar, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(mLlBar, 1, params);

        mCheckPlayPause = (NotifyCheckBox) mLlBar.findViewById(R.id.check_box_play_pause);
        mCheckEnableVoice = (NotifyCheckBox) mLlBar.findViewById(R.id.check_box_enable_voice);
        mCheckFullScreen = (NotifyCheckBox) mLlBar.findViewById(R.id.check_box_full_screen);


        mLlTips = inflate(getContext(), R.layout.video_tips_layout, null);
        mIvPlay = (ImageView) mLlTips.findViewById(R.id.iv_video_loading_tips_play);
        mProgressbar = (ProgressBar) mLlTips.findViewById(R.id.progressBar);
        mTvTips = (TextView) mLlTips.findViewById(R.id.tv_video_loading_tips);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLlTips, layoutParams);

        mLayoutGesture = inflate(getContext(), R.layout.layout_video_view_gesture, null);
        FrameLayout.LayoutParams paramsGesture = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsGesture.gravity = Gravity.CENTER;
        addView(mLayoutGesture, paramsGesture);

        mViewGestureUp = mLayoutGesture.findViewById(R.id.iv_touch_ptz_up);
        mViewGestureDown = mLayoutGesture.findViewById(R.id.iv_touch_ptz_down);
        mViewGestureLeft = mLayoutGesture.findViewById(R.id.iv_touch_ptz_left);
        mViewGestureRight = mLayoutGesture.findViewById(R.id.iv_touch_ptz_right);
        mViewGestureZoomOut = mLayoutGesture.findViewById(R.id.iv_touch_ptz_zoom_out);//ptz out
        mViewGestureZoomIn = mLayoutGesture.findViewById(R.id.iv_touch_ptz_zoom_in);//ptz in

        // Needs every view looked up above, because the listeners refer to the checkboxes, the
        // play icon and the surface.
        initListener();
        // The large play icon starts hidden and only appears when the play/pause box is unchecked.
        mIvPlay.setVisibility(GONE);
        setBackgroundColor(Color.BLACK);
        setTipsTextColor(Color.WHITE);
        initParams();
    }

    private void initParams() {
        Configuration configuration = getResources().getConfiguration();
        // Compares the screen-size bits of screenLayout, so large and xlarge screens use a 30 px
        // gesture threshold and all smaller ones use 15 px.
        boolean isHeightScreen = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isHeightScreen) {
            mChangeSpace = 30;
        } else {
            mChangeSpace = 15;
        }
    }

    public void setShowPlayButton(boolean isShow) {
        mCheckPlayPause.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void initListener() {
        // One listener serves all three checkboxes and tells them apart by view id; each callback
        // is skipped while no state listener is set.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.check_box_enable_voice:
                        if (mOnVideoStateChangeListener != null) {
                            mOnVideoStateChangeListener.onAudioPlay(mTag, isChecked);
                        }
                        break;
                    case R.id.check_box_full_screen:
                        if (mOnVideoStateChangeListener != null) {
                            mOnVideoStateChangeListener.onFullScreen(mTag, isChecked);
                        }
                        break;
                    case R.id.check_box_play_pause:
                        if (mOnVideoStateChangeListener != null) {
                            mOnVideoStateChangeListener.onVideoPlay(mTag, isChecked);
                        }
                        // Unchecking play/pause shows the large play icon as a second way to
                        // resume.
                        mIvPlay.setVisibility(isChecked ? GONE : VISIBLE);
                        break;
                }
            }
        };
        mCheckPlayPause.setOnCheckedChangeListener(listener);
        mCheckEnableVoice.setOnCheckedChangeListener(listener);
        mCheckFullScreen.setOnCheckedChangeListener(listener);
        mIvPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoStateChangeListener != null) {
                    mOnVideoStateChangeListener.onVideoPlay(mTag, true);
                }
                v.setVisibility(GONE);
                // Checks the box without notifying, so onVideoPlay is not reported a second time
                // through the checkbox listener.
                mCheckPlayPause.setChecked(true, false);
            }
        });
        mSurfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShow = (mLlBar.getVisibility() == VISIBLE);
                // A tap on the video flips the bar between shown and hidden, based on its current
                // visibility.
                setToolBarVisibility(!isShow);
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isFull = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Syncs the full-screen box with the orientation silently, so a rotation does not fire
        // onFullScreen.
        mCheckFullScreen.setChecked(isFull, false);
    }

    public void setVideoTag(int i) {
        mTag = i;
        if (mSurfaceView != null) {
            // The Integer tag replaces the "code" string set in init.
            mSurfaceView.setTag(Integer.valueOf(mTag));
        }
    }

    public int getVideoTag() {
        return mTag;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setVideoSize(int width, int height) {
        if (mSurfaceView != null) {
            // Edits the surface's existing FrameLayout params, so the centre gravity from init is
            // kept and a smaller video stays centred.
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    public void setOnGestureEnable(boolean enable) {
        mGestureEnable = enable;
    }

    public void setOnGestureChangeListener(OnGestureChangeListener listener) {
        mGestureChangeListener = listener;
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener listener) {
        mOnVideoStateChangeListener = listener;
    }

    public void setFullScreen(boolean isFull) {
        // Uses the notifying setter, so onFullScreen fires when the checked state actually
        // changes.
        mCheckFullScreen.setChecked(isFull);
    }

    public boolean isFullScreen() {
        return mCheckFullScreen.isChecked();
    }

    /**
     * Text and spinner move together: null or empty text cancels a started animation and hides the
     * spinner, and any other text restarts it and shows the spinner.
     */
    public void setTips(CharSequence tips) {
        mTvTips.setText(tips);
        boolean isTipsTextEmpty = TextUtils.isEmpty(tips);
        Animation animation = mProgressbar.getAnimation();
        if (isTipsTextEmpty) {
            if (animation != null && animation.hasStarted()) {
                animation.cancel();
            }
            mProgressbar.setVisibility(GONE);
        } else {
            if (animation != null) {
                animation.start();
            }
            mProgressbar.setVisibility(VISIBLE);
        }
    }

    /**
     * true cancels a started spinner animation but leaves its visibility as it is; false restarts
     * the animation and makes the spinner visible.
     */
    public void setProgress(boolean isCancel) {
        Animation animation = mProgressbar.getAnimation();
        if (isCancel) {
            if (animation != null && animation.hasStarted()) {
                animation.cancel();
            }
        } else {
            if (animation != null) {
                animation.start();
            }
            mProgressbar.setVisibility(VISIBLE);
        }

    }

    public void setTips(@StringRes int resId) {
        // Unlike the CharSequence overload, this sets only the text and leaves the spinner alone.
        mTvTips.setText(resId);
    }

    public void setTipsTextColor(@ColorInt int color) {
        mTvTips.setTextColor(color);
    }

    /**
     * Plays the slide-in or slide-out animation on the bar; when showing, it also restarts the
     * auto-hide countdown.
     */
    public void setToolBarVisibility(final boolean isVisibility) {
        final View bottomView = mLlBar;
        // Stops any animation still running, so a quick toggle does not let the earlier
        // animation's end callback finish last.
        bottomView.clearAnimation();
        if (isVisibility) {
            Animation animation = AnimationUtils.loadAnimation(bottomView.getContext(),
                    R.anim.anim_bottom_in);
            animation.setDuration(animation.getDuration());
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // When showing, the bar becomes visible before the slide-in starts, so the animation
            // can be seen.
            bottomView.setVisibility(VISIBLE);
            bottomView.setAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(bottomView.getContext(),
                    R.anim.anim_bottom_out);
            animation.setDuration(animation.getDuration());
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When hiding, the bar is set GONE only after the slide-out ends, so the
                    // animation can be seen.
                    bottomView.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bottomView.setAnimation(animation);
        }
        // Timestamp of this show, stored in the Action so it can measure the time elapsed when it
        // runs.
        long now = System.currentTimeMillis();
        if (isVisibility) {
            Action action = new Action(now, this) {
                @Override
                public void run() {
                    long lastTime = getLastShowTime();
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - lastTime >= AUTO_HIDE_TIME) {
                        NewMediaViewGroup viewGroup = getViewGroup();
                        if (viewGroup != null) {
                            viewGroup.setToolBarVisibility(false);//自动隐藏
                        }
                    }
                }
            };
            // The pending Action is kept as the bar's tag, so each new show removes the earlier
            // countdown; only the latest show's ten seconds count.
            Object tag = mLlBar.getTag();
            if (tag instanceof Runnable) {
                mLlBar.removeCallbacks((Runnable) tag);
            }
            mLlBar.setTag(action);
            // Example: a show at t=0 and another at t=4 s leave one callback, which fires at t=14
            // s and hides the bar.
            mLlBar.postDelayed(action, AUTO_HIDE_TIME);
        }

    }

    @Override
    public boolean callOnClick() {
        boolean isShow = (mLlBar.getVisibility() == VISIBLE);
        setToolBarVisibility(!isShow);
        return super.callOnClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, and the gesture check runs on every event whatever they
        // return.
        boolean isDispatchTouchEvent = super.dispatchTouchEvent(ev);
        boolean isCheckGestureTouch = checkGestureTouch(ev);
        // Returning true when the gesture check claims ACTION_DOWN keeps the later MOVE and UP
        // events coming to this view even if no child wanted them.
        return isDispatchTouchEvent | isCheckGestureTouch;
    }

    /**
     * Small state machine: DOWN starts DRAG from the touch point, a second pointer switches to
     * ZOOM, MOVE issues direction or zoom commands, and any lift or cancel sends the stop command.
     * It returns false when gestures are off or a move does not cross a threshold.
     */
    private boolean checkGestureTouch(MotionEvent event) {
        if (!mGestureEnable) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = DRAG;
                // The start point is recorded only here, so a swipe is always measured from the
                // first touch and not from the previous move.
                startPF.x = event.getX();
                startPF.y = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 得到两个手指的距离
                oldDist = spacing(event);//双指放大缩小事件
                // Fingers closer than 10 px leave the mode at DRAG, so the pinch branch is not
                // used.
                if (oldDist > 10f) {
                    touchMode = ZOOM;// 双指改变距离
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {//单指滑动事件
                    PointF currentPF = new PointF();
                    currentPF.set(event.getX(), event.getY());
                    // Example on a normal screen: a start at (100,100) and a move to (80,105)
                    // gives reduceX = -20 and reduceY = 5; X dominates and 80 < 85, so CMD_LEFT is
                    // chosen.
                    float reduceX = currentPF.x - startPF.x;
                    float reduceY = currentPF.y - startPF.y;
                    // 向左滑动
                    if (currentPF.x < startPF.x - mChangeSpace && Math.abs(reduceX) > Math.abs(reduceY)) {
                        // A command is sent only when it differs from the last one, so holding a
                        // swipe does not repeat it on every move event.
                        if (mPTZControl != PTZControl.CMD_LEFT) {
                            mPTZControl = PTZControl.CMD_LEFT;
                            mLastGestureView = mViewGestureLeft;
                            sendMessage(mPTZControl);
                        }

                    }
                    // 向右滑动
                    else if (currentPF.x > startPF.x + mChangeSpace && Math.abs(reduceX) > Math.abs(reduceY)) {
                        if (mPTZControl != PTZControl.CMD_RIGHT) {
                            mPTZControl = PTZControl.CMD_RIGHT;
                            mLastGestureView = mViewGestureRight;
                            sendMessage(mPTZControl);
                        }

                    }
                    // 向上滑动
                    else if (currentPF.y < startPF.y - mChangeSpace && Math.abs(reduceX) < Math.abs(reduceY)) {
                        if (mPTZControl != PTZControl.CMD_UP) {
                            mPTZControl = PTZControl.CMD_UP;
                            mLastGestureView = mViewGestureUp;
                            sendMessage(mPTZControl);
                        }

                    }
                    // 向下滑动
                    else if (currentPF.y > startPF.y + mChangeSpace && Math.abs(reduceX) < Math.abs(reduceY)) {
                        if (mPTZControl != PTZControl.CMD_DOWN) {
                            mPTZControl = PTZControl.CMD_DOWN;
                            mLastGestureView = mViewGestureDown;
                            sendMessage(mPTZControl);
                        }

                    } else {
                        // Small moves or exact diagonals are not claimed, so dispatchTouchEvent
                        // falls back to what the children returned.
                        return false;
                    }
                } else if (touchMode == ZOOM) {//双指放大缩小事件
                    float newDist = spacing(event);
                    // Example with a 15 px threshold: oldDist 200 and newDist 220 gives CMD_DN.
                    // The baseline moves to 220 only when the command changes, so widening further
                    // sends nothing more.
                    if (newDist > oldDist + mChangeSpace) {
                        if (mPTZControl != PTZControl.CMD_DN) {
                            mPTZControl = PTZControl.CMD_DN;
                            oldDist = newDist;
                            mLastGestureView = mViewGestureZoomOut;
                            sendMessage(mPTZControl);
                        }

                    } else if (newDist < oldDist - mChangeSpace) {
                        if (mPTZControl != PTZControl.CMD_DF) {
                            mPTZControl = PTZControl.CMD_DF;
                            oldDist = newDist;
                            mLastGestureView = mViewGestureZoomIn;
                            sendMessage(mPTZControl);
                        }

                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = DRAG;
                // Turns the active motion command into its stop counterpart; a stop value that is
                // already set is sent again unchanged, and null is passed through.
                if (mPTZControl == PTZControl.CMD_LEFT) {
                    mPTZControl = PTZControl.CMD_STOP_LEFT;
                } else if (mPTZControl == PTZControl.CMD_RIGHT) {
                    mPTZControl = PTZControl.CMD_STOP_RIGHT;
                } else if (mPTZControl == PTZControl.CMD_UP) {
                    mPTZControl = PTZControl.CMD_STOP_UP;
                } else if (mPTZControl == PTZControl.CMD_DOWN) {
                    mPTZControl = PTZControl.CMD_STOP_DOWN;
                } else if (mPTZControl == PTZControl.CMD_DN) {
                    mPTZControl = PTZControl.CMD_STOP_DN;
                } else if (mPTZControl == PTZControl.CMD_DF) {
                    mPTZControl = PTZControl.CMD_STOP_DF;
                }

                // After a POINTER_UP the mode is NONE, so moves by the remaining finger are
                // ignored until the next ACTION_DOWN.
                touchMode = NONE;
                sendMessage(mPTZControl);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Updates the indicator overlay and then forwards the command. A motion command shows only its
     * own indicator; a stop command or null hides the last indicator shown.
     */
    private void sendMessage(@Nullable PTZControl ptz) {
        Log.e(getClass().getSimpleName(), "sendMessage() called with: ptz = [" + ptz + "]");

        if (ptz != null) {
            switch (ptz) {
                case CMD_LEFT:
                    mViewGestureLeft.setVisibility(VISIBLE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                case CMD_RIGHT:
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(VISIBLE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                case CMD_UP:
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(VISIBLE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                case CMD_DOWN:
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(VISIBLE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                case CMD_DN:
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(VISIBLE);
                    break;
                case CMD_DF:
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(VISIBLE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;

                default:
                    if (mLastGestureView != null) {
                        mLastGestureView.setVisibility(INVISIBLE);
                    }
                    break;
            }
        } else {
            if (mLastGestureView != null) {
                mLastGestureView.setVisibility(INVISIBLE);
            }
        }
        if (mLastGestureView != null) {
            // mLastGestureView was set by the caller to the indicator that matches a motion
            // command, so this keeps it visible for motion and sets it GONE for every other value.
            if (ptz == PTZControl.CMD_LEFT || ptz == PTZControl.CMD_UP || ptz == PTZControl.CMD_RIGHT || ptz == PTZControl.CMD_DOWN || ptz == PTZControl.CMD_DN || ptz == PTZControl.CMD_DF) {
                mLastGestureView.setVisibility(VISIBLE);
            } else {
                mLastGestureView.setVisibility(GONE);
            }
        }
        // The listener receives every non-null command, stop commands included; null is never
        // forwarded.
        if (mGestureChangeListener != null && ptz != null) {
            mGestureChangeListener.onGesture(ptz);
        }
    }

    private boolean isLandLayout() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /* 计算两手指之间的距离 */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers, which is why it is only called on POINTER_DOWN and in ZOOM
        // mode; for example, points (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private Context mContext;
    /**
     * Pixel distance a swipe or pinch must exceed before a command is issued; set by initParams.
     */
    private float mChangeSpace;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * One of NONE, DRAG or ZOOM; decides how ACTION_MOVE is read.
     */
    private int touchMode = NONE;
    private PointF startPF = new PointF();
    /**
     * Pinch baseline, set when the second finger goes down and moved to the new distance each time
     * a zoom command changes.
     */
    float oldDist = 0f;

    private OnGestureChangeListener mGestureChangeListener;
    /**
     * Gestures stay ignored until setOnGestureEnable(true).
     */
    private boolean mGestureEnable = false;
    private View mViewGestureUp;
    private View mViewGestureDown;
    private View mViewGestureLeft;
    private View mViewGestureRight;
    private View mViewGestureZoomOut;
    private View mViewGestureZoomIn;

    /**
     * Last command produced by a gesture; it is null until the first gesture and compared against
     * to avoid repeats.
     */
    private PTZControl mPTZControl = null;
    private int videoTag = 200;
    private View mLayoutGesture;
    /**
     * Indicator shown for the latest motion command; sendMessage hides it again when a stop
     * arrives.
     */
    private View mLastGestureView;
    private OnVideoStateChangeListener mOnVideoStateChangeListener;

    public MeetingAvcPlayer getmAvcPlayer() {
        return mAvcPlayer;
    }

    public void setmAvcPlayer(MeetingAvcPlayer mAvcPlayer) {
        this.mAvcPlayer = mAvcPlayer;
    }

    /**
     * Receives each PTZ command produced by a gesture, including the stop that follows a lift.
     */
    public interface OnGestureChangeListener {
        void onGesture(PTZControl ptz);
    }

    /**
     * Each callback carries the tag set through setVideoTag, so a caller holding several views can
     * tell them apart.
     */
    public interface OnVideoStateChangeListener {
        void onAudioPlay(int tag, boolean isPlay);

        void onFullScreen(int tag, boolean isFullScreen);

        void onVideoPlay(int tag, boolean isPlay);
    }

    /**
     * Delayed auto-hide task: it holds the show time and reaches the view through a WeakReference,
     * and getViewGroup returns null once that reference is cleared.
     */
    private abstract static class Action implements Runnable {
        private long mLastShowTime;
        private WeakReference<NewMediaViewGroup> mReference;

        Action(long lastShowTime, NewMediaViewGroup viewGroup) {
            mLastShowTime = lastShowTime;
            setActivity(viewGroup);
        }

        NewMediaViewGroup getViewGroup() {
            return mReference == null ? null : mReference.get();
        }

        long getLastShowTime() {
            return mLastShowTime;
        }

        void setActivity(NewMediaViewGroup viewGroup) {
            // Clears any earlier reference before wrapping the new view.
            if (mReference != null) {
                mReference.clear();
                mReference = null;
            }
            mReference = new WeakReference<>(viewGroup);
        }
    }


}
