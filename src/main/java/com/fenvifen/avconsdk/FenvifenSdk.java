package com.fenvifen.avconsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenvifen.avconsdk.api.webapi.WebProxy;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.MmsCore;
import com.fenvifen.avconsdk.data.bean.AnonymityAccount;
import com.fenvifen.avconsdk.data.bean.AppInfo;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.AvcBroadCastItem;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.AvcMonotiorConInfo;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomInfo;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomMpsMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomScrnInfo;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.avconsdk.data.bean.PTZControl;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.data.bean.TempRoomInfo;
import com.fenvifen.avconsdk.data.bean.UserBaseInfo;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.module.CommManager;
import com.fenvifen.avconsdk.module.ImsManager;
import com.fenvifen.avconsdk.module.MediaManager;
import com.fenvifen.avconsdk.module.MmsManager;
import com.fenvifen.avconsdk.module.MonManager;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.MediaDataReceiveEvent;
import com.fenvifen.items.MediaSenderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.zalrefen.utils.AvcScrnTemplate;
import org.zalrefen.utils.ZLog;

/**
 * Single entry point for the SDK. init creates the one instance and the five static managers;
 * almost every public method forwards to one of them. The managers stay null until init runs, and
 * getInstance returns null until then as well.
 */
public class FenvifenSdk {

    private final static String TAG = "FenvifenSdk";

    /**
     * 是否使用https协议
     */
    public static boolean isHttps = false;

    /**
     * The static field holds only an application context (see the constructor), so it does not
     * keep an Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static FenvifenSdk sInstance;

    /**
     * Returns null until init has been called. Callers must not cache a null result, because a
     * later init sets the instance.
     */
    public static FenvifenSdk getInstance() {
        return sInstance;
    }

    /**
     * Always the application context, never the Context the caller passed in.
     */
    private final Context mAppContext;

    public Context getAppContext() {
        return mAppContext;
    }

    private static CommManager sCommonManager;
    private static ImsManager sImsManager;
    private static MediaManager sMediaManager;
    private static MmsManager sMmsManager;
    private static MonManager sMonManager;

