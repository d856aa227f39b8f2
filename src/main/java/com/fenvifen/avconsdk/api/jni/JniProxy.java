/*
 * Forwards app calls to static methods of AvcComm through one shared JniProxy instance. Most
 * methods first write their arguments to MLog, masking passwords, auth keys and room passwords as
 * ***, then pass them on in order and return AvcComm's result where there is one. Most string
 * arguments are concatenated with an empty string first, which turns a null reference into the
 * text "null" before it reaches AvcComm. The class keeps no state besides the singleton and checks
 * no call order. openMediaReceiver is the only method that chains other wrappers: after opening a
 * receiver it turns on that card's video and sets audio listening by comparing node ids.
 */
package com.fenvifen.avconsdk.api.jni;

import android.content.Context;
import android.text.TextUtils;

import com.fenvifen.avconsdk.data.bean.PTZControl;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.MediaDataReceiveEvent;
import com.fenvifen.items.MediaSenderInfo;

import java.util.Arrays;
import java.util.Locale;

import org.fenvifen.jni.AvcComm;
import org.zalrefen.jni.ZWidgetMgr;

/**
 * Adds no locking or checks of its own, so each call reaches AvcComm on whatever thread the caller
 * uses.
 */
public class JniProxy {
    private static final String TAG = "JniProxy";
    /**
     * Created eagerly during class initialisation, so getInstance never returns null and needs no
     * synchronisation.
     */
    private static JniProxy sJniProxy = new JniProxy();

    /**
     * Private, so sJniProxy is the only instance this class creates.
     */
    private JniProxy() {
    }

    public static JniProxy getInstance() {
        return sJniProxy;
    }

    /**
     * Hands AvcComm context.getApplicationContext() rather than the context given, so context must
     * be non-null or this throws NullPointerException. mCCID + "" sends "null" for a null id.
     * Unlike most methods here, nothing is logged.
     */
    public void start(ZWidgetMgr mLogTail, Context context, String mCCID, int mServerType, boolean mEnableLog) {
        AvcComm.Start(mLogTail, context.getApplicationContext(), mCCID + "", mServerType, mEnableLog);
    }

    /**
     * 设置系统事件接收
     * @param iSysEventProcess
     */
    public void setSysEvent(Object iSysEventProcess) {
        // This and the five setters after it take an untyped Object and forward it with no check
        // or log, so the compiler checks nothing about the handler passed in.
        AvcComm.SetSysEvent(iSysEventProcess);
    }

    /**
     * 设置Ims事件接收
     * @param iImsEventProcess
     */
    public void setImsEvent(Object iImsEventProcess) {
        AvcComm.SetImsEvent(iImsEventProcess);
    }

    /**
     * 设置MMs事件接收
     * @param iMmsEventProcess
     */
    public void setMmsEvent(Object iMmsEventProcess) {
        AvcComm.SetMmsEvent(iMmsEventProcess);
    }

    /**
     * 设置监控事件接收
     * @param iMonEventProcess
     */
    public void setMonEvent(Object iMonEventProcess) {
        AvcComm.SetMonEvent(iMonEventProcess);
    }

    /**
     * 设置NDS服务事件接收
     * @param iNDSEventProcess
     */
    public void setNDSEvent(Object iNDSEventProcess) {
        AvcComm.SetNDSEvent(iNDSEventProcess);
    }

    /**
     * 设置Avc服务事件接收
     * @param iAvcEventProcess
     */
    public void setAvcEvent(Object iAvcEventProcess) {
        AvcComm.SetAvcEvent(iAvcEventProcess);
    }

    /**
     * 连接会务服务
     * @param serveraddr
     * @param serverport
     */
    public void connect(String serveraddr, int serverport) {
        MLog.d(TAG, "connect() called with: serveraddr = [" + serveraddr + "], serverport = [" + serverport + "]");
        // serveraddr + "" sends the text "null" for a null address; the port is forwarded with no
        // range check.
        AvcComm.Connect(serveraddr + "", serverport);
    }

    /**
     * 与会务服务断开
     */
    public void disconnect() {
        MLog.d(TAG, "disconnect() called");
        AvcComm.Disconnect();
    }

    public void login(String userid, String password, String status, String authkey, String identifyId) {
        // password and authkey are written as *** so those credentials do not reach the log, while
        // userid, status and identifyId are logged verbatim.
        MLog.d(TAG, "login() called with: userid = [" + userid + "], password = [***], status = [" + status + "], authkey = [***], identifyId = [" + identifyId + "]");
        // Every argument goes through + "", so for example a null status arrives at AvcComm as
        // "null".
        AvcComm.Login(userid + "", password + "", status + "", authkey + "", identifyId + "");
    }

