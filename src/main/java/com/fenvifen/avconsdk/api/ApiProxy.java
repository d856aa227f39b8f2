/*
 * A single facade for the SDK that sends each request either to the native conferencing layer
 * through JniProxy or to HTTP endpoints through WebProxy. Most native operations are wrapped in
 * Task objects on a TaskQueue, so they run in order off the caller's thread. Tasks that expect a
 * result carry a type string and a Callback, and this class never invokes those callbacks itself.
 * HTTP calls build their base address from the ServersInfo held in CommonCore on every call. start
 * must run before any queued or native work: it starts the event dispatcher and the queue,
 * installs the event listeners, and starts the native layer. Logging in and logging out first
 * empty both the native and the web queues.
 */
package com.fenvifen.avconsdk.api;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.jni.JniProxy;
import com.fenvifen.avconsdk.api.jni.event.AvcEventHandler;
import com.fenvifen.avconsdk.api.jni.event.CommEventHandler;
import com.fenvifen.avconsdk.api.jni.event.DevEventHandler;
import com.fenvifen.avconsdk.api.jni.event.EventDispatcher;
import com.fenvifen.avconsdk.api.jni.event.ImsEventHandler;
import com.fenvifen.avconsdk.api.jni.event.MmsEventHandler;
import com.fenvifen.avconsdk.api.jni.task.Task;
import com.fenvifen.avconsdk.api.jni.task.TaskQueue;
import com.fenvifen.avconsdk.api.webapi.WebProxy;
import com.fenvifen.avconsdk.config.SettingConfig;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.ImsCore;
import com.fenvifen.avconsdk.data.MmsCore;
import com.fenvifen.avconsdk.data.bean.AnonymityAccount;
import com.fenvifen.avconsdk.data.bean.AppInfo;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.AvcModule;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.AvcMonotiorConInfo;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomInfo;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.data.bean.TempRoomInfo;
import com.fenvifen.avconsdk.data.bean.UserBaseInfo;
import com.fenvifen.avconsdk.module.ImsManager;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.MediaSenderInfo;

import java.util.List;
import java.util.Set;

import org.fenvifen.jni.AvcComm;
import org.fenvifen.jni.NetworkAvcEvent;
import org.fenvifen.jni.NetworkCommEvent;
import org.fenvifen.jni.NetworkDEVEvent;
import org.fenvifen.jni.NetworkEvent;
import org.fenvifen.jni.NetworkGTFEvent;
import org.fenvifen.jni.NetworkIMSEvent;
import org.fenvifen.jni.NetworkMMSEvent;
import org.zalrefen.jni.ZWidgetMgr;

public class ApiProxy {
    private static final String TAG = "ApiProxy";

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance returns
     * this one object to every caller.
     */
    private static ApiProxy sApiProxy = new ApiProxy();

    public static int flag = 0;

    private final WebProxy mWebProxy;
    private final JniProxy mJniProxy;
    private final TaskQueue mTaskQueue;
    private ApiProxy() {
        mWebProxy = WebProxy.getInstance();
        mJniProxy = JniProxy.getInstance();
        // The queue is created here but only started in start(), together with the event
        // dispatcher.
        mTaskQueue = new TaskQueue();
    }

    public static ApiProxy getInstance() {
        return sApiProxy;
    }

    /**
     * Order matters here. The dispatcher and the task queue are started, and the dispatcher is set
     * on NetworkEvent with each module's listener, before the native layer is started and given
     * its event sources. As a result, the dispatcher and handlers are in place before the native
     * layer can produce events.
     */
    public void start(Context context) {

        // Only the application context is handed on, so the native layer and the widget manager
        // never hold a short-lived component such as an Activity.
        Context appContext = context.getApplicationContext();

        EventDispatcher eventDispatcher = new EventDispatcher();
        eventDispatcher.start();
        mTaskQueue.start();

        NetworkEvent.setDispatcher(eventDispatcher);

        NetworkCommEvent.setListener(new CommEventHandler());
        NetworkIMSEvent.setListener(new ImsEventHandler());
        NetworkMMSEvent.setListener(new MmsEventHandler());
        NetworkDEVEvent.setListener(new DevEventHandler());
        NetworkAvcEvent.setListener(new AvcEventHandler());

        mJniProxy.start(ZWidgetMgr.the(appContext), appContext,
                appContext.getPackageName(), Build.VERSION.SDK_INT, true);
        mJniProxy.setSysEvent(NetworkCommEvent.the());
        mJniProxy.setImsEvent(NetworkIMSEvent.the());
        mJniProxy.setMmsEvent(NetworkMMSEvent.the());
        mJniProxy.setNDSEvent(NetworkGTFEvent.the());
        mJniProxy.setMonEvent(NetworkDEVEvent.the());
        // Unlike the other sources, the AVC event source is fetched through getInstance rather
        // than the().
        mJniProxy.setAvcEvent(NetworkAvcEvent.getInstance());
    }
    /**
     * These address getters read CommonCore's ServersInfo on each call and cache nothing. Each web
     * request therefore uses whatever server info is current at the moment it is made.
     */
    private String getMcuApiAddress() {
        return CommonCore.getCore().getServersInfo().getMcuApiAddr();
    }
    /**
     * 系统集成平台地址
     */
    private String getWebServiceAddr() {
        return CommonCore.getCore().getServersInfo().getWebServiceAddr();
    }
    private String getAuthAddress() {
        return CommonCore.getCore().getServersInfo().getAuthAddr();
    }

