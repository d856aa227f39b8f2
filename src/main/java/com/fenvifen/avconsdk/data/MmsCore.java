/*
 * Holds the state of one conference room for a single process-wide instance: room info, a tree of
 * groups, members and cards, per-screen window layouts of broadcast cards, the open broadcast
 * items and the MPS member. onSysMsg is the entry point: it reads each event's Bundle, updates
 * that state through the onXxx helpers, then notifies listeners obtained from MmsManager. Events
 * that touch the layout are held in mDelayMessageQueue until both the card list and the member
 * list have ended, then handed back to the dispatcher for replay. User-data commands go through
 * processUserData, which reads key values with CommonUtil.getCMD. create must run before getCore
 * returns an instance.
 */
package com.fenvifen.avconsdk.data;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.config.Config;
import com.fenvifen.avconsdk.data.bean.AvcBroadCastItem;
import com.fenvifen.avconsdk.data.bean.AvcP2PChatInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomGroupItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomItemHelper;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomMpsMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomScrnInfo;
import com.fenvifen.avconsdk.listener.EventListener;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.module.MediaManager;
import com.fenvifen.avconsdk.module.MmsManager;
import com.fenvifen.avconsdk.util.CommonUtil;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.avconsdk.util.StringUtil;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.items.EventMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.fenvifen.jni.EventType;
import org.fenvifen.jni.NetworkEvent;
import org.fenvifen.jni.NetworkMMSEvent;

/**
 * メディアサーバーメッセージ処理セントラル
 */
public class MmsCore implements EventListener {
    private static final String TAG = MmsCore.class.getSimpleName();

    private final AvcRoomInfo mRoomInfo;                  // ミーティングルーム基本情報を保存します
    private final AvcRoomItemHelper mTreeRoomMember;      // ミーティングルームユーザリストの構造を構築します
    /**
     * Tracks the broadcast items that onBroadCard opens and onCloseCard closes; the item returned
     * by openBroadItem is what gets placed into the screen windows.
     */
    private final AvcP2PChatInfo mP2PChatInfo;
    /**
     * Cached at construction; several onSysMsg cases call MmsManager.getManager() again instead of
     * using this field.
     */
    private final MmsManager mMmsManager;
    /**
     * Keeps the application context rather than the context passed to create.
     */
    private Context mContext;

    private final AvcRoomScrnInfo mRoomScrnInfo;          // ミーティングルーム画面の構造
    private boolean mIsCardListEnd = false;         // カードリストの受信が終了しました
    private boolean mIsMemberListEnd = false;       // メンバーリストの受信が終了しました
    /**
     * Holds the gated messages until SYS_ON_ROOM_CARD_ITEM_END replays them, or the member-list
     * end when it comes after the card-list end.
     */
    private LinkedBlockingQueue<EventMessage> mDelayMessageQueue = new LinkedBlockingQueue<>();
    /**
     * Set by setMps while processUserData handles MPS commands, read back by getMpsItem, and set
     * to null by clearRoomCache.
     */
    private AvcRoomMpsMember mMpsItem;              // 3G
    /**
     * The whole text of the last 3G_ENCODE_INFO command; 3G_MOB_CHANGE_AUDIOID reads its peer
     * fields from here and returns early while it is null. clearRoomCache does not reset it.
     */
    private String mStrSave3GCmd;                   // 3G

    /**
     * Assigned once by create; stays null until then.
     */
    private static MmsCore sCore;                   // 上層の応用がこれによってCOREのコントロールを所要するインタフェース対象

    private MmsCore(Context context){
        mContext = context.getApplicationContext();
        mRoomInfo = new AvcRoomInfo();
        mTreeRoomMember = new AvcRoomItemHelper();
        mMmsManager = MmsManager.getManager();
        mRoomScrnInfo = new AvcRoomScrnInfo(0);
        mP2PChatInfo = new AvcP2PChatInfo();
    }

    /**
     * Returns null until create has run; unlike create it is not synchronized.
     */
    public static MmsCore getCore(){
        return sCore;
    }

    /**
     * Clears room info and the member tree only; screen layouts, the MPS item and the list-end
     * flags are kept, whereas clearRoomCache also clears screens and the MPS item.
     */
    public void reset(){
        clearRoomInfo();
        mTreeRoomMember.clear();
    }

    /**
     *
     * @return
     */
    public AvcRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    /**
     *
     * @param context
     */
    public synchronized static MmsCore create(Context context) {
        // Lazy single instance under the class lock; once it exists, later calls return it and
        // ignore their context argument.
        if (null == sCore) {
            sCore = new MmsCore(context);
        }
        return sCore;
    }

    /**
     * ミーティングルーム基本情報を空にします
     *
     */
    public void clearRoomInfo() {
        if (null != mRoomInfo) {
            mRoomInfo.clear();
        }
    }

    public void onExitRoom(){
        // Media receivers are closed first, then the cached room state is dropped;
        // SYS_ON_ROOM_EXIT calls this after MmsManager.exitRoom.
        MediaManager.getManager().closeAllMediaReceiver();
        clearRoomCache();
    }

    /**
     * ルームを終了してメモリを解放
     */
    public  void clearRoomCache(){
        // The list-end flags and the delay queue are left as they are; the flags are reset by the
        // next SYS_ON_ROOM_ENTER.
        clearRoomInfo();
        mRoomScrnInfo.clear();
        mTreeRoomMember.clear();
        mMpsItem = null;
    }

    /**
     *
     * @return RoomScreenInfo
     */
    public AvcRoomScrnInfo getRoomScreenInfo(){
        return mRoomScrnInfo;
    }

    /**
     * 返回所有被广播的卡片信息
     * @return 被广播的卡片信息列表
     */
    public  List<AvcBroadCastItem> getBroadcastList(){
        // Walks every screen's window array and merges the cards into one list keyed by member id
        // and card index.
        List<AvcBroadCastItem> broadCastItemList = new ArrayList<>();
        AvcRoomScrnInfo.TempScreen[] mTempScrn = mRoomScrnInfo.getTempScrn();
        // 同一卡片可能出现在多个场景中，用map去重
        LinkedHashMap<String, AvcBroadCastItem> broadCastMap = new LinkedHashMap<>();
        for (AvcRoomScrnInfo.TempScreen aMTempScrn : mTempScrn) {
            AvcBroadCastItem[] cardItemArray = aMTempScrn.cardItemArray;
            if(null != cardItemArray){
                for (AvcBroadCastItem broadcastItem : cardItemArray) {
                    if (null != broadcastItem) {
                        // The key is "<mMID>#<cardIndex>"; a LinkedHashMap keeps the order of
                        // first insertion but the value of the last put, so card u1#0 shown on
                        // screens 0 and 2 is listed once, at screen 0's position, holding screen
                        // 2's item.
                        String key = broadcastItem.getmMID() + "#" + broadcastItem.getmCardIndex();
                        broadCastMap.put(key, broadcastItem);
                    }
                }
            }
        }
        AvcBroadCastItem[] resBcItem = broadCastMap.values().toArray(new AvcBroadCastItem[0]);
        broadCastItemList.addAll(Arrays.asList(resBcItem));
        return broadCastItemList;
    }

    /**
     * ネットワークステータスをリッスンします。
     *
     * @param msg
     */
    @Override
    public void onNetStatus(EventMessage msg) {
        // Logs the message and changes no state.
        MLog.d(TAG, "onNetStatus() called with: message = [" + msg + "]");
        if(null == msg) return;
        msg.what.ordinal();
    }

    @Override
    public void onDevMsg(EventMessage msg) {

    }

    @Override
    public void onLoginMsg(EventMessage msg) {
        // Logs the message and changes no state.
        MLog.d(TAG, "onLoginMsg() called with: message = [" + msg + "]");
        if(null == msg) return ;
        msg.what.ordinal();
    }

    @Override
    public void onMmsMsg(EventMessage eventMessage) {

    }

