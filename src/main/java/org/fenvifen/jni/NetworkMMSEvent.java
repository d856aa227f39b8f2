/*
 * Receives meeting-room callbacks through JniCallback.IMMSEvent and forwards most of them to one
 * shared MmsEventHandler. A forwarding callback copies its arguments into an Android Bundle under
 * fixed string keys. It wraps that Bundle in an EventMessage tagged with an EventType and passes
 * it, with the current static listener, to sDispatcher.onSysMsg. Listings arrive as a run of item
 * events closed by a separate end event. Several callbacks only write a log line. State is static:
 * one lazily made instance, plus one listener that is read at each dispatch.
 */
package org.fenvifen.jni;

import android.os.Bundle;
import android.util.Log;

import com.fenvifen.avconsdk.api.jni.event.MmsEventHandler;
import com.fenvifen.avconsdk.module.MmsManager;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.items.EventMessage;

import java.util.Arrays;
import java.util.Locale;

/**
 * Each forwarding override builds a fresh Bundle per call, except the two end markers that pass
 * the shared Bundle.EMPTY. Bundle keys often differ from the parameter names, so receivers must
 * use the keys exactly as written here.
 */
public class NetworkMMSEvent extends NetworkEvent implements JniCallback.IMMSEvent {
    /**
     * Filled by the() on first use; nothing here ever resets it, so once set it stays the same
     * object.
     */
    private static NetworkMMSEvent mEvent;
    /**
     * Static, so the listener is shared no matter which instance the callbacks run on. Each
     * dispatch reads this field at call time, so replacing it affects only events sent afterwards.
     */
    private static MmsEventHandler sListener;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetworkMMSEvent the() {
        if (mEvent == null) {
            mEvent = new NetworkMMSEvent();
        }
        return mEvent;
    }

    /**
     * Replaces the handler passed to every later onSysMsg call; passing null means later
     * dispatches carry a null handler.
     */
    public static void setListener(MmsEventHandler listener) {
        sListener = listener;
    }

    /**
     * Returns whatever setListener last stored, or null if it was never called.
     */
    public static MmsEventHandler getListener() {
        return sListener;
    }