    public void AnonymityLogin(String identifyId) {
        MLog.d(TAG, "AnonymityLogin() called with:  identifyId = [" + identifyId + "]");
        // Nothing is masked in the log line because identifyId is the only value.
        AvcComm.AnonymityLogin(identifyId + "");
    }

    public void loginByUserName(String userid, String password, String status, String authkey, String identifyId) {
        MLog.d(TAG, "loginByUserName() called with: userid = [" + userid + "], password = [***], status = [" + status + "], authkey = [***], identifyId = [" + identifyId + "]");
        // Same argument shape and masking as login, but forwarded to AvcComm.LoginByChineseName
        // instead of AvcComm.Login.
        AvcComm.LoginByChineseName(userid + "", password + "", status + "", authkey + "", identifyId + "");
    }

    public void logout(String userid) {
        MLog.d(TAG, "logout() called with: userId = [" + userid + "]");
        AvcComm.Logout(userid + "");
    }

    public void devLogin(String devId, String pwd, String devName, String devSerial) {
        MLog.d(TAG, "devLogin() called with: devId = [" + devId + "], pwd = [***], devName = [" + devName + "], devSerial = [" + devSerial + "]");
        // pwd is masked in the log above; devName and devSerial are logged and forwarded as given,
        // with null becoming "null".
        AvcComm.DevLogin(devId + "", pwd + "", devName + "", devSerial + "");
    }

    public void devLogout() {
        MLog.d(TAG, "logout() called");
        AvcComm.DevLogout();
    }

    public void setVideoProtocol(String protocol) {
        MLog.d(TAG, "setVideoProtocol() called with: protocol = [" + protocol + "]");
        // The protocol string is forwarded as text, with no check against a known list of
        // protocols.
        AvcComm.SetVideoProtocol(protocol + "");
    }

    public void setAudioProtocol(String protocol) {
        MLog.d(TAG, "setAudioProtocol() called with: protocol = [" + protocol + "]");
        AvcComm.SetAudioProtocol(protocol + "");
    }

    public void setUseMcu(boolean useMcu) {
        MLog.d(TAG, "setUseMcu() called with: useMcu = [" + useMcu + "]");
        // The boolean is forwarded unchanged.
        AvcComm.SetUseMcu(useMcu);
    }

    public void setStatus(String initstatus) {
        MLog.d(TAG, "setStatus() called with: status = [" + initstatus + "]");
        // initstatus + "" sends "null" when no status is given.
        AvcComm.SetStatus(initstatus + "");
    }

    /**
     * 获取图像
     *
     * @param domain
     */
    public void getImage(String domain) {
        MLog.d(TAG, "getImage() called with: userId = [" + domain + "]");
        // Returns nothing, so this wrapper does not pass any outcome of AvcComm.GetImage back to
        // the caller.
        AvcComm.GetImage(domain + "");
    }

    /**
     * 匿名用户进入会议
     *
     * @param userId
     */
    public void anonymityEnterRoom(String userId, String roomId, String pwd, String inviteeGroupId, int digicode) {
        // pwd is the only string here forwarded without + "", so a null password reaches AvcComm
        // as null. This method writes no log line.
        AvcComm.AnonymityEnterRoom(userId + "", roomId + "", pwd, inviteeGroupId + "", digicode);
    }

    /**
     * 进入会议
     *
     * @param domain
     * @param roomId
     * @param pwd
     * @param inviteeGroupID
     * @param isPresider
     */
    public void enterRoom(String domain, String roomId, String pwd, String inviteeGroupID, boolean isPresider) {
        MLog.d(TAG, "enterRoom() called with: domain = [" + domain + "], roomId = [" + roomId + "], pwd = [***], inviteeGroupID = [" + inviteeGroupID + "], isPresider = [" + isPresider + "]");

        // The trailing 0 fills the same argument that enterRoomByDigcode uses for its code, so
        // joining by domain and room id always passes 0 there.
        AvcComm.EnterRoom(domain + "", roomId + "", pwd + "", inviteeGroupID + "", isPresider, 0);
    }

    /**
     * 邀请码加入会议
     *
     * @param code
     * @param isPresider
     */
    public void enterRoomByDigcode(int code, boolean isPresider) {
        MLog.d(TAG, "enterRoomByInviteCode() called with: digcode = [" + code + "], isPresider = [" + isPresider + "]");
        // Reuses EnterRoom with four empty strings in place of domain, room, password and group.
        // For example, enterRoomByDigcode(123456, true) becomes EnterRoom("", "", "", "", true,
        // 123456).
        AvcComm.EnterRoom("", "", "", "", isPresider, code);
    }

