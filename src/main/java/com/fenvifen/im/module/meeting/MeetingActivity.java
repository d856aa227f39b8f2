/*
 * Runs the meeting room screen. It reads entry parameters from the launching Intent and passes
 * room entry, media sending and media receiving to a presenter. It then reacts to the presenter's
 * callbacks through the IMeetingView methods. Remote video appears in one of three layouts that
 * the presenter picks (a ZScreenLayout grid, a vertical LinearScreenLayout or a
 * FloatScreenLayout), and that layout is swapped into mFlLargeVideo, while the local preview sits
 * in mFlSmallVideo. Local camera and microphone data flow from an avcCapture callback to the SDK
 * and to the self preview player. The capture exists only once room entry has succeeded, the
 * preview is built and the permission check or request has come back; after that, check buttons
 * and stored preferences drive mic mute, video broadcast and camera switching.
 */
package com.fenvifen.im.module.meeting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.MediaChannelInfo;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.dialog.ApplyJoniRoomDialog;
import com.fenvifen.im.module.base.BaseDialogFragment;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.base.BaseFragmentActivity;
import com.fenvifen.im.module.meeting.childUI.device.AddDeviceFragment;
import com.fenvifen.im.module.meeting.childUI.members.AddMemberFragment;
import com.fenvifen.im.module.meeting.childUI.members.personlist.PersonListFragment;
import com.fenvifen.im.module.meeting.childUI.resource.ResourceFragment;
import com.fenvifen.im.module.meeting.childUI.setting.SettingFragment;
import com.fenvifen.im.module.meeting.childUI.views.mode.AudioModeFragment;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.CameraUtils;
import com.fenvifen.im.utils.DimensionUtils;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.ThreadUtil;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.im.utils.VibratorUtils;
import com.fenvifen.im.view.CheckedImageView;
import com.fenvifen.im.widget.LinearScreenLayout;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.items.MediaDataReceiveEvent;
import com.fenvifen.items.MessageEvent;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.fenvifen.meeting.dialog.CommonBottomMenuFragment;
import com.fenvifen.meeting.dialog.MenuItem;
import com.fenvifen.meeting.setting.MeetingSettingActivity;
import com.rendaza.main.user.avcManager;
import com.torsaren.player.user.avcCapture;
import com.torsaren.player.user.avcCaptureInterface;
import com.torsaren.player.user.avcPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenvifen.jni.EventType;
import org.fenvifen.osd.OsdOption;
import org.fenvifen.osd.OsdPosition;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;
import org.zalrefen.video.ZCaptureCapability;
import org.zalrefen.video.ZVideoCapture;
import org.zalrefen.video.ZVideoCaptureDeviceInfo;
import org.zalrefen.view.ZScreenLayout;

/**
 * 基础会议UI界面
 */
public class MeetingActivity extends BaseFragmentActivity implements IMeetingContract.IMeetingView, View.OnClickListener {
    /**
     * Lower bound for the volume keys: onKeyDown never steps the voice-call volume down past 1.
     */
    private static final int MIN_VOLUME = 1;
    /**
     * Request code given to startActivityForResult when the meeting settings screen is opened from
     * the bottom menu.
     */
    private static final int REQUE_CODE = 17;
    private static final String TAGT = "Test";
    private AudioManager mAudioManager;
    /**
     * Read once in onCreate; onKeyDown uses it as the ceiling for volume-up steps.
     */
    private int mVoiceCallMaxVolume;    //最大音量
    /**
     * Read once in onCreate. After that only onKeyDown changes it, writing each new value back to
     * the voice-call stream.
     */
    private int mVoiceCallCurrentVolume;    //当前音量
    /**
     * Public and static, so it is reachable without an instance and outlives one activity. It is
     * reset in onCreate, loaded from preferences in doEnterRoom, and changed by the broadcast-me
     * button and controlVideoCapture. initMavcCapture starts video capture only when it is true.
     */
    public static boolean videoStatus = false;
    /**
     * Loaded from preferences in doEnterRoom. After a successful entry it sets the presider's mic
     * button and goes to the presenter's initial meeting settings.
     */
    public static boolean audioStatus = false;
    private IMeetingContract.IMeetingPresenter mPresenter;
    private TextView titleText;

    /**
     * Card index used by every media sender call here (open, change size, close). This class never
     * reassigns it.
     */
    public int mCardIndex = 0;
    private static final String TAG = "MeetingActivity";
    private RelativeLayout layoutShare;
    /**
     * 会议的控制区域
     */
    private View mToolsView;

    /**
     * 会议进入时的Dialog
     */
    private AlertDialog mAlertDialog;
    /**
     * Set only when the user confirms leaving. Once it is true, the capture callbacks stop passing
     * audio and video to the SDK and to the preview.
     */
    private boolean isFinish;
    /**
     * 会议视频显示区域
     */
    private FrameLayout mFlLargeVideo;
    /**
     * 本地视频图像，采集本地图像
     */
    private FrameLayout mFlSmallVideo;
    /**
     * After changeScreenTemplate or changeScreenVertical, only one of these three layouts is
     * non-null. The other two are set to null, so listeners and video size updates reach only the
     * layout that is on screen.
     */
    private LinearScreenLayout mLocalScreenLayout;
    private ZScreenLayout mScreens;
    private FloatScreenLayout mFloatScreenLayout;
    /**
     * Given screen info updates on drags, template changes, card events and surface changes when
     * it is non-null. It is recreated on a configuration change if it is found in the fragment
     * manager.
     */
    private ResourceFragment mResourceFragment;
    private CheckedImageView mCheckIvMicMute;
    private CheckedImageView mCheckIvBroadcastMe;
    private CheckedImageView switchCamera;
    private RelativeLayout mLayoutHand;
    /**
     * 延迟隐藏控制栏的时间
     */
    private final static int AUTO_HIDE_TIME = 10 * 1000;
    /**
     * One-shot task kept across instances. onEnterRoomResult runs it after a successful entry and
     * clears it after either outcome.
     */
    public static Runnable sTaskRunnable;
    /**
     * Holds, as strings, the channel types the local user is broadcasting. checkBroadcastMeStatus
     * only ever adds the video type, so a non-empty set means the user's own video is on air. That
     * state picks the hand icon and shows or hides the camera-switch button.
     */
    private Set<String> mBroadMeTypeSet = new HashSet<>(2);

    public static final int NO_MPS_VERTICAL_WIN_COUNT = 3;
    /**
     * Camera and microphone permissions, requested together in acquireStoragePermissions.
     */
    private static String[] PERMISSIONS_SRORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private AddDeviceFragment addDeviceFragment;
    private CommonBottomMenuFragment bottomMenuFragment;
    /**
     * Rebuilt on every showMore call. The click handler reads it by the clicked position to get
     * the item text.
     */
    private List<MenuItem> itemList;
    /**
     * Fragment chosen by the latest bottom-menu click. switchFragment opens it 200 ms after the
     * menu closes.
     */
    private BaseFragment fragment;
    private RelativeLayout layoutPerson;
    private String groupId;
    private FloatingActionButton mFabExitFullScreen;
    private PopupMenu mPopupMenu;
    /**
     * Reused while it is showing. Dismiss or cancel sets it back to null, so the next
     * showRoomInviteCode call builds a new dialog.
     */
    private Dialog mDialogQrCode;
    private String roomId;
    /**
     * Users named in the launching Intent. They are invited once after entry, and inviteUsers
     * empties the list afterwards.
     */
    private ArrayList<String> mInvitorsList;
    /**
     * From the "auto_broadcast_me" extra. When it is true, the broadcast-me button is checked one
     * second after a successful entry.
     */
    private boolean mAutoBroadCast;
    /**
     * Fetched from the presenter when the float layout is first built. setSurfaceVisible reads
     * window 0's player from it.
     */
    private Map<Integer, MeetingAvcPlayer> mapMeetingAvcPlayers;
    private Map<Integer, avcPlayer> mapAvcPlayers;
    private Map<Integer, avcPlayer> avcplayers;
    private SurfaceView mCameraPreview;
    /**
     * Camera index used for size and capability lookups. setUseCamera and toggleCamera set it.
     */
    private int mCameraId;
    private ZVideoCapture mVideoCapture;
    /**
     * Created in initMavcCapture. Until then getCameraCount returns 0, getBestCapability returns
     * null and getCaptureCapabilities returns an empty array.
     */
    private ZVideoCaptureDeviceInfo mVideoCaptureDeviceInfo;
    private avcCapture mavcCapture;
    private avcCaptureInterface mAvcCaptureInterface;
    /**
     * Given to avcCapture as its handle. Both capture callbacks pass data on only when their
     * object argument equals this string, so data tagged with any other handle is dropped.
     */
    private String mUserTestCaptureHandle = "0"; //Handle 标记，人员测试。
    private MeetingAvcPlayer meetingAvcPlayer;
    /**
     * Local preview player built in initCameraView. The video callback feeds it every accepted
     * captured frame.
     */
    private MeetingAvcPlayer selfMeetingAvcPlayer;
    /**
     * Assigned at the end of onCreate. startViedoCapture, newSwitchCamera and
     * onConfigurationChanged depend on it, while doEnterRoom runs earlier and calls
     * PreferenceHelper.getInstance itself.
     */
    private PreferenceHelper prefHelper;
    private boolean isRequestKey;
    private String mWaterContent="我是水印";
    /**
     * Shared avcManager instance. initMavcManager initializes and starts it before the presenter
     * is built with it. Its audio-focus interface is brought to the front in onResume and sent to
     * the back in onStop.
     */
    private avcManager mavcManager=avcManager.INSTANCE;
    /**
     * Recomputed on each startViedoCapture call from the stored camera id and passed to the
     * capture as the camera choice.
     */
    private boolean isBackCamera=false;
    private ImageView ivApplyTaking;
    /**
     * Request code for the camera and mic permission request. onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private final int  REQUEST_CODE=1;
    /**
     * Fetched from the presenter together with the player map and handed to the FloatScreenLayout
     * when it is built.
     */
    private Map<Integer,MediaDataReceiveEvent> mMediaRecivers;