    /**
     * Private, so the only way to get an instance is through init. Calling getApplicationContext
     * on a context that is already an application context returns the same object.
     */
    private FenvifenSdk(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Called once from init, before any manager is created.
     */
    private void intWebApi() {
        WebProxy.init();
    }

    /**
     * Same as init(context, false), which sets release-level logging.
     */
    public synchronized static FenvifenSdk init(Context context) {
        return init(context, false);
    }

    /**
     * Static synchronized, so the lock is on the class and two racing callers cannot both create
     * an instance. Only the first call does any work. Later calls return the existing instance and
     * ignore both the context and isDebug, so the debug flag cannot be changed after the first
     * call.
     */
    public synchronized static FenvifenSdk init(Context context, boolean isDebug) {
        if (sInstance == null) {
            // The debug flag is set first so that anything logged during the setup below already
            // follows it.
            MLog.setIsDebug(isDebug);
            Context appContext = context.getApplicationContext();
            sInstance = new FenvifenSdk(appContext);
            // The web layer is started before the managers are created.
            sInstance.intWebApi();
            // All managers must exist before start() below and before any forwarding method runs.
            // If this line moved below the start call, sCommonManager would still be null there.
            initManager(appContext);
            // ZLog verbosity follows the same isDebug flag that MLog uses.
            ZLog.setLogLevel(isDebug ? 6 : 2);
            // Only CommManager is started here. The other managers are only created.
            sCommonManager.start();
        }
        return sInstance;
    }

    /**
     * Each create call gets the application context. All five static references are replaced
     * together. The only caller is init, which runs under the class lock.
     */
    private static void initManager(Context context) {
        Context appContext = context.getApplicationContext();
        sCommonManager = CommManager.create(appContext);
        sImsManager = ImsManager.create(appContext);
        sMediaManager = MediaManager.create(appContext);
        sMmsManager = MmsManager.create(appContext);
        sMonManager = MonManager.create(appContext);
    }

    /**
     * These getters return the shared static managers, so every instance sees the same objects.
     */
    protected CommManager getCommonManager() {
        return sCommonManager;
    }

    protected ImsManager getImsManager() {
        return sImsManager;
    }

    protected MediaManager getMediaManager() {
        return sMediaManager;
    }

    protected MmsManager getMmsManager() {
        return sMmsManager;
    }

    protected MonManager getMonManager() {
        return sMonManager;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置登出监听
     * @param listener
     */
    public void setOnLogoutListener(IAvc.OnLogoutListener listener) {
        sImsManager.setOnLogoutListener(listener);
    }

    /**
     * 设置mps变更监听
     * @param listener
     */
    public void setOnMpsChangeListener(IAvc.OnMpsChangeListener listener) {
        sMmsManager.setOnMpsChangeListener(listener);
    }

    /**
     * 设置收到会议邀请后的监听
     * @param listener
     */
    public void setOnRoomInvitedListener(IAvc.OnRoomInvitedListener listener) {
        sMmsManager.setOnRoomInvitedListener(listener);
    }

    /**
     * 设置申请加入会议室的监听
     * @param listener
     */
    public void setOnRoomApplyJoinListener(IAvc.OnApplyJoinRoomListener listener) {
        sMmsManager.setOnRoomApplyJoinListener(listener);
    }

    /**
     * 添加用户状态变更监听
     * @param listener {@link IAvc.OnUserStatusChangeListener}
     */
    public void addOnUserStatusChangeListener(IAvc.OnUserStatusChangeListener listener) {
        sImsManager.addOnUserStatusChangeListener(listener);
    }

    /**
     * 删除用户变更监听
     *
     * @param listener 之前设置的监听
     */
    public void removeOnUserStatusChangeListener(IAvc.OnUserStatusChangeListener listener) {
        sImsManager.removeOnUserStatusChangeListener(listener);
    }

    /**
     * 获取自己的用户信息
     * @return
     */
    public AvcMyself getMyself() {
        // Reads from the CommonCore singleton directly, not through a manager.
        return CommonCore.getCore().getMyself();
    }

    /**
     * 获取服务器信息
     * @return
     */
    public ServersInfo getServersInfo() {
        // Forwards to sCommonManager. Like every forwarding method here, it needs init to have set
        // the managers first.
        return sCommonManager.getServersInfo();
    }

    /**
     * 根据userId生成头像url
     * @param userId 用户ID
     * @return 头像url,可能为null
     */
    @Nullable
    public String getUserIconUrl(String userId) {
        return sCommonManager.getUserIconUrl(userId);
    }

    /**
     * 获取自己所在的房间的房间信息
     * @return 房间信息,可能为null
     */
    @Nullable
    public AvcRoomInfo getRoomInfo() {
        // Reads MmsCore directly, not through sMmsManager. The result may be null.
        return MmsCore.getCore().getRoomInfo();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////


    //登录以及APP配置模块
    /**
     * 获取域
     * @param serverUrl 服务器地址
     * @param devId  设备id
     * @param isOpenToken 是否为公有云用户
     * @param callback 回调，域信息
     */
    public void getDomains(String serverUrl, String devId, boolean isOpenToken, Callback<List<String>> callback) {
        sCommonManager.getDomains(serverUrl, devId, isOpenToken, callback);
    }

    /**
     * 登录操作
     * @param account 用户名
     * @param password 密码
     * @param code 行政区域码
     * @param save  是否记住密码
     * @param openToken 开放token信息
     * @param deviceId 设备ID
     * @param callback 回调
     */
    public void login(String account, String password, String code, boolean save,
                      String openToken, String deviceId, final Callback<Boolean> callback) {
        // This overload includes the region code. The overload below leaves it out and calls a
        // separate CommManager method.
        sCommonManager.login(account, password, code, save, openToken, deviceId, callback);
    }

    /**
     * 登录操作
     * @param account 用户名
     * @param password 密码
     * @param save  是否记住密码
     * @param openToken 开放token信息
     * @param deviceId 设备ID
     * @param callback 回调
     */
    public void login(String account, String password, boolean save,
                      String openToken, String deviceId, final Callback<Boolean> callback) {
        sCommonManager.login(account, password, save, openToken, deviceId, callback);
    }

    /**
     * 临时登陆
     * @param account 用户名
     * @param code 行政区域码
     * @param openToken 开放token信息
     * @param save 是否保持为临时用户
     * @param callback 回调
     */
    public void AnonymityLogin(String account, String code, String openToken, boolean save,
                               final Callback<AnonymityAccount> callback) {
        sCommonManager.AnonymityLogin(account, code, openToken, save, callback);
    }


    /**
     * 临时登陆
     * @param account 用户名
     * @param openToken 开放token信息
     * @param save 是否保持为临时用户
     * @param callback 回调
     */
    public void AnonymityLogin(String account, String openToken, boolean save,
                               final Callback<AnonymityAccount> callback) {
        sCommonManager.AnonymityLogin(account, openToken, save, callback);
    }

    /**
     * 设备登录
     * @param account 用户名
     * @param password 密码
     * @param code
     * @param save  是否记住密码
     * @param deviceId 设备ID
     * @param deviceType 设备类型
     * @param callback 回调
     */
    public void devLogin(String account, String password, String code, boolean save,
                         String openToken, String deviceId, String deviceType, final Callback<Boolean> callback) {
        sCommonManager.devLogin(account, password, code, save, openToken, deviceId, deviceType, callback);
    }

    /**
     * 用户名登录
     * @param account 用户名
     * @param password 密码
     * @param code
     * @param save  是否记住密码
     * @param deviceId 设备ID
     * @param callback 回调
     */
    public void loginByUserName(String account, String password, String code, boolean save,
                                String openToken, String deviceId, final Callback<Boolean> callback) {
        sCommonManager.loginByUserName(account, password, code, save, openToken, deviceId, callback);
    }

    /**
     * 登出操作,并重置各模块
     * @param callback 回调
     */
    public void logout(final Callback<Boolean> callback) {
        // The reset calls start right after logout returns. They do not wait for the callback, so
        // local state is cleared whether the server reports success or failure. Resets always run
        // in this order: common, ims, mms, media, mon.
        sCommonManager.logout(callback);
        sCommonManager.reset();
        sImsManager.reset();
        sMmsManager.reset();
        sMediaManager.reset();
        sMonManager.reset();
    }

    /**
     * 设备登出操作
     */
    public void devLogout() {
        // Passes a null callback, so the caller gets no result for a device logout.
        sCommonManager.devLogout(null);
    }


    //会议室模块


    /**
     * 获取会议历史
     * @param callback 回调，返回会议历史列表
     */
    public void getRoomList(final Callback<List<ConferenceItem>> callback) {
        sMmsManager.getRoomList(callback);
    }

    /**
     * 根据会议号查询会议
     * @param confNum 会议号码
     * @param callback 回调，返回会议列表
     */
    public void searchRoomInfo(final String confNum, final Callback<List<ConferenceItem>> callback) {
        // The public name is searchRoomInfo, but it forwards to the manager's getRoomInfo with a
        // conference number. This is separate from the no-argument getRoomInfo above.
        sMmsManager.getRoomInfo(confNum, callback);
    }

    /**
     * 获取个人的会议室列表
     * @param callback 回调，返回会议室列表
     */
    public void getMyRoom(final Callback<List<ConferenceItem>> callback) {
        sMmsManager.getMyRoom(callback);
    }

    /**
     * 获取p2p会议用的房间信息
     * @param callback 回调，临时会议的信息
     */
    public void getP2PTempRoom(final Callback<TempRoomInfo> callback) {
        sMmsManager.getP2PTempRoom(callback);
    }

    /**
     * 获取组织节点详细信息
     * @param id 节点ID
     * @param type 节点类型
     * @param isRefresh 是否刷新
     * @param callback 回调，返回节点列表
     */
    public void getOrgNodeList(String id, AvcOrgItem.OrgItemType type, boolean isRefresh,
                               final Callback<List<AvcOrgItem>> callback) {
        // In the log line, isRefresh appears under the label forceRefresh, and the callback is
        // logged through its toString.
        MLog.d(TAG, "getOrgNodeList() called with: id = [" + id + "], type = [" + type
                + "], forceRefresh = [" + isRefresh + "], callback = [" + callback + "]");
        sImsManager.getOrgNodeList(id, type, isRefresh, callback);
    }

    /**
     * 查找用户
     * @param name 人员名称
     * @param callback 回调 人员列表
     */
    public void searchUser(String name, final Callback<List<AvcOrgUserItem>> callback) {
        sImsManager.searchUser(name, callback);
    }

    /**
     * 进入房间
     * @param param 参数
     * @param callback 回调
     */
    public void enterRoom(Bundle param, final Callback<Boolean> callback) {
        sMmsManager.enterRoom(param, callback);
    }

    /**
     * 匿名进入房间
     * @param param 参数
     * @param callback 回调
     */
    public void anonymityEnterRoom(Bundle param, final Callback<Boolean> callback) {
        sMmsManager.anonymityEnterRoom(param, callback);
    }

    /**
     * 根据邀请码开始/加入会议
     * @param callback 回调
     */
    public void enterRoomByInviteCode(int code, boolean createIfNotExist, final Callback<Boolean> callback) {
        // The int code has the same type that getRoomInviteCode delivers through its callback.
        // createIfNotExist is passed through unchanged.
        sMmsManager.enterRoomByInviteCode(code, createIfNotExist, callback);
    }

    /**
     * 离开房间
     */
    public void exitRoom() {
        sMmsManager.exitRoom();
    }

    /**
     * 开启3gc
     */
    public void start3GC() {
        sMmsManager.start3GC();
    }


    //媒体模块

    /**
     * 开启媒体发送
     * @param dwChannelID 媒体通道索引
     * @param w   视频宽度
     * @param h   视频高度
     * @param fps 视频帧率
     * @param kbps 视频码率
     */
    public void openMediaSender(int dwChannelID, int w, int h, int fps, int kbps) {
        // Video and audio sender with no callback. isAudioOnly is fixed to false.
        openMediaSender(false, dwChannelID, w, h, fps, kbps);
    }

    /**
     * 开启媒体发送
     * @param isAudioOnly 是否仅为音频
     * @param dwChannelID 媒体通道索引
     * @param w   视频宽度
     * @param h   视频高度
     * @param fps 视频帧率
     * @param kbps 视频码率
     */
    public void openMediaSender(boolean isAudioOnly, int dwChannelID, int w, int h, int fps, int kbps) {
        sMediaManager.openMediaSender(isAudioOnly, dwChannelID, w, h, fps, kbps);
    }

    /**
     * 开启媒体发送
     * @param isAudioOnly 是否仅为音频
     * @param dwChannelID 媒体通道索引
     * @param w   视频宽度
     * @param h   视频高度
     * @param fps 视频帧率
     * @param kbps 视频码率
     * @param callback 回调
     */
    public void openMediaSender(boolean isAudioOnly, int dwChannelID, int w, int h, int fps, int kbps,
                                final Callback<Boolean> callback) {
        // The only openMediaSender overload that reports a result through a callback.
        sMediaManager.openMediaSender(isAudioOnly, dwChannelID, w, h, fps, kbps, callback);
    }

    /**
     * 重新设置音视频参数
     * @param dwChannelID 媒体通道索引
     * @param w   视频宽度
     * @param h   视频高度
     * @param fps 视频帧率
     * @param kbps 视频码率
     */
    public void changeMediaSenderInfo(int dwChannelID, int w, int h, int fps, int kbps) {
        // Takes the same parameter set as openMediaSender, without the audio-only flag.
        sMediaManager.changeMediaSenderInfo(dwChannelID, w, h, fps, kbps);
    }

    /**
     * 关闭媒体发送
     * @param dwChannelID 媒体通道索引
     */
    public void closeMediaSender(int dwChannelID) {
        sMediaManager.closeMediaSender(dwChannelID);
    }

    /**
     * 关闭媒体发送
     * @param dwChannelID 媒体通道索引
     * @param callback 回调
     */
    public void closeMediaSender(int dwChannelID, Callback<Boolean> callback) {
        sMediaManager.closeMediaSender(dwChannelID, callback);
    }

    /**
     * 开启媒体反馈
     * @param dwChannelID 媒体通道索引
     * @param dwVideoQuary 视频质量
     */
    public void openFeedBackReceiver(int dwChannelID, int dwVideoQuary) {
        sMediaManager.openFeedBackReceiver(dwChannelID, dwVideoQuary);
    }

    /**
     * 设置实时会议主讲人
     * @param userId 主讲人ID
     * @param isPrivate true 私屏 false 普通
     */
    public void setTempPresider(String userId, boolean isPrivate) {
        sMediaManager.setTempPresider(userId, isPrivate);
    }

    /**
     * 设置收音静音状态
     */
    public void setMicMute(boolean open) {
        sMediaManager.setMicMute(open);
    }

    /**
     * 设置收音音量
     */
    public void setMicVolume(final int volume) {
        sMediaManager.setMicVolume(volume);
    }

    /**
     * 设置扬声器音量
     */
    public void setSpeakerVolume(final int volume) {
        sMediaManager.setSpeakerVolume(volume);
    }

    /**
     * 设置扬声器开启状态
     * @param open true 打开 false 关闭
     */
    public void setLoudSpeakerStatus(boolean open) {
        sMediaManager.setLoudSpeakerStatus(open);
    }

    /**
     * 开启mps接收
     * @param userId  用户ID
     * @param isPrivate true 私屏 false 普通
     * @param isAudioOnly 是否为伴音
     * @param dwChannelID 通道号
     * @param callback 媒体数据回调
     */
    public void openMpsReceiver(String userId, boolean isPrivate, boolean isAudioOnly,
                                int dwChannelID, MediaDataReceiveEvent callback) {
        // Uses the MMS manager, not the media manager, even though it opens a media receiver.
        sMmsManager.openMpsReceiver(userId, isPrivate, isAudioOnly, dwChannelID, callback);
    }

    /**
     * 获取MPS信息
     * @return MPS信息
     */
    public AvcRoomMpsMember getMpsItem() {
        return sMmsManager.getMpsItem();
    }

    /**
     * 设置mcu模式
     * @param useMcu ture 使用  false 不使用
     */
    public void setUseMcu(boolean useMcu) {
        // This setting goes through CommManager, as do the video and audio protocol settings
        // below.
        sCommonManager.setUseMCU(useMcu);
    }

    /**
     * 设置 视频传输协议
     * @param protocol type
     */
    public void setVideoProtocol(String protocol) {
        sCommonManager.setVideoProtocol(protocol);
    }

    /**
     * 设置 音频传输协议
     * @param protocol type
     */
    public void setAudioProtocol(String protocol) {
        sCommonManager.setAudioProtocol(protocol);
    }

    /**
     * 录制模式设置
     * @param channelId 媒体通道ID
     * @param mode 模式
     */
    public void setVideoRecMode(int channelId, int mode) {
        sMediaManager.setVideoRecMode(channelId, mode);
    }

    /**
     * 媒体接收
     *
     * @param chanelId 通道ID
     * @param channelId 媒体通道索引
     * @param isPrivate 是否为私屏
     * @param isAudioOnly 是否仅为音频
     * @param videoMode 视频模式
     * @param callback 媒体数据回调
     */
    public void openMediaReceiver(String chanelId, int channelId, boolean isPrivate, boolean isAudioOnly,
                                  int videoMode, MediaDataReceiveEvent callback) {
        // Two different ids are passed through: a string chanelId and an int channel index.
        // Neither is checked here.
        sMmsManager.openMediaReceiver(chanelId, channelId, isPrivate, isAudioOnly, videoMode, callback);
    }

    /**
     * 媒体接收关闭
     * @param channelId 媒体通到索引
     */
    public void closeMediaReceiver(int channelId) {
        sMmsManager.closeMediaReceiver(channelId);
    }

    /**
     * 声音接收开关
     * @param channelId 通道Id
     * @param isOpen 是否开启
     */
    public void enableAudioReceiver(int channelId, boolean isOpen) {
        // Reaches the media manager through MediaManager.getManager(), not through the
        // sMediaManager field used elsewhere.
        MediaManager.getManager().talkListener(channelId, isOpen);
    }

    /**
     * 视频接收开关
     * @param channelId 通道Id
     * @param isOpen 是否开启
     */
    public void enableVideoReceiver(int channelId, boolean isOpen) {
        // Same access path as enableAudioReceiver: MediaManager.getManager(), not sMediaManager.
        MediaManager.getManager().enableReceiveVideo(channelId,isOpen);
    }


    /**
     * 获取房间人员
     * @return 人员列表,为null时返回空列表
     */
    public List<AvcRoomMember> getRoomMemberList() {
        // A null list from the manager becomes a new empty ArrayList, so callers never get null. A
        // non-null list is returned as it is, without a copy here.
        List<AvcRoomMember> list = sMmsManager.getRoomMemberList();
        return list == null ? new ArrayList<AvcRoomMember>() : list;
    }

    /**
     * 开启卡片
     * @param cardiId 用户卡片Id
     * @param channelId 房间模板通道Id
     * @param windowId 窗口Id
     * @return true 开启成功 false 开启失败
     */

    public boolean openBroadcastCard(String cardiId, int channelId, int windowId) {
        // The return value comes straight from the manager. This overload leaves out the MPS
        // channel and window ids.
        return sMmsManager.openBroadcastCard(cardiId, channelId, windowId);
    }

    /**
     * 开启卡片
     * @param cardiId 用户卡片Id
     * @param channelId 房间模板通道Id
     * @param windowId 窗口Id
     * @param mpsChannelId mps通道id
     * @param mpsWindowId mps窗口id
     * @return true 开启成功 false 开启失败
     */
    public boolean openBroadcastCard(String cardiId, int channelId, int windowId, int mpsChannelId, int mpsWindowId) {
        return sMmsManager.openBroadcastCard(cardiId, channelId, windowId, mpsChannelId, mpsWindowId);
    }

    /**
     * 关闭卡片
     * @param userId 用户Id
     * @param channelId 房间模板通道Id
     * @param windowId 窗口Id
     */
    public void closeBroadcastCard(String userId, int channelId, int windowId) {
        sMmsManager.closeBroadcastCard(userId, channelId, windowId);
    }

    /**
     * 根据用户ID查询AvcRoomCardItem列表
     * @param userId 用户ID
     * @return AvcRoomCardItem列表
     */
    public List<AvcRoomCardItem> findCardList(String userId) {
        return sMmsManager.findCardList(userId);
    }

    /**
     * 获取房间的模板信息
     * @return 模板信息
     */
    public AvcRoomScrnInfo getRoomScreenInfo() {
        return sMmsManager.getRoomScreenInfo();
    }

    /**
     * 邀请人员进入房间
     * @param userId 用户ID
     * @param isaudio 是否为音频
     */
    public void inviteUser(String userId, boolean isaudio) {
        // Same as inviteUser(userId, isaudio, false), so the invite is not private.
        inviteUser(userId, isaudio, false);
    }

    /**
     * 邀请人员进入房间
     * @param userId 用户ID
     * @param isaudio 是否为音频
     * @param isPrivate 是否为私屏
     */
    public void inviteUser(String userId, boolean isaudio, boolean isPrivate) {
        sMmsManager.inviteUser(userId, isaudio, isPrivate);
    }

    /**
     * 踢出房间
     * @param userId 用户ID
     */
    public void kickOutUser(String userId) {
        sMmsManager.kickOutUser(userId);
    }

    /**
     * 获取房间所有卡片列表
     * @return The room card list
     */
    public List<AvcRoomCardItem> getMemberCardList() {
        return sMmsManager.getMemberCardList();
    }

    /**
     * 查找卡片对应的广播条目
     * @param cardId 用户卡片索引
     * @param dwscreenId 窗口索引
     */
    @Nullable
    public AvcBroadCastItem findAvcBroadCastItem(String cardId, int dwscreenId) {
        return sMmsManager.findAvcBroadCastItem(cardId, dwscreenId);
    }

    /**
     * 返回所有卡片
     * @return 所有卡片
     */
    @NonNull
    public List<AvcBroadCastItem> findBroadcastCards() {
        // Marked @NonNull, unlike findAvcBroadCastItem and findMemberCard, which may return null.
        return sMmsManager.findBroadcastCards();
    }

    /**
     * 根据ID和通道获取卡片
     * @param m_szID  用户Id(包含mps)
     * @param dwscreenId  窗口Id
     * @return Card Item
     */
    @Nullable
    public AvcRoomCardItem findMemberCard(String m_szID, int dwscreenId) {
        return sMmsManager.findMemberCard(m_szID, dwscreenId);
    }

    /**
     * 添加卡片变化监听
     * @param listener listener
     */
    public void addBroadCastChangeListener(IAvc.BroadCastChangeListener listener) {
        sMmsManager.addBroadCastChangeListener(listener);
    }

    /**
     * 移除卡片变化监听
     * @param listener listener
     */
    public void removeBroadCastChangeListener(IAvc.BroadCastChangeListener listener) {
        sMmsManager.removeBroadCastChangeListener(listener);
    }

    /**
     * 设置系统下线监听
     * @param listener listener
     */
    public void setOnSysDisconnectListener(IAvc.OnSysDisconnectListener listener) {
        sCommonManager.setOnSysDisconnectListener(listener);
    }

    /**
     * 设置连接mcu回调
     * @param listener listener
     */
    public void setOnMcuconnectListener(final IAvc.OnMcuconnectListener listener) {
        sCommonManager.setOnMcuconnectListener(listener);
    }

    /**
     * 设置退出房间回调
     * @param listener listener
     */
    public void setOnExitRoomListener(final IAvc.OnExitRoomListener listener) {
        sMmsManager.setOnExitRoomListener(listener);
    }

    /**
     * 添加房间用户变化监听
     * @param listener {@link IAvc.OnMemberStatusChangeListener}
     */
    public void addOnMemberStatusChangeListener(IAvc.OnMemberStatusChangeListener listener) {
        sMmsManager.addOnMemberStatusChangeListener(listener);
    }


    /**
     * 删除房间用户变化监听
     * @param listener  之前设置的监听 {@link IAvc.OnMemberStatusChangeListener}
     */
    public void removeOnMemberStatusChangeListener(IAvc.OnMemberStatusChangeListener listener) {
        sMmsManager.removeOnMemberStatusChangeListener(listener);
    }

    /**
     * 用于设置窗口拖动
     * @param listener 拖动窗口listener
     */
    public void addOnDragWindowListener(IAvc.OnDragWindowListener listener) {
        // Forwards to the manager's setOnDragWindowListener.
        sMmsManager.setOnDragWindowListener(listener);
    }

    /**
     * 刪除窗口拖动监听
     * @param listener 拖动窗口listener
     */
    public void removeOnDragWindowListener(IAvc.OnDragWindowListener listener) {
        sMmsManager.removeOnDragWindowListener(listener);
    }

    /**
     * 设置房间模板回调
     * @param listener listener
     */
    public void setOnSetRoomTemplateListener(IAvc.OnSetRoomTemplateListener listener) {
        sMmsManager.setOnSetRoomTemplateListener(listener);
    }

    /**
     * 设置房间模板
     * @param templateChannelID 模板通道索引
     * @param type 模板类型
     * @param subType 模板子类型
     */
    public void setRoomTemplate(int templateChannelID, AvcScrnTemplate.TM_Type type, AvcScrnTemplate.TM_Subtype subType) {
        sMmsManager.setRoomTemplate(templateChannelID, type, subType);
    }

    /**
     * 实现屏幕拖动
     * @param srcWindowId 源窗口Id
     * @param dstWindowId 目的窗口Id
     * @param showid 展示窗口Id
     * @param subWindowNum 子窗口数量
     */
    public void dragWindow(int srcWindowId, int dstWindowId, int showid, int subWindowNum) {
        sMmsManager.dragWindow(srcWindowId, dstWindowId, showid, subWindowNum);
    }

    /**
     * 设置mpc 画面
     * @param type 类型
     */
    public void setCurrentScreen(int type) {
        sMmsManager.setCurrentScreen(type);
    }

    /**
     * 设置mps 画面
     * @param userId mps用户ID
     * @param chanId 通道ID
     * @param showWindowId 当前展示窗口
     * @param subWindowId 子窗口ID
     */
    public void setMpsScreen(String userId, String chanId, int showWindowId, int subWindowId) {
        sMmsManager.setMpsScreen(userId, chanId, showWindowId, subWindowId);
    }

    /**
     * 设置卡片名称
     * @param windowId 窗口id
     * @param cardName 名称
     */
    public void setCardName(int windowId, String cardName) {
        sMmsManager.setCardName(windowId, cardName);
    }

    /**
     * 查找会议室用户信息
     * @param memberId 用户Id
     * @return AvcRoomMember
     */
    public AvcRoomMember findMember(String memberId) {
        return sMmsManager.findMember(memberId);
    }





    // 用户监控首页接口

    /**
     * 获取节点信息列表
     * @param nodeId 父节点ID
     * @param nodeType 节点类型
     * @param callback 回调
     */
    public void getMonNodeList(String nodeId, String nodeType, final Callback<List<AvcMonItem>> callback) {
        // The monitor methods below all forward to sMonManager, except setPassword, setImage and
        // getHomePageApp, which go to CommManager.
        sMonManager.getMonNodeList(nodeId, nodeType, callback);
    }

    /**
     * 根据节点信息查找设备
     * @param snapKey 节点key
     * @param callback 回调
     */
    public void searchMonitorDevice(String snapKey, final Callback<List<AvcMonDevItem>> callback) {
        sMonManager.searchMonitorDevice(snapKey, callback);
    }

    /**
     * 根据key查询设备通道信息
     * @param snapKey 节点key
     * @param callback 回调
     */
    public void queryDevChannelInfo(String snapKey, final Callback<MonChannelInfo> callback) {
        // The public name is queryDevChannelInfo, but it calls the manager's getDevChannelInfo.
        sMonManager.getDevChannelInfo(snapKey, callback);
    }

    /**
     *  查找收藏组
     * @param callback 回调
     */
    public void queryCollectGroup(final Callback<List<MonCollectGroup>> callback) {
        sMonManager.queryCollectGroup(callback);
    }

    /**
     * 查找收藏通道
     * @param groupId 通道组Id
     * @param callback 回调
     */
    public void queryCollectChannel(String groupId, final Callback<List<MonCollectChannel>> callback) {
        sMonManager.queryCollectChannel(groupId, callback);
    }

    /**
     * 收藏通道
     * @param groupId 收藏组ID
     * @param snapKy 节点key
     * @param callback 回调
     */
    public void saveCollectChannel(String groupId, String snapKy, final Callback<Boolean> callback) {
        sMonManager.saveCollectChannel(groupId, snapKy, callback);
    }

    /**
     * 删除收藏
     * @param chanelKey 删除的通道 key
     * @param callback 回调
     */
    public void deleteCollectChannel(String chanelKey, final Callback<Boolean> callback) {
        sMonManager.deleteCollectChannel(chanelKey, callback);
    }


    /**
     * 首页应用程序列表
     * @param callback 回调
     */
    public void getHomePageApp(Callback<List<AppInfo>> callback) {
        sCommonManager.getHomePageApp(callback);
    }

    /**
     * 实现订阅消息验证
     * @param token token
     * @param callback 订阅账号
     */
    public void verifyBusMessageToken(String token, Callback<Set<String>> callback) {
        // The result is a Set, so account ids come back without duplicates.
        sCommonManager.verifyBusMessageToken(token, callback);
    }

    /**
     * 修改密码
     * @param password 原密码
     * @param newPwd 新密码
     * @param callback 回调
     */
    public void setPassword(String password, String newPwd, Callback<Boolean> callback) {
        sCommonManager.setPassword(password, newPwd, callback);
    }

    /**
     * 设置头像
     * @param imgCode 头像数据
     * @param format 头像格式
     */
    public void setImage(String imgCode, String format) {
        sCommonManager.setImage(imgCode, format);
    }

    /**
     * 获取监控设备通道的视频
     * @param deviceId 设备ID
     * @param type 视频格式
     * @param callback 回调
     * @param listener 视频回调
     */
    public void openDevChannelVideo(String deviceId, int type, Callback<Boolean> callback, MediaDataReceiveEvent listener) {
        sMonManager.openDevChannelVideo(deviceId, type, callback, listener);
    }

    /**
     *
     * @param deviceId 设备ID
     * @param type 通道索引
     * @param controlType {@link PTZControl}
     * @param speed 速度
     * @param presetValue 预置值
     * @param extra 扩展
     */
    @Deprecated
    public void ptzControl(String deviceId, int type, PTZControl controlType,
                           int speed, int presetValue, String extra) {
        // Takes the channel as an int index. The String overload below turns its channel id into
        // this index.
        sMonManager.ptzControl(deviceId, type, controlType, speed, presetValue, extra);
    }

    /**
     * 云台控制
     * @param deviceId 设备ID
     * @param channelId 通道ID,通道索引取"_"之后的数字
     * @param type 控制命令 {@link PTZControl}
     * @param param 参数
     * @param preset 预置值
     * @param extra 扩展
     */
    public void ptzControl(String deviceId, String channelId, PTZControl type,
                           int param, int preset, String extra) {
        // The channel id string becomes an int by the rules of getChanelIndex. For example,
        // "dev_3" gives 3.
        ptzControl(deviceId, getChanelIndex(channelId), type, param, preset, extra);
    }

    /**
     * Gets the channel index from the text after the first "_". The result is 0 when the id is
     * null, empty, has no "_", has nothing after the "_", or that text is not a plain int.
     * Examples: "dev_12" gives 12, "dev_" gives 0, "dev_3_x" gives 0, "dev_-1" gives -1, and a
     * value too large for an int gives 0. A returned 0 cannot be told apart from a real index 0.
     */
    private int getChanelIndex(String channelId) {
        int chanelIndex = 0;
        if (!TextUtils.isEmpty(channelId) && channelId.contains("_")) {
            // With limit 2, any further underscores stay in the second part ("a_b_c" gives "b_c").
            // Positive-limit split keeps an empty trailing part, and contains("_") holds, so index
            // 1 always exists. For example, "dev_" gives "".
            String chanId = channelId.split("_", 2)[1];
            if (!TextUtils.isEmpty(chanId)) {
                try {
                    // A NumberFormatException, including from overflow, is caught below and leaves
                    // the index at 0.
                    chanelIndex = Integer.parseInt(chanId);
                } catch (Exception ignored) {
                }
            }
        }
        return chanelIndex;
    }

    /**
     * 语音对讲
     * @param serialId     设备Id
     * @param channel  通道信息
     * @param meetingNum   对讲人员的Id
     * @param avcontype    对讲类型
     * @param listener     回调对象
     */
    public void talkBack(String serialId, String channel, String meetingNum, boolean avcontype, IAvc.OnDevTalkBackListener listener) {
        // meetingNum and avcontype are passed to the manager unchanged.
        sMonManager.talkBack(serialId, channel, meetingNum, avcontype, listener);
    }

    /**
     * 启动语音对讲
     */
    public void startTalkBack() {
        sMonManager.startTalkBack();
    }


    /**
     * 开启talk back 发送
     * @param enableSend 是否发送
     */
    public void enableTalkBackSender(boolean enableSend) {
        sMonManager.enableTalkBackSender(enableSend);
    }

    /**
     * 添加媒体播放状态listener
     * @param listener IAvc.OnMediaPlayStatusListener
     */
    public void addMediaPlayStateListener(IAvc.OnMediaPlayStatusListener listener) {
        sMediaManager.addMediaPlayStateListener(listener);
    }

    /**
     * 删除媒体播放状态listener
     * @param listener 之前设置的监听
     */
    public void removeMediaPlayStateListener(IAvc.OnMediaPlayStatusListener listener) {
        sMediaManager.removeMediaPlayStateListener(listener);
    }

    /**
     *
     * @param type 媒体通道Id
     * @return 视频宽度
     */
    public int getVideoWidth(int type) {
        // Despite its name, type is a media channel id, as in getVideoHeight and takePicture.
        return sMediaManager.getVideoWidth(type);
    }

    /**
     *
     * @param type 媒体通道Id
     * @return 视频高度
     */
    public int getVideoHeight(int type) {
        return sMediaManager.getVideoHeight(type);
    }

    /**
     * 本地截图
     * @param type 媒体通道ID
     * @param strFileName 图片地址(文件名)
     * @return true 截屏成功，false 截屏失败
     */
    public boolean takePicture(int type, String strFileName) {
       return sMediaManager.takePicture(type, strFileName);
    }

    /**
     * 本地录像
     * @param strFileName 视频地址(文件名)
     * @param kbps 视频码率
     * @param stopRecordTime 停止录像时间
     * @param type 录像选项
     */
    public void takeVideo(String strFileName, int kbps, int stopRecordTime, boolean type) {
        // stopRecordTime and the boolean type are passed through without any check.
        sMediaManager.takeVideo(strFileName, kbps, stopRecordTime, type);
    }

    /**
     * 处理临时房间进入
     * @param token 当前房间token
     * @param chanelId 当前房间通道ID
     * @param type 开启视频 true or false
     * @param audio 开启音频 true or false
     */
    public void admitJoinMeeting(String token, String chanelId, boolean type, boolean audio) {
        sMmsManager.admitJoinMeeting(token, chanelId, type, audio);
    }

    /**
     * 获取用户信息
     * @param list 用户ID列表
     * @param callback 回调
     */
    public void queryUserInfo(List<String> list, Callback<List<UserBaseInfo>> callback) {
        sCommonManager.queryUserInfo(list, callback);
    }

    /**
     * 获取房间邀请码
     * @param callback 回调，房间邀请码
     */
    public void getRoomInviteCode(Callback<Integer> callback) {
        // Delivers the code as an Integer, which enterRoomByInviteCode accepts as an int.
        sMmsManager.getRoomInviteCode(callback);
    }

    /**
     * 视频推流数据获取
     * @param listener video data 监听
     */
    public void setVideoDataListener(IAvc.OnPushVideoDataListener listener) {
        sMediaManager.setVideoDataListener(listener);
    }

    /**
     * 获取媒体发送信息
     * @param index 媒体通道索引
     */
    public MediaSenderInfo getMediaSenderInfo(int index) {
        // Read through CommManager, not MediaManager, even though the info is about media sending.
        return sCommonManager.getMediaSenderInfo(index);
    }

    /**
     * 实现申请视频功能
     * @param userId 用户ID
     * @param roomId 房间ID
     */
    public void setApplyTaking(String userId, String roomId) {
        sMmsManager.setApplyTaking(userId, roomId);
    }

    /**
     * 处理视频申请
     * @param userId 用户Id
     * @param roomId 房间Id
     * @param canTaking 是否允许视频
     */
    public void setAgreenApplyTaking(String userId, String roomId, String canTaking) {
        // canTaking is a String, not a boolean, and is passed through unchanged.
        sMmsManager.setAgreenApplyTaking(userId, roomId, canTaking);
    }

    /**
     * 添加申请视频事件反馈listener
     * @param listener listener
     */
    public void addApplyTakingResponseListener(IAvc.ApplyTakingResponseListener listener) {
        sMmsManager.addApplyTakingResponseListener(listener);
    }

    /**
     * 删除申请视频事件反馈listener
     * @param listener listener
     */
    public void removeApplyTakingResponseListener(IAvc.ApplyTakingResponseListener listener) {
        sMmsManager.removeApplyTakingResponseListener(listener);
    }

    /**
     * 请求关键帧
     *
     * @param channelId 媒体通道索引
     */
    public void mediaRequestKeyFrame(int channelId) {
        sMmsManager.mediaRequestKeyFrame(channelId);
    }

    /**
     * 设置视频数据
     *
     * @param data 数据
     * @param size 数据长度
     */
    public void SetMediaVideoData(byte[] data, int size) {
        // size is passed separately from data and is not checked against data.length here.
        sMmsManager.SetMediaVideoData(data, size);
    }

    /**
     * 设置音频数据
     *
     * @param data data数据
     * @param size 数据长度
     */
    public void SetMediaAudioData(byte[] data, int size) {
        sMmsManager.SetMediaAudioData(data, size);
    }

    /**
     * 设置实时会议主讲人回调
     *
     * @param listener 回调
     */
    public void setOnSetTempPresiderListener(IAvc.OnSetTempPresiderListener listener) {
        sMmsManager.setOnSetTempPresiderListener(listener);
    }

    /**
     * 创建会议
     *
     * @param data     会议参数
     * @param callback 回调
     */
    public void createPersonAppointRoom(AppointmentRoomBean data, Callback<BaseResponse> callback) {
        sCommonManager.createPersonAppointRoom(data, callback);
    }

    /**
     * 修改会议
     *
     * @param data     会议参数
     * @param callback 回调
     */
    public void updatePersonAppointRoom(AppointmentRoomBean data, Callback<BaseResponse> callback) {
        sCommonManager.updatePersonAppointRoom(data, callback);
    }

    /**
     * 删除会议
     *
     * @param id       会议id
     * @param callback 回调
     */
    public void deletePersonAppointRoom(String id, Callback<BaseResponse> callback) {
        sCommonManager.deletePersonAppointRoom(id, callback);
    }


    /**
     * The isHttps parameter hides the static field of the same name. Only the argument is used,
     * and the static field is left unchanged.
     */
    public void getServers(String domain, String token, String version,
                           boolean isHttps, Callback<ServersInfo> callback) {
        sCommonManager.getServers(domain, token, version, isHttps, callback);
    }

    /**
     * Like getServers, but without a version argument. The isHttps argument again hides the static
     * field.
     */
    public void getUrlServers(String domain, String token,
                              boolean isHttps, Callback<ServersInfo> callback) {
        sCommonManager.getUrlServers(domain, token, isHttps, callback);
    }

    public void getMonitorConInfo(String groupId, Callback<AvcMonotiorConInfo> callback){
        sMonManager.getMonitorConInfo(groupId,callback);
    }

    public void openDevChannelVideo(MonChannelInfo discoveryInfo, int useVideo){

    }


}