    @Override
    public void onSysMsg(EventMessage msg) {
        // Most cases below read bundle without a null check, so a message reaching them needs its
        // data Bundle set; only SYS_ON_ROOM_SET_FULLSCREEN checks it.
        MLog.d(TAG, "onSysMsg() called with: message = [" + msg + "]");
        if(null == msg) return ;
        Bundle bundle = msg.data;
        switch (msg.what){
            case SYS_ON_ROOM_ENTER:{
                // A new room clears both gates, so drag, template, screen and broadcast events
                // stay queued until this room's card and member lists have both ended.
                mIsCardListEnd = false;
                mIsMemberListEnd = false;
                bundle.getInt("errCode");
                // When roomID is absent the literal text "null" is stored, and the room name falls
                // back to that room id.
                String roomId = bundle.getString("roomID", "null");
                String roomName = bundle.getString("roomName", roomId);
                int type1 = bundle.getInt("roomType");
                // The active group id saved here is what SYS_ON_ROOM_GROUP_ITEM compares against
                // to decide which group carries the screen layouts.
                String roomDomain = bundle.getString("domain", "");
                String activeGrpID = bundle.getString("activeGrpID", "");

                mRoomInfo.setIsMeeting(true);
                mRoomInfo.setRoomID(roomId);
                mRoomInfo.setRoomName(roomName);
                mRoomInfo.setRoomType(AvcMMSType.MMS_ROOM_TYPE.typeOf(type1));
                mRoomInfo.setRoomDomain(roomDomain);
                mRoomInfo.setRoomActiveGrpID(activeGrpID);
                break;
            }
            case SYS_ON_ROOM_EXIT:{
                // The exit listener is told first, with the error code and its text from
                // RoomExitError, then the manager leaves the room and the local caches are
                // cleared, so the listener still sees the room state.
                MmsManager mmsManager = MmsManager.getManager();
                IAvc.OnExitRoomListener listener = mmsManager.getOnExitRoomListener();
                if (null != listener) {
                    int errCode = bundle.getInt("errCode");
                    String msgStr = com.fenvifen.items.Error.RoomExitError.textOf(errCode);
                    listener.onExitRoom(errCode, msgStr);
                }
                mmsManager.exitRoom();
                onExitRoom();
                break;
            }
            case SYS_ON_ROOM_INVITE:{
                // The bundle is only read when an invite listener is registered; without one the
                // invite is dropped.
                IAvc.OnRoomInvitedListener listener = MmsManager.getManager().getOnRoomInvitedListener();
                if (null != listener) {
                    String inviterName = bundle.getString("inviter");
                    String roomId = bundle.getString("roomId");
                    String roomName = bundle.getString("roomName");
                    String password = bundle.getString("password");
                    String inviterId = bundle.getString("inviterId");
                    String gId = bundle.getString("groupId");
                    String domain = bundle.getString("domain");
                    boolean bPresider = bundle.getBoolean("bPresider");
                    String inviterNodeId = bundle.getString("inviterNodeId");
                    listener.onRoomInvite(inviterName, roomId, gId, roomName,password, domain, inviterId, inviterNodeId, bPresider);
                }
                break;
            }
            case SYS_ON_USER_DATA:{
                // processUserData calls replace on this string, so the cmdItem entry needs to be
                // present.
                String userData = bundle.getString("cmdItem");
                processUserData(userData);
                break;
            }
            case SYS_ON_ROOM_DRAG_WINDOW:{
                // Queued while either list is still arriving; the message is replayed once both
                // flags are true.
                if (!mIsCardListEnd || !mIsMemberListEnd) {
                    mDelayMessageQueue.add(msg);
                    break;
                }
                int fromScrnID = bundle.getInt("fromScrnID");
                int fromWinID = bundle.getInt("fromWinID");
                int toScrnID = bundle.getInt("toScrnID");
                int toWinID = bundle.getInt("toWinID");
                // Local windows are swapped before the listeners run, so each listener sees the
                // layout after the drag.
                onDragWindow(fromScrnID, fromWinID, toScrnID, toWinID);
                List<IAvc.OnDragWindowListener> onDragWindowListenerList = mMmsManager.getOnDragWindowListenerList();
                if(null != onDragWindowListenerList){
                    for (IAvc.OnDragWindowListener listener : onDragWindowListenerList) {
                        if(null == listener) continue;
                        listener.onDragWindow(fromScrnID, fromWinID, toScrnID, toWinID);
                    }
                }
                break;
            }
            case SYS_ON_ROOM_GROUP_ITEM:{
                // Each group goes into the member tree; in addition, the active group's message
                // carries one int array per screen that seeds the screen layouts.
                String pID = bundle.getString("parentID");
                String gid = bundle.getString("groupID");
                int curscrid = bundle.getInt("curscrid");
                String name = bundle.getString("groupName");
                AvcRoomGroupItem roomGroupItem = new AvcRoomGroupItem();
                roomGroupItem.setmPID(pID);
                roomGroupItem.setmGID(gid);
                roomGroupItem.setmName(name);
                // The member count starts at zero for a newly built group item.
                roomGroupItem.setmAllNum(0);
                roomGroupItem.setmCurScrID(curscrid);
                onGetRoomGroup(roomGroupItem);
                if(TextUtils.equals(mRoomInfo.getRoomActiveGrpID(), gid)){
                    // Keys run arrScrn1 to arrScrnN for indices 0 to N-1, with N being
                    // SCREEN_COUNT; each array is read as temid, temtype, winNum, temwinnum. For
                    // example, i = 0 reads arrScrn1 into screen index 0.
                    for (int i = 0; i < AvcRoomScrnInfo.SCREEN_COUNT; i++) {
                        String propertyName = String.format(Locale.US, "arrScrn%d", i + 1);
                        // getIntArray returns null for an absent key and the indexing below then
                        // throws, so each array needs at least four entries.
                        int[] screenProperty = bundle.getIntArray(propertyName);
                        onAddScrnInfo(i, curscrid, screenProperty[0], screenProperty[1],screenProperty[2], screenProperty[3], "");
                    }
                }
                break;
            }
            // Member-list end only sets its flag here; if it comes first, nothing replays now and
            // SYS_ON_ROOM_CARD_ITEM_END later drains the whole queue with both gates open.
            case SYS_ON_ROOM_MEMBER_ITEM_END:
                mIsMemberListEnd = true;
                // When the card list ended first, the messages queued again during its replay
                // are replayed now.
                if (mIsCardListEnd) {
                    List<EventMessage> queuedMessages = new ArrayList<>();
                    // drainTo moves the queue into a local snapshot so that each message is handed
                    // out once; with both flags now true, none of them goes back into the queue.
                    mDelayMessageQueue.drainTo(queuedMessages);
                    for (EventMessage eventMessage : queuedMessages) {
                        // Handed back to the dispatcher's onSysMsg with the MMS listener rather
                        // than handled inline.
                        NetworkEvent.sDispatcher.onSysMsg(eventMessage, NetworkMMSEvent.getListener());
                    }
                }
                break;
            case SYS_ON_ROOM_MEMBER_ITEM:{
                // PID and GID both come from gid, so onGetRoomMember hangs the member under its
                // group node.
                AvcRoomMember roomMember = new AvcRoomMember();
                roomMember.setmMID(bundle.getString("memID"));
                roomMember.setmName(bundle.getString("memName"));
                // The numeric member type is stored as a decimal string; onGetRoomMember later
                // parses it back with Integer.valueOf for the local user.
                roomMember.setmMemberType(String.format(Locale.getDefault(), "%d", bundle.getInt("memType")));
                roomMember.setmNodeID(bundle.getString("nodeID"));
                roomMember.setmPID(bundle.getString("gid"));
                roomMember.setmGID(bundle.getString("gid"));
                roomMember.setmStatus(bundle.getInt("status"));
                roomMember.setmAudioCount(bundle.getInt("audCount"));
                roomMember.setmVideoCount(bundle.getInt("vidCount"));
                roomMember.setmNatAddr(bundle.getString("natAddr"));
                roomMember.setmLocalAddr(bundle.getString("localAddr"));
                roomMember.setmLocalPort(bundle.getInt("localPort"));
                roomMember.setmSvrAddr(bundle.getString("svrAddr"));
                roomMember.setmSvrID(bundle.getString("svrID"));
                roomMember.setmSvrPort(bundle.getInt("svrPort"));
                roomMember.setmClientType(bundle.getInt("clientType"));//客户端类型
                roomMember.setmClientName(bundle.getString("clientName"));//客户端名称

                onGetRoomMember(roomMember);
                break;
            }
            case SYS_ON_ROOM_MEM_STATUS:{
                // The tree is updated before the listeners run: a status of 0 also removes all of
                // that member's cards from the tree.
                onRoomMemberStatus(bundle.getString("gID"),bundle.getString("memID"), String.valueOf(bundle.getInt("memType")), bundle.getInt("status"));
                String memID = bundle.getString("memID");
                int status = bundle.getInt("status");
                // Listeners get the member id and the raw status, which the method also read from
                // the bundle itself.
                List<IAvc.OnMemberStatusChangeListener> onMemberStatusChangeListeners = MmsManager.getManager().getMemberStatusChangeListenerList();
                if(null != onMemberStatusChangeListeners){
                    for (IAvc.OnMemberStatusChangeListener listener : onMemberStatusChangeListeners) {
                        if(null == listener) continue;
                        listener.onMemberStatusChange(memID, status);
                    }
                }
                break;
            }
            case SYS_ON_ROOM_CARD_ITEM:{
                // Card-list entries are only added to the tree here; broadcasting them in windows
                // is left to SYS_ON_ROOM_BCCARD.
                AvcRoomCardItem roomCardItem = new AvcRoomCardItem();
                int index = bundle.getInt("index");
                int chType = bundle.getInt("chType");
                int mcuPort = bundle.getInt("mcuPort");
                String cardName = bundle.getString("cardName");
                // A 3G card at index 0 is moved to index 50 and named 3GC_Channel, so memID u1
                // with a 3G card 0 gets the id "u1_50" and does not clash with u1's ordinary card
                // 0 ("u1_0").
                if ("3G".equals(bundle.getString("cardType")) && index == 0) {
                    index = 50;
                    cardName = "3GC_Channel";
                }
                roomCardItem.setmMID(String.format(Locale.US, "%s_%d", bundle.getString("memID"), index));
                roomCardItem.setmName(cardName);
                roomCardItem.setmMemID(bundle.getString("memID"));
                String nodeID = bundle.getString("nodeID","");

                onGetRoomCard(roomCardItem, bundle.getString("chID"), index, chType,
                        bundle.getString("mcuAddr"), bundle.getString("mcuID"),
                        mcuPort,nodeID);

                // Every card item reports its owner to the status listeners with status 1.
                for (IAvc.OnMemberStatusChangeListener listener : MmsManager.getManager().getMemberStatusChangeListenerList()) {
                    if(null == listener) continue;
                    listener.onMemberStatusChange(roomCardItem.getmMemID(),1);
                }
                break;
            }
            case SYS_ON_ROOM_CARD_ITEM_END:
                // At the end of the card list the listeners get member id "0" with status 2.
                for (IAvc.OnMemberStatusChangeListener listener : MmsManager.getManager().getMemberStatusChangeListenerList()) {
                    if(null == listener) continue;
                    listener.onMemberStatusChange("0",2);
                }
                // The flag is set before the replay so replayed messages pass the card gate; those
                // still blocked by the member gate are queued again and wait for
                // SYS_ON_ROOM_MEMBER_ITEM_END.
                mIsCardListEnd = true;
                // Emptied before the replay so that no message is dispatched twice; messages
                // queued again during the replay stay in the queue.
                List<EventMessage> delayedMessages = new ArrayList<>();
                mDelayMessageQueue.drainTo(delayedMessages);
                // 卡片列表接收完毕，重新分发之前缓存的事件
                for (EventMessage eventMessage : delayedMessages) {
                    MLog.d(TAG, "onSysMsg() SYS_ON_ROOM_CARD_ITEM_END: message = [" + msg + "]");
                    NetworkEvent.sDispatcher.onSysMsg(eventMessage,NetworkMMSEvent.getListener());
                }
                break;
            case SYS_ON_ROOM_BCCARD:{
                // The tree is updated whether or not the lists have ended; a message that is
                // queued here runs this again on replay with the same data.
                int index = bundle.getInt("index");
                int chType = bundle.getInt("chType");
                AvcRoomCardItem roomCardItem = new AvcRoomCardItem();
                int mcuPort = bundle.getInt("mcuPort");
                // OnBCCard carries no card name: keep the one the card list gave
                AvcRoomCardItem knownCard = findMemberCard(bundle.getString("memID"), index);
                // Takes the card name from the bundle when present, else the name the card list
                // stored, else null.
                String cardName = bundle.getString("cardName", knownCard != null ? knownCard.getmName() : null);
                if ("3G".equals(bundle.getString("cardType")) && index == 0) {//3G 需要独立显示
                    index = 50;
                    cardName = "3GC_Channel";
                }
                roomCardItem.setmMID(String.format(Locale.US, "%s_%d", bundle.getString("memID"), index));
                roomCardItem.setmName(cardName);
                roomCardItem.setmMemID(bundle.getString("memID"));
                String nodeID = bundle.getString("nodeID","");

                //更新树结构
                onGetRoomCard(roomCardItem, bundle.getString("chID"), index, chType,
                        bundle.getString("mcuAddr"), bundle.getString("mcuID"),
                        mcuPort,nodeID);

                //更新广播
                String memID;
                // Windows and listeners are only touched once both gates are open.
                if (mIsCardListEnd && mIsMemberListEnd) {
                    int scrnID = bundle.getInt("scrnID");
                    int winID = bundle.getInt("winID");
                    memID = bundle.getString("memID");
                    String fpeerNodeID = bundle.getString("nodeID");
                    String chID = bundle.getString("chID");
                    String fpeerNATAddr = bundle.getString("natAddr");
                    String fpeerLocalAddr = bundle.getString("localAddr");
                    int fpeerLocalPort = bundle.getInt("localPort");
                    String fpeerMCUAddr = bundle.getString("mcuAddr");
                    String fpeerMCUID = bundle.getString("mcuID");
                    int fpeerMCUPort = bundle.getInt("mcuPort");

                    // onBroadCard places the card in its window first; a false result (the DTS
                    // channel type) only suppresses the listener call.
                    if (onBroadCard(index, chType, scrnID, winID, memID,
                            fpeerNodeID, chID, fpeerNATAddr, fpeerLocalAddr, fpeerLocalPort, fpeerMCUAddr, fpeerMCUID, fpeerMCUPort)){
                        // These keys are written into the message's own bundle, and the listeners
                        // receive that same bundle.
                        bundle.putInt("type", EventType.SYS_MSG.ordinal());
                        bundle.putInt("method", EventType.SYS_ON_ROOM_BCCARD.ordinal());
                        bundle.putInt("chtype", chType);
                        List<IAvc.BroadCastChangeListener> broadCastChangeListenerList = mMmsManager.getBroadCastChangeListenerList();
                        if(null != broadCastChangeListenerList){
                            for (IAvc.BroadCastChangeListener listener : broadCastChangeListenerList) {
                                String caminfo = bundle.getString("memID");
                                // For a 3G card at index 0, listeners receive the remapped index
                                // 50.
                                listener.onBCCard(caminfo, index, chType, bundle);
                            }
                        }
                    }
                } else { // 卡片列表或成员列表未接收完毕时，广播事件先加入队列，列表结束后再处理
                    mDelayMessageQueue.add(msg);
                }
                break;
            }
            case SYS_ON_ROOM_CCCARD:{
                // Finds the window still showing the card before onCloseCard empties it; scrnid
                // and ccWinid stay -1 when the card is not on any screen.
                if (mIsCardListEnd && mIsMemberListEnd) {
                    int ccTemChType = bundle.getInt("chType");
                    String ccCaminfo = bundle.getString("memID");
                    int ccCamIndex = bundle.getInt("index");
                    int scrnid = -1, ccWinid = -1;
                    AvcRoomScrnInfo.TempScreen[] mTempScrn = mRoomScrnInfo.getTempScrn();
                    for (AvcRoomScrnInfo.TempScreen aMTempScrn : mTempScrn) {
                        if(null == aMTempScrn) continue;
                        boolean isFind = false;
                        if (null == aMTempScrn.cardItemArray) continue;
                        for (AvcBroadCastItem vcBroadCastItem : aMTempScrn.cardItemArray) {
                            if (null != vcBroadCastItem) {
                                // Matching needs both the member id and the card index; the scan
                                // stops at the first hit in screen order.
                                if (TextUtils.equals(ccCaminfo, vcBroadCastItem.getmMID())) {
                                    if (vcBroadCastItem.getmCardIndex() == ccCamIndex) {
                                        //查找 broadcast广播的卡片信息
                                        scrnid = vcBroadCastItem.getmBroadScrnID();
                                        ccWinid = vcBroadCastItem.getmBroadWinID();
                                        isFind = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isFind) {
                            break;
                        }
                    }

                    // Listeners are only called when onCloseCard returns true, and they get the
                    // located screen and window (or -1) in the bundle.
                    if (onCloseCard(ccCamIndex, ccTemChType, ccCaminfo)) {
                        bundle.putInt("type", EventType.SYS_MSG.ordinal());
                        bundle.putInt("scrnID", scrnid);
                        bundle.putInt("winID", ccWinid);
                        bundle.putInt("method", EventType.SYS_ON_ROOM_CCCARD.ordinal());
                        bundle.putInt("chtype", ccTemChType);
                        List<IAvc.BroadCastChangeListener> broadCastChangeListenerList = mMmsManager.getBroadCastChangeListenerList();
                        if(null != broadCastChangeListenerList){
                            for (IAvc.BroadCastChangeListener listener : broadCastChangeListenerList) {
                                // Unlike the broadcast case, the index here is read back from the
                                // bundle without any 3G remap.
                                listener.onCCCard(ccCaminfo, bundle.getInt("index"), ccTemChType, bundle);
                            }
                        }
                    }
                } else { // 卡片列表或成员列表未接收完毕时，广播事件先加入队列，列表结束后再处理
                    mDelayMessageQueue.add(msg);
                }
                break;
            }
            case SYS_ON_ROOM_SET_FULLSCREEN:{
                if(null != bundle) {
                    // Keyword defaults to "" and parameter to "0"; onSetMeetingParams only acts on
                    // keywords containing SetFullScreen_.
                    onSetMeetingParams(bundle.getString("keyword", ""), bundle.getString("parameter", "0"), bundle.getString("adminID"));
                }
                break;
            }
            case SYS_ON_ROOM_START_HANDLE:{
                // Only the handle id is stored; the time value is passed in but not kept.
                onGetRoomStartHandle(bundle.getInt("handleid"), bundle.getInt("time"));
                break;
            }
            case SYS_ON_ROOM_STOP_HANDLE:{
                onGetRoomStopHandle();
                break;
            }
            case SYS_ON_ROOM_SET_TEMPLET:{
                // 如果卡片列表、会议成员列表没收到，不执行模板布局，并将当前事件添加队列内缓存，等待列表结束之后进行模板布局
                if (!mIsCardListEnd || !mIsMemberListEnd) {
                    mDelayMessageQueue.add(msg);
                    break;
                }
                int scrnID = bundle.getInt("scrID");
                int temid = bundle.getInt("temID");
                int temwinnum = bundle.getInt("temWinNum");
                int temtype = bundle.getInt("temType");
                // The listener is notified only when the template was applied to an existing
                // window array.
                if (onSetTemplate(scrnID, temid, temtype, temwinnum)) {
                    IAvc.OnSetRoomTemplateListener onSetRoomTemplateListener = MmsManager.getManager().getOnSetRoomTemplateListener();
                    if(null != onSetRoomTemplateListener){
                        onSetRoomTemplateListener.onSetRoomTemplate(scrnID, temid, temtype, temwinnum);
                    }
                }
                break;
            }
            case SYS_ON_RECV_MPS_AV_SET:{
                // The first videoSet entry is compared with the current screen; nothing is sent
                // when they already match.
                int videoSetType = bundle.getIntArray("videoSet")[0];
                int preselect = mRoomScrnInfo.getCurrentScrn();
                if (videoSetType != preselect) {
                    int[] videoSet = bundle.getIntArray("videoSet");
                    int[] mAduioSet = bundle.getIntArray("audioSet");
                    // Entry 0 is rewritten to the current screen, or to the room's audio set type
                    // when that is not -1. For example, current screen 2, videoSet[0] 0 and audio
                    // type -1 give videoSet[0] = 2.
                    if (-1 == mRoomInfo.getmAduioSetType()) {
                        videoSet[0] = preselect;
                    } else {
                        videoSet[0] = mRoomInfo.getmAduioSetType();
                    }
                    // Stops without sending when the current screen index has no layout slot.
                    AvcRoomScrnInfo.TempScreen mTempscrnTemp = getTempScreen(preselect);
                    if (null == mTempscrnTemp) {
                        break;
                    }
                    int temtype = mTempscrnTemp.temtype;
                    int temid = mTempscrnTemp.temid;
                    // The settings are only sent back in advanced rooms, tagged with the current
                    // screen's template type and id.
                    if (mRoomInfo.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_ADVANCE) {
                        setAVSet(CommonCore.getCore().getMyself().getUserId(), 0, videoSet, mAduioSet,temtype, temid);
                    }
                }
                break;
            }
            case SYS_ON_ROOM_SET_CURSCRN_ID:{
                // 如果卡片列表、会议成员列表没收到，不切换场景，并将当前事件添加队列内缓存，等待列表结束之后再处理
                if (!mIsCardListEnd || !mIsMemberListEnd) {
                    mDelayMessageQueue.add(msg);
                    break;
                }
                int curscrid = bundle.getInt("curScrnID");
                int precurscrid = bundle.getInt("preScrnID");
                // Only the new screen id is stored; the previous id is passed but not used.
                onSetCurScreen(curscrid, precurscrid);
                break;
            }
            case ON_ACCEPT_TAKING_AGREEN:{
                // Each apply-taking listener gets the agree flag and the member id.
                boolean agreen = bundle.getBoolean("agreen");
                String memberId = bundle.getString("memberId");
                List<IAvc.ApplyTakingResponseListener> applyTakingResponseListenerList = mMmsManager.getApplyTakingResponseListenerList();
                if(null != applyTakingResponseListenerList){
                    for (IAvc.ApplyTakingResponseListener listener : applyTakingResponseListenerList) {
                        listener.onAcceptTakingAgreen(agreen, memberId);
                    }
                }
                break;
            }
            case ON_ACCEPT_TAKING_REQUEST:{
                boolean agreen = bundle.getBoolean("agreen");
                String memberId = bundle.getString("memberId");
                List<IAvc.ApplyTakingResponseListener> applyTakingResponseListenerList = mMmsManager.getApplyTakingResponseListenerList();
                if(null != applyTakingResponseListenerList){
                    for (IAvc.ApplyTakingResponseListener listener : applyTakingResponseListenerList) {
                        listener.onAcceptTakingRequest(agreen, memberId);
                    }
                }
                break;
            }
            case ON_SET_TEMP_PRESIDER:{
                AvcMyself myself = CommonCore.getCore().getMyself();
                String userId = myself.getUserId();
                String memberId = bundle.getString("memberID");
                boolean isPresider = bundle.getBoolean("isPresider");
                // Forwards the member id and the presider flag to the temp-presider listener when
                // one is set.
                IAvc.OnSetTempPresiderListener listener = MmsManager.getManager().getOnSetTempPresiderListener();
                if(null != listener) listener.onSetTempPresider(memberId, isPresider);
                break;
            }
            default:
                break;
        }
    }
    public void onGetRoomGroup(AvcRoomGroupItem mgi){
        // Groups go into the tree through the plain add call; members and cards use their own
        // placement logic below.
        mTreeRoomMember.addRoomItem(mgi);
    }

    /**
     * 广播源卡，更新显示
     * @param vtemid 卡索引
     * @param vchType 通道类型
     * @param vscrnID 目标场景
     * @param vtemWinid 目标窗口
     * @param vfpeerID 成员id
     * @param vfpeerNodeID
     * @param vchID
     * @param vfpeerNATAddr
     * @param vfpeerLocalAddr
     * @param vfpeerLocalPort
     * @param vfpeerMCUAddr
     * @param vfpeerMCUID
     * @param vfpeerMCUPort
     */
    public boolean onBroadCard(int vtemid,int vchType,int vscrnID,int vtemWinid,String vfpeerID,
                            String vfpeerNodeID,String vchID,String vfpeerNATAddr,
                            String vfpeerLocalAddr,int vfpeerLocalPort,String vfpeerMCUAddr,
                            String vfpeerMCUID,int vfpeerMCUPort)  {
        //解析命令
        StringBuffer sb = new StringBuffer();

        // An empty member id is resolved from the channel id through the tree; it stays empty if
        // no card has that channel. vfpeerID must be non-null.
        if(vfpeerID.length()==0){
            AvcRoomCardItem rc = mTreeRoomMember.findCardByChid(vchID);
            if(null!=rc){
                vfpeerID = rc.getmMemID();
            }
        }
        // The key "<memberId>_<index>" has the same form as the card ids built in onSysMsg, for
        // example "u1_50".
        sb.append(vfpeerID).append("_").append(vtemid);
        //在树中搜索卡信息
        AvcRoomItem ri = mTreeRoomMember.findCardItem(sb.toString());
        AvcRoomScrnInfo.TempScreen scrn = getTempScreen(vscrnID);
        // Falls back to the member id when the tree has no such card.
        String broadcardname = (ri != null) ? ri.getmName() : vfpeerID; // 点对点界面显示广播来源人名称
        // 在 mP2PChatInfo 中打开广播卡片信息
        AvcBroadCastItem bitem =  mP2PChatInfo.openBroadItem(vfpeerID, broadcardname, vtemid);
        // 构建广播源信息
        bitem.addCartItem(vfpeerNodeID,vchID,vchType,vfpeerNATAddr,vfpeerLocalAddr,vfpeerLocalPort,
                vfpeerMCUAddr,vfpeerMCUID, vfpeerMCUPort);

        bitem.attchRoomItem(ri);// 树结构当前卡片信息
        bitem.broadCard( vscrnID,vtemWinid,vchType,vchID);// 广播 目标场号 、目标窗口、目标通道号等、

        //赋值卡列表
        if(scrn!=null && scrn.cardItemArray!=null  && vtemWinid >= 0 && vtemWinid < scrn.cardItemArray.length){
            // The item replaces whatever the window held; when the window is out of range only an
            // error is logged, while the item stays open in mP2PChatInfo.
            scrn.cardItemArray[vtemWinid] = bitem;
            MLog.d(TAG, "test:onBroadCard: scrn.cardItemArray[winID] = bitem;");
            // If this window is the screen's full-screen window, the full-screen state is set
            // again with its current flag.
            if(scrn.fullScreenIndex==vtemWinid){
                onSetFullScreen(scrn.isFullScreen, vscrnID, vtemWinid);
            }
        }else{
            MLog.e(TAG, "onBroadCard: can not find window " + vtemWinid +" on screen " + vscrnID);
        }
        // Only the channel type decides the result: CHT sets the discussion flag, DTS returns
        // false, every other type returns true.
        if(vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_DOC.getValue())
        {//如果是文档

        }
        else if (vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_CHT.getValue())
        {
            mRoomInfo.setIsDiscuss(true);

        }
        else if (vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_WHB.getValue())
        {
        }
        else if (vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_DTS.getValue())
        {
            return false;
        }
        else
        {
        }
        return true;
    }
    public boolean onCloseCard(int vtemid,int vchType,String vfpeerID)
    {
        // closeBroadItem gives back the item being closed, or null when nothing matches; its
        // recorded screen and window are then emptied.
        AvcBroadCastItem bitem = mP2PChatInfo.closeBroadItem(vfpeerID, vtemid, vchType);
        if(null != bitem ) {
            int scrnID = bitem.getmBroadScrnID();
            int winID = bitem.getmBroadWinID();
            AvcRoomScrnInfo.TempScreen scrn = getTempScreen(scrnID);
            if (scrn != null) {
                // When the recorded window is out of range the float item is cleared instead.
                if (null != scrn.cardItemArray && winID >= 0 && winID < scrn.cardItemArray.length) {
                    scrn.cardItemArray[winID] = null;
                    Log.e(TAG, "test: onCloseCard:  scrn.cardItemArray[winID] = null;");
                }else {
                    mRoomScrnInfo.setFloatItem(null);
                }
                // Closing the full-screen window turns full screen off and resets it to window 0.
                if (scrn.isFullScreen && scrn.fullScreenIndex == winID ) {
                    onSetFullScreen(false, scrnID, 0);
                }
            }
        }
        //排除3G的卡
        if (vtemid < 50) {
            // For indices below 50 only audio and video return true, and the discussion flag is
            // left unchanged. For example, index 1 with CHT returns false, while index 50 with CHT
            // clears the discussion flag and returns true.
            if (vchType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue() || vchType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue())
                return true;
            return false;
        }
        if(vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_DOC.getValue())
        {//如果是文档

        }
        else if (vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_CHT.getValue())
        {
            mRoomInfo.setIsDiscuss(false);
        }
        else if (vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_WHB.getValue())
        {
        }
        else if (vchType== AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_DTS.getValue())
        {
            return false;
        }
        else
        {
        }
        return true;
    }

    @Override
    public void onMonMsg(EventMessage msg) {
        // Logs the message and changes no state.
        MLog.d(TAG, "onMonMsg() called with: message = [" + msg + "]");
        if(null == msg) return ;
        msg.what.ordinal();
    }

    @Override
    public void onChatMsg(EventMessage msg) {
        // Logs the message and changes no state.
        MLog.d(TAG, "onChatMsg() called with: message = [" + msg + "]");
        if(null == msg) return ;
        msg.what.ordinal();
    }

    /**
     * ユーザーデータコマンドの解析と処理
     */
    protected void processUserData(String userData) {
        // Handles one command per call: its name comes from the USERCMD key, or from IMSCMD when
        // that is empty, and each case reads its own keys from the same text.
        MLog.d(TAG, "processUserData: cmd:" + userData);
        // CRLF pairs become two spaces before any key is read.
        String str = userData.replace("\r\n", "  ");
        String mSaveStr;
        Bundle bundle;
        do {
            mSaveStr = CommonUtil.getCMD(str, "USERCMD");
            if ("".equals(mSaveStr)) {
                mSaveStr = CommonUtil.getCMD(str, "IMSCMD");
            }
            bundle = new Bundle();
            // Each case adds its own method id and fields to this local bundle, on top of the
            // SYS_MSG type.
            bundle.putInt("type", EventType.SYS_MSG.ordinal());

            switch (mSaveStr) {
                case "3G_ENCODE_INFO": { // MPS消息
                    bundle.putInt("method", EventType.SYS_ON_3G_CH_ONLINE.ordinal());
                    // The full text is kept so a later 3G_MOB_CHANGE_AUDIOID can rebuild the peer
                    // data from it.
                    mStrSave3GCmd = str;
                    String peerNatIP = CommonUtil.getCMD(str, "PEERNATIP");
                    String peerNatPort = CommonUtil.getCMD(str, "PEERNATPORT");
                    String peerLocalIP = CommonUtil.getCMD(str, "PEERLOCALIP");
                    String peerLocalPort = CommonUtil.getCMD(str, "PEERLOCALPORT");

                    // Empty NAT address or port falls back to the local one.
                    if (0 == peerNatIP.length()) {
                        peerNatIP = peerLocalIP;
                    }
                    if (0 == peerNatPort.length()) {
                        peerNatPort = peerLocalPort;
                    }
                    String peerNodeID = CommonUtil.getCMD(str, "PEERNODEID");
                    String peerMcuID = CommonUtil.getCMD(str, "PEERMCUID");
                    String peerMcuIP = CommonUtil.getCMD(str, "PEERMCUIP");
                    String peerMcuPort = CommonUtil.getCMD(str, "PEERMCUPORT");
                    String mAudioId = CommonUtil.getCMD(str, "AUDCHANID");
                    String mVideoId = CommonUtil.getCMD(str, "VIDCHANID");
                    String mUserId = CommonUtil.getCMD(str, "MEMBERID");
                    String mUserName = CommonUtil.getCMD(str, "MEMBERNAME");

                    bundle.putString("PEERNODEID", peerNodeID);
                    bundle.putString("PEERNATIP", peerNatIP);
                    bundle.putString("PEERNATPORT", peerNatPort);
                    bundle.putString("PEERLOCALIP", peerLocalIP);
                    bundle.putString("PEERLOCALPORT", peerLocalPort);
                    bundle.putString("PEERMCUID", peerMcuID);
                    bundle.putString("PEERMCUIP", peerMcuIP);
                    bundle.putString("PEERMCUPORT", peerMcuPort);
                    bundle.putString("AUDCHANID", mAudioId);
                    bundle.putString("VIDCHANID", mVideoId);

                    String mcuType = CommonUtil.getCMD(str, "MCUTYPE");
                    boolean isMpsType = false;
                    // A member also counts as MPS when MCUTYPE is empty and the member name is MPS
                    // in any letter case.
                    if (TextUtils.isEmpty(mcuType) && "MPS".equalsIgnoreCase(mUserName)) {
                        isMpsType = true;
                    }
                    if ("3GC".equals(mcuType) || isMpsType) {
                        AvcRoomMpsMember room3Gitem = new AvcRoomMpsMember();
                        // An empty member name is shown as MGC.
                        String mUserNameT = TextUtils.isEmpty(mUserName) ? "MGC" : mUserName;
                        room3Gitem.setmMID(mUserId);
                        room3Gitem.setmName(mUserNameT);
                        room3Gitem.setmMemberType(mcuType);
                        room3Gitem.setmNodeID(peerNodeID);
                        room3Gitem.setmPID("0");
                        room3Gitem.setmGID("0");
                        room3Gitem.setmNatAddr(peerNatIP);
                        room3Gitem.setmLocalAddr(peerLocalIP);
                        // The local port is only parsed when present; Integer.valueOf throws
                        // NumberFormatException on non-numeric text.
                        if(peerLocalPort.length() > 0) {
                            room3Gitem.setmLocalPort(Integer.valueOf(peerLocalPort));
                        }
                        room3Gitem.setmSvrAddr(peerMcuIP);
                        room3Gitem.setmSvrID(peerMcuID);
                        // The server port falls back to 4222 when PEERMCUPORT is not an integer.
                        room3Gitem.setmSvrPort(StringUtil.isIntNumber(peerMcuPort) ? Integer.valueOf(peerMcuPort) : 4222);
                        room3Gitem.setmStatus(1);
                        room3Gitem.setmAudioCount(1);
                        room3Gitem.setmVideoCount(1);
                        room3Gitem.setAudioId(mAudioId);
                        room3Gitem.setVideoId(mVideoId);
                        setMps(room3Gitem); // 设置 MPS

                        // setAVSet reads this node id, and MPS_OFFLINE compares against the member
                        // id stored here.
                        mRoomInfo.setM3GCNodeID(peerNodeID);
                        mRoomInfo.set3GCMemberId(mUserId);
                        mRoomInfo.set3GCMemberName(mUserName);

                        IAvc.OnMpsChangeListener onMpsChangeListener = mMmsManager.getOnMpsChangeListener();
                        if(null != onMpsChangeListener){
                            onMpsChangeListener.onMPSOnline(mUserId, mUserName);
                        }
                    }
                    break;
                }
                case "3G_MOB_CHANGE_AUDIOID": { // 3G音频修改广播
                    // Without an earlier 3G_ENCODE_INFO the command is ignored.
                    if (mStrSave3GCmd == null) {
                        return;
                    }
                    bundle.putInt("method", EventType.SYS_ON_3G_CH_ONLINE.ordinal());
                    String peerNatIP = CommonUtil.getCMD(mStrSave3GCmd,"PEERNATIP");
                    String peerNatPort = CommonUtil.getCMD(mStrSave3GCmd,"PEERNATPORT");
                    String peerLocalIP = CommonUtil.getCMD(mStrSave3GCmd,"PEERLOCALIP");
                    String peerLocalPort = CommonUtil.getCMD(mStrSave3GCmd,"PEERLOCALPORT");

                    if (0 == peerNatIP.length()) {
                        peerNatIP = peerLocalIP;
                    }
                    if (0 == peerNatPort.length()) {
                        peerNatPort = peerLocalPort;
                    }

                    // MCUTYPE and AUDIOID come from the current command; every other peer field
                    // comes from the saved 3G_ENCODE_INFO text.
                    String mcuType = CommonUtil.getCMD(str, "MCUTYPE");
                    String peerNodeID = CommonUtil.getCMD(mStrSave3GCmd,"PEERNODEID");
                    String peerMcuIP = CommonUtil.getCMD(mStrSave3GCmd,"PEERMCUIP");
                    String peerMcuID = CommonUtil.getCMD(mStrSave3GCmd,"PEERMCUID");
                    String peerMcuPort = CommonUtil.getCMD(mStrSave3GCmd,"PEERMCUPORT");
                    String mAduioId = CommonUtil.getCMD(str,"AUDIOID");
                    String mVideoId = CommonUtil.getCMD(mStrSave3GCmd,"VIDCHANID");

                    bundle.putString("PEERNODEID", peerNodeID);
                    bundle.putString("PEERNATIP", peerNatIP);
                    bundle.putString("PEERNATPORT", peerNatPort);
                    bundle.putString("PEERLOCALIP", peerLocalIP);
                    bundle.putString("PEERLOCALPORT", peerLocalPort);
                    bundle.putString("PEERMCUID", peerMcuID);
                    bundle.putString("PEERMCUIP", peerMcuIP);
                    bundle.putString("PEERMCUPORT", peerMcuPort);
                    bundle.putString("AUDCHANID", mAduioId);
                    bundle.putString("VIDCHANID", mVideoId);

                    // When no MPS item exists, for example after clearRoomCache, one is rebuilt
                    // from the saved command; otherwise only its audio id changes.
                    AvcRoomMpsMember room3Gitem = getMpsItem();
                    if(null == room3Gitem) {
                        room3Gitem = new AvcRoomMpsMember();
                        String mUserName = CommonUtil.getCMD(mStrSave3GCmd,"MEMBERNAME");
                        String mUserNameT = TextUtils.isEmpty(mUserName) ? "MGC" : mUserName;
                        String mUserId = CommonUtil.getCMD(mStrSave3GCmd,"MEMBERID");
                        room3Gitem.setmName(mUserNameT);
                        room3Gitem.setmMID(mUserId);
                        room3Gitem.setmMemberType(mcuType);
                        room3Gitem.setmNodeID(peerNodeID);
                        room3Gitem.setmPID("0");
                        room3Gitem.setmGID("0");
                        room3Gitem.setmNatAddr(peerNatIP);
                        room3Gitem.setmLocalAddr(peerLocalIP);
                        if(peerLocalPort.length() > 0) {
                            room3Gitem.setmLocalPort(Integer.valueOf(peerLocalPort));
                        }
                        room3Gitem.setmSvrAddr(peerMcuIP);
                        room3Gitem.setmSvrID(peerMcuID);
                        room3Gitem.setmSvrPort(StringUtil.isIntNumber(peerMcuPort) ? Integer.valueOf(peerMcuPort) : 4222);
                        room3Gitem.setmStatus(1);
                        room3Gitem.setmAudioCount(1);
                        room3Gitem.setmVideoCount(1);
                        room3Gitem.setVideoId(mVideoId);
                    }
                    room3Gitem.setAudioId(mAduioId);
                    // The item is stored again and the listener is told through onMPSChange rather
                    // than onMPSOnline.
                    setMps(room3Gitem);

                    IAvc.OnMpsChangeListener onMpsChangeListener = mMmsManager.getOnMpsChangeListener();
                    if(null != onMpsChangeListener){
                        onMpsChangeListener.onMPSChange(room3Gitem.getmMID(), room3Gitem.getmName());
                    }
                    break;
                }
                case "MPS_OFFLINE": { // 3G下线
                    String mUserId = CommonUtil.getCMD(str, "MEMBERID");
                    String userid = CommonUtil.getCMD(str, "USERID");

                    // The bundle is emptied, so a command for another member leaves it without
                    // type or method.
                    bundle.clear();
                    //判断当前成员是否为3G成员
                    if (TextUtils.equals(mRoomInfo.get3GCMemberId(), mUserId) || TextUtils.equals(mRoomInfo.get3GCMemberId(), userid)) {
                        bundle.putInt("type", EventType.SYS_MSG.ordinal());
                        bundle.putInt("method", EventType.SYS_ON_3G_CH_OFFLINE.ordinal());
                        IAvc.OnMpsChangeListener onMpsChangeListener = mMmsManager.getOnMpsChangeListener();

                        if(null != onMpsChangeListener) {
                            // The listener gets the stored id and name, then only the node id is
                            // cleared; the member id, name and MPS item are kept.
                            onMpsChangeListener.onMPSOffline(mRoomInfo.get3GCMemberId(), mRoomInfo.get3GCMemberName());
                        }
                        onGet3GCHOffline();// 下线更新房间信息
                    }
                    break;
                } case "ADDMPSFAILED": {
                    String errId = CommonUtil.getCMD(str, "ERRID");
                    // A numeric ERRID gets its error text appended; any other value is logged as
                    // is.
                    String errInfoText = StringUtil.isIntNumber(errId)? errId + com.fenvifen.items.Error.textOf(Integer.valueOf(errId)) : errId;
                    MLog.w(TAG, "add MPS failed: "+ errInfoText+" ");
                    break;
                }
                case "ALL_MEMBER_EXIT_MEETING": {
                    bundle.putInt("method", EventType.SYS_ON_ROOM_EXIT.ordinal());
                    // Only the local bundle is filled for this command; no room state changes
                    // here.
                    bundle.putString("RID", CommonUtil.getCMD(str, "RID"));
                    break;
                }
                case "SET_FULL_SCREEN": {
                    bundle.putInt("method", EventType.SYS_ON_ROOM_SET_FULLSCREEN.ordinal());
                    // Only the exact text "true" means full screen.
                    boolean fullscreenShow = CommonUtil.getCMD(str, "FULL_SHOW").equals("true");


                    String strTemplateID = CommonUtil.getCMD(str, "TEMPLATE_ID");
                    int tempId = 0;
                    // Empty TEMPLATE_ID and WIN_INDEX default to 0; non-numeric text makes
                    // Integer.valueOf throw.
                    if (strTemplateID.length() > 0) {
                        tempId = Integer.valueOf(strTemplateID);
                    }

                    String strWinID = CommonUtil.getCMD(str, "WIN_INDEX");
                    int winId = 0;
                    if (strWinID.length() > 0) {
                        winId = Integer.valueOf(strWinID);
                    }
                    bundle.putInt("tempID", tempId);
                    // TEMPLATE_ID is used as the screen index, so TEMPLATE_ID 2 with an empty
                    // WIN_INDEX sets full screen on screen 2, window 0.
                    onSetFullScreen(fullscreenShow, tempId, winId);
                    break;
                }
                case "AGREE_REQUEST_INTO_MEETING": {
                    String bPresider = CommonUtil.getCMD(str, "BPRESIDER");
                    // Anything but the exact text "false", including an empty value, counts as
                    // presider.
                    boolean bPresiderB = !bPresider.equals("false");
                    bundle.putInt("method", EventType.SYS_ON_ROOM_AGREE.ordinal());
                    bundle.putString("domain", CommonUtil.getCMD(str, "DOMAINID"));
                    bundle.putString("roomId", CommonUtil.getCMD(str, "ROOMID"));
                    bundle.putString("password", CommonUtil.getCMD(str, "PASSWORD"));
                    bundle.putString("groupId", CommonUtil.getCMD(str, "GROUPID"));
                    bundle.putString("groupName", CommonUtil.getCMD(str, "ROOMNAME"));
                    bundle.putBoolean("presenter", bPresiderB);
                    break;
                }
                case "REJECT_REQUEST_INTO_MEETING": {
                    bundle.putInt("method", EventType.SYS_ON_ROOM_REJECT.ordinal());
                    // Only the local bundle is filled with the rejecting user and room name.
                    bundle.putString("username", CommonUtil.getCMD(str, "REJECTNAME"));
                    bundle.putString("roomname", CommonUtil.getCMD(str, "ROOMNAME"));
                    break;
                }
                case "MM_CALL": {
                    break;
                }
                case "USER_MESSAGE": {
                    break;
                }
                case "ChangeChannelName": { // 更改卡片名称
                    String toid = CommonUtil.getCMD(str, "TOID");
                    // 卡片更改后名称
                    String hostName = CommonUtil.getCMD(str, "CHANNELNAME");
                    break;
                }
                default:
                    break;
            }
            break; //此do while，最终还是要跳出，非循环。
        } while (true);
    }

    /**
     * 设置 MPS 成员
     */
    public void setMps(AvcRoomMpsMember value) {
        // Replaces the stored MPS member; null is accepted and clearRoomCache uses it.
        mMpsItem = value;
    }

    /**
     * 获取 MPS 成员
     */
    public AvcRoomMpsMember getMpsItem() {
        return mMpsItem;
    }

    /**
     * 将成员加入房间成员树：找不到父节点时加入根列表，已存在时更新成员信息
     *
     * @param ri
     */
    public void onGetRoomMember(AvcRoomItem ri){
        // Without a parent node the member goes into the root list with no duplicate check; with a
        // parent, the parent's subtree is searched level by level for the same member id.
        AvcRoomItem parentRi = mTreeRoomMember.findRoomItemByPid(ri.getmPID());  // 查找父节点
        if(null == parentRi) { // 没有父节点， 添加到列表
            mTreeRoomMember.addRoomItem2RootList(ri);
        }else{
            AvcRoomItem avcRoomItem = mTreeRoomMember.findMemItemLevelOrder(parentRi, ri.getmMID());
            if(null == avcRoomItem) {
                mTreeRoomMember.addRoomItem(parentRi, ri);
                // The level is only set when the parent node is expanded.
                if(parentRi.ismExpand()){
                    ri.setmLevel(parentRi.getmLevel() + 1);
                    MLog.d(TAG, "onGetRoomMember add mTreeRoomMember = " + mTreeRoomMember);
                }
            }else{
                // An existing node is updated in place; the cast needs the stored node to be an
                // AvcRoomMember.
                mTreeRoomMember.updateRoomMember((AvcRoomMember) avcRoomItem,ri);
                MLog.d(TAG, "onGetRoomMember updateRoomMember mTreeRoomMember = " + mTreeRoomMember);
            }
        }

        //筛选出自己的信息
        AvcMyself myself = CommonCore.getCore().getMyself();
        // For the local user the member type string is parsed back to an int, so ri must be an
        // AvcRoomMember with a numeric type; SYS_ON_ROOM_MEMBER_ITEM guarantees that through its
        // %d format.
        if(TextUtils.equals(ri.getmMID(), myself.getUserId())){
            myself.setMemType(Integer.valueOf(((AvcRoomMember) ri).getmMemberType()));
        }
    }

    /**
     * 将卡片加入成员树
     *
     * @param ri 卡片
     * @param vchID 通道id
     * @param vtemid 卡索引
     * @param chType 卡通道类型
     * @param vmcuAddr mcu地址
     * @param vmcuID mcu id
     * @param vmcuPort mcu端口
     * @param vnodeID node id
     */
    public void onGetRoomCard(AvcRoomItem ri,String vchID,int vtemid,int chType, String vmcuAddr,String vmcuID,
                              int vmcuPort,String vnodeID){
        // All card placement, including duplicates and parent lookup, is left to the tree helper.
        mTreeRoomMember.addRoomCardItem(ri, vchID, vtemid, chType, vmcuAddr, vmcuID, vmcuPort, vnodeID);
    }
    public void onRoomMemberStatus(String gID,String MemberID,String vgmType,int vStatus){
        // Status changes for members not in the tree are ignored.
        AvcRoomItem ri =   mTreeRoomMember.findMemItemById(MemberID);
        if(null == ri) return;
        AvcRoomMember rm = (AvcRoomMember) ri;
        rm.setmStatus(vStatus);
        // Status 0 removes all of the member's cards from the tree; any broadcast windows showing
        // them are left as they are.
        if(vStatus == 0){
            List<AvcRoomCardItem> ricList = mTreeRoomMember.findCardList(MemberID);
            for (AvcRoomCardItem cardRi : ricList) {
                mTreeRoomMember.removeRoomCardItem(cardRi);
            }
        }
    }
    /**
     * 设置当前场景并初始化一个场景的模板信息
     * 	@param tempScrnIdx 场景索引
     * 	@param curid 当前场景
     * 	@param temid
     * 	@param temtype
     * 	@param winNum
     * 	@param temwinnum
     * 	@param temname 模板名称
     */
    public void onAddScrnInfo(int tempScrnIdx,int curid,int temid,int temtype,int winNum,int temwinnum,String temname){
        // Every call overwrites the current screen; the group loop passes the same curscrid each
        // time.
        mRoomScrnInfo.setCurrentScrn(curid);
        mRoomScrnInfo.setTempScrn(tempScrnIdx,temid,temtype,winNum,temwinnum,temname);
    }

    /**
     * 设置场景全屏/取消全屏
     * @param vfullscreenShow	//YES全屏/否取消全屏幕
     * @param vtempid	//设置全屏场
     * @param vwinid	//设置全屏的窗口
     */
    public void onSetFullScreen(boolean vfullscreenShow,int vtempid,int vwinid)   {
        // Flag, screen and window are stored in the screen info as given.
        mRoomScrnInfo.setFullScreen(vfullscreenShow,vtempid,vwinid);
    }

    /**
     * 根据命令配置房间参数：example：:SetFullScreen_
     * @param sCmd	//命令字符串
     * @param prama	//命令参数
     * @param fromid	//广播该命令的 人
     */
    public void onSetMeetingParams(String sCmd,@NonNull String prama,String fromid)   {
        // Expects keyword "SetFullScreen_<screen>" and a ';'-separated parameter whose first field
        // "1" means full screen and whose fourth field is the window.
        if(sCmd.contains("SetFullScreen_") && Config.isVersion_7_2()){
            String[] temp = sCmd.split("_");
            // Read before the try, so the keyword needs text after the underscore;
            // "SetFullScreen_" alone splits into one element.
            String strTempID = temp[1];
            if(strTempID.length() > 0){
                try {
                    int tempID = Integer.parseInt(strTempID);
                    temp = prama.split(";");
                    boolean bFullScreen = "1".equals(temp[0]);
                    int winIndex = Integer.valueOf(temp[3]);
                    // Indices of 64 and above are reduced by 64: parameter "1;a;b;66" with keyword
                    // "SetFullScreen_1" gives full screen on screen 1, window 2.
                    if(winIndex >= 64)
                        winIndex -= 64;
                    onSetFullScreen(bFullScreen, tempID, winIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 以 3GC 节点 id 发送音视频设置命令
     *
     * @param sMemID
     * @param setType
     * @param videoSet
     * @param audioSet
     * @param tempType
     * @param tempId
     */
    public void setAVSet(
            String sMemID,
            int setType,
            int[] videoSet,
            int[] audioSet,
            int tempType,
            int tempId)
    {
        if (setType == AvcMMSType.CARD_INDEX.HPIPCAM_INDEX.getValue()) {
            mRoomInfo.getM3GCNodeID();
        }

        // The node id comes from the last 3G_ENCODE_INFO and is "" after onGet3GCHOffline.
        String sPeerNodeID = mRoomInfo.getM3GCNodeID();
        MmsManager.getManager().setAVSet(sMemID, sPeerNodeID, setType, videoSet, audioSet, true, tempType, tempId);
    }

    /**
     * 設置場景の切り替えコマンド
     * @param vtempid	需要改变的场景id
     */
    public void onSetCurScreen(int vtempid,int precurscrid)   {
        // Only the target screen id is stored.
        mRoomScrnInfo.setCurrentScrn(vtempid);
    }


    public void onDragWindow(int vFromScrnID ,int vFromWinID, int vToScrnID, int vToWinID){
        // Both screens must exist, otherwise nothing moves.
        AvcRoomScrnInfo.TempScreen fromTempScrn = getTempScreen(vFromScrnID);
        AvcRoomScrnInfo.TempScreen toTempScrn = getTempScreen(vToScrnID);
        if (null == fromTempScrn || null == toTempScrn) {
            return;
        }
        AvcBroadCastItem fromBroadCastItem = null;
        AvcBroadCastItem toBroadCastItem = null;

        // 从原场找到 广播目标卡信息 拖拽源卡 并更新
        if (null != fromTempScrn.cardItemArray && vFromWinID >= 0 && vFromWinID < fromTempScrn.cardItemArray.length) {
            // Both window items are read before any write, so the two cards can trade places:
            // dragging A from screen 0 window 1 onto B at window 3 gives A coordinates (0,3), B
            // (0,1), window 3 = A and window 1 = B.
            fromBroadCastItem = fromTempScrn.cardItemArray[vFromWinID];
            if (null != fromBroadCastItem) {
                fromBroadCastItem.setmBroadScrnID(vToScrnID); // 修改被广播本卡 目标场
                fromBroadCastItem.setmBroadWinID(vToWinID);  // 修改被广播本卡 目标窗
            }
        }

        if (null != toTempScrn.cardItemArray && vToWinID >= 0 && vToWinID < toTempScrn.cardItemArray.length) {
            toBroadCastItem = toTempScrn.cardItemArray[vToWinID];
            if (null != toBroadCastItem) {// 拖拽目标卡 并更新
                toBroadCastItem.setmBroadScrnID(vFromScrnID);
                toBroadCastItem.setmBroadWinID(vFromWinID);
            }
            // Written even when the source window was empty, which moves the target card back into
            // the source window.
            toTempScrn.cardItemArray[vToWinID] = fromBroadCastItem; // 数组元素替换
        }else {
            // A target window out of range makes the dragged card the float item, and the source
            // window then gets null.
            mRoomScrnInfo.setFloatItem(fromBroadCastItem);
        }

        if (null != fromTempScrn.cardItemArray && vFromWinID >= 0 && vFromWinID < fromTempScrn.cardItemArray.length) {
            fromTempScrn.cardItemArray[vFromWinID] = toBroadCastItem;
        }
    }

    private AvcRoomScrnInfo.TempScreen getTempScreen(int scrnID) {
        AvcRoomScrnInfo.TempScreen[] tempScrn = mRoomScrnInfo.getTempScrn();
        // Returns null for a negative or out-of-range id and for an uninitialized array; the
        // element itself may still be null.
        if (null == tempScrn || scrnID < 0 || scrnID >= tempScrn.length) {
            return null;
        }
        return tempScrn[scrnID];
    }



    /**
     * 设置模板，从接收*模板* 命令，
     * 	@param vsrcid	被设置模板的场景ID
     * 	@param vtempid	//被设置模板的id
     * 	@param vtemType 模板类型
     * 	@param vtempwinnum	//被设置盒子数目
     */
    public boolean onSetTemplate(int vsrcid,int vtempid,int vtemType,int vtempwinnum) {
        // Template ids of 100 and above and negative window counts are rejected before anything
        // changes.
        if(vtempid>=100 || vtempwinnum < 0){
            return false;
        }
        if (null == getTempScreen(vsrcid)) {
            return false;
        }
        AvcRoomScrnInfo.TempScreen[] mTempScrn = mRoomScrnInfo.getTempScrn();
        // The template fields are updated even when the screen has no window array and the method
        // then returns false.
        mTempScrn[vsrcid].temid = vtempid;
        mTempScrn[vsrcid].temtype = vtemType;
        mTempScrn[vsrcid].temwinnum = vtempwinnum;
        AvcBroadCastItem[] cardArr = mTempScrn[vsrcid].cardItemArray;
        if (null != cardArr) {
            mTempScrn[vsrcid].cardItemArray = new AvcBroadCastItem[vtempwinnum];
            // When the old array fits, cards keep their window positions; otherwise the non-null
            // cards are packed from the front in order, so [A, null, B, C] into 2 windows gives
            // [A, B] and C is dropped without being closed.
            if (cardArr.length <= vtempwinnum) {// 如果原场卡数目少于等于新场卡数目 直接全部拷贝
                for (int i = 0; i < cardArr.length; i++) {
                    mTempScrn[vsrcid].cardItemArray[i] = cardArr[i];
                }
            }else{
                // 如果原场卡>新场卡 按顺序拷贝前面非空的卡，直到填满新窗口数
                int initIdx = 0;
                for (int i = 0; i < cardArr.length && initIdx < vtempwinnum; i++) {
                    if (null != cardArr[i]) {
                        mTempScrn[vsrcid].cardItemArray[initIdx] = cardArr[i];
                        initIdx++;
                        if(initIdx == vtempwinnum)
                            break;
                    }
                }
            }
            // Full screen is only cancelled when the window count grows.
            if(cardArr.length < vtempwinnum && mTempScrn[vsrcid].isFullScreen){
                onSetFullScreen(false,vsrcid,0);
            }
            return true;
        }
        return false;
    }

    /**
     * 收到举手
     * @param vhandleId
     * @param time
     */
    public boolean onGetRoomStartHandle(int vhandleId, int time){
        // The boolean result is always true and onSysMsg does not use it.
        mRoomInfo.setHandleID(vhandleId);
        mRoomInfo.setIsHandsup(true);
        return true;
    }

    /**
     * 收到停止举手
     * @return
     */
    public boolean onGetRoomStopHandle(){
        mRoomInfo.setHandleID(0);
        mRoomInfo.setIsHandsup(false);
        // Stopping also clears the start flag, which the start handler does not set.
        mRoomInfo.setIsStartHandle(false);
        return true;
    }

    // 下线更新房间信息
    public void onGet3GCHOffline(){
        // Only the node id is cleared; the 3GC member id and name stay in room info.
        mRoomInfo.setM3GCNodeID("");
    }

    /**
     * @return 返回会议成员列表
     */
    public List<AvcRoomMember> getRoomMemberList(){
        // The member tree builds this list.
        return mTreeRoomMember.getAllRoomMembers();
    }

    /**
     * 返回最新的卡信息列表
     * @return
     */
    public List<AvcRoomCardItem> getMemberCardList(){
        // The member tree builds this list.
        return mTreeRoomMember.getAllCardItem();
    }

    /**
     * 通过成员id查寻会议成员信息
     * @param memberId 成员id
     * @return
     */
    public AvcRoomMember findMember(String memberId){
        // The cast needs the node found for this id to be an AvcRoomMember.
        return (AvcRoomMember) mTreeRoomMember.findMemItemById(memberId);
    }

    /**
     * 根据成员id 清除成员的相关卡
     * @param memberId 成员id
     */
    public void removeMemberCard(String memberId){
        List<AvcRoomCardItem> cardItemList = findCardList(memberId);
        // Accepts a null list, unlike onRoomMemberStatus, which iterates the result directly.
        if(null != cardItemList) {
            for (AvcRoomCardItem cardItem : cardItemList) {
                mTreeRoomMember.removeRoomCardItem(cardItem);
            }
        }
    }

    /**
     * 根据 成员id 和卡索引 返回对应的卡
     * @param cardId  成员id
     * @param cardIdx 卡索引
     * @return 返回查询到的卡信息
     */
    public AvcRoomCardItem findCardByMemberId(String cardId, int cardIdx){
        // Delegates the match on member id and card index to the tree.
        return mTreeRoomMember.findCardByMemberId(cardId, cardIdx);
    }

    /**
     * 根据成员id 查询相关的卡
     * @param memId  成员id
     * @return 符合条件的卡列表
     */
    public List<AvcRoomCardItem> findCardList(String memId){
        // Returns the tree's result as is.
        return mTreeRoomMember.findCardList(memId);
    }

    /**
     * 查找 成员，是否包含该卡片索引的卡
     * @param memId 成员id
     * @param cardIndex 卡索引
     * @return 若成员包含该卡索引 的卡片则 返回该卡片，没有则返回null
     */
    public AvcRoomCardItem findMemberCard(String memId,int cardIndex){
        List<AvcRoomCardItem> cardList = findCardList(memId);
        // Linear scan; returns the first card with the index, or null when there is no list or no
        // match.
        if(null == cardList) return null;
        for (AvcRoomCardItem cardItem : cardList) {
            if(cardItem.getmCardIndex() == cardIndex) return cardItem;
        }
        return null;
    }

    /**
     * 根据卡id和卡索引查找，被广播的卡片信息
     * @param cardId 卡id
     * @param cardIndex 卡索引
     * @return 返回查询结果 广播被打开的卡片信息，若没有被广播则返回null
     */
    public AvcBroadCastItem findBroadcastCard(String cardId ,int cardIndex){
        List<AvcBroadCastItem> broadcastCardItems = findBroadcastCards();
        // Returns the first match in screen and window order when a card is broadcast in more than
        // one window.
        for (AvcBroadCastItem item : broadcastCardItems) {
            if(null == item) continue;
            // Each item's mMID must be non-null for the equals call.
            if(item.getmMID().equals(cardId) && cardIndex == item.getmCardIndex())
                return item;
        }
        return null;
    }

    /**
     * 返回目前所有被广播的卡片信息
     * @return 如果tempscrn数组没有初始化，返回null
     */
    public List<AvcBroadCastItem> findBroadcastCards(){
        // Unlike getBroadcastList, duplicates are kept, so a card shown in two windows is listed
        // twice.
        List<AvcBroadCastItem> broadCastItemList = new ArrayList<>();
        AvcRoomScrnInfo.TempScreen[] mTempScrn = mRoomScrnInfo.getTempScrn();
        if(null == mTempScrn) return null;

        for (AvcRoomScrnInfo.TempScreen aMTempScrn : mTempScrn) {
            if (null != aMTempScrn.cardItemArray) {
                for (AvcBroadCastItem broadcastItem : aMTempScrn.cardItemArray) {
                    if (null != broadcastItem) {
                        broadCastItemList.add(broadcastItem);
                    }
                }
            }
        }
        return broadCastItemList;
    }


}
