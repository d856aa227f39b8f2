/*
 * Acts as a single shared entry point for a conference room: entering and leaving rooms, inviting
 * and kicking members, placing member cards into broadcast screen windows, and opening or closing
 * media receivers. Room, member, card and screen state is read from MmsCore, commands go out
 * through ApiProxy, and receiver work is handed to MediaManager. Listener references are stored
 * here and read back through getters by other code. create must run before getManager returns
 * anything but null, and each enter-room call first runs clearCache so state from an earlier room
 * is dropped. The screen lookups assume four screens, indexed 0 to 3.
 */
package com.fenvifen.avconsdk.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.R;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.MediaCore;
import com.fenvifen.avconsdk.data.MmsCore;
import com.fenvifen.avconsdk.data.bean.AvcBroadCastItem;
import com.fenvifen.avconsdk.data.bean.AvcCardInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomMpsMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomScrnInfo;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.data.bean.MediaInfo;
import com.fenvifen.avconsdk.data.bean.TempRoomInfo;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.items.MediaDataReceiveEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zalrefen.utils.AvcScrnTemplate;

public class MmsManager {

    private static final String TAG = "MmsManager";

    /**
     * 存储localVideo opentag
     */
    private SparseIntArray mLocalVideoTagArray = new SparseIntArray();

    /**
     * Holds the one instance. Only the application context is kept, so this static reference does
     * not hold an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static MmsManager sManager;
    /**
     * The multi-listener lists are created lazily on the first add, so their getters return null
     * until then and callers must handle that.
     */
    private List<IAvc.OnMemberStatusChangeListener> mMemberStatusListenerList;
    private List<IAvc.OnDragWindowListener> mOnDragWindowListenerList;
    /**
     * Single-slot listeners: each set call replaces the previous one.
     */
    private IAvc.OnSetRoomTemplateListener mOnSetRoomTemplateListener;
    private IAvc.OnMpsChangeListener mOnMpsChangeListener;
    private IAvc.OnSetTempPresiderListener mOnSetTempPresiderListener;
    private IAvc.OnExitRoomListener mOnExitRoomListener;
    private IAvc.OnApplyJoinRoomListener mOnApplyJoinRoomListener;
    private IAvc.OnRoomInvitedListener mOnRoomInvitedListener;
    private List<IAvc.BroadCastChangeListener> mBroadCastChangeListenerList;
    private List<IAvc.ApplyTakingResponseListener> mApplyTakingResponseListenerList;

    private final Context mContext;
    private final MmsCore mMmsCore;
    private final ApiProxy mApiProxy;

    public static boolean isU7_2P2PCallOrMetting;

