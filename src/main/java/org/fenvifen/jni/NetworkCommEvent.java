/*
 * Turns each JniCallback.ICommEvent callback into an EventMessage, which is an EventType plus a
 * Bundle holding the callback's arguments under string keys. It hands that message, together with
 * the static handler, to the dispatcher that NetworkEvent shares across all event classes.
 * Connection-state callbacks go to onNetStatus. The P2P audio start, stop and change callbacks and
 * the media play status go to onMonMsg. The other dispatching callbacks go to onSysMsg. Both the
 * dispatcher and the handler are static and must be set before callbacks arrive. Bundle keys do
 * not always match parameter names, so handlers must read the keys written here.
 */
package org.fenvifen.jni;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.fenvifen.avconsdk.api.jni.event.CommEventHandler;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;
import com.fenvifen.items.VodFileItem;

import java.util.Arrays;

public class NetworkCommEvent extends NetworkEvent implements JniCallback.ICommEvent {

    /**
     * Single instance returned by the(); it stays null until the first call creates it, and later
     * calls reuse it.
     */
    private static NetworkCommEvent mEvent;
    /**
     * Handler passed along with every dispatched message; it is static, so every caller of
     * setListener replaces the one handler for all communication events.
     */
    private static CommEventHandler sListener;

    /**
     * Lazily creates the instance on first use and returns the same object afterward.
     */
    public static NetworkCommEvent the() {
        if (mEvent == null) {
            mEvent = new NetworkCommEvent();
        }
        return mEvent;
    }

    /**
     * Replaces the handler used by later callbacks; messages already dispatched keep whatever
     * handler they were given.
     */
    public static void setListener(CommEventHandler eventListener) {
        sListener = eventListener;
    }

    public static CommEventHandler getListener() {
        return sListener;
    }

    @Override
    public void OnServerConnecting() {
        MLog.d(TAG, "OnServerConnecting");
        // Bundle.EMPTY is a shared, unmodifiable empty Bundle, so handlers of this and the other
        // argument-free events must not try to put extras into it.
        EventMessage message = new EventMessage(EventType.NET_ON_CONNECTING, Bundle.EMPTY);
        // The dispatcher receives the handler as an argument rather than storing it; if
        // setDispatcher was never called, sDispatcher is null and this call throws
        // NullPointerException.
        sDispatcher.onNetStatus(message, sListener);
    }

    @Override
    public void OnServerReconnected() {
        MLog.d(TAG, "OnServerReconnected");
        // Unlike the other argument-free connection events, this one gets a fresh, writable Bundle
        // instead of Bundle.EMPTY.
        Bundle bundle = new Bundle();
        EventMessage message = new EventMessage(EventType.NET_ON_RECONNECTED, bundle);
        sDispatcher.onNetStatus(message, sListener);
    }

    @Override
    public void OnServerBusy() {
        MLog.d(TAG, "OnServerBusy");
        EventMessage message = new EventMessage(EventType.NET_ON_BUSY, Bundle.EMPTY);
        sDispatcher.onNetStatus(message, sListener);
    }

    @Override
    public void OnServerFailed() {
        MLog.d(TAG, "OnServerFailed");
        EventMessage message = new EventMessage(EventType.NET_ON_FAILED, Bundle.EMPTY);
        sDispatcher.onNetStatus(message, sListener);
    }

    @Override
    public void OnServerConnected() {
        MLog.d(TAG, "OnServerConnected");
        EventMessage message = new EventMessage(EventType.NET_ON_CONNECTED, Bundle.EMPTY);
        sDispatcher.onNetStatus(message, sListener);
    }

    @Override
    public void OnServerDisconnected(int errCode, String domain) {
        MLog.d(TAG, "OnServerDisconnected() called with: errCode = [" + errCode + "], domain = [" + domain + "]");
        Bundle bundle = new Bundle();
        // Keys match the parameter names here, so a handler reads getInt("errCode") and
        // getString("domain"); a null domain is stored as null.
        bundle.putInt("errCode", errCode);
        bundle.putString("domain", domain);
        EventMessage message = new EventMessage(EventType.NET_ON_DISCONNECTED, bundle);
        sDispatcher.onNetStatus(message, sListener);
    }

