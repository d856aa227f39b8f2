package com.fenvifen.im.module.meeting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.SparseArray;

import com.fenvifen.avconsdk.data.bean.AvcRoomInfo;
import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.bean.MediaChannelInfo;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import org.zalrefen.utils.AvcScrnMode;

/*************************************************************
 @description 会议信息契约类, 定义了会议显示页面的View与Data之间的数据交互接口.
 *************************************************************/
public interface IMeetingContract {

  /**
   * The {@link IMeetingPresenter} define whole main method of
   * operate meeting service business logic.
   */
  public interface IMeetingPresenter extends BasePresenter<IMeetingView> {

    /**
     * <strong>
     * 进入房间方法.<br>
     * Enter room function.<br>
     * <strong/>
     *
     * @param options setting info data.
     */
    void enterRoom(Bundle options);

    /**
     * 通过邀请码进入房间方法.<br>
     */
    void enterRoomByInviteCode(int inviteCode, boolean isAnonymity);

    /**
     * 匿名通过邀请码进入房间方法.<br>
     *
     * @param options setting info data.
     */
    void anonymityEnterRoomByInviteCode(Bundle options);

    void isisAnonymity(boolean isAnonymity);

    /**
     * <strong>
     * 退出或离开房间方法.<br>
     * Exit room function.<br>
     * <strong/>
     */
    void exitRoom();

    /**
     * Takes no arguments. Whatever is needed to continue after onResume has to be kept by the
     * implementation between the two calls.
     */
    void onPause();

    void onResume();

    /**
     * <strong>
     * 打开本地视频发送端方法.<br>
     * MCU Open local Video sender function.<br>
     */
    void openBroadcastVideoMe();

    /**
     * <strong>
     * 关闭本地视频发送端方法.<br>
     * MCU Close local video sender function.<br>
     */
    void closeBroadcastVideoMe();

    /**
     * <strong>
     * 打开本地音频发送端方法.<br>
     * MCU Open local audio sender function.<br>
     */
    void openBroadcastAudioMe();

    /**
     * <strong>
     * 关闭本地音频发送端方法.<br>
     * MCU Close local audio sender function.<br>
     */
    void closeBroadcastAudioMe();

    /**
     * <strong>
     * 打开本地媒体(音视频)发送端方法.<br>
     * MCU open local audio, video sender function.<br>
     */
    void openBroadcastMe();

    /**
     * <strong>
     * 关闭本地媒体(音视频)发送端方法.<br>
     * MCU close local audio, video sender function.<br>
     */
    void closeBroadcastMe();

    /**
     * <strong>
     * 关闭所有音频接收端方法.<br>
     * MCU close all audio receiver function.<br>
     */
    void closeAllAudioReceiver();

    /**
     * <strong>
     * 关闭所有视频接收器方法.<br>
     * MCU close all video receiver function.<br>
     */
    void closeAllVideoReceiver();

    /**
     * <strong>
     * 关闭所有音视频接收器方法.<br>
     * MCU close all audio and video receiver function.<br>
     */
    void closeAllMediaReceiver();

    /**
     * <strong>
     * 开始辅流发送端方法.<br>
     * MCU open MPS to all receiver function.<br>
     *
     * @param targetId target member ID.
     * @param mediaType media type, like as mic, client file.
     * @param status    status, the MPS status.
     * @param channelTag      channel unique identity.
     * @param index     member index.
     */
    void openBroadcastWithMps(String targetId, int mediaType, int status, int channelTag, int index);

    /**
     * <strong>
     * 开始本地发送媒体方法(没有回显).<br>
     * Broadcast local media not effect receiver function.<br>
     *
     * @param targetId  target Member ID.
     * @param mediaType media type, like as camera, mic, mps.
     * @param index     index.
     * @param channelTag      channel unique identity.
     * @return flag.
     */
    boolean openCardWithoutMps(String targetId, int mediaType, int index, int channelTag);