    /**
     * 退出会议
     *
     * @param domain
     * @param roomId
     * @param isClose 是否关闭会议
     */
    public void exitRoom(String domain, String roomId, boolean isClose) {
        MLog.d(TAG, "exitRoom() called with: domain = [" + domain + "], roomId = [" + roomId + "], allExit = [" + isClose + "]");

        // isClose is forwarded unchanged and is logged under the label allExit.
        AvcComm.ExitRoom(domain + "", roomId + "", isClose);
    }

    /**
     * 打开多路广播
     *
     * @param coo_nodeid
     * @param cad
     * @param chantype   广播类型
     * @param sid
     * @param wid
     * @param pid
     */
    public void openBroadcast(String coo_nodeid, int cad, int chantype, int sid, int wid, String pid) {
        MLog.d(TAG, "openBroadcast() called with: memberID = [" + coo_nodeid + "], cardIndex = [" + cad + "], chType = [" + chantype + "], scrnID = [" + sid + "], winID = [" + wid + "], filePath = [" + pid + "]");
        // The log shows coo_nodeid, cad, chantype, sid, wid and pid as member ID, card index,
        // channel type, screen ID, window ID and file path. pid + "" sends "null" when no path is
        // given.
        AvcComm.BCCard(coo_nodeid + "", cad, chantype, sid, wid, pid + "");
    }

    /**
     * 关闭多路广播
     *
     * @param coo_nodeid
     * @param cad
     * @param chantype   广播类型
     */
    public void closeBroadcast(String coo_nodeid, int cad, int chantype) {
        MLog.d(TAG, "closeBroadcast() called with: memberID = [" + coo_nodeid + "], cardIndex = [" + cad + "], chType = [" + chantype + "]");
        // Takes only the first three values that openBroadcast takes; no screen, window or path is
        // passed when closing.
        AvcComm.CCCard(coo_nodeid + "", cad, chantype);
    }

    /**
     * 开始3G多路广播
     */
    public void start3GC() {
        MLog.d(TAG, "start3GC() called");
        // Takes no arguments and returns nothing.
        AvcComm.Start3GC();
    }

    /**
     * 开启媒体发送端
     *
     * @param hwEnc 是否开起硬件编码
     * @param width
     * @param height
     * @param fps
     * @param rate
     * @param cad   输入卡号
     */
    public void openMediaSender(boolean hwEnc, int width, int height, int fps, int rate, int cad) {
        MLog.i(TAG, "openMediaSender() called with: hardCodec = [" + hwEnc + "], w = [" + width + "], h = [" + height + "], fps = [" + fps + "], bitrate = [" + rate + "]");

        // cad is the input card number. setSenderStatus, changeMediaSenderInfo and
        // closeMediaSender also take a card index to address a sender.
        AvcComm.OpenMediaSender(hwEnc, width, height, fps, rate, cad);
    }

    /**
     * 设置音视频发送状态
     *
     * @param bStopSndAudio
     * @param bStopSndVideo
     * @param cad           输入卡号
     */
    public void setSenderStatus(boolean bStopSndAudio, boolean bStopSndVideo, int cad) {
        MLog.d(TAG, "setSenderStatus() called with: sendAudio = [" + bStopSndAudio + "], sendVideo = [" + bStopSndVideo + "], cardIndex = [" + cad + "]");

        // Both flags are forwarded as given in audio-then-video order, followed by the card
        // number.
        AvcComm.SetSenderStatus(bStopSndAudio, bStopSndVideo, cad);
    }

    /**
     * 关闭媒体发送端
     *
     * @param cad 输入卡号
     */
    public void closeMediaSender(int cad) {
        MLog.i(TAG, "closeMediaSender() called with: cardIndex = [" + cad + "]");
        AvcComm.CloseMediaSender(cad);
    }

    /**
     * 获取我的节点id
     *
     * @return
     */
    public String getMyNodeId() {
        MLog.d(TAG, "getMyNodeId  GetNodeID() called");
        // Asks AvcComm each time instead of caching the id, so openMediaReceiver triggers a fresh
        // GetNodeID call for every receiver it opens.
        return AvcComm.GetNodeID();
    }

