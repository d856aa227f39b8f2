/*
 * Hosts a video renderer surface and stacks three layers over it: a bottom control bar, a centred
 * tips panel and a gesture-indicator layer. Input from these turns into callbacks. The bar's three
 * check boxes report audio, play and full-screen changes through OnVideoStateChangeListener, each
 * tagged with the value set by setVideoTag. Tapping the surface toggles the bar, and each show
 * schedules a check that hides it again after ten seconds. When gestures are enabled, every touch
 * reaching dispatchTouchEvent is also fed to a small state machine. It maps one-finger drags and
 * two-finger pinches to PTZControl commands, shows a matching indicator and forwards the command
 * to OnGestureChangeListener.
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
import com.fenvifen.im.R;

import java.lang.ref.WeakReference;

import org.zalrefen.video.ZRender;

/**
 * 处理视频视图 和 控制
 */
public class MediaViewGroup extends FrameLayout {

    /**
     * Checked means playing; its listener also toggles the large play icon, which is shown only
     * while this box is unchecked.
     */
    private NotifyCheckBox mCheckPlayPause;  //播放暂停
    private NotifyCheckBox mCheckEnableVoice;  //声音
    /**
     * Kept in step with landscape orientation by onConfigurationChanged and read back by
     * isFullScreen.
     */
    private NotifyCheckBox mCheckFullScreen;  //全屏
    /**
     * Bottom bar holding the three check boxes; taps toggle its visibility, and its view tag holds
     * the pending auto-hide runnable.
     */
    private View mLlBar;  //修饰控制面板
    /**
     * Created by ZRender and added at index 0, so every other child draws over it.
     */
    private SurfaceView mSurfaceView;  //多媒体视图控制器

    /**
     * Replay icon in the tips panel, hidden at start and shown while playback is paused.
     */
    private ImageView mIvPlay;
    private TextView mTvTips;
    private ProgressBar mProgressbar;
    private View mLlTips;

    /**
     * Caller-chosen id passed as the first argument of every OnVideoStateChangeListener callback.
     */
    private int mTag;

    private OnVideoStateChangeListener mOnVideoStateChangeListener;


    /**
     * Indicators in the gesture layer; sendMessage shows at most one of them for the current
     * command.
     */
    private View mViewGestureUp;
    private View mViewGestureDown;
    private View mViewGestureLeft;
    private View mViewGestureRight;
    private View mViewGestureZoomOut;
    private View mViewGestureZoomIn;
    /**
     * Minimum pointer travel, in the pixel units of MotionEvent coordinates, before a drag or
     * pinch counts as a command; initParams sets it once.
     */
    private float mChangeSpace;

    public void setShowPlayButton(boolean visible){
        mCheckPlayPause.setVisibility(visible ? VISIBLE : GONE);
    }

    public MediaViewGroup(@NonNull Context context) {
        super(context);
        init();
    }

    public MediaViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        // Every constructor runs this, so the child indices used below count from an empty group.
        removeAllViews();

        this.mSurfaceView = ZRender.CreateRenderer(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.mSurfaceView, 0, layoutParams);

        mLlBar = inflate(getContext(), R.layout.video_bottom_bar, null);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // Index 1 places the bar directly above the surface; the tips and gesture layers added
        // later go on top of it.
        addView(mLlBar, 1, layoutParams);  //覆盖在列表的最前面一个位置
        mCheckPlayPause = mLlBar.findViewById(R.id.check_box_play_pause);
        mCheckEnableVoice = mLlBar.findViewById(R.id.check_box_enable_voice);
        mCheckFullScreen = mLlBar.findViewById(R.id.check_box_full_screen);

