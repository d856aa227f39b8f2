/*
 * Receives SDK event messages as a process-wide singleton and turns login, user-status,
 * organization and search events into updates of the current user record, an in-memory org/contact
 * tree and client callbacks. Organization data arrives as a stream of item events, each kind
 * closed by an END event. Items collect in per-kind buffer lists, and each END hands a copy to the
 * tree helper. The user-item END then sorts a merged list of orgs or departments plus users by
 * type and passes it to the org-item callback. The firstLevel flag, set through setFirstLevel,
 * decides which kinds join that merged list. System user-data strings are parsed into command
 * fields: some commands reach the join-room listener, and a saved encode-info command is reused
 * when only the audio channel changes.
 */
package com.fenvifen.avconsdk.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.data.bean.AvcOrgDepartItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgGrpItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgGrpUserHelper;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.avconsdk.listener.EventListener;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.module.ImsManager;
import com.fenvifen.avconsdk.module.MmsManager;
import com.fenvifen.avconsdk.util.CommonUtil;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenvifen.jni.EventType;

public class ImsCore implements EventListener {
  private static final String TAG = "ImsCore";

  /**
   * The single shared instance. It is null until create has run, so getCore returns null before
   * then.
   */
  private static ImsCore sCore;
  private final Context mContext;
  /**
   * Tree of orgs, departments and users that every END event feeds. reset clears it, and
   * getOrgRootList and findItemById read from it.
   */
  private final AvcOrgGrpUserHelper mTreeOrgContact;

  /**
   * Per-batch buffers: each is null between batches, created on the first item event and cleared
   * and set to null by its END event. userList collects both org user items and search contact
   * items, so whichever END event comes next takes everything gathered so far.
   */
  private List<AvcOrgGrpItem> orgList;
  private List<AvcOrgDepartItem> departList;
  private List<AvcOrgUserItem> userList;
  /**
   * Merged result across the org, department and user END events; it is emptied and set to null
   * when the user-item END finishes.
   */
  private ArrayList<AvcOrgItem> avcOrgItemList;

  /**
   * When true, org groups go into the merged list; when false, departments and users do. It is set
   * back to false after the org-item callback has run.
   */
  private boolean firstLevel;


  private ImsCore(Context context) {
    // Keeps only the application context, so the long-lived singleton does not hold on to a
    // shorter-lived context passed by the caller.
    mContext = context.getApplicationContext();
    mTreeOrgContact = new AvcOrgGrpUserHelper();
  }

  public static ImsCore getCore() {
    return sCore;
  }
  
  /**
   * Synchronized so that concurrent first calls build only one instance; every later call ignores
   * its context argument and returns the existing core.
   */
  public static synchronized ImsCore create(Context context) {
    if (sCore == null) {
      sCore = new ImsCore(context);
    }
    return sCore;
  }

  /**
   * Clears only the org/contact tree; the batch buffers and firstLevel keep their state.
   */
  public void reset() {
    mTreeOrgContact.clear();
  }

  public boolean isFirstLevel() {
    return firstLevel;
  }

  public void setFirstLevel(boolean firstLevel) {
    this.firstLevel = firstLevel;
  }

  /**
   * 网络状态回调
   */
  @Override public void onNetStatus(EventMessage message) {
    MLog.d(TAG, "onNetStatus() called with: message = [" + message + "]");
    if(message == null) return;
    message.what.ordinal();
  }

  @Override public void onLoginMsg(EventMessage message) {
    MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "]");
    if(message == null) return;