    @Override
    public void OnUserData(String cmdItem) {
        MLog.d(TAG, "OnUserData------->" + cmdItem);
        Bundle bundle = new Bundle();
        bundle.putString("cmdItem", cmdItem);
        EventMessage message = new EventMessage(EventType.SYS_ON_USER_DATA, bundle);
        // User data goes out as a system message, not through onNetStatus like the connection
        // events above.
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnSvrItem(String svrIp, String svrName, String mcuId, int connects, int appType) {
        Bundle bundle = new Bundle();
        MLog.d(TAG, "OnSvrItem------->" + svrIp);
        bundle.putString("svrIp", svrIp);
        bundle.putString("svrName", svrName);
        bundle.putString("mcuId", mcuId);
        bundle.putInt("connects", connects);
        // appType is stored under the key "activity", not "appType", so handlers must read
        // getInt("activity").
        bundle.putInt("activity", appType);
        EventMessage message = new EventMessage(EventType.SYS_ON_SVR_ITEM, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnSvrItemEnd() {
        MLog.d(TAG, "OnSvrItemEnd------->");
        EventMessage message = new EventMessage(EventType.SYS_ON_SVR_ITEM_END, Bundle.EMPTY);
        // Carries no arguments, so it shares the unmodifiable empty bundle.
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnP2PAudioStart(String jAudioID, int nAudioIndex) {
        MLog.d(TAG, "OnP2PAudioStart() called with: data = [" + jAudioID + "], status = [" + nAudioIndex + "]");
        Bundle bundle = new Bundle();
        // The audio ID travels under "data" and the index under "status"; the stop and change
        // events below reuse "data" for the ID.
        bundle.putString("data", jAudioID);
        bundle.putInt("status", nAudioIndex);

        EventMessage message = new EventMessage(EventType.MON_ON_AUDIO_START, bundle);
        // Audio start, stop and change all route through onMonMsg rather than onSysMsg.
        sDispatcher.onMonMsg(message, sListener);

    }

    @Override
    public void OnP2PAudioStop(String jAudioID) {
        MLog.d(TAG, "OnP2PAudioStop() called with: data = [" + jAudioID + "]");
        Bundle bundle = new Bundle();
        bundle.putString("data", jAudioID);

        EventMessage message = new EventMessage(EventType.MON_ON_AUDIO_STOP, bundle);
        sDispatcher.onMonMsg(message, sListener);

    }

    @Override
    public void OnP2PAudioChange(String jAudioID) {
        MLog.d(TAG, "OnP2PAudioChange() called with: data = [" + jAudioID + "]");
        Bundle bundle = new Bundle();
        bundle.putString("data", jAudioID);

        EventMessage message = new EventMessage(EventType.MON_ON_AUDIO_CHANGE, bundle);
        sDispatcher.onMonMsg(message, sListener);
    }

    @Override
    public void OnRecvMpsAVSetData(int[] vset, int[] aset) {
        MLog.d(TAG, "OnRecvMpsAVSetData() called with: vset = [" + Arrays.toString(vset) + "], aset = [" + Arrays.toString(aset) + "]");
        Bundle bundle = new Bundle();
        // memId, cardIndex and videoDevNum are fixed values written on every call; only the two
        // index arrays come from the arguments.
        bundle.putString("memId", "3GC");
        bundle.putInt("cardIndex", 50);
        bundle.putIntArray("videoSet", vset); // 视频索引
        bundle.putIntArray("audioSet", aset); // 音频索引
        bundle.putInt("videoDevNum", 1);

        EventMessage message = new EventMessage(EventType.SYS_ON_RECV_MPS_AV_SET, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void OnMediaPlayStatus(int tag, int status) {
        MLog.d(TAG, "OnMediaPlayStatus------->tag=" + tag + ",status=" + status);
        // Width and height are read from AvcComm only for the log line below; they are not put
        // into the bundle.
        int width = AvcComm.GetVideoWidth(tag);
        int height = AvcComm.GetVideoHeight(tag);
        MLog.i(TAG, String.format("OnMediaPlayStatus------->tag=%d,status=%d, width=%d height=%d", tag, status, width, height));
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag); // 状态tag
        bundle.putInt("status", status);
        // The type is a SYS_ constant, but the message is routed through onMonMsg like the audio
        // events.
        EventMessage message = new EventMessage(EventType.SYS_ON_MEDIARECEVER_STATUS, bundle);
        sDispatcher.onMonMsg(message, sListener);
    }

    @Override
    public void OnU7NCallRequest(final String jFNodeID, final String jFUserID, final String jFUserName, int nCallID) {
        Log.d(TAG, "OnU7NCallRequest() called with: jFNodeID = [" + jFNodeID + "], jFUserID = [" + jFUserID + "], jFUserName = [" + jFUserName + "], nCallID = [" + nCallID + "]");
    }

    @Override
    public void OnU7NCallProcess(final String nodeId, final String memId, final String mcuId, final String svrId, final String svrName, final boolean approved, final String data, final int nCallID, int lUserData) {
        Log.d(TAG, "OnU7NCallProcess() called with: jFNodeID = [" + nodeId + "], jFUserID = [" + memId
                + "], jOrgID = [" + mcuId + "], jDptID = [" + svrId + "], jFUserName = [" + svrName
                + "], bAgree = [" + approved + "], jReason = [" + data + "], nCallID = [" + nCallID + "]");

        Bundle bundle = new Bundle();
        bundle.putString("nodeId", nodeId);
        // memId is written twice, under "userId" and "memID", while mcuId, svrId and svrName land
        // under "jOrgID", "jDptID" and "jFUserName", so handlers must use these keys and not the
        // parameter names.
        bundle.putString("userId", memId); // 被呼
        bundle.putString("jOrgID", mcuId); // 被呼成员单位
        bundle.putString("jDptID", svrId); // 被呼成员部门
        bundle.putString("jFUserName", svrName);
        bundle.putBoolean("bAgree", approved); // 是否同意被呼
        // The data argument goes under "data", the same key the six-argument OnU7NCallRequest uses
        // for its reason.
        bundle.putString("data", data); // 拒绝原因
        bundle.putString("memID", memId);
        bundle.putInt("nCallID", nCallID); // CallID
        bundle.putInt("lUserData", lUserData); // 用户自定义数据

        EventMessage message = new EventMessage(EventType.U7_2_ON_PROCESS_CALL, bundle);
        // Call progress is delivered as a system message through onSysMsg.
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnU7NCallHangup(String jFNodeID, String jFUserID, String jFUserName, int nCallID, int lUserData) {
        MLog.d(TAG, "OnU7NCallHangup() called with: jFNodeID = [" + jFNodeID + "], jFUserID = [" + jFUserID
                + "], jFUserName = [" + jFUserName + "], nCallID = [" + nCallID + "], lUserData = [" + lUserData + "]");

        Bundle bundle = new Bundle();
        // Keys here keep the parameter names, unlike in OnU7NCallProcess, so a handler that serves
        // both events must read different keys for the caller's user ID.
        bundle.putString("jFNodeID", jFNodeID);
        bundle.putString("jFUserID", jFUserID);
        bundle.putString("jFUserName", jFUserName);
        bundle.putInt("nCallID", nCallID);
        bundle.putInt("lUserData", lUserData);

        EventMessage message = new EventMessage(EventType.U7_2_NCALL_HANGUP, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnU7NCheckP2PConnect(String jFNodeID, String jFUserID, String jFUserName) {
        MLog.d(TAG, "OnU7NCheckP2PConnect() called with: jFNodeID = [" + jFNodeID + "], jFUserID = [" + jFUserID + "], jFUserName = [" + jFUserName + "]");

        Bundle bundle = new Bundle();
        bundle.putString("jFNodeID", jFNodeID);
        bundle.putString("jFUserID", jFUserID);
        bundle.putString("jFUserName", jFUserName);

        EventMessage message = new EventMessage(EventType.U7_2_CHECK_P2P_CONNECT, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnU7NCallRequest(String jFNodeID, String jFUserID, String jFUserName, int nCallID, int lUserData, String jReason) {
        Log.d(TAG, "OnU7NCallRequest() called with: jFNodeID = [" + jFNodeID + "], jFUserID = [" + jFUserID + "], jFUserName = [" + jFUserName + "], nCallID = [" + nCallID + "]");

        Bundle bundle = new Bundle();
        // Of the two OnU7NCallRequest overloads, this six-argument one builds and dispatches a
        // message; the four-argument one only logs.
        bundle.putString("jFNodeID", jFNodeID);
        bundle.putString("jFUserID", jFUserID);
        bundle.putString("jFUserName", jFUserName);
        bundle.putInt("nCallID", nCallID); // callid
        bundle.putInt("lUserData", lUserData); // 用户自定义数据
        // jReason is stored under "data", not "jReason".
        bundle.putString("data", jReason); // 原因


        EventMessage message = new EventMessage(EventType.ON_U7N_CALL_REQUEST, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnU7NP2PConnected(String jFNodeID, String jFUserID, String jFUserName) {
        MLog.d(TAG, "OnU7NP2PConnected() called with: jFNodeID = [" + jFNodeID + "], jFUserID = [" + jFUserID + "], jFUserName = [" + jFUserName + "]");

        Bundle bundle = new Bundle();
        bundle.putString("jFNodeID", jFNodeID);
        bundle.putString("jFUserID", jFUserID);
        bundle.putString("jFUserName", jFUserName);

        EventMessage message = new EventMessage(EventType.U7_2_ANSWER_P2P_CONNECTED, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnP2PAudioCalling(String devId, String data, String audioID, String nataddr,
                                  int natPort, String localaddr, int localport, String mcuid,
                                  String mcuaddr, int mcuport, String fromID, String fromNodeid) {
        MLog.d(TAG, "OnP2PAudioCalling() called with: devId = [" + devId + "], data = [" + data + "], audioID = [" + audioID
                + "], nataddr = [" + nataddr + "], natPort = [" + natPort + "], localaddr = [" + localaddr + "], localport = [" + localport
                + "], mcuid = [" + mcuid + "], mcuaddr = [" + mcuaddr + "], mcuport = [" + mcuport + "], fromID = [" + fromID
                + "], fromNodeid = [" + fromNodeid + "]");
        Bundle bundle = new Bundle();
        // Every argument is stored under its own parameter name; the three ports use putInt and
        // the rest use putString.
        bundle.putString("devId", devId);
        bundle.putString("data", data);
        bundle.putString("audioID", audioID);
        bundle.putString("nataddr", nataddr);
        bundle.putInt("natPort", natPort);
        bundle.putString("localaddr", localaddr);
        bundle.putInt("localport", localport);
        bundle.putString("mcuid", mcuid);
        bundle.putString("mcuaddr", mcuaddr);
        bundle.putInt("mcuport", mcuport);
        bundle.putString("fromID", fromID);
        bundle.putString("fromNodeid", fromNodeid);
        EventMessage message = new EventMessage(EventType.ON_P2P_AUDIO_CALLING, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnP2PAudioEndCall(String userID) {
        MLog.d(TAG, "OnP2PAudioEndCall() called with: userId = [" + userID + "]");
        Bundle bundle = new Bundle();
        // The key is "userID" with a capital D, matching the parameter name.
        bundle.putString("userID", userID);
        EventMessage message = new EventMessage(EventType.ON_P2P_AUDIO_END_CALL, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnPushVideoData(int tag, byte[] data, int num) {
        // Concatenating the byte array logs its type and identity hash, not its contents.
        MLog.d(TAG, "OnPushVideoData() called with: tag = [" + tag + "], data = [" + data + "], length = [" + num + "]");
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putByteArray("data", data);
        // "length" takes num as given; it is not compared with data.length here.
        bundle.putInt("length", num);
        EventMessage message = new EventMessage(EventType.MEDIA_ON_PUSH_DATA, bundle);
        sDispatcher.onSysMsg(message, sListener);
    }

    @Override
    public void OnChangeMediaPlayInfo(int tag, int uCommand, String peerNodeID, String natip,
                                      int natport, String localip, int localport, String mcuID,
                                      String mcuAddr, int mcuPort, String peerAChID,
                                      String peerVChIDm, boolean bAddPeer) {
        MLog.d(TAG, "OnChangeMediaPlayInfo() called with: nIndex = [" + tag + "], nErr = [" + uCommand + "], jPeerNodeID = [" + peerNodeID + "], jPeerNATIP = [" + natip
                + "], nPeerNATPort = [" + natport + "], jPeerLocalIP = [" + localip + "], nPeerLocalPort = [" + localport + "], jMcuID = [" + mcuID + "], jMcuAddr = [" + mcuAddr + "], nPeerMCUPort = [" + mcuPort + "], jAChID = [" + peerAChID
                + "], jVChID = [" + peerVChIDm + "], bRoom = [" + bAddPeer + "]");
        Bundle bundle = new Bundle();
        // Keys follow the log labels rather than the parameters: tag becomes "nIndex", uCommand
        // becomes "nErr" and bAddPeer becomes "bRoom".
        bundle.putInt("nIndex", tag);//int nIndex,
        bundle.putInt("nErr", uCommand);//	int nErr,
        bundle.putString("jPeerNodeID", peerNodeID);//String jPeerNodeID,
        bundle.putString("jPeerNATIP", natip);//String jPeerNATIP,
        bundle.putInt("nPeerNATPort", natport);//int nPeerNATPort,
        bundle.putString("jPeerLocalIP", localip);//String jPeerLocalIP,
        bundle.putInt("nPeerLocalPort", localport);//int nPeerLocalPort,
        bundle.putString("jMcuID", mcuID);//String jMcuID,
        bundle.putString("jMcuAddr", mcuAddr);//String jMcuAddr,
        bundle.putInt("nPeerMCUPort", mcuPort);//int nPeerMCUPort,
        bundle.putString("jAChID", peerAChID);//String jAChID,
        bundle.putString("jVChID", peerVChIDm);//String jVChID,
        bundle.putBoolean("bRoom", bAddPeer);//boolean bRoom
    }

    @Override
    public void OnVodFileslist(int nGroupID, VodFileItem[] vodFileItems) {
    }

    @Override
    public void OnVodOpenResult(int tag, boolean bSuccess) {
    }

    @Override
    public void OnVodHandleMsg(int handle, int msg) {
    }
}