    /**
     * 接收对端视频场景
     *
     * @param mode
     * @param mCardIndex
     */
    public void setVideoRecMode(int mode, int mCardIndex) {
        MLog.d(TAG, "setVideoRecMode() called with: mode = [" + mode + "], tag = [" + mCardIndex + "]");

        // Forwards mode and card index unchanged; the log shows the card index as tag.
        AvcComm.SetRecvVideoMode(mode, mCardIndex);
    }

    /**
     * 接收对端媒体数据
     *
     * @param peernodeid
     * @param peer_svr_natip
     * @param peer_svr_natport
     * @param peer_svr_localip
     * @param peer_svr_localport
     * @param peer_audiochannel_id 与会者音频通道编号
     * @param peer_videochannel_id 与会者视频通道编号
     * @param cadNo
     * @param cardInfo
     */
    public void openMediaReceiver(String peernodeid, String peer_svr_natip, String peer_svr_natport, String peer_svr_localip, String peer_svr_localport, String peerMcuId, String peerMcuIp, String peerMcuPort, String peer_audiochannel_id, String peer_videochannel_id, int cadNo, boolean IsMcuBridge, MediaDataReceiveEvent cardInfo) {
        // String.format with %s prints null arguments as "null", so a missing address still yields
        // a full log line. cadNo is formatted with %d.
        MLog.i(TAG, String.format(Locale.getDefault(), "openMediaReceiver: nodeId=%s, peerNatIp=%s, peerNatPort=%s, peerLocalIp=%s, peerLocalPort=%s, peerMcuId=%s, peerMcuIp=%s, peerMcuPort=%s, audioId=%s, videoId=%s, tag=%d", peernodeid, peer_svr_natip, peer_svr_natport, peer_svr_localip, peer_svr_localport, peerMcuId, peerMcuIp, peerMcuPort, peer_audiochannel_id, peer_videochannel_id, cadNo));
        // All ten id, address and port strings go through + "". cadNo is the receiver's card
        // index, the same value that closeMediaReceiver, enableReceiveVideo and talkListener take.
        // cardInfo is passed as the same object reference.
        AvcComm.OpenMediaReciever(peernodeid + "", peer_svr_natip + "", peer_svr_natport + "", peer_svr_localip + "", peer_svr_localport + "", peerMcuId + "", peerMcuIp + "", peerMcuPort + "", peer_audiochannel_id + "", peer_videochannel_id + "", cadNo, IsMcuBridge, cardInfo);
        // Turns on video for the new card right after the receiver opens. Audio listening then
        // follows TextUtils.equals, which is null-safe: a peer "N2" against our "N1" enables
        // listening, "N1" against "N1" disables it, and two nulls count as equal and disable it.
        enableReceiveVideo(cadNo, true);
        // only listen to audio from peers other than ourselves
        talkListener(cadNo, !TextUtils.equals(peernodeid, getMyNodeId()));
    }

    /**
     * 关闭媒体接收端
     *
     * @param mCardIndex 接收卡号
     */
    public void closeMediaReceiver(int mCardIndex) {
        MLog.i(TAG, "closeMediaReceiver() called with: tag = [" + mCardIndex + "]");
        // Only calls CloseMediaReciever; it does not call enableReceiveVideo or talkListener for
        // this card.
        AvcComm.CloseMediaReciever(mCardIndex);
    }

    /**
     * 开启接受视频
     *
     * @param cad
     * @param bEnable
     */
    public void enableReceiveVideo(int cad, boolean bEnable) {
        MLog.i(TAG, "enableReceiveVideo() called with: tag = [" + cad + "], enable = [" + bEnable + "]");
        // Also called by openMediaReceiver with true for each receiver it opens.
        AvcComm.enableRecvVideo(cad, bEnable);
    }

    /**
     * 监听音频
     *
     * @param cad
     * @param benable
     */
    public void talkListener(int cad, boolean benable) {
        MLog.i(TAG, "talkListener() called with: tag = [" + cad + "], enable = [" + benable + "]");
        // openMediaReceiver calls this with a flag computed from the node-id comparison, so
        // calling it later overrides that choice for the card.
        AvcComm.talkListen(cad, benable);
    }

    /**
     * 开启本地视频
     *
     * @param cad
     * @param cid
     * @param enablecallback
     */
    public void openLocalVideo(int cad, int cid, boolean enablecallback) {
        MLog.d(TAG, "openLocalVideo() called with: cardIndex = [" + cad + "], tag = [" + cid + "], callBackMediaData = [" + enablecallback + "]");
        // The log shows cad as the card index and cid as a tag; enablecallback is shown as whether
        // media data is called back.
        AvcComm.OpenLocalVideo(cad, cid, enablecallback);

    }