    /**
     * The steps run in a fixed order. Keep-screen-on is set before super.onCreate. initView must
     * run before doEnterRoom, which reads mCheckIvBroadcastMe and switchCamera. The avcManager is
     * initialized and started before the presenter that receives it is built. doEnterRoom needs
     * mPresenter, so it comes after presenter start.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StateBarUtils.setStateBlackBarUtils(this);
        setContentView(R.layout.activity_meeting);
       // Reset the static flags so values left over from an earlier meeting instance are gone
       // before doEnterRoom reloads them from preferences.
       videoStatus=false;
       audioStatus=false;

        initView();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream();//音量键控制通话音量
        mVoiceCallMaxVolume = getVoiceCallMaxVolume();
        mVoiceCallCurrentVolume = getVoiceCallCurrentVolume();
        initMavcManager();
        mPresenter = new MeetingPresenter(this, this,this,mavcManager);
        mPresenter.start();

        // When the presenter receives MPS, the screen is locked to landscape before entering the
        // room.
        if (mPresenter.isReceiveMps()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        doEnterRoom(getIntent());
        // Showing the toolbar also schedules its automatic hide after AUTO_HIDE_TIME.
        setToolBarVisibility(true);
        setListener();
        EventBus.getDefault().register(this);
        prefHelper = PreferenceHelper.getInstance(getApplicationContext());

    }

    /**
     * Attaches gesture listeners to whichever screen layouts are non-null, builds the capture
     * callback and makes the small preview draggable. changeScreenTemplate and
     * changeScreenVertical call it again after each layout swap, so a newly created layout gets
     * its listeners, and each call builds a new avcCaptureInterface.
     */
    private void setListener() {
        if (mLocalScreenLayout != null) {
            mLocalScreenLayout.setOnGestureListener(new LinearScreenLayout.SimpleOnGestureListener() {
                /**
                 * 单击切换工具栏显示
                 */
                @Override
                public void onWinClick(LinearScreenLayout screenLayout, int winID) {
                    setToolBarVisibility(!mToolsView.isShown());
                }

                @Override
                public void onWinDoubleClick(LinearScreenLayout screenLayout, int winID) {
                    // With one visible window there is nothing to switch between, so a
                    // double-click is ignored.
                    boolean isOnlyOne = screenLayout.getVisibleViewCount() <= 1;
                    if (isOnlyOne) {
                        return;
                    }

                    // Toggle full screen on the tapped window. Then replay the width and height
                    // stored as view tags through onVideoSizeChange so the layout resizes for the
                    // new window area.
                    screenLayout.setFullScreen(!screenLayout.isFullScreen(), winID);
                    View view = screenLayout.getSurface(winID);
                    if (view != null) {
                        // A size is applied only when both tags hold Integers. A surface without
                        // them keeps its current sizing.
                        if (view.getTag(R.id.key_width) instanceof Integer &&
                                view.getTag(R.id.key_height) instanceof Integer) {
                            int videoWidth = (int) view.getTag(R.id.key_width);
                            int videoHeight = (int) view.getTag(R.id.key_height);
                            onVideoSizeChange(winID, videoWidth, videoHeight);
                        }
                    }

                    // The floating exit button follows the new full-screen state.
                    setFloatFullScreenBtn(screenLayout.isFullScreen());
                }

                @Override
                public void onViewDrag(LinearScreenLayout screenLayout, int formPos, FrameLayout formView, int toPos, FrameLayout toView) {
                    // Drags in the vertical layout reach the presenter as screen 0 moves from
                    // formPos to toPos.
                    mPresenter.onDragWindow(0, formPos, toPos);
                }

            });
        }

        if (mScreens != null) {
            mScreens.setOnGestureListener(new ZScreenLayout.SimpleOnGestureListener() {
                /**
                 * 单击切换工具栏显示
                 */
                @Override
                public void onWinClick(ZScreenLayout screenLayout, int winID) {
                    setToolBarVisibility(!mToolsView.isShown());
                }

                @Override
                public void onWinDoubleClick(ZScreenLayout screenLayout, int winID) {
                    // Unlike the vertical layout, a single visible window that is already full
                    // screen passes this check, so the user can still toggle it back out.
                    boolean isOnlyOne = screenLayout.getVisibleViewCount() <= 1 && !screenLayout.isFullScreen();
                    if (isOnlyOne) {
                        return;
                    }

                    // Windows the presenter reports as idle cannot be zoomed.
                    if (mPresenter.isIdleWind(winID)){
                        return;
                    }

                    screenLayout.setFullScreen(!screenLayout.isFullScreen(), winID);
                    View view = screenLayout.getSurface(winID);
                    if (view != null) {
                        if (view.getTag(R.id.key_width) instanceof Integer &&
                                view.getTag(R.id.key_height) instanceof Integer) {
                            int videoWidth = (int) view.getTag(R.id.key_width);
                            int videoHeight = (int) view.getTag(R.id.key_height);
                            onVideoSizeChange(winID, videoWidth, videoHeight);
                        }
                    }

                    setFloatFullScreenBtn(screenLayout.isFullScreen());
                }

                @Override
                public void onViewDrag(ZScreenLayout screenLayout, int formPos, SurfaceView formView, int toPos, SurfaceView toView) {
                    AvcLog.i(TAG, "onViewDrag() called with: screenLayout = [" + screenLayout + "], fromPos = [" + formPos + "], fromView = [" + formView + "], toPos = [" + toPos + "], toView = [" + toView + "]");
                    mPresenter.onDragWindow(0, formPos, toPos);
                }
            });
        }

        if (mFloatScreenLayout != null) {
            mFloatScreenLayout.setOnClickHideSmallWindowListener(new FloatScreenLayout.OnClickHideSmallWindowListener() {
                @Override
                public void onHideSmallWindow(boolean isHide) {
                    // Hiding the small windows shows the exit button, and showing them again
                    // removes it.
                    setFloatFullScreenBtn(isHide);
                }

                @Override
                public void onClickScreen() {
                    setToolBarVisibility(!mToolsView.isShown());
                }

                @Override
                public void onLongClickScreen(int videoIndex) {

                    // A long press maps the video index to its channel through the presenter. Only
                    // the presider is offered the close-broadcast dialog; everyone else gets a
                    // no-permission toast.
                    MediaChannelInfo info = mPresenter.getMediaChannelInfo(videoIndex);
                    String memberId = info.getUserId();
                    int cardIndex = info.getCardIndex();
                    MLog.d(TAG,"memberId:" + memberId + "--cardIndex:" + cardIndex);
                    if (mPresenter.isPresider()) {
                        showCloseBroadcasteDialog(memberId, cardIndex);
                    } else {
                        ToastUtils.show("您无权限操作");
                    }
                }
            });

            mFloatScreenLayout.setViewRequestKeyFreamListener(new FloatScreenLayout.ViewRequestKeyFreamListener() {
                @Override
                public void ViewRequestKeyFream() {
                    // Key-frame requests from the float layout go to the presenter.
                    mPresenter.requestKeyFream();
                }

            });
        }
        // Receives encoded data from avcCapture. Video goes both to the SDK and to the local
        // preview player, while audio goes only to the SDK. Data is passed on only for this
        // activity's handle, and only until the user confirms leaving.
        mAvcCaptureInterface=new avcCaptureInterface() {
            @Override
            public void sendVideoData(byte[] bytes, int i, boolean b, Object o, int i1) {
                if (o != null && (o instanceof String) && o.equals(mUserTestCaptureHandle)) {
                    if (!isFinish){
                        FenvifenSdk.getInstance().SetMediaVideoData(bytes,i);
                        // selfMeetingAvcPlayer is created in initCameraView before
                        // acquireStoragePermissions can start capture, so it is already set when
                        // frames arrive.
                        selfMeetingAvcPlayer.sendData(avcPlayer.Data_Type.VIDEO,bytes,i);
                    }

                }
            }

            @Override
            public void sendAudioData(byte[] bytes, int i,Object o) {
                if (o != null && (o instanceof String) && o.equals(mUserTestCaptureHandle) ) {
                    if (!isFinish){
                        FenvifenSdk.getInstance().SetMediaAudioData(bytes,i);
                    }

                }
            }
        };
        // Lets the user drag the local preview window around (see onTouchListener).
        mFlSmallVideo.setOnTouchListener(onTouchListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();

    }

    /**
     * Presenter resume follows the activity. The manager's audio focus is then brought to the
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        mavcManager.getAudioFocusInterface().BringToFront();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Audio focus goes to the back on every stop. Any exception is printed rather than
            // thrown, so stopping always completes.
            mavcManager.getAudioFocusInterface().FrontToBack();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 会议浮动全屏按钮的显示和隐藏
     * @param isShow
     */
    private void setFloatFullScreenBtn(boolean isShow) {
        // The exit button is built lazily on the first show and reused afterwards. Every show
        // first detaches it from any previous parent, because addView throws for a view that
        // already has one; calling this with true twice therefore just re-adds it.
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        if (isShow) {
            if (mFabExitFullScreen == null) {
                mFabExitFullScreen = new FloatingActionButton(this);
                mFabExitFullScreen.setSize(FloatingActionButton.SIZE_MINI);
                mFabExitFullScreen.setAlpha(0.5f);
                mFabExitFullScreen.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                Drawable drawable = getResources().getDrawable(R.drawable.ic_fullscreen_exit_black_24dp);
                DrawableCompat.setTint(drawable, Color.WHITE);
                mFabExitFullScreen.setImageDrawable(drawable);
                ViewCompat.setTooltipText(mFabExitFullScreen, getString(R.string.exit_fullscreen));
                mFabExitFullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaves full screen by replaying the double-click on the current window
                        // of whichever layout is full screen. That toggles it back and reapplies
                        // sizes. The float layout's small windows are then restored and the button
                        // removed.
                        if (mLocalScreenLayout != null && mLocalScreenLayout.isFullScreen()) {
                            LinearScreenLayout.OnGestureListener onGestureListener = mLocalScreenLayout.getOnGestureListener();
                            if (onGestureListener != null) {
                                onGestureListener.onWinDoubleClick(mLocalScreenLayout, mLocalScreenLayout.getWinID());
                            }
                        }

                        if (mScreens != null && mScreens.isFullScreen()) {
                            ZScreenLayout.OnGestureListener onGestureListener = mScreens.getOnGestureListener();
                            if (onGestureListener != null) {
                               onGestureListener.onWinDoubleClick(mScreens,mScreens.getWinID());
                            }
                        }

                        if (mFloatScreenLayout != null) {
                            mFloatScreenLayout.setHideFloatSmallWindow(false);
                        }
                        setFloatFullScreenBtn(false);
                    }
                });
            }