    Bundle bundle = message.data;
    EventType eventType = message.what;
    switch (eventType) {
      case LGN_ON_MY_INFO:
        // Missing keys read as empty strings here. Only orgId, departId, userInfo and smsCode are
        // written to the current user record.
        String userId = bundle.getString("userId", "");
        String departId = bundle.getString("departId", "");
        String orgId = bundle.getString("orgId", "");
        String faxCode = bundle.getString("faxCode", "");
        String smsCode = bundle.getString("smsCode", "");
        String voipId = bundle.getString("voipId", "");
        String voipPwd = bundle.getString("voipPwd", "");
        String show = bundle.getString("show", "");
        String email = bundle.getString("email", "");
        String address = bundle.getString("address", "");
        String userInfo = bundle.getString("userInfo", "");
        AvcMyself avcMyself = CommonCore.getCore().getMyself();
        avcMyself.setOrgId(orgId);
        avcMyself.setDepartId(departId);
        avcMyself.setUserInfo(userInfo);
        avcMyself.setSmsCode(smsCode);
        break;
      case LGN_ON_LOGIN:
        // Runs for every login result, before errCode is checked.
        ApiProxy.getInstance().activeTemporaryRoom();
        AvcMyself myself = CommonCore.getCore().getMyself();
        // Bundle.getInt returns 0 when the key is absent.
        int errCode = bundle.getInt("errCode");
        String userId1 = bundle.getString("userId");
        String userName = bundle.getString("userName");
        myself.setUserId(userId1);
        myself.setUserName(userName);
        String module = bundle.getString("module");
        // Only Error.OK sets STATUS_ONLINE. Every other code sets STATUS_OFFLINE, as logout does.
        if (errCode == com.fenvifen.items.Error.OK.code) {
          myself.setUserStatus(AvcMyself.STATUS_ONLINE);
        } else {
          myself.setUserStatus(AvcMyself.STATUS_OFFLINE);
        }
        // Monitoring power is set only when the module string contains "MON"; a null or empty
        // module gives false.
        myself.setHasMonPow(!TextUtils.isEmpty(module) && module.contains("MON"));
        break;
      case LGN_ON_LOGOUT:
        errCode = bundle.getInt("errCode");
        // The user is marked offline before the logout listener runs, so the listener already sees
        // the offline status; the message text comes from Error.textOf for the same code.
        CommonCore.getCore().getMyself().setUserStatus(AvcMyself.STATUS_OFFLINE);
        IAvc.OnLogoutListener callback = ImsManager.getManager().getLogoutListener();
        if (callback != null) {
          callback.onLogout(errCode, com.fenvifen.items.Error.textOf(errCode));
        }
        break;
      default:
        break;
    }
  }

  @Override public void onSysMsg(EventMessage message) {
    MLog.d(TAG, "onSysMsg() called with: message = [" + message + "]");
    if(message == null) return;

    Bundle bundle = message.data;
    EventType eventType = message.what;
    switch (eventType) {
      // User status.
      case SYS_ON_STATUS: {
        String userId = bundle.getString("contactid");
        String status = bundle.getString("status");
        String orgId = bundle.getString("nodeid");
        // The tree is updated before listeners are notified, so a listener that calls findItemById
        // sees the new status. Null entries in the listener list are skipped.
        onStatus(userId, status, orgId);
        List<IAvc.OnUserStatusChangeListener> onUserStatusChangeListenerList = ImsManager.getManager().getOnUserStatusChangeListenerList();
        if (onUserStatusChangeListenerList != null) {
            for (IAvc.OnUserStatusChangeListener l : onUserStatusChangeListenerList) {
              if (l == null){
                continue;
              }
              l.onUserStatusChange(userId, status, orgId);
            }
        }
      }
      break;
      case SYS_ON_USER_IMAGE: {
        String userId = bundle.getString("userId", "");
        String extension = bundle.getString("imgType", "jpg");
        byte[] avatar = bundle.getByteArray("imgData");
        if (avatar != null) {
          BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        }
      }
      break;
      case SYS_ON_USER_DATA:
        // The empty-string default also covers a key mapped to null, so processUserData always
        // receives a non-null string from this path.
        String cmdItem = bundle.getString("cmdItem", "");
        processUserData(cmdItem);
        break;
      // Org.
      case SYS_ON_ORG_ITEM:
        // orgId from the bundle is passed as both the first and the third constructor argument.
        AvcOrgGrpItem avcOrgGrpItem = new AvcOrgGrpItem(bundle.getString("orgId"), bundle.getString("orgName"), bundle.getString("orgId"));
        if (orgList == null) {
          orgList = new ArrayList<>();
        }
        orgList.add(avcOrgGrpItem);
        break;
      case SYS_ON_ORG_ITEM_END:
        // The tree and the merged list get a copy because the buffer is cleared right after. If no
        // items arrived, the tree still receives an empty list.
        List<AvcOrgGrpItem> avcOrgGrpItemList = new ArrayList<>();
        if (orgList != null) {
          avcOrgGrpItemList.addAll(orgList);
        }
        // getCore() is this same singleton, so the call lands on onGetOrgGrpItem of this object.
        getCore().onGetOrgGrpItem(avcOrgGrpItemList);
        if (orgList != null) {
          orgList.clear();
          orgList = null;
        }
        if (firstLevel) {
          if (avcOrgItemList == null) {
            avcOrgItemList = new ArrayList<>();
          }
          avcOrgItemList.addAll(avcOrgGrpItemList);
        }
        break;
      case SYS_ON_ORG_DEPART_ITEM:
        MLog.d(TAG, "SYS_ON_ORG_DEPART_ITEM");
        AvcOrgDepartItem avcOrgDepartItem = new AvcOrgDepartItem(bundle.getString("orgId"),
                bundle.getString("upgradeId"), bundle.getString("departId"), bundle.getString("departName"));
        if (departList == null) {
          departList = new ArrayList<>();
        }
        departList.add(avcOrgDepartItem);
        MLog.d(TAG, "SYS_ON_ORG_DEPART_ITEM departList："+departList.size());
        break;
      case SYS_ON_ORG_DEPART_ITEM_END:
        // Unlike the org END, the tree is only updated when department items actually arrived.
        // With none, an empty copy is still appended when firstLevel is false, which adds nothing.
        List<AvcOrgDepartItem> avcOrgDepartItemList = new ArrayList<>();
        if (departList != null) {
          avcOrgDepartItemList.addAll(departList);
          getCore().onGetOrgDepartList(avcOrgDepartItemList);
          MLog.d(TAG, "SYS_ON_ORG_DEPART_ITEM_END end");
          departList.clear();
          departList = null;
        }
        if (!firstLevel) {
          if (avcOrgItemList == null) {
            avcOrgItemList = new ArrayList<>();
          }
          avcOrgItemList.addAll(avcOrgDepartItemList);
        }
        break;
      case SYS_ON_ORG_DEPART_USER_ITEM:
        MLog.d(TAG, "SYS_ON_ORG_DEPART_USER_ITEM ");
        // The key spellings differ from the search case below: "userid" and "nodeid" here,
        // "contactId" and "nodeId" there.
        AvcOrgUserItem avcOrgUserItem = new AvcOrgUserItem(bundle.getString("departId"), bundle.getString("nodeid"),
                bundle.getString("userid"), bundle.getString("userName"), bundle.getString("orgId"),
                bundle.getString("status"));
        if (userList == null) {
          userList = new ArrayList<>();
        }
        userList.add(avcOrgUserItem);
        break;
      case SYS_ON_ORG_DEPART_USER_ITEM_END:
        MLog.d(TAG, "SYS_ON_ORG_DEPART_USER_ITEM_END ");
        List<AvcOrgUserItem> avcOrgUserItemList = new ArrayList<>();
        if (userList != null) {
          avcOrgUserItemList.addAll(userList);
          getCore().onGetOrgUserList(avcOrgUserItemList);
          userList.clear();
          userList = null;
        }
        // Created here even if no earlier END event made it, so the sort and the callback always
        // have a list, possibly empty.
        if (avcOrgItemList == null) {
          avcOrgItemList = new ArrayList<>();
        }
        if (!firstLevel) {
          avcOrgItemList.addAll(avcOrgUserItemList);
        }
        // Groups items by the natural order of getType. Collections.sort is stable, so items of
        // the same type keep their arrival order.
        Collections.sort(avcOrgItemList, new Comparator<AvcOrgItem>() {
          public int compare(AvcOrgItem o1, AvcOrgItem o2) {
            return o1.getType().compareTo(o2.getType());
          }
        });
        // The callback gets a copy because the merged list is cleared and set to null right after.
        // firstLevel is reset only when a callback is registered; without one the merged items are
        // simply discarded.
        Callback<List<AvcOrgItem>> callback = ImsManager.getManager().getAvcOrgItemCallback();
        if (callback != null) {
          List<AvcOrgItem> avcOrgItems = new ArrayList<>();
          avcOrgItems.addAll(avcOrgItemList);
          callback.onSuccess(avcOrgItems);
          setFirstLevel(false);
        }
        avcOrgItemList.clear();
        avcOrgItemList = null;
        break;
      case SYS_ON_SEARCH_CONTACT_ITEM:
        MLog.d(TAG, "SYS_ON_SEARCH_CONTACT_ITEM");
        // Search results carry different key names and use the nine-argument constructor, with
        // empty strings for the last four fields.
        AvcOrgUserItem avcSearchUser = new AvcOrgUserItem(bundle.getString("departId"), bundle.getString("nodeId"),
                bundle.getString("contactId"), bundle.getString("contactName"), bundle.getString("orgId"),
                "", "", "", "");
        if (userList == null) {
          userList = new ArrayList<>();
        }
        userList.add(avcSearchUser);
        break;
      case SYS_ON_SEARCH_CONTACT_END:
        MLog.d(TAG, "SYS_ON_SEARCH_CONTACT_END");
        // Search results are not added to the tree. If no contact items arrived, the search
        // callback is not called at all.
        List<AvcOrgUserItem> avcOrgUserSearchItemList = new ArrayList<>();
        Callback<List<AvcOrgUserItem>> avcOrgUserSearchItemCallback = ImsManager.getManager().getAvcOrgUserItemCallback();
        if (userList != null) {
          avcOrgUserSearchItemList.addAll(userList);
          if (avcOrgUserSearchItemCallback != null) {
            avcOrgUserSearchItemCallback.onSuccess(avcOrgUserSearchItemList);
          }
          userList.clear();
          userList = null;
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onMonMsg(EventMessage message) {
    MLog.d(TAG, "onMonMsg() called with: message = [" + message + "]");
    if(message == null) return;
    message.what.ordinal();
  }

  @Override
  public void onChatMsg(EventMessage message) {
    MLog.d(TAG, "onChatMsg() called with: message = [" + message + "]");
    if(message == null) return;
    message.what.ordinal();
  }

  @Override
  public void onMmsMsg(EventMessage message) {
    MLog.d(TAG, "onMmsMsg() called with: message = [" + message + "]");
    if(message == null) return;
    message.what.ordinal();
  }

  @Override
  public void onDevMsg(EventMessage message) {
    MLog.d(TAG, "onDevMsg() called with: message = [" + message + "]");
    if(message == null) return;
    message.what.ordinal();
  }

  /**
   * Returns the helper's own list, not a copy.
   */
  public List<AvcOrgItem> getOrgRootList() {
    return mTreeOrgContact.getmGrpUserList();
  }

  public AvcOrgItem findItemById(String userId) {
    return mTreeOrgContact.findItem(userId);
  }

  //--------------------------------------------Org&&Contact----------------------------------------------------------------------
  public void onGetOrgGrpItem(List<AvcOrgGrpItem> AvcOrgItem) {
    mTreeOrgContact.addAllOrgGrp(AvcOrgItem);
  }

  public void onGetOrgDepartItem(AvcOrgDepartItem AvcOrgDepartItem) {
    mTreeOrgContact.addOrgDepart(AvcOrgDepartItem);
  }

  public void onGetOrgDepartList(List<AvcOrgDepartItem> AvcOrgDepartList) {
    // A null list is ignored; otherwise each item is added to the tree in list order through
    // onGetOrgDepartItem.
    if (AvcOrgDepartList != null) {
      for (AvcOrgDepartItem item : AvcOrgDepartList) {
        onGetOrgDepartItem(item);
      }
    }
  }

  public void onGetOrgUserItem(AvcOrgUserItem avcOrgUserItem) {
    mTreeOrgContact.addOrgUser(avcOrgUserItem);
  }

  public void onGetOrgUserList(List<AvcOrgUserItem> avcOrgUserList) {
    // Same pattern as the department list: null is ignored, and items are added one by one in
    // order.
    if (avcOrgUserList != null) {
      for (AvcOrgUserItem item : avcOrgUserList) {
        onGetOrgUserItem(item);
      }
    }
  }

  public void onStatus(String userId, String status, String orgId) {
    mTreeOrgContact.updateStatus(userId, status, orgId);
  }

  public void getContacts() {

  }

  public void saveContacts() {

  }

  public void getContactGroup() {

  }

  public void saveContactGroup() {

  }

  public void saveOrgItem() {

  }

  public void saveOrgDepart() {

  }

  public void saveOrgUser() {

  }


  String mStrSave3GCmd;

  /**
   * Every CRLF pair is removed before parsing, so getCMD works on one continuous string. The
   * command name is read from USERCMD, with IMSCMD as the fallback when USERCMD is empty. userdata
   * must be non-null, because replace is called on it first.
   */
  protected void processUserData(String userdata) {
    userdata = userdata.replace("\r\n", "");
    String cmd = CommonUtil.getCMD(userdata, "USERCMD");
    if (cmd.equals("")) {
      cmd = CommonUtil.getCMD(userdata, "IMSCMD");
    }
    MLog.d(TAG, "processUserData: cmd:" + userdata);
    Bundle data = new Bundle();
    // Every command starts from a bundle tagged with the SYS_MSG type; the cases below add a
    // method code and fields.
    data.putInt("type", EventType.SYS_MSG.ordinal());
    switch (cmd) {
      case "ChangeChannelName":
        String toid = CommonUtil.getCMD(userdata, "TOID");
        String channelname = CommonUtil.getCMD(userdata, "CHANNELNAME");
        break;
      case "MM_CALL":
        break;
      case "REQUEST":
        // A join request from USERID, USERNAME and NODEID is forwarded only when a join-room
        // listener is registered.
        String strFromId = CommonUtil.getCMD(userdata, "USERID");
        String strFromName = CommonUtil.getCMD(userdata, "USERNAME");
        String imuserdata = CommonUtil.getCMD(userdata, "NODEID");
        IAvc.OnApplyJoinRoomListener onApplyJoinRoomListener = MmsManager.getManager().getOnApplyJoinRoomListener();
        if (onApplyJoinRoomListener != null) {
          onApplyJoinRoomListener.onApplyJoinMeeting(strFromId, strFromName, imuserdata);
        }
        break;
      case "USER_MESSAGE":
        break;
      case "3G_ENCODE_INFO":
        data.putInt("method", EventType.SYS_ON_3G_CH_ONLINE.ordinal());
        // 保存命令，供切换码流使用.
        mStrSave3GCmd = userdata;

        String nat_ip = CommonUtil.getCMD(userdata, "PEERNATIP");
        String natPort = CommonUtil.getCMD(userdata, "PEERNATPORT");
        String localIP = CommonUtil.getCMD(userdata, "PEERLOCALIP");
        String localPort = CommonUtil.getCMD(userdata, "PEERLOCALPORT");
        // The IP and the port fall back to the local values independently. For example, if
        // PEERNATIP is empty but PEERNATPORT is set, the bundle gets PEERLOCALIP as its IP and
        // keeps the NAT port.
        if (nat_ip.length() == 0) {
          nat_ip = localIP;
        }
        if (natPort.length() == 0) {
          natPort = localPort;
        }
        data.putString("PEERNODEID", CommonUtil.getCMD(userdata, "PEERNODEID"));
        data.putString("PEERNATIP", nat_ip);
        data.putString("PEERNATPORT", natPort);
        data.putString("PEERLOCALIP", CommonUtil.getCMD(userdata, "PEERLOCALIP"));
        data.putString("PEERLOCALPORT", CommonUtil.getCMD(userdata, "PEERLOCALPORT"));
        data.putString("PEERMCUID", CommonUtil.getCMD(userdata, "PEERMCUID"));
        data.putString("PEERMCUIP", CommonUtil.getCMD(userdata, "PEERMCUIP"));
        data.putString("PEERMCUPORT", CommonUtil.getCMD(userdata, "PEERMCUPORT"));
        data.putString("AUDCHANID", CommonUtil.getCMD(userdata, "AUDCHANID"));
        data.putString("VIDCHANID", CommonUtil.getCMD(userdata, "VIDCHANID"));
        String memberId = CommonUtil.getCMD(userdata, "MEMBERID");
        String memberName = CommonUtil.getCMD(userdata, "MEMBERNAME");
        break;
      case "3G_MOB_CHANGE_AUDIOID":
        // This case only works after an earlier 3G_ENCODE_INFO has been saved; without one it
        // returns at once. Every field is taken from the saved command except AUDCHANID, which
        // comes from this message's AUDIOID.
        if (mStrSave3GCmd == null)
          return;
        data.putInt("method", EventType.SYS_ON_3G_CH_ONLINE.ordinal());
        String nat_ip2 = CommonUtil.getCMD(mStrSave3GCmd, "PEERNATIP");
        String natPort2 = CommonUtil.getCMD(mStrSave3GCmd, "PEERNATPORT");
        String localIP2 = CommonUtil.getCMD(mStrSave3GCmd, "PEERLOCALIP");
        String localPort2 = CommonUtil.getCMD(mStrSave3GCmd, "PEERLOCALPORT");
        if (nat_ip2.length() == 0) {
          nat_ip2 = localIP2;
        }
        if (natPort2.length() == 0) {
          natPort2 = localPort2;
        }
        data.putString("PEERNODEID", CommonUtil.getCMD(mStrSave3GCmd, "PEERNODEID"));
        data.putString("PEERNATIP", nat_ip2);
        data.putString("PEERNATPORT", natPort2);
        data.putString("PEERLOCALIP", CommonUtil.getCMD(mStrSave3GCmd, "PEERLOCALIP"));
        data.putString("PEERLOCALPORT", CommonUtil.getCMD(mStrSave3GCmd, "PEERLOCALPORT"));
        data.putString("PEERMCUID", CommonUtil.getCMD(mStrSave3GCmd, "PEERMCUID"));
        data.putString("PEERMCUIP", CommonUtil.getCMD(mStrSave3GCmd, "PEERMCUIP"));
        data.putString("PEERMCUPORT", CommonUtil.getCMD(mStrSave3GCmd, "PEERMCUPORT"));
        data.putString("AUDCHANID", CommonUtil.getCMD(userdata, "AUDIOID"));//change audio
        data.putString("VIDCHANID", CommonUtil.getCMD(mStrSave3GCmd, "VIDCHANID"));
        break;
      case "MPS_OFFLINE":
        String downOfflineId = CommonUtil.getCMD(userdata, "MEMBERID");
        // clear() also removes the SYS_MSG type put in at the start, leaving the bundle empty.
        data.clear();
        break;
      case "AGREE_REQUEST_INTO_MEETING":
        String strRcode = CommonUtil.getCMD(userdata, "BPRESIDER");
        // Any value other than exactly "false" counts as presider here, including an empty one. So
        // a missing BPRESIDER gives true here, but false in the CMDID branch below, which accepts
        // only "true".
        boolean isPresider = !strRcode.equals("false");
        data.putInt("method", EventType.SYS_ON_ROOM_AGREE.ordinal());
        data.putString("roomId", CommonUtil.getCMD(userdata, "ROOMID"));
        data.putString("password", CommonUtil.getCMD(userdata, "PASSWORD"));
        data.putString("groupId", CommonUtil.getCMD(userdata, "GROUPID"));
        data.putString("groupName", CommonUtil.getCMD(userdata, "ROOMNAME"));
        data.putBoolean("presenter", isPresider);
        break;
      case "REJECT_REQUEST_INTO_MEETING":
        data.putInt("method", EventType.SYS_ON_ROOM_REJECT.ordinal());
        data.putString("username", CommonUtil.getCMD(userdata, "REJECTNAME"));
        data.putString("roomname", CommonUtil.getCMD(userdata, "ROOMNAME"));
        break;
      case "ALL_MEMBER_EXIT_MEETING":
        data.putInt("method", EventType.SYS_ON_ROOM_EXIT.ordinal());
        data.putString("RID", CommonUtil.getCMD(userdata, "RID"));
        break;
      case "SET_FULL_SCREEN":
        data.putInt("method", EventType.SYS_ON_ROOM_SET_FULLSCREEN.ordinal());
        String fullshow = CommonUtil.getCMD(userdata, "FULL_SHOW");
        String tamplateID = CommonUtil.getCMD(userdata, "TEMPLATE_ID");
        int tempID = 0 ;
        // TEMPLATE_ID is parsed only when it is non-empty, otherwise it defaults to 0.
        // Integer.valueOf throws NumberFormatException on non-numeric text.
        if (tamplateID.length() > 0) {
          tempID = Integer.valueOf(tamplateID);
        }
        data.putInt("tempID", tempID);
        String windIndex = CommonUtil.getCMD(userdata, "WIN_INDEX");
        int winIdx = 0;
        // WIN_INDEX follows the same rule: empty gives 0, and non-numeric text throws.
        if (windIndex.length() > 0) {
          winIdx = Integer.valueOf(windIndex);
        }
        boolean isFullShow =fullshow.equals("true");
        break;
      default:
        // Commands not matched by name above are then dispatched on the CMDID field instead.
        String strCmd = CommonUtil.getCMD(userdata, "USERCMD");
        String cmdid = CommonUtil.getCMD(userdata, "CMDID");

        // Unlike the REQUEST case, the sender id is read from FROMID rather than USERID. The
        // listener is still called only when one is registered.
        if ("REQUEST_INTO_MEETING".equals(cmdid)) {
          String strFromId2 = CommonUtil.getCMD(userdata, "FROMID");
          String strFromName2 = CommonUtil.getCMD(userdata, "USERNAME");
          String imuserdata2 = CommonUtil.getCMD(userdata, "NODEID");
          IAvc.OnApplyJoinRoomListener onApplyJoinRoomListener2 = MmsManager.getManager().getOnApplyJoinRoomListener();
          if (onApplyJoinRoomListener2 != null) {
            onApplyJoinRoomListener2.onApplyJoinMeeting(strFromId2, strFromName2, imuserdata2);
          }
        } else if ("CANCEL_REQUEST_INTO_MEETING".equals(cmdid)) {
          String canclename = CommonUtil.getCMD(userdata, "USERNAME");
          String rid = CommonUtil.getCMD(userdata, "IM_USER_DATA");
        } else if ("AGREE_REQUEST_INTO_MEETING".equals(cmdid)) {
          String presider = CommonUtil.getCMD(userdata, "BPRESIDER");
          // Only the exact text "true" makes the user presider in this branch.
          boolean isPresider1 = "true".equals(presider) ? true : false;
          data.putInt("method", EventType.SYS_ON_ROOM_AGREE.ordinal());
          data.putString("roomId", CommonUtil.getCMD(userdata, "ROOMID"));
          data.putString("password", CommonUtil.getCMD(userdata, "PASSWORD"));
          data.putString("groupId", CommonUtil.getCMD(userdata, "GROUPID"));
          data.putString("groupName", CommonUtil.getCMD(userdata, "ROOMNAME"));
          data.putBoolean("presenter", isPresider1);
        } else if ("REJECT_REQUEST_INTO_MEETING".equals(cmdid)) {
          data.putInt("method", EventType.SYS_ON_ROOM_REJECT.ordinal());
          data.putString("username", CommonUtil.getCMD(userdata, "REJECTNAME"));
          data.putString("roomname", CommonUtil.getCMD(userdata, "ROOMNAME"));
        }
        break;
    }
  }
}