    /**
     * Still forwards despite the annotation: each call yields one SYS_ON_ROOM_ITEM event, and
     * OnRoomListEnd sends the matching end type.
     */
    @Deprecated
    @Override
    public void OnRoomItem(String roomID, String roomName, String roomDesc, int roomType, String password, int allNum, int onlineNum, String startTime, String stopTime) {
        MLog.d(TAG, "OnRoomItem() called with: roomID = [" + roomID + "], roomName = [" + roomName + "], roomDesc = [" + roomDesc + "], roomType = [" + roomType + "], password = [" + password + "], allNum = [" + allNum + "], onlineNum = [" + onlineNum + "], startTime = [" + startTime + "], stopTime = [" + stopTime + "]");
        Bundle bundle = new Bundle();
        bundle.putString("roomID", roomID);
        bundle.putString("roomName", roomName);
        bundle.putString("roomDesc", roomDesc);
        bundle.putInt("roomType", roomType);
        bundle.putString("password", password);
        bundle.putInt("allNum", allNum);
        bundle.putInt("onlineNum", onlineNum);
        bundle.putString("startTime", startTime);
        bundle.putString("stopTime", stopTime);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_ITEM, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * Sends SYS_ON_ROOM_ITEM_END with no fields, marking the close of the series of
     * SYS_ON_ROOM_ITEM events built by OnRoomItem.
     */
    @Override
    public void OnRoomListEnd() {
        MLog.d(TAG, "MM OnRoomListEnd------->");
        // Bundle.EMPTY is a single shared static instance, so receivers should only read from this
        // payload, never add to it.
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_ITEM_END, Bundle.EMPTY);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * resultCode is stored under the key errCode, the same key OnRoomExit uses, so a receiver
     * reads the outcome of entering and of leaving with one key name.
     */
    @Override
    public void OnRoomEnter(int resultCode, String roomID, String roomName, int roomType, String domain, String activeGrpID, int roomLock) {
        MLog.i(TAG, "OnRoomEnter() called with: errCode = [" + resultCode + "], roomID = [" + roomID + "], roomName = [" + roomName + "], roomType = [" + roomType + "], domain = [" + domain + "], activeGrpID = [" + activeGrpID + "]");
        Bundle bundle = new Bundle();
        bundle.putInt("errCode", resultCode);
        bundle.putString("roomID", roomID);
        bundle.putString("roomName", roomName);
        bundle.putInt("roomType", roomType);
        bundle.putString("domain", domain);
        bundle.putString("activeGrpID", activeGrpID);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_ENTER, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
    @Override
    public void OnRoomExit(int errCode) {
        MLog.i(TAG, "MM OnRoomExit-------errCode=[ " + errCode + " ]");
        Bundle bundle = new Bundle();
        bundle.putInt("errCode", errCode);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_EXIT, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Unlike most callbacks here, this one logs only after the Bundle is filled, printing the
     * Bundle itself rather than the raw arguments.
     */
    @Override
    public void OnRoomInvite(String inviter, String roomId, String groupId, String roomName, String password, String domain, String inviterId, String inviterNodeId, boolean presider, boolean isVideo) {
        Bundle bundle = new Bundle();
        bundle.putString("inviter", inviter);
        bundle.putString("roomId", roomId);
        bundle.putString("roomName", roomName);
        // An empty password is replaced by the result of MD5.getMD5 on an empty string before
        // storage, so receivers get that derived value rather than the raw empty argument.
        if (password.length() == 0) {
            password = MD5.getMD5("");
        }
        bundle.putString("password", password);
        bundle.putString("inviterId", inviterId);

        bundle.putString("groupId", groupId);
        bundle.putString("domain", domain);
        bundle.putBoolean("bPresider", presider);
        bundle.putString("inviterNodeId", inviterNodeId);
        MLog.d(TAG, "MM OnRoomInvite------->???" + bundle.toString());
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_INVITE, bundle);
        // The message is first built as SYS_ON_ROOM_INVITE, and then its what field is chosen from
        // the static MmsManager.isU7_2P2PCallOrMetting flag. When the flag is set, the event goes
        // out as U7_2_SYS_ON_ROOM_INVITE; otherwise the original type is kept. The flag's value at
        // the moment the invite arrives decides the type.
        if(MmsManager.isU7_2P2PCallOrMetting) {
            arg.what = EventType.U7_2_SYS_ON_ROOM_INVITE;
        }else{
            arg.what = EventType.SYS_ON_ROOM_INVITE;
        }
        sDispatcher.onSysMsg(arg, sListener);
    }
    @Override
    public void OnRoomReject(String roomDomain, String roomID, String inviteeID, String inviteeName) {
        Bundle bundle = new Bundle();
        // Receivers must read the domain with the key exactly as spelled here, roomDoamin.
        bundle.putString("roomDoamin", roomDomain);
        bundle.putString("roomID", roomID);
        bundle.putString("inviteeID", inviteeID);
        bundle.putString("inviteeName", inviteeName);
        MLog.d(TAG, "MM OnRoomReject------->???" + bundle.toString());
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_REJECT, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * Reports one member's status in group gID as raw ints; memType and status are passed on
     * without any mapping.
     */
    @Override
    public void OnRoomMemStatus(String gID, String memID, String nodeID, int memType, int status) {
        MLog.d(TAG, "OnRoomMemStatus() called with: gID = [" + gID + "], memID = [" + memID + "], nodeID = [" + nodeID + "], memType = [" + memType + "], status = [" + status + "]");
        Bundle bundle = new Bundle();
        bundle.putString("gID", gID);
        bundle.putString("memID", memID);
        bundle.putString("nodeID", nodeID);
        bundle.putInt("memType", memType);
        bundle.putInt("status", status);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_MEM_STATUS, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * Carries one group's layout data. The four screen arrays go into the Bundle as given, and
     * Arrays.toString in the log prints null for a null array rather than throwing.
     */
    @Override
    public void OnRoomGroupItem(String roomID,
                                String groupID, String groupName, String parentID,
                                int levelid, int orderid, int curscrid,
                                int[] arrScrn1,
                                int[] arrScrn2,
                                int[] arrScrn3,
                                int[] arrScrn4) {
        MLog.d(TAG, "OnRoomGroupItem() called with: roomID = [" + roomID + "], groupID = [" + groupID + "], groupName = [" + groupName + "], parentID = [" + parentID + "], nLevelid = [" + levelid + "], nOrderid = [" + orderid + "], nCurscrid = [" + curscrid + "], arrScrn1 = [" + Arrays.toString(arrScrn1) + "], arrScrn2 = [" + Arrays.toString(arrScrn2) + "], arrScrn3 = [" + Arrays.toString(arrScrn3) + "], arrScrn4 = [" + Arrays.toString(arrScrn4) + "]");
        Bundle bundle = new Bundle();
        bundle.putString("roomID", roomID);
        bundle.putString("groupID", groupID);
        bundle.putString("groupName", groupName);
        bundle.putString("parentID", parentID);
        bundle.putInt("levelid", levelid);
        bundle.putInt("orderid", orderid);
        bundle.putInt("curscrid", curscrid);
        bundle.putIntArray("arrScrn1", arrScrn1);
        bundle.putIntArray("arrScrn2", arrScrn2);
        bundle.putIntArray("arrScrn3", arrScrn3);
        bundle.putIntArray("arrScrn4", arrScrn4);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_GROUP_ITEM, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Parameter names and keys diverge: gID is stored as memID, roomID as gid and customInfo as
     * clientName, matching the labels in the log line. The log shows memType converted through
     * AvcMMSType.MMS_Member_type.convert, but the Bundle keeps the raw int.
     */
    @Override
    public void OnRoomMemberItem(String gID, String memName, int memType, String nodeID, String roomID,
                                 int status, int audCount, int vidCount, String natAddr, String localAddress, int localPort, String svrAddress, String svrID, int svrPort, int clientType, String customInfo) {
        MLog.d(TAG, "OnRoomMemberItem() called with: memID = [" + gID + "], memName = [" + memName + "], memType = [" + memType + ", " + AvcMMSType.MMS_Member_type.convert(memType) + " ], nodeID = [" + nodeID + "], gid = [" + roomID + "], status = [" + status + "], audCount = [" + audCount + "], vidCount = [" + vidCount + "], natAddr = [" + natAddr + "], localAddr = [" + localAddress + "], localPort = [" + localPort + "], svrAddr = [" + svrAddress + "], svrID = [" + svrID + "], svrPort = [" + svrPort + "], clientType = [" + clientType + "], clientName = [" + customInfo + "]");
        Bundle bundle = new Bundle();
        bundle.putString("memID", gID);
        bundle.putString("memName", memName);
        bundle.putInt("memType", memType);

        bundle.putString("nodeID", nodeID);
        bundle.putString("gid", roomID);
        bundle.putInt("status", status);
        bundle.putInt("audCount", audCount);
        bundle.putInt("vidCount", vidCount);
        bundle.putString("natAddr", natAddr);
        bundle.putString("localAddr", localAddress);
        bundle.putInt("localPort", localPort);
        bundle.putString("svrAddr", svrAddress);
        bundle.putString("svrID", svrID);
        bundle.putInt("svrPort", svrPort);
        bundle.putInt("clientType", clientType);
        bundle.putString("clientName", customInfo);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_MEMBER_ITEM, bundle);
        sDispatcher.onSysMsg(arg, sListener);

    }
    /**
     * Closes a member listing made of SYS_ON_ROOM_MEMBER_ITEM events; the payload is again the
     * shared Bundle.EMPTY.
     */
    @Override
    public void OnRoomMemberListEnd() {
        MLog.d(TAG, "MM OnRoomMemberListEnd------->???");
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_MEMBER_ITEM_END, Bundle.EMPTY);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * head and body pass through unparsed, so any structure inside them is left to the receiver.
     */
    @Override
    public void OnRoomMsg(String head, String body) {
        MLog.d(TAG, "OnRoomMsg------->???head=" + head + ", body=" + body);
        Bundle bundle = new Bundle();
        bundle.putString("head", head);
        bundle.putString("body", body);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_MSG, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Keys follow the log labels, not the parameter names: netaddr becomes cardType, roomID chID,
     * localaddr mcuAddr, svraddr mcuID and localport mcuPort. A receiver reading cardType
     * therefore gets the string passed in as netaddr.
     */
    @Override
    public void OnCardItem(String memID,
                           int index,
                           String cardName,
                           String netaddr,
                           String roomID,
                           int chtype,
                           String localaddr,
                           String svraddr,
                           int localport) {

        MLog.d(TAG, "OnCardItem() called with: memID = [" + memID + "], index = [" + index + "], cardName = [" + cardName + "], cardType = [" + netaddr + "], chID = [" + roomID + "], chType = [" + chtype + "], mcuAddr = [" + localaddr + "], mcuID = [" + svraddr + "], mcuPort = [" + localport + "]");
        Bundle bundle = new Bundle();
        bundle.putString("memID", memID);
        bundle.putInt("index", index);
        bundle.putString("cardName", cardName);
        bundle.putString("cardType", netaddr);
        bundle.putString("chID", roomID);
        bundle.putInt("chType", chtype);
        bundle.putString("mcuAddr", localaddr);
        bundle.putString("mcuID", svraddr);
        bundle.putInt("mcuPort", localport);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_CARD_ITEM, bundle);
        sDispatcher.onSysMsg(arg, sListener);

    }
    @Override
    public void OnCardListEnd() {
        MLog.d(TAG, "MM OnCardListEnd------->???");
        // Unlike the other end events, this one uses the single-argument EventMessage constructor,
        // so its payload is whatever that constructor sets rather than Bundle.EMPTY.
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_CARD_ITEM_END);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * Only logs; no EventMessage is built, so the listener hears nothing from this callback. The
     * SYS_ON_ROOM_SET_FULLSCREEN type is sent by OnSetMeetingParameter instead.
     */
    @Override
    public void OnU72SetFullScreen(String memID, int index, int scrnID, boolean link) {
        MLog.d(TAG, "OnU72SetFullScreen() called with: userid = [" + memID + "], nCardIndex = [" + index + "], nScreenID = [" + scrnID + "], bFullScreen = [" + link + "]");
    }
    /**
     * Arguments are renamed on the way in: parm goes to roomID, netaddr to groupID, roomID to
     * keyword, localaddr to parameter and svraddr to adminID. The event is tagged
     * SYS_ON_ROOM_SET_FULLSCREEN, so a receiver switching on that type gets these five strings.
     */
    @Override
    public void OnSetMeetingParameter(String parm, String netaddr, String roomID, String localaddr, String svraddr) {
        MLog.d(TAG, "OnSetMeetingParameter() called with: roomID = [" + parm + "], groupID = [" + netaddr + "], keyword = [" + roomID + "], parameter = [" + localaddr + "], adminID = [" + svraddr + "]");
        Bundle bundle = new Bundle();
        bundle.putString("roomID", parm);
        bundle.putString("groupID", netaddr);
        bundle.putString("keyword", roomID);
        bundle.putString("parameter", localaddr);
        bundle.putString("adminID", svraddr);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_SET_FULLSCREEN, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * svrAddress, svrID and svrPort are stored as mcuAddr, mcuID and mcuPort, the same key names
     * OnCardItem uses. The local address and port keep the localAddr and localPort keys that
     * OnRoomMemberItem uses.
     */
    @Override
    public void OnBCCard(String memID, String nodeID, String chID, int index, int chType, int scrnID, int winID, String natAddr, String localAddress, int localPort, String svrAddress, String svrID, int svrPort) {
        MLog.d(TAG, "OnBCCard() called with: memID = [" + memID + "], nodeID = [" + nodeID + "], chID = [" + chID + "], index = [" + index + "], chType = [" + chType + "], scrnID = [" + scrnID + "], winID = [" + winID + "], natAddr = [" + natAddr + "], localAddr = [" + localAddress + "], localPort = [" + localPort + "], mcuAddr = [" + svrAddress + "], mcuID = [" + svrID + "], mcuPort = [" + svrPort + "]");
        Bundle bundle = new Bundle();

        bundle.putString("memID", memID);
        bundle.putString("nodeID", nodeID);

        bundle.putString("chID", chID);
        bundle.putInt("index", index);
        bundle.putInt("chType", chType);
        bundle.putInt("scrnID", scrnID);
        bundle.putInt("winID", winID);

        bundle.putString("natAddr", natAddr);
        bundle.putString("localAddr", localAddress);
        bundle.putInt("localPort", localPort);

        bundle.putString("mcuAddr", svrAddress);
        bundle.putString("mcuID", svrID);
        bundle.putInt("mcuPort", svrPort);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_BCCARD, bundle);
        sDispatcher.onSysMsg(arg, sListener);

    }

    /**
     * operType is stored under chType, the key OnBCCard uses for its own channel type, so
     * receivers must tell the two apart by event type.
     */
    @Override
    public void OnCCCard(String memID, int index, int operType) {
        MLog.d(TAG, "OnCCCard() called with: memID = [" + memID + "], index = [" + index + "], chType = [" + operType + "]");
        Bundle bundle = new Bundle();

        bundle.putString("memID", memID);
        bundle.putInt("index", index);
        bundle.putInt("chType", operType);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_CCCARD, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * Carries the screen left and the screen now current; for example, preID 1 and currId 2 arrive
     * as preScrnID=1 and curScrnID=2.
     */
    @Override
    public void OnSetCurrentScreenID(int preID, int currId) {
        MLog.d(TAG, "MM OnSetCurrentScreenID------->preScrnID = " + preID + "  curScrnID = " + currId);
        Bundle bundle = new Bundle();
        bundle.putInt("preScrnID", preID);
        bundle.putInt("curScrnID", currId);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_SET_CURSCRN_ID, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
    /**
     * Describes a drag from one screen and window to another. The log text is formatted with
     * Locale.getDefault, but the Bundle holds the four raw ints.
     */
    @Override
    public void OnDragWindow(int fromScrn, int fromWin, int toScrn, int toWin) {
        MLog.d(TAG, String.format(Locale.getDefault(), "MM OnDragWindow-fromScrn:%d fromWin:%d toScrn:%d toWin:%d???", fromScrn, fromWin, toScrn, toWin));
        Bundle bundle = new Bundle();
        bundle.putInt("fromScrnID", fromScrn);
        bundle.putInt("fromWinID", fromWin);
        bundle.putInt("toScrnID", toScrn);
        bundle.putInt("toWinID", toWin);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_DRAG_WINDOW, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Argument positions map to keys in order: TabIndex to scrID, TempIndex to temID, WindCount to
     * temType and WindSize to temWinNum. A call OnSetTemplet(0, 3, 4, 9) therefore yields scrID=0,
     * temID=3, temType=4 and temWinNum=9.
     */
    @Override
    public void OnSetTemplet(int TabIndex, int TempIndex, int WindCount, int WindSize) {
        MLog.d(TAG, String.format(Locale.getDefault(), "OnSetTemplet:scrID: %d, temID: %d, temType: %d, temWinNum:%d ", TabIndex, TempIndex, WindCount, WindSize));
        Bundle bundle = new Bundle();
        bundle.putInt("scrID", TabIndex);
        bundle.putInt("temID", TempIndex);
        bundle.putInt("temType", WindCount);
        bundle.putInt("temWinNum", WindSize);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_SET_TEMPLET, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * HandleCode is stored under the key time; the log line prints neither argument.
     */
    @Override
    public void OnStartHandle(int HandleID, int HandleCode) {
        MLog.d(TAG, "MM OnDispatchStartHandle???");
        Bundle bundle = new Bundle();
        bundle.putInt("handleid", HandleID);
        bundle.putInt("time", HandleCode);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_START_HANDLE, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * HandleCode goes under total and OptionCode under count. Both this event and OnStartHandle's
     * carry handleid, so a receiver can pair a start with its stop by that value.
     */
    @Override
    public void OnStopHandle(int HandleID, int HandleCode, int OptionCode) {
        MLog.d(TAG, "MM OnDispatchStopHandle???");
        Bundle bundle = new Bundle();
        bundle.putInt("handleid", HandleID);
        bundle.putInt("total", HandleCode);
        bundle.putInt("count", OptionCode);

        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_STOP_HANDLE, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * This and the following callbacks down to OnReleaseMobileChannelControl log through
     * android.util.Log rather than MLog and send nothing to the listener.
     */
    @Override
    public void OnGetPersonalRoom(String roomid, String groupid, String roomname, boolean ishd, int maxuser) {
        Log.d(TAG, "OnGetPersonalRoom() called with: roomID = [" + roomid + "], grpID = [" + groupid + "], meettingName = [" + roomname + "], haveFrame = [" + ishd + "], status = [" + maxuser + "]");
    }

    @Override
    public void OnGetPersonalRoomEnd() {
        Log.d(TAG, "OnGetPersonalRoomEnd() called");
    }

    @Override
    public void OnGetPersonalRoomGroup(String roomid, String gid, String groupid, String groupname, int level, int order) {
        Log.d(TAG, "OnGetPersonalRoomGroup() called with: roomID = [" + roomid + "], pid = [" + gid + "], gid = [" + groupid + "], gname = [" + groupname + "], levelID = [" + level + "], orderID = [" + order + "]");
    }

    @Override
    public void OnGetPersonalRoomGroupEnd(String roomid) {
        Log.d(TAG, "OnGetPersonalRoomGroupEnd() called with: roomID = [" + roomid + "]");
    }

    @Override
    public void OnGetPersonalRoomMember(String roomid, String groupid, String memberid, int holdgid) {
        Log.d(TAG, "OnGetPersonalRoomMember() called with: roomID = [" + roomid + "], grpID = [" + groupid + "], memID = [" + memberid + "], memType = [" + holdgid + "]");
    }

    @Override
    public void OnGetPersonalRoomMemberEnd(String roomid, String groupid) {
        Log.d(TAG, "OnGetPersonalRoomMemberEnd() called with: roomID = [" + roomid + "], grpID = [" + groupid + "]");
    }

    /**
     * The log labels differ from the parameters: password is printed as strGroupID and promcode as
     * strOwnerID, so read these lines by position.
     */
    @Override
    public void OnAddPersonalRoom(String roomid, String password, String roomname, String promcode) {
        Log.d(TAG, "OnAddPersonalRoom() called with: strRoomID = [" + roomid + "], strGroupID = [" + password + "], strMeetingName = [" + roomname + "], strOwnerID = [" + promcode + "]");
    }

    @Override
    public void OnDelPersonalRoom(String roomid) {
        Log.d(TAG, "OnDelPersonalRoom() called with: strRoomID = [" + roomid + "]");
    }

    @Override
    public void OnRenamePersonalRoom(String roomid, String roomname) {
        Log.d(TAG, "OnRenamePersonalRoom() called with: strRoomID = [" + roomid + "], strMeetingName = [" + roomname + "]");
    }

    /**
     * isadmin is printed as bSuccessFlag and memType as usMemberType.
     */
    @Override
    public void OnAddPersonalRoomMember(String roomid, String groupid, String memberid, int memType, boolean isadmin) {
        Log.d(TAG, "OnAddPersonalRoomMember() called with: strRoomID = [" + roomid + "], strGroupID = [" + groupid + "], strMemberID = [" + memberid + "], usMemberType = [" + memType + "], bSuccessFlag = [" + isadmin + "]");
    }

    /**
     * groupid is printed under the label strMemberID.
     */
    @Override
    public void OnSetPersonalRoomMemberType(String roomid, String groupid, int memType) {
        Log.d(TAG, "OnSetPersonalRoomMemberType() called with: strRoomID = [" + roomid + "], strMemberID = [" + groupid + "], usMemberType = [" + memType + "]");
    }

    @Override
    public void OnDelPersonalRoomMember(String roomid, String groupid) {
        Log.d(TAG, "OnDelPersonalRoomMember() called with: strRoomID = [" + roomid + "], strMemberID = [" + groupid + "]");
    }

    @Override
    public void OnAddPersonalRoomGroup(String roomid, String o_currid, String open, String openurl) {
        Log.d(TAG, "OnAddPersonalRoomGroup() called with: roomID = [" + roomid + "], gid = [" + o_currid + "], gname = [" + open + "], domain = [" + openurl + "]");
    }

    @Override
    public void OnAddPersonalRoomGroupEnd(String roomid) {
        Log.d(TAG, "OnAddPersonalRoomGroupEnd() called with: strRoomID = [" + roomid + "]");
    }
    @Override
    public void OnStopPersonalRoom(String roomid) {
        Log.d(TAG, "OnStopPersonalRoom() called with: strRoomID = [" + roomid + "]");
    }
    /**
     * nick is printed as strRoomID and markid as strMemberID.
     */
    @Override
    public void OnGetAppointRoomOnlineMember(String nick, String markid) {
        Log.d(TAG, "OnGetAppointRoomOnlineMember() called with: strRoomID = [" + nick + "], strMemberID = [" + markid + "]");
    }
    @Override
    public void OnGetAppointRoomOnlineMemberInfo() {
        Log.d(TAG, "OnGetAppointRoomOnlineMemberInfo() called");
    }
    @Override
    public void OnNotifyPersonalAdminMeetingStart(String roomid) {
        Log.d(TAG, "OnNotifyPersonalAdminMeetingStart() called with: strRoomID = [" + roomid + "]");
    }
    /**
     * name is printed as applyID and uin as roomID.
     */
    @Override
    public void OnApplyMobileChannelControl(String name, String uin) {
        Log.d(TAG, "OnApplyMobileChannelControl() called with: applyID = [" + name + "], roomID = [" + uin + "]");
    }
    /**
     * city is printed as adminID, location as roomID and prov as success.
     */
    @Override
    public void OnHandleApplyMobileChannelControl(String city, String location, boolean prov) {
        Log.d(TAG, "OnHandleApplyMobileChannelControl() called with: adminID = [" + city + "], roomID = [" + location + "], success = [" + prov + "]");
    }
    @Override
    public void OnReleaseMobileChannelControl(String roomid) {
        Log.d(TAG, "OnReleaseMobileChannelControl() called with: roomID = [" + roomid + "]");
    }

    /**
     * mid, gid, chid, vset, aset and vDevNum go into the Bundle as memid, grpid, chid, videoSet,
     * audioSet and videoDevNum.
     */
    @Override
    public void OnRecvAVSetData(String mid,
                                String gid,
                                String chid,
                                int[] vset,
                                int[] aset,
                                int vDevNum,
                                int[] vDevIsHD,
                                int[] vDevHasYasuo) {
        MLog.d(TAG, "OnRecvAVSetData() called with: mid = [" + mid + "], gid = [" + gid + "], chid = [" + chid + "], vset = [" + Arrays.toString(vset) + "], aset = [" + Arrays.toString(aset) + "], vDevNum = [" + vDevNum + "], vDevIsHD = [" + Arrays.toString(vDevIsHD) + "], vDevHasYasuo = [" + Arrays.toString(vDevHasYasuo) + "]");
        Bundle bundle = new Bundle();
        bundle.putString("memid", mid);
        bundle.putString("grpid", gid);
        bundle.putString("chid", chid);
        // cardIndex is set to the constant 48 on every call, not taken from any argument.
        bundle.putInt("cardIndex", 48);
        bundle.putIntArray("videoSet", vset);
        bundle.putIntArray("audioSet", aset);
        bundle.putInt("videoDevNum", vDevNum);
        EventMessage arg = new EventMessage(EventType.SYS_ON_RECV_AV_SET, bundle);
        sDispatcher.onSysMsg(arg, sListener);

    }

    /**
     * The raw string travels under cmdItem, and parsing it is left to the receiver.
     */
    @Override
    public void OnUserData(String data) {
        MLog.d(TAG, "OnUserData() called with: data = [" + data + "]");
        Bundle bundle = new Bundle();
        bundle.putString("cmdItem", data);
        EventMessage arg = new EventMessage(EventType.SYS_ON_USER_DATA, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Only logs; this callback and the temporary-group and temporary-member callbacks below use
     * MLog and send no event.
     */
    @Override
    public void OnActiveTemporaryRoom(int code) {
        MLog.d(TAG, "OnActiveTemporaryRoom() called with: nErrorCode = [" + code + "]");
    }

    @Override
    public void OnTempGroupItem(String domain, String roomid, String groupID, String groupName, boolean autoCreateItem) {
        MLog.d(TAG, "OnTempGroupItem() called with: domain = [" + domain + "], roomId = [" + roomid + "], groupId = [" + groupID + "], groupName = [" + groupName + "], isDefault = [" + autoCreateItem + "]");
    }

    @Override
    public void OnTempGroupUpdateName(String domain, String roomid, String groupID, String groupName) {
        MLog.d(TAG, "OnTempGroupUpdateName() called with: domain = [" + domain + "], roomId = [" + roomid + "], groupId = [" + groupID + "], groupName = [" + groupName + "]");
    }

    @Override
    public void OnTempGroupDelete(String domain, String roomid, String groupID ) {
        MLog.d(TAG, "OnTempGroupDelete() called with: domain = [" + domain + "], roomId = [" + roomid + "], groupId = [" + groupID + "]");
    }

    @Override
    public void OnTempMemberItem(String domain, String roomid, String groupID, String Key, String groupName) {
        // Key is printed as memberId and groupName as memberName.
        MLog.d(TAG, "OnTempMemberItem() called with: domain = [" + domain + "], roomId = [" + roomid + "], groupId = [" + groupID + "], memberId = [" + Key + "], memberName = [" + groupName + "]");
    }

    @Override
    public void OnTempMemberDelete(String domain, String roomid, String groupID, String Key) {
        MLog.d(TAG, "OnTempMemberDelete() called with: domain = [" + domain + "], roomId = [" + roomid + "], groupId = [" + groupID + "], memberId = [" + Key + "]");
    }

    /**
     * Sends only the card index, under the same cardIndex key that OnSetCardName and
     * OnU7NChangeCardName use.
     */
    @Override
    public void OnU7NTellFullScreen(int cardIndex) {
        MLog.d(TAG, "OnU7NTellFullScreen() called with: cardIndex = [" + cardIndex + "]");

        Bundle bundle = new Bundle();
        bundle.putInt("cardIndex", cardIndex);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_U7_TELL_FULLSCREEN, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Arrives as SYS_ON_ROOM_REQUEST_CHANGE_CARD_NAME, a type separate from the
     * SYS_ON_ROOM_CARD_NAME_CHANGE sent by OnSetCardName, though both use the cardIndex and
     * cardName keys.
     */
    @Override
    public void OnU7NChangeCardName(int cardIndex, String jcardname) {
        MLog.d(TAG, "OnU7NChangeCardName() called with: cardIndex = [" + cardIndex + "], jcardname = [" + jcardname + "]");

        Bundle bundle = new Bundle();
        bundle.putInt("cardIndex", cardIndex);
        bundle.putString("cardName", jcardname);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_REQUEST_CHANGE_CARD_NAME, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * roomID is stored as groupId and groupID as memberId, matching the log labels groupid and
     * memid.
     */
    @Override
    public void OnSetCardName(String roomID, String groupID, int cardIndex, String cardName) {
        MLog.d(TAG, "OnSetCardName() called with: groupid = [" + roomID + "], memid = [" + groupID + "], nCardIndex = [" + cardIndex + "], cardname = [" + cardName + "]");

        Bundle bundle = new Bundle();
        bundle.putString("groupId", roomID);
        bundle.putString("memberId", groupID);
        bundle.putInt("cardIndex", cardIndex);
        bundle.putString("cardName", cardName);
        EventMessage arg = new EventMessage(EventType.SYS_ON_ROOM_CARD_NAME_CHANGE, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Key is stored as roomId and OptionCode as code.
     */
    @Override
    public void OnGetDigInvitaCode(String Key, int OptionCode) {
        MLog.d(TAG, "OnGetDigInvitaCode() called with: roomId = [" + Key + "], code = [" + OptionCode + "]");
        Bundle bundle = new Bundle();
        // type holds the ordinal of EventType.SYS_MSG, its position in the enum, so reordering
        // EventType constants changes the number receivers see.
        bundle.putInt("type", EventType.SYS_MSG.ordinal());
        bundle.putString("roomId", Key);
        bundle.putInt("code", OptionCode);
        EventMessage arg = new EventMessage(EventType.ON_MEETING_INVITE_CODE, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * markid is stored as memberID and isAdmin as isPresider.
     */
    @Override
    public void OnSetTempPresider(String markid, boolean isAdmin) {
        MLog.d(TAG, "OnSetTempPresider() called with: memberID = [" + markid + "], isPresider = [" + isAdmin + "]");
        Bundle bundle = new Bundle();
        bundle.putString("memberID", markid);
        bundle.putBoolean("isPresider", isAdmin);
        EventMessage arg = new EventMessage(EventType.ON_SET_TEMP_PRESIDER, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Neither accept method logs. The flag goes under the key agreen and the member under
     * memberId. Both methods use the same keys, so only the event type tells
     * ON_ACCEPT_TAKING_REQUEST from ON_ACCEPT_TAKING_AGREEN.
     */
    @Override
    public void AcceptApplyTaking(boolean recviceRequstTaking, String Key) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("agreen", recviceRequstTaking);
        bundle.putString("memberId", Key);
        EventMessage arg = new EventMessage(EventType.ON_ACCEPT_TAKING_REQUEST, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }

    /**
     * Builds the same two-key payload as AcceptApplyTaking; agree fills agreen, and the event type
     * is ON_ACCEPT_TAKING_AGREEN.
     */
    @Override
    public void AcceptAgreenApplyTaking(boolean agree, String Key) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("agreen", agree);
        bundle.putString("memberId", Key);
        EventMessage arg = new EventMessage(EventType.ON_ACCEPT_TAKING_AGREEN, bundle);
        sDispatcher.onSysMsg(arg, sListener);
    }
}