            ViewGroup parent = (ViewGroup) mFabExitFullScreen.getParent();
            if (parent != null) {
                parent.removeView(mFabExitFullScreen);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // The button sits 16dp from the right and bottom edges and is forced to a 40dp square.
            int dContentMargin = (int) DimensionUtils.getSizeDp(16);
            params.setMargins(0, 0, dContentMargin, dContentMargin);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.width = params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
            mainLayout.addView(mFabExitFullScreen, params);
        } else {
            mainLayout.removeView(mFabExitFullScreen);
        }
    }

    /**
     * Picks one of three entry paths. With no "type" extra, an inviteCode other than -1 enters by
     * invite code, and otherwise the room extras are bundled for enterRoom. With type "anonymity",
     * the presenter is switched to anonymous mode and given the nested "bundle" extra, and any
     * other type enters nothing. For example, no type and inviteCode 42 calls
     * enterRoomByInviteCode(42, false).
     */
    private void doEnterRoom(Intent intent) {
        String domain = intent.getStringExtra("domain");
        String roomId = intent.getStringExtra("roomId");
        String password = intent.getStringExtra("password");
        String groupId = intent.getStringExtra("groupId");
        String groupName = intent.getStringExtra("groupName");

        boolean isPresider = intent.getBooleanExtra("presenter", false);
        mAutoBroadCast = intent.getBooleanExtra("auto_broadcast_me", false);
        mInvitorsList = intent.getStringArrayListExtra("invitors");

        Bundle bundle = new Bundle();
        bundle.putString("domain", domain);
        bundle.putString("roomId", roomId);
        bundle.putString("password", password);
        bundle.putString("groupId", groupId);
        bundle.putString("groupName", groupName);
        // The flag read from the "presenter" extra is passed on under the "presider" key.
        bundle.putBoolean("presider", isPresider);

        int inviteCode = intent.getIntExtra("inviteCode", -1);
        String meetingType = intent.getStringExtra("type");
        Bundle anonymityBundle = intent.getBundleExtra("bundle");

        // The entering dialog appears before any entry path runs.
        showProgressDialog(true);
        if (TextUtils.isEmpty(meetingType)) {
            if (inviteCode != -1) {
                videoStatus=PreferenceHelper.getInstance(MeetingActivity.this).
                        getBoolean(getResources().getString(R.string.pref_photo_status),false);
                audioStatus=PreferenceHelper.getInstance(MeetingActivity.this).
                        getBoolean(getResources().getString(R.string.pref_mic_status),false);

                mPresenter.enterRoomByInviteCode(inviteCode,false);
            }else {
                mPresenter.enterRoom(bundle);
            }
        }else {
            if ("anonymity".equals(meetingType)) {
                mPresenter.isisAnonymity(true);
                mPresenter.anonymityEnterRoomByInviteCode(anonymityBundle);
            }
        }
        // Whichever path was taken, the stored photo and mic preferences become the starting
        // state, defaulting to true when unset.
        videoStatus=PreferenceHelper.getInstance(MeetingActivity.this).
                getBoolean(getResources().getString(R.string.pref_photo_status),true);
        audioStatus=PreferenceHelper.getInstance(MeetingActivity.this).
                getBoolean(getResources().getString(R.string.pref_mic_status),true);

       // The broadcast-me button and the camera-switch visibility follow videoStatus.
       if(videoStatus){
           mCheckIvBroadcastMe.setChecked(true,false);
           switchCamera.setVisibility(View.VISIBLE);
       }else{
           mCheckIvBroadcastMe.setChecked(false,false);
           switchCamera.setVisibility(View.GONE);
       }
       MLog.d("doEnterRoom",videoStatus+"--"+audioStatus);



    }

    /**
     * With an empty back stack, Back asks to leave the room instead of closing the screen.
     * Otherwise the fragment in fl_content handles it first. If that fragment is a BaseFragment
     * whose onBackPressed returns true, the event stops there, and in every other case the default
     * pop runs.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() <= 0) {
            showExitRoomDialog();
            return;
        }

        Fragment fragment = manager.findFragmentById(R.id.fl_content);
        if (fragment == null || !(fragment instanceof BaseFragment) || !((BaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Volume keys move the voice-call stream one step at a time within [MIN_VOLUME, max] and are
     * consumed, so the default key handling does not also act on them. For example, with max 5 and
     * current 5, UP leaves 5, still writes 5 to the stream and shows the volume UI. DOWN from 1
     * writes 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mVoiceCallCurrentVolume > MIN_VOLUME) {
                mVoiceCallCurrentVolume--;
            }

            setVoiceCallVolume(mVoiceCallCurrentVolume);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            if (mVoiceCallCurrentVolume < mVoiceCallMaxVolume) {
                mVoiceCallCurrentVolume++;
            }
            setVoiceCallVolume(mVoiceCallCurrentVolume);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 音量键控制通话音量流
     */
    public void setVolumeControlStream() {
        // Hardware volume keys act on the voice-call stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    private int getVoiceCallMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    private int getVoiceCallCurrentVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    private void setVoiceCallVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Closes the sender on mCardIndex and all receivers, then destroys the presenter. This happens
     * on every finish path: the exit dialog, a failed entry or finishView.
     */
    @Override
    public void finish() {
        super.finish();
        mPresenter.closeMediaSender(mCardIndex);
        mPresenter.closeAllMediaReceiver();
        mPresenter.destroy();
    }

    @Override
    protected void onDestroy() {
        // Capture is stopped before the EventBus unregister that pairs with the register in
        // onCreate.
        destoryCapture();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles rotation in place. It dismisses the bottom menu, rebuilds the resource fragment if
     * present and resizes the picture-in-picture window. When mVideoCapture exists, it updates the
     * sender size and preview rotation. Without MPS it reapplies the template for the new
     * orientation. Last, it restarts or re-rotates camera capture.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AvcLog.d(TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
        super.onConfigurationChanged(newConfig);
        if (bottomMenuFragment!=null&&bottomMenuFragment.isVisible()){
            bottomMenuFragment.dismiss();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // If the resource fragment is found by its class-name tag, it is popped and a new instance
        // is pushed in its place.
        Fragment fragment = fragmentManager.findFragmentByTag(ResourceFragment.class.getName());
        if (fragment != null) {
            fragmentManager.popBackStack();
            mResourceFragment = ResourceFragment.newInstance(mPresenter);
            switchFragment(mResourceFragment);
        }

        changePicInPic(mPresenter.isUsePicInPic());

        if (mVideoCapture != null) {
            PreferenceHelper prefHelper = PreferenceHelper.getInstance(this.getApplicationContext());
            com.fenvifen.im.bean.Size captureSize = getCaptureVideoSize(mCameraId);
            int frameRate = prefHelper.getVideoFrameRate();
            int bitrate = prefHelper.getVideoBitrate();

            // Sender dimensions follow the screen: landscape sends width by height and portrait
            // swaps them. For example, a 1280x720 capture size is sent as 720x1280 in portrait.
            int width = isLandscape(newConfig) ? captureSize.getWidth() : captureSize.getHeight();
            int height = isLandscape(newConfig) ? captureSize.getHeight() : captureSize.getWidth();
            mPresenter.changeMediaSenderInfo(width, height, frameRate, bitrate, mCardIndex);
            final int orientation = CameraUtils.getCameraDegrees(getApplicationContext(), mCameraId);
            // The rotation is computed now but applied, together with the OSD text, 100 ms later
            // on the main thread.
            ThreadUtil.executeDelayedOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mVideoCapture.SetPreviewRotation(orientation);
                    setOsdText();
                }
            },100);
        }

        final boolean isReceiveMps = mPresenter.isReceiveMps();
        final boolean finalIsLandscape = isLandscape(newConfig);
        // Posted to mFlLargeVideo's queue rather than run inline. The template is chosen by
        // orientation only when MPS is not received, and local video receive is restarted 450 ms
        // after the template change.
        mFlLargeVideo.post(new Runnable() {
            @Override
            public void run() {
                if (!isReceiveMps) {
                    mPresenter.changeScreenTemplate(finalIsLandscape ?
                            MeetingPresenter.sNoMpsLandscapeScreenMode :
                            MeetingPresenter.sNoMpsPortraitScreenMode);
                    mFlLargeVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.restartReceiveMyLocalVideo();
                        }
                    }, 450);

                }
            }
        });
        // Capture restarts only when the stored width for the camera in use reaches a threshold:
        // 960 on one specific device model and brand, 1280 on all others. At or above the
        // threshold, startViedoCapture picks a smaller size in portrait than in landscape. Below
        // it the size is the same in both, so only the camera rotation is refreshed. Example:
        // 1280x720 stored on another device restarts at 960x540 in portrait and at 1280x720 back
        // in landscape.
        com.fenvifen.im.bean.Size size = prefHelper.getVideoSize(prefHelper.getUseCameraId());
        if ("LIO-AN00".equals(Build.MODEL)&&"HUAWEI".equals(Build.BRAND)){
            if (!isLandscape()){
                if (size!=null&&size.getWidth()>=960){
                    MLog.d("Test", "onConfigurationChanged: 华为m30竖屏状态下大于 960 改 640"+size.getWidth()+"--"+size.getHeight());
                    stopVideoCapture();
                    startViedoCapture();
                }else {
                    if (mavcCapture!=null){
                        mavcCapture.reflashCameraRotation();
                    }
                }
            }else {
                if (size!=null&&size.getWidth()>=960){
                    MLog.d("Test", "onConfigurationChanged: 华为m30横屏状态下设置的大于960 恢复"+size.getWidth()+"--"+size.getHeight());
                    stopVideoCapture();
                    startViedoCapture();
                }else {
                    if (mavcCapture!=null){
                        mavcCapture.reflashCameraRotation();
                    }
                }
            }
        }else {
            if (!isLandscape()){
                if (size!=null&&size.getWidth()>=1280){
                    MLog.d("Test", "onConfigurationChanged: 竖屏状态下大于 1280 改 960"+size.getWidth()+"--"+size.getHeight());
                    stopVideoCapture();
                    startViedoCapture();
                }else {
                    if (mavcCapture!=null){
                        mavcCapture.reflashCameraRotation();
                    }
                }
            }else {
                if (size!=null&&size.getWidth()>=1280){
                    MLog.d("Test", "onConfigurationChanged: 横屏状态下设置的大于1280 恢复"+size.getWidth()+"--"+size.getHeight());
                    stopVideoCapture();
                    startViedoCapture();
                }else {
                    if (mavcCapture!=null){
                        mavcCapture.reflashCameraRotation();
                    }
                }
            }
        }

    }
    /**
     * Drags the view by the distance from the touch-down point and clamps it so the view stays
     * inside its parent. getX and getY are relative to the view, which moves with the finger, so
     * the down point stays under the finger and each move is measured against it. Example: parent
     * 1000 wide, view 200 wide at x 750, a move of +100 is cut to +50 so the right edge stops at
     * 1000. Every event is consumed, so the view's own click handling never runs.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private float x0 = 0;
        private float y0 = 0;
        private int height;
        private int width;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            height = v.getHeight();
            width = v.getWidth();
            int parentHeight = ((ViewGroup) v.getParent()).getMeasuredHeight();
            int parentWidth = ((ViewGroup) v.getParent()).getMeasuredWidth();

            // Computed before the action switch. On ACTION_DOWN these values are ignored because
            // x0 and y0 are being reset.
            float distanceX = event.getX() - x0;
            float distanceY = event.getY() - y0;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x0 = event.getX();
                    y0 = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = v.getX();
                    float rawY = v.getY();

                    if ((rawX + distanceX) < 0) {
                        distanceX = 0 - rawX;
                    } else if ((rawX + distanceX + width) >= parentWidth) {
                        distanceX = parentWidth - rawX - width;

                    }

                    if ((rawY + distanceY) < 0) {
                        distanceY = 0 - rawY;
                    } else if ((rawY + distanceY + height) >= parentHeight) {
                        distanceY = parentHeight - rawY - height;
                    }

                    v.offsetLeftAndRight((int) (distanceX));
                    v.offsetTopAndBottom((int) (distanceY));

                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }
            MLog.d(TAG, "onTouch");
            return true;
        }
    };
    /**
     * Binds every toolbar control to this activity's onClick and the mic and broadcast check
     * buttons to mCheckedChangeListener. It also prepares an initial 1x1 ZScreenLayout, which is
     * not attached here. The share-meeting icon stays visible only when the server's MCU version
     * starts with "u7", compared in lower case.
     */
    public void initView() {
        mLayoutHand = (RelativeLayout) findViewById(R.id.layout_hand);
        titleText = (TextView) findViewById(R.id.tv_title);
        mFlLargeVideo = (FrameLayout) findViewById(R.id.fl_large_video);
        mFlSmallVideo = (FrameLayout) findViewById(R.id.fl_small_video);
        mToolsView = findViewById(R.id.fl_tools);
        layoutPerson = (RelativeLayout) findViewById(R.id.layout_person);
        layoutPerson.setOnClickListener(this);
        findViewById(R.id.main_layout).setOnClickListener(this);
        findViewById(R.id.iv_exit).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.iv_share_meeting).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.tv_resource).setOnClickListener(this);
        findViewById(R.id.tv_discuss).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_audio_mode).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.layout_sound).setOnClickListener(this);
        findViewById(R.id.layout_broadcast).setOnClickListener(this);
        layoutShare = (RelativeLayout) findViewById(R.id.layout_share);
        layoutShare.setOnClickListener(this);
        findViewById(R.id.layout_person).setOnClickListener(this);
        findViewById(R.id.layout_more).setOnClickListener(this);
        findViewById(R.id.layout_hand).setOnClickListener(this);
        mCheckIvBroadcastMe = (CheckedImageView) findViewById(R.id.cb_conference_left_broadcast_me);
        mCheckIvBroadcastMe.setOnCheckedChangeListener(mCheckedChangeListener);
        switchCamera = (CheckedImageView) findViewById(R.id.btn_conference_left_switch_camera);
        switchCamera.setOnClickListener(this);
        // The camera-switch button stays hidden until video broadcast is turned on.
        switchCamera.setVisibility(View.GONE);
        mCheckIvMicMute = (CheckedImageView) findViewById(R.id.cb_conference_left_mic_mute);
        mCheckIvMicMute.setOnCheckedChangeListener(mCheckedChangeListener);
        ivApplyTaking = (ImageView) findViewById(R.id.iv_apply_taking);
        ivApplyTaking.setOnClickListener(this);

        mScreens = new ZScreenLayout(this);
        mScreens.setLayoutMode(AvcScrnMode.Mode_1_1X1, true);
       if (!App.getApp().getSdk().getServersInfo().getMcuVersion().toLowerCase().startsWith("u7")) {
           findViewById(R.id.iv_share_meeting).setVisibility(View.GONE);
        }
    }
    @Override
    public void setPresenter(IMeetingContract.IMeetingPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public int getCardIndex() {
        return mCardIndex;
    }

    /**
     * The entering dialog is built once and reused. Tapping outside it does not close it.
     */
    @Override
    public void showProgressDialog(boolean isShown) {
        if (isShown) {
            if (mAlertDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EnterRoomDialog);
                builder.setView(R.layout.dialog_enter_room);
                mAlertDialog = builder.create();
                mAlertDialog.setCanceledOnTouchOutside(false);
            }
            mAlertDialog.show();

        } else {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * On success, the room name fills both title views, the preview and capture are set up,
     * pending invites are sent, auto-broadcast is scheduled and any stored sTaskRunnable runs.
     * Roles are applied 500 ms later: non-presiders see the raise-hand controls and start with the
     * mic button unchecked, presiders start with the stored mic state, and then the presenter gets
     * both flags. On failure, the message is shown in red and in a Snackbar, and after 3 s the
     * room is left and the activity finished.
     */
    @Override
    public void onEnterRoomResult(boolean isEnterSuccess, String msg) {
        showToast(isEnterSuccess ? getString(R.string.enter_room_success):
                getString(R.string.enter_room_failure) + ":" + msg);

        final TextView textView = (TextView) findViewById(R.id.tv_room_name);
        if (isEnterSuccess) {
            String roomName = mPresenter.getRoomInfo().getRoomName();
            // Raise hand names the room and group entered, by whichever way it was entered.
            roomId = mPresenter.getRoomInfo().getRoomID();
            groupId = mPresenter.getRoomInfo().getRoomActiveGrpID();
            textView.setText(roomName);
            titleText.setText(roomName);
            initCameraView();
            inviteUsers(mInvitorsList);
            if (mAutoBroadCast) {
                // Checked one second after entry rather than at once.
                mCheckIvBroadcastMe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCheckIvBroadcastMe.setChecked(true, true);
                    }
                }, 1000);
            }
            if (sTaskRunnable != null) {
                sTaskRunnable.run();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                     if (!mPresenter.isPresider()){
                         ivApplyTaking.setVisibility(View.VISIBLE);
                         mLayoutHand.setVisibility(View.VISIBLE);
                         mCheckIvMicMute.setChecked(false);
                    }else {
                         ivApplyTaking.setVisibility(View.GONE);
                         mLayoutHand.setVisibility(View.GONE);
                         mCheckIvMicMute.setChecked(audioStatus);
                     }

                    mPresenter.setInitMeetingSetting(videoStatus,audioStatus);
                }
            },500);



        } else {
            textView.setTextColor(Color.RED);
            textView.setText(msg);
            Snackbar.make(textView,msg,Snackbar.LENGTH_SHORT).show();
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.exitRoom();
                    finish();
                }
            }, 3000);
        }
        // Cleared on both outcomes, so a task stored for this entry never runs on a later one.
        sTaskRunnable = null;
    }

    /**
     * A null list means there is nobody to invite. The list is emptied after the loop, so calling
     * again with the same list invites no one.
     */
    private void inviteUsers(ArrayList<String> users) {
        if (users == null) {
            return;
        }

        for (String invitor : users) {
            mPresenter.inviteUser(invitor);
        }

        users.clear();
    }

    /**
     * Member status reaches the fragments as a Bundle whose "event" key holds the EventType
     * ordinal, along with the member id and status.
     */
    @Override
    public void onMemberStatusChange(String memberId, int type) {
        Bundle extras = new Bundle();
        extras.putInt("event", EventType.SYS_ON_ROOM_MEM_STATUS.ordinal());
        extras.putString("memberId", memberId);
        extras.putInt("status", type);

        updateFragments(extras);
    }
    /**
     * Sends extras to every fragment the support manager holds, both page fragments and dialog
     * fragments. Null entries and other types fail both instanceof checks and are skipped.
     */
    private void updateFragments(Bundle extras) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).updateFragment(extras);
            } else if(fragment instanceof BaseDialogFragment){
                ((BaseDialogFragment) fragment).updateFragment(extras);
            }
        }
    }


    /**
     * The user's own broadcast state is updated before the fragments are told. The fragments
     * receive only the event type, not the member or card.
     */
    @Override
    public void onMemberBroadcastChange(String memberId, int cardIndex, int type, boolean status) {
        checkBroadcastMeStatus(memberId, type, status);
        Bundle extras = new Bundle();
        extras.putInt("event", EventType.SYS_ON_ROOM_BCCARD.ordinal());

        updateFragments(extras);
    }

    @Override
    public void onUserStatusChange(String userId, String userName, String status) {
        Bundle extras = new Bundle();
        extras.putInt("event", EventType.SYS_ON_STATUS.ordinal());
        extras.putString("userId", userId);
        extras.putString("nodeId", userName);
        extras.putString("status", status);

        updateFragments(extras);
    }

    @Override
    public void onExitRoom(int type, String msg) {
        // Stops capture and shows the message; the activity is not finished here.
        destoryCapture();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void setUseCamera(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    @Override
    public void setMicStatus(boolean openMic) {
        mCheckIvMicMute.setChecked(openMic,false);

    }

    /**
     * Confirming sets isFinish first, so the capture callbacks stop forwarding before exitRoom and
     * finish run.
     */
    @Override
    public void showExitRoomDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_exit_room)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isFinish=true;
                        mPresenter.exitRoom();
                        finish();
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

    /**
     * Returns 0 until initMavcCapture has created the device info.
     */
    @Override
    public int getCameraCount() {
        if (mVideoCaptureDeviceInfo == null) {
            return 0;
        }

        return mVideoCaptureDeviceInfo.NumberOfDevices();
    }

    /**
     * Picks the capture size in this order: the stored preference for index, then the best
     * capability of mCameraId, then the default size resource. Before the device info exists the
     * best capability is null, so the default resource is used.
     */
    private com.fenvifen.im.bean.Size getCaptureVideoSize(int index) {
        PreferenceHelper prefHelper = PreferenceHelper.getInstance(getApplicationContext());
        com.fenvifen.im.bean.Size videoSize = prefHelper.getVideoSize(index);
        if (videoSize == null) {
            ZCaptureCapability capability = getBestCapability(mCameraId);
            if (capability != null) {
                videoSize = new com.fenvifen.im.bean.Size(capability.width, capability.height);
            } else {
                String defaultSize = getResources().getString(R.string.pref_default_video_size);
                videoSize = com.fenvifen.im.bean.Size.parseSize(defaultSize);
            }
        }

        return videoSize;
    }

    /**
     * Returns null until the device info exists. Otherwise it looks the camera up by its unique
     * name.
     */
    @Nullable
    public ZCaptureCapability getBestCapability(int cameraId) {
        if (mVideoCaptureDeviceInfo == null) {
            return null;
        }

        String unqiueName = mVideoCaptureDeviceInfo.GetDeviceUniqueName(cameraId);

        return mVideoCaptureDeviceInfo.GetBestCapability(unqiueName);
    }

    /**
     * Keeps only exact 4:3, 3:4, 16:9 and 9:16 capabilities, after skipping null entries and four
     * listed sizes. A missing device info or a null array gives an empty result. For example,
     * 1280x720 passes (1280*9 equals 720*16), 960x540 has the same ratio but is skipped, and
     * 800x600 passes (800*3 equals 600*4).
     */
    public ZCaptureCapability[] getCaptureCapabilities(int cameraId) {
        if (mVideoCaptureDeviceInfo == null){
            return new ZCaptureCapability[0];
        }

        String unqiueName = mVideoCaptureDeviceInfo.GetDeviceUniqueName(cameraId);
        ZCaptureCapability[] capabilities = mVideoCaptureDeviceInfo.GetCapabilityArray(unqiueName);

        ArrayList<ZCaptureCapability> tempList = new ArrayList<>();
        if (capabilities != null)
        for (ZCaptureCapability capability: capabilities) {
            if (capability == null) {
                continue;
            }

            // These four sizes are excluded even though each has one of the accepted ratios.
            if (capability.width == 720 && capability.height == 540) {
                continue;
            }

            if (capability.width == 540 && capability.height == 720) {
                continue;
            }

            if (capability.width == 960 && capability.height == 540) {
                continue;
            }

            if (capability.width == 540 && capability.height == 960) {
                continue;
            }


            // The ratio tests cross-multiply in integers, so only exact ratios pass. For example,
            // 1366x768 fails all four: 1366*9 is 12294 while 768*16 is 12288.
            if (capability.width * 3 == capability.height *4) {
                tempList.add(capability);
                continue;
            }

            if (capability.width * 4 == capability.height * 3) {
                tempList.add(capability);
                continue;
            }

            if (capability.width * 9 == capability.height * 16) {
                tempList.add(capability);
                continue;
            }

            if (capability.width * 16 == capability.height * 9) {
                tempList.add(capability);
                continue;
            }
        }

        return tempList.toArray(new ZCaptureCapability[0]);
    }

    @Override
    public void closeCamera() {

    }

    /**
     * Acts only while mVideoCapture exists. It gives the presenter the orientation-adjusted send
     * size, resizes the camera at the stored unrotated size, resizes the small window and
     * reapplies the preview rotation.
     */
    @Override
    public void changeCameraSize() {
        if (mVideoCapture != null) {
            PreferenceHelper prefHelper = PreferenceHelper.getInstance(getApplicationContext());
            com.fenvifen.im.bean.Size captureSize = getCaptureVideoSize(mCameraId);
            int frameRate = prefHelper.getVideoFrameRate();
            int bitrate = prefHelper.getVideoBitrate();

            int width = isLandscape() ? captureSize.getWidth() : captureSize.getHeight();
            int height = isLandscape() ? captureSize.getHeight() : captureSize.getWidth();
            mPresenter.changeMediaSenderInfo(width, height, frameRate, bitrate, mCardIndex);

            mVideoCapture.changeCameraSize(captureSize.getWidth(), captureSize.getHeight(), frameRate, bitrate);
            changePicInPic(mPresenter.isUsePicInPic());
            int orientation = CameraUtils.getCameraDegrees(this, mCameraId);
            mVideoCapture.SetPreviewRotation(orientation);
        }
    }

    @Override
    public void startCapture() {

    }

    @Override
    public void stopCapture() {
        // Stops both streams on the main thread but keeps the capture object, unlike
        // destoryCapture.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mavcCapture != null) {
                    mavcCapture.stopAudioStream();
                    mavcCapture.stopVideoStream();
                }
            }
        });
    }

    /**
     * A checked mic button means the mic is open, so mute is set to the opposite value, and only
     * when capture exists. Checking broadcast-me starts video capture, shows the camera switch and
     * preview and sets videoStatus; unchecking does the reverse.
     */
    CheckedImageView.OnCheckedChangeListener mCheckedChangeListener = new CheckedImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CheckedImageView buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_conference_left_mic_mute:
                    MLog.d(TAG,"mCheckedChangeListener:"+ isChecked);
                    if (mavcCapture != null) {
                        MLog.d(TAG,"mCheckedChangeListener setMicStreamMute:"+ isChecked);
                        mavcCapture.setMicStreamMute(!isChecked);
                    }
                    break;
                case R.id.cb_conference_left_broadcast_me:
                    if(isChecked){
                        startViedoCapture();
                        switchCamera.setVisibility(View.VISIBLE);
                        videoStatus=true;
                        mFlSmallVideo.setVisibility(View.VISIBLE);
                    }else {
                        stopVideoCapture();
                        switchCamera.setVisibility(View.GONE);
                        videoStatus=false;
                        mFlSmallVideo.setVisibility(View.GONE);

                    }
                    break;
            }
        }
    };

    /**
     * Stops video only; audio keeps running.
     */
    public void stopVideoCapture(){
        if (mavcCapture != null) {
            mavcCapture.stopVideoStream();
        }
    }

    /**
     * Stops both streams and drops the capture and its callback, so startViedoCapture returns
     * early until initMavcCapture builds a new capture. Calling it twice does nothing the second
     * time.
     */
    public void destoryCapture(){
        if (mavcCapture != null) {
            mavcCapture.stopAudioStream();
            mavcCapture.stopVideoStream();
            mavcCapture = null;
        }
        if (mAvcCaptureInterface!=null){
            mAvcCaptureInterface=null;
        }

    }
    /**
     * Switches the live stream's camera and flips the stored camera id between 0 and 1, so the
     * next startViedoCapture opens the other camera. Any other stored id is left as it is.
     */
    public void newSwitchCamera() {
        int camera = prefHelper.getUseCameraId();
        if (mavcCapture != null) {
            mavcCapture.switchVideoStream();
        }
        switch (camera) {
            case 0:
                prefHelper.setUseCameraId(1);
                break;
            case 1:
                prefHelper.setUseCameraId(0);
                  break;
            default:
                break;
        }

    }
    /**
     * Refuses with a centered toast when fewer than two cameras are known. Otherwise it updates
     * the sender size and toggles the ZVideoCapture. It reads the new facing from
     * ZVideoCapture.useFrontFacingCamera (front is 1, back is 0), reapplies rotation and OSD, and
     * stores the id. When mVideoCapture is null it only logs, and the current id is stored
     * unchanged.
     */
    @Override
    public void toggleCamera() {
        // The count check is skipped while the device info is still null.
        if (mVideoCaptureDeviceInfo != null && mVideoCaptureDeviceInfo.NumberOfDevices() < 2) {
            Toast toast = Toast.makeText(this, R.string.hint_no_two_camera, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            AvcLog.e(getClass().getSimpleName(), " camera's number < 2.Can not toggleCamera.");
            return;
        }

        PreferenceHelper prefHelper = PreferenceHelper.getInstance(getApplicationContext());

        if (mVideoCapture == null) {
            AvcLog.e(getClass().getSimpleName(), " toggleCamera failed, not start VideoCapture");
        } else {
            com.fenvifen.im.bean.Size captureSize = getCaptureVideoSize(mCameraId);
            int frameRate = prefHelper.getVideoFrameRate();
            int bitrate = prefHelper.getVideoBitrate();
            int width = isLandscape() ? captureSize.getWidth() : captureSize.getHeight();
            int height = isLandscape() ? captureSize.getHeight() : captureSize.getWidth();
            mPresenter.changeMediaSenderInfo(width, height, frameRate, bitrate, mCardIndex);
            mVideoCapture.ToggleCamera(captureSize.getWidth(), captureSize.getHeight(), frameRate, bitrate);
            mCameraId = ZVideoCapture.useFrontFacingCamera ? 1 : 0;
            int orientation = CameraUtils.getCameraDegrees(getApplicationContext(), mCameraId);
            mVideoCapture.SetPreviewRotation(orientation);
            setOsdText();
            if (!isLandscape()){
                mPresenter.changeMediaSenderInfo(width, height, frameRate, bitrate, mCardIndex);
            }
        }

        prefHelper.setUseCameraId(mCameraId);
    }

    /**
     * Reapplied after rotation and camera toggles so the overlay follows the new preview.
     */
    private void setOsdText(){
        if (mVideoCapture != null) {
            OsdOption osdOption = new OsdOption();
            osdOption.enableTime = false; //默认不显示时间，如果显示时间， 设置为true
            osdOption.text = mPresenter.getMyUserName(); //OSD文字
            osdOption.position = OsdPosition.TOP_LEFT; //设置OSD显示位置
            mVideoCapture.setOsdOption(osdOption);
        }
    }

    /**
     * Replaces the content of fl_content and pushes the transaction under the fragment's class
     * name. onConfigurationChanged searches for that same tag to find the resource fragment. The
     * container is shown if it is hidden, and a back-stack listener hides it again once the stack
     * is empty.
     */
    @Override
    public void switchFragment(BaseFragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() <= 0) {
                    findViewById(R.id.fl_content).setVisibility(View.GONE);
                }
            }
        });
        View view = findViewById(R.id.fl_content);
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates the top and bottom button bars in or out, with both animations trimmed to the
     * shorter duration so they end together. Showing makes the tools visible at once. Hiding
     * closes any popup menu and leaves the tools visible until the out-animation ends.
     */
    @Override
    public void setToolBarVisibility(boolean isShow) {
        View topView = mToolsView.findViewById(R.id.ll_top_btn);
        View bottomView = mToolsView.findViewById(R.id.ll_bottom_btn);

        bottomView.clearAnimation();
        topView.clearAnimation();
        if (isShow) {
            final Animation anim_top_in = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.anim_top_in);
            final Animation anim_bottom_in = AnimationUtils.loadAnimation(topView.getContext(), R.anim.anim_bottom_in);
            long duration = (int) Math.min(anim_top_in.getDuration(), anim_bottom_in.getDuration());
            anim_top_in.setDuration(duration);
            anim_bottom_in.setDuration(duration);
            anim_top_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mToolsView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mToolsView.setVisibility(View.VISIBLE);
            bottomView.setAnimation(anim_top_in);
            topView.setAnimation(anim_bottom_in);
        } else {
            final Animation anim_top_out = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.anim_top_out);
            final Animation anim_bottom_out = AnimationUtils.loadAnimation(topView.getContext(), R.anim.anim_bottom_out);
            long duration = (int) Math.min(anim_top_out.getDuration(), anim_bottom_out.getDuration());
            anim_top_out.setDuration(duration);
            anim_bottom_out.setDuration(duration);
            anim_top_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mToolsView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (mPopupMenu != null) {
                mPopupMenu.dismiss();
                mPopupMenu = null;
            }

            bottomView.setAnimation(anim_top_out);
            topView.setAnimation(anim_bottom_out);
        }

        // Each show stamps the time and posts an Action, first removing the one stored in the view
        // tag. The latest show's action can hide the bar only once AUTO_HIDE_TIME has passed. For
        // example, shows at t=0 and t=4 s cancel the first action, and the second hides the bar at
        // t=14 s.
        final long curTime = System.currentTimeMillis();
        if (isShow) {
            //10s 隐藏动画
            Action runnable = new Action(curTime, this) {
                @Override
                public void run() {
                    long showTime = getLastShowTime();
                    long curTime = System.currentTimeMillis();
                    if (curTime - showTime >= AUTO_HIDE_TIME) {
                        MeetingActivity activity = getActivity();
                        if (activity != null) {
                            activity.setToolBarVisibility(false);
                        }
                    }
                }
            };
            Object tag = mToolsView.getTag();
            if (tag instanceof Runnable) {
                mToolsView.removeCallbacks((Runnable) tag);
            }

            mToolsView.setTag(runnable);
            mToolsView.postDelayed(runnable, AUTO_HIDE_TIME);
        }
    }

    @Override
    public void onDragWindow(int fromScrnId, int fromWinId, int toScrnId, int toWinId) {
        AvcLog.d(TAG, "onDragWindow() called with: fromScrnId = [" + fromScrnId + "], fromWinId = [" + fromWinId + "], toScrnId = [" + toScrnId + "], toWinId = [" + toWinId + "]");
        // Refreshes the resource fragment's screen info when that fragment exists.
        if (mResourceFragment != null) {
            mResourceFragment.updateScreenInfo();
        }
    }

    @Override
    public void onDragLocalWin(int fromPos, int toPos) {
        AvcLog.d(TAG, "onDragLocalWin() called with: fromPos = [" + fromPos + "], toPos = [" + toPos + "]");
        mPresenter.onDragLocalWin(fromPos, toPos);
        if (mResourceFragment != null) {
            mResourceFragment.updateScreenInfo();
        }
    }

    @Override
    public void onSetRoomTemplate(int templateId, int nType, int videoNum, int bSubCreen) {
        if (mResourceFragment != null) {
            AvcScrnMode screenMode = AvcScrnMode.converFromType(AvcScrnTemplate.TM_Subtype.convert(nType));
            mResourceFragment.setScreenMode(templateId, screenMode);
            mResourceFragment.updateScreenInfo();
        }

    }

    @Override
    public void fixSurfaceZOrderMediaOverlay() {
        if (mFloatScreenLayout != null) {
            mFloatScreenLayout.fixSurfaceZOrderMediaOverlay();
        }
    }

    @Override
    public void ApplyTakingStatueChange(boolean isApplyTaking) {
        if (isApplyTaking) {
            mLayoutHand.setVisibility(View.VISIBLE);
        } else {
            mLayoutHand.setVisibility(View.GONE);
        }
    }

    @Override
    public void ShareStatueChange(boolean isShare) {
        if (isShare) {
            layoutShare.setVisibility(View.VISIBLE);
        } else {
            layoutShare.setVisibility(View.GONE);
        }
    }

    @Override
    public int getFloatWinVideoIndex(int winIndex) {
        // -1 means no float layout is active.
        if (mFloatScreenLayout == null) {
            return -1;
        }
        return mFloatScreenLayout.getVideoIndex(winIndex);
    }

    /**
     * A null mode selects the float layout and any other mode selects the grid. The chosen layout
     * replaces everything in mFlLargeVideo, the other layouts are set to null, listeners are
     * reattached and the exit button follows the new layout's state. The grid is reused if it
     * exists. The float layout is built once from the presenter's maps, and later calls re-add it
     * and reset its window positions.
     */
    @Override
    public void changeScreenTemplate(AvcScrnMode screenMode) {
        if (!isFloatWinScreen(screenMode)) {
            if (mScreens == null) {
                mScreens = new ZScreenLayout(this);
            }

            mScreens.setLayoutMode(screenMode, true);
            mScreens.setAutoFixWin(true);
            // Detach first, because addView throws if the view still has a parent.
            if (mScreens.getParent() != null) {
                ((ViewGroup) mScreens.getParent()).removeView(mScreens);
            }
            mFlLargeVideo.removeAllViews();
            mFlLargeVideo.addView(mScreens);

            if (mResourceFragment != null) {
                mResourceFragment.setScreenMode(0, screenMode);
                mResourceFragment.updateScreenInfo();
            }

            mLocalScreenLayout = null;
            mFloatScreenLayout = null;
            setListener();
            setFloatFullScreenBtn(mScreens != null && mScreens.isFullScreen());
        } else {
            if (mFloatScreenLayout == null) {
                // The cast needs the presenter to be a MeetingPresenter, as built in onCreate.
                mapMeetingAvcPlayers = ((MeetingPresenter) mPresenter).getMeetingAvcplayers();
                mMediaRecivers=((MeetingPresenter)mPresenter).getmMediaRecivers();
               mFloatScreenLayout = new FloatScreenLayout(mMediaRecivers,mapMeetingAvcPlayers,this);
                mFloatScreenLayout.setSmallNumColumns(3);

                mFlLargeVideo.removeAllViews();
                mFlLargeVideo.addView(mFloatScreenLayout);
            } else {
                mFlLargeVideo.removeAllViews();
                mFlLargeVideo.addView(mFloatScreenLayout);
                mFloatScreenLayout.resetWinLocation();
            }

            if (mResourceFragment != null) {
                mResourceFragment.setScreenMode(0, null);
                mResourceFragment.updateScreenInfo();
            }

            mLocalScreenLayout = null;
            mScreens = null;
            setListener();
            setFloatFullScreenBtn(mFloatScreenLayout.isHideSmallWindow());
        }
    }

    /**
     * Builds a new LinearScreenLayout with winCount windows on every call and fills mFlLargeVideo
     * with it. The grid and float layouts are set to null, and listeners and the exit button are
     * updated for the new layout.
     */
    @Override
    public void changeScreenVertical(int winCount) {
        mFlLargeVideo.removeAllViews();
        mLocalScreenLayout = new LinearScreenLayout(this);
        mLocalScreenLayout.setWindowCount(winCount);
        mFlLargeVideo.addView(mLocalScreenLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScreens = null;
        mFloatScreenLayout = null;
        setListener();

        setFloatFullScreenBtn(mLocalScreenLayout != null && mLocalScreenLayout.isFullScreen());
    }

    @Override
    public void onVideoSizeChange(int videoIndex, int videoWidth, int videoHeigh) {
        // Only the vertical and float layouts take video sizes; the grid is not told.
        if (mLocalScreenLayout != null) {
            mLocalScreenLayout.changeVideoSize(videoIndex, videoWidth, videoHeigh);
        }

        if (mFloatScreenLayout != null) {
            mFloatScreenLayout.changeVideoSize(videoIndex, videoWidth, videoHeigh);
        }
    }

    @Override
    public void showApplyTakingRequestDialog(final String menber) {
        // Agreeing passes the member to the presenter; the other button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("与会者" +menber + "申请发言，是否同意?")
                .setPositiveButton(R.string.str_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.agreenApplyTaking(menber);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.str_forget, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();


    }

    @Override
    public void onChangeUsePicInPiC(boolean isUsePicInPiC) {
        changePicInPic(isUsePicInPiC);
    }

    @Override
    public void onOpenCard(String domain, int roomId, int cardIndex, int videoIndex) {
        if (mResourceFragment != null) {
            mResourceFragment.onOpenCard(domain, roomId, cardIndex);
        }
    }

    /**
     * Auto-hide task for the toolbar. It holds the show time it was scheduled for and a weak
     * reference to the activity, and setActivity clears any previous reference before taking the
     * new one.
     */
    private static abstract class Action implements Runnable {
        /**
         * 上次显示的时间
         */
        private long mLastShowTime;
        private WeakReference<MeetingActivity> mReference;

        Action(long mLastShowTime, MeetingActivity activity) {
            this.mLastShowTime = mLastShowTime;
            setActivity(activity);
        }

        MeetingActivity getActivity() {
            if (mReference == null) {
                return null;
            }
            return mReference.get();
        }

        long getLastShowTime() {
            return mLastShowTime;
        }

        void setActivity(MeetingActivity activity) {
            if (mReference != null) {
                mReference.clear();
                mReference = null;
            }

            mReference = new WeakReference<>(activity);
        }
    }

    /**
     * Ignores events for other members. For the local user, video events update mBroadMeTypeSet,
     * and the hand icon and camera switch follow whether the set is empty. Audio events set the
     * mic button and mute, where checked means unmuted. Example: the user's own audio on with
     * video off leaves the set empty, so the camera switch is hidden while the mic button is
     * checked.
     */
    private void checkBroadcastMeStatus(String memeberId, int event, boolean status) {
        String userId = mPresenter.getMyUserId();
        if (TextUtils.equals(userId, memeberId)) {
            if (event == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                if (status) {
                    mBroadMeTypeSet.add(event + "");
                } else {
                    mBroadMeTypeSet.remove(event + "");
                }
            }

            if (!mBroadMeTypeSet.isEmpty()) {
                ivApplyTaking.setImageResource(R.drawable.icon_hand_s);
                switchCamera.setVisibility(View.VISIBLE);
            } else {
                ivApplyTaking.setImageResource(R.drawable.icon_hand_n);
                switchCamera.setVisibility(View.GONE);
            }
            if (event == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                mCheckIvMicMute.setChecked(status, false);

                if (mavcCapture != null) {
                    AvcLog.d(TAG, "checkBroadcastMeStatus:" + status);
                    mavcCapture.setMicStreamMute(!status);
                }
            }
        }
    }

    private boolean isFloatWinScreen(AvcScrnMode screenMode) {
        // A null screen mode stands for the float layout.
        return screenMode == null;
    }

    /**
     * Applied to every non-null layout. The grid first leaves full screen. The float layout adds
     * or removes the window on its own queue and remembers window 0's player. The vertical layout
     * reapplies every surface's stored video size after the visibility change.
     */
    @Override
    public void setSurfaceVisible(final int winTag, final boolean visible) {
        if (mScreens != null) {
            if (mScreens.isFullScreen()) {
                mScreens.setFullScreen(false, mScreens.getWinID());
            }
            mScreens.setSurfaceVisible(winTag, visible);
        }

        if (mFloatScreenLayout != null) {
            mFloatScreenLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        Log.d("Test", "MeetingActivity addWindow:"+winTag);
                        mFloatScreenLayout.addWindow(winTag);
                         // mapMeetingAvcPlayers is set when the float layout is built, and this
                         // branch runs only while that layout exists.
                         if (winTag == 0 && !mapMeetingAvcPlayers.isEmpty()) {
                             meetingAvcPlayer = mapMeetingAvcPlayers.get(winTag);
                         }
                    } else {
                        Log.d("Test", "MeetingActivity removeWindow:"+winTag);
                        mFloatScreenLayout.removeWindow(winTag);
                    }

                    if (mResourceFragment != null) {
                        mResourceFragment.updateScreenInfo();
                    }
                }
            });
        }

        if (mLocalScreenLayout != null) {
            mLocalScreenLayout.setSurfaceVisible(winTag, visible);
            for (Integer id : mLocalScreenLayout.getAllSurfaceID()) {
                View view = mLocalScreenLayout.getSurface(id);
                if (view != null) {
                    if (view.getTag(R.id.key_width) instanceof Integer &&
                            view.getTag(R.id.key_height) instanceof Integer) {
                        int videoWidth = (int) view.getTag(R.id.key_width);
                        int videoHeight = (int) view.getTag(R.id.key_height);
                        onVideoSizeChange(id, videoWidth, videoHeight);
                    }
                }
            }
        }
    }

    @Override
    public void onCloseCard(String domain, int roomId, int cardIndex, int videoIndex) {
        if (mResourceFragment != null) {
            mResourceFragment.onCloseCard(domain, roomId, cardIndex);
        }
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        // Null runnables are ignored. runOnUiThread runs the task at once on the main thread and
        // otherwise posts it there.
        if (runnable != null) {
            runOnUiThread(runnable);
        }
    }
    /**
     * Runs after a successful entry. It builds the local preview player as a SOFT_H264_PRIV stream
     * with no audio type and puts its SurfaceView, centered, in mFlSmallVideo, then sizes the
     * small window. It attaches the grid only if no layout is already in mFlLargeVideo. Finally it
     * checks permissions, which may start capture, opens the media sender and calls onResume.
     */
    protected void initCameraView() {
        mFlSmallVideo.removeAllViews();
        boolean isLocal=true;
        selfMeetingAvcPlayer=new MeetingAvcPlayer(isLocal);
        selfMeetingAvcPlayer.setVideoType(avcPlayer.Video_Type.SOFT_H264_PRIV);
        selfMeetingAvcPlayer.setAudioType(null);
        selfMeetingAvcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
        selfMeetingAvcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
        selfMeetingAvcPlayer.setDisplayMode(0);
        SurfaceView surfaceView = selfMeetingAvcPlayer.create(MeetingActivity.this);
        // As a media overlay, the preview surface draws above ordinary surfaces such as the large
        // video.
        surfaceView.setZOrderMediaOverlay(true);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        mFlSmallVideo.addView(surfaceView,layoutParams);
        changePicInPic(mPresenter.isUsePicInPic());

        // The area is cleared and the grid attached only when none of the three layouts is already
        // a child of mFlLargeVideo, so an installed layout is kept.
        if ((mScreens == null || mScreens.getParent() != mFlLargeVideo) &&
                (mLocalScreenLayout == null || mLocalScreenLayout.getParent() != mFlLargeVideo) &&
                (mFloatScreenLayout == null || mFloatScreenLayout.getParent() != mFlLargeVideo)) {
            mFlLargeVideo.removeAllViews();
            if (mScreens == null) {
                mScreens = new ZScreenLayout(this);

            }
            mFlLargeVideo.addView(mScreens);
        }
        // Raises the preview above the large video in the parent's drawing order.
        mFlSmallVideo.bringToFront();
        acquireStoragePermissions();
        openMediaSender();
        onResume();
    }

    /**
     * Initializes the manager with 1, sets its audio-focus policy through the two Force calls and
     * starts it with this activity. onCreate runs this before building the presenter that receives
     * the manager.
     */
    private void initMavcManager(){
        Log.d("Test", "initMavcManager:" );
        mavcManager.init(1);
        mavcManager.getAudioFocusInterface().ForceCloseAvcConfAudioWhenAvcConfInBack(false,false);
        mavcManager.getAudioFocusInterface().ForceCloseOtherAppAudioWhenAvcConfInFront(true,true);
        mavcManager.start(this);

    }

    /**
     * Opens the sender on mCardIndex with the orientation-adjusted capture size and the stored
     * frame rate and bitrate, using the same swap as onConfigurationChanged.
     */
    private void openMediaSender() {

        PreferenceHelper prefHelper = PreferenceHelper.getInstance(getApplicationContext());
        com.fenvifen.im.bean.Size captureSize = getCaptureVideoSize(mCameraId);
        int frameRate = prefHelper.getVideoFrameRate();
        int bitrate = prefHelper.getVideoBitrate();

        int width = isLandscape() ? captureSize.getWidth() : captureSize.getHeight();
        int height = isLandscape() ? captureSize.getHeight() : captureSize.getWidth();

        mPresenter.openMediaSender(width, height, frameRate, bitrate, mCardIndex);
    }

    private void closeSenderMedia() {
        mPresenter.closeMediaSender(mCardIndex);
    }

    /**
     * With picture-in-picture on, the width is a fixed dimension and the height follows the
     * capture aspect ratio; the larger side is then laid along the screen's long axis. Example:
     * width 160 and capture 1280x720 give height 90, so portrait ends at 90 wide and 160 high.
     * With it off, the window shrinks to 1x1 pixel and its visibility is left unchanged.
     */
    private void changePicInPic(boolean usePicInPiC) {
        ViewGroup.LayoutParams layoutParams = mFlSmallVideo.getLayoutParams();
        if (usePicInPiC) {
            Resources resources = getResources();
            com.fenvifen.im.bean.Size captureSize = getCaptureVideoSize(mCameraId);
            layoutParams.width = (int) resources.getDimension(R.dimen.meeting_pic_in_pic_width);
            if (captureSize == null) {
                layoutParams.height = (int) resources.getDimension(R.dimen.meeting_pic_in_pic_height);
            } else {
                layoutParams.height = layoutParams.width * captureSize.getHeight() / captureSize.getWidth();
            }

            int max = Math.max(layoutParams.width, layoutParams.height);
            int min = Math.min(layoutParams.width, layoutParams.height);

            boolean isLandsace = isLandscape();
            layoutParams.width = isLandsace ? max : min;
            layoutParams.height = isLandsace ? min : max;
        } else {
            layoutParams.width = 1;
            layoutParams.height = 1;
        }
        mFlSmallVideo.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Sound and broadcast areas forward a click to their check buttons, so the same
        // checked-change listener runs. Audio mode also sets presenter mode 1. The discuss button
        // shows the un_develop string, and share does nothing here.
        switch (view.getId()) {
            case R.id.tv_audio_mode:
                switchFragment(AudioModeFragment.newInstance(mPresenter));
                mPresenter.setCurrentMode(1);
                break;
            case R.id.tv_discuss:
                Toast.makeText(this, R.string.un_develop, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_share:
                break;
            case R.id.tv_setting:
                switchFragment(SettingFragment.newInstance(mPresenter));
                break;
            case R.id.tv_resource:
                mResourceFragment = ResourceFragment.newInstance(mPresenter);
                switchFragment(mResourceFragment);
                break;
            case R.id.layout_person:
                switchFragment(PersonListFragment.newInstance(mPresenter));
                break;
            case R.id.iv_exit:
            case R.id.btn_exit:
                showExitRoomDialog();
                break;
            case R.id.main_layout:
                setToolBarVisibility(!mToolsView.isShown());
                break;
            case R.id.btn_conference_left_switch_camera:
                newSwitchCamera();
                break;
            case R.id.iv_add:
            case R.id.layout_more:
                showMore();
                break;
            case R.id.layout_sound:
                mCheckIvMicMute.performClick();
                break;
            case R.id.layout_broadcast:
                mCheckIvBroadcastMe.performClick();
                break;
            case R.id.iv_apply_taking:
            case R.id.layout_hand:
                // Raise hand: the icon shows the raised state at once. Ten seconds later it is
                // reset to match whether the user's own video is broadcasting.
                ivApplyTaking.setImageResource(R.drawable.icon_hand_s);
                mPresenter.applyTaking(roomId,groupId);
                ivApplyTaking.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mBroadMeTypeSet.isEmpty()) {
                            ivApplyTaking.setImageResource(R.drawable.icon_hand_s);
                        } else {
                            ivApplyTaking.setImageResource(R.drawable.icon_hand_n);
                        }
                    }
                }, 10 * 1000);
                break;
            case R.id.iv_share_meeting:
            // Both share entries ask the presenter for the room invite code.
            case R.id.layout_share:
                mPresenter.getRoomInviteCode();
                break;
        }
    }

    /**
     * Vibrates and asks whether to admit a user. Agree admits with the dialog's presider choice,
     * and reject sends false for both flags. Vibration stops on both cancel and dismiss, so every
     * way of closing the dialog ends it.
     */
    @Override
    public void showApplyJoniMeetingDialog(final String userId, String userName, final String nodeId) {
        final ApplyJoniRoomDialog finalDialog = new ApplyJoniRoomDialog(this, getString(R.string.apply_join_meeting));
        finalDialog.setPositiveButton(R.string.str_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.admitJoniMeeting(userId, nodeId, finalDialog.isAgreeAsPresider(), true);
                dialog.dismiss();
            }
        });

        finalDialog.setNegativeButton(R.string.str_reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.admitJoniMeeting(userId, nodeId, false, false);
                dialog.dismiss();
            }
        });

        finalDialog.setCancelable(true);
        finalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                VibratorUtils.cancelVibrate();
            }
        });

        finalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VibratorUtils.cancelVibrate();
            }
        });

        String msg = getString(R.string.user_apply_join_meeting_temp, userName);
        finalDialog.setMessage(msg);
        finalDialog.setCanceledOnTouchOutside(false);
        VibratorUtils.vibrateMeetingInvite();
        finalDialog.show();
    }


    /**
     * Builds the share dialog only when none is open. Every call then refills it with the new QR
     * image and code, so a refresh reuses the open dialog. Refresh hides the image behind the
     * spinner and asks the presenter again, and the next call here restores both. Share sends
     * plain text, with pwd as both subject and chooser title and logotext plus p2pId as the body.
     */
    @Override
    public void showRoomInviteCode(String groupName, final String roomId, final String p2pId, final Bitmap qrImg, final String pwd, final String logotext) {
        if (mDialogQrCode == null) {
            mDialogQrCode = new Dialog(this, R.style.ShareRoomCodeDialogStyle);
            mDialogQrCode.setContentView(R.layout.dialog_share_meeting);
            mDialogQrCode.show();
            mDialogQrCode.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialogQrCode = null;
                }
            });
            mDialogQrCode.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialogQrCode = null;
                }
            });
        }
        final ImageView ivQrCode = (ImageView) mDialogQrCode.findViewById(R.id.iv_qr_meeting_invite_image);
        final ProgressBar progressBar = (ProgressBar) mDialogQrCode.findViewById(R.id.progress_bar);
        final TextView tvInviteCode = (TextView) mDialogQrCode.findViewById(R.id.tv_meeting_qr_invite_code);
        Button btnRefresh = (Button) mDialogQrCode.findViewById(R.id.btn_meeting_activity_share_refresh);
        Button btnShare = (Button) mDialogQrCode.findViewById(R.id.btn_meeting_activity_share);
        ivQrCode.setImageBitmap(qrImg);
        tvInviteCode.setText(roomId);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_meeting_activity_share_refresh:
                        progressBar.setVisibility(View.VISIBLE);
                        ivQrCode.setVisibility(View.INVISIBLE);
                        mPresenter.getRoomInviteCode();
                        break;
                    case R.id.btn_meeting_activity_share:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, pwd);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, logotext + "\n" + p2pId);
                        startActivity(Intent.createChooser(shareIntent, pwd));
                        break;
                    default:
                        break;
                }
            }
        };
        btnRefresh.setOnClickListener(listener);
        btnShare.setOnClickListener(listener);

        progressBar.setVisibility(View.GONE);
        ivQrCode.setVisibility(View.VISIBLE);
        mDialogQrCode.show();
    }

    //使用摄像头和麦克风权限
    private void acquireStoragePermissions(){
        // Runtime permission checks apply only from Android 6.0 on; below that, capture starts
        // directly. Otherwise capture starts now only if camera and mic are both granted. If not,
        // both are requested and onRequestPermissionsResult carries on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测操作用户是否授予了所需要的权限，已经授权时值为 PackageManager.PERMISSION_GRANTED
            int permissionLeft = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            int permissionLcienseLeft = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);
            if (permissionLeft == PackageManager.PERMISSION_GRANTED &&
                    permissionLcienseLeft == PackageManager.PERMISSION_GRANTED) {
                if (permissionLeft == PackageManager.PERMISSION_GRANTED) {
                    MLog.d("Test","有相机权限");
                }
                if (permissionLcienseLeft == PackageManager.PERMISSION_GRANTED){
                    MLog.d("Test","有mic权限");
                }
                initMavcCapture();
            }else {
                if (permissionLeft != PackageManager.PERMISSION_GRANTED) {
                    MLog.d("Test","无相机权限");
                }
                if (permissionLcienseLeft != PackageManager.PERMISSION_GRANTED){
                    MLog.d("Test","无mic权限");
                }
                ActivityCompat.requestPermissions(this, PERMISSIONS_SRORAGE, REQUEST_CODE);
            }
        }else {
            MLog.d("Test","acquireStoragePermissions no");
            initMavcCapture();

        }
    }
    //权限处理（摄像头和麦克风权限）
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       MLog.d("Test","onRequestPermissionsResult");
       // Capture is initialized after the results are handled, whatever they are.
       if (requestCode==REQUEST_CODE){
           for (int i = 0; i < grantResults.length; i++) {
               // 被拒绝且勾选了不再提醒时，跳转到应用详情设置页
               if (grantResults[i] == PackageManager.PERMISSION_DENIED
                       && !ActivityCompat.shouldShowRequestPermissionRationale(MeetingActivity.this, permissions[i])) {
                   Toast.makeText(this, "点击权限,并打开全部权限", Toast.LENGTH_SHORT).show();
                   Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                   intent.setData(Uri.fromParts("package", getPackageName(), null));
                   startActivity(intent);
               }
           }
           initMavcCapture();

       }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //摄像头采集功能初始化
    private void initMavcCapture(){
        // Runs on the main thread. The device info and capture are created only when none exists,
        // with this activity's callback and handle, and linked to the manager. Video starts only
        // if videoStatus is set, while the audio stream is generated on every call.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mavcCapture == null) {
                    mVideoCaptureDeviceInfo = new ZVideoCaptureDeviceInfo();
                    mavcCapture = new avcCapture(mAvcCaptureInterface, mUserTestCaptureHandle);
                    mavcCapture.setAvcManagerInterface(mavcManager.getInterface());
                }
                if( videoStatus){
                   startViedoCapture();
                }

                mavcCapture.generateAudioStream(4, true);
            }
        });
    }






    private void intiCameraSize(){
        Camera camera=Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        List<Camera.Size> sizesBack= camera.getParameters().getSupportedVideoSizes();
        for (int i=0;i<sizesBack.size();i++){
            Log.d("Video supported sizes", "CAMERA_FACING_BACK:"+sizesBack.get(i).width+"---"+sizesBack.get(i).height);
        }
        camera.release();
        camera=Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
       List<Camera.Size> sizesFront= camera.getParameters().getSupportedVideoSizes();
        for (int i=0;i<sizesFront.size();i++){
            Log.d("Video supported sizes","CAMERA_FACING_FRONT:"+sizesFront.get(i).width+"---"+sizesFront.get(i).height);
        }
        camera.release();
        List<Camera.Size> supported=new ArrayList<Camera.Size>();
        for (Camera.Size sizef:sizesFront
             ) {
            for (Camera.Size sizeb:sizesBack
                 ) {
                if (sizef.equals(sizeb)){
                    Log.d("Video supported sizes", "相同:"+sizef.width+"---"+sizef.height);
                    break;
                }

            }

        }



    }

    /**
     * Any MessageEvent on the bus asks the capture for a key frame. Delivery happens on the main
     * thread, and registration lasts from onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在Ui线程执行
    public void onEvent(MessageEvent event) {
        if (mavcCapture!=null){
            mavcCapture.requestKeyFrame();

        }
        MLog.d("Test",event.getMessage()+"-----");
    }

    /**
     * Builds the bottom menu on each call: the device-broadcast item for presiders only, then
     * settings and share. Clicks are matched by item text. Settings closes the menu and opens the
     * meeting settings screen for a result, and share asks for the invite code. Items that pick a
     * fragment close the menu and open that fragment 200 ms later.
     */
    private void showMore(){
        bottomMenuFragment=new CommonBottomMenuFragment();
        itemList=new ArrayList<MenuItem>();
        MenuItem menuItem=new MenuItem();
        if (mPresenter.isPresider()){
            menuItem.setText("广播设备图像");
            itemList.add(menuItem);
        }
        MenuItem menuItem2=new MenuItem();
        menuItem2.setText("设置");
        itemList.add(menuItem2);
        MenuItem menuItem3=new MenuItem();
        menuItem3.setText("分享");
        itemList.add(menuItem3);

        bottomMenuFragment.setMenuItems(itemList);
        bottomMenuFragment.setListItemListener(new CommonBottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                fragment = null;
                addDeviceFragment=null;
                String name = itemList.get(position).getText();
                if ("邀请成员".equals(name)) {
                    AddMemberFragment addMemberFragment = new AddMemberFragment();
                    fragment = addMemberFragment;
                } else if ("广播设备图像".equals(name)) {
                    // Presider status is checked again at click time.
                    if (!mPresenter.isPresider()) {
                        showToast(R.string.no_power_to_operate);
                    } else {
                        addDeviceFragment = AddDeviceFragment.newInstance(mPresenter);
                        fragment = addDeviceFragment;
                    }
                }else if ("资源".equals(name)) {
                    mResourceFragment = ResourceFragment.newInstance(mPresenter);
                    fragment = mResourceFragment;
                } else if ("设置".equals(name)) {

                    if (bottomMenuFragment != null) {
                        bottomMenuFragment.dismiss();
                    }
                    Intent intent = new Intent(MeetingActivity.this, MeetingSettingActivity.class);
                    intent.putExtra("type","meeting");
                    startActivityForResult(intent, REQUE_CODE);

                }else if ("分享".equals(name)) {
                    mPresenter.getRoomInviteCode();
                }
                if (fragment != null) {
                    if (bottomMenuFragment != null) {
                        bottomMenuFragment.dismiss();
                    }
                    final BaseFragment finalFragment = fragment;
                    ThreadUtil.executeDelayedOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            switchFragment(finalFragment);
                        }
                    },200);

                }
            }
        });
        bottomMenuFragment.show(getSupportFragmentManager(),"BottomMenuFragment");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings is started with REQUE_CODE. Its RESULT_CODE restarts video
        // capture so new size, rate and bitrate preferences take effect.
        if (requestCode == REQUE_CODE && resultCode == MeetingSettingActivity.RESULT_CODE) {
              stopVideoCapture();
              startViedoCapture();
        }
    }

    /**
     * Starts camera capture at the stored size for the camera in use, with the stored bitrate and
     * frame rate. In portrait, a stored width at or above the threshold is replaced by a fixed
     * size: 640x360 at 960 on one specific device model, 960x540 at 1280 on others. Landscape
     * always uses the stored size. Example: 1280x720 stored, portrait, other device gives 960x540.
     */
    public void startViedoCapture(){
        if (mavcCapture == null) {
            return;
        }
        Size size=prefHelper.getVideoSize(prefHelper.getUseCameraId());
        // The capture opens the camera in use (0 is the back one), as newSwitchCamera stores it.
        isBackCamera=prefHelper.getUseCameraId()==0;
        int bitrate=prefHelper.getVideoBitrate();
        int framerate=prefHelper.getVideoFrameRate();
        // Used when no video size has been stored yet for the camera in use.
        if (size==null){
            size= Size.parseSize(getResources().getString(R.string.pref_default_video_size));
        }
        MLog.d("Test","startViedoCapture:"+size.getWidth()+"--"+size.getHeight()+"--"+framerate+"--"+bitrate);
        if ("LIO-AN00".equals(Build.MODEL)&&"HUAWEI".equals(Build.BRAND)){
            if (!isLandscape()){
                if (size.getWidth()>=960){
                    mavcCapture.generateVideoStreamEx(0,this,null,isBackCamera,640,360,framerate,bitrate, (byte)120,true);
                }else {
                    mavcCapture.generateVideoStreamEx(0,this,null,isBackCamera,size.getWidth(),size.getHeight(),framerate,bitrate, (byte)120,true);
                }
            }else {
                mavcCapture.generateVideoStreamEx(0,this,null,isBackCamera,size.getWidth(),size.getHeight(),framerate,bitrate, (byte)120,true);
            }
        }else {
            if (!isLandscape()){
                if (size.getWidth()>=1280){
                    mavcCapture.generateVideoStreamEx(0,this,null,isBackCamera,960,540,framerate,bitrate, (byte)120,true);
                }else {
                    mavcCapture.generateVideoStreamEx(0,this,null,isBackCamera,size.getWidth(),size.getHeight(),framerate,bitrate, (byte)120,true);
                }
            }else {
                mavcCapture.generateVideoStreamEx(0,this,null,isBackCamera,size.getWidth(),size.getHeight(),framerate,bitrate, (byte)120,true);
            }
        }


    }

    /**
     * Public way to turn video on or off. It sets the static flag, the broadcast-me button, the
     * camera switch and the preview, then starts or stops video capture.
     */
    public void controlVideoCapture(boolean videoStatus){
        MeetingActivity.videoStatus=videoStatus;
        if (videoStatus){
            mCheckIvBroadcastMe.setChecked(true,false);
            switchCamera.setVisibility(View.VISIBLE);
            mFlSmallVideo.setVisibility(View.VISIBLE);
            startViedoCapture();
        }else {
            mCheckIvBroadcastMe.setChecked(false,false);
            switchCamera.setVisibility(View.GONE);
            mFlSmallVideo.setVisibility(View.GONE);
            stopVideoCapture();
        }

    }
    /**
     * Reached from a long press in the float layout, for presiders only. Confirming closes the
     * member's video card through the SDK directly rather than through the presenter.
     */
    public void showCloseBroadcasteDialog(final String memberId, final int cardIndex) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.close_broadcast)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int type = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
                        FenvifenSdk.getInstance().closeBroadcastCard(memberId, cardIndex, type);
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
}
