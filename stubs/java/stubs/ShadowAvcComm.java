/*
 * Replaces the native engine's static methods under Robolectric: Start only sets a flag, the
 * transport settings and event registrations are only stored in public static fields for tests to
 * read, and each session, room, media and device call is forwarded, some with fewer arguments, to
 * the shared McuStandIn instance.
 */
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (test only) for the native engine behind org.fenvifen.jni.AvcComm: no library is loaded.
 * Start and the Set*Event registrations that FenvifenSdk.init makes are kept here, so the MCU side of
 * the stand-in can answer through the registered event objects as the engine's callbacks do.
 */
@Implements(org.fenvifen.jni.AvcComm.class)
public class ShadowAvcComm {
  /** True once AvcComm.Start ran. */
  public static volatile boolean sStarted;
  /** Event objects the SDK registered (NetworkCommEvent, NetworkIMSEvent, ...). */
  public static volatile Object sSysEvent, sImsEvent, sMmsEvent, sNdsEvent, sMonEvent, sAvcEvent;

  @Implementation protected static void __staticInitializer__() {}

  @Implementation
  protected static void Start(Object activity, Object p2p, String mmsip, int mmsport, boolean usemcu) {
    sStarted = true;
  }

  /** The engine's transport settings as the SDK last set them (SetUseMcu, SetAudioProtocol, SetVideoProtocol). */
  public static volatile boolean sUseMcu = true;
  public static volatile String sAudioProtocol = "TCP", sVideoProtocol = "TCP";

  @Implementation protected static void SetUseMcu(boolean use) { sUseMcu = use; }

  @Implementation protected static void SetAudioProtocol(String type) { sAudioProtocol = type; }

  @Implementation protected static void SetVideoProtocol(String type) { sVideoProtocol = type; }

  @Implementation protected static void SetSysEvent(Object sys) { sSysEvent = sys; }

  @Implementation protected static void SetImsEvent(Object ims) { sImsEvent = ims; }

  @Implementation protected static void SetMmsEvent(Object mms) { sMmsEvent = mms; }

  @Implementation protected static void SetNDSEvent(Object nds) { sNdsEvent = nds; }

  @Implementation protected static void SetMonEvent(Object mon) { sMonEvent = mon; }

  @Implementation protected static void SetAvcEvent(Object events) { sAvcEvent = events; }

  // ---- MCU side: each call goes to the MCU stand-in, which answers from its own thread ----

  @Implementation protected static void Connect(String ip, int port) { McuStandIn.get().connect(ip, port); }

  @Implementation protected static void Disconnect() { McuStandIn.get().disconnect(); }

  @Implementation
  protected static void Login(String user, String pass, String status, String srv, String macinfo) {
    McuStandIn.get().login(user, pass, status, false);
  }

  @Implementation
  protected static void LoginByChineseName(String name, String pass, String status, String srv, String macinfo) {
    McuStandIn.get().login(name, pass, status, true);
  }

  @Implementation protected static void AnonymityLogin(String identifyId) { McuStandIn.get().anonymityLogin(identifyId); }

  @Implementation
  protected static void DevLogin(String devId, String pwd, String devName, String serial) {
    McuStandIn.get().devLogin(devId, pwd);
  }

  @Implementation protected static void DevLogout() { McuStandIn.get().devLogout(); }

  @Implementation protected static void Logout(String userId) { McuStandIn.get().logout(userId); }

  @Implementation protected static void SetStatus(String status) { McuStandIn.get().setStatus(status); }

  @Implementation protected static void ActiveTemporaryRoom() { McuStandIn.get().activeTemporaryRoom(); }

  @Implementation protected static String GetNodeID() { return McuStandIn.get().getNodeId(); }

  @Implementation protected static void GetOrgs() { McuStandIn.get().getOrgs(); }

  @Implementation
  protected static void GetOrgDepartItems(String orgId, String nodeId) { McuStandIn.get().getOrgDepartItems(orgId, nodeId); }

  @Implementation
  protected static void EnterRoom(String domain, String roomId, String pwd, String groupId, boolean presider, int code) {
    McuStandIn.get().enterRoom(domain, roomId, pwd, groupId, presider, code);
  }

  @Implementation
  protected static void AnonymityEnterRoom(String userId, String memberId, String name, String term, int code) {
    McuStandIn.get().anonymityEnterRoom(userId, memberId, name, code);
  }

  @Implementation
  protected static void ExitRoom(String domain, String roomId, boolean allExit) {
    McuStandIn.get().exitRoom(domain, roomId, allExit);
  }