    private String getH5AppStore() {
        return CommonCore.getCore().getServersInfo().getH5AppStore();
    }
    /**
     * Every queued native operation in this class goes through here. Tasks run in the order they
     * were added.
     */
    private void addTask(Task task) {
        mTaskQueue.addTask(task);
    }

    /**
     * Behaves like addTask, but first logs the given name for tracing.
     */
    private void addTaskEx(Task task,String taskName) {
        MLog.d("addTaskEx","addTaskEx:"+taskName);
        mTaskQueue.addTask(task);
    }

    /**
     * Used only in loginMcu's log lines, to show how many tasks are waiting.
     */
    private int getTaskSum(){
        return  mTaskQueue.getTaskSum();
    }


    /**
     * Empties both channels at once: pending native tasks are dropped with the queue reset, and
     * pending HTTP work is cleared in WebProxy.
     */
    public void clearAllTask() {
        mTaskQueue.reset();
        mWebProxy.clearAllTask();

    }

    public Task getCurrentTask() {
        return mTaskQueue.getCurrentTask();
    }
    /**
     * 获取域列表
     */
    public void getDomains(String serverUrl, String username, boolean isIntranet, Callback<List<String>> callback) {
        // Pre-login web calls like this one take the server URL from the caller, because they do
        // not read CommonCore's server info.
        mWebProxy.getDomains(serverUrl, username, isIntranet, callback);
    }

    /**
     * 获取服务器地址
     */
    public void getServers(String serverUrl, String domainName, String clientVersion, boolean isNeedDecrypt, Callback<ServersInfo> callback) {
        mWebProxy.getServers(serverUrl, domainName, clientVersion, isNeedDecrypt, callback);
    }

    public void getUrlServers(String serverUrl, String clientVersion, boolean isNeedDecrypt, Callback<ServersInfo> callback) {
        mWebProxy.getUrlServers(serverUrl, clientVersion, isNeedDecrypt, callback);
    }

    /**
     * 连接MCU
     */
    public void connectMcu(final String mcuIP, final int port, Callback<Boolean> callback) {
        // The connect runs later, on the queue thread. The callback is only stored on the task
        // typed "connect_mcu", so whatever handles that task type must deliver the result.
        MLog.i(TAG, "connectMcu 000 ");

        final Task task = new Task() {
            @Override
            public void run() {
                MLog.i(TAG, "start connect mcu run ");
                mJniProxy.connect(mcuIP, port);
                MLog.i(TAG, "connectMcu 1111 ");
            }
        };
        task.setType("connect_mcu");
        task.setCallback(callback);
        addTask(task);
        MLog.i(TAG, "connectMcu 2222 ");
    }

    public void disconnect() {
        mJniProxy.disconnect();
    }

    /**
     * 设备登录MCU
     */
    public void devLogin(final String devId, final String pwd, final String devName, final String devASerial, Callback<Boolean> callback) {

        final Task task = new Task() {
            @Override
            public void run() {
                mJniProxy.devLogin(devId, pwd, devName, devASerial);
            }
        };
        task.setType("dev_login_mcu");
        task.setCallback(callback);
        addTask(task);
    }