    /**
     * 关闭本地视频
     *
     * @param cad
     */
    public void closeLocalVideo(int cad) {
        MLog.d(TAG, "closeLocalVideo() called with: cardIndex = [" + cad + "]");

        AvcComm.CloseLocalVideo(cad);
    }

    /**
     * 邀请他人进入会议
     *
     * @param peerId
     * @param userdata
     * @param isPresider
     * @param tempid
     * @param benable
     */
    public void invite(String peerId, String userdata, boolean isPresider, int tempid, boolean benable) {
        MLog.d(TAG, "invite() called with: inviteeID = [" + peerId + "], password = [***], isPresider = [" + isPresider + "], tempGroupID = [" + tempid + "]");

        // The log never prints userdata (it shows a masked password field instead) or benable. All
        // five values are forwarded, with the strings passed through + "".
        AvcComm.Invite(peerId + "", userdata + "", isPresider, tempid, benable);
    }

    /**
     * 踢出会议
     *
     * @param nodeId
     */
    public void kickOut(String nodeId) {
        MLog.d(TAG, "kickOut() called with: userId = [" + nodeId + "]");

        // nodeId + "" sends "null" for a missing id; the log shows it as userId.
        AvcComm.Kickout(nodeId + "");
    }

    /**
     * 重新激活临时分组
     */
    public void activeTemporaryRoom() {
        MLog.d(TAG, "activeTemporaryRoom() called");
        // Takes no arguments and returns nothing.
        AvcComm.ActiveTemporaryRoom();
    }

    /**
     * 发送消息
     *
     * @param toID
     * @param msg
     * @param bToAll
     */
    public void sendRoomMsg(String toID, String msg, boolean bToAll) {
        MLog.d(TAG, "sendRoomMsg() called with: toId = [" + toID + "], msg = [" + msg + "], toAll = [" + bToAll + "]");

        // The message text is logged in full. bToAll is forwarded next to toID.
        AvcComm.SendRoomMsg(toID + "", msg + "", bToAll);
    }

    /**
     * 设置模版
     *
     * @param menu_id
     * @param mTemtype
     * @param mTemid
     * @param mtemShow
     * @param winsCount
     */
    public void setTemplet(int menu_id, int mTemtype, int mTemid, boolean mtemShow, int winsCount) {
        MLog.d(TAG, "setTemplet() called with: screenID = [" + menu_id + "], temType = [" + mTemtype + "], temID = [" + mTemid + "], temShow = [" + mtemShow + "], winCount = [" + winsCount + "]");
        // The log shows menu_id as the screen ID and winsCount as the window count.
        AvcComm.SetTemplet(menu_id, mTemtype, mTemid, mtemShow, winsCount);
    }

    /**
     * 拖动窗体
     *
     * @param mMenuId
     * @param mVideoWid
     * @param mMenuId2
     * @param mVideoWid2
     */
    public void dragWindow(int mMenuId, int mVideoWid, int mMenuId2, int mVideoWid2) {
        MLog.d(TAG, "dragWindow() called with: fromScreenId = [" + mMenuId + "], fromWindowId = [" + mVideoWid + "], toScreenId = [" + mMenuId2 + "], toWindowId = [" + mVideoWid2 + "]");

        // The first pair of arguments is logged as the source screen and window, the second as the
        // target.
        AvcComm.DragWindow(mMenuId, mVideoWid, mMenuId2, mVideoWid2);
    }

    /**
     * 设置当前操作窗体
     *
     * @param groupid
     * @param newscrenid
     * @param createID
     */
    public void setCurrentScreen(String groupid, int newscrenid, int createID) {
        MLog.d(TAG, "SetCurrentScreenID() called with: groupId = [" + groupid + "], newScreen = [" + newscrenid + "], currentScreen = [" + createID + "]");
        // The log shows newscrenid as the new screen and createID as the current screen.
        AvcComm.SetCurrentScreenID(groupid + "", newscrenid, createID);
    }

    /**
     * 获取音视频设置
     *
     * @param memid
     * @param nodeId
     * @param cardIndex
     * @param isMcu
     */
    public void getAVSet(String memid, String nodeId, int cardIndex, boolean isMcu) {
        MLog.d(TAG, "getAVSet() called with: memid = [" + memid + "], nodeId = [" + nodeId + "], cardIndex = [" + cardIndex + "], isMps = [" + isMcu + "]");
        // Returns nothing, so this wrapper does not hand any settings back. isMcu is logged under
        // the label isMps.
        AvcComm.GetAVSet(memid + "", nodeId + "", cardIndex, isMcu);
    }

