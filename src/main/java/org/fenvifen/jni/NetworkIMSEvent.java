/*
 * Receives the instant-messaging callbacks of JniCallback.IIMSEvent and turns most of them into
 * EventMessage objects. Each forwarding handler copies its arguments into a Bundle under fixed
 * keys, tags it with an EventType, and hands it with the static sListener to one of the inherited
 * sDispatcher routes: login, system, chat or monitor. the() lazily creates one shared instance,
 * and sListener stays null until setListener is called, so the dispatcher gets a null handler for
 * events that arrive earlier. Several handlers only write to the log and dispatch nothing. Online
 * chat text is split around image markup with isSpecialMsg and ContentConvert, and team messages
 * are parsed for audio and team-file tags before dispatch.
 */
package org.fenvifen.jni;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.fenvifen.avconsdk.api.jni.event.ImsEventHandler;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;
import com.fenvifen.items.TeamMemberInfo;

import java.util.Locale;

public class NetworkIMSEvent extends NetworkEvent implements JniCallback.IIMSEvent {

    /**
     * Shared instance handed out by the(); it is static, so once created the same object is
     * returned to every later caller.
     */
    private static NetworkIMSEvent mEvent;
    /**
     * Handler passed along with each dispatched EventMessage. Because it is static, one
     * setListener call affects all handler methods from then on.
     */
    private static ImsEventHandler sListener;

    /**
     * Bit flags combined by isSpecialMsg. HAS_HEAD marks text before the first image header,
     * HAS_TILE marks text after the last image tail, and HAS_SPECIAL marks that image markup was
     * found at all. The values 0x1, 0x10 and 0x100 share no bits, so one int can carry any mix and
     * each flag is tested with its own mask.
     */
    private static final int HAS_HEAD = 1;
    private static final int HAS_TILE = 0x10;
    private static final int HAS_SPECIAL = 0x100;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetworkIMSEvent the() {
        if (mEvent == null) {
            mEvent = new NetworkIMSEvent();
        }
        return mEvent;
    }

    /**
     * Replaces the handler given to the dispatcher by all later callbacks; passing null makes
     * later dispatches receive a null handler.
     */
    public static void setListener(ImsEventHandler listener) {
        sListener = listener;
    }

    public static ImsEventHandler getListener() {
        return sListener;
    }

    @Override
    public void OnLogin(int errcode, String userId, String sUserName, String sOperName) {
        MLog.d(TAG, "OnLogin() called with: errCode = [" + errcode + "], userId = [" + userId + "], module = ["
            + sUserName + "], userName = [" + sOperName + "]");
        Bundle data = new Bundle();
        data.putInt("errCode", errcode);
        data.putString("userId", userId);
        // The native argument names and the bundle keys do not match by name: sOperName is stored
        // under userName and sUserName under module, the same pairing the log line above uses.
        data.putString("userName", sOperName);
        data.putString("module", sUserName);
        EventMessage em = new EventMessage(EventType.LGN_ON_LOGIN, data);
        // Login, my-info and logout events all go through the dispatcher's login route, unlike the
        // contact and group events below, which use the system route.
        sDispatcher.onLoginMsg(em, sListener);
    }

    @Deprecated
    @Override
    public void OnPBXServer(String sServer) {
        MLog.d(TAG, "OnPBXServer: address=" + sServer);
        if (sServer != null && !"".equals(sServer)) {
            String[] arraySource =  sServer.split(":");
            if (arraySource.length > 2) {
                String serverAddr = arraySource[1] + ":" + arraySource[2];
            }
        }
    }

    @Override
    public void OnMyInfo(String sUserId, String sDepartId, String sOrgId, String sFaxCode, String sSmsCode, String sVoipNo,
            String sVoipPwd, String sSign, String sE_mail, String sAddress, String sUserInfo) {
        // The VoIP password is written to the log only as ***, so its value never reaches the log
        // even though the rest of the profile does.
        MLog.d(TAG, "OnMyInfo() called with: userid = [" + sUserId + "], departid = [" + sDepartId + "], orgid = [" + sOrgId
                + "], faxcode = [" + sFaxCode + "], smscode = [" + sSmsCode + "], voipid = [" + sVoipNo + "], voippwd = [***"
                + "], show = [" + sSign + "], email = [" + sE_mail + "], address = [" + sAddress + "], userinfo = ["
                + sUserInfo + "]");
        // The password arrives Base64-encoded and is decoded here into a String with the platform
        // default charset. Android's Base64.decode throws IllegalArgumentException on malformed
        // input, and that would end this callback before any bundle is dispatched.
        String voipPwd = new String(Base64.decode(sVoipPwd, Base64.DEFAULT));
        MLog.d(TAG, "OnMyInfo: decode voipPwd");
        Bundle data = new Bundle();
        data.putString("userId", sUserId);
        data.putString("departId", sDepartId);
        data.putString("orgId", sOrgId);
        data.putString("faxCode", sFaxCode);
        data.putString("smsCode", sSmsCode);
        data.putString("voipId", sVoipNo);
        data.putString("voipPwd", voipPwd);
        data.putString("show", sSign);
        data.putString("email", sE_mail);
        data.putString("address", sAddress);
        data.putString("userInfo", sUserInfo);
        EventMessage em = new EventMessage(EventType.LGN_ON_MY_INFO, data);
        sDispatcher.onLoginMsg(em, sListener);
    }

    @Override
    public void OnLogout(int errcode) {
        // Error.textOf is used only to make the log readable; the bundle carries just the numeric
        // code.
        MLog.i(TAG, "OnLogout() called with: errCode = [" + errcode + " " + com.fenvifen.items.Error.textOf(errcode) + "]");
        Bundle data = new Bundle();
        data.putInt("errCode", errcode);
        EventMessage em = new EventMessage(EventType.LGN_ON_LOGOUT, data);
        sDispatcher.onLoginMsg(em, sListener);
    }