    /**
     * Private so instances come only from create. It keeps the application context, builds MmsCore
     * from it and takes the shared ApiProxy.
     */
    private MmsManager(Context context) {
        mContext = context.getApplicationContext();
        sManager = this;
        mMmsCore = MmsCore.create(mContext);
        mApiProxy = ApiProxy.getInstance();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance. Later calls
     * ignore their context argument and return the existing instance.
     */
    public synchronized static MmsManager create(Context context) {
        if (sManager == null) {
            sManager = new MmsManager(context);
        }
        return sManager;
    }

    public void reset() {
        mMmsCore.reset();
    }

    /**
     * Returns null until create has run once.
     */
    public synchronized static MmsManager getManager() {
        return sManager;
    }

    /**
     * Reads the string keys "userId", "mid" and "name", where a missing key becomes an empty
     * string, and the int key "presider", which defaults to 0 and is sent as the audio id. The
     * password is a fixed constant here. The cache is cleared before the request so the previous
     * MPS, tags and room data are not reused.
     */
    public void anonymityEnterRoom(Bundle data, Callback<Boolean> callback) {
        String domain = data.getString("userId", "");
        String accountId = data.getString("mid", "");
        String accountName = data.getString("name", "");
        int audioId = data.getInt("presider", 0);
        String confPwd = "SZMOB";
        clearCache();
        mApiProxy.anonymityEnterRoom(domain, accountId, accountName, confPwd, audioId, callback);
    }

    /**
     * Unlike the anonymous path, "presider" is read here as a boolean flag. A Bundle returns the
     * default false when the key is absent or holds a different type.
     */
    public void enterRoom(Bundle data, Callback<Boolean> callback) {
        String domain = data.getString("domain", "");
        String confNum = data.getString("roomId", "");
        String confPwd = data.getString("password", "");
        String groupId = data.getString("groupId", "");
        String groupName = data.getString("groupName", "");
        boolean publisher = data.getBoolean("presider", false);
        clearCache();
        mApiProxy.enterRoom(domain, confNum, confPwd, groupId, groupName, publisher, callback);
    }

    /**
     * Drops the cached MPS member, the local video tag map and the MmsCore room cache. All
     * enter-room paths call this before contacting the server.
     */
    public void clearCache() {
        mMmsCore.setMps(null);
        mLocalVideoTagArray.clear();
        mMmsCore.clearRoomCache();
    }

    /**
     * Same order as the other enter paths: clear cached room state first, then send the request.
     */
    public void enterRoomByInviteCode(int audioId, boolean joinAudioStatus, Callback<Boolean> callback) {
        clearCache();
        mApiProxy.enterRoomByInviteCode(audioId, joinAudioStatus, callback);
    }

    /**
     * Takes the password from the current room info, so a room must already be entered. The invite
     * always uses 0 for the fourth argument.
     */
    public void inviteUser(String numbers, boolean switchCam, boolean inviteName) {
        AvcRoomInfo roomInfo = mMmsCore.getRoomInfo();
        ApiProxy.getInstance().invite(numbers, roomInfo.getRoomPwd(), switchCam, 0, inviteName);
    }

    /**
     * Removes the member's card from the local cache before sending the kick request, so the card
     * list no longer contains it even while the request is outstanding.
     */
    public void kickOutUser(String numbers) {
        mMmsCore.removeMemberCard(numbers);
        ApiProxy.getInstance().kickOut(numbers);
    }

    /**
     * The list is requested for the logged-in user's id.
     */
    public void getRoomList(Callback<List<ConferenceItem>> callback) {
        String accountName = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.getRoomList(accountName, callback);
    }

    public void getRoomInfo(String confo, Callback<List<ConferenceItem>> callback) {
        mApiProxy.getRoomInfo(confo, callback);
    }

    /**
     * Asks for the current user's temporary room through getUserTempRoom.
     */
    public void getMyRoom(Callback<List<ConferenceItem>> callback) {
        String accountName = CommonCore.getCore().getMyself().getUserId();
        mApiProxy.getUserTempRoom(accountName, callback);
    }

    public void getP2PTempRoom(Callback<TempRoomInfo> callback) {
        mApiProxy.getP2PTempRoom(callback);
    }

    /**
     * Sends the exit with isOccupyConf false and then lets MmsCore run its exit handling. The
     * one-argument overload does not call onExitRoom.
     */
    public void exitRoom() {
        exitRoom(false);
        mMmsCore.onExitRoom();
    }

    /**
     * All media receivers are closed before the exit request, using the domain and id of the room
     * currently cached. No callback is passed, so the result is not reported here.
     */
    public void exitRoom(boolean isOccupyConf) {
        // 释放资源
        MediaManager.getManager().closeAllMediaReceiver();
        AvcRoomInfo roomInfo = MmsCore.getCore().getRoomInfo();
        mApiProxy.exitRoom(roomInfo.getRoomDomain(), roomInfo.getRoomID(), isOccupyConf, null);
    }

    public void sendRoomMsg() {
    }


    /**
     * Three cases. If no cached card matches, the request goes out with the given ids on the first
     * idle window. If the card is already broadcasting, its own screen and window are reused.
     * Otherwise an idle window is chosen. Returns false only when no window is available.
     */
    public boolean openBroadcastCard(String accountId, int cardIndex, int channelType) {
        boolean isSuccess = false;
        // 1.每次广播之前先去查找需要的卡广播不
        AvcRoomCardItem cardItem = mMmsCore.findCardByMemberId(accountId, cardIndex);
        if (null == cardItem) {
            MLog.w(TAG, "openBroadcastCard find " + accountId + " cardIndex = " + cardIndex + " is null");
            // 1.1如果为空就要找一个闲置的窗口
            int[] ids = getIdleScrnWinID();
            // getIdleScrnWinID marks a miss with -1, and either field can carry it, so both are
            // tested.
            if (-1 == ids[0] || -1 == ids[1]) {
                return isSuccess = false;
            }
            // 1.2直接调用接口操作
            mApiProxy.openBroadcast(accountId, cardIndex, channelType, ids[0], ids[1], "");
            return isSuccess = true;
        }

        // 2.找到要操作的合适的窗口，如果是广播着的就按自己的窗口操作，没有的话就找默认的空闲的
        int[] ids = new int[]{};
        // A card that is already broadcasting keeps its current placement; for example, screen 1
        // window 2 is sent again as screen 1 window 2.
        if (cardItem.ismBroadcast()) {
            ids = new int[]{cardItem.getmBroadScrnID(), cardItem.getmBroadWinID()};
        } else {
            ids = getIdleScrnWinID();
        }

        int screenIndex = ids[0];
        int windowIndex = ids[1];

        if (-1 != screenIndex && -1 != windowIndex) {
            List<AvcCardInfo.CardInfo> cardInfos = cardItem.getCardItem();
            // Sends one request for every CardInfo whose channel type matches, so a card with two
            // matching channels produces two requests to the same window.
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                if (cardInfo.getChannelType() == channelType) {
                    mApiProxy.openBroadcast(cardItem.getmMemID(), cardInfo.getmCardIndex(), cardInfo.getChannelType(), screenIndex, windowIndex, "");
                    isSuccess = true;
                }
            }
            // If no CardInfo matched the channel type, the raw accountId and cardIndex are sent
            // instead, so this branch always reports success.
            if (!isSuccess) {
                mApiProxy.openBroadcast(accountId, cardIndex, channelType, ids[0], ids[1], "");
                isSuccess = true;
            }
        } else {
            MLog.e(TAG, "openBroadcastCard  " + accountId + " cardIndex = " + cardIndex + " not idle window ");
            MLog.e(TAG, "openBroadcastCard  " + mContext.getResources().getString(R.string.no_idle_window));
        }
        return isSuccess;
    }