    /**
     * 设置音视频
     *
     * @param memid
     * @param nodeid
     * @param index
     * @param vset
     * @param aset
     * @param isMcu
     */
    public void setAVSet(String memid, String nodeid, int index, int[] vset, int[] aset, boolean isMcu, int mTemtype, int mTemid) {
        // Arrays.toString prints "null" for a null array, so logging does not throw when vset or
        // aset is missing.
        MLog.d(TAG, "setAVSet() called with: memid = [" + memid + "], nodeId = [" + nodeid + "], cardIndex = [" + index + "], vset = [" + Arrays.toString(vset) + "], aset = [" + Arrays.toString(aset) + "], isMps = [" + isMcu + "], mTemtype = [" + mTemtype + "], mTemid = [" + mTemid + "]");

        // vset and aset are passed as the same array objects; this wrapper makes no copies.
        AvcComm.SetAVSet(memid + "", nodeid + "", index, vset, aset, isMcu, mTemtype, mTemid);
    }

    /**
     * 设置窗体名称
     *
     * @param mmenuid
     * @param name
     */
    public void setCardName(int mmenuid, String name) {
        MLog.d(TAG, "setCardName() called with: cardIndex = [" + mmenuid + "], cardName = [" + name + "]");

        // The log shows mmenuid as a card index; name + "" sends "null" for a missing name.
        AvcComm.SetCardName(mmenuid, name + "");
    }

    /**
     * 开启接收回传视频
     *
     * @param cardInfo
     * @param PickMenuid 窗体Id
     */
    public void openFeedBackReceiver(int cardInfo, int PickMenuid) {
        MLog.d(TAG, "feedBackReceiver() called with: cardIndex = [" + cardInfo + "], tag = [" + PickMenuid + "]");

        // cardInfo is an int here and is logged as the card index, with PickMenuid as the tag.
        AvcComm.FeedBackReciever(cardInfo, PickMenuid);
    }

    /**
     * 设置临时主席
     *
     * @param memberID
     * @param isPresider
     */
    public void setTempPresider(String memberID, boolean isPresider) {
        MLog.d(TAG, "setTempPresider() called with: memberID = [" + memberID + "--isPresider =" + isPresider + "]");

        // memberID is forwarded without + "", so a null id reaches AvcComm as null.
        AvcComm.SetTempPresider(memberID, isPresider);

    }

    /**
     * 麦克风静音
     *
     * @param bMute
     */
    public void setMicMute(boolean bMute) {
        MLog.d(TAG, "setMicMute() called with: mute = [" + bMute + "]");

        // The mute flag is forwarded unchanged.
        AvcComm.SetMicMute(bMute);
    }

    /**
     * 设置麦克风音量
     *
     * @param mVolume
     */
    public void setMicVolume(int mVolume) {
        MLog.d(TAG, "setMicVolume() called with: volume = [" + mVolume + "]");
        // The volume is forwarded with no clamping or range check.
        AvcComm.SetMicVolume(mVolume);
    }

    /**
     * 设置扬声器音量
     *
     * @param mVolume
     */
    public void setSpeakerVolume(int mVolume) {
        MLog.d(TAG, "setSpeakerVolume() called with: volume = [" + mVolume + "]");
        // The volume is forwarded with no clamping or range check, as in setMicVolume.
        AvcComm.SetSpeakerVolume(mVolume);
    }

    /**
     * 设置扬声器
     *
     * @param bOpen
     */
    public void setLoudSpeakerStatus(boolean bOpen) {
        MLog.d(TAG, "setLoudSpeakerStatus() called with: enable = [" + bOpen + "]");
        // Logged as enable; the value is forwarded unchanged.
        AvcComm.SetLoudSpeakerStatus(bOpen);
    }

    /**
     * 摄像头控制
     *
     * @param number
     * @param channel
     * @param control
     * @param speed
     * @param Id
     * @param name
     */
    public void ptzControl(String number, int channel, int control, int speed, int Id, String name) {
        // The log adds PTZControl.cmdOf(control) next to the raw code, so the command shows as
        // both number and name. Only the raw int is forwarded.
        MLog.d(TAG, "ptzControl() called with: devId = [" + number + "], channelIndex = [" + channel + "], ytCmd = [" + control + ":" + PTZControl.cmdOf(control) + "], speed = [" + speed + "], presetNO = [" + Id + "], presetName = [" + name + "]");

        AvcComm.ytControl(number + "", channel, control, speed, Id, name + "");
    }