    @Override
    public void OnOnlineUserCount(int count) {
        Bundle data = new Bundle();
        MLog.d(TAG, "OnOnlineUserCount  = " + count);
        data.putInt("count", count);
        EventMessage em = new EventMessage(EventType.SYS_ON_ONLINE_USER_CNT, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnImage(String userId, String type, byte[] imageBytes) {
        MLog.d(TAG, "OnImage() called with: userid = [" + userId + "], imgType = [" + type + "]");
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("imgType", type);
        data.putByteArray("imgData", imageBytes);
        EventMessage em = new EventMessage(EventType.SYS_ON_USER_IMAGE, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Deprecated
    @Override
    public void OnStatus(String sContactId, String sStatus, String sNodeId, String sNatAddr, String sLocalAddr, int nLoaclPort) {
        MLog.d(TAG, "OnStatus() called with: contactId = [" + sContactId + "], status = [" + sStatus + "], nodeId = ["
                + sNodeId + "], natAddr = [" + sNatAddr + "], localAddr = [" + sLocalAddr + "], localPort = [" + nLoaclPort + "]");
        // Dispatched as SYS_ON_STATUS, the same type OnUStatus uses. A listener therefore sees
        // both under one type but with different keys: this one carries natAddr, localAddr and
        // localPort, while OnUStatus carries the svr keys.
        Bundle data = new Bundle();
        data.putString("contactId", sContactId);
        data.putString("status", sStatus);
        data.putString("nodeId", sNodeId);
        data.putString("natAddr", sNatAddr);
        data.putString("localAddr", sLocalAddr);
        data.putInt("localPort", nLoaclPort);
        EventMessage em = new EventMessage(EventType.SYS_ON_STATUS, data);
        sDispatcher.onSysMsg(em, sListener);
    }

        //--------------------- 好友组 ---------------------------------------------------
    @Override
    public void OnGroupItem(String sGrpName, int nGrpIndex) {
        // Group items arrive one per call. The end event that follows carries no data and only
        // marks that the sequence is over.
        MLog.d(TAG, String.format("IM OnGroupItem: GrpName:%s index:%s", sGrpName, nGrpIndex));
        Bundle data = new Bundle();
        data.putString("grpName", sGrpName);
        data.putInt("grpIndex", nGrpIndex);
        EventMessage em = new EventMessage(EventType.SYS_ON_GROUP_ITEM, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnGroupItemEnd() {
        MLog.d(TAG, "IM OnGroupItemEnd");
        // Bundle.EMPTY is the platform's shared empty bundle, so end markers carry no keys and
        // allocate nothing.
        EventMessage em = new EventMessage(EventType.SYS_ON_GROUP_ITEM_END, Bundle.EMPTY);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnGroupAdd(String sGroup, int nIndex) {
        MLog.d(TAG, "OnGroupAdd() called with: group = [" + sGroup + "], index = [" + nIndex + "]");
        Bundle data = new Bundle();
        // Also stores SYS_MSG's ordinal under type. Ordinal numbers change if the EventType
        // constants are reordered, so any receiver that compares this int depends on the enum's
        // declaration order. The same key is set in OnContactAdmit and OnContactChangeGroup.
        data.putInt("type", EventType.SYS_MSG.ordinal());
        data.putString("grpName", sGroup);
        data.putInt("grpIndex", nIndex);
        EventMessage em = new EventMessage(EventType.SYS_ON_GROUP_ADD, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnGroupChangeName(String oldgroup, String newgroup) {
        // Group renames and reorders go only to the platform Log, not MLog, and produce no event.
        Log.d(TAG, "OnGroupChangeName() called with: oldgroup = [" + oldgroup + "], newgroup = [" + newgroup + "]");
    }

    @Override
    public void OnGroupChangeIndex(String group, int index) {
        Log.d(TAG, "OnGroupChangeIndex() called with: group = [" + group + "], index = [" + index + "]");
    }

    @Override
    public void OnGroupRemove(String group) {
        MLog.d(TAG, "IM OnGroupRemove groupName = " + group);
        Bundle data = new Bundle();
        // The removed group's name goes under groupName, while OnGroupItem and OnGroupAdd use
        // grpName for the same kind of value.
        data.putString("groupName", group);
        EventMessage em = new EventMessage(EventType.SYS_ON_GROUP_REMOVE, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    //联系人
    @Override
    public void OnContactItem(String sContactId, String sContactName, String sGroup, String sInitiator, boolean bAccept,
                              String sCallId, String sNatAddr, int nNatPort, String sLocalAddr, String sNodeId, String sDomain, String iframe, int nPort, String sStatus,
                              String sUserInfo, String sVoipNo) {
        MLog.d(TAG, "OnContactItem()  called with: contactId = [" + sContactId + "], contactName = [" + sContactName + "], groupId = ["
                + sGroup + "], initiator = [" + sInitiator + "], acceptFlag = [" + bAccept + "], nodeId = [" + sNodeId + "], status = ["
                + sStatus + "] , userInfo= [" + sUserInfo + " ] , voipCode= [" + sVoipNo + " ]");

        // Stores the contact's group under grpId. sCallId, sNatAddr, nNatPort and sLocalAddr are
        // stored further down under server-style keys.
        Bundle data = new Bundle();
        data.putString("grpId", sGroup);
        data.putString("contactId", sContactId);
        data.putString("contactName", sContactName);
        data.putString("nodeId", sNodeId);
        data.putString("status", sStatus);
        data.putString("initiator", sInitiator);
        data.putBoolean("acceptFlag", bAccept);
        data.putString("userInfo", sUserInfo);
        data.putString("voipCode", sVoipNo);

        // The four server keys are filled from the call-id, NAT address, NAT port and local
        // address arguments in that order. sDomain, iframe and nPort are not stored at all.
        data.putString("svrId", sCallId);
        data.putString("svrAddr", sNatAddr);
        data.putInt("svrPort", nNatPort);
        data.putString("svrType", sLocalAddr);

        EventMessage em = new EventMessage(EventType.SYS_ON_CONTACT_ITEM, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnContactItemEnd() {
        MLog.d(TAG, "IM OnContactItemEnd??????");
        EventMessage em = new EventMessage(EventType.SYS_ON_CONTACT_ITEM_END, Bundle.EMPTY);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnContactApply(String sContactId) {
        MLog.d(TAG, "IM OnContactApply------->??????" + sContactId);
        Bundle data = new Bundle();
        data.putString("contactId", sContactId);
        // The fixed true flag under isApplyContactId is the only content besides the contact id.
        data.putBoolean("isApplyContactId", true);
        EventMessage em = new EventMessage(EventType.SYS_ON_CONTACT_APPLY, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnContactAdmit(String sContactId, String sAdmit) {
        MLog.d(TAG, "OnContactAdmit() called with: contactId = [" + sContactId + "], userId = [" + sAdmit + "]");
        Bundle data = new Bundle();
        data.putString("contactId", sContactId);
        // The sAdmit argument is stored under userId, matching the label the log uses for it.
        data.putString("userId", sAdmit);
        data.putInt("type", EventType.SYS_MSG.ordinal());
        EventMessage em = new EventMessage(EventType.SYS_ON_CONTACT_ADMIT, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnContactChangeGroup(String sContactId, String sGroupId) {
        MLog.d(TAG, "IM OnContactChangeGroup------->contactId?????? = " + sContactId + "group = " + sGroupId);
        Bundle data = new Bundle();
        data.putString("contactId", sContactId);
        // The new group id goes under the key group, not grpId as in contact items.
        data.putString("group", sGroupId);
        data.putInt("type", EventType.SYS_MSG.ordinal());
        EventMessage em = new EventMessage(EventType.SYS_ON_CONTACT_CHANGE, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnContactRemove(String sContactID) {
        MLog.d(TAG, "IM OnContactRemove contactId ??????" + sContactID);
        Bundle data = new Bundle();
        data.putString("contactId", sContactID);
        EventMessage em = new EventMessage(EventType.SYS_ON_CONTACT_REMOVE, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnContactSearch(String sContactId ,String sContactName, String sDepartName,String sNodeId, String sStatus) {
        MLog.d(TAG, "OnContactSearch() called with: contactId = [" + sContactId + "], contactName = [" + sContactName + "], departName = [" + sDepartName + "], nodeId = [" + sNodeId + "], status = [" + sStatus + "]");
        // Search results arrive one per call and are closed by OnContactSearchEnd, which
        // dispatches SYS_ON_SEARCH_CONTACT_END with an empty bundle.
        Bundle data = new Bundle();
        data.putString("contactId", sContactId);
        data.putString("contactName", sContactName);
        data.putString("departName", sDepartName);
        data.putString("nodeId", sNodeId);
        data.putString("status", sStatus);
        EventMessage em = new EventMessage(EventType.SYS_ON_SEARCH_CONTACT_ITEM, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnContactSearchEnd() {
        MLog.d(TAG, "IM OnContactSearchEnd?????? ");
        EventMessage em = new EventMessage(EventType.SYS_ON_SEARCH_CONTACT_END, Bundle.EMPTY);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOnlineMessage(String sContactId, String sName, String sNodeId, String sMsgType, String sMsgContent) {
        // isSpecialMsg looks for image markup spanning from the first <&image> to the last
        // </&image>. Plain text yields 0 and takes the else branch.
        int hasSpec = isSpecialMsg(sMsgContent, "<&image>", "</&image>");
        // When image markup is found, the message is never dispatched whole. Only the text before
        // the first header and the text after the last tail are sent, each as a separate
        // CHAT_ON_ONLINE_MSG, and the image section is not forwarded by this method. Example:
        // "hi<&image>x</&image>bye" yields two events, "hi" and "bye", while "<&image>x</&image>"
        // alone yields none.
        if((hasSpec & HAS_SPECIAL) ==  HAS_SPECIAL) {
            String textMsg = null;
            if((hasSpec & HAS_HEAD) == HAS_HEAD){
                // The head text runs from index 0 up to the first header; for
                // "hi<&image>x</&image>bye" indexOf gives 2, so the head is "hi". Unlike the else
                // branch, it is neither checked for blank content nor logged.
                textMsg = sMsgContent.substring(0,sMsgContent.indexOf("<&image>"));
                textMsg = ContentConvert(textMsg);
                Bundle data = new Bundle();
                data.putString("contactId", sContactId);
                data.putString("nodeId", sNodeId);
                data.putString("contactName", sName);
                data.putString("msgType", sMsgType);
                data.putString("msgContent", textMsg);
                EventMessage em = new EventMessage(EventType.CHAT_ON_ONLINE_MSG, data);
                sDispatcher.onChatMsg(em, sListener);
            }
            if((hasSpec & HAS_TILE) == HAS_TILE) {
                // The tail starts right after the last tail tag and runs to the end. In the same
                // example lastIndexOf gives 11, plus the tag length 9 is 20, and the string length
                // is 23, so the tail is "bye".
                textMsg = sMsgContent.substring(sMsgContent.lastIndexOf("</&image>") + "</&image>".length(),sMsgContent.length());
                textMsg = ContentConvert(textMsg);
                Bundle data = new Bundle();
                data.putString("contactId", sContactId);
                data.putString("nodeId", sNodeId);
                data.putString("contactName", sName);
                data.putString("msgType", sMsgType);
                data.putString("msgContent", textMsg);
                EventMessage em = new EventMessage(EventType.CHAT_ON_ONLINE_MSG, data);
                sDispatcher.onChatMsg(em, sListener);
            }
        } else {
            sMsgContent = ContentConvert(sMsgContent);
            // The blank check runs after conversion, so "&nbsp;" alone becomes " " and is dropped.
            // Only an exact "\r\n" or " " is skipped, and the message is logged only when it is
            // sent.
            if (!sMsgContent.equals("\r\n") && !sMsgContent.equals(" ")) {
                MLog.d(TAG, "OnOnlineMessage() called with: contactId = [" + sContactId + "], contactName = ["
                    + sName + "], nodeId = [" + sNodeId + "], msgType = [" + sMsgType + "], msgcontent = [" + sMsgContent + "]");
                Bundle data = new Bundle();
                data.putString("contactId", sContactId);
                data.putString("nodeId", sNodeId);
                data.putString("contactName", sName);
                data.putString("msgType", sMsgType);
                data.putString("msgContent", sMsgContent);
                EventMessage em = new EventMessage(EventType.CHAT_ON_ONLINE_MSG, data);
                sDispatcher.onChatMsg(em, sListener);
            }
        }
    }

    @Override
    public void OnOfflineMessage(String sFromId, String sName, String sMsgType, String sMsgContent) {
        // Offline content is filtered against " \r\n" (space first) and " ", while online content
        // is filtered against "\r\n" and " ". Offline content is not passed through
        // ContentConvert.
        if (!sMsgContent.equals(" \r\n") && !sMsgContent.equals(" ")) {
            Bundle data = new Bundle();
            // A sender id of "offend" ends the offline batch. It dispatches
            // CHAT_ON_OFFLINE_MSG_END with the still-empty bundle, and the other arguments are
            // only logged. The end marker also passes through the blank filter above, so an end
            // marker whose content is " " produces no event.
            if (sFromId.equals("offend")) {
                MLog.d(TAG, "IM OnOfflineMessage End------->??????contactId=" + sFromId);
                EventMessage em = new EventMessage(EventType.CHAT_ON_OFFLINE_MSG_END, data);
                sDispatcher.onChatMsg(em, sListener);
            } else {
                MLog.d(TAG, "OnOfflineMessage()------->?????? called with: contactId = [" + sFromId
                    + "], userName = [" + sName + "], msgType = [" + sMsgType + "], msgContent = [" + sMsgContent + "]");
                data.putString("contactId", sFromId);
                data.putString("contactName", sName);
                data.putString("msgType", sMsgType);
                data.putString("msgContent", sMsgContent);
                EventMessage em = new EventMessage(EventType.CHAT_ON_OFFLINE_MSG, data);
                sDispatcher.onChatMsg(em, sListener);
            }
        }
    }

    @Override
    public void OnSystemMessage(String adminname, String sMsgType, String sContent) {
        // System messages and their end marker are only logged with the platform Log; no event is
        // dispatched.
        Log.d(TAG, "OnSystemMessage() called with: adminname = [" + adminname + "], msgtype = [" + sMsgType + "], msgcontent = [" + sContent + "]");
    }

    @Override
    public void OnSystemMessageEnd() {
        Log.d(TAG, "OnSystemMessageEnd() called");
    }

    //------------------------------------------------组织------------------------------------------------------------
    @Override
    public void OnOrgListStart() {
        // No start event is dispatched; the organization list is closed by OnOrgListEnd, which
        // dispatches SYS_ON_ORG_LIST_END.
        MLog.d(TAG, "IM OnOrgListStart??????");
    }

    @Override
    public void OnOrgItem(String sOrgId, String sOrgName) {
        MLog.d(TAG, "IM OnOrgItem orgId = " + sOrgId + " name =  " + sOrgName);
        Bundle data = new Bundle();
        data.putString("orgId", sOrgId);
        data.putString("orgName", sOrgName);
        EventMessage em = new EventMessage(EventType.SYS_ON_ORG_ITEM, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOrgItemEnd() {
        MLog.d(TAG, "IM OnOrgItemEnd??????");
        EventMessage em = new EventMessage(EventType.SYS_ON_ORG_ITEM_END, Bundle.EMPTY);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOrgDepartItem(String sOrgId, String sDepartId, String sDepartName, int nUpLevelId, String sUpgradeName,
            int nDepartOrder) {
        MLog.d(TAG, "OnOrgDepartItem() called with: orgId = [" + sOrgId + "], departId = ["
                + sDepartId + "], departName = [" + sDepartName + "], levelId = [" + nUpLevelId + "], upgradeId = ["
                + sUpgradeName + "], orderId = [" + nDepartOrder + "]");
        Bundle data = new Bundle();
        data.putString("orgId", sOrgId);
        data.putString("departId", sDepartId);
        data.putString("departName", sDepartName);
        // nUpLevelId is stored as levelId, sUpgradeName as upgradeId and nDepartOrder as orderId;
        // the log uses the same labels.
        data.putInt("levelId", nUpLevelId);
        data.putString("upgradeId", sUpgradeName);
        data.putInt("orderId", nDepartOrder);
        EventMessage em = new EventMessage(EventType.SYS_ON_ORG_DEPART_ITEM, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOrgDepartItemEnd(String orgId, String departId) {
        MLog.d(TAG, "OnOrgDepartItemEnd() called with: orgId = [" + orgId + "], departId = [" + departId + "]");
        Bundle data = new Bundle();
        data.putString("orgId", orgId);
        data.putString("departId", departId);
        // The department-list end carries orgId and departId in camel case, while the user-list
        // end below uses lower-case orgid and departid.
        EventMessage em = new EventMessage(EventType.SYS_ON_ORG_DEPART_ITEM_END, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOrgDepartUserItem(String sContactID, String sContactName, String sOrgId, String sDepartId, String sNodeId, String sStatus,
                                    String sUserInfo, String sVoipNo) {
        MLog.d(TAG, "OnOrgDepartUserItem() called with: userid = [" + sContactID
                + "], userName = [" + sContactName
                + "], orgId = [" + sOrgId
                + "], departId = [" + sDepartId
                + "], nodeid = [" + sNodeId
                + "], status = [" + sStatus
                + "], userinfo = [" + sUserInfo
                + "], voipcode = [" + sVoipNo + "]");
        Bundle data = new Bundle();
        data.putString("orgId", sOrgId);
        data.putString("departId", sDepartId);
        // Department users use lower-case keys (userid, nodeid, userinfo, voipcode), unlike userId
        // and nodeId elsewhere, so receivers must read these exact spellings.
        data.putString("userid", sContactID);
        data.putString("userName", sContactName);
        data.putString("nodeid", sNodeId);
        data.putString("status", sStatus);
        data.putString("userinfo", sUserInfo);
        data.putString("voipcode", sVoipNo);
        EventMessage em = new EventMessage(EventType.SYS_ON_ORG_DEPART_USER_ITEM, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOrgDepartUserItemEnd(String orgid, String departid) {
        MLog.d(TAG, "OnOrgDepartUserItemEnd() called with: orgid = [" + orgid + "], departid = [" + departid + "]");
        Bundle data = new Bundle();
        data.putString("orgid", orgid);
        data.putString("departid", departid);
        EventMessage em = new EventMessage(EventType.SYS_ON_ORG_DEPART_USER_ITEM_END, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOrgListEnd() {
        MLog.d(TAG, "IM OnOrgListEnd??????");
        EventMessage em = new EventMessage(EventType.SYS_ON_ORG_LIST_END, Bundle.EMPTY);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnOrgMessage(String type, String orgname, String msgtype, String content) {
        // Organization messages are only logged; the first argument is labelled orgid in the log.
        Log.d(TAG, "OnOrgMessage() called with: orgid = [" + type + "], orgname = [" + orgname + "], msgtype = [" + msgtype + "], msgcontent = [" + content + "]");
    }
    //-------------------------------------------监控------------------------------------------------------------------------

    @Override
    public void OnMonUpdateTime(String updateTime, String sDomain) {
        Bundle data = new Bundle();
        data.putString("updateTime", updateTime);
        data.putString("domain", sDomain);
        // Logged at error level with MLog.e although nothing has failed; the dump of the bundle
        // shows the time and domain being dispatched.
        MLog.e(TAG, "OnMonUpdateTime--->" + data.toString());
        EventMessage em = new EventMessage(EventType.MON_ON_UPDATE_TIME, data);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonGrpItem(String parentID, String grpID, String grpName, int levelID, String orderID) {
        MLog.d(TAG, "OnMonGrpInfo------->parentID=" + parentID + ",grpID=" + grpID + ",grpName=" + grpName
                + ",levelID=" + levelID + ",orderID=" + orderID);
        Bundle data = new Bundle();
        data.putString("parentid", parentID);
        data.putString("gid", grpID);
        data.putString("name", grpName);
        // levelID is turned into a String with ""+levelID, so receivers read it with getString
        // rather than getInt. orderID already arrives as a String.
        data.putString("levelID", "" + levelID);
        data.putString("orderID", orderID);
        EventMessage em = new EventMessage(EventType.MON_ON_GRP_INFO, data);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonGrpItemEnd() {
        MLog.e(TAG, "IM OnMonGrpInfoEnd------->");
        // Closes the monitor group sequence with an empty bundle on the monitor route.
        EventMessage em = new EventMessage(EventType.MON_ON_GRP_INFO_END, Bundle.EMPTY);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonDevItem(String grpID, String devID, String devName, String nodeID, String mcuID, String mcuAddr,
            int mcuPort, String natAddr, int natPort, String localAddr, int localPort, int devType,
            int orderID, String bindMemID, int status, String termName, int termType) {
        MLog.d(TAG, "IM OnMonDevItem-------> grpID=" + grpID + ",devID=" + devID + ",devName=" + devName
                + ",nodeId=" + nodeID + ",mcuId=" + mcuID + ",mcuAddr=" + mcuAddr + ",mcuPort=" + mcuPort
                + ",natAddr=" + natAddr + "natPort=" + natPort + ",localAddr=" + localAddr + ",localPort=" + localPort
                + ",devType=" + devType + ",orderId=" + orderID + ",bindMemId=" + bindMemID + ",status=" + status
                + ",termName=" + termName + ",termType=" + termType);
        // Ports, device type, order, status and terminal type are stored as ints with putInt;
        // receivers must use getInt for them.
        Bundle data = new Bundle();
        data.putString("gid", grpID);
        data.putString("did", devID);
        data.putString("name", devName);
        data.putString("nodeid", nodeID);
        data.putString("mcuId", mcuID);
        data.putString("mcuAddr", mcuAddr);
        data.putInt("mcuPort", mcuPort);
        data.putString("natAddr", natAddr);
        data.putInt("natPort", natPort);
        data.putString("localAddr", localAddr);
        data.putInt("localPort", localPort);
        data.putInt("devType", devType);
        data.putInt("orderId", orderID);
        data.putString("bindMemId", bindMemID);
        data.putInt("status", status);
        data.putString("termName", termName);
        data.putInt("termType", termType);
        EventMessage em = new EventMessage(EventType.MON_ON_DEV_INFO, data);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonDevItemEnd(String data_, String updateTime, boolean bDisplay) {
        MLog.e(TAG, "IM OnMonDevItemEnd------->");
        Bundle data = new Bundle();
        // The first argument is stored as gid, and bDisplay as the boolean personalmeet.
        data.putString("gid", data_);
        data.putString("updatetime", updateTime);
        data.putBoolean("personalmeet", bDisplay);
        EventMessage em = new EventMessage(EventType.MON_ON_DEV_INFO_END, data);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonChlItem(String devID, String chlID, String chlName, int status, int audID, int vdoID) {
        // Formatting uses the device's default locale, which only affects how the numbers are
        // rendered in the log.
        MLog.d(TAG, String.format(Locale.getDefault(), "OnMonChlItem------->devID=%s, chlID=%s, chlName=%s"
                + ", nStatus=%d, audID=%d, vdoID=%d", devID, chlID, chlName, status, audID, vdoID));
        Bundle data = new Bundle();
        data.putString("devid", devID);
        data.putString("chlid", chlID);
        data.putString("chlname", chlName);
        data.putInt("status", status);
        data.putInt("audid", audID);
        data.putInt("vdoid", vdoID);
        EventMessage em = new EventMessage(EventType.MON_ON_CHL_INFO, data);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonChlItemChange(String gid, String memID, String memName, int status,
            int audioStatus, int videoStatus) {
        // The gid argument is stored twice, under gid and devId. audioStatus and videoStatus are
        // not stored.
        Bundle data = new Bundle();
        data.putString("gid", gid);
        data.putString("memId", memID);
        data.putString("memName", memName);
        data.putString("devId", gid);
        data.putInt("status", status);
        MLog.d(TAG, "IM OnMonChlItemChange??????" + data.toString());
        EventMessage em = new EventMessage(EventType.MON_ON_CHL_INFO_STATUS, data);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonChlItemEnd() {
        MLog.d(TAG, "IM OnMonChlInfoEnd");
        EventMessage em = new EventMessage(EventType.MON_ON_CHL_INFO_END, Bundle.EMPTY);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnSearchDevInfo(String updateTime, String devID, String devName, String devType, String mcuID, String mcuAddr,
            int mcuPort, String natAddr, int natPort, String localAddr, int localPort, int nStatus, int orderID,
            String memID, int nFlag, String data_, int termType) {
        MLog.d(TAG, "OnSearchDevInfo() called with: grpID = [" + updateTime + "], devID = [" + devID + "], devName = [" + devName
                + "], nodeID = [" + devType + "], mcuID = [" + mcuID + "], mcuAddr = [" + mcuAddr + "], mcuPort = [" + mcuPort + "], natAddr = ["
                + natAddr + "], natPort = [" + natPort + "], localAddr = [" + localAddr + "], localPort = [" + localPort + "], devType = [" + nStatus
                + "], orderID = [" + orderID + "], bindMemID = [" + memID + "], status = [" + nFlag + "], termName = [" + data_ + "], termType = [" + termType + "]");
        // Arguments are stored by position rather than by name: updateTime goes under pid, the
        // devType string under nodeid, nStatus under devType as an int, and nFlag under status.
        // orderID and data_ are not stored. The log labels follow the same positional meaning.
        Bundle data = new Bundle();
        data.putString("pid", updateTime);
        data.putString("devid", devID);
        data.putString("devname", devName);
        data.putInt("devType", nStatus);
        data.putString("nodeid", devType);
        data.putString("mcuID", mcuID);
        data.putString("mcuAddr", mcuAddr);
        data.putInt("mcuPort", mcuPort);
        data.putString("natAddr", natAddr);
        data.putInt("natPort", natPort);
        data.putString("localAddr", localAddr);
        data.putInt("localPort", localPort);
        data.putString("bindMemID", memID);
        data.putInt("status", nFlag);
        data.putInt("termType", termType);
        EventMessage em = new EventMessage(EventType.MON_ON_SEARCH_DEV, data);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnSearchDevInfoEnd() {
        MLog.d(TAG, "IM OnSearchDevInfoEnd");
        EventMessage em = new EventMessage(EventType.MON_ON_SEARCH_DEV_END, Bundle.EMPTY);
        sDispatcher.onMonMsg(em, sListener);
    }

    @Override
    public void OnMonDevCount(String sDomain, int nOnLineCount, int nAllCount, String data_) {
        MLog.d(TAG, "OnMonDevCount() called with: groupId = [" + sDomain + "], online = [" + nOnLineCount + "], all = [" + nAllCount + "], domain = [" + data_ + "]");
        Bundle data = new Bundle();
        // sDomain is stored as groupId and data_ as domain, the same pairing the log line uses.
        data.putString("groupId", sDomain);
        data.putInt("online", nOnLineCount);
        data.putInt("all", nAllCount);
        data.putString("domain", data_);
        EventMessage em = new EventMessage(EventType.MON_ON_DEV_COUNT, data);
        sDispatcher.onMonMsg(em, sListener);
    }
        //-----------------呼叫----------------------------------------------------------------------------------------
    @Override
    public void OnCallRequest(String memID, String s, String nodeID, String sep) {
        // The older call callbacks only log. Call events that reach the listener come from
        // OnUCallRequest, OnUCallChannelInfo, OnUCallProcesst and OnCallHangup.
        MLog.d(TAG, "OnCallRequest() called with: memID = [" + memID + "], nodeID = [" + nodeID + "]");
    }

    @Override
    public void OnCallProcess(String memID, String s, String nodeID, boolean bAgree) {
        MLog.d(TAG, "OnCallProcess() called with: memID = [" + memID + "], nodeID = [" + nodeID + "], bAgree = [" + bAgree + "]");
    }

    @Override
    public void OnUCallRequest(String userID, String userName, String nodeID) {
        MLog.d(TAG, "OnCallRequest() called with: userID = [" + userName + "], nodeID = [" + nodeID + "]");
        Bundle data = new Bundle();
        data.putString("userId", userID);
        data.putString("nodeID", nodeID);
        // A null value is stored explicitly under data, so the key exists in the bundle even
        // though it holds nothing.
        data.putString("data", null);
        data.putString("userName", userName);
        EventMessage em = new EventMessage(EventType.SYS_ON_START_CALL, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUCallChannelInfo(String sContactID, String sAudioID, String sVideoID, String sNodeID, String sAddr,
                                   String strNatPort, String sLocalAddr, String strLocalPort, String sEmail, String strVoipNo, String strVoipPwd) {
        MLog.d(TAG, "OnUCallChannelInfo() called with: userID = [" + sContactID + "], audioId = [" + sAudioID + "], " +
                "videoId = [" + sVideoID + "] , nodeId = [" + sNodeID + "] , natIP = [" + sAddr + "] , natPort = [" + strNatPort + "] , " +
                "localIp = [" + sLocalAddr + "] , localPort = [" + strLocalPort + "] , mcuId = [" + sEmail + "] , mcuIp = [" + strVoipNo +
                "] , mcuPort = [" + strVoipPwd + "]");
        // All values here are strings, ports included. sEmail is stored as mcuID, strVoipNo as
        // mcuIP and strVoipPwd as mcuPort, and the NAT port key is spelled napPort.
        Bundle data = new Bundle();
        data.putString("userId", sContactID);
        data.putString("audioId", sAudioID);
        data.putString("videoId", sVideoID);
        data.putString("nodeId", sNodeID);
        data.putString("natIp", sAddr);
        data.putString("napPort", strNatPort);
        data.putString("localIP", sLocalAddr);
        data.putString("localPort", strLocalPort);
        data.putString("mcuID", sEmail);
        data.putString("mcuIP", strVoipNo);
        data.putString("mcuPort",strVoipPwd);
        EventMessage em = new EventMessage(EventType.SYS_ON_CALL_MEDIA_INFO, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUCallProcesst(String sContactID, String sUserName, String sNodeID, boolean bAgree, String sInfo) {
        MLog.d(TAG, "OnUCallProcesst() called with: memID = [" + sContactID + "], nodeID = ["
                + sNodeID + "], bAgree = [" + bAgree + "]");
        Bundle data = new Bundle();
        // sContactID goes under memID and sUserName under userId, with sInfo under data.
        data.putString("memID", sContactID);
        data.putString("userId", sUserName);
        data.putString("nodeId", sNodeID);
        data.putBoolean("bAgree", bAgree);
        data.putString("data", sInfo);
        EventMessage em = new EventMessage(EventType.SYS_ON_PROCESS_CALL, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnCallHangup(String userID, String nodeID) {
        MLog.d(TAG, "OnCallHangup() called with: userId = [" + userID + "], userNodeID = [" + nodeID + "]");
        Bundle data = new Bundle();
        data.putString("userId", userID);
        data.putString("nodeId", nodeID);
        // bAgree is always false here, using the same key that SYS_ON_PROCESS_CALL bundles carry.
        data.putBoolean("bAgree", false);
        EventMessage em = new EventMessage(EventType.SYS_ON_HANGUP_CALL, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUserData(String data_) {
        MLog.d(TAG, "IM OnUserData------->??????" + data_);
        Bundle data = new Bundle();
        // The raw user-data string is forwarded under cmdItem without any parsing.
        data.putString("cmdItem", data_);
        EventMessage em = new EventMessage(EventType.SYS_ON_USER_DATA, data);
        sDispatcher.onSysMsg(em, sListener);
    }
        //--------------------------------------------------------------------------------------------

    @Override
    public void OnWEBServer(String sWeb) {
        // The web server address is only logged.
        MLog.d(TAG, "OnWEBServer: " + sWeb);
    }

    //------------------------------------------个人会议-------------------------------------------------------------------
    @Override
    public void OnGetAppointDomainRoomList(String RoomID, String name, String MCUID, String conferenceSubject,
            int conferenceType, String pwd, int differentDisplay, int nStatus, String mcuAddr, String mcuPort) {
        // Room list entries and their end marker are only logged, with generic dataN labels;
        // nothing is dispatched.
        Log.d(TAG, "OnGetAppointDomainRoomList() called with: data1 = " + "[" + RoomID + "], data2 = [" + name + "], " +
                "data3 = [" + MCUID + "], data4 = [" + conferenceSubject + "], data5 = [" + conferenceType + "], data6 = ["
                + pwd + "], data7 = [" + differentDisplay + "], data8 = [" + nStatus + "], data9 = ["
                + mcuAddr + "], data0 = [" + mcuPort + "]");
    }

    @Override
    public void OnGetAppointDomainRoomListEnd(String type, String result) {
        Log.d(TAG, "OnGetAppointDomainRoomListEnd() called with: data1 = [" + type + "], data2 = [" + result + "]");
    }

    //处理特殊信息：返回 HAS_SPECIAL、HAS_HEAD、HAS_TILE 标志的组合
    public int isSpecialMsg(String msgContent, String header, String tail) {
        // Returns 0 unless the content holds a header and, at or after the header's end, a tail.
        // Otherwise it returns HAS_SPECIAL plus HAS_HEAD when text precedes the first header, and
        // HAS_TILE when text follows the last tail. Example: "hi<&image>x</&image>bye" returns
        // 0x111.
        int header_Len = header.length();
        int tail_Len = tail.length();
        int msg_Len = msgContent.length();
        int specialMeg = 0;
        // Content no longer than the two tags together cannot hold both tags and any other text.
        // With <&image> and </&image>, any content of 17 characters or fewer returns 0, for
        // example "<&image></&image>".
        if (msg_Len <= header_Len + tail_Len) {
            return specialMeg;
        }
        // No header at all means plain text, so 0 is returned.
        int start_rlt = msgContent.indexOf(header);
        if (start_rlt < 0 ) {
            return specialMeg;
        }
        String start_str = msgContent.substring(start_rlt, start_rlt + header_Len);
        start_rlt += header_Len;

        // lastIndexOf pairs the first header with the last tail, so several images in one message
        // form one span, and any text between images falls inside that span and counts as neither
        // head nor tail.
        int end_rlt = msgContent.lastIndexOf(tail);
        // A missing tail gives -1, and a tail that starts before the header ends gives an index
        // below start_rlt; both return 0. Example: "</&image>x<&image>" returns 0.
        if (end_rlt < start_rlt) {
            return specialMeg;
        }
        String end_str = msgContent.substring(end_rlt, end_rlt + tail_Len);
        String str_middle = msgContent.substring(start_rlt, end_rlt);
        if (start_str.equals(header) && end_str.equals(tail)) {
            // start_rlt 已跳过头标签，等于 header_Len 表示头标签位于开头
            if (start_rlt != header_Len) {
                specialMeg = HAS_HEAD | HAS_SPECIAL;
            } else {
                specialMeg = HAS_SPECIAL;
            }
            // start_rlt plus the middle length equals the tail's index, so adding tail_Len gives
            // the position just past the last tail. For "hi<&image>x</&image>bye" that is
            // 10+1+9=20, short of the length 23, so HAS_TILE is set.
            if (start_rlt + str_middle.length() + tail_Len != msgContent.length()) {
                specialMeg = specialMeg | HAS_TILE;
            }
        }
        return specialMeg;
    }

    /**
     * "&amp;" is replaced before "&nbsp;", so "&amp;nbsp;" becomes "&nbsp;" and then a single
     * space. replaceAll takes a regex, but neither pattern contains a regex metacharacter, so both
     * match literally.
     */
    public String ContentConvert(String content) {
        content = content.replaceAll("&amp;","&");
        content = content.replaceAll("&nbsp;"," ");
        return content;
    }
    @Override
    public void OnUStatus(String contactId,String status, String nodeId,String natAddr,
                          String localAddr, int localPort, String svrType, String terAddr,
                          String terPort, String terInfo, String terName)
    {
        // The terminal arguments are stored by position: svrType goes under svrId, terAddr under
        // svrAddr, terInfo under svrPort and terPort under svrType, matching the log labels.
        // natAddr, localAddr and localPort are only logged.
        MLog.d(TAG, "OnUStatus() called with: contactId = [" + contactId + "], status = ["
            + status + "], nodeId = [" + nodeId + "], nataddr = [" + natAddr + "], localaddr = ["
            + localAddr + "], localport = [" + localPort + "], svrId = [" + svrType + "], svrAddr = ["
            + terAddr + "], svrType = [" + terPort + "], svrPort = [" + terInfo + "], tername = [" + terName + "]");
        Bundle data = new Bundle();
        data.putString("svrId", svrType);
        data.putString("svrAddr", terAddr);
        data.putString("svrPort", terInfo);
        data.putString("svrType", terPort);
        data.putString("terName", contactId);
        data.putString("contactId", contactId);
        data.putString("status",  status);
        data.putString("nodeId", nodeId);

        EventMessage em=new EventMessage(EventType.SYS_ON_STATUS, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUFileSend(String contactId,String systemFileId, String filePath, String fileName, String state, String result) {
        MLog.d(TAG, "OnUFileSend() called with: contactId = [" + contactId + "], filePath = ["
            + systemFileId + "], fileId = [" + filePath + "], fileLength = [" + fileName + "], fileInfo = ["
            + state + "], audioLength = [" + result + "]");
        // Keys follow the arguments' positions, as in the log: systemFileId goes under filePath,
        // filePath under fileId, fileName under fileLength, state under fileInfo and result under
        // audioLength.
        Bundle data = new Bundle();
        data.putString("contactId", contactId);
        data.putString("filePath",  systemFileId);
        data.putString("fileId", filePath);
        data.putString("fileLength", fileName);
        data.putString("fileInfo", state);
        data.putString("audioLength", result);
        EventMessage em=new EventMessage(EventType.SYS_U_FILE_TRANS_SEND, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUFileRecv(String contactId,String fileID, String remoteFileName) {
        MLog.d(TAG, "OnUFileRecv() called with: contactId = [" + contactId + "], fileId = ["
            + fileID + "], agree = [" + remoteFileName + "]");
        Bundle data = new Bundle();
        data.putString("contactId", contactId);
        data.putString("fileId", fileID);
        // The third argument is stored under agree, as the log labels it.
        data.putString("agree", remoteFileName);
        EventMessage em=new EventMessage(EventType.SYS_U_FILE_TRANS_RECV, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUFileCancel(String contactId, String fileID, String success) {
        MLog.d(TAG, "OnUFileCancel() called with: contactId = [" + contactId + "], fileId = ["
            + fileID + "], success = [" + success + "]");
        Bundle data = new Bundle();
        data.putString("contactId", contactId);
        data.putString("fileId", fileID);
        data.putString("success", success);
        EventMessage em=new EventMessage(EventType.SYS_U_FILE_TRANS_CANCEL, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUFileClose(String contactId,String fileId) {
        MLog.d(TAG, "OnUFileClose() called with: contactId = [" + contactId + "], fileId = [" + fileId + "]");
        Bundle data = new Bundle();
        data.putString("contactId", contactId);
        data.putString("fileId", fileId);
        EventMessage em = new EventMessage(EventType.SYS_U_FILE_TRANS_CLOSE, data);
        sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnUGetRunInfo(String userid,String nodeid,String tername) {
        // Run-info replies are only logged; no event is dispatched.
        MLog.d(TAG, "OnUGetRunInfo() called with: userid = [" + userid + "], nodeid = [" + nodeid + "], tername = ["
            + tername + "]");
    }
    /**
     * The discussion-area callbacks from here through OnModDiscussName only write to the log and
     * dispatch nothing.
     */
    @Override
    public void OnAddDiscussArea(int discussID, String name, String member) {
        MLog.d(TAG, "OnAddDiscussArea() called with: discussID = [" + discussID + "], name = [" + name + "], member = [" + member + "]");
    }
    @Override
    public void OnAddDiscussAreaEnd(int discussID, int nErr) {
        MLog.d(TAG, "OnAddDiscussAreaEnd() called with: discussID = [" + discussID + "], errorCode = [" + nErr + "]");
    }

    @Override
    public void OnGetDiscussInfo(int discussID, String name, String member) {
        MLog.d(TAG, "OnGetDiscussInfo() called with: discussID = [" + discussID + "], name = [" + name + "], member = [" + member + "]");
    }
    @Override
    public void OnGetDiscussInfoEnd(int discussID) {
        MLog.d(TAG, "OnGetDiscussInfoEnd() called with: discussID = [" + discussID + "]");
    }
    @Override
    public void OnGetDiscussMemberInfo(String userID, String userName, int userlevel, String nodeID, String status, String userInfo, String voipCode) {
        MLog.d(TAG, "OnGetDiscussMemberInfo() called with: userID = [" + userID + "], userName = [" + userName +
                "], userlevel = [" + userlevel + "], nodeID = [" + nodeID + "], status = [" + status + "]," +
                " userInfo = [" + userInfo + "], voipCode = [" + voipCode + "]");
    }
    @Override
    public void OnAddDiscussMember(int discussID, String member) {
        MLog.d(TAG, "OnAddDiscussMember() called with: discussID = [" + discussID + "], member = [" + member + "]");
    }
    @Override
    public void OnAddDiscussMemberEnd(int discussID, int errorCode) {
        Log.d(TAG, "OnAddDiscussMemberEnd() called with: discussID = [" + discussID + "], errorCode = [" + errorCode + "]");
    }
    @Override
    public void OnExitDiscuss(int discussID, String member) {
        Log.d(TAG, "OnExitDiscuss() called with: discussID = [" + discussID + "], member = [" + member + "]");
    }
    @Override
    public void OnRecvDiscussMSG(int discussID, String fromid, String content, String time, boolean isOnline) {
        Log.d(TAG, "OnRecvDiscussMSG() called with: discussID = [" + discussID + "], fromid = [" + fromid + "]"+
                ", content = [" + content + "], time = [" + time + "], isOnline = [" + isOnline + "]");
    }
    @Override
    public void OnModDiscussName(int discussID,String strName) {
        Log.d(TAG, "OnModDiscussName() called with: discussID = [" + discussID + "], strName = [" + strName + "]");
    }
    //--------------------------------------------        TEAM     ------------------------------------------------------------------------------------
        @Override
    public void OnCreatTeam(int nErr,String strTeamName,String strTeamId, int nType, String strCreatorID, int nStatus,String strSummary,TeamMemberInfo[] memberList) {
        MLog.d(TAG, "OnCreatTeam() called with: teamId = [" + nErr + "], teamName = [" + strTeamName + "], founder = ["
            + strTeamId + "], teamType = [" + nType + "], introduce = [" + strCreatorID + "], authType = ["
            + nStatus + "], notice = [" + strSummary + "], teamMemberInfos = [" + memberList + "]");
            // When the first argument is 0, the callback returns after logging and dispatches
            // nothing. Any other value is stored as the int teamId, which is how the log labels
            // it.
            if (nErr == 0){return;}
            Bundle data = new Bundle();
            data.putInt("teamId",nErr);
            data.putString("teamName",strTeamName);
            data.putString("founder",strTeamId);
            data.putInt("teamType",nType);
            data.putString("introduce",strCreatorID);
            data.putInt("authType",nStatus);
            data.putString("notice",strSummary);
            // The member array is copied element by element into a new array of the same length
            // before putParcelableArray. The bundle thus holds its own array object, while the
            // TeamMemberInfo elements themselves are shared.
            TeamMemberInfo[] parcels = new TeamMemberInfo[memberList.length];
            for (int i = 0; i < parcels.length; i++) {
                parcels[i] = memberList[i];
            }
            data.putParcelableArray("teamMemberInfos",parcels);
            EventMessage em = new EventMessage(EventType.SYS_ON_CREATE_GROUP_TEAM,data);
            sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnGetTeamMemberInfo(String userId, String userName, int nLevel, String sNodeId, String status,
            String sUserInfo, String sVoipNo) {
        MLog.d(TAG, "IM OnGetTeamMemberInfo userID=" + userId + ",userName=" + userName
                + ",userlevel=" + nLevel + ",nodeID=" + sNodeId + ",status=" + status
                + ",userInfo=" + sUserInfo + ",voipCode=" + sVoipNo);
        // An empty user id produces no event; the details are still logged above.
        if (userId.equals("")) {
            return;
        } else {
            Bundle data = new Bundle();
            data.putString("userID", userId);
            data.putString("userName", userName);
            data.putInt("userlevel", nLevel);
            data.putString("nodeID", sNodeId);
            data.putString("status", status);
            data.putString("userInfo", sUserInfo);
            data.putString("voipCode", sVoipNo);
            EventMessage em = new EventMessage(EventType.SYS_ON_TEAM_MENBER_INFO, data);
            sDispatcher.onSysMsg(em, sListener);
        }
    }
    @Override
    public void OnAddTeamMember(int teamID, String strMember) {
        MLog.d(TAG, "OnAddTeamMember() called with: teamID = [" + teamID + "], strMember = [" + strMember + "]");
            Bundle data = new Bundle();
            // This event uses the key teamID in camel case, while the other team-member events
            // below use teamid.
            data.putInt("teamID",teamID);
            data.putString("strMember",strMember);
            EventMessage em = new EventMessage(EventType.SYS_ON_ADD_TEAM_MENBER,data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnRecvTeamMsg(int teamid, String name, String msg, String time, boolean isOnline) {
        MLog.d(TAG, "OnRecvTeamMsg() called with: teamid = [" + teamid + "], fromid = [" + name + "]"+ ", content = [" + msg +
                "], time = [" + time + "], isOnline = [" + isOnline + "]");
        // Branches are tried in order: image, location, audio, team file, then plain text, so a
        // message holding several tags takes the first matching branch. Image and location
        // messages are forwarded unchanged, with teamid converted to a String.
        if(msg.contains("<&image>") && !(msg.equals("\r\n")) && !(msg.equals(" "))){
            Bundle data = new Bundle();
            data.putString("teamid", ""+teamid);
            data.putString("fromid",  name);
            data.putString("msgcontent", msg);
            data.putString("time",time);
            data.putBoolean("isOnline",isOnline);
            EventMessage em = new EventMessage(EventType.SYS_ON_RECV_TEAM_MSG, data);
            sDispatcher.onChatMsg(em, sListener);
        }else if (msg.contains("<&location>") && !(msg.equals("\r\n")) && !(msg.equals(" "))){
            Bundle data = new Bundle();
            data.putString("teamid", ""+teamid);
            data.putString("fromid",  name);
            data.putString("msgcontent", msg);
            data.putString("time",time);
            data.putBoolean("isOnline",isOnline);
            EventMessage em = new EventMessage(EventType.SYS_ON_RECV_TEAM_MSG, data);
            sDispatcher.onChatMsg(em, sListener);
        } else if (msg.contains("<&audio>") && !(msg.equals("\r\n")) && !(msg.equals(" "))){
            Bundle data = new Bundle();
            String showMsg = "";
            int headerlen = "<&audio>".length();
            // The audio body is taken between the first <&audio> and the first </&audio> after it.
            // A missing closing tag, a missing separator or a non-numeric length logs an error and
            // dispatches nothing.
            int audioStart = msg.indexOf("<&audio>") + headerlen;
            int audioEnd = msg.indexOf("</&audio>", audioStart);
            if (audioEnd < 0) {
                MLog.e(TAG, "OnRecvTeamMsg: malformed audio message");
                return;
            }
            String md5AudioMsgTag = msg.substring(audioStart, audioEnd);
            // The body ends with the separator ">&<" followed by the length. Example: for the body
            // "abc>&<hello>&<12", lastIndexOf gives 11, and index+3 skips the three-character
            // separator to read "12".
            int index = md5AudioMsgTag.lastIndexOf(">&<");
            if (index < 0) {
                MLog.e(TAG, "OnRecvTeamMsg: malformed audio message");
                return;
            }
            String tempstr = md5AudioMsgTag.substring(index+3);
            int audioLength;
            try {
                audioLength = Integer.parseInt(tempstr);
            } catch (NumberFormatException e) {
                MLog.e(TAG, "OnRecvTeamMsg: malformed audio length");
                return;
            }
            // Drops the length suffix; in the example the tag becomes "abc>&<hello".
            md5AudioMsgTag = md5AudioMsgTag.substring(0,index);
            // split takes a regex, but ">&<" has no metacharacters, so it matches literally. The
            // limit of 2 keeps any later separators inside the second piece. The loop picks that
            // second piece, "hello" in the example.
            String[] tempList = md5AudioMsgTag.split(">&<",2);
            if (tempList.length != 0) {
                int count = 0;
                for(String temp : tempList){
                    if (count == 1) {
                        showMsg = temp;
                        break;
                    }
                    count++;
                }
            }
            // With a second piece, the displayed content is rebuilt as "<&audio>hello</&audio>".
            // With no separator it falls back to the tag without its length, for example "abc",
            // and audiolength is stored as the int 12.
            if(!("".equals(showMsg))){
                data.putString("msgcontent", "<&audio>"+showMsg+"</&audio>");
            } else {
                data.putString("msgcontent",md5AudioMsgTag);
            }
            data.putString("md5AudioMsgTag",md5AudioMsgTag);
            data.putString("teamid", ""+teamid);
            data.putString("fromid",  name);
            data.putString("time", time);
            data.putInt("audiolength", audioLength);
            data.putBoolean("isOnline",isOnline);
            EventMessage em = new EventMessage(EventType.SYS_ON_RECV_TEAM_MSG, data);
            sDispatcher.onChatMsg(em, sListener);
        }
        else if (msg.contains("<&teamfile>") && !(msg.equals("\r\n")) && !(msg.equals(" "))) {
            Bundle data = new Bundle();
            String showMsg = "";
            int headerlen = "<&teamfile>".length();
            // Same parsing as audio but without a length suffix. For
            // "<&teamfile>id>&<report.pdf</&teamfile>", the tag is "id>&<report.pdf" and the
            // displayed piece is "report.pdf".
            int fileStart = msg.indexOf("<&teamfile>") + headerlen;
            int fileEnd = msg.indexOf("</&teamfile>", fileStart);
            if (fileEnd < 0) {
                MLog.e(TAG, "OnRecvTeamMsg: malformed team file message");
                return;
            }
            String md5FileMsgTag = msg.substring(fileStart, fileEnd);
            String[] tempList = md5FileMsgTag.split(">&<",2);
            if (tempList.length != 0) {
                int count = 0;
                for(String temp : tempList){
                    if (count == 1) {
                        showMsg = temp;
                        break;
                    }
                    count++;
                }
            }
            if(!("".equals(showMsg))){
                data.putString("msgcontent", "<&teamfile>"+showMsg+"</&teamfile>");
            } else {
                // Without a second piece, the fallback is the whole original message, not the
                // extracted tag as in the audio branch.
                data.putString("msgcontent",msg);
            }
            data.putString("md5FileMsgTag",md5FileMsgTag);
            data.putString("teamid", ""+teamid);
            data.putString("fromid",  name);
            data.putString("time", time);
            data.putBoolean("isOnline",isOnline);
            EventMessage em = new EventMessage(EventType.SYS_ON_RECV_TEAM_MSG, data);
            sDispatcher.onChatMsg(em, sListener);

        }
        else if (!(msg.equals("\r\n")) && !(msg.equals(" "))){
            // Plain team text is forwarded unchanged, without ContentConvert, unlike online chat
            // messages.
            Bundle data = new Bundle();
            data.putString("teamid", ""+teamid);
            data.putString("fromid",  name);
            data.putString("msgcontent", msg);
            data.putString("time",time);
            data.putBoolean("isOnline",isOnline);
            EventMessage em = new EventMessage(EventType.SYS_ON_RECV_TEAM_MSG, data);
            sDispatcher.onChatMsg(em, sListener);
        }
    }

    @Override
    public void OnRequestReturn(int teamid,String teamName, String fromid, String beHandleMember, int msgType, int result) {
        MLog.d(TAG, "IM OnRequestReturn ");
            Bundle data = new Bundle();
            data.putInt("teamid", teamid);
            data.putString("teamName", teamName);
            // fromid is stored as fromID, while msgType and result stay ints.
            data.putString("fromID", fromid);
            data.putString("beHandleMember", beHandleMember);
            data.putInt("msgType", msgType);
            data.putInt("result",result);
            EventMessage em = new EventMessage(EventType.SYS_ON_REQUEST_RETURN, data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnTeamRequest(String strSender, int teamID, String teamName, int msgType, String descr) {
        MLog.d(TAG, "OnTeamRequest() called with: sender = [" + strSender + "], teamid = [" + teamID + "], teamName = [" + teamName + "]"+
            ", msgType = [" + msgType + "], desc = [" + descr + "]");
            Bundle data = new Bundle();
        // Team requests use sender and desc as keys; teamid is an int here, unlike the String
        // teamid in team chat messages.
        data.putString("sender", strSender);
        data.putInt("teamid", teamID);
        data.putString("teamName",teamName);
        data.putInt("msgType",msgType);
        data.putString("desc",descr);
        EventMessage em = new EventMessage(EventType.SYS_ON_TEAM_REQUEST, data);
            sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnExitTeam(int teamid) {
        MLog.d(TAG, "IM OnExitTeam ???????????????????????????");
            Bundle data = new Bundle();
        data.putInt("teamid", teamid);
            EventMessage em = new EventMessage(EventType.SYS_ON_EXIT_TEAM, data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnMinusTeamMember(int teamid, String strLeaveMember) {
        MLog.d(TAG, "IM OnMinusTeamMember ???????????????????????????");
            Bundle data = new Bundle();
        data.putInt("teamid", teamid);
        // The leaving member is stored under strMember, the same key OnAddTeamMember, OnPromotion
        // and OnDemote use for the affected member.
        data.putString("strMember", strLeaveMember);
           EventMessage em = new EventMessage(EventType.SYS_ON_MINUS_TEAM_MEMBER, data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnPromotion(int teamid,String strMember) {
        MLog.d(TAG, "OnPromotion called with: teamID = [" + teamid + "], strMember = [" + strMember + "]");
            Bundle data = new Bundle();
        data.putInt("teamid", teamid);
        data.putString("strMember", strMember);
            EventMessage em = new EventMessage(EventType.SYS_ON_PROMOTION, data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnDemote(int teamid,String strMember) {
        MLog.d(TAG, "OnDemote() called with: teamID = [" + teamid + "], strMember = [" + strMember + "]");
            Bundle data = new Bundle();
        data.putInt("teamid", teamid);
        data.putString("strMember", strMember);
            EventMessage em = new EventMessage(EventType.SYS_ON_DEMOTE, data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnUpdateTeamInfo(int teamid, String teamName, String founder, int teamtype, String introduce, int authtype, String notice) {
        MLog.d(TAG, "OnUpdateTeamInfo() called with: teamid = [" + teamid + "], teamName = [" + teamName + "], founder = [" + founder + "]"+
        ", teamtype = [" + teamtype + "], introduce = [" + introduce + "], authtype = [" + authtype + "], notice = [" + notice + "]");
            Bundle data = new Bundle();
        // Keys are lower case here (teamtype, authtype), while OnCreatTeam uses teamType and
        // authType.
        data.putInt("teamid", teamid);
        data.putString("teamName", teamName);
        data.putString("founder", founder);
        data.putInt("teamtype", teamtype);
        data.putString("introduce", introduce);
        data.putInt("authtype", authtype);
        data.putString("notice", notice);
            EventMessage em = new EventMessage(EventType.SYS_ON_UPDATE_GROUP_TEAM_INFO, data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnFindTeam(int teamID, String teamname, String summary, int teamType) {
        MLog.d(TAG, "IM OnFindTeam ???????????????????????????");
            Bundle data = new Bundle();
            // summary is stored as introduce and teamType as authtype. The results are closed by
            // OnFindTeamEnd with an empty bundle.
            data.putInt("teamid", teamID);
            data.putString("teamName", teamname);
            data.putString("introduce", summary);
        data.putInt("authtype", teamType);
            EventMessage em = new EventMessage(EventType.SYS_ON_FIND_TEAM, data);
            sDispatcher.onSysMsg(em, sListener);
    }
    @Override
    public void OnFindTeamEnd() {
        MLog.d(TAG, "IM OnFindTeamEnd ");
            EventMessage em = new EventMessage(EventType.SYS_ON_FIND_TEAM_END, Bundle.EMPTY);
            sDispatcher.onSysMsg(em, sListener);
    }

    @Override
    public void OnGetTeamDiscussMemberInfo(String userID, String userName, int userlevel, String nodeID, String status, String userInfo, String voipCode) {
        MLog.d(TAG, "IM OnGetTeamDiscussMemberInfo ");
        // Dispatches the same SYS_ON_TEAM_MENBER_INFO type with the same keys as
        // OnGetTeamMemberInfo, so receivers cannot tell the two sources apart by the bundle alone.
        // An empty user id produces no event.
        if (userID.equals("")) {
            return;
        } else {
            Bundle data = new Bundle();
            data.putString("userID", userID);
            data.putString("userName", userName);
            data.putInt("userlevel", userlevel);
            data.putString("nodeID", nodeID);
            data.putString("status", status);
            data.putString("userInfo", userInfo);
            data.putString("voipCode",voipCode);
            EventMessage em = new EventMessage(EventType.SYS_ON_TEAM_MENBER_INFO, data);
            sDispatcher.onSysMsg(em, sListener);
        }
    }

    @Override
    public void OnReadyDownloadTeamData(int teamid, String recvID, String sendId, String sendName, String fileName, String MD5, String desc, long FileID, long FileSize, String mcuID, String mcuNodeID, int type) {
        MLog.d(TAG, "OnReadyDownloadTeamData() called with: teamid = [" + teamid + "], recvID = [" + recvID + "]"+ ", sendId = [" + sendId +
                "], sendName = [" + sendName + "], fileName = [" + fileName + "], MD5 = [" + MD5 + "]"+
                ", desc = [" + desc + "], FileID = [" + FileID + "], FileSize = [" + FileSize + "]"+
                ", mcuID = [" + mcuID + "], mcuNodeID = [" + mcuNodeID + "], type = [" + type + "]");
        Bundle data = new Bundle();
        // Types 1, 2 and 3 all dispatch SYS_ON_READY_DOWNLOAD_TEAM_DATA with the same keys, the
        // type itself under type_. Only type 2 adds typeIsTeamImage=false, and any other type
        // dispatches nothing.
        switch (type){
            case 3:
                data.putInt("teamid", teamid);
                data.putString("recvID", recvID);
                data.putString("sendId", sendId);
                data.putString("sendName", sendName);
                data.putString("fileName", fileName);
                data.putString("MD5", MD5);
                data.putString("desc", desc);
                data.putLong("FileID", FileID);
                data.putLong("FileSize", FileSize);
                data.putString("mcuID", mcuID);
                data.putString("mcuNodeID", mcuNodeID);
                data.putInt("type_", type);
                EventMessage em3 = new EventMessage(EventType.SYS_ON_READY_DOWNLOAD_TEAM_DATA, data);
                sDispatcher.onSysMsg(em3, sListener);
                break;
            case 2:
                data.putInt("teamid", teamid);
                data.putString("recvID", recvID);
                data.putString("sendId", sendId);
                data.putString("sendName", sendName);
                data.putString("fileName", fileName);
                data.putString("MD5", MD5);
                data.putString("desc", desc);
                data.putLong("FileID", FileID);
                data.putLong("FileSize", FileSize);
                data.putString("mcuID", mcuID);
                data.putString("mcuNodeID", mcuNodeID);
                data.putInt("type_", type);
                data.putBoolean("typeIsTeamImage",false);
                EventMessage em2 = new EventMessage(EventType.SYS_ON_READY_DOWNLOAD_TEAM_DATA, data);
                sDispatcher.onSysMsg(em2, sListener);
                break;
            case 1:
                data.putInt("teamid", teamid);
                data.putString("recvID", recvID);
                data.putString("sendId", sendId);
                data.putString("sendName", sendName);
                data.putString("fileName", fileName);
                data.putString("MD5", MD5);
                data.putString("desc", desc);
                data.putLong("FileID", FileID);
                data.putLong("FileSize", FileSize);
                data.putString("mcuID", mcuID);
                data.putString("mcuNodeID", mcuNodeID);
                data.putInt("type_", type);
                EventMessage em1 = new EventMessage(EventType.SYS_ON_READY_DOWNLOAD_TEAM_DATA, data);
                sDispatcher.onSysMsg(em1, sListener);
                break;
            default:
                break;
        }


    }

    /**
     * Contact detail replies are accepted and ignored: nothing is logged or dispatched.
     */
    @Override
    public void OnGetContactInfo(String contactid, String contactname, String contactgroupid,
                                 String contactNodeId, String status) {
    }

}