  @Implementation
  protected static void Invite(String peerIds, String password, boolean presider, int tempGroup, boolean enable) {
    McuStandIn.get().invite(peerIds, password, presider);
  }

  @Implementation protected static void Kickout(String memberId) { McuStandIn.get().kickout(memberId); }

  @Implementation
  protected static void BCCard(String memberId, int index, int chType, int scrnId, int winId, String path) {
    McuStandIn.get().bcCard(memberId, index, chType, scrnId, winId);
  }

  @Implementation
  protected static void CCCard(String memberId, int index, int chType) { McuStandIn.get().ccCard(memberId, index, chType); }

  @Implementation
  protected static void SetTemplet(int screenId, int temType, int temId, boolean show, int winCount) {
    McuStandIn.get().setTemplet(screenId, temType, temId, show, winCount);
  }

  @Implementation
  protected static void SetCurrentScreenID(String groupId, int newScreen, int current) {
    McuStandIn.get().setCurrentScreenId(groupId, newScreen, current);
  }

  @Implementation
  protected static void DragWindow(int fromScrn, int fromWin, int toScrn, int toWin) {
    McuStandIn.get().dragWindow(fromScrn, fromWin, toScrn, toWin);
  }

  @Implementation
  protected static void SetTempPresider(String memberId, boolean presider) { McuStandIn.get().setTempPresider(memberId, presider); }

  @Implementation protected static void ApplyTaking(String roomId, String groupId) { McuStandIn.get().applyTaking(roomId, groupId); }

  @Implementation
  protected static void AgreeApplyTaking(String roomId, String groupId, String memberId) {
    McuStandIn.get().agreeApplyTaking(roomId, groupId, memberId);
  }

  @Implementation
  protected static void AdmitJoinConf(String userId, String nodeId, boolean presider, boolean agree, String roomId,
                                      String roomName, String pwd) {
    McuStandIn.get().admitJoinConf(userId, nodeId, presider, agree, roomId);
  }

  @Implementation protected static void GetDigInvitaCode(String roomId) { McuStandIn.get().getDigInvitaCode(roomId); }

  @Implementation
  protected static void SendRoomMsg(String toId, String msg, boolean toAll) { McuStandIn.get().sendRoomMsg(toId, msg, toAll); }

  @Implementation protected static void SetCardName(int cardIndex, String name) { McuStandIn.get().setCardName(cardIndex, name); }

  @Implementation
  protected static void OpenMediaSender(boolean hwEnc, int width, int height, int fps, int kbps, int card) {
    McuStandIn.get().openMediaSender(card, width, height);
  }

  @Implementation protected static void CloseMediaSender(int card) { McuStandIn.get().closeMediaSender(card); }

  @Implementation protected static void SetMediaVideoData(byte[] data, int len) { McuStandIn.get().mediaData(true, len); }

  @Implementation protected static void SetMediaAudioData(byte[] data, int len) { McuStandIn.get().mediaData(false, len); }

  @Implementation
  protected static void OpenMediaReciever(String nodeId, String natIp, String natPort, String localIp, String localPort,
                                          String mcuId, String mcuIp, String mcuPort, String audioId, String videoId,
                                          int tag, boolean mcuBridge, Object receiver) {
    McuStandIn.get().openMediaReceiver(nodeId, audioId, videoId, tag);
  }

  @Implementation protected static void CloseMediaReciever(int tag) { McuStandIn.get().closeMediaReceiver(tag); }

  @Implementation
  protected static void ytControl(String devId, int channel, int cmd, int speed, int preset, String name) {
    McuStandIn.get().ptzControl(devId, channel, cmd);
  }

  @Implementation
  protected static void talkByCmd(String devId, String channelId, String nodeId, String userId, boolean on) {
    McuStandIn.get().talkBack(devId, channelId, on);
  }

  @Implementation protected static void Start3GC() { McuStandIn.get().start3GC(); }

  @Implementation
  protected static void GetAVSet(String memberId, String nodeId, int cardIndex, boolean mps) {
    McuStandIn.get().getAvSet(memberId, nodeId, cardIndex, mps);
  }

  @Implementation
  protected static void SetAVSet(String memberId, String nodeId, int cardIndex, int[] vset, int[] aset, boolean mps,
                                 int temType, int temId) {
    McuStandIn.get().setAvSet(memberId, nodeId, cardIndex, vset, aset, mps);
  }
}