    /**
     * <strong>
     * 关闭指定窗口的媒体接收方法(没有回显).<br>
     * Close media receiver of the window function.<br>
     *
     * @param win   window index.
     */
    void closeCardWithoutMpsByWin(int win);

    /**
     * <strong>
     * 关闭本地接收媒体方法(没有回显).<br>
     * Close local user media receiver function.<br>
     *
     * @param targetId  target Member ID.
     * @param mediaType media type, like as camera, mic, mps.
     * @param index     index.
     * @param channelTag      channel unique identity.
     */
    void closeCardWithoutMps(String targetId, int mediaType, int index, int channelTag);

    /**
     * <strong>
     * 开启媒体接收端方法.<br>
     * Open media server for specified channel function.<br>
     *
     * @param targetId   user ID will be setting up a media channel.
     * @param mediaType  media type like a mic, camera, mps.
     * @param index      user resource video index.
     * @param channelTag the channel unique is.
     */
    void openMediaReceiver(String targetId, int mediaType, int index, int channelTag);

    /**
     * <strong>
     * 关闭媒体接收端方法.<br>
     * Close media server for specified channel function.<br>
     *
     * @param targetId   user ID will be setting up a media channel.
     * @param mediaType  media type like a mic, camera, mps.
     * @param index      user resource video index.
     * @param channelTag the channel unique is.
     */
    void closeMediaReceiver(String targetId, int mediaType, int index, int channelTag);

    /**
     * Declared with no parameters, so the call covers every video receiver at once rather than a
     * chosen channel.
     */
    void restartReceiveAllVideo();

    /**
     * Declared with no parameters. It acts only on the local user's own video, with no target id
     * or channel tag to select.
     */
    void restartReceiveMyLocalVideo();

    void requestKeyFream();

    /**
     * <strong>
     * 打开发送端方法.<br>
     * 当通道类型为audio时, width, height没有作用.<br>
     * Open MCU media sender for specified server.<br>
     * When the channel type is Audio, width and height effect nothing.<br>
     *
     * @param mediaType  media type like a mic, camera, mps.
     * @param width      best SizeTpl video resolution.
     * @param height     best SizeTpl video resolution.
     * @param bitrate    bitrate.
     * @param channelTag the channel unique is.
     */
    void openMediaSender(int mediaType, int width, int height, int bitrate, int channelTag);

    /**
     * <strong>
     * 更改音视频发送端数据信息方法.<br>
     * 当通道类型为audio时, width, height没有作用.<br>
     * Change media sender info for specified server.<br>
     * When the channel type is Audio, width and height effect nothing.<br>
     *
     * @param mediaType  media type like a mic, camera, mps.
     * @param width      best perms video resolution.
     * @param height     best perms video resolution.
     * @param bitrate    bitrate.
     * @param channelTag the channel unique is.
     */
    void changeMediaSenderInfo(int mediaType, int width, int height, int bitrate, int channelTag);

    /**
     * <strong>
     * 关闭发送端方法.<br>
     * Close MCU media sender server for signed server.<br>
     *
     * @param channelTag the channel unique is.
     */
    void closeMediaSender(int channelTag);

    /**
     * Returns a plain int tag. The same int type is what getMediaChannelInfo and the sender and
     * receiver methods take as channelTag.
     */
    int createAudioTag();

    /**
     * SparseArray maps int keys without boxing. A get on a key that is absent yields null, so
     * lookups in the returned array need a null check.
     */
    SparseArray<MediaChannelInfo> getAudioTagArray();

    /**
     * Same lookup rule as getAudioTagArray: a missing key reads back as null.
     */
    SparseArray<MediaChannelInfo> getVideoTagArray();

    /**
     * Looks up by an int tag. Callers that start from a member id, media type and index can obtain
     * one through resolveChannelTag or findChannelTag first.
     */
    MediaChannelInfo getMediaChannelInfo(int channelTag);

