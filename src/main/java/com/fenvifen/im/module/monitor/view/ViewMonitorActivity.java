/*
 * Shows one monitor channel's live video and lets the user drive pan/tilt/zoom, switch video
 * quality, talk back, file the channel into a favorite group and dial the contact numbers shown
 * beside it. onCreate reads the channel from the Intent, builds a ViewMonitorPresenter for the
 * channel's device id and opens the video through the player held by the NewMediaViewGroup. User
 * actions go to the presenter, and the activity passes itself to the presenter as the contract's
 * view, so results come back through the overridden view methods. Full screen is done by moving
 * the same media view group between a small and a full-screen container. The lifecycle callbacks
 * turn video reception on and off, and onDestroy closes talk-back and video before destroying the
 * presenter.
 */
package com.fenvifen.im.module.monitor.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.avconsdk.data.bean.PTZControl;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.dialog.BottomListSheetDialog;
import com.fenvifen.im.input.NotEmptyFilter;
import com.fenvifen.im.module.base.BaseFragmentActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.DimensionUtils;
import com.fenvifen.im.utils.GuideUtils;
import com.fenvifen.im.view.CheckedImageView;
import com.fenvifen.im.view.NewMediaViewGroup;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.bumptech.glide.Glide;
import com.wooplr.spotlight.shape.ShapeType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ViewMonitorActivity extends BaseFragmentActivity implements IViewMonitorContract.IViewMonitorView, View.OnClickListener {
    /**
     * Tag for the single video stream on this screen; it is set on the media view group and passed
     * with every per-stream presenter call.
     */
    public static final int MONITOR_TAG = 1357;
    /**
     * Boolean Intent extra telling whether the channel is already a favorite; it defaults to false
     * when absent.
     */
    public static final String KEY_IS_FAVORITE = "KEY_IS_FAVORITE";
    private static final String TAG = "ViewMonitorActivity";
    /**
     * Permission needed for ACTION_CALL dialing; REQUEST_CODE is what onRequestPermissionsResult
     * matches the answer against.
     */
    private static String[] PERMISSIONS_CALL = {Manifest.permission.CALL_PHONE};
    private final int REQUEST_CODE = 1;

    private IViewMonitorContract.IViewMonitorPresenter mPresenter;
    private ImageView mIvBack;
    private TextView mTvName;
    private ViewFlipper mViewFlipper;
    private CheckedImageView mCheckIvTalkBack;
    private RadioGroup mRgBottomMenu;
    private FrameLayout mFlSmallVideoGroup;
    private FrameLayout mFlFullVideoGroup;
    private MeetingAvcPlayer meetingAvcPlayer;
    private RadioGroup mRgVideoModeChoice;
    private ImageView mIvPTZLeft;
    private ImageView mIvPTZUp;
    private ImageView mIvPTZRight;
    private ImageView mIvPTZDown;
    private ImageView mIvPTZZoomOut;
    private ImageView mIvPTZZoomIn;
    private TextView mTvAddFavorite;
    /**
     * Numeric part of the channel id after the first underscore, sent with each PTZ command; it is
     * 0 when the id has no usable number.
     */
    private int mChannelIndex;
    private NewMediaViewGroup mMediaViewGroup;
    /**
     * Waiting dialog for talk-back; it is created once and reused, never cleared.
     */
    private AvcProgressDialog mProgressDialog;

    /**
     * Progress dialog for favorite operations; showProgress(false) drops it, so the next show
     * builds a new one.
     */
    private AvcProgressDialog mAvcProgress;
    private TextView txtTelephone;
    private LinearLayout layoutTelephone;
    private TextView txtName;
    private TextView txtManagerName;
    private TextView txtManagerTelephone;
    /**
     * Number last tapped, kept in a field so the permission callback can still open the dial
     * dialog after the request returns.
     */
    private String phone;
    /**
     * Current favorite state; after onCreate it changes only when onMonitorFavoriteChange reports
     * success.
     */
    private boolean mHasFavorite;

    /**
     * Channel passed in the "channelInfo" extra; onCreate calls getDeviceId on it directly, so the
     * extra is required.
     */
    MonChannelInfo mChannelInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_monitor);
        // Views must exist first: the player, the favorite label and the listeners below all read
        // fields that initViews fills.
        initViews();
        meetingAvcPlayer = mMediaViewGroup.getmAvcPlayer();
        mHasFavorite = getIntent().getBooleanExtra(KEY_IS_FAVORITE, false);
        updateFavoriteState(mHasFavorite);
        mChannelInfo = getIntent().getParcelableExtra("channelInfo");
        // Listeners are installed before the presenter exists; the initial check inside
        // initListeners only flips the ViewFlipper and does not touch mPresenter.
        initListeners();
        mPresenter = new ViewMonitorPresenter(this, this, mChannelInfo.getDeviceId());
        openMonitor(mChannelInfo);
        // When the activity starts in landscape, go straight into full screen so the layout
        // matches the orientation.
        if (isLandscape()) {
            setVideoFullScreen(true);
        }
        // The favorite guide is offered only for channels that are not already favorites.
        if(!mHasFavorite){
            GuideUtils.showGuideView(this, mTvAddFavorite, ShapeType.CIRCLE, "monitor_add_to_favorite",
                    getResources().getString(R.string.guide_collect_monitor),
                    getResources().getString(R.string.guide_sub_collect_monitor),true);
        }

    }

    /**
     * Despite the name, this checks CALL_PHONE. On Android M and later a missing permission
     * triggers a request, and the dialog is opened later from onRequestPermissionsResult using the
     * phone field rather than this argument. Below M the permission is granted at install time, so
     * the dialog opens at once.
     */
    private void acquireStoragePermissions(String phone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_CALL, REQUEST_CODE);
            } else {
                showTelephoneDialog(phone);
            }
        } else {
            showTelephoneDialog(phone);
        }
    }

    /**
     * The visible label stays "favorite" in both states; only the tooltip changes to cancel +
     * favorite. The star is filled or outlined and tinted with the label's own color state list,
     * so it follows the text's enabled and pressed colors.
     */
    private void updateFavoriteState(boolean hasFavorite) {
        String cancel = getResources().getString(R.string.cancel);
        String favo = getResources().getString(R.string.favorite);
        String text = hasFavorite ? cancel + favo : favo;
        mTvAddFavorite.setText(R.string.favorite);
        ViewCompat.setTooltipText(mTvAddFavorite,text);
        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(hasFavorite ? R.drawable.ic_star_fill : R.drawable.ic_star_normal));
        DrawableCompat.setTintList(drawable, mTvAddFavorite.getTextColors());
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(mTvAddFavorite, drawable, null, null, null);
    }

    private void initViews() {

        mFlFullVideoGroup = findViewById(R.id.fl_full_group);
        // The full-screen container stays hidden until setVideoFullScreen(true) moves the video
        // into it.
        mFlFullVideoGroup.setVisibility(View.GONE);
        mIvBack = findViewById(R.id.iv_view_monitor_back);
        mTvName = findViewById(R.id.tv_channel_name);
        mFlSmallVideoGroup = findViewById(R.id.fl_view_monitor);

        //4:3视频
        ViewGroup.LayoutParams params = mFlSmallVideoGroup.getLayoutParams();
        // Height from screen width at 4:3, e.g. a 1080 px wide screen gives 1080 * 3 / 4 = 810 px.
        params.height = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        mFlSmallVideoGroup.setLayoutParams(params);

        mMediaViewGroup = mFlSmallVideoGroup.findViewById(R.id.video_group);
        // Lets the media view group identify its stream as MONITOR_TAG in its callbacks.
        mMediaViewGroup.setVideoTag(MONITOR_TAG);
        mMediaViewGroup.setShowPlayButton(false);
        mViewFlipper = findViewById(R.id.view_monitor_view_animator);
        mCheckIvTalkBack = mViewFlipper.findViewById(R.id.iv_talk_back_bg);
        mCheckIvTalkBack.setFocusable(true);
        mCheckIvTalkBack.setFocusableInTouchMode(true);
        mRgVideoModeChoice = mViewFlipper.findViewById(R.id.rg_video_mode_choice);
        mRgBottomMenu = findViewById(R.id.rg_view_monitor_bottom_menu);
        mIvPTZLeft = mViewFlipper.findViewById(R.id.iv_ptz_left);
        mIvPTZUp = mViewFlipper.findViewById(R.id.iv_ptz_up);
        mIvPTZRight = mViewFlipper.findViewById(R.id.iv_ptz_right);
        mIvPTZDown = mViewFlipper.findViewById(R.id.iv_ptz_down);
        mIvPTZZoomOut = mViewFlipper.findViewById(R.id.iv_ptz_zoom_out);
        mIvPTZZoomIn = mViewFlipper.findViewById(R.id.iv_ptz_zoom_in);

        // Gesture PTZ on the video is enabled only in landscape; onConfigurationChanged
        // re-evaluates it on each rotation.
        mMediaViewGroup.setOnGestureEnable(isLandscape());
        mTvAddFavorite = findViewById(R.id.tv_add_favorite);

        txtTelephone = (TextView) findViewById(R.id.txt_telephone);
        txtTelephone.setOnClickListener(this);
        layoutTelephone = (LinearLayout) findViewById(R.id.layout_telephone);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtManagerName = (TextView) findViewById(R.id.txt_manager_name);
        txtManagerTelephone = (TextView) findViewById(R.id.txt_manager_telephone);
        txtManagerTelephone.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The video is resized right away with the sizes measured by the last layout pass, which
        // may still be the pre-rotation ones. The delayed second pass uses the sizes measured
        // after the new layout.
        onVideoSizeChange(MONITOR_TAG, mPresenter.getVideoWidth(MONITOR_TAG), mPresenter.getVideoHeight(MONITOR_TAG));
        //延迟后再次刷新视频尺寸
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onVideoSizeChange(MONITOR_TAG, mPresenter.getVideoWidth(MONITOR_TAG), mPresenter.getVideoHeight(MONITOR_TAG));
            }
        }, 50);
        // Uses newConfig because it describes the orientation being switched to.
        mMediaViewGroup.setOnGestureEnable(isLandscape(newConfig));
    }

    @Override
    public void onVideoSizeChange(int videoTag, int videoWidth, int videoHeight) {
        AvcLog.d(getLogTag(), "resetVideoViewSize() called start:============= ");
        AvcLog.d(getLogTag(), "resetVideoViewSize() called with: videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "]");
        SurfaceView mSurfaceView = mMediaViewGroup.getSurfaceView();
        // No surface yet means nothing to resize; a later size change or rotation will apply it.
        if (mSurfaceView == null) return;
        // Measured sizes are 0 before the first layout pass, which would give a 0x0 surface.
        int screenWidth = mMediaViewGroup.getMeasuredWidth();
        int screenHeight = mMediaViewGroup.getMeasuredHeight();
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        AvcLog.d(getLogTag(), "resetVideoViewSize() called with: screenWidth = [" + screenWidth + "],  screenHeight = [" + screenHeight + "]");
        if (videoWidth > 0 && videoHeight > 0) {
            if (screenWidth * 1.0f / videoWidth > screenHeight * 1.0f / videoHeight) {
                params.height = screenHeight;
                params.width = (screenHeight * videoWidth) / videoHeight;
            } else {
                params.width = screenWidth;
                params.height = (screenWidth * videoHeight) / videoWidth;
            }
        } else {
            params.width = screenWidth;
            params.height = screenHeight;
        }
        AvcLog.d(getLogTag(), "resetVideoViewSize() called with: params.width = [" + params.width + "],  params.height = [" + params.height + "]");
        mSurfaceView.setLayoutParams(params);
    }

    private void initListeners() {
        mIvBack.setOnClickListener(this);
        mTvAddFavorite.setOnClickListener(this);
        mRgBottomMenu.setOnCheckedChangeListener(onCheckedChangeListener);
        // Checking the PTZ button fires onCheckedChangeListener, which shows the PTZ page of the
        // ViewFlipper at start-up.
        mRgBottomMenu.check(R.id.rb_ptz);
        // The play and audio toggles go to the presenter; full screen is handled here by moving
        // views.
        mMediaViewGroup.setOnVideoStateChangeListener(new NewMediaViewGroup.OnVideoStateChangeListener() {
            @Override
            public void onVideoPlay(int type, boolean isChecked) {
                mPresenter.setVideoPlay(type,isChecked);
            }

            @Override
            public void onAudioPlay(int type, boolean isChecked) {
                mPresenter.setAudioEnable(type,isChecked);
            }

            @Override
            public void onFullScreen(int type, boolean isChecked) {
                setVideoFullScreen(isChecked);
            }
        });
        mIvPTZLeft.setOnTouchListener(onTouchListener);
        mIvPTZUp.setOnTouchListener(onTouchListener);
        mIvPTZRight.setOnTouchListener(onTouchListener);
        mIvPTZDown.setOnTouchListener(onTouchListener);
        mIvPTZZoomOut.setOnTouchListener(onTouchListener);
        mIvPTZZoomIn.setOnTouchListener(onTouchListener);
        mRgVideoModeChoice.setOnCheckedChangeListener(onCheckedChangeListener);
        // Turning talk-back on shows the waiting dialog with empty text before asking the
        // presenter; turning it off sends the request without a dialog. The icon itself is updated
        // later through setTalkBackState.
        mCheckIvTalkBack.setOnCheckedChangeListener(new CheckedImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedImageView view, boolean isChecked) {
                if (isChecked)
                    showTalkBackWaitingView("", true);
                mPresenter.setTalkEnable(MONITOR_TAG, isChecked);
            }
        });
        mMediaViewGroup.setOnGestureChangeListener(new NewMediaViewGroup.OnGestureChangeListener() {
            @Override
            public void onGesture(PTZControl type) {
                // Gestures that map to no PTZ command arrive as null and are dropped.
                if (type != null) {
                    mPresenter.setPTZControl(mChannelInfo.getDeviceId(), mChannelIndex, type);
                }
            }
        });
    }

    /**
     * A view can have only one parent, so the media view group is detached before being added to
     * the other container. Orientation is locked to sensor landscape or sensor portrait to match
     * the mode, and a key frame is requested from the presenter after each move.
     */
    private void setVideoFullScreen(boolean isChecked) {
        setFullScreen(isChecked);
        if (isChecked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            ((ViewGroup) mMediaViewGroup.getParent()).removeView(mMediaViewGroup);
            mFlFullVideoGroup.setVisibility(View.VISIBLE);
            // MATCH_PARENT so the video fills the full-screen container.
            mFlFullVideoGroup.addView(mMediaViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPresenter.requestKeyFream();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            ((ViewGroup) mMediaViewGroup.getParent()).removeView(mMediaViewGroup);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 puts the video below the small container's other children, so they are drawn
            // on top of it.
            mFlSmallVideoGroup.addView(mMediaViewGroup, 0, params);
            mFlFullVideoGroup.setVisibility(View.GONE);
            mPresenter.requestKeyFream();
        }
    }

    /**
     * Shared by the six PTZ buttons. A press sends the direction or zoom command and a release
     * sends the matching stop command, so the camera moves only while the button is held. Other
     * actions such as MOVE or CANCEL leave type null and send nothing. Returning false leaves the
     * event to the view's own handling.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PTZControl type = null;
            switch (v.getId()) {
                case R.id.iv_ptz_left:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        type = PTZControl.CMD_LEFT;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        type = PTZControl.CMD_STOP_LEFT;
                    }
                    break;
                case R.id.iv_ptz_up:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        type = PTZControl.CMD_UP;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        type = PTZControl.CMD_STOP_UP;
                    }
                    break;
                case R.id.iv_ptz_right:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        type = PTZControl.CMD_RIGHT;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        type = PTZControl.CMD_STOP_RIGHT;
                    }
                    break;
                case R.id.iv_ptz_down:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        type = PTZControl.CMD_DOWN;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        type = PTZControl.CMD_STOP_DOWN;
                    }
                    break;
                case R.id.iv_ptz_zoom_in:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        type = PTZControl.CMD_DF;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        type = PTZControl.CMD_STOP_DF;
                    }
                    break;
                case R.id.iv_ptz_zoom_out:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        type = PTZControl.CMD_DN;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        type = PTZControl.CMD_STOP_DN;
                    }
                    break;
            }
            if (type != null)
                mPresenter.setPTZControl(mChannelInfo.getDeviceId(), mChannelIndex, type);
            return false;
        }
    };

    /**
     * Shared by both radio groups. The index is the checked button's position among the group's
     * children, so the layout order decides the mapping: in the bottom menu it picks the
     * ViewFlipper page, and in the video-mode group 0, 1 and 2 pick the quality.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View rdBtn = group.findViewById(checkedId);
            int index = group.indexOfChild(rdBtn);
            switch (group.getId()) {
                case R.id.rg_view_monitor_bottom_menu:
                    mViewFlipper.setDisplayedChild(index);
                    break;
                case R.id.rg_video_mode_choice:
                    onVideoModeChanged(index);
                    break;
            }
        }

        // Replaces the top icon of the bottom menu's video-mode button to show the chosen quality
        // and sends the index to the presenter. setCompoundDrawables uses the drawable's own
        // bounds, so they are set explicitly first. An index outside 0..2 keeps the button's
        // current left drawable.
        private void onVideoModeChanged(int index) {
            RadioButton mRdVideoMode = mRgBottomMenu.findViewById(R.id.rb_video_mode);
            Drawable drawable = mRdVideoMode.getCompoundDrawables()[0];
            switch (index) {
                case 0:
                    drawable = getResources().getDrawable(R.drawable.bg_monitor_mode_hd_selector);
                    break;
                case 1:
                    drawable = getResources().getDrawable(R.drawable.bg_monitor_mode_smooth_selector);
                    break;
                case 2:
                    drawable = getResources().getDrawable(R.drawable.bg_monitor_mode_low_selector);
                    break;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRdVideoMode.setCompoundDrawables(null, drawable, null, null);
            mPresenter.setVideoMode(MONITOR_TAG, index);
        }
    };

    @Override
    public void setTalkBackState(boolean isTalking) {
        //更新对讲状态图标显示
        if (isTalking) {
            Glide.with(this).asGif().load(R.mipmap.gif_middle_talk_back_ing)
                    .into(mCheckIvTalkBack);
        } else {
            mCheckIvTalkBack.setImageResource(R.mipmap.ic_middle_talk_back_n);
        }
        if (mCheckIvTalkBack.isChecked() != isTalking) {
            mCheckIvTalkBack.setChecked(isTalking, false);
        }
    }

    /**
     * A null channel opens nothing and leaves the title empty.
     */
    private void openMonitor(MonChannelInfo channelInfo) {
        if (channelInfo != null) {
            mTvName.setText(channelInfo.getChanneName());
            setLoadingVideoTips(getResources().getString(R.string.desperate_loading));
            // The player is passed so the presenter can render into this screen's media view
            // group.
            mPresenter.openVideo(MONITOR_TAG, channelInfo, meetingAvcPlayer);
            getChanelIndex(channelInfo.getChanneId());
        }
    }

    @Override
    public void setLoadingVideoTips(CharSequence tips) {
        mMediaViewGroup.setTips(tips);
    }

    /**
     * Examples: "cam_3" gives 3; "cam" or "cam_" gives 0; "cam_x" gives 0 through the catch. With
     * split limit 2 everything after the first underscore is kept, so "a_b_2" tries "b_2" and
     * falls back to 0.
     */
    private void getChanelIndex(String channelId) {
        mChannelIndex = 0;
        if (TextUtils.isEmpty(channelId) || !channelId.contains("_")) {
            return;
        }
        String[] split = channelId.split("_", 2);
        String index = split[1];
        if (!TextUtils.isEmpty(index)) {
            try {
                mChannelIndex = Integer.parseInt(index);
            } catch (Exception e) {
                mChannelIndex = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        // Video reception is re-enabled on each return to the foreground, matching the disable in
        // onStop.
        enableRecVideo(true);
        super.onResume();
    }

    private void enableRecVideo(boolean enable) {
        mPresenter.setVideoPlay(MONITOR_TAG, enable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the presenter to take a picture of the stream each time the activity is paused.
        mPresenter.takePicture(MONITOR_TAG);
    }

    @Override
    protected void onStop() {
        enableRecVideo(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Talk-back and video are closed before the presenter is destroyed, because closeMonitor
        // still calls into it.
        closeMonitor();
        mPresenter.destroy();
        super.onDestroy();
    }

    private void closeMonitor() {
        // Talk-back is turned off only if the toggle shows it as on.
        if (mCheckIvTalkBack.isChecked())
            mPresenter.setTalkEnable(MONITOR_TAG, false);
        mPresenter.closeVideo(MONITOR_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_view_monitor_back:
                finish();
                break;
            case R.id.tv_add_favorite:
                // Adding first asks for the favorite groups, and the answer comes back through
                // onSelectCollectGroups. Removing calls setFavorites directly with an empty group
                // name. In both cases the progress dialog shown here is hidden by a later
                // callback.
                if (mChannelInfo != null) {
                    boolean isAdd = !mHasFavorite;
                    showProgress(true);
                    if (isAdd) {
                        mPresenter.favoriteQueryGroups(mChannelInfo.getChanneId());
                    } else {
                        mPresenter.setFavorites(mChannelInfo.getChanneId(), "", isAdd);//取消收藏
                    }
                }
                break;
            case R.id.txt_telephone:
                // The trimmed number is stored in the field so the permission callback can reuse
                // it.
                phone = txtTelephone.getText().toString().trim();
                acquireStoragePermissions(phone);
                break;
            case R.id.txt_manager_telephone:
                phone = txtManagerTelephone.getText().toString().trim();
                acquireStoragePermissions(phone);
                break;
        }
    }

    /**
     * ACTION_CALL starts the call directly rather than opening the dialer, which is why CALL_PHONE
     * is checked before this dialog is shown.
     */
    public void showTelephoneDialog(final String phone) {
        new AlertDialog.Builder(this).
                setTitle("是否拨打电话：" + phone + "？").
                setPositiveButton("拨号", new DialogInterface.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //直接拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void setPresenter(IViewMonitorContract.IViewMonitorPresenter presenter) {
        // Replaces the presenter created in onCreate; later calls use whichever was set last.
        mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int textResId) {
        Toast.makeText(this, textResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTalkBackWaitingView(String text, boolean visibility) {
        if (visibility) {
            if (mProgressDialog == null) {
                mProgressDialog = new AvcProgressDialog(this);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
            mProgressDialog.setMessage(text);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // In any orientation other than portrait, Back leaves full screen and locks to portrait
        // instead of finishing; a further Back in portrait finishes the activity.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            setVideoFullScreen(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showProgress(boolean isShowProgress) {
        if (isShowProgress) {
            if (mAvcProgress == null) {
                mAvcProgress = new AvcProgressDialog(getActivity());
                mAvcProgress.setCanceledOnTouchOutside(false);
            }
            mAvcProgress.show();
        } else {
            if (mAvcProgress != null) {
                mAvcProgress.dismiss();
                mAvcProgress = null;
            }
        }
    }

    @Override
    public void onMonitorFavoriteChange(boolean isSuccess, boolean isThisAdd, String msg) {
        showProgress(false);
        if (!isSuccess) {
            Snackbar.make(mMediaViewGroup, msg, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(mMediaViewGroup,
                    isThisAdd ? R.string.add_favorites_success : R.string.delete_favorites_success,
                    Snackbar.LENGTH_SHORT).show();
            mHasFavorite = isThisAdd;
            updateFavoriteState(mHasFavorite);

            Bundle data = new Bundle();
            data.putBoolean("KEY_FAVORITES_CHANGE", true);
            data.putBoolean("KEY_IS_FAVORITES", isThisAdd);
            data.putString("KEY_CHANNELID", mChannelInfo != null ? mChannelInfo.getChanneId() : "");
            EventBus.getDefault().post(data);

        }
    }

    @Override
    public void onSelectCollectGroups(final List<CharSequence> items, final String channelId) {
        showProgress(false);
        final List<CharSequence> groups = new ArrayList<>();
        groups.add(getResources().getString(R.string.create_new_group));
        boolean isHasDefault = false;
        for (CharSequence item : items) {
            // The default group is recognized by exact text match with this literal name.
            if (TextUtils.equals(item, "收藏夹")) {
                isHasDefault = true;
                break;
            }
        }
        if (!isHasDefault) {
            MonCollectGroup defaultGroup = new MonCollectGroup();
            defaultGroup.setGroupName("收藏夹");
            groups.add("收藏夹");
        }
        groups.addAll(items);
        ArrayAdapter adapter = new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.simple_list_item_1, groups) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                Drawable mummy = null;
                // Only the first row gets the add icon; other rows set a null drawable because a
                // recycled row may still carry it.
                if (position == 0) {
                    mummy = getResources().getDrawable(R.mipmap.ic_action_add_small);
                    DrawableCompat.setTintList(mummy, textView.getTextColors());
                    mummy.setAlpha(200);
                }
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, mummy,
                        null, null, null);
                return view;
            }
        };
        BottomListSheetDialog bottomListSheetDialog = new BottomListSheetDialog(this.getActivity());
        bottomListSheetDialog.setTitle(R.string.collect_to_group);
        bottomListSheetDialog.setTitleGravity(Gravity.CENTER);
        bottomListSheetDialog.showListDivider(true);
        bottomListSheetDialog.setItems(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Negative positions are ignored and the sheet is left open.
                if (which < 0)
                    return;
                dialog.dismiss();
                if (which == 0) {
                    showCreateNewGroupDialog(channelId);
                    return;
                }
                // Indexes into the combined list built above, not into items, so the offset from
                // the extra entries is already accounted for.
                String selectedGroup = groups.get(which).toString();
                showProgress(true);
                mPresenter.setFavorites(channelId, selectedGroup, true);
            }
        });

        bottomListSheetDialog.show();
    }

    @Override
    public void showConstantInfo(boolean hasConstantInfo, String managerName, String managerTelephone,
                                 String name, String telephone) {
        // Shows the contact block with the given names and numbers, or hides the whole block when
        // there is no contact info.
        if (hasConstantInfo) {
            layoutTelephone.setVisibility(View.VISIBLE);
            txtName.setText(name);
            txtTelephone.setText(telephone);
            txtManagerName.setText(managerName);
            txtManagerTelephone.setText(managerTelephone);
        } else {
            layoutTelephone.setVisibility(View.GONE);
        }
    }

    /**
     * The positive button is given a null listener when built and replaced after show(), because
     * getButton works only once the dialog is shown and the default handler would dismiss the
     * dialog even on invalid input. The input has a not-empty filter and a length limit from
     * resources, with a matching counter. The trimmed check also rejects names made only of
     * spaces.
     */
    private void showCreateNewGroupDialog(final String channelId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.new_create_favorite_group);

        final TextInputLayout textInputLayout = new TextInputLayout(this.getActivity());
        final TextInputEditText editText = new TextInputEditText(this.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 16 dp left and right and 8 dp top and bottom, converted from dp to pixels.
        lp.leftMargin = lp.rightMargin = (int) DimensionUtils.getSizeDp(16);
        lp.topMargin = lp.bottomMargin = (int) DimensionUtils.getSizeDp(8);
        textInputLayout.addView(editText, lp);
        int maxLength = getResources().getInteger(R.integer.monitor_favorite_new_group_max_length);
        editText.setFilters(new InputFilter[]{
                new NotEmptyFilter(),
                new InputFilter.LengthFilter(maxLength)
        });
        editText.setSingleLine(true);
        textInputLayout.setCounterEnabled(true);
        textInputLayout.setCounterMaxLength(maxLength);
        builder.setView(textInputLayout);
        builder.setPositiveButton(R.string.create, null).setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        //显示软键盘
        editText.post(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = editText.getText().toString().trim();
                if (groupName.isEmpty()) {
                    textInputLayout.setError(getString(R.string.can_not_be_empty));
                } else {
                    showProgress(true);
                    dialog.dismiss();
                    // A second show reuses the dialog created by the first call, so this does not
                    // open a second one.
                    showProgress(true);
                    mPresenter.setFavorites(channelId, groupName, true);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden using the field's token before dismiss removes the window
                // that token belongs to.
                IBinder token = editText.getWindowToken(); //获取输入框的Token
                setHideInputMethod(token);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MLog.d(TAG, "onRequestPermissionsResult");
        if (requestCode == REQUEST_CODE) {
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[i]);
                    if (!b) {
                        Toast.makeText(this, "点击权限,并打开全部权限", Toast.LENGTH_SHORT).show();
                        //权限设置页
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);

                    }
                }
            }
            if (granted) {
                showTelephoneDialog(phone);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