    /**
     * 登录MCU
     */
    public void loginMcu(final String userId, final String encodePwd, final String identifyId, Callback<Boolean> callback) {
        // The count logged here is taken before clearAllTask runs, so it shows the tasks that are
        // about to be discarded.
        MLog.i(TAG, "start loginMcu(): "+getTaskSum());
        final Task task = new Task() {
            @Override
            public void run() {
                MLog.i(TAG, " start loginMcu() called with: userId = [" + userId + "], identifyId = [" + identifyId + "], callback = [" + callback + "]"+"---"+getTaskSum());

                // The login is sent with the status "online" and an empty fourth argument. The
                // task's callback is not used in the native call.
                mJniProxy.login(userId, encodePwd, "online", "", identifyId);
            }
        };
        task.setType("login_mcu");
        task.setCallback(callback);
        // The queues are cleared after the task is built but before it is queued. Any connect or
        // other request still waiting is discarded, so the login is the first item in a fresh
        // queue. A connectMcu whose task has not run yet is discarded too.
        clearAllTask();
        addTask(task);
    }


    /**
     * Queued under its own type, "login_mcu_anonymity", with an AnonymityAccount callback. Unlike
     * loginMcu it leaves earlier tasks in the queue.
     */
    public void AnonymityLogin(final String identifyId, Callback<AnonymityAccount> callback) {
        final Task task = new Task() {
            @Override
            public void run() {
                MLog.i(TAG, " start AnonymityLogin() called with: identifyId = [" + identifyId  + "], callback = [" + callback + "]");

                mJniProxy.AnonymityLogin(identifyId);
            }
        };
        task.setType("login_mcu_anonymity");
        task.setCallback(callback);
        addTask(task);
    }

    /**
     * Uses the same "login_mcu" type as loginMcu, but does not clear the queues first, so tasks
     * already waiting run before it.
     */
    public void loginMcuByUserName(final String userName, final String pwd, final String identifyId, Callback<Boolean> callback) {
        final Task task = new Task() {
            @Override
            public void run() {
                MLog.d(TAG, " start loginMcuByUserName() called with: userName = [" + userName + "], identifyId = [" + identifyId + "], callback = [" + callback + "]");

                mJniProxy.loginByUserName(userName, pwd, "online", "", identifyId);
            }
        };
        task.setType("login_mcu");
        task.setCallback(callback);
        addTask(task);
    }

    public void getAuthModule(Callback<AvcModule> callback) {
        String url = getAuthAddress();
        mWebProxy.getAuthModule(url, callback);
    }
    public void getRoomList(String userId, Callback<List<ConferenceItem>> callback) {
        MLog.d(TAG,"getRoomList");
        String url = getMcuApiAddress();
        mWebProxy.getUserRoomList(url, userId, callback);
    }
    public void getRoomInfo(String roomId, Callback<List<ConferenceItem>> callback) {
        String url = getMcuApiAddress();
        mWebProxy.getRoomInfo(url,  roomId, callback);
    }
    /**
     * 获取用户的临时会议
     */
    public void getUserTempRoom(final String userId, final Callback<List<ConferenceItem>> callback) {
        String url = getMcuApiAddress();
        mWebProxy.getUserTempRoom(url, userId, callback);
    }

    public void getP2PTempRoom(final Callback<TempRoomInfo> callback) {
        String url = getMcuApiAddress();
        mWebProxy.getP2PTempRoom(url, callback);
    }

    /**
     * Checks the app-store address before sending anything. If it is null, blank, or the literal
     * text "null" in any case, the request is skipped and onFailure(-1, ...) is reported. For
     * example, a stored value of "NULL" gives "H5AppStore server is NULL". With a null callback,
     * nothing happens at all.
     */
    public void getHomePageApp(final String userId, Callback<List<AppInfo>> callback) {
        String url = getH5AppStore();
        if (url == null || url.trim().isEmpty() || "null".equalsIgnoreCase(url)) {
            if (callback != null) {
                callback.onFailure(-1, "H5AppStore server is " + url);
            }
        } else {
            MLog.d(TAG,"mWebProxy.getHomePageApp");
            mWebProxy.getHomePageApp(url, userId, callback);
        }
    }