    /**
     * <strong>
     * 获取会议中的音视频通道ID.<br>
     *
     * @param targetId   target member ID.
     * @param mediaType  media type.
     * @param index      index.
     * @return channel tag.
     */
    int resolveChannelTag(String targetId, int mediaType, int index);

    /**
     * <strong>
     * 获取会议中的音视频通道是否存在.<br>
     *
     * @param targetId   target member ID.
     * @param mediaType  media type.
     * @param index      index.
     * @return flag.
     */
    boolean hasReceiveChannel(String targetId, int mediaType, int index);

    /**
     * <strong>
     * 获取会议中的音视频通道ID.<br>
     *
     * @param targetId   target member ID.
     * @param mediaType  media type.
     * @param index      index.
     * @return channel tag.
     */
    int findChannelTag(String targetId, int mediaType, int index);

    /**
     * <p>在显示当前用户分屏模板调用方法.
     * 当设置窗口模板, 进入会议或语音T模式成功后刷新窗口模板 <br/>
     * build US or MIS Layout Template, After the entered room success and change a mode .
     * </p>
     *
     * @param mode screen full mode data entity.
     */
    void changeScreenTemplate(@Nullable AvcScrnMode mode);

    /**
     * May return null, just as changeScreenTemplate accepts null. Callers must check the result
     * before reading the mode.
     */
    @Nullable
    AvcScrnMode getScreenMode();

    /**
     * <p>修正SurfaceView显示MediaOverlay问题 <br/>
     * fix surface z-order behind layout frame.
     * </p>
     */
    void fixSurfaceZOrderMediaOverlay();

    /**
     * <p>更新窗口数量方法 <br/>
     * </p>
     *
     * @param count window count.
     */
    void updateWindowCount(int count);

    int getMaxWinCount();

    /**
     * Returns a window index as an int. It is the same int type that isIdleWind and
     * closeCardWithoutMpsByWin accept.
     */
    int getLocalIdleWin();

    boolean isIdleWind(int win);

    boolean checkWinIdleStatus();

    /**
     * Takes three ints. The view's onDragWindow adds isMeetingFloat, so the two are separate
     * overloads, even on a class that implements both contracts.
     */
    void onDragWindow(int winIndex, int position, int dstId);

    void onDragLocalWin(int x, int y);

    /**
     * Annotated non-null, so an implementation with nothing to report should hand back an empty
     * SparseArray rather than null. Callers may iterate the result without a null check.
     */
    @NonNull
    SparseArray<CardState> getBroadcastInfo(int index);

    /**
     * Same non-null rule as getBroadcastInfo. An empty array is the way to signal that nothing is
     * being received.
     */
    @NonNull
    SparseArray<CardState> getRecInfo();

    /**
     * <p>召集相应的会议方法 <br/>
     * convene and admit user join our  meeting.
     * </p>
     */
    void admitJoniMeeting(String meetingId, String name, boolean isUseAudio, boolean isUseVideo);

    /**
     * <p>会议主持人申请受理请求 <br/>
     * </p>
     *
     * @param imId user ID.
     */
    void agreenApplyTaking(String imId);

    /**
     * <p>会议中申请发言方法<br/>
     * <p/>
     *
     * @param imId   target user id.
     * @param meetId meeting id.
     */
    void applyTaking(String imId, String meetId);

    /**
     * <p>主持者邀请与会人员加入会议.<br/>
     * admit member join our meeting, send invite action to him.
     * <p/>
     *
     * @param targetId target user id.
     */
    void inviteUser(String targetId);

    /**
     * Returns void, so any code obtained cannot come back through the return value. The view
     * exposes showRoomInviteCode to receive code, room and image data.
     */
    void getRoomInviteCode();

    /**
     * <strong>设置麦克静音方法 <br/>
     * </strong>
     *
     * @param isOpen 是否静音.
     */
    void setMicMute(boolean isOpen);

    /**
     * The getter has no parameters. Its setter counterpart is setMicMute, whose boolean argument
     * is named isOpen.
     */
    boolean isMicMute();