    /**
     * @param devNo
     * @param renumber
     * @param renodeid
     * @param reSpeekerId
     * @param cmd
     */
    public void talkByCmd(String devNo, String renumber, String renodeid, String reSpeekerId, boolean cmd) {
        MLog.d(TAG, "talkByCmd() called with: devId = [" + devNo + "], channelId = [" + renumber + "], nodeId = [" + renodeid + "], userId = [" + reSpeekerId + "], enable = [" + cmd + "]");
        // The log shows the four strings as device ID, channel ID, node ID and user ID, and cmd as
        // the enable flag.
        AvcComm.talkByCmd(devNo + "", renumber + "", renodeid + "", reSpeekerId + "", cmd);
    }

    /**
     * 开始视频交互
     */
    public void startTalkBack() {
        MLog.d(TAG, "startTalkBack() called");

        // Takes no arguments and calls AvcComm.onstarttalk.
        AvcComm.onstarttalk();
    }

    /**
     * 开启交互端
     *
     * @param bEnable
     */
    public void enableTalkBackSender(boolean bEnable) {
        MLog.d(TAG, "enableTalkBackSender() called with: enable = [" + bEnable + "]");
        // The enable flag is forwarded unchanged.
        AvcComm.enableTalkSender(bEnable);
    }

    /**
     * 获取视频宽度
     *
     * @param cardIndex
     * @return
     */
    public int getVideoWidth(int cardIndex) {
        MLog.d(TAG, "getVideoWidth() called with: tag = [" + cardIndex + "]");

        // Returns AvcComm's value as is, with no check that the card index has a receiver open.
        return AvcComm.GetVideoWidth(cardIndex);
    }

    /**
     * 获取视频高度
     *
     * @param cardIndex
     * @return
     */
    public int getVideoHeight(int cardIndex) {
        MLog.d(TAG, "getVideoHeight() called with: tag = [" + cardIndex + "]");

        // Returns AvcComm's value as is, like getVideoWidth.
        return AvcComm.GetVideoHeight(cardIndex);
    }

    /**
     * 本地截图
     *
     * @param path
     * @param type
     * @return
     */
    public int takePicture(int type, String path) {
        MLog.d(TAG, "takePicture() called with: tag = [" + type + "], filePath = [" + path + "]");

        // Takes (type, path) but AvcComm.takePicture expects (path, type), so the wrapper swaps
        // them. AvcComm's int result is returned unchanged.
        return AvcComm.takePicture(path + "", type);
    }

    /**
     * 本地录制
     *
     * @param path
     * @param tag
     * @param type
     * @param bOpen
     */
    public void takeVideo(String path, int tag, int type, boolean bOpen) {
        MLog.d(TAG, "takeVideo() called with: path = [" + path + "], tag = [" + tag + "], type = [" + type + "], status = [" + bOpen + "]");

        // path is forwarded without + "", so a null path reaches AvcComm as null. bOpen is logged
        // as status.
        AvcComm.takeVideo(path, tag, type, bOpen);
    }

    /**
     * 同意申请加入会议
     *
     * @param peerid
     * @param peernodeid
     * @param isPresider
     * @param bAgree
     * @param roomid
     * @param roomname
     * @param pwd
     */
    public void admitJoinConf(String peerid, String peernodeid, boolean isPresider, boolean bAgree, String roomid, String roomname, String pwd) {
        MLog.d(TAG, "admitJoinConf() called with: peerid = [" + peerid + "], peerNodeID = [" + peernodeid + "], presider = [" + isPresider + "], bAgree = [" + bAgree + "], roomid = [" + roomid + "], roomname = [" + roomname + "], pwd = [***]");

        // pwd is masked in the log; every other value is logged and forwarded, with strings passed
        // through + "".
        AvcComm.AdmitJoinConf(peerid + "", peernodeid + "", isPresider, bAgree, roomid + "", roomname + "", pwd + "");

    }

    /**
     * 处理7名端用户请求加入会议
     *
     * @param useid
     * @param nodeid
     * @param bAgree
     * @param roomDomai
     * @param roomId
     * @param roomPwd
     * @param roomName
     * @param bIsPresider
     * @param userData
     */
    public void u7NDealRoomRequest(String useid, String nodeid, boolean bAgree, String roomDomai, String roomId, String roomPwd, String roomName, boolean bIsPresider, String userData) {
        MLog.d(TAG, "u7NDealRoomRequest() called with: useid = [" + useid + "], nodeid = [" + nodeid + "], bAgree = [" + bAgree + "], roomDomai = [" + roomDomai + "], roomId = [" + roomId + "], roomPwd = [***], roomName = [" + roomName + "], bIsPresider = [" + bIsPresider + "], UserData = [" + userData + "]");

        // roomPwd is masked in the log. userData is logged and forwarded like the other strings.
        AvcComm.U7NDealRoomRequest(useid + "", nodeid + "", bAgree, roomDomai + "", roomId + "", roomPwd + "", roomName + "", bIsPresider, userData + "");
    }