    public void getOrgNodeList(final String content, final AvcOrgItem.OrgItemType orgType,
                               final String deptNodeId, final String nodeId,
                               Callback<List<AvcOrgItem>> callback) {
        // Chooses the source of the organisation tree. When the setting is on, the query goes over
        // HTTP with deptNodeId, and nodeId is ignored. Otherwise the native layer is queried
        // directly, not through the task queue, and deptNodeId is ignored.
        if (SettingConfig.getInstance().isOpenPhSer()) {
            String url = getMcuApiAddress();
            mWebProxy.getOrgNodeList(url, content, orgType, deptNodeId, callback);
        } else {
            // The native path gets no callback argument. Results reach the caller only through the
            // listener registered on ImsManager here, so it must be set before the request is
            // made.
            ImsManager.getManager().setAvcOrgItemListener(callback);

            // The root ("0" with ORG_ITEM_GROUP, as ImsManager marks it) asks for the top-level
            // organisations. Any other node, an organisation too, asks for the items under it,
            // passing content along. The first-level flag in ImsCore is set before each request.
            if (orgType == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP && "0".equals(content)) {
                ImsCore.getCore().setFirstLevel(true);
                mJniProxy.getNetOrgs();
            } else {
                ImsCore.getCore().setFirstLevel(false);
                mJniProxy.getNetOrgDepartItems(nodeId, content);
            }
        }
    }

    public void searchUser(String keyword, String deptNodeId, Callback<List<AvcOrgUserItem>> callback) {
        String url = getMcuApiAddress();
        mWebProxy.searchUser(url, keyword, deptNodeId, callback);
    }

    /**
     * 设置视频协议
     */
    public void setVideoProtocol(final String strVidType) {
        // Like the other setters in this group, this calls the native layer at once on the calling
        // thread and does not go through the task queue.
        mJniProxy.setVideoProtocol(strVidType);
    }

    /**
     * 设置音频协议
     */
    public void setAudioProtocol(final String strAudType) {
        mJniProxy.setAudioProtocol(strAudType);
    }

    /**
     * 是否发MCU
     */
    public void setUseMcu(final boolean isSendToMcu) {
        mJniProxy.setUseMcu(isSendToMcu);
    }

    public void logout() {
        final AvcMyself avcMyself = CommonCore.getCore().getMyself();
        // The user id is read now because avcMyself.reset() below runs before the queued task
        // does. Reading it inside run() would see the state after the reset.
        final String userID = avcMyself.getUserId();
        final Task task = new Task() {
            @Override
            public void run() {
                MLog.w(TAG,"start logout mcu");
                mJniProxy.logout(userID);
            }
        };
        avcMyself.reset();
        task.setType("login_mcu");
        // The logout task has no callback and is marked completed before it is queued, unlike the
        // login tasks, which carry a callback.
        task.setCompleted(true);
        // As with loginMcu, all pending native and web work is dropped, so the logout is the only
        // queued item.
        clearAllTask();
        addTask(task);
    }

    /**
     * Unlike logout, this neither resets the local user nor clears the queues. Tasks already
     * waiting run before the device logout.
     */
    public void devLogout() {
        final Task task = new Task() {
            @Override
            public void run() {
                MLog.w(TAG,"start devLogout mcu");
                mJniProxy.devLogout();
            }
        };
        task.setType("dev_logout_mcu");
        task.setCompleted(true);
        addTask(task);
    }

    public void getImage(String userId){
        MLog.d(TAG, "getImage() called with: userId = [" + userId + "]");
        // Goes straight to AvcComm on the calling thread, bypassing both JniProxy and the queue.
        AvcComm.GetImage(userId);
    }
    ///////////////////////////会议设置///////////////////////////////////////////////////////////////////////////////
    public void anonymityEnterRoom(final String strUserID, final String strMID, final String strMemberName,
                                   final String strTermName, final int digCode, Callback<Boolean> callback){
        final Task task = new Task() {
            @Override
            public void run() {
                // The status is set to MEETING inside the task, just before the enter request.
                // Because both happen in queue order, the status never runs ahead of work still
                // pending.
                mJniProxy.setStatus(AvcMyself.Status.MEETING.text);
                mJniProxy.anonymityEnterRoom(strUserID,strMID,strMemberName,strTermName,digCode);
            }
        };
        task.setCallback(callback);
        task.setType("enter_room");
        addTask(task);
    }
    public void enterRoom(final String domain, final String id, final String pwd, final String inviteeGroupID, final String gpName, final boolean isPresider, Callback<Boolean> callback) {
        final Task task = new Task() {
            @Override
            public void run() {
                // The room name and password are written into MmsCore's shared room info when the
                // task runs, not when enterRoom is called. Before that point, the room info still
                // holds the previous room's values.
                AvcRoomInfo roomInfo = MmsCore.getCore().getRoomInfo();
                roomInfo.setRoomName(gpName);
                roomInfo.setRoomPwd(pwd);
                mJniProxy.setStatus(AvcMyself.Status.MEETING.text);
                mJniProxy.enterRoom(domain, id, pwd, inviteeGroupID, isPresider);
            }
        };
        task.setCallback(callback);
        task.setType("enter_room");
        addTask(task);
    }
    public void enterRoomByInviteCode(final int inviteCode, final boolean isPresider, Callback<Boolean> callback){
        final Task task = new Task() {

            @Override
            public void run() {
                AvcRoomInfo roomInfo = MmsCore.getCore().getRoomInfo();
                // An invite code carries no room name or password, so both are reset to "".
                // Without this, values from an earlier enterRoom would remain.
                roomInfo.setRoomName("");
                roomInfo.setRoomPwd("");
                // This path sets the status through AvcComm directly, while the other enter and
                // exit methods use mJniProxy.setStatus.
                AvcComm.SetStatus(AvcMyself.Status.MEETING.text);
                mJniProxy.enterRoomByDigcode(inviteCode,isPresider);
            }
        };
        task.setCallback(callback);
        task.setType("enter_room");
        addTask(task);
    }