    /**
     * The requested window is used only if isWindowIdle accepts it; otherwise the first idle
     * window from the current screen is used. This overload has no fallback request: it returns
     * false when the card is missing, when no window is free, or when no CardInfo has the channel
     * type.
     */
    public boolean openBroadcastCard(String accountId, int cardIndex, int channelType, int screenIndex, int windowIndex) {
        boolean broadcastOpen = false;
        // 选择一个闲置的窗口
        if (!isWindowIdle(screenIndex, windowIndex)) {
            int[] ids = getIdleScrnWinID();
            screenIndex = ids[0];
            windowIndex = ids[1];
        }
        // 查找成员的卡
        AvcRoomCardItem cardItem = mMmsCore.findCardByMemberId(accountId, cardIndex);
        if (null == cardItem) {
            MLog.w(TAG, "openBroadcastCard find " + accountId + " cardIndex = " + cardIndex + " is null");
            return false;
        }
        // The card lookup runs first, so a missing card returns false without the Toast.
        if (-1 == screenIndex || -1 == windowIndex) {
            Toast.makeText(mContext, R.string.no_idle_window, Toast.LENGTH_SHORT).show();
            MLog.w(TAG, "openBroadcastCard  " + accountId + " cardIndex = " + cardIndex + " not idle window ");
        } else {
            // 查找到支持指定Channel type的成员通道，进行广播
            List<AvcCardInfo.CardInfo> cardInfos = cardItem.getCardItem();
            for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
                if (cardInfo.getChannelType() == channelType) {
                    mApiProxy.openBroadcast(cardItem.getmMemID(), cardInfo.getmCardIndex(), cardInfo.getChannelType(), screenIndex, windowIndex, "");
                    broadcastOpen = true;
                }
            }
        }
        return broadcastOpen;

    }

    public List<AvcRoomCardItem> findCardList(String userId) {
        return mMmsCore.findCardList(userId);
    }

    public AvcRoomScrnInfo getRoomScreenInfo() {
        return mMmsCore.getRoomScreenInfo();
    }

    /**
     * Scans the four screens starting at the current one and wrapping, and takes the first null
     * slot. With currentScrn 2 the order is screens 2, 3, 0, 1. Only null slots count here, while
     * isWindowIdle also accepts an item whose broadcast flag is off.
     */
    private int[] getIdleScrnWinID() {
        int[] value = new int[]{-1, -1};
        // 1.确定当前屏ID 以及所有屏的状态
        AvcRoomScrnInfo screenInfo = getRoomScreenInfo();
        int currentScrn = screenInfo.getCurrentScrn();
        AvcRoomScrnInfo.TempScreen[] tempScrn = screenInfo.getTempScrn();

        // 2.从当前屏开始查找窗口是否有空闲的
        for (int i = currentScrn; i < currentScrn + 4; i++) {
            // The modulo keeps the index in 0..3. On a miss, value[0] keeps the last screen
            // scanned and only value[1] stays -1, which is why callers test both.
            value[0] = i % 4;
            // 屏有了，存在多个窗口的情况，所以要判断窗口
            AvcBroadCastItem[] cardItemArray = tempScrn[value[0]].cardItemArray;
            if (null != cardItemArray) {
                for (int k = 0; k < cardItemArray.length; k++) {
                    if (null == cardItemArray[k]) {
                        value[1] = k;
                        break;
                    }
                }
            }
            // 屏中找到一个闲置的就可以停了
            if (value[1] != -1) {
                break;
            }
        }
        return value;
    }

    /**
     * Screen ids outside 0..3 and window ids at or past the screen's slot count are reported as
     * busy. A slot is idle when it is empty or when its item is not broadcasting.
     */
    public boolean isWindowIdle(int scrnId, int winId) {
        if (scrnId < 0 || scrnId > 3) {
            return false;
        }
        AvcRoomScrnInfo.TempScreen[] tempScrn = getRoomScreenInfo().getTempScrn();
        AvcBroadCastItem[] cardItemArray = tempScrn[scrnId].cardItemArray;
        if (null == tempScrn[scrnId] || null == cardItemArray || cardItemArray.length <= winId) {
            return false;
        }
        AvcBroadCastItem avcBroadCastItem = cardItemArray[winId];
        return null == avcBroadCastItem || !avcBroadCastItem.ismIsBroadCast();
    }

    /**
     * No local cache update is made here; the close request is sent directly.
     */
    public void closeBroadcastCard(String accountId, int cardIndex, int channelType) {
        mApiProxy.closeBroadcast(accountId, cardIndex, channelType);
    }

    public void start3GC() {
        mApiProxy.start3GC();
    }

    public void setOnRoomInvitedListener(IAvc.OnRoomInvitedListener listener) {
        mOnRoomInvitedListener = listener;
    }

    public void setOnRoomApplyJoinListener(IAvc.OnApplyJoinRoomListener listener) {
        mOnApplyJoinRoomListener = listener;
    }

    public IAvc.OnRoomInvitedListener getOnRoomInvitedListener() {
        return mOnRoomInvitedListener;
    }

    public IAvc.OnApplyJoinRoomListener getOnApplyJoinRoomListener() {
        return mOnApplyJoinRoomListener;
    }

    /**
     * If an MPS member is already cached, the new listener gets onMPSOnline at once, so a listener
     * set after the MPS came online still learns of it.
     */
    public void setOnMpsChangeListener(IAvc.OnMpsChangeListener listener) {
        mOnMpsChangeListener = listener;
        // 如果MPS已经上线，立即通知新的监听
        AvcRoomMpsMember mpsItem = MmsCore.getCore().getMpsItem();
        if (null != mpsItem && null != mOnMpsChangeListener) {
            mOnMpsChangeListener.onMPSOnline(mpsItem.getmMID(), mpsItem.getmName());
        }

    }

    public IAvc.OnMpsChangeListener getOnMpsChangeListener() {
        return mOnMpsChangeListener;
    }

    /**
     * Duplicates are not filtered, so adding the same listener twice registers it twice, and one
     * remove drops only the first occurrence.
     */
    public void addBroadCastChangeListener(IAvc.BroadCastChangeListener listener) {
        if (null == mBroadCastChangeListenerList) {
            mBroadCastChangeListenerList = new ArrayList<>();
        }
        mBroadCastChangeListenerList.add(listener);
    }

    public void removeBroadCastChangeListener(IAvc.BroadCastChangeListener listener) {
        if (null != mBroadCastChangeListenerList) {
            mBroadCastChangeListenerList.remove(listener);
        }
    }

    public List<IAvc.BroadCastChangeListener> getBroadCastChangeListenerList() {
        return mBroadCastChangeListenerList;
    }

    public void setOnExitRoomListener(IAvc.OnExitRoomListener listener) {
        mOnExitRoomListener = listener;
    }

    public IAvc.OnExitRoomListener getOnExitRoomListener() {
        return mOnExitRoomListener;
    }

    /**
     * Same lazy list and duplicate behaviour as the broadcast listener list.
     */
    public void addOnMemberStatusChangeListener(IAvc.OnMemberStatusChangeListener listener) {
        if (null == mMemberStatusListenerList) {
            mMemberStatusListenerList = new ArrayList<>();
        }
        mMemberStatusListenerList.add(listener);
    }

    public void removeOnMemberStatusChangeListener(IAvc.OnMemberStatusChangeListener listener) {
        if (null != mMemberStatusListenerList) {
            mMemberStatusListenerList.remove(listener);
        }
    }

    public List<IAvc.OnMemberStatusChangeListener> getMemberStatusChangeListenerList() {
        return mMemberStatusListenerList;
    }

    public List<IAvc.OnDragWindowListener> getOnDragWindowListenerList() {
        return mOnDragWindowListenerList;
    }

    /**
     * Despite the name, this appends to the list rather than replacing, so earlier drag listeners
     * stay registered until removed.
     */
    public void setOnDragWindowListener(IAvc.OnDragWindowListener listener) {
        if (null == mOnDragWindowListenerList) {
            mOnDragWindowListenerList = new ArrayList<>();
        }
        mOnDragWindowListenerList.add(listener);
    }

    public void removeOnDragWindowListener(IAvc.OnDragWindowListener listener) {
        if (null != mOnDragWindowListenerList) {
            mOnDragWindowListenerList.remove(listener);
        }
    }

    /**
     * The window count sent with the template comes from the subtype through AvcScrnTemplate, and
     * the boolean argument is always false.
     */
    public void setRoomTemplate(int beDrawedWinId, AvcScrnTemplate.TM_Type tmType, AvcScrnTemplate.TM_Subtype tmSubType) {
        int winNumFromType = AvcScrnTemplate.getWinNumFromType(tmSubType);
        mApiProxy.setTemplet(beDrawedWinId, tmType.getTemplateType(), tmSubType.getTemplateId(), false, winNumFromType);
    }

    public void dragWindow(int templateType, int templateSubType, int dragScrnOrderNum, int dragWinIndex) {
        mApiProxy.dragWindow(templateType, templateSubType, dragScrnOrderNum, dragWinIndex);
    }

    public void setOnSetRoomTemplateListener(IAvc.OnSetRoomTemplateListener listener) {
        mOnSetRoomTemplateListener = listener;
    }

    @Nullable
    public IAvc.OnSetRoomTemplateListener getOnSetRoomTemplateListener() {
        return mOnSetRoomTemplateListener;
    }


    /**
     * A request is sent only when the index changes. It carries the active group id and the old
     * index alongside the new one.
     */
    public void setCurrentScreen(int newCurScreenIndex) {
        AvcRoomScrnInfo roomScrnInfo = mMmsCore.getRoomScreenInfo();

        int currentScrn = roomScrnInfo.getCurrentScrn();
        if (currentScrn != newCurScreenIndex) {
            String avcRoomID = mMmsCore.getRoomInfo().getRoomActiveGrpID();
            mApiProxy.setCurrentScreen(avcRoomID, newCurScreenIndex, currentScrn);
        }
    }

    public void setOnSetTempPresiderListener(IAvc.OnSetTempPresiderListener listener) {
        mOnSetTempPresiderListener = listener;
    }

    @Nullable
    public IAvc.OnSetTempPresiderListener getOnSetTempPresiderListener() {
        return mOnSetTempPresiderListener;
    }

    public void setAVSet(String accountId, String nodeId, int setResult, int[] videoSet, int[] audioSet, boolean dropLost, int screenLayoutType, int screenNumber) {
        mApiProxy.setAVSet(accountId, nodeId, setResult, videoSet, audioSet, dropLost, screenLayoutType, screenNumber);
    }

    /**
     * Works asynchronously. It fetches the MPS audio and video settings, where videoSet[0] holds
     * the screen id. If that differs from screenId, it writes the new id back and resends with
     * that screen's template type and id. For example, videoSet[0] 0 and screenId 2 become
     * videoSet[0] 2, using tempScrn[2]'s template.
     */
    public void setMpsScreen(String mpsId, String nodeId, int cardIndex, int screenId) {
        // 读取MPS当前的音视频设置，屏幕不同时改到指定屏幕
        mApiProxy.getAVSet(mpsId, nodeId, cardIndex, true, new Callback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                MLog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                int[] videoSet = data.getIntArray("videoSet");
                int[] audioSet = data.getIntArray("audioSet");
                // A missing videoSet, or one already on the target screen, leads to no request;
                // screenId indexes tempScrn directly, so it must be 0..3.
                if (null != videoSet && screenId != videoSet[0]) {
                    AvcRoomScrnInfo.TempScreen[] tempScrn = mMmsCore.getRoomScreenInfo().getTempScrn();
                    videoSet[0] = screenId;
                    AvcRoomScrnInfo.TempScreen screen = tempScrn[screenId];
                    setAVSet(mpsId, nodeId, cardIndex, videoSet, audioSet, true, screen.temtype, screen.temid);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                MLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }

    @Nullable
    public AvcRoomMpsMember getMpsItem() {
        return mMmsCore.getMpsItem();
    }

    /* 查找指定成员卡的广播 */
    @Nullable
    public AvcBroadCastItem findAvcBroadCastItem(String memID, int cardIndex) {
        return mMmsCore.findBroadcastCard(memID, cardIndex);
    }

    /**
     * 检测是否有广播的卡的列表
     *
     * @return 列表结果
     */
    @NonNull
    public List<AvcBroadCastItem> findBroadcastCards() {
        return mMmsCore.findBroadcastCards();
    }


    /* 查找指定成员的卡 */
    @Nullable
    public AvcRoomCardItem findMemberCard(String userId, int cardIndex) {
        return mMmsCore.findMemberCard(userId, cardIndex);
    }

    /**
     * Acts only on the cached MPS member: a null MPS or a different id logs and returns without
     * opening anything. Note that the flag order here is video then audio.
     */
    public void openMpsReceiver(String mpsId, boolean openV, boolean openA, int openTag, MediaDataReceiveEvent event) {
        MLog.d(TAG, "openMpsReceiver() called with: mpsId = [" + mpsId + "], openVideo = [" + openV + "], openAudio = [" + openA + "], tag = [" + openTag + "]");
        // 1.通过mpsID去查找
        AvcRoomMpsMember mpsItem = mMmsCore.getMpsItem();
        if (null == mpsItem || !TextUtils.equals(mpsId, mpsItem.getmMID())) {
            MLog.w(TAG, "find mps fail");
            return;
        }
        // Each field is turned into text by concatenation with an empty string, so numeric ids and
        // ports are passed as strings.
        String peerNodeId = "" + mpsItem.getmNodeID();
        // nat点对点
        String peerNatIp = "" + mpsItem.getmNatAddr();
        String peerNatPort = "" + mpsItem.getmLocalPort();
        // 局域网点对点
        String peerLocalIp = "" + mpsItem.getmLocalAddr();
        String peerLocalPort = "" + mpsItem.getmLocalPort();
        // 服务端
        String peerMcuId = "" + mpsItem.getmSvrID();
        String peerMcuIp = "" + mpsItem.getmSvrAddr();
        String peerMcuPort = "" + mpsItem.getmSvrPort();
        String audioId = "" + mpsItem.getAudioId();
        String videoId = "" + mpsItem.getVideoId();

        // The receiver is opened first, with the type "mps", and the video and audio flags are
        // applied to its tag afterwards; the open call itself carries no flags.
        MediaManager mediaManager = MediaManager.getManager();
        // 打开视频接收通道
        mediaManager.openMediaReceiver(peerNodeId, peerNatIp, peerNatPort, peerLocalIp, peerLocalPort,
                peerMcuId, peerMcuIp, peerMcuPort, audioId, videoId, openTag, "mps", event);
        // 2.设置对应的通道，是否要进行数据接收
        mediaManager.enableReceiveVideo(openTag, openV);
        mediaManager.talkListener(openTag, openA);
    }


    /**
     * The flag order here is audio then video, the reverse of openMpsReceiver. The card must match
     * both the member id and the card index; a missing card or a null channel list logs and
     * returns before anything is opened.
     */
    public void openMediaReceiver(String userId, int cardIndex, boolean openA, boolean openV, int openTag, MediaDataReceiveEvent mediaDataReceiveEvent) {
        MLog.d(TAG, "openMediaReceiver() called with: userId = [" + userId + "], cardIndex = [" + cardIndex + "], openVideo = [" + openV + "], openAudio = [" + openA + "], tag = [" + openTag + "]");
        // 1.找卡，通过accountID和cardIndex找卡
        List<AvcRoomCardItem> cardItemList = findCardList(userId);
        AvcRoomCardItem cardItem = null;
        for (AvcRoomCardItem avcRoomCardItem : cardItemList) {
            if (null != avcRoomCardItem && avcRoomCardItem.getmCardIndex() == cardIndex && avcRoomCardItem.getmMemID().equals(userId)) {
                cardItem = avcRoomCardItem;
                break;
            }
        }
        if (null == cardItem) {
            MLog.e(TAG, "openMediaReceiver find findCard null!");
            return;
        }

        List<AvcCardInfo.CardInfo> cardInfos = cardItem.getCardItem();
        if (null == cardInfos) {
            MLog.e(TAG, "openMediaReceiver find cardInfo null!");
            return;
        }

        // 打开通道的参数，优先使用成员信息，没有的话就用卡中的
        String peerNodeId = "";
        // nat点对点
        String peerNatIp = "";
        String peerNatPort = "";
        // 局域网点对点
        String peerLocalIp = "";
        String peerLocalPort = "";
        // 服务端
        String peerMcuId = "";
        String peerMcuIp = "";
        String peerMcuPort = "";

        // Default channel ids are used when the matching flag is off or the card has no channel of
        // that type.
        String audioId = "1";
        String videoId = "1";

        AvcRoomMember member = mMmsCore.findMember(userId);

        if (null != member) {
            peerNodeId = "" + member.getmNodeID();
            // nat点对点
            peerNatIp = "" + member.getmNatAddr();
            peerNatPort = "" + member.getmLocalPort();
            // 局域网点对点
            peerLocalIp = "" + member.getmLocalAddr();
            peerLocalPort = "" + member.getmLocalPort();
            // 服务端
            peerMcuId = "" + member.getmSvrID();
            peerMcuIp = "" + member.getmSvrAddr();
            peerMcuPort = "" + member.getmSvrPort();
        } else {
            MLog.e(TAG, "openMediaReceiver find member null!");
        }

        // A channel id is taken only when its flag is on, and the last matching channel of each
        // type wins. For example, openA true and openV false sets only audioId, and videoId stays
        // "1".
        for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
            if (openA && cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) {
                audioId = cardInfo.getChannelID();
            } else if (openV && cardInfo.getChannelType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
                videoId = cardInfo.getChannelID();
            }
        }
        // 找不到成员时，用卡中的MCU信息补充
        for (AvcCardInfo.CardInfo cardInfo : cardInfos) {
            if (null == member) {
                // node使用卡，其调度下的MCUID地址需要被使用
                peerNodeId = "" + cardItem.getNodeId();
                peerNatIp = "" + cardInfo.getmMcuAddr();
                peerNatPort = "" + cardInfo.getmMcuPort();
                // 局域网点对点
                peerLocalIp = "" + cardInfo.getmMcuAddr();
                peerLocalPort = "" + cardInfo.getmMcuPort();
                // 服务端
                peerMcuId = "" + cardInfo.getmMcuID();
                peerMcuIp = "" + cardInfo.getmMcuAddr();
                peerMcuPort = "" + cardInfo.getmMcuPort();
            }
        }

        // Same open-then-flag order as the MPS path, with the type "room_card".
        MediaManager mediaManager = MediaManager.getManager();
        // 打开视频接收通道
        CommonCore.getCore().getMyself().getUserId();
        mediaManager.openMediaReceiver(peerNodeId, peerNatIp, peerNatPort, peerLocalIp, peerLocalPort,
                peerMcuId, peerMcuIp, peerMcuPort, audioId, videoId, openTag, "room_card", mediaDataReceiveEvent);
        // 2.设置对应的通道，是否要进行数据接收
        mediaManager.enableReceiveVideo(openTag, openV);
        mediaManager.talkListener(openTag, openA);
    }

    /**
     * Audio is always turned on. Video keeps whatever MediaInfo records for this tag, or stays off
     * when the tag has no entry. For example, a tag already receiving video reopens with both
     * audio and video.
     */
    public void openAudioReceiver(String accountId, int cardIndex, int openTag) {
        MLog.d(TAG, "openAudioReceiver() called with: userId = [" + accountId + "], cardIndex = [" + cardIndex + "], tag = [" + openTag + "]");
        MediaInfo mediaInfo = MediaCore.getCore().getMediaInfo(openTag);
        // 查找窗口是否存在
        // 窗口流就是要开启音频接收
        if (null == mediaInfo) {
            openMediaReceiver(accountId, cardIndex, true, false, openTag, null);
        } else {
            openMediaReceiver(accountId, cardIndex, true, mediaInfo.recVideo, openTag, null);
        }
    }

    /**
     * Mirror of openAudioReceiver: video is forced on and audio keeps the tag's recorded state, or
     * is off when the tag has no entry.
     */
    public void openVideoReceiver(String accountId, int cardIndex, int openTag) {
        MLog.d(TAG, "openVideoReceiver() called with: userId = [" + accountId + "], cardIndex = [" + cardIndex + "], tag = [" + openTag + "]");
        MediaInfo mediaInfo = MediaCore.getCore().getMediaInfo(openTag);

        if (null == mediaInfo) {
            openMediaReceiver(accountId, cardIndex, false, true, openTag, null);
        } else {
            openMediaReceiver(accountId, cardIndex, mediaInfo.recAudio, true, openTag, null);
        }
    }


    /**
     * Closing is delegated to MediaManager for the given tag.
     */
    public void closeMediaReceiver(int closeTag) {
        MediaManager mediaManager = MediaManager.getManager();
        mLocalVideoTagArray.indexOfValue(closeTag);
        mediaManager.closeMediaReceiver(closeTag);
    }

    /**
     * The listen flag passed is the inverse of isBroadcast: false for a broadcast window, true
     * otherwise.
     */
    public void closeAudioReceiver(int tag, boolean isBroadcast) {
        MediaManager manager = MediaManager.getManager();
        manager.talkListener(tag, !isBroadcast);
    }

    /**
     * When the tag is currently receiving video, its receiver is closed and reopened with the
     * parameters stored in MediaInfo and no event callback. In every case, video reception for the
     * tag is then switched off.
     */
    public void closeVideoReceiver(int closeTag) {
        MediaManager mediaManager = MediaManager.getManager();
        MediaInfo mediaInfo = MediaCore.getCore().getMediaInfo(closeTag);

        if (null != mediaInfo && mediaInfo.recVideo) {
            // 用原来的参数重新打开接收通道
            mediaManager.closeMediaReceiver(closeTag);
            mediaManager.openMediaReceiver(mediaInfo.nodeId, mediaInfo.peerNatIp, mediaInfo.peerNatPort,
                    mediaInfo.peerLocalIp, mediaInfo.peerLocalPort, mediaInfo.peerMcuId, mediaInfo.peerMcuIp,
                    mediaInfo.peerMcuPort, mediaInfo.audioId, mediaInfo.videoId, closeTag, mediaInfo.type, null);
        }
        mediaManager.enableReceiveVideo(closeTag, false);
    }

    public List<AvcRoomMember> getRoomMemberList() {
        return mMmsCore.getRoomMemberList();
    }

    /**
     * Filters in place on the list MmsCore returned, keeping only cards whose index is at or below
     * the virtual-channel index and dropping every card above it.
     */
    public List<AvcRoomCardItem> getMemberCardList() {
        List<AvcRoomCardItem> memberCardList = mMmsCore.getMemberCardList();
        int serverGuestIndex = AvcMMSType.CARD_INDEX.HPVIRTUALCHANNEL_INDEX.getValue();
        Iterator<AvcRoomCardItem> iterator = memberCardList.iterator();
        while (iterator.hasNext()) {
            AvcRoomCardItem item = iterator.next();
            if (item.getmCardIndex() > serverGuestIndex) {
                iterator.remove();
                continue;
            }
        }
        return memberCardList;

    }

    public void sendRoomMsg(String roomId, String message, boolean calculationBytes) {
        mApiProxy.sendRoomMsg(roomId, message, calculationBytes);
    }

    public void setCardName(int nodeId, String userName) {
        mApiProxy.setCardName(nodeId, userName);
    }

    public AvcRoomMember findMember(String accountId) {
        return mMmsCore.findMember(accountId);
    }


    /**
     * 同意成员加入会议
     *
     * @param accountID 帐户ID
     * @param iNodeId   被操作的账户NodeId
     * @param bBreak
     * @param bKillCon
     */
    public void admitJoinMeeting(String accountID, String iNodeId, boolean bBreak, boolean bKillCon) {
        // Takes the U7 request path when the MCU version string contains "u7" in any letter case.
        // A null version goes to admitJoinConf. Both paths use the current room's id, name and
        // password.
        String version = CommonCore.getCore().getServersInfo().getMcuVersion();
        AvcRoomInfo roomInfo = mMmsCore.getRoomInfo();
        String curRoomId = roomInfo.getRoomID();
        String curRoomPwd = roomInfo.getRoomPwd();
        String itemRoomName = roomInfo.getRoomName();
        // U7版本的MCU走U7接口
        if (null != version && version.toLowerCase().contains("u7")) {
            u7NDealRoomRequest(accountID, iNodeId, bKillCon, roomInfo.getRoomDomain(), curRoomId, curRoomPwd, itemRoomName, bBreak, "");
        } else {
            admitJoinConf(accountID, iNodeId, bBreak, bKillCon, curRoomId, itemRoomName, curRoomPwd);
        }

    }

    /**
     * Thin private wrapper that forwards the arguments in the same order.
     */
    private void admitJoinConf(String accountID, String iNodeId, boolean bBreak, boolean bKillCon, String curRoomId, String itemRoomName, String curRoomPwd) {
        mApiProxy.admitJoinConf(accountID, iNodeId, bBreak, bKillCon, curRoomId, itemRoomName, curRoomPwd);
    }

    /**
     * Thin private wrapper; admitJoinMeeting supplies the room domain and an empty extraInfo.
     */
    private void u7NDealRoomRequest(String accountID, String iNodeId, boolean bBreak, String roomDomain, String curRoomId, String itemRoomName, String curRoomPwd, boolean userCardRet, String extraInfo) {
        mApiProxy.u7NDealRoomRequest(accountID, iNodeId, bBreak, roomDomain, curRoomId, itemRoomName, curRoomPwd, userCardRet, extraInfo);
    }

    /**
     * The code comes back through the callback for the current room id.
     */
    public void getRoomInviteCode(Callback<Integer> roomInviteCodeCallback) {
        // 通过接口返回邀请码
        String avcRoomID = mMmsCore.getRoomInfo().getRoomID();
        mApiProxy.getRoomInviteCode(String.valueOf(avcRoomID), roomInviteCodeCallback);
    }

    /**
     * The request is built only from the current room id and the active group id.
     */
    public void setApplyTaking(String nodeId, String applyAccountId){
        String avcRoomID = mMmsCore.getRoomInfo().getRoomID();
        String avcRoomActiveGrpID = mMmsCore.getRoomInfo().getRoomActiveGrpID();
        mApiProxy.applyTaking(String.valueOf(avcRoomID),String.valueOf(avcRoomActiveGrpID));
    }

    /**
     * Sends the current room id, the active group id and the shown account id to
     * ApiProxy.AgreenApplyTaking.
     */
    public void setAgreenApplyTaking(String nodeId, String applyAccountId, String showAccoutID){
        String avcRoomID = mMmsCore.getRoomInfo().getRoomID();
        String avcRoomActiveGrpID = mMmsCore.getRoomInfo().getRoomActiveGrpID();
        mApiProxy.AgreenApplyTaking(String.valueOf(avcRoomID),String.valueOf(avcRoomActiveGrpID),String.valueOf(showAccoutID));
    }

    /**
     * Lazily created list that allows duplicates, like the other listener lists.
     */
    public void addApplyTakingResponseListener(IAvc.ApplyTakingResponseListener listener) {
        if (null == mApplyTakingResponseListenerList) {
            mApplyTakingResponseListenerList = new ArrayList<>();
        }
        mApplyTakingResponseListenerList.add(listener);
    }

    public void removeApplyTakingResponseListener(IAvc.ApplyTakingResponseListener listener) {
        if (null != mApplyTakingResponseListenerList) {
            mApplyTakingResponseListenerList.remove(listener);
        }
    }

    public List<IAvc.ApplyTakingResponseListener> getApplyTakingResponseListenerList() {
        return mApplyTakingResponseListenerList;
    }

    /**
     * Forwards the key-frame request for the receiver opened under this tag to MediaManager.
     */
    public void mediaRequestKeyFrame(int openTag) {
        MediaManager mediaManager = MediaManager.getManager();
        mediaManager.mediaRequestKeyFrame(openTag);
    }

    /**
     * Hands raw video bytes and their length straight to MediaManager; no length check is made
     * here.
     */
    public void SetMediaVideoData(byte[] data, int length) {
        MediaManager mediaManager = MediaManager.getManager();
        mediaManager.SetMediaVideoData(data, length);
    }

    /**
     * Hands raw audio bytes and their length straight to MediaManager.
     */
    public void SetMediaAudioData(byte[] data, int length) {
        MediaManager mediaManager = MediaManager.getManager();
        mediaManager.SetMediaAudioData(data, length);
    }

}
