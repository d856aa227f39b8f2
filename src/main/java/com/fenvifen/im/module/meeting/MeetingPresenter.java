/*
 * Connects the meeting screen to the media SDK singleton. SDK callbacks (members going on or
 * offline, broadcasts opening or closing, the mixed stream coming and going, layout, drag and
 * presider events) are turned into view calls that are posted to the UI thread. The class also
 * decides which receive channels to open and where they go. It runs in one of two modes, chosen by
 * a preference: one mixed stream on MPS_TAG, or one receiver per member card, where video is
 * placed into local windows limited by mMaxWinCount and audio gets tags from 9000 up. The tag
 * tables, the placeholder cache, and the player and receiver maps are shared by every path. The
 * expected call order is the constructor, then start(), then one of the enter-room calls, and
 * finally destroy().
 */
package com.fenvifen.im.module.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.crypt.AES;
import com.fenvifen.avconsdk.crypt.Base64Encoder;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.bean.AvcBroadCastItem;
import com.fenvifen.avconsdk.data.bean.AvcCardInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.bean.MediaChannelInfo;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.AudioStateUtils;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.QRCodeUtil;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.items.MediaDataReceiveEvent;
import com.fenvifen.items.MediaReceiveInterface;
import com.fenvifen.meeting.MeetingAvcPlayer;
import com.rendaza.main.user.avcManager;
import com.torsaren.player.user.avcPlayer;
import com.torsaren.player.user.avcPlayerInterface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;

/**
 * 会议界面的Presenter
 */
public class MeetingPresenter implements IMeetingContract.IMeetingPresenter ,avcPlayerInterface {
    /**
     * Sentinel returned by findChannelTag, getLocalIdleWin and resolveChannelTag when nothing
     * matches. Any negative tag passed to openCardWithoutMps is stored as a placeholder instead of
     * being opened.
     */
    public static final int NO_WIN = -1;// 没有窗口的tag
    /**
     * Used by changeScreenTemplate as the window count for a portrait layout without the mixed
     * stream when a screen mode is set.
     */
    public static final int FLOAT_WIN_COLUMNS_NUM = 3;// 浮动窗口的列数
    /**
     * Used by changeScreenTemplate as the window count whenever mScrnMode is null, which is the
     * floating layout.
     */
    public static final int FLOAT_WIN_MAX_COUNT = 4;// 浮动窗口的最大个数
    /**
     * Assigned outside this class. It is the portrait layout used when the mixed stream is off,
     * and null selects the floating layout.
     */
    @Nullable
    public static AvcScrnMode sNoMpsPortraitScreenMode;
    /**
     * Landscape counterpart of sNoMpsPortraitScreenMode. init, changeMpsMode and the invite-code
     * entry path use it when the mixed stream is off.
     */
    @Nullable
    public static AvcScrnMode sNoMpsLandscapeScreenMode;
    /**
     * Receiver tag that every mixed-stream call uses: opening, closing, setting the receive mode
     * and enabling video.
     */
    private static final int MPS_TAG = 0;// MPS的接收tag
    /**
     * Log tag for the player and receive-event bookkeeping in openMediaReceiver and
     * saveChannelCardInfo.
     */
    private static final String TAGT = "Test";
    private static final String TAG = "MeetingPresenter";
    /**
     * The view is held weakly and fetched again on each use. Most paths return quietly once it has
     * been cleared, and destroy() clears it.
     */
    private final WeakReference<IMeetingContract.IMeetingView> mRefView;
    private final FenvifenSdk mSdk;
    private final Context mContext;
    /**
     * The preference keys below are resolved once from string resources in the constructor.
     * prefMpsChangeListener compares incoming keys against them.
     */
    private final String mPrefRecMpsKey;// sp: 是否接收混音
    /**
     * Registered once per camera, as this key plus "_" plus the camera index. The change listener
     * therefore matches it with contains rather than equals.
     */
    private final String mPrefVideoSizeKey;// sp: 视频大小
    private final String mPrefVideoBitrateKey;// sp: 视频码率
    private final String mPrefVideoFrameRateKey;// sp: 视频帧率数
    private final String mPrefPicInPicKey;// sp: 是否开启画中画
    private final PreferenceHelper mPrefHelper;
    /**
     * 保存通道与tag的关系, key是tag, value是CardInfo
     */
    private SparseArray<MediaChannelInfo> mVideoTagArray;
    /**
     * Keyed by the audio tags that createAudioTag hands out (9000 and up). Filled only through
     * saveChannelCardInfo.
     */
    private SparseArray<MediaChannelInfo> mAudioTagArray;

    /**
     * 保存音频广播通道的信息
     */
    private List<MediaChannelInfo> mSaveChannelInfoArray;