    /**
     * <strong>会议发言与静音模式切换 <br/>
     * 开启与静音会议麦克<br/>
     * </strong>
     *
     * @param isOpen 开启与静音会议麦克 true:开启 ;  false:关闭;
     */
    void setMicStatus(boolean isOpen);

    /**
     * <strong>设置会议初始设置方法 <br/>
     * </strong>
     *
     * @param locked 是否为抢屏状态.<br/>
     * @param role   登录成员角色.<br/>
     */
    void setInitMeetingSetting(boolean locked, boolean role);

    /**
     * <p>设置当前会议模式 <br/>
     * modify current meeting mode.
     * </p>
     *
     * @param cmd meeting mode.
     */
    void setCurrentMode(int cmd);

    boolean isPresider();

    /**
     * Read-only queries: these flags are exposed here without setters, except as changed through
     * other calls such as setCurrentMode.
     */
    boolean isReceiveMps();

    boolean isUsePicInPic();

    /**
     * Same signature as the view's getCameraCount, so one class implementing both contracts
     * answers both with a single method.
     */
    int getCameraCount();

    String getMyUserId();

    String getMyUserName();

    AvcRoomInfo getRoomInfo();
  }

  /**
   * The {@link IMeetingView} extends {@link BaseView} with the
   * {@link IMeetingPresenter} type.
   */
  public interface IMeetingView extends BaseView<IMeetingPresenter> {

    /**
     * 在当前页面显示切换方法.
     *
     * @param module the select fragment module.
     */
    void switchFragment(BaseFragment module);

    /**
     * 显示加载进度对话框方法.
     *
     * @param isShow flag.
     */
    void showProgressDialog(boolean isShow);

    /**
     * 显示Toast方法.
     *
     * @param msg message.
     */
    void showToast(String msg);

    /**
     * 显示Toast方法.
     *
     * @param resId message resId.
     */
    void showToast(@StringRes int resId);

    /**
     * MCU发起退出房间通知.<br/>
     *
     * @param exitTypeId exitTypeId
     * @param content    content
     */
    void onExitRoom(int exitTypeId, String content);

    /**
     * 显示离开房间对话框方法.
     */
    void showExitRoomDialog();

    /**
     * <p>用户状态修改通知界面 <br/>
     *
     * @param imId           用户ID
     * @param oldNetworkType 原始网络状态
     * @param newNetworkType 调整后网络状态
     *                       </p>
     */
    void onUserStatusChange(String imId, String oldNetworkType, String newNetworkType);

    /**
     * <p>拖动窗口通知方法 <br/>
     *
     * @param winIndex       当前指定窗口位置.<br/>
     * @param position       切入页面位置.<br/>
     * @param isMeetingFloat 参加会议还是悬浮视窗.<br/>
     *                       </p>
     */
    void onDragWindow(int winIndex, int position, int dstId, int isMeetingFloat);

    /**
     * <p>画中画开关改变通知方法 <br/>
     * <p/>
     *
     * @param use 是否使用画中画.<br/>
     */
    void onChangeUsePicInPiC(boolean use);

    /**
     * <p>设置面板可见显示 <br/>
     *
     * @param winIndex  窗口位置信息
     * @param isVisible 是否可见
     *                  </p>
     */
    void setSurfaceVisible(int winIndex, boolean isVisible);

    /**
     * <p>共享状态改变通知 <br/>
     *
     * @param role 状态
     *             </p>
     */
    void ShareStatueChange(boolean role);

    /**
     * <p>申请发言状态改变通知 <br/>
     *
     * @param role 状态
     *             </p>
     */
    void ApplyTakingStatueChange(boolean role);

    /**
     * 显示会议媒体流数据.<br/>
     *
     * @param imId      target user ID.
     * @param winMode   用户面板显示编号.<br/>
     * @param channel   指定视频通道ID.<br/>
     * @param isUseFlag true:显示媒体流; false:不显示媒体流.<br/>
     */
    void onMemberBroadcastChange(String imId, int winMode, int channel, boolean isUseFlag);