    public void exitRoom(final String domain, final String roomId, final boolean allExit, Callback<Boolean> callback){
        final Task task = new Task() {
            @Override
            public void run() {
                // The status goes back to ONLINE in the same task, just before the exit request is
                // sent.
                mJniProxy.setStatus(AvcMyself.Status.ONLINE.text);
                mJniProxy.exitRoom(domain,roomId,allExit);
            }
        };
        task.setCallback(callback);
        task.setType("exit_room");
        addTask(task);
    }

    public void openBroadcast(final String memberID,  final int cardIndex, final int chType, final int scrnID, final int winID,  final String filePath){
        // This task and the other room-control tasks below have no type and no callback. They are
        // fire-and-forget steps that still run in queue order after any earlier enter, login or
        // connect.
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.openBroadcast( memberID, cardIndex, chType, scrnID, winID, filePath);
            }
        });
    }

    public void closeBroadcast(final String memberID, final int cardIndex, final int chType){
        addTask(new Task() {
            @Override
            public void run() {

                mJniProxy.closeBroadcast(memberID,cardIndex,chType);
            }
        });
    }

    public void start3GC() {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.start3GC();
            }
        });
    }

    /**
     * 邀请
     */
    public void invite(final String inviteeID, final String password, final boolean isPresider, final int tempGroupID, final boolean callInvite) {
        // The arguments are captured when invite is called and sent when the task runs.
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.invite(inviteeID, password, isPresider, tempGroupID, callInvite);
            }
        });
    }

    /**
     * 剔除与会成员
     */
    public void kickOut(final String userId) {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.kickOut(userId);
            }
        });
    }

    /**
     * 激活临时会议
     */
    public void activeTemporaryRoom() {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.activeTemporaryRoom();
            }
        });
    }

    /**
     * 发送文本消息
     */
    public void sendRoomMsg(final String toId, final String msg, final boolean toAll) {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.sendRoomMsg(toId, msg, toAll);
            }
        });
    }

    /**
     * 设置分屏
     */
    public void setTemplet(final int screenID, final int temType, final int temID, final boolean temShow, final int winCount) {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.setTemplet(screenID, temType, temID, temShow, winCount);
            }
        });
    }

    /**
     * 拖拽窗口
     */
    public void dragWindow(final int screenIdx1, final int winIdx1, final int screenIdx2, final int winIdx2) {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.dragWindow(screenIdx1, winIdx1, screenIdx2, winIdx2);
            }
        });
    }

    public void setCurrentScreen(final String groupId, final int newScreen, final int currentScreen) {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.setCurrentScreen(groupId, newScreen, currentScreen);
            }
        });
    }

    /**
     * This is the only room-control request here that expects a result. It is typed
     * "get_mps_av_set" and carries a Bundle callback that is never invoked in this method.
     */
    public void getAVSet(final String memId, final String nodeId, final int cardIndex, final boolean isMps, Callback<Bundle> callback) {
        final Task task = new Task() {
            @Override
            public void run() {
                mJniProxy.getAVSet(memId, nodeId, cardIndex, isMps);
            }
        };
        task.setCallback(callback);
        task.setType("get_mps_av_set");
        addTask(task);
    }

    public void setAVSet(final String memId, final String nodeId, final int cardIndex, final int[] vset, final int[] aset, final boolean isMps, final int mTemtype, final int mTemid) {
        // The vset and aset arrays are captured by reference. If the caller changes them before
        // this task runs, the changed values are what gets sent.
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.setAVSet(memId, nodeId, cardIndex, vset, aset, isMps, mTemtype, mTemid);
            }
        });
    }

    public void setCardName(final int cardIndex, final String cardName) {
        addTask(new Task() {
            @Override
            public void run() {
                mJniProxy.setCardName(cardIndex, cardName);
            }
        });
    }


    /**
     * 获取监控组织
     */
    public void getMonNodeList(String keyword, String type, String id, boolean containsCFG, Callback<List<AvcMonItem>> callback) {
        // Monitoring queries and the collection methods below go over HTTP to the MCU API address
        // taken from the current server info.
        String url = getMcuApiAddress();
        mWebProxy.getMonNodeList(url, keyword, type, id, containsCFG, callback);
    }

    /**
     * 监控搜索
     */
    public void searchMonitorDevice(String keyword, String id, Callback<List<AvcMonDevItem>> callback) {
        String url = getMcuApiAddress();
        mWebProxy.searchMonitorDevice(url, keyword, id, callback);
    }

    public void verifyBusMessageToken(String token, Callback<Set<String>> callback) {
        String url = getMcuApiAddress();
        mWebProxy.verifyBusMessageToken(url, token, callback);
    }

    public void getDevChannelInfo(String deviceNo, Callback<MonChannelInfo> callback) {
        String url = getMcuApiAddress();
        // The second argument is always null from this entry point; only the device number is
        // sent.
        mWebProxy.getDevChannelInfo(url, null, deviceNo, callback);
    }

    public void queryCollectGroup(String userID, Callback<List<MonCollectGroup>> callback) {
        String url = getMcuApiAddress();
        mWebProxy.queryCollectGroup(url, userID, callback);
    }

    public void queryCollectChannel(String userID, String collectGroupID, Callback<List<MonCollectChannel>> callback) {
        String url = getMcuApiAddress();
        mWebProxy.queryCollectChannel(url, userID, collectGroupID, callback);
    }

    public void saveCollectChannel(String userID, String collectGroupID, String ids, Callback<Boolean> callback) {
        String url = getMcuApiAddress();
        mWebProxy.saveCollectChannel(url, userID, collectGroupID, ids, callback);
    }

    public void deleteCollectChannel(String userID, String channelId, Callback<Boolean> callback) {
        String url = getMcuApiAddress();
        mWebProxy.deleteCollectChannel(url, userID, channelId, callback);
    }

    /**
     * 云台控制
     */
    public void ptzControl(String vGD, int dwCmd, int dwCmdPara, int dwPrePass, int dwStreamID, String dwCameraIndex) {
        // Camera control and the talk-back calls below run immediately on the calling thread,
        // outside the task queue, so they are not ordered against queued room work.
        mJniProxy.ptzControl(vGD, dwCmd, dwCmdPara, dwPrePass, dwStreamID, dwCameraIndex);
    }

    public void talkBack(String cuID, String strClsID, String strClsPswd, String strDevGD, boolean bnTalk) {
        mJniProxy.talkByCmd(cuID, strClsID, strClsPswd, strDevGD, bnTalk);
    }

    public void startTalkBack() {
        mJniProxy.startTalkBack();
    }

    public void enableTalkBackSender(boolean isStartRecording) {
        mJniProxy.enableTalkBackSender(isStartRecording);
    }

    //截图、录像
    public int getVideoWidth(int channel){
        // These calls return the native layer's values synchronously, so the calling thread waits
        // for the native call.
        return mJniProxy.getVideoWidth(channel);
    }

    public int getVideoHeight(int channel){
        return mJniProxy.getVideoHeight(channel);
    }

    public int takePicture(int channel,final String path){
        // The caller gets back the integer the native layer returns for the capture.
        return mJniProxy.takePicture(channel,path);
    }

    public void takeVideo(final String path,int time,int channel,boolean savePath){
        // Like the other media capture calls, this is passed to the native layer at once, with no
        // queueing and no result.
        mJniProxy.takeVideo(path,time,channel,savePath);
    }

    public void admitJoinConf(String i_UseID, String strMediaMID1,
                              boolean i_nMediaAdminSign1, boolean i_nMediaAdminSign2,
                              String i_strAdminUID, String i_strAdminMID, String i_strMediaAdminName1){
        // Called directly, without the queue. All arguments are handed to the native layer
        // unchanged.
        mJniProxy.admitJoinConf(i_UseID, strMediaMID1,
                i_nMediaAdminSign1, i_nMediaAdminSign2,
                i_strAdminUID, i_strAdminMID, i_strMediaAdminName1);
    }

    public void u7NDealRoomRequest(String i_uID1, String i_strMID1,
                                   boolean i_bSuccess, String i_strAdminUID,
                                   String i_strAdminMID, String i_strMediaAdminName,
                                   String i_strMediaMID,
                                   boolean i_bChairMan, String password){
        // Called directly, without the queue. All arguments are handed to the native layer
        // unchanged, including the password.
        mJniProxy.u7NDealRoomRequest(i_uID1,  i_strMID1,
                i_bSuccess, i_strAdminUID,
                i_strAdminMID,i_strMediaAdminName,
                i_strMediaMID,
                i_bChairMan,password);
    }

    /**
     * 修改密码
     */
    public void setPassword(String userId, String prePwd, String newPwd, Callback<Boolean> callback) {
        String url = getMcuApiAddress();
        // Password changes go over HTTP to the MCU API address and do not use the native layer.
        mWebProxy.setPassword(url, userId, prePwd, newPwd, callback);
    }

    /**
     * 设置头像
     */
    public void setImage(String userId, String filePath){
        // The avatar is set through the native layer at once, unlike queryUserInfo below, which
        // reads user details over HTTP.
        mJniProxy.setImage(userId, filePath);
    }

    public void queryUserInfo(List<String> userIds, Callback<List<UserBaseInfo>> callback) {
        // The whole list of ids is sent in a single request.
        String url = getMcuApiAddress();
        mWebProxy.queryUserInfo(url, userIds, callback);
    }

    public void getRoomInviteCode(final String roomId, Callback<Integer> callback) {
        // The invite code comes back through the Integer callback stored on the task typed
        // "get_room_invite_code". This method does not call that callback.
        final Task task = new Task() {
            @Override
            public void run() {
                MLog.d(TAG,"start getRoomInviteCode ");

                mJniProxy.getRoomInviteCode(roomId);
            }
        };
        task.setType("get_room_invite_code");
        task.setCallback(callback);
        addTask(task);
    }




    public MediaSenderInfo getMediaSenderInfo(int index){
        // This reads sender details for the given index straight from the native layer, on the
        // calling thread.
        return mJniProxy.getMediaSenderInfo(index);
    }
    /**
     * 申请发送会议视频和申请提问
     */
    public void  applyTaking(String strUid,String strMid){
        // Both this request and the reply below go straight to the native layer, without the
        // queue.
        mJniProxy.setApplyTaking(strUid,strMid);
    }

    /**
     * 回复发送会议视频和申请提问
     */
    public void  AgreenApplyTaking(String strUid,String strMid,String strAppendInfo){
        mJniProxy.setAgreenApplyTaking(strUid,strMid,strAppendInfo);
    }

    /**
     * 创建预约会议
     */
    public void createPersonAppointRoom(AppointmentRoomBean appointmentRoomBean,
                                        Callback<BaseResponse> callback){
        // Appointment create, update and delete use the web-service address rather than the MCU
        // API address.
        String url = getWebServiceAddr();
        mWebProxy.createPersonAppointRoom(url,appointmentRoomBean,callback);
    }

    /**
     * 修改预约会议
     */
    public void updatePersonAppointRoom(AppointmentRoomBean appointmentRoomBean,
                                        Callback<BaseResponse> callback){
        String url = getWebServiceAddr();
        mWebProxy.updatePersonAppointRoom(url,appointmentRoomBean,callback);
    }
    /**
     * 删除预约会议
     */
    public void deletePersonAppointRoom(String scheduleId,
                                        Callback<BaseResponse> callback){
        String url = getWebServiceAddr();
        mWebProxy.deletePersonAppointRoom(url,scheduleId,callback);
    }

    public void getMonitorConInfo(String devId,Callback<AvcMonotiorConInfo> callback){
        // The request uses the MCU API address as it stands at call time, and the response goes to
        // the caller's callback.
        String url = getMcuApiAddress();
        mWebProxy.getMonitorConInfo(url,devId,callback);
    }
}