    /**
     * The listener fields are kept so that unregisterListeners can hand the same instances back to
     * the SDK.
     */
    private IAvc.OnMpsChangeListener mOnMpsChangeListener;
    private IAvc.OnMemberStatusChangeListener mOnMemberStatusChangeListener;
    private IAvc.OnDragWindowListener mOnDragWindowListener;
    private IAvc.OnSetRoomTemplateListener mOnSetRoomTemplateListener;
    private IAvc.OnExitRoomListener mOnExitRoomListener;
    private IAvc.OnApplyJoinRoomListener mJoinRoomListener;
    private IAvc.OnUserStatusChangeListener mStatusChangeListener;
    private IAvc.BroadCastChangeListener mBroadCastChangeListener;
    private IAvc.OnSetTempPresiderListener mOnSetTempPresiderListener;
    /**
     * For event types 1 and 4, gets the decoded size from the SDK. When the size is not yet known
     * and the tag shows our own video, the size comes from the saved camera size, oriented to the
     * screen: 1280x720 in portrait gives 720x1280. The size is then posted to the view.
     * restartReceiveAllVideo also calls this directly with type 1.
     */
    private IAvc.OnMediaPlayStatusListener mOnMediaPlayStateListener = new IAvc.OnMediaPlayStatusListener() {
        @Override
        public void onMediaStates(final int tag, int type) {
            if (type == 1 || type == 4) {
                int videoWidth = mSdk.getVideoWidth(tag);
                int videoHeight = mSdk.getVideoHeight(tag);
                // info is looked up only when the SDK size is missing. The stored channel info is
                // therefore updated only in that fallback case.
                MediaChannelInfo info = null;
                if (videoWidth <= 0 || videoHeight <= 0) {
                    info = mVideoTagArray.get(tag);
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (info != null && TextUtils.equals(info.getUserId(), getMyUserId()) && view != null) {
                        boolean isLandscape = view.isLandscape();
                        // The saved video size is keyed by camera id, so this reads the size for
                        // the camera currently in use.
                        Size size = mPrefHelper.getVideoSize(mPrefHelper.getUseCameraId());
                        if (size != null) {
                            int w = size.getWidth();
                            int h = size.getHeight();
                            int maxSide = Math.max(w, h);
                            int minSide = Math.min(w, h);
                            videoWidth = isLandscape ? maxSide : minSide;
                            videoHeight = isLandscape ? minSide : maxSide;
                        }
                    }
                }

                // A remote window with no SDK size, or our own window with no saved size, falls
                // through here and the view is not told.
                if (videoWidth > 0 && videoHeight > 0) {
                    if (info != null) {
                        info.setVideoWidth(videoWidth);
                        info.setVideoHeight(videoHeight);
                    }
                    final int finalVideoWidth = videoWidth;
                    final int finalVideoHeight = videoHeight;
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            IMeetingContract.IMeetingView view = mRefView.get();
                            if (view == null) {
                                return;
                            }
                            view.onVideoSizeChange(tag, finalVideoWidth, finalVideoHeight);
                        }
                    });
                }
            }
        }
    };
    /**
     * Cached copy of the mixed-stream preference. changeMpsMode compares against it, so a repeated
     * notification carrying the same value does nothing.
     */
    private boolean mRevMps;
    /**
     * Only records the value last passed to setMicMute. isMicMute reports it.
     */
    private boolean mMuteMic;// 本地麦克风是否静音
    /**
     * Set by updateWindowCount from changeScreenTemplate. It bounds window tags in
     * getLocalIdleWin, checkWinIdleStatus and both restart methods.
     */
    protected int mMaxWinCount;
    @Nullable
    private AvcScrnMode mScrnMode = AvcScrnMode.Mode_1_1X1;// 当前素材模式
    /**
     * One instance is registered for several keys in registerListeners, and it dispatches on the
     * changed key.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefMpsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            AvcLog.d(TAG, "onSharedPreferenceChanged() called with: sharedPreferences = [" + sharedPreferences +
                    "], key = [" + key + "]");
            // The mixed-stream key rereads the current preference and lets changeMpsMode decide
            // whether anything actually changed.
            if (key.equals(mPrefRecMpsKey)) {
                boolean isRecMps = isReceiveMps();
                changeMpsMode(isRecMps);
            } else if (key.contains(mPrefVideoSizeKey) ||
                    key.equals(mPrefVideoBitrateKey) || key.equals(mPrefVideoFrameRateKey)) {
                changeVideoParams();
            } else if (key.equals(mPrefPicInPicKey)) {
                boolean isUsePicInPic = mPrefHelper.isUsePicInPic();
                changeUsePicInPic(isUsePicInPic);
            }
        }
    };
    /**
     * Set to true once onMPSOnline or onMPSChange opens the mixed receiver. It goes back to false
     * when the mixed stream goes offline or mixed mode is switched off.
     */
    private boolean mHasReceiveMps = false;// 是否有设置接收混音;
    private IAvc.ApplyTakingResponseListener mApplyTakingResponseListener;
    private Context meetingContext;
    private Activity mActivity;
    private avcManager mavcManager;

    /**
     * 0 enables video receiving and 1 disables it (see setCurrentMode). mMode == 0 is also passed
     * to openMpsReceiver and enableVideoReceiver.
     */
    private int mMode;

    /**
     * Tag to player. Players are created lazily in openMediaReceiver and reused when the same tag
     * opens again. Its keys drive the key-frame requests.
     */
    public Map<Integer, MeetingAvcPlayer> meetingAvcplayers;

    /**
     * Attached to every receive event created in openMediaReceiver. It forwards received buffers
     * to the matching player.
     */
    private MediaReceiveInterface mediaReceiveInterface;
    /**
     * Receive events keyed by the video window tag, or by the audio tag minus 9000. A later open
     * at the same key reuses the event.
     */
    private Map<Integer, MediaDataReceiveEvent> mMediaRecivers;

    public Map<Integer, MediaDataReceiveEvent> getmMediaRecivers() {
        return mMediaRecivers;
    }

    public void setmMediaRecivers(Map<Integer, MediaDataReceiveEvent> mMediaRecivers) {
        this.mMediaRecivers = mMediaRecivers;
    }

    /**
     * The maps are replaced by init() on start(), so a map set before start() does not survive.
     */
    public Map<Integer, MeetingAvcPlayer> getMeetingAvcplayers() {
        return meetingAvcplayers;
    }

    public void setMeetingAvcplayers(Map<Integer, MeetingAvcPlayer> meetingAvcplayers) {
        this.meetingAvcplayers = meetingAvcplayers;
    }


    /**
     * Only stores state and resolves preference keys. The SDK listeners, the receiving setup and
     * the layout choice wait until start(). The application context is used for resources and
     * toasts; meetingContext is kept for creating players.
     */
    public MeetingPresenter(@NonNull IMeetingContract.IMeetingView view, Context meetingContext, Activity mActivity, avcManager mavcManager) {
        mRefView = new WeakReference<>(view);
        mSdk = FenvifenSdk.getInstance();
        mContext = meetingContext.getApplicationContext();
        this.meetingContext = meetingContext;
        mPrefHelper = PreferenceHelper.getInstance(mContext);
        Resources res = mContext.getResources();
        mPrefRecMpsKey = res.getString(R.string.pref_key_rec_mps_first);
        mPrefVideoSizeKey = res.getString(R.string.pref_key_video_size);
        mPrefVideoBitrateKey = res.getString(R.string.pref_key_video_bitrate);
        mPrefVideoFrameRateKey = res.getString(R.string.pref_key_video_frame_rate);
        mPrefPicInPicKey = res.getString(R.string.pref_key_use_pic_in_pic);
        mVideoTagArray = new SparseArray<>();
        mAudioTagArray = new SparseArray<>();
        mSaveChannelInfoArray = new ArrayList<>();
        // The placeholder retry cache used by both restart methods is created here, although its
        // field is declared further down.
        mVideoTagCacheMap = new LinkedHashMap<>();
        this.mActivity = mActivity;
        this.mavcManager = mavcManager;
    }

    /**
     * Set through setAnonymity or isisAnonymity. When true, exitRoom resets our own identity and
     * setInitMeetingSetting renames card 0.
     */
    public boolean isAnonymity() {
        return isAnonymity;
    }

    public void setAnonymity(boolean anonymity) {
        isAnonymity = anonymity;
    }

    private boolean isAnonymity;

    /**
     * 执行UI线程的runnable
     */
    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        IMeetingContract.IMeetingView view = mRefView.get();
        if (view != null) {
            view.runOnMainThread(runnable);
        }
    }

    @Override
    public void start() {
        IMeetingContract.IMeetingView view = mRefView.get();
        if (view != null) {
            view.setPresenter(this);
        }
        mSdk.addMediaPlayStateListener(mOnMediaPlayStateListener);
        init();
    }

    /**
     * Empties both tag tables before entering a room. The player and receive-event maps are left
     * untouched.
     */
    private void reset() {
        mVideoTagArray.clear();
        mAudioTagArray.clear();
    }


    @Override
    public void onPause() {
        setAllVideoReceiver(false);
    }

    @Override
    public void onResume() {
        setAllVideoReceiver(true);
    }

    /**
     * The view's picture-in-picture switch runs on the UI thread, so it is posted.
     */
    private void changeUsePicInPic(final boolean usePicInPic) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingContract.IMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                view.onChangeUsePicInPiC(usePicInPic);
            }
        });
    }


    /**
     * Does nothing when the value is unchanged. Switching on closes every per-member receiver,
     * clears both tables, forces 1x1 and installs the mixed-stream listener. Switching off closes
     * the mixed receiver and falls back to the landscape layout without the mixed stream.
     */
    private void changeMpsMode(final boolean receiveMpsFirst) {
        if (mRevMps == receiveMpsFirst) {
            return;
        }
        AvcLog.d(TAG, "receiveMpsFirstChanged() : " + receiveMpsFirst);
        mRevMps = receiveMpsFirst;
        if (mRevMps) {
            closeAllMediaReceiver();
            changeScreenTemplate(AvcScrnMode.Mode_1_1X1);
            initReceiveMps();// 重新接收混音
        } else {
            mHasReceiveMps = false;
            mSdk.closeMediaReceiver(MPS_TAG);
            changeScreenTemplate(sNoMpsLandscapeScreenMode);
        }
    }

    /**
     * The view reconfigures the camera on the UI thread after a size, bitrate or frame-rate
     * preference changes.
     */
    private void changeVideoParams() {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingContract.IMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                view.changeCameraSize();
            }
        });
    }

    /**
     * Creates fresh player and receive-event maps and sets mode 0. The camera is chosen from
     * preferences, falling back to 0 and saving that when there are fewer than two cameras.
     * Picture-in-picture is forced on, transport and codec preferences are copied into the SDK,
     * and the layout and listeners are set last.
     */
    private void init() {
        meetingAvcplayers = new HashMap<>();
        mMediaRecivers = new HashMap<>();
        setCurrentMode(0);
        int useCameraId = mPrefHelper.getUseCameraId();
        int cameraCount = Camera.getNumberOfCameras();
        final int cameraId = cameraCount > 1 ? useCameraId : 0;
        if (cameraCount < 2) {
            mPrefHelper.setUseCameraId(0);
        }
        mPrefHelper.setUsePicInPic(true);
        // The view is not null-checked here, so start() expects the view to still be attached.
        mRefView.get().setUseCamera(cameraId);
        setMicStatus(true);

        boolean isMcu = mPrefHelper.isUseMcu();// 是不是走中转
        String audProtocol = mPrefHelper.getAudioProtocol();// 音频协议
        String vidProtocol = mPrefHelper.getVideoProtocol();// 视频协议
        mSdk.setUseMcu(isMcu);
        mSdk.setAudioProtocol(audProtocol);
        mSdk.setVideoProtocol(vidProtocol);

        boolean isHaveWireless = AudioStateUtils.getWiredHeadsetState();// 是否插有耳机
        boolean isHaveLoudSpeaker = AudioStateUtils.getBluetoothState();// 是否插有蓝牙
        // The loudspeaker is turned on only when neither a wired headset nor bluetooth is
        // reported. Otherwise the SDK setting is left as it is.
        if (!(isHaveWireless || isHaveLoudSpeaker)) {
            mSdk.setLoudSpeakerStatus(true);// 插有耳机或蓝牙, 不能开扬声器
        }

        // Seeding mRevMps from the preference means a later notification carrying the same value
        // is ignored by changeMpsMode.
        mRevMps = isReceiveMps();
        if (mRevMps) {
            changeScreenTemplate(AvcScrnMode.Mode_1_1X1);
            initReceiveMps();
        } else {
            changeScreenTemplate(sNoMpsLandscapeScreenMode);
        }
        initReceiveUserMedia();
        registerListeners();
    }

    /**
     * Registers the preference listener per key: the size key is registered once per camera, for
     * example as key_0 and key_1 on a two-camera device. It then builds the SDK listeners and
     * registers them together at the end. The set* calls fill a single slot on the SDK and the
     * add* calls append. unregisterListeners mirrors this.
     */
    private void registerListeners() {
        mPrefHelper.registerOnSharedPreferenceChangeListener(mPrefRecMpsKey, prefMpsChangeListener);
        mPrefHelper.registerOnSharedPreferenceChangeListener(mPrefPicInPicKey, prefMpsChangeListener);
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            mPrefHelper.registerOnSharedPreferenceChangeListener(mPrefVideoSizeKey + "_" + i, prefMpsChangeListener);
        }
        mPrefHelper.registerOnSharedPreferenceChangeListener(mPrefVideoBitrateKey, prefMpsChangeListener);
        mPrefHelper.registerOnSharedPreferenceChangeListener(mPrefVideoFrameRateKey, prefMpsChangeListener);
        mOnMemberStatusChangeListener = new IAvc.OnMemberStatusChangeListener() {
            @Override
            public void onMemberStatusChange(final String userId, final int type) {
                if (type == 0) {// 成员下线
                    checkCloseMemberMedia(userId);
                } else if (type == 1) {// 成员上线
                    // 如果以前是关闭音频广播, 重新连接服务器后, 设为打开状态
                    for (int i = 0; i < mAudioTagArray.size(); i++) {
                        MediaChannelInfo mediaChannelInfo = mAudioTagArray.valueAt(i);
                        if (mediaChannelInfo != null && TextUtils.equals(mediaChannelInfo.getUserId(), userId)) {
                            AvcLog.i(TAG, "onMemberStatusChange:接收音频 " + mediaChannelInfo.toString());
                            // The receiver is closed but the table entry is kept (false), so the
                            // channel reopens at the same tag. Putting at an existing key does not
                            // change the table size, so the loop index stays valid.
                            closeMediaReceiver(mediaChannelInfo.getTag(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), false);
                            openCardWithoutMps(mediaChannelInfo.getUserId(),
                                    mediaChannelInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue(), mediaChannelInfo.getTag());
                        }
                    }
                    // 如果以前是关闭视频广播, 重新连接服务器后, 设为打开状态
                    for (int i = 0; i < mVideoTagArray.size(); i++) {
                        MediaChannelInfo mediaChannelInfo = mVideoTagArray.valueAt(i);
                        if (mediaChannelInfo != null && TextUtils.equals(mediaChannelInfo.getUserId(), userId)) {
                            AvcLog.i(TAG, "onMemberStatusChange:接收视频 " + mediaChannelInfo.toString());
                            closeMediaReceiver(mediaChannelInfo.getTag(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), false);
                            openCardWithoutMps(mediaChannelInfo.getUserId(),
                                    mediaChannelInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), mediaChannelInfo.getTag());
                        }
                    }
                }
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onMemberStatusChange(userId, type);
                    }
                });
            }
        };

        // The exit result reaches the view before it is finished, on the UI thread.
        mOnExitRoomListener = new IAvc.OnExitRoomListener() {
            @Override
            public void onExitRoom(final int result, final String message) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onExitRoom(result, message);
                        view.finishView();
                    }
                });
            }
        };

        // Drag events from the SDK are passed straight to the view on the UI thread.
        mOnDragWindowListener = new IAvc.OnDragWindowListener() {
            @Override
            public void onDragWindow(final int type, final int src,
                                     final int element, final int dst) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onDragWindow(type, src, element, dst);
                    }
                });
            }
        };

        // Room layout changes from the SDK are passed to the view on the UI thread.
        mOnSetRoomTemplateListener = new IAvc.OnSetRoomTemplateListener() {
            @Override
            public void onSetRoomTemplate(final int showObject,
                                          final int layout, final int object, final int scrn_num) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onSetRoomTemplate(showObject, layout, object, scrn_num);
                    }
                });
            }
        };

        // Broadcast status changes for a card are passed to the view on the UI thread.
        mStatusChangeListener = new IAvc.OnUserStatusChangeListener() {
            @Override
            public void onUserStatusChange(final String card,
                                           final String mmsTag, final String broadcastStatus) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onUserStatusChange(card, mmsTag, broadcastStatus);
                    }
                });
            }
        };
        // A join request is shown as an admit dialog. admitJoniMeeting sends the answer.
        mJoinRoomListener = new IAvc.OnApplyJoinRoomListener() {
            @Override
            public void onApplyJoinMeeting(final String objId, final String objName, final String mmsTag) {
                AvcLog.d(TAG, "onApplyJoinMeeting() called with: userId = [" + objId + "], userName = [" + objName +
                        "], nodeId = [" + mmsTag + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.showApplyJoniMeetingDialog(objId, objName, mmsTag);
                    }
                });
            }
        };
        /**
         * 申请发言
         */
        mApplyTakingResponseListener = new IAvc.ApplyTakingResponseListener() {

            // Only memberId is passed on to the dialog. isAccept is not read here.
            @Override
            public void onAcceptTakingRequest(final boolean isAccept,final String memberId) {
                Log.d(TAG, "onAcceptTakingRequest:" + memberId);
                // the SDK calls back on its event thread: the dialog is shown on the UI thread
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showApplyTakingRequestDialog(memberId);
                        }
                    }
                });
            }

            // Opens our own audio and video broadcasts through openBroadcastMe, directly in the
            // callback without posting.
            @Override
            public void onAcceptTakingAgreen(boolean accepted, String memberId) {
                Log.d(TAG, "onAcceptTakingAgreen:" + memberId);
                openBroadcastMe();
            }
        };

        // 回调接收到的媒体数据
        mediaReceiveInterface = new MediaReceiveInterface() {
            // Each video buffer is posted to the UI thread and handed to the player for that tag.
            // Once the view is gone, frames are dropped. tag, type and nStartTime are not used.
            @Override
            public void DataVideoCallBack(final avcPlayer mavcPlayer, final byte[] buffer, final int len, final int tag, final int type, final long nStartTime) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        mavcPlayer.sendData(avcPlayer.Data_Type.VIDEO, buffer, len);
                    }
                });
            }

            // Same path as the video callback, but the buffer goes to the player as audio data.
            @Override
            public void DataAudioCallBack(final avcPlayer mavcPlayer, final byte[] buffer, final int len, final int tag, final int type, final long nStartTime) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        mavcPlayer.sendData(avcPlayer.Data_Type.AUDIO, buffer, len);
                    }
                });
            }
        };
        /**
         * 设置为主持人
         */
        mOnSetTempPresiderListener = new IAvc.OnSetTempPresiderListener() {
            // Acts only when memberId is our own id. Becoming presider disables apply-to-speak and
            // enables sharing; losing the role reverses both. Other members' changes produce
            // nothing here.
            @Override
            public void onSetTempPresider(final String memberId, final boolean isOpen) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        String userId = mSdk.getMyself().getUserId();
                        if (userId.equals(memberId) && isOpen) {
                            ToastUtils.showCenter("您目前的身份：被邀请为主持人");
                            view.ApplyTakingStatueChange(false);//主持人不能申请发言
                            view.ShareStatueChange(true);
                        } else if (userId.equals(memberId)) {
                            ToastUtils.showCenter("您目前的身份：与会者");

                            view.ApplyTakingStatueChange(true);
                            view.ShareStatueChange(false);
                        }
                    }
                });
            }
        };
        // Registration happens after every listener field is assigned, so no callback can see a
        // null field.
        mSdk.setOnRoomApplyJoinListener(mJoinRoomListener);
        mSdk.setOnSetRoomTemplateListener(mOnSetRoomTemplateListener);
        mSdk.setOnExitRoomListener(mOnExitRoomListener);
        mSdk.addOnMemberStatusChangeListener(mOnMemberStatusChangeListener);
        mSdk.addOnDragWindowListener(mOnDragWindowListener);
        mSdk.addOnUserStatusChangeListener(mStatusChangeListener);
        mSdk.addApplyTakingResponseListener(mApplyTakingResponseListener);
        mSdk.setOnSetTempPresiderListener(mOnSetTempPresiderListener);
    }

    /**
     * The mixed-stream slot is cleared even if initReceiveMps never ran. The media state listener
     * is removed separately in destroy().
     */
    private void unregisterListeners() {
        mSdk.setOnMpsChangeListener(null);
        mSdk.setOnSetRoomTemplateListener(null);
        mSdk.setOnExitRoomListener(null);
        mSdk.setOnRoomApplyJoinListener(null);
        mSdk.setOnSetTempPresiderListener(null);
        mSdk.removeOnDragWindowListener(mOnDragWindowListener);
        mSdk.removeOnMemberStatusChangeListener(mOnMemberStatusChangeListener);
        mSdk.removeOnUserStatusChangeListener(mStatusChangeListener);
        mSdk.removeBroadCastChangeListener(mBroadCastChangeListener);
        mSdk.removeApplyTakingResponseListener(mApplyTakingResponseListener);

        mPrefHelper.unregisterOnSharedPreferenceChangeListener(mPrefRecMpsKey);
        mPrefHelper.unregisterOnSharedPreferenceChangeListener(mPrefPicInPicKey);
        // The camera count is read again here, so the per-camera size keys being removed are based
        // on the current count.
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            mPrefHelper.unregisterOnSharedPreferenceChangeListener(mPrefVideoSizeKey + "_" + i);
        }
        mPrefHelper.unregisterOnSharedPreferenceChangeListener(mPrefVideoFrameRateKey);
        mPrefHelper.unregisterOnSharedPreferenceChangeListener(mPrefVideoBitrateKey);
    }

    /**
     * Gathers the user's card indexes from both tables without duplicates; a user with video card
     * 0 and audio card 0 yields [0]. Each card's audio and video channels are then closed and
     * their entries removed, and the window is hidden when a video tag existed.
     */
    private void checkCloseMemberMedia(String userId) {
        final ArrayList<Integer> videoTags = new ArrayList<>(2);
        for (int i = 0; i < mVideoTagArray.size(); i++) {
            MediaChannelInfo mediaChannelInfo = mVideoTagArray.valueAt(i);
            if (mediaChannelInfo != null && TextUtils.equals(mediaChannelInfo.getUserId(), userId)) {
                videoTags.add(mediaChannelInfo.getCardIndex());
            }
        }

        for (int i = 0; i < mAudioTagArray.size(); i++) {
            MediaChannelInfo mediaChannelInfo = mAudioTagArray.valueAt(i);
            if (mediaChannelInfo != null && TextUtils.equals(mediaChannelInfo.getUserId(), userId)
                    && !videoTags.contains(mediaChannelInfo.getCardIndex())) {
                videoTags.add(mediaChannelInfo.getCardIndex());
            }
        }

        for (int cardIndex : videoTags) {
            int audioTag = findChannelTag(userId, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
            int videoTag = findChannelTag(userId, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
            closeMediaReceiver(audioTag, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue(), true);
            closeMediaReceiver(videoTag, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), true);
            if (videoTag >= 0) {
                hideWin(videoTag);
            }
        }
    }

    /**
     * Hiding the surface is posted because closing runs on SDK callback threads.
     */
    private void hideWin(final int videoTag) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingContract.IMeetingView view = mRefView.get();
                if (view != null) {
                    view.setSurfaceVisible(videoTag, false);
                }
            }
        });
    }


    /**
     * Installs the broadcast listener. The receive logic runs only when the mixed stream is off,
     * but the view is told about every open and close either way.
     */
    private void initReceiveUserMedia() {
        mBroadCastChangeListener = new IAvc.BroadCastChangeListener() {
            @Override
            public void onBCCard(final String objId, final int cardId, final int mediaType, Bundle bd) {
                MLog.d(TAG, "onBCCard() called with: userId = [" + objId + "], cardIndex = [" + cardId +
                        "], channelType = [" + mediaType + "], bd = [" + bd + "]");
                if (!isReceiveMps()) {
                    if (mediaType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                        saveAudioChannelInfo(objId, cardId, mediaType);
                        // Matches on user and type only, so a second audio card from a user who is
                        // already being heard is saved but not opened.
                        boolean b = findSavceAudioCardInfo(objId, cardId, mediaType);
                        if (b) {
                            MLog.d(TAG, "onBCCard() isOpen:" + b);
                        } else {
                            MLog.d(TAG, "onBCCard() isOpen:" + b);
                            int winTag = resolveChannelTag(objId, cardId, mediaType);
                            openCardWithoutMps(objId, cardId, mediaType, winTag);
                        }
                    } else {
                        int winTag = resolveChannelTag(objId, cardId, mediaType);
                        openCardWithoutMps(objId, cardId, mediaType, winTag);
                    }
                }
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onMemberBroadcastChange(objId, cardId, mediaType, true);
                    }
                });
            }

            @Override
            public void onCCCard(final String objId, final int cardId, final int mediaType, Bundle bd) {
                MLog.d(TAG, "onCCCard() called with: userId = [" + objId + "], cardIndex = [" + cardId +
                        "], channelType = [" + mediaType + "], bd = [" + bd + "]");
                if (!isReceiveMps()) {
                    if (mediaType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                        int winTag = findChannelTag(objId, cardId, mediaType);
                        MLog.d(TAG, "onCCCard() removeAudioChannelInfo");
                        removeAudioChannelInfo(objId, cardId, mediaType);
                        MediaChannelInfo mediaChannelInfo = findAudioChannelInfo(objId, mediaType);
                        MLog.d(TAG, "onCCCard() findAudioChannelInfo");
                        if (mediaChannelInfo != null) {
                            if (winTag >= 0) {
                                closeMediaReceiver(objId, cardId, mediaType, winTag);
                            }
                            MLog.d(TAG, "onCCCard() mediaChannelInfo != null " + mediaChannelInfo.getUserId() + "--" + mediaChannelInfo.getCardIndex() + "--" + mediaChannelInfo.getChannelType());
                            // After the close, the remaining card has no table entry, so
                            // createAudioTag picks a fresh tag for it. With an otherwise empty
                            // audio table that is 9000 again.
                            winTag = resolveChannelTag(mediaChannelInfo.getUserId(), mediaChannelInfo.getCardIndex(), mediaChannelInfo.getChannelType());
                            openCardWithoutMps(mediaChannelInfo.getUserId(), mediaChannelInfo.getCardIndex(), mediaChannelInfo.getChannelType(), winTag);
                        } else {
                            closeCardWithoutMps(objId, cardId, mediaType, winTag);
                        }
                    } else {
                        // For video, a NO_WIN result sends closeCardWithoutMps down its
                        // placeholder-cleanup branch.
                        int winTag = findChannelTag(objId, cardId, mediaType);
                        closeCardWithoutMps(objId, cardId, mediaType, winTag);
                    }
                }
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onMemberBroadcastChange(objId, cardId, mediaType, false);
                    }
                });
            }
        };
        mSdk.addBroadCastChangeListener(mBroadCastChangeListener);
    }

    /**
     * With a usable tag, the receiver opens, a video surface is shown, and the view is notified.
     * For our own video, an initial size is set from the saved size for that card. Otherwise a
     * placeholder keyed by the negative current seconds is stored for the restart methods to place
     * later. The return value reports only whether the tag was usable.
     */
    @Override
    public boolean openCardWithoutMps(final String userId, final int cardIndex,
                                      final int channelType, final int winTag) {
        AvcLog.d(TAG, "openCardWithoutMps() called with: userId = [" + userId + "], cardIndex = [" + cardIndex +
                "], channelType = [" + channelType + "], winTag = [" + winTag + "]");
        if (winTag >= 0) {
            openMediaReceiver(userId, cardIndex, channelType, winTag);
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    if (AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue() == channelType) {
                        view.setSurfaceVisible(winTag, true);
                    }
                    view.onOpenCard(userId, cardIndex, channelType, winTag);
                    // 本地视频初始化大小, 避免视频旋转
                    if (AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue() == channelType
                            && TextUtils.equals(userId, mSdk.getMyself().getUserId())) {
                        Size size = mPrefHelper.getVideoSize(cardIndex);
                        if (size != null) {
                            boolean isLandscape = view.isLandscape();
                            // Orients the saved size to the screen: 1280x720 gives 1280x720 in
                            // landscape and 720x1280 in portrait.
                            int width = isLandscape ? size.getWidth() : size.getHeight();
                            int height = isLandscape ? size.getHeight() : size.getWidth();
                            view.onVideoSizeChange(winTag, width, height);
                        }
                    }
                }
            });
        } else {
            AvcLog.w(TAG, "openCardWithoutMps(): Local has not idle window");
            // Distinct seconds give distinct negative keys. A second placeholder saved in the same
            // second overwrites the first at the same key.
            long timeMillis = System.currentTimeMillis() / 1000;
            saveChannelCardInfo(userId, cardIndex, channelType, -(int) timeMillis);
        }
        return winTag >= 0;
    }

    /**
     * 打开混音通道
     */
    @Override
    public void openBroadcastWithMps(String userId, int cardIndex, int channelType, int screenId, int templateId) {
        AvcLog.d(TAG, "openBroadcastWithMps() called with: userId = [" + userId + "], cardIndex = [" + cardIndex +
                "], channelType = [" + channelType + "], screenId = [" + screenId + "], winTag = [" + templateId + "]");
        if (templateId >= 0) {
            mSdk.openBroadcastCard(userId, cardIndex, channelType, screenId, templateId);
        } else {
            AvcLog.w(TAG, "openCardWithoutMps(): Local has not idle window");
        }
    }

    @Override
    public synchronized int resolveChannelTag(String userId, int cardIndex, int channelType) {
        int winTag = NO_WIN;
        if (channelType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
            winTag = findChannelTag(userId, cardIndex, channelType);
            if (winTag < 0) {
                winTag = getLocalIdleWin();
            }
        } else if (channelType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
            winTag = findChannelTag(userId, cardIndex, channelType);
            if (winTag < 0) {
                winTag = createAudioTag();
            }
        }
        return winTag;
    }

    @Override
    public int createAudioTag() {
        int winTag = 9000 + mAudioTagArray.size();
        while (true) {
            if (mAudioTagArray.indexOfKey(winTag) < 0) {
                break;
            }
            winTag++;
        }
        return winTag;
    }

    /**
     * 检查是否还有空闲窗口
     *
     * @return T:可以打开新画面; F:窗口已满
     */
    @Override
    public synchronized boolean checkWinIdleStatus() {
        int size = mVideoTagArray.size();
        MLog.d("PersonListFragment", "" + size);
        if (size >= mMaxWinCount) {
            String tip = mContext.getResources().getString(R.string.allow_receive_most_video_template,
                    mMaxWinCount);
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void closeCardWithoutMps(String userId, int cardIndex, int channelType, int winTag) {
        AvcLog.d(TAG, "closeCardWithoutMps() called with: channelType = [" + channelType +
                "], winTag = [" + winTag + "]");
        if (winTag >= 0) {
            closeMediaReceiver(userId, cardIndex, channelType, winTag);
            // Read before posting, right after the entry was removed, so it normally reports the
            // window as empty.
            final boolean isEmpty = isEmptyWithType(winTag);
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    view.onCloseCard(userId, cardIndex, channelType, winTag);
                    if (isEmpty) {
                        view.setSurfaceVisible(winTag, false);
                    }
                }
            });
        } else {
            SparseArray<MediaChannelInfo> videoTagArray = getChannelTagArray(channelType);
            if (videoTagArray != null) {
                AvcLog.d(TAG, "closeCardWithoutMps size:" + videoTagArray.size());
                int deleteKey = NO_WIN;
                // Stops at the first match, so only one placeholder is removed per call.
                for (int i = 0; i < videoTagArray.size(); i++) {
                    int key = videoTagArray.keyAt(i);
                    MediaChannelInfo mediaChannelInfo = videoTagArray.get(key);
                    boolean rightInfo = mediaChannelInfo != null &&
                            TextUtils.equals(userId, mediaChannelInfo.getUserId()) &&
                            cardIndex == mediaChannelInfo.getCardIndex() &&
                            channelType == mediaChannelInfo.getChannelType();
                    if (rightInfo) {
                        deleteKey = key;
                        break;
                    }
                }
                if (deleteKey != NO_WIN) {
                    videoTagArray.delete(deleteKey);
                    AvcLog.d(TAG, "closeCardWithoutMps deleteKey" + deleteKey + "--size:" + videoTagArray.size());
                }

            }
            AvcLog.w(TAG, String.format(Locale.getDefault(), "closeCardWithoutMps(): Local can not find window channelType = %d, win = %d"
                    , channelType, winTag));
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (view != null) {
                        view.onMemberBroadcastChange("", 0, channelType, false);
                    }
                }
            });
        }
    }

    /**
     * 释放正在播放当前画面的资源
     *
     * @param winTag 画面布局的tag
     */
    @Override
    public void closeCardWithoutMpsByWin(final int winTag) {
        final MediaChannelInfo mediaChannelInfo = mVideoTagArray.get(winTag);
        if (mediaChannelInfo == null) {
            return;
        }
        final String userId = mediaChannelInfo.getUserId();
        final int cardIndex = mediaChannelInfo.getCardIndex();
        closeMediaReceiver(mediaChannelInfo.getUserId(), mediaChannelInfo.getCardIndex(), mediaChannelInfo.getChannelType(), mediaChannelInfo.getTag());
        final int audioTag = findChannelTag(mediaChannelInfo.getUserId(), mediaChannelInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
        if (audioTag >= 0) {
            MediaChannelInfo mediaChannelInfo1 = mAudioTagArray.get(audioTag);
            closeMediaReceiver(mediaChannelInfo1.getUserId(), mediaChannelInfo1.getCardIndex(), mediaChannelInfo1.getChannelType(), mediaChannelInfo1.getTag());
        }
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingContract.IMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                view.onCloseCard(userId, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), winTag);
                view.onCloseCard(userId, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue(), audioTag);
                view.setSurfaceVisible(winTag, false);
            }
        });

    }


    /**
     * True when the window tag has no entry, or holds a null entry.
     */
    private boolean isEmptyWithType(int winTag) {
        MediaChannelInfo cardInfo = mVideoTagArray.get(winTag);
        return cardInfo == null;
    }

    /**
     * 是否接收混音
     */
    @Override
    public boolean isReceiveMps() {
        return mPrefHelper.isReceiveMpsFirst();
    }

    /**
     * 是否使用画中画
     */
    @Override
    public boolean isUsePicInPic() {
        return mPrefHelper.isUsePicInPic();
    }

    /**
     * Shows a toast first if no mixed source exists yet, then installs the mixed-stream listener.
     * Each callback rechecks the preference and returns early once the mixed stream is disabled.
     */
    private void initReceiveMps() {
        checkMpsStatus();
        mOnMpsChangeListener = new IAvc.OnMpsChangeListener() {
            @Override
            public void onMPSOnline(final String objId, final String objName) {
                AvcLog.d(TAG, "onMPSOnline() called with: mpsId = [" + objId + "], name = [" + objName + "]");
                if (!mPrefHelper.isReceiveMpsFirst()) {
                    return;
                }
                // Per-member receivers are closed before the mixed one opens, so both never play
                // at once.
                closeAllMediaReceiver();
                mHasReceiveMps = true;
                MediaDataReceiveEvent dataReceiveEvent = new MediaDataReceiveEvent();
                // The mixed receiver's video is enabled only in mode 0. Its receive event has no
                // players or data interface attached here.
                mSdk.openMpsReceiver(objId, mMode == 0, true, MPS_TAG, dataReceiveEvent);
                mSdk.setVideoRecMode(0, MPS_TAG);// 打开混音后, 视频只播放混音
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showToast(R.string.mps_enter_meeting);
                        }
                    }
                });
            }

            @Override
            public void onMPSOffline(final String objId, final String objName) {
                AvcLog.d(TAG, "onMPSOffline() called with: mpsId = [" + objId + "], name = [" + objName + "]");
                if (!mPrefHelper.isReceiveMpsFirst()) {
                    return;
                }
                mHasReceiveMps = false;
                mSdk.closeMediaReceiver(MPS_TAG);// 关闭混音
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showToast(R.string.mps_exit_meeting);
                        }
                    }
                });
            }

            @Override
            public void onMPSChange(String objId, String objName) {
                AvcLog.d(TAG, "onMPSChange() called with: mpsId = [" + objId + "], name = [" + objName + "]");
                if (!mPrefHelper.isReceiveMpsFirst()) {
                    return;
                }
                mHasReceiveMps = true;
                MediaDataReceiveEvent dataReceiveEvent = new MediaDataReceiveEvent();
                mSdk.openMpsReceiver(objId, mMode == 0, true, MPS_TAG, dataReceiveEvent);
                mSdk.setVideoRecMode(0, MPS_TAG);// 打开混音后, 视频只播放混音
            }
        };
        mSdk.setOnMpsChangeListener(mOnMpsChangeListener);
    }

    /**
     * Shows a toast when the mixed stream is wanted but the SDK reports no mixed source.
     */
    private void checkMpsStatus() {
        if (isReceiveMps() && mSdk.getMpsItem() == null) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (view != null) {
                        view.showToast(R.string.mps_out_of_meeting);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        mRefView.clear();
        Log.i(TAG, "destroy:");
        unregisterListeners();
        if (mVideoTagArray != null) {
            mVideoTagArray.clear();
        }
        if (mAudioTagArray != null) {
            mAudioTagArray.clear();
        }
        mSdk.removeMediaPlayStateListener(mOnMediaPlayStateListener);
    }

    // ================= 视频操作 =================

    @Override
    public AvcRoomInfo getRoomInfo() {
        return mSdk.getRoomInfo();
    }

    @Override
    public boolean isPresider() {
        return mSdk.getMyself().isPresider();
    }

    @Override
    public void openMediaSender(int mode, int speed, int maxKeyFrame, int start_br, int max_br) {
        mSdk.openMediaSender(true, mode, speed, maxKeyFrame, start_br, max_br);
    }

    @Override
    public void changeMediaSenderInfo(int mode, int speed, int maxKeyFrame, int start_br, int max_br) {
        mSdk.changeMediaSenderInfo(mode, speed, maxKeyFrame, start_br, max_br);
    }

    @Override
    public void restartReceiveMyLocalVideo() {
        if (mPrefHelper.isReceiveMpsFirst()) {
            return;
        }
        HashSet<Integer> needRemovedWinTags = new HashSet<>(2);
        SparseArray<MediaChannelInfo> videoTagSnapshot = mVideoTagArray.clone();
        int size = videoTagSnapshot.size();
        for (int i = 0; i < size; i++) {
            int winTag = videoTagSnapshot.keyAt(i);
            MediaChannelInfo mediaChannelInfo = videoTagSnapshot.valueAt(i);
            if (mediaChannelInfo != null
                    && TextUtils.equals(mediaChannelInfo.getUserId(), getMyUserId())) {
                // A negative key is a placeholder. If there is no idle window it stays as it is;
                // otherwise its key is scheduled for removal and the new window is used.
                if (winTag < 0) {
                    int localIdleWin = getLocalIdleWin();
                    if (localIdleWin < 0) {
                        continue;// 没有可用窗口, 忽略
                    } else {
                        // 用新的窗口, 移除旧的tag
                        needRemovedWinTags.add(winTag);
                        winTag = localIdleWin;
                    }
                }
                // 打开新窗口, 关闭老窗口
                if (winTag >= mMaxWinCount) {
                    closeCardWithoutMps(mediaChannelInfo.getUserId(),
                            mediaChannelInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), winTag);
                    winTag = getLocalIdleWin();
                }
                boolean isSuccess = openCardWithoutMps(mediaChannelInfo.getUserId(),
                        mediaChannelInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), winTag);
                if (isSuccess) {
                    // Keyed by "userId_cardIndex", so a card that later opens somewhere else is
                    // dropped from the cache.
                    mVideoTagCacheMap.remove(mediaChannelInfo.getUserId() + "_" + mediaChannelInfo.getCardIndex());
                } else {
                    mVideoTagCacheMap.put(mediaChannelInfo.getUserId() + "_" + mediaChannelInfo.getCardIndex(), mediaChannelInfo);
                }
            }
        }
        // Copied into a list because successful opens remove entries from the map during the loop.
        Collection<MediaChannelInfo> canReceiveMediaChannelInfos = mVideoTagCacheMap.values();
        ArrayList<MediaChannelInfo> mediaChannelInfos = new ArrayList<>(canReceiveMediaChannelInfos);
        for (MediaChannelInfo info : mediaChannelInfos) {
            int winTag = getLocalIdleWin();
            boolean isSuccess = openCardWithoutMps(info.getUserId(), info.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), winTag);
            if (isSuccess) {
                mVideoTagCacheMap.remove(info.getUserId() + "_" + info.getCardIndex());
            }
        }

        // 移出需要移除的tag
        for (Integer winTag : needRemovedWinTags) {
            mVideoTagArray.remove(winTag);
        }

    }

    //用于保存一次多出的视频
    private Map<String, MediaChannelInfo> mVideoTagCacheMap;

    @Override
    public void restartReceiveAllVideo() {
        if (mPrefHelper.isReceiveMpsFirst()) {
            if (mSdk.getMpsItem() != null) {
                mSdk.setVideoRecMode(0, MPS_TAG);
            }
            return;
        }
        HashSet<Integer> needRemovedWinTags = new HashSet<>(2);
        SparseArray<MediaChannelInfo> videoTagSnapshot = mVideoTagArray.clone();
        int size = videoTagSnapshot.size();
        for (int i = 0; i < size; i++) {
            int winTag = videoTagSnapshot.keyAt(i);
            MediaChannelInfo mediaChannelInfo = videoTagSnapshot.valueAt(i);
            if (mediaChannelInfo != null) {
                if (winTag < 0) {
                    int localIdleWin = getLocalIdleWin();
                    if (localIdleWin < 0) {
                        continue;// 没有可用窗口, 忽略
                    } else {
                        // 用新的窗口, 移除旧的tag
                        needRemovedWinTags.add(winTag);
                        winTag = localIdleWin;
                    }
                }
                // 打开新窗口, 关闭老窗口
                if (winTag >= mMaxWinCount) {
                    closeCardWithoutMps(mediaChannelInfo.getUserId(),
                            mediaChannelInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), winTag);
                    winTag = getLocalIdleWin();
                }
                boolean isSuccess = openCardWithoutMps(mediaChannelInfo.getUserId(),
                        mediaChannelInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), winTag);
                if (isSuccess) {
                    mVideoTagCacheMap.remove(mediaChannelInfo.getUserId() + "_" + mediaChannelInfo.getCardIndex());
                } else {
                    mVideoTagCacheMap.put(mediaChannelInfo.getUserId() + "_" + mediaChannelInfo.getCardIndex(), mediaChannelInfo);
                }
                if (mediaChannelInfo.getVideoWidth() <= 0 || mediaChannelInfo.getVideoHeight() <= 0) {
                    // Reuses the media state listener with type 1 so that our own window gets a
                    // size from preferences before the SDK reports one.
                    mOnMediaPlayStateListener.onMediaStates(winTag, 1);
                }
            }
        }
        Collection<MediaChannelInfo> canReceiveMediaChannelInfos = mVideoTagCacheMap.values();
        ArrayList<MediaChannelInfo> mediaChannelInfos = new ArrayList<>(canReceiveMediaChannelInfos);
        for (MediaChannelInfo info : mediaChannelInfos) {
            int winTag = getLocalIdleWin();
            boolean isSuccess = openCardWithoutMps(info.getUserId(), info.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), winTag);
            if (isSuccess) {
                mVideoTagCacheMap.remove(info.getUserId() + "_" + info.getCardIndex());
            }
        }
        // 移出需要移除的tag
        for (Integer winTag : needRemovedWinTags) {
            mVideoTagArray.remove(winTag);
        }
    }

    @Override
    public void fixSurfaceZOrderMediaOverlay() {
        IMeetingContract.IMeetingView view = mRefView.get();
        if (view != null) {
            view.fixSurfaceZOrderMediaOverlay();
        }
    }

    /**
     * Reset at the start of each agreenApplyTaking and set to true when the member is found
     * online.
     */
    private boolean isInRoom = false;

    @Override
    public void agreenApplyTaking(final String memberId) {
        isInRoom = false;
        List<AvcRoomMember> members = mSdk.getRoomMemberList();
        if (members == null) {
            members = Collections.emptyList();
        }
        for (Iterator<AvcRoomMember> iterator = members.iterator(); iterator.hasNext(); ) {
            AvcRoomMember member = iterator.next();
            if (member == null) {
                iterator.remove();
                continue;
            }

            if (member.getmStatus() == 0)
                iterator.remove();
        }
        for (AvcRoomMember member : members) {
            if (memberId.equals(member.getmMID())) {
                isInRoom = true;
                Log.d(TAG, "memberId在线：" + memberId);
                break;
            }
        }
        if (isInRoom) {
            boolean available = checkWinIdleStatus();
            if (available) {
                mSdk.setAgreenApplyTaking("", "", memberId);//发言
            }

        } else {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    view.showToast("对方不在线，无法发言");
                }
            });
        }
    }

    @Override
    public void closeMediaSender(int mode) {
        mSdk.closeMediaSender(mode);
    }

    @Override
    public void openMediaReceiver(String userId, int cardIndex, int mediaType, int winTag) {
        List<AvcRoomMember> memberList = mSdk.getRoomMemberList();
        if (memberList == null) {
            AvcLog.d(TAG,"memberList : 为空");
            memberList = Collections.emptyList();
        }
        boolean isPc = true;
        for (AvcRoomMember mm : memberList) {
            if (userId.equals(mm.getmMID())) {
                String clietName = mm.getmClientName();
                isPc = !"PC".equals(clietName);
                AvcLog.d(TAG, "openMediaReceiver memberList clietName："+clietName+"--userId:"+userId);
                break;
            }
        }

        if (winTag < 0) {
            AvcLog.w(TAG, "onOpenCard : can not find idle window");
        } else {
            boolean isAdudio = false;
            boolean isVideo = false;
            if (mediaType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                isVideo=true;
            }
            if (mediaType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                isAdudio=true;
            }
            saveChannelCardInfo(userId, cardIndex, mediaType, winTag);
            // The empty-map branch below always builds new players. It ends in the same state as
            // the missing-player cases here.
            if (!meetingAvcplayers.isEmpty()) {
                if (winTag >= 9000) {
                    // Receive events for audio are keyed by the tag minus 9000: tag 9001 uses
                    // receive key 1, while its player stays under 9001.
                    int winTags=winTag-9000;
                    //音频
                    MeetingAvcPlayer meetingavcPlayer = meetingAvcplayers.get(winTag);
                    if (meetingavcPlayer != null) {
                        MediaDataReceiveEvent mdre = mMediaRecivers.get(winTags);
                        if (mdre != null) {
                            AvcLog.d(TAGT,"音频 对应位置的播放器 播放器和对象都存在"+winTag);
                            if (mdre.getmAudioAvcPlayer() == null) {//会话被创建，但则媒體接收器没有打開在，說明接收器先被關閉，但是關閉前也沒有設置音頻播放器，那麼這裏直接替換新的播放器
                                AvcLog.d(TAGT,"音频 对应位置的播放器 播放器和对象都存在 无音频播放器"+winTag);
                                mdre.setmAudioAvcPlayer(meetingavcPlayer);
                            }
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mdre);
                        } else {
                            AvcLog.d(TAGT,"音频 对应位置的播放器 播放器新建 对象更改"+winTag);
                            MediaDataReceiveEvent mMediaReciver_new = new MediaDataReceiveEvent();
                            mMediaReciver_new.setmAudioAvcPlayer(meetingavcPlayer);
                            mMediaReciver_new.setMediaReceiveInterface(mediaReceiveInterface);
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mMediaReciver_new);
                            mMediaRecivers.put(winTags, mMediaReciver_new);
                        }
                    } else {
                        // The player is configured for streamed real-time audio with the private
                        // audio type and no video type, then created with the meeting context
                        // before use.
                        MeetingAvcPlayer newavcPlayer = new MeetingAvcPlayer(isPc);
                        newavcPlayer.register(this, winTag);
                        newavcPlayer.setAvcManagerInterface(mavcManager.getInterface());
                        newavcPlayer.setVideoType(null);
                        newavcPlayer.setAudioType(avcPlayer.Audio_Type.FENVIFEN_PRIV);
                        newavcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
                        newavcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
                        newavcPlayer.setDisplayMode(0);
                        newavcPlayer.create(meetingContext);
                        meetingAvcplayers.put(winTag, newavcPlayer);
                        MediaDataReceiveEvent mdre = mMediaRecivers.get(winTags);
                        if (mdre != null) {
                            AvcLog.d(TAGT,"音频 未创建对应播放器 播放器新建 对象更改"+winTag);
                            mdre.setmAudioAvcPlayer(newavcPlayer);
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mdre);
                        } else {
                            AvcLog.d(TAGT,"音频 未创建对应播放器 播放器和对象都新建"+winTag);
                            MediaDataReceiveEvent mMediaReciver_new = new MediaDataReceiveEvent();
                            mMediaReciver_new.setmAudioAvcPlayer(newavcPlayer);
                            mMediaReciver_new.setMediaReceiveInterface(mediaReceiveInterface);
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mMediaReciver_new);
                            mMediaRecivers.put(winTags, mMediaReciver_new);
                        }
                    }

                } else {
                    MeetingAvcPlayer meetingavcPlayer = meetingAvcplayers.get(winTag);
                    if (meetingavcPlayer != null) {
                        MediaDataReceiveEvent mdre = mMediaRecivers.get(winTag);
                        if (mdre != null) {
                            AvcLog.d(TAGT,"视频 对应位置的播放器 播放器和对象都存在"+winTag);
                            if (mdre.getmVideoAvcPlayer() == null) {
                                AvcLog.d(TAGT,"视频 对应位置的播放器 播放器和对象都存在 无视频播放对象"+winTag);
                                mdre.setmVideoAvcPlayer(meetingavcPlayer);
                            }
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mdre);
                        } else {
                            AvcLog.d(TAGT,"视频 对应位置的播放器 播放器新建 对象更改"+winTag);
                            MediaDataReceiveEvent mMediaReciver_new = new MediaDataReceiveEvent();
                            mMediaReciver_new.setmVideoAvcPlayer(meetingavcPlayer);
                            mMediaReciver_new.setMediaReceiveInterface(mediaReceiveInterface);
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mMediaReciver_new);
                            mMediaRecivers.put(winTag, mMediaReciver_new);
                        }
                    } else {
                        // Video players are only registered and linked to the manager interface
                        // here. No type settings or create call are made for them in this method.
                        MeetingAvcPlayer newavcPlayer = new MeetingAvcPlayer(isPc);
                        newavcPlayer.register(this, winTag);
                        newavcPlayer.setAvcManagerInterface(mavcManager.getInterface());
                        meetingAvcplayers.put(winTag, newavcPlayer);
                        MediaDataReceiveEvent mdre = mMediaRecivers.get(winTag);
                        if (mdre != null) {
                            AvcLog.d(TAGT,"视频 未创建对应播放器 播放器新建 对象更改"+winTag);
                            mdre.setmVideoAvcPlayer(newavcPlayer);
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mdre);
                        } else {
                            AvcLog.d(TAGT,"视频 未创建对应播放器 播放器和对象都新建"+winTag);
                            MediaDataReceiveEvent mMediaReciver_new = new MediaDataReceiveEvent();
                            mMediaReciver_new.setmVideoAvcPlayer(newavcPlayer);
                            mMediaReciver_new.setMediaReceiveInterface(mediaReceiveInterface);
                            mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mMediaReciver_new);
                            mMediaRecivers.put(winTag, mMediaReciver_new);
                        }
                    }
                    // After a video open, every player tag asks the SDK for a key frame, including
                    // audio tags.
                    requestKeyFream();
                }
            } else {

                if (winTag >= 9000) {
                    int winTags=winTag-9000;
                    MeetingAvcPlayer meetingavcPlayer = new MeetingAvcPlayer(isPc);
                    meetingavcPlayer.setVideoType(null);
                    meetingavcPlayer.setAudioType(avcPlayer.Audio_Type.FENVIFEN_PRIV);
                    meetingavcPlayer.setPlayMode(avcPlayer.Play_Mode.REAL);
                    meetingavcPlayer.setSourceType(avcPlayer.Source_Type.STREAM);
                    meetingavcPlayer.setDisplayMode(0);
                    meetingavcPlayer.register(this, winTag);
                    meetingavcPlayer.setAvcManagerInterface(mavcManager.getInterface());
                    meetingavcPlayer.create(meetingContext);
                    meetingAvcplayers.put(winTag, meetingavcPlayer);
                    MediaDataReceiveEvent mdre = mMediaRecivers.get(winTags);
                    if (mdre != null) {
                        AvcLog.d(TAGT,"音频 无播放器存在 播放器新建 对象更改"+winTag);
                        mdre.setmAudioAvcPlayer(meetingavcPlayer);
                        mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mdre);
                    } else {
                        AvcLog.d(TAGT,"音频 无播放器存在 播放器和对象都新建"+winTag);
                        MediaDataReceiveEvent mMediaReciver_new = new MediaDataReceiveEvent();
                        mMediaReciver_new.setmAudioAvcPlayer(meetingavcPlayer);
                        mMediaReciver_new.setMediaReceiveInterface(mediaReceiveInterface);
                        mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mMediaReciver_new);
                        mMediaRecivers.put(winTags, mMediaReciver_new);
                    }
                } else {
                    MeetingAvcPlayer newavcPlayer = new MeetingAvcPlayer(isPc);
                    newavcPlayer.register(this, winTag);
                    newavcPlayer.setAvcManagerInterface(mavcManager.getInterface());
                    meetingAvcplayers.put(winTag, newavcPlayer);
                    MediaDataReceiveEvent mdre = mMediaRecivers.get(winTag);
                    if (mdre != null) {
                        AvcLog.d(TAGT,"视频 无播放器存在 播放器新建 对象更改"+winTag);
                        mdre.setmVideoAvcPlayer(newavcPlayer);
                        mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mdre);
                    } else {
                        AvcLog.d(TAGT,"视频 无播放器存在 播放器和对象都新建"+winTag);
                        MediaDataReceiveEvent mMediaReciver_new = new MediaDataReceiveEvent();
                        mMediaReciver_new.setmVideoAvcPlayer(newavcPlayer);
                        mMediaReciver_new.setMediaReceiveInterface(mediaReceiveInterface);
                        mSdk.openMediaReceiver(userId, cardIndex, isAdudio, isVideo, winTag, mMediaReciver_new);
                        mMediaRecivers.put(winTag, mMediaReciver_new);
                    }
                    requestKeyFream();
                }
            }

            // Receive mode 0 is set for the window, and video is enabled only while mMode is 0.
            if (isVideo) {
                mSdk.setVideoRecMode(0, winTag);
                mSdk.enableVideoReceiver(winTag, mMode == 0);
            }
        }
    }


    /**
     * Put replaces any entry already at this tag. Unknown channel types are ignored.
     */
    private void saveChannelCardInfo(String userId, int cardIndex, int channelType, int winTag) {
        SparseArray<MediaChannelInfo> videoTagArray = getChannelTagArray(channelType);
        if (videoTagArray == null) {
            return;
        }

        MediaChannelInfo mediaChannelInfo = new MediaChannelInfo(userId, cardIndex, winTag,channelType);
        videoTagArray.put(winTag, mediaChannelInfo);
        AvcLog.d(TAGT, "saveChannelCardInfo userId:" + userId + "--cardIndex:" + cardIndex +
                "--channelType:" + channelType + "--tag:" + winTag + "--" + videoTagArray.size());
    }

    /**
     * Matches on user and channel type only, not card index, so any audio already being received
     * from that user counts.
     */
    private boolean findSavceAudioCardInfo(String userId, int cardIndex, int channelType) {
        boolean isOpen = false;
        if (mAudioTagArray != null) {
            for (int i = 0; i < mAudioTagArray.size(); i++) {
                MediaChannelInfo mediaChannelInfo = mAudioTagArray.valueAt(i);
                boolean rightInfo = mediaChannelInfo != null &&
                        TextUtils.equals(userId, mediaChannelInfo.getUserId()) &&
                        channelType == mediaChannelInfo.getChannelType();
                if (rightInfo) {
                    isOpen = true;
                    break;
                }
            }
        }
        return isOpen;
    }

    @Nullable
    private SparseArray<MediaChannelInfo> getChannelTagArray(int channelType) {
        boolean isVideo = channelType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
        boolean isAudio = channelType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();
        SparseArray<MediaChannelInfo> videoTagArray = null;
        if (isVideo) {
            videoTagArray = mVideoTagArray;
        } else if (isAudio) {
            videoTagArray = mAudioTagArray;
        }
        if (videoTagArray == null) {
            return null;
        }
        return videoTagArray;
    }

    /**
     * In per-member mode, every video key, including negative placeholders, is passed to the SDK.
     */
    private void setAllVideoReceiver(boolean isReceive) {
        boolean receiveMpsFirst = isReceiveMps();
        if (receiveMpsFirst) {
            mSdk.enableVideoReceiver(MPS_TAG, isReceive);
        } else {
            for (int i = 0; i < mVideoTagArray.size(); i++) {
                int winTag = mVideoTagArray.keyAt(i);
                mSdk.enableVideoReceiver(winTag, isReceive);
            }
        }
    }

    @Override
    public void closeAllMediaReceiver() {
        closeAllVideoReceiver();
        closeAllAudioReceiver();
    }

    @Override
    public void closeAllAudioReceiver() {
        for (int i = 0; i < mAudioTagArray.size(); i++) {
            int winTag = mAudioTagArray.keyAt(i);
            mSdk.closeMediaReceiver(winTag);
        }
        mAudioTagArray.clear();
    }

    @Override
    public void closeAllVideoReceiver() {
        for (int i = 0; i < mVideoTagArray.size(); i++) {
            int winTag = mVideoTagArray.keyAt(i);
            mSdk.closeMediaReceiver(winTag);
        }
        mVideoTagArray.clear();
    }

    /**
     * The flag decides whether the table entry is dropped. The SDK receiver closes in both cases;
     * passing false lets the caller reopen at the same tag.
     */
    private void closeMediaReceiver(int winTag, int channelType, boolean isRemoveCardInfoChannelTag) {
        if (isRemoveCardInfoChannelTag) {
            SparseArray<MediaChannelInfo> videoTagArray = getChannelTagArray(channelType);
            if (videoTagArray != null) {
                videoTagArray.remove(winTag);
            }
        }
        mSdk.closeMediaReceiver(winTag);
    }

    @Override
    public void closeMediaReceiver(String userId, int cardIndex, int channelType, int winTag) {
        AvcLog.d("PersonListFragment", "closeMediaReceiver():" + mVideoTagArray.size());
        AvcLog.d("PersonListFragment", "closeMediaReceiver() called with: userId = [" + userId + "], cardIndex = [" + cardIndex +
                "], channelType = [" + channelType + "], tag = [" + winTag + "]");
        if (winTag >= 0) {
            SparseArray<MediaChannelInfo> videoTagArray = getChannelTagArray(channelType);
            if (videoTagArray != null) {
                videoTagArray.remove(winTag);
                AvcLog.d("PersonListFragment", "closeMediaReceiver():" + mVideoTagArray.size());
            }
            mSdk.closeMediaReceiver(winTag);
            if (getMeetingAvcplayers() != null) {
                for (int meetingavcPlayer : getMeetingAvcplayers().keySet()) {
                    AvcLog.d(TAG, "关闭广播遍历：" + meetingavcPlayer);
                    mSdk.mediaRequestKeyFrame(meetingavcPlayer);
                }
            }
        }
    }

    @Override
    public void isisAnonymity(boolean isAnonymity) {
        this.isAnonymity = isAnonymity;
    }

    @Override
    public void applyTaking(String notes, String panel) {
        mSdk.setApplyTaking(notes, panel);
    }

    /**
     * 进入房间
     *
     * @param intent 传递了房间信息的
     */
    @Override
    public void enterRoom(@NonNull Bundle intent) {
        // The view is used without a null check, so the caller must still have it attached.
        IMeetingContract.IMeetingView view = mRefView.get();
        view.showProgressDialog(true);
        reset();
        Callback callback = new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                AvcLog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                // 2s后检查混音
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        if (mSdk.getMpsItem() == null && mPrefHelper.isReceiveMpsFirst()) {
                            mSdk.start3GC();
                        }
                    }
                }, 2000);
                final Runnable showResultRunnable = new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onEnterRoomResult(true, "");
                        view.showProgressDialog(false);
                        boolean receiveMpsFirst = mPrefHelper.isReceiveMpsFirst();
                        boolean isLandscape = view.isLandscape();
                        if (receiveMpsFirst) {
                            changeScreenTemplate(AvcScrnMode.Mode_1_1X1);
                        } else {
                            changeScreenTemplate(isLandscape ?
                                    sNoMpsLandscapeScreenMode : sNoMpsPortraitScreenMode);
                        }
                        checkMpsStatus();
                    }
                };
                postOnUi(showResultRunnable);
            }

            @Override
            public void onFailure(final int code, final String msg) {
                AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showProgressDialog(false);
                            view.onEnterRoomResult(false, code + ":" + msg);
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showProgressDialog(false);
                            view.onEnterRoomResult(false, e.getMessage());
                        }
                    }
                });
            }
        };
        mSdk.enterRoom(intent, callback);
    }

    /**
     * 如果没有对方视频, 接收自己本地的视频
     */
    private void receiveMyVideoOnLocal() {
        if (mVideoTagArray.size() == 0 && !mHasReceiveMps) {
            int localIdleWin = getLocalIdleWin();
            if (localIdleWin < mMaxWinCount) {
                boolean isSuccess = openCardWithoutMps(getMyUserId(), 0, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), localIdleWin);
                AvcLog.i(TAG, String.format("after enterRoom open my local video : %s winTag=%d",
                        isSuccess ? "success" : "failed", localIdleWin));
            } else {
                AvcLog.i(TAG, "after enterRoom has not idle window");
            }
        }
    }

    /**
     * 更新窗口数
     */
    @Override
    public void updateWindowCount(int winCount) {
        mMaxWinCount = winCount;
    }

    @Override
    public int getMaxWinCount() {
        return mMaxWinCount;
    }

    /**
     * 改变屏幕模版
     */
    @Override
    public void changeScreenTemplate(@Nullable final AvcScrnMode screenMode) {
        mScrnMode = isReceiveMps() ? AvcScrnMode.Mode_1_1X1 : screenMode;
        IMeetingContract.IMeetingView view = mRefView.get();
        if (view == null) {
            return;
        }
        final boolean receiveMpsFirst = mPrefHelper.isReceiveMpsFirst();
        final boolean isPortrait = !view.isLandscape();
        // Mixed mode or landscape uses the template's own window count.
        if (receiveMpsFirst || !isPortrait) {// 混音或者横屏模式
            updateWindowCount(mScrnMode != null ? AvcScrnTemplate.getWinNumFormMode(mScrnMode) : FLOAT_WIN_MAX_COUNT);
        } else {
            updateWindowCount(mScrnMode != null ? FLOAT_WIN_COLUMNS_NUM : FLOAT_WIN_MAX_COUNT);
        }
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingContract.IMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                // Portrait without the mixed stream gets the floating layout when the mode is
                // null, and otherwise a vertical layout with mMaxWinCount windows.
                if (!receiveMpsFirst && isPortrait) {// 竖屏和没有开启接收混音
                    if (screenMode == null) {
                        view.changeScreenTemplate(null);
                    } else {
                        view.changeScreenVertical(mMaxWinCount);
                    }
                } else {
                    view.changeScreenTemplate(mScrnMode);
                }
            }
        });
        restartReceiveAllVideo();
    }

    @Override
    public void enterRoomByInviteCode(int roomInviteCode, boolean enable) {
        mSdk.enterRoomByInviteCode(roomInviteCode, enable, new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                AvcLog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showProgressDialog(false);
                            view.onEnterRoomResult(true, "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showProgressDialog(false);
                            view.onEnterRoomResult(false, code + ":" + msg);
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showProgressDialog(false);
                            view.onEnterRoomResult(false, e.getMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void anonymityEnterRoomByInviteCode(@NonNull Bundle intent) {
        final Callback callback = new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                AvcLog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                // 2s后检查混音
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        if (mSdk.getMpsItem() == null && mPrefHelper.isReceiveMpsFirst()) {
                            mSdk.start3GC();
                        }
                    }
                }, 2000);
                final Runnable showResultRunnable = new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.onEnterRoomResult(true, "");
                        view.showProgressDialog(false);
                        boolean receiveMpsFirst = mPrefHelper.isReceiveMpsFirst();
                        changeScreenTemplate(receiveMpsFirst ? AvcScrnMode.Mode_1_1X1 : sNoMpsLandscapeScreenMode);
                        checkMpsStatus();
                    }
                };
                postOnUi(showResultRunnable);
            }

            @Override
            public void onFailure(final int code, final String msg) {
                AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showProgressDialog(false);
                            view.onEnterRoomResult(false, msg);
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view != null) {
                            view.showProgressDialog(false);
                            view.onEnterRoomResult(false, e.getMessage());
                        }
                    }
                });
            }
        };
        mSdk.anonymityEnterRoom(intent, callback);
    }


    @Override
    public void exitRoom() {
        mSdk.exitRoom();
        if (isAnonymity) {
            CommonCore.getCore().getMyself().reset();
        }
    }

    @Override
    public void onDragWindow(int screenId, final int fromPos, final int toPos) {
        AvcLog.d(TAG, "onSetRoomTemplate() called with: screenId = [" + screenId + "], fromPos = [" + fromPos +
                "], toPos = [" + toPos + "]");
        if (isReceiveMps()) {
            mSdk.dragWindow(screenId, fromPos, screenId, toPos);
        } else {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    view.onDragLocalWin(fromPos, toPos);
                }
            });
        }
    }

    // 只用于没有混音模式
    @Override
    public void onDragLocalWin(int src, int dst) {

        int srcIndex = mVideoTagArray.indexOfKey(src);
        int dstIndex = mVideoTagArray.indexOfKey(dst);
        MediaChannelInfo srcInfo = mVideoTagArray.get(src);
        MediaChannelInfo dstInfo = mVideoTagArray.get(dst);
        if (srcIndex >= 0) {
            mVideoTagArray.put(src, dstInfo);
        }
        if (dstIndex >= 0) {
            mVideoTagArray.put(dst, srcInfo);
        }
        closeMediaReceiver(src, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), false);
        closeMediaReceiver(dst, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), false);
        if (dstInfo == null || dstInfo.getTag() < 0) {
            hideWin(src);
        }
        if (srcInfo != null) {
            openCardWithoutMps(srcInfo.getUserId(), srcInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), dst);
        }
        if (dstInfo != null) {
            openCardWithoutMps(dstInfo.getUserId(), dstInfo.getCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue(), src);
        }
    }

    @Override
    public void openBroadcastMe() {
        final String myUserId = getMyUserId();
        List<AvcRoomCardItem> roomItems = mSdk.findCardList(myUserId);
        for (AvcRoomItem roomItem : roomItems) {
            AvcRoomCardItem roomCardItem = (AvcRoomCardItem) roomItem;
            if (roomCardItem.getmCardIndex() != AvcMMSType.CARD_INDEX.HPCHANNEL_INDEX_MIN.getValue()) {
                continue;
            }
            List<AvcCardInfo.CardInfo> cardInfos = roomCardItem.getCardItem();
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                boolean isNo3g = cardInfo.getmCardIndex() < AvcMMSType.CARD_INDEX.HPENCODE3G_INDEX.getValue();
                if (isNo3g) {
                    String memberId = roomCardItem.getmMemID();
                    if (cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                        checkWinIdleStatus();
                    }
                    mSdk.openBroadcastCard(memberId, cardInfo.getmCardIndex(), cardInfo.getChannelType());
                }
            }
            break;
        }
    }

    @Override
    public String getMyUserId() {
        return mSdk.getMyself().getUserId();
    }

    @Override
    public String getMyUserName() {
        return mSdk.getMyself().getUserName();
    }


    @Override
    public void closeBroadcastMe() {
        final String myUserId = getMyUserId();
        List<AvcRoomCardItem> roomItems = mSdk.findCardList(myUserId);
        for (AvcRoomItem roomItem : roomItems) {
            AvcRoomCardItem roomCardItem = (AvcRoomCardItem) roomItem;
            if (roomCardItem.getmCardIndex() != AvcMMSType.CARD_INDEX.HPCHANNEL_INDEX_MIN.getValue()) {
                continue;
            }
            List<AvcCardInfo.CardInfo> cardInfos = roomCardItem.getCardItem();
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                boolean isNo3g = cardInfo.getmCardIndex() < AvcMMSType.CARD_INDEX.HPENCODE3G_INDEX.getValue();
                if (isNo3g) {
                    mSdk.closeBroadcastCard(roomCardItem.getmMemID(), cardInfo.getmCardIndex(), cardInfo.getChannelType());
                }
            }
            break;
        }
    }

    @Override
    public void setMicMute(boolean mute) {
        mMuteMic = mute;
        mSdk.setMicMute(mute);
    }

    @Override
    public void setMicStatus(final boolean enable) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingContract.IMeetingView view = mRefView.get();
                if (view != null) {
                    view.setMicStatus(enable);
                }
            }
        });
    }

    @Override
    public boolean isMicMute() {
        return mMuteMic;
    }

    @Nullable
    @Override
    public AvcScrnMode getScreenMode() {
        return mScrnMode;
    }


    @NonNull
    @Override
    public SparseArray<CardState> getBroadcastInfo(int winIndex) {
        SparseArray<CardState> cardStates = new SparseArray<>(2);
        AvcBroadCastItem cardItemArray[] = mSdk.getRoomScreenInfo().getTempScrn()[winIndex].cardItemArray;
        if (cardItemArray != null) {
            for (int i = 0; i < cardItemArray.length; i++) {
                AvcBroadCastItem broadCastItem = cardItemArray[i];
                if (broadCastItem != null && broadCastItem.ismIsBroadCast()) {
                    CardState state = new CardState();
                    state.setId(broadCastItem.getmMID());
                    state.setName(broadCastItem.getCardName());
                    String broadcastType = broadCastItem.getBroadcastType();
                    // A missing broadcast type counts as an empty one, so both flags come out
                    // false.
                    broadcastType = broadcastType == null ? "" : broadcastType;
                    state.setBroadcastAudio(broadcastType.contains("audio"));
                    state.setBroadcastVideo(broadcastType.contains("video"));
                    state.setReceiveAudio(state.isBroadcastAudio());
                    state.setReceiveVideo(state.isBroadcastVideo());
                    state.setVideoTag(findChannelTag(broadCastItem.getmMID(), broadCastItem.getmCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()));
                    cardStates.put(i, state);
                }
            }
        }
        return cardStates;
    }

    @NonNull
    @Override
    public SparseArray<CardState> getRecInfo() {
        SparseArray<MediaChannelInfo> audioTagArray = getAudioTagArray();
        SparseArray<MediaChannelInfo> videoTagArray = getVideoTagArray();// key winTag
        SparseArray<CardState> cardStates = new SparseArray<>(videoTagArray.size());
        int recTag;
        for (int i = 0; i < videoTagArray.size(); i++) {
            recTag = videoTagArray.keyAt(i);
            MediaChannelInfo actInfo = videoTagArray.valueAt(i);
            if (actInfo != null) {
                String userId = actInfo.getUserId();
                int cardIndex = actInfo.getCardIndex();
                AvcBroadCastItem broadCastItem = mSdk.findAvcBroadCastItem(userId, cardIndex);
                CardState state = new CardState();
                AvcRoomCardItem item = mSdk.findMemberCard(userId, cardIndex);
                state.setId(actInfo.getUserId());
                if (item != null) {
                    state.setName(item.getmName());
                }
                state.setReceiveVideo(actInfo.getTag() >= 0);
                state.setVideoTag(actInfo.getTag());

                boolean isReceiveAudio = false;
                for (int j = 0; j < audioTagArray.size(); j++) {
                    MediaChannelInfo audioInfo = audioTagArray.valueAt(j);
                    if (audioInfo != null && audioInfo.getUserId().equals(userId)
                            && audioInfo.getCardIndex() == cardIndex) {

                        isReceiveAudio = true;
                        break;
                    }
                }
                state.setReceiveAudio(isReceiveAudio);

                if (broadCastItem != null && broadCastItem.ismIsBroadCast()) {
                    String broadcastType = broadCastItem.getBroadcastType();
                    if (broadcastType != null) {
                        state.setBroadcastAudio(broadcastType.contains("audio"));
                        state.setBroadcastVideo(broadcastType.contains("video"));
                    }
                }
                if (mScrnMode == null) {
                    IMeetingContract.IMeetingView view = mRefView.get();
                    if (view != null) {
                        int floatWinVideoIndex = view.getFloatWinVideoIndex(recTag);
                        cardStates.put(floatWinVideoIndex, state);
                    } else {
                        cardStates.put(recTag, state);
                    }
                } else {// 固定模板模式
                    cardStates.put(recTag, state);
                }
            }
        }
        return cardStates;
    }

    @Override
    public SparseArray<MediaChannelInfo> getVideoTagArray() {
        return mVideoTagArray;
    }


    @Override
    public SparseArray<MediaChannelInfo> getAudioTagArray() {
        return mAudioTagArray;
    }

    @Override
    public boolean hasReceiveChannel(String userId, int cardIndex, int channelType) {
        SparseArray<MediaChannelInfo> videoTagArray = getChannelTagArray(channelType);
        if (videoTagArray != null) {
            for (int i = 0; i < videoTagArray.size(); i++) {
                MediaChannelInfo mediaChannelInfo = videoTagArray.valueAt(i);
                boolean rightInfo = mediaChannelInfo != null &&
                        TextUtils.equals(userId, mediaChannelInfo.getUserId()) &&
                        mediaChannelInfo.getTag() >= 0 &&
                        cardIndex == mediaChannelInfo.getCardIndex() &&
                        channelType == mediaChannelInfo.getChannelType();
                if (rightInfo) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int findChannelTag(String userId, int cardIndex, int channelType) {
        SparseArray<MediaChannelInfo> videoTagArray = getChannelTagArray(channelType);
        if (videoTagArray != null) {
            for (int i = 0; i < videoTagArray.size(); i++) {
                MediaChannelInfo mediaChannelInfo = videoTagArray.valueAt(i);
                boolean rightInfo = mediaChannelInfo != null &&
                        TextUtils.equals(userId, mediaChannelInfo.getUserId()) &&
                        cardIndex == mediaChannelInfo.getCardIndex() &&
                        channelType == mediaChannelInfo.getChannelType();
                if (rightInfo) {
                    return videoTagArray.keyAt(i);
                }
            }
        }
        return NO_WIN;
    }

    /**
     * 查找可用的窗口坐标, 没有时返回NO_WIN
     */
    @Override
    public int getLocalIdleWin() {
        for (int i = 0; i < mMaxWinCount; i++) {
            if (mVideoTagArray.indexOfKey(i) < 0) {
                return i;
            } else {
                MediaChannelInfo mediaChannelInfo = mVideoTagArray.get(i);
                if (mediaChannelInfo == null) {
                    return i;
                }
            }
        }
        return NO_WIN;
    }

    @Override
    public boolean isIdleWind(int winTag) {
        MediaChannelInfo mediaChannelInfo = mVideoTagArray.get(winTag);
        return mediaChannelInfo == null || mediaChannelInfo.getTag() < 0;
    }

    @Override
    public void setCurrentMode(int mode) {
        mMode = mode;
        AvcLog.d(TAG, "setCurrentMode() called with: mode = [" + mode + "]");
        switch (mode) {
            case 0:
                setAllVideoReceiver(true);
                break;
            case 1:
                setAllVideoReceiver(false);
                break;
        }
    }

    @Override
    public void inviteUser(String objId) {
        mSdk.inviteUser(objId, false);
    }

    @Override
    public int getCameraCount() {
        IMeetingContract.IMeetingView view = mRefView.get();
        return view != null ? view.getCameraCount() : Camera.getNumberOfCameras();
    }

    @Override
    public void admitJoniMeeting(String objId, String objName, boolean isAdmit, boolean isVideo) {
        mSdk.admitJoinMeeting(objId, objName, isAdmit, isVideo);
    }

    @Override
    public void getRoomInviteCode() {
        mSdk.getRoomInviteCode(new Callback<Integer>() {
            @Override
            public void onSuccess(final Integer data) {
                AvcLog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                makeQRCodeImage(mSdk.getRoomInfo().getRoomID(), String.valueOf(data));
            }

            @Override
            public void onFailure(final int code, final String msg) {
                AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                getInviteCodeError(msg);
            }

            @Override
            public void onError(final Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
                getInviteCodeError(e.getMessage());
            }

            private void getInviteCodeError(final String text) {
                AvcLog.d(TAG, "getInviteCodeError() called with: text = [" + text + "]");
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMeetingContract.IMeetingView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.showToast(text);
                    }
                });
            }
        });
    }

    @WorkerThread
    private void makeQRCodeImage(final String roomId, final String invideCode) {
        Context appContext = App.getApp().getApplicationContext();
        File cacheDir = appContext.getExternalCacheDir();
        File file = new File(cacheDir, "qr_meeting_code.jpg");
        String host = mPrefHelper.getString(appContext.getResources().getString(R.string.pref_user_key_history_server), "");
        if (!URLUtil.isNetworkUrl(host)) {
            host = "http://" + host;
        }
        String userId = Base64Encoder.encode(mSdk.getMyself().getUserId());
        String room = Base64Encoder.encode(roomId);
        AES aes = new AES();
        // If encryption throws, wPassword stays null and the code parameter is formatted as
        // "null".
        String wPassword = null;
        try {
            byte[] encrypt = aes.encrypt(invideCode.getBytes("UTF8"));
            wPassword = Base64Encoder.encode(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = String.format("%s/mcuapi/meetingShare?userId=%s&roomId=%s&code=%s", host, userId, room, wPassword);
        Resources res = appContext.getResources();
        Bitmap bitmap = QRCodeUtil.createQRImage(url, 320, 320,
                BitmapFactory.decodeResource(res, R.mipmap.ic_launcher));
        final String openUrl = url;
        final String title = String.format("%s%s%s"
                , mSdk.getMyself().getUserName()
                , res.getString(R.string.meeting_share_title)
                , mSdk.getRoomInfo().getRoomName());
        final String desc = res.getString(R.string.meeting_share_text);
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingContract.IMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                view.showRoomInviteCode(roomId, invideCode, openUrl, bitmap, title, desc);
            }
        });
    }


    @Override
    public void requestKeyFream() {
        if (getMeetingAvcplayers() != null) {
            for (int avcPlayer: getMeetingAvcplayers().keySet()) {
                AvcLog.d(TAG, "视频 请求关键帧："+avcPlayer);
                mSdk.mediaRequestKeyFrame(avcPlayer);
            }
        }
    }


    @Override
    public void playerSendInfo(int what, String extra, Object obj) {

        int tag = (int) obj;
        switch (what) {
            case 10001:
                AvcLog.d(TAG, "playerSendInfo 请求关键帧："+tag);
                mSdk.mediaRequestKeyFrame(tag);
                break;
        }
    }

    @Override
    public void setInitMeetingSetting(boolean isAllVideo, boolean isAllAudio) {
        if(isAnonymity){
            String nickName = mPrefHelper
                    .getString(mContext.getResources().getString(R.string.pref_user_name_key), "");
            mSdk.setCardName(0, nickName);
        }
        if (!isPresider()) {
            MLog.d(TAG, "非主持人");
            return;
        }
        if (isAllVideo || isAllAudio) {
            final String myUserId = getMyUserId();
            List<AvcRoomCardItem> roomItems = mSdk.findCardList(myUserId);
            for (AvcRoomItem roomItem : roomItems) {
                AvcRoomCardItem roomCardItem = (AvcRoomCardItem) roomItem;
                if (roomCardItem.getmCardIndex() != AvcMMSType.CARD_INDEX.HPCHANNEL_INDEX_MIN.getValue()) {
                    continue;
                }
                List<AvcCardInfo.CardInfo> cardInfos = roomCardItem.getCardItem();
                for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                    boolean isNo3g = cardInfo.getmCardIndex() < AvcMMSType.CARD_INDEX.HPENCODE3G_INDEX.getValue();
                    if (isNo3g) {
                        String memberId = roomCardItem.getmMemID();
                        if (cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                            checkWinIdleStatus();
                        }
                        if (isAllVideo && cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                            MLog.d(TAG, "入会开启视频");
                            mSdk.openBroadcastCard(memberId, cardInfo.getmCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                            isAllVideo = false;
                        }
                        if (isAllAudio && cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                            MLog.d(TAG, "入会开启音频");
                            mSdk.openBroadcastCard(memberId, cardInfo.getmCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                            isAllAudio = false;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void openBroadcastVideoMe() {
        final String myUserId = getMyUserId();
        List<AvcRoomCardItem> roomItems = mSdk.findCardList(myUserId);
        for (AvcRoomItem roomItem : roomItems) {
            AvcRoomCardItem roomCardItem = (AvcRoomCardItem) roomItem;
            if (roomCardItem.getmCardIndex() != AvcMMSType.CARD_INDEX.HPCHANNEL_INDEX_MIN.getValue()) {
                continue;
            }
            List<AvcCardInfo.CardInfo> cardInfos = roomCardItem.getCardItem();
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                boolean isNo3g = cardInfo.getmCardIndex() < AvcMMSType.CARD_INDEX.HPENCODE3G_INDEX.getValue();
                if (isNo3g) {
                    String memberId = roomCardItem.getmMemID();
                    if (cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                        if(checkWinIdleStatus()) {
                            mSdk.openBroadcastCard(memberId, cardInfo.getmCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                        }else{
                            return;
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void openBroadcastAudioMe() {
        final String myUserId = getMyUserId();
        List<AvcRoomCardItem> roomItems = mSdk.findCardList(myUserId);
        for (AvcRoomItem roomItem : roomItems) {
            AvcRoomCardItem roomCardItem = (AvcRoomCardItem) roomItem;
            if (roomCardItem.getmCardIndex() != AvcMMSType.CARD_INDEX.HPCHANNEL_INDEX_MIN.getValue()) {
                continue;
            }
            List<AvcCardInfo.CardInfo> cardInfos = roomCardItem.getCardItem();
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                boolean isNo3g = cardInfo.getmCardIndex() < AvcMMSType.CARD_INDEX.HPENCODE3G_INDEX.getValue();
                if (isNo3g) {
                    String memberId = roomCardItem.getmMemID();
                    if (cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                        mSdk.openBroadcastCard(memberId, cardInfo.getmCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                    }
                }
            }
            break;
        }
    }

    @Override
    public void closeBroadcastVideoMe() {
        final String myUserId = getMyUserId();
        List<AvcRoomCardItem> roomItems = mSdk.findCardList(myUserId);
        for (AvcRoomItem roomItem : roomItems) {
            AvcRoomCardItem roomCardItem = (AvcRoomCardItem) roomItem;
            if (roomCardItem.getmCardIndex() != AvcMMSType.CARD_INDEX.HPCHANNEL_INDEX_MIN.getValue()) {
                continue;
            }
            List<AvcCardInfo.CardInfo> cardInfos = roomCardItem.getCardItem();
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                boolean isNo3g = cardInfo.getmCardIndex() < AvcMMSType.CARD_INDEX.HPENCODE3G_INDEX.getValue();
                if (isNo3g) {
                    if (cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                        mSdk.closeBroadcastCard(roomCardItem.getmMemID(), cardInfo.getmCardIndex(), cardInfo.getChannelType());
                    }
                }
            }
            break;
        }
    }

    @Override
    public void closeBroadcastAudioMe() {
        final String myUserId = getMyUserId();
        List<AvcRoomCardItem> roomItems = mSdk.findCardList(myUserId);
        for (AvcRoomItem roomItem : roomItems) {
            AvcRoomCardItem roomCardItem = (AvcRoomCardItem) roomItem;
            if (roomCardItem.getmCardIndex() != AvcMMSType.CARD_INDEX.HPCHANNEL_INDEX_MIN.getValue()) {
                continue;
            }
            List<AvcCardInfo.CardInfo> cardInfos = roomCardItem.getCardItem();
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                boolean isNo3g = cardInfo.getmCardIndex() < AvcMMSType.CARD_INDEX.HPENCODE3G_INDEX.getValue();
                if (isNo3g) {
                    if (cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                        mSdk.closeBroadcastCard(roomCardItem.getmMemID(), cardInfo.getmCardIndex(), cardInfo.getChannelType());
                    }
                }
            }
            break;
        }
    }

    /**
     * Adds the card only if the same user, card and type are not already listed. The entry is
     * built without a tag.
     */
    private void saveAudioChannelInfo(String userId, int cardIndex, int channelType) {
        if (mSaveChannelInfoArray != null) {
            boolean isOpen = false;
            for (MediaChannelInfo mediaChannelInfo : mSaveChannelInfoArray) {
                boolean rightInfo = mediaChannelInfo != null &&
                        TextUtils.equals(userId, mediaChannelInfo.getUserId()) &&
                        cardIndex == mediaChannelInfo.getCardIndex() &&
                        channelType == mediaChannelInfo.getChannelType();
                if (rightInfo) {
                    isOpen = true;
                    break;
                }
            }
            if (!isOpen) {
                MediaChannelInfo mediaChannelInfo = new MediaChannelInfo(userId, cardIndex, channelType);
                mSaveChannelInfoArray.add(mediaChannelInfo);
            }
        }
    }

    /**
     * Removes every match, not just the first.
     */
    private void removeAudioChannelInfo(String userId, int cardIndex, int channelType) {
        if (mSaveChannelInfoArray != null) {
            for (Iterator<MediaChannelInfo> iterator = mSaveChannelInfoArray.iterator(); iterator.hasNext(); ) {
                MediaChannelInfo mediaChannelInfo = iterator.next();
                boolean rightInfo = TextUtils.equals(userId, mediaChannelInfo.getUserId()) &&
                        cardIndex == mediaChannelInfo.getCardIndex() &&
                        channelType == mediaChannelInfo.getChannelType();
                if (rightInfo) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the first saved entry for this user and type on any card, which is why onCCCard
     * calls it after removing the closing card.
     */
    private MediaChannelInfo findAudioChannelInfo(String userId, int channelType) {
        if (mSaveChannelInfoArray != null) {
            for (MediaChannelInfo mediaChannelInfo : mSaveChannelInfoArray) {
                if (mediaChannelInfo != null &&
                        TextUtils.equals(userId, mediaChannelInfo.getUserId()) &&
                        channelType == mediaChannelInfo.getChannelType()) {
                    return mediaChannelInfo;
                }
            }
        }
        return null;
    }

    @Override
    public MediaChannelInfo getMediaChannelInfo(int tag) {
        return mVideoTagArray.get(tag);
    }
}