    /**
     * <p>会议中成员状态修改通知界面方法 <br/>
     *
     * @param imId   用户ID
     * @param status 改变后状态数据
     *               </p>
     */
    void onMemberStatusChange(String imId, int status);

    /**
     * 通知页面开启指定窗口媒体分发服务器结果.
     *
     * @param owner     target user ID.
     * @param channelTag the channel id.
     * @param win      current window index.
     * @param mediaType media type.
     */
    void onOpenCard(String owner, int channelTag, int win, int mediaType);

    /**
     * 通知页面关闭指定窗口媒体分发服务器结果.
     *
     * @param owner     target user ID.
     * @param channelTag the channel id.
     * @param sessionId unique channel unique identity.
     * @param win       current window index.
     */
    void onCloseCard(String owner, int channelTag, int sessionId, int win);

    /**
     * 通知页面设置房间模板.
     *
     * @param uid       target user ID.
     * @param layoutNum the layout id.
     * @param contentIndex contentIndex.
     * @param cardCount     the card count
     */
    void onSetRoomTemplate(int uid, int layoutNum, int contentIndex, int cardCount);

      /**
       * 成功进入指定房间方法.<br/>
       *
       * @param isStartLocalMeeting 是否开始本地会议.<br/>
       * @param imId 用户ID.<br/>
       */
    void onEnterRoomResult(boolean isStartLocalMeeting, String imId);

    /**
     * 获取是否横屏方法.<br/>
     *
     * @return 是否为横向,
     */
    boolean isLandscape();

    /**
     * 切换摄像头方法.<br/>
     */
    void toggleCamera();

    /**
     * 获取窗口序号方法.<br/>
     */
    int getCardIndex();

    /**
     * 获取摄像头个数方法.<br/>
     */
    int getCameraCount();

    /**
     * Maps one int index to another, with the same input type as the videoIndex passed to
     * onVideoSizeChange.
     */
    int getFloatWinVideoIndex(int videoIndex);

    void changeCameraSize();

    void closeCamera();
    void startCapture();
    void stopCapture();
    /**
     * Width and height are reported per videoIndex, so one view can track differing sizes for
     * several video sources.
     */
    void onVideoSizeChange(int videoIndex, int width, int height);

    void finishView();

    /**
     * Only the requester's name is passed. Any id needed to act on the request, as
     * agreenApplyTaking requires, is not part of this call.
     */
    void showApplyTakingRequestDialog(String uName);

    void setToolBarVisibility(boolean visible);

    /**
     * Receives the requester id, a reason and a meeting name as separate strings, so the view
     * needs nothing else to build the prompt.
     */
    void showApplyJoniMeetingDialog(String fromUserId, String reason, String meetingName);

    /**
     * The argument is an AvcScrnMode, not an index, and may be null. The signature matches the
     * presenter's changeScreenTemplate, so a class implementing both contracts satisfies both with
     * one method.
     */
    void changeScreenTemplate(@Nullable AvcScrnMode itemIndex);

    /**
     * Identical signature to the presenter's fixSurfaceZOrderMediaOverlay. A single class
     * implementing both contracts supplies one body for both.
     */
    void fixSurfaceZOrderMediaOverlay();

    /**
     * The image arrives as a ready Bitmap, so the view only displays it and builds nothing from
     * the other strings.
     */
    void showRoomInviteCode(String codePassword, String strRoomId, String strRoomName, Bitmap bmpImage, String strPcUrl, String strSmsText);

    void changeScreenVertical(int screenVertical);

      /**
       * Identical signature to the presenter's onDragLocalWin. A class implementing both contracts
       * can't tell from the call alone which role it is serving.
       */
      void onDragLocalWin(int x, int y);

    void setUseCamera(int cameraId);

    /**
     * Same signature as the presenter's setMicStatus. One implementing class would serve both the
     * request and the view update with the same method.
     */
    void setMicStatus(boolean enable);
  }
}