        // Inflated without a parent and then added with explicit layout params, so the params set
        // here decide its size and centred position.
        mLlTips = inflate(getContext(), R.layout.video_tips_layout, null);
        mIvPlay = mLlTips.findViewById(R.id.iv_video_loading_tips_play);
        mProgressbar = mLlTips.findViewById(R.id.progressBar);
        mTvTips = mLlTips.findViewById(R.id.tv_video_loading_tips);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLlTips, layoutParams);//覆盖在列表上的索引

        // Full-size layer holding the six direction and zoom indicators, added last so it draws
        // above everything else.
        mLayoutGesture = inflate(getContext(),
                R.layout.layout_video_view_gesture,
                null);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLayoutGesture, layoutParams);

        mViewGestureUp = mLayoutGesture.findViewById(R.id.iv_touch_ptz_up);
        mViewGestureDown = mLayoutGesture.findViewById(R.id.iv_touch_ptz_down);
        mViewGestureLeft = mLayoutGesture.findViewById(R.id.iv_touch_ptz_left);
        mViewGestureRight = mLayoutGesture.findViewById(R.id.iv_touch_ptz_right);
        mViewGestureZoomOut = mLayoutGesture.findViewById(R.id.iv_touch_ptz_zoom_out);
        mViewGestureZoomIn = mLayoutGesture.findViewById(R.id.iv_touch_ptz_zoom_in);

        // Must run after every view has been looked up, because the listeners use the fields found
        // above.
        initListener();
        mIvPlay.setVisibility(GONE);
        setBackgroundColor(Color.BLACK);
        setTipsTextColor(Color.WHITE);

        initParams();
    }

    private void initParams(){
        // 判断是否为大屏幕
        boolean isBigScreen = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.
                SCREENLAYOUT_SIZE_LARGE;

        if(isBigScreen){
            // Example: with 30, a 20-pixel drag sends nothing; on smaller screens the threshold is
            // 15, so the same drag counts.
            mChangeSpace = 30;
        } else{
            mChangeSpace = 15;
        }
    }

    private void initListener(){
        // One listener serves all three boxes and tells them apart by view id.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()){
                    case R.id.check_box_enable_voice:{  //开启音频响应
                        if(mOnVideoStateChangeListener != null){
                            mOnVideoStateChangeListener.onAudioPlay(MediaViewGroup.this.mTag, isChecked);
                        }
                        break;
                    }
                    case R.id.check_box_full_screen:{
                        if(mOnVideoStateChangeListener != null){
                            mOnVideoStateChangeListener.onFullScreen(MediaViewGroup.this.mTag, isChecked);
                        }
                        break;
                    }
                    case R.id.check_box_play_pause:{ // 暂停播放
                        if(mOnVideoStateChangeListener != null){
                            mOnVideoStateChangeListener .onVideoPlay(MediaViewGroup.this.mTag, isChecked);
                        }
                        // Pausing shows the replay icon and playing hides it.
                        mIvPlay.setVisibility(isChecked ? GONE : VISIBLE);
                        break;
                    }
                }
            }
        };
        this.mCheckPlayPause.setOnCheckedChangeListener(onCheckedChangeListener);
        this.mCheckEnableVoice.setOnCheckedChangeListener(onCheckedChangeListener);
        this.mCheckFullScreen.setOnCheckedChangeListener(onCheckedChangeListener);

        //这里添加点击重播的事件
        mIvPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MediaViewGroup.this.mOnVideoStateChangeListener != null){
                    mOnVideoStateChangeListener.onVideoPlay(MediaViewGroup.this.mTag,true);
                }
                v.setVisibility(GONE);
                mCheckPlayPause.setChecked(true, false);
            }
        });

        //添加点击事件
        mSurfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showing = mLlBar.getVisibility() == VISIBLE;
                setToolBarVisibility(!showing);
            }
        });

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landLayout = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Rotating to landscape checks the full-screen box; any other orientation unchecks it.
        mCheckFullScreen.setChecked(landLayout,false);
    }

    /**
     * Sets the id sent with callbacks and copies it to the surface's view tag, so the surface
     * carries the same id.
     */
    public void setVideoTag(int videoTag){
        this.mTag = videoTag;
        if(this.mSurfaceView != null){
            this.mSurfaceView.setTag(videoTag);
        }
    }

    public int getVideoTag(){
        return this.mTag;
    }

    public SurfaceView getSurfaceView(){
        return this.mSurfaceView;
    }

    /**
     * Resizes only the renderer surface, which stays centred by the gravity set in init; the
     * group's own layout params are not touched.
     */
    public void setVideoSize(int width, int height){
        if(this.mSurfaceView != null){
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Touch states: ACTION_DOWN enters DRAG, a second finger more than 10 pixels away enters ZOOM,
     * and any up or cancel returns to NONE.
     */
    private static final int NONE = 0;  //初始状态
    private static final int DRAG = 1;    //拖动
    private static final int ZOOM = 2;  //缩放
    private int touchMode = NONE;
    /**
     * Position of the first finger at ACTION_DOWN, the origin from which drag direction is
     * measured.
     */
    private PointF startPF = new PointF();
    /**
     * Finger spacing at the second finger's touch-down or at the last new zoom command; the next
     * pinch is measured against it.
     */
    float oldDist = 0;

    /**
     * False by default, so no gesture commands are produced until setOnGestureEnable(true) is
     * called.
     */
    private boolean mGestureEnable = false;
    private View mLayoutGesture;

    /**
     * Last command produced. Moves compare against it so a command is sent only when it changes,
     * and release turns it into its stop form. It is only ever reassigned, never cleared, so a
     * touch with no qualifying move sends the previous value again on release.
     */
    private PTZControl mPTZControl = null;

    public void setOnGestureEnable(boolean enable){
        mGestureEnable = enable;
    }

    /**
     * Indicator for the latest move command, hidden again when a stop or null command arrives.
     */
    private View mLastGestureView;

    private OnGestureChangeListener mGestureChangeListener;

    public void setOnGestureChangeListener(OnGestureChangeListener onGestureChangeListener){
        mGestureChangeListener = onGestureChangeListener;
    }

    public interface OnGestureChangeListener{
        void onGesture(PTZControl ptz);
    }

    public interface OnVideoStateChangeListener{
        void onAudioPlay(int tag, boolean isChecked);
        void onVideoPlay(int tag, boolean isChecked);
        void onFullScreen(int tag, boolean isChecked);
    }

    public void setOnVideoStateChangeListener(OnVideoStateChangeListener listener){
        mOnVideoStateChangeListener = listener;
    }

    public void setFullScreen(boolean fullScreen){
        mCheckFullScreen.setChecked(fullScreen);
    }

    public boolean isFullScreen(){
        return mCheckFullScreen.isChecked();
    }

    /**
     * Empty or null text hides the progress bar and cancels its view animation if one has started;
     * any other text shows the bar and starts an attached animation.
     */
    public void setTips(CharSequence tips){
        mTvTips.setText(tips);
        boolean loading = TextUtils.isEmpty(tips);
        Animation animation = mProgressbar.getAnimation();
        if(loading){
            if(animation != null && animation.hasStarted()){
                animation.cancel();
            }
            mProgressbar.setVisibility(GONE);
        } else{
            if(animation != null){
                animation.start();
            }
            mProgressbar.setVisibility(VISIBLE);
        }
    }

    /**
     * True cancels a started animation and leaves visibility as it is; false starts an attached
     * animation and shows the bar.
     */
    public void setProgress(boolean progress){
        Animation animation = mProgressbar.getAnimation();
        if(progress){
            if(animation != null && animation.hasStarted()){
                animation.cancel();
            }
        } else{
            if(animation != null){
                animation.start();
            }
            mProgressbar.setVisibility(VISIBLE);
        }
    }

    public void setTips(@StringRes int tips){
        mTvTips.setText(tips);
    }

    public void setTipsTextColor(@ColorInt int textColor){
        mTvTips.setTextColor(textColor);
    }

    /**
     * Ten seconds in milliseconds, used both as the post delay and as the elapsed-time threshold.
     */
    private static final int AUTO_HIDE_TIME = 10 * 1000;

    public void setToolBarVisibility(boolean visible){
        final View bottomView = mLlBar;
        // Stops any slide still running, so the new one starts from the bar's real state.
        bottomView.clearAnimation();
        if(visible){
            final Animation animation = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.anim_bottom_in);
            animation.setDuration(animation.getDuration());
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Made visible before the slide-in starts so the animation can be seen; the hide
            // branch instead waits for onAnimationEnd to set GONE, letting the slide-out play.
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setAnimation(animation);
        } else{
            final Animation animation = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.anim_bottom_out);
            animation.setDuration(animation.getDuration());
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bottomView.setAnimation(animation);
        }
        // Only showing schedules an auto-hide; hiding leaves any pending runnable posted.
        long currentTime = System.currentTimeMillis();
        if(visible){
            // Records the show time and reaches the group only through the weak reference returned
            // by getViewGroup.
            Action runnable = new Action(currentTime, this) {
                @Override
                public void run() {
                    long lastShowTime = getLastShowTime();
                    long currentTime = System.currentTimeMillis();
                    long time = currentTime - lastShowTime;
                    // The runnable is posted with this same delay, so the test passes when it runs
                    // on schedule; if the group is no longer reachable, the hide is skipped.
                    if(time >= AUTO_HIDE_TIME){
                        MediaViewGroup viewGroup = getViewGroup();
                        if(viewGroup != null){
                            viewGroup.setToolBarVisibility(false);
                        }
                    }
                }
            };
            // The tag holds the runnable from the previous show. Removing it keeps only the newest
            // timer, so the bar hides ten seconds after the last show rather than the first.
            Object tag = bottomView.getTag();
            if(tag instanceof Runnable){
                bottomView.removeCallbacks((Runnable) tag);
            }
            bottomView.setTag(runnable);
            bottomView.postDelayed(runnable, AUTO_HIDE_TIME);
        }
    }

    @Override
    public boolean callOnClick() {
        boolean showing = mLlBar.getVisibility() == VISIBLE;
        setToolBarVisibility(!showing);
        return super.callOnClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes checkGestureTouch see every event even when a child has
        // already consumed it; the event counts as handled if either side returns true.
        return super.dispatchTouchEvent(ev) | checkGestureTouch(ev);
    }

    private boolean checkGestureTouch(MotionEvent event){
        // Returning false leaves the result to normal dispatch.
        if(!mGestureEnable){
            return false;
        }
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = DRAG;
                this.startPF.x = event.getX();
                this.startPF.y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // A move command becomes its matching stop command; a value that is already a
                // stop, or is null, is sent unchanged.
                touchMode = DRAG;
                if(mPTZControl == PTZControl.CMD_LEFT){
                    mPTZControl = PTZControl.CMD_STOP_LEFT;
                } else if(mPTZControl == PTZControl.CMD_RIGHT){
                    mPTZControl = PTZControl.CMD_STOP_RIGHT;
                } else if(mPTZControl == PTZControl.CMD_UP){
                    mPTZControl = PTZControl.CMD_STOP_UP;
                } else if(mPTZControl == PTZControl.CMD_DOWN){
                    mPTZControl = PTZControl.CMD_STOP_DOWN;
                } else if(mPTZControl == PTZControl.CMD_DN){
                    mPTZControl = PTZControl.CMD_STOP_DN;
                } else if(mPTZControl == PTZControl.CMD_DF){
                    mPTZControl = PTZControl.CMD_STOP_DF;
                }
                // Any lifted finger ends the gesture, so after a pinch the remaining finger does
                // not start a drag until a new ACTION_DOWN.
                touchMode = NONE;
                sendMessage(mPTZControl);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger more than 10 pixels from the first switches to zoom; closer
                // fingers keep the current mode.
                this.oldDist = spacing(event);
                if (this.oldDist > 10f) {
                    this.touchMode = ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example with mChangeSpace 15 and start (200, 300): a move to (180, 305) gives x
                // -20 and y 5, passes the left test and sends CMD_LEFT once; further moves left
                // send nothing new.
                if (touchMode == DRAG) {  //拖动
                    PointF pointF = new PointF();
                    pointF.set(event.getX(), event.getY());
                    float x = pointF.x - this.startPF.x;
                    float y = pointF.y - this.startPF.y;
                    // Each direction needs travel past the threshold on its own axis and a larger
                    // distance on that axis than on the other; an exact diagonal matches no branch
                    // and returns false.
                    if((pointF.x < (this.startPF.x - mChangeSpace)) && Math.abs(x) > Math.abs(y)){
                        if(mPTZControl != PTZControl.CMD_LEFT){
                            mPTZControl = PTZControl.CMD_LEFT;
                            mLastGestureView = mViewGestureLeft;
                            sendMessage(mPTZControl);
                        }
                    } else if((pointF.x > (this.startPF.x + mChangeSpace)) && Math.abs(x) > Math.abs(y)){
                        if(mPTZControl != PTZControl.CMD_RIGHT){
                            mPTZControl = PTZControl.CMD_RIGHT;
                            mLastGestureView = mViewGestureRight;
                            sendMessage(mPTZControl);
                        }
                    } else if((pointF.y < (this.startPF.y - mChangeSpace)) && Math.abs(x) < Math.abs(y)){
                        if(mPTZControl != PTZControl.CMD_UP){
                            mPTZControl = PTZControl.CMD_UP;
                            mLastGestureView = mViewGestureUp;
                            sendMessage(mPTZControl);
                        }
                    } else if((pointF.y > (this.startPF.y + mChangeSpace)) && Math.abs(x) < Math.abs(y)){
                        if(mPTZControl != PTZControl.CMD_DOWN){
                            mPTZControl = PTZControl.CMD_DOWN;
                            mLastGestureView = mViewGestureDown;
                            sendMessage(mPTZControl);
                        }
                    } else {
                        // Within the threshold nothing is sent and the event is reported as
                        // unhandled.
                        return false;
                    }
                    return true;
                } else if(touchMode == ZOOM){ //缩放
                    // Example with mChangeSpace 15 and oldDist 100: spacing 120 sends CMD_DN and
                    // makes 120 the new base, after which spacing 80 sends CMD_DF. A repeat of the
                    // current command leaves oldDist unchanged.
                    float f = spacing(event);
                    if (f > oldDist + mChangeSpace) {
                        if(mPTZControl != PTZControl.CMD_DN){
                            mPTZControl = PTZControl.CMD_DN;
                            oldDist = f;
                            mLastGestureView = mViewGestureZoomOut;
                            sendMessage(mPTZControl);
                        }
                    } else if (f < this.oldDist - mChangeSpace) {
                        if(mPTZControl != PTZControl.CMD_DF){
                            mPTZControl = PTZControl.CMD_DF;
                            oldDist = f;
                            mLastGestureView = mViewGestureZoomIn;
                            sendMessage(mPTZControl);
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * Shows the indicator for a move command and hides the others, hides the last indicator for a
     * stop or null command, then forwards any non-null command to the gesture listener.
     */
    private void sendMessage(@Nullable PTZControl ptz) {

        Log.e(getClass().getSimpleName(),"sendMessage() called with: ptz = [" + ptz + "]");
        if(ptz != null){
            switch (ptz){
                case CMD_LEFT:{
                    mViewGestureLeft.setVisibility(VISIBLE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                }
                case CMD_RIGHT:{
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(VISIBLE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                }
                case CMD_UP:{
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(VISIBLE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                }
                case CMD_DOWN:{
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(VISIBLE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                }
                case CMD_DN:{
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(GONE);
                    mViewGestureZoomOut.setVisibility(VISIBLE);
                    break;
                }
                case CMD_DF:{
                    mViewGestureLeft.setVisibility(GONE);
                    mViewGestureUp.setVisibility(GONE);
                    mViewGestureRight.setVisibility(GONE);
                    mViewGestureDown.setVisibility(GONE);
                    mViewGestureZoomIn.setVisibility(VISIBLE);
                    mViewGestureZoomOut.setVisibility(GONE);
                    break;
                }
                // Stop commands, and any other value, only hide the last indicator.
                default:{
                    if(mLastGestureView != null){
                        mLastGestureView.setVisibility(INVISIBLE);
                    }
                }
            }

        } else{
            if(mLastGestureView != null){
                mLastGestureView.setVisibility(INVISIBLE);
            }
        }
        // Final pass over the last indicator: move commands leave it VISIBLE and anything else
        // sets it GONE, overriding the INVISIBLE set above.
        if(mLastGestureView != null){
            if((ptz == PTZControl.CMD_LEFT) || (ptz == PTZControl.CMD_UP) || (ptz == PTZControl.CMD_RIGHT) || (ptz == PTZControl.CMD_DOWN) || (ptz == PTZControl.CMD_DN) || (ptz == PTZControl.CMD_DF)){
                mLastGestureView.setVisibility(VISIBLE);
            } else{
                mLastGestureView.setVisibility(GONE);
            }
        }

        // A null, which comes from a release before any command has been produced, is never
        // forwarded.
        if(mGestureChangeListener != null && ptz != null){
            mGestureChangeListener.onGesture(ptz);
        }
    }

    /**
     * Runnable base carrying the time the bar was shown and a weak reference to the group;
     * subclasses decide what to do when it runs.
     */
    private abstract static class Action implements Runnable{

        private long mLastShowTime;
        private WeakReference<MediaViewGroup> mReference;

        Action(long lastShowTime, MediaViewGroup viewGroup){
            mLastShowTime = lastShowTime;
            setActivity(viewGroup);
        }

        MediaViewGroup getViewGroup(){
            // Null when no reference was set or the referenced group has been garbage collected.
            return mReference == null ? null : mReference.get();
        }

        long getLastShowTime(){
            return mLastShowTime;
        }

        /**
         * Replaces any earlier reference, clearing it first.
         */
        void setActivity(MediaViewGroup viewGroup){
            if(mReference != null){
                mReference.clear();
                mReference = null;
            }
            mReference = new WeakReference<>(viewGroup);
        }
    }

    private boolean isLandLayout(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers; fingers 3 pixels apart horizontally and 4 vertically give
        // 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
}