    /**
     * 上传本地图片
     *
     * @param imageserver
     * @param filepath
     */
    public void setImage(String imageserver, String filepath) {
        MLog.d(TAG, "setImage() called with: imageType = [" + imageserver + "], filePath = [" + filepath + "]");

        // The log shows imageserver as the image type; both strings go through + "".
        AvcComm.SetImage(imageserver + "", filepath + "");
    }

    /**
     * 获取会议邀请码
     *
     * @param roomid
     */
    public void getRoomInviteCode(String roomid) {
        MLog.d(TAG, "getRoomInviteCode() called with: roomId = [" + roomid + "]");
        // roomid is forwarded without + "", so null reaches AvcComm as null. Returns nothing.
        AvcComm.GetDigInvitaCode(roomid);
    }

    /**
     * 修改媒体发送端属性
     *
     * @param video_width
     * @param video_height
     * @param frame_rate
     * @param bit_rate
     * @param cardIndex
     */

    public void changeMediaSenderInfo(int video_width, int video_height, int frame_rate, int bit_rate, int cardIndex) {
        MLog.d(TAG, "changeMediaSenderInfo() called with: width = [" + video_width + "], height = [" + video_height + "], frameRate = [" + frame_rate + "], bitrate = [" + bit_rate + "], cardIndex = [" + cardIndex + "]");
        // The new width, height, frame rate and bitrate are forwarded for cardIndex, with no range
        // checks here.
        AvcComm.ChangeMediaSenderInfo(video_width, video_height, frame_rate, bit_rate, cardIndex);
    }

    /**
     * 获取媒体发送端属性
     */

    public MediaSenderInfo getMediaSenderInfo(int cameraID) {
        MLog.d(TAG, "getMediaSenderInfo() called with: cameraID = [" + cameraID + "]");

        // Returns AvcComm's MediaSenderInfo object as is, with no copy or null check.
        return AvcComm.GetMediaSenderInfo(cameraID);
    }

    /**
     * 申请其他某一个人来发言
     *
     * @param roomid
     * @param applyName
     */
    public void setApplyTaking(String roomid, String applyName) {

        MLog.d(TAG, "setApplyTaking() called with: roomId = [" + roomid + "] " + applyName + "= [" + applyName + "]");
        // Both strings are forwarded without + "".
        AvcComm.ApplyTaking(roomid, applyName);
    }

    /**
     * 设置同意申请发言
     *
     * @param roomid    会议id
     * @param name
     * @param applyType
     */
    public void setAgreenApplyTaking(String roomid, String name, String applyType) {

        MLog.d(TAG, "setAgreenApplyTaking() called with: roomId = [" + roomid + "] " + name + "= [" + name + "] " + applyType + "= [" + applyType + "]");
        // All three strings are forwarded without + "", so null values reach AvcComm unchanged.
        AvcComm.AgreeApplyTaking(roomid, name, applyType);
    }

    public void mediaRequestKeyFrame(int cardIndex) {
        MLog.i(TAG, "closeMediaReceiver() called with: tag = [" + cardIndex + "]");
        // Only the card index is forwarded.
        AvcComm.RequestKeyFrame(cardIndex);
    }

    public void SetMediaVideoData(byte[] filldata, int datalen) {
        // Forwards the buffer and length with no logging or check that datalen fits within
        // filldata.length.
        AvcComm.SetMediaVideoData(filldata,  datalen);
    }

    public void SetMediaAudioData(byte[] filldata, int datalen) {
        // Forwards the buffer and length with no logging or length check, like SetMediaVideoData.
        AvcComm.SetMediaAudioData(filldata,  datalen);
    }

    public void getNetOrgs() {
        MLog.d(TAG, "getNetOrgs()");
        // Takes no arguments and returns nothing.
        AvcComm.GetOrgs();
    }

    public void getNetOrgDepartItems(String orgid,String depid) {
        MLog.d(TAG, "getNetOrgs()");
        // orgid and depid are forwarded without + "", so null values reach AvcComm unchanged.
        AvcComm.GetOrgDepartItems(orgid, depid);
    }

}
