/*
 * Exposes a native communication and media library to Java as one flat set of static native
 * methods. Using the class for the first time runs the static block, which loads ten shared
 * libraries, and every later call crosses JNI into them. The class has no fields, so the Java side
 * keeps no record of whether Start, Login, a room or a call is active, and nothing here enforces
 * an order of calls. Most methods return void. The Set*Event methods hand objects to the native
 * side with no Java type check.
 */
package org.fenvifen.jni;

import com.fenvifen.items.MediaSenderInfo;
import com.fenvifen.items.TeamMemberInfo;

/**
 * Exported native symbols are named Java_org_fenvifen_jni_AvcComm_<method>, so moving or renaming
 * this class or its package unbinds every method below.
 */
public class AvcComm {

	static {
		// Runs once per class loader, on first use of AvcComm, before any native method here can
		// be called.
		try {
			// On Android each name maps to lib<name>.so in the app's native library directory.
			// Keep the order: one try covers all ten loads, so the first one that throws skips
			// every later one.
			System.loadLibrary("Avmedia");
			System.loadLibrary("hpdts");
			System.loadLibrary("netec");
			System.loadLibrary("hpatc");
			System.loadLibrary("videcmp4");
			System.loadLibrary("PlayCtrl");
			System.loadLibrary("PlayCtrl_v5");
			System.loadLibrary("PlayCtrl_v7");
			System.loadLibrary("voice_engine");
			System.loadLibrary("avconsdk");
		} catch (Throwable e) {
			// Catching Throwable lets class initialization finish anyway. A load failure then
			// surfaces only later, as UnsatisfiedLinkError from the first native method whose
			// library did not load. On Android this stderr line appears in logcat.
			System.err.println("WARNING: Could not load library!");
		}

	}
	
	/**
	 * The activity and p2p arguments are typed as plain Object and the port is an int; EnterRoom
	 * below passes its port as a String.
	 */
	public static native void Start(Object activity, Object p2p, String mmsip, int mmsport,boolean usemcu);
	public static native void Stop();
	
	/**
	 * Each Set*Event method accepts any Object, so the compiler cannot check that the argument is
	 * the kind the native side works with; a wrong object can only show up at run time.
	 */
	public static native void SetImsEvent(Object ims);
	public static native void SetAvcEvent(Object events);
	public static native void SetMmsEvent(Object mms);
	public static native void SetMonEvent(Object mon);
	public static native void SetSysEvent(Object sys);
	
	public static native void RequestKeyFrame(int type);
	
	/**
	 * mmsport is a String here, while Start and AddPersonalRoomMember take their mmsport as an
	 * int, so callers must format the number for this call.
	 */
	public static native void EnterRoom(String meetingid, String mmsip, String mmsport, String mmsid, boolean enter, int enterType);
	public static native void ExitRoom(String meetingid, String mmsip, boolean exit);
	public static native void GetRooms();
	
	public static native void SetImage(String name, String imgstr);
	public static native void GetImage(String name);
	
	public static native void GetSvrList();
	
	public static native void SetStatus(String user);
	public static native void Login(String user, String pass, String stats, String srv, String macinfo);
	public static native void Logout(String nodeid);
	/**
	 * GetNodeID and GetDomain hand back a Java String directly, unlike the void calls around them.
	 */
	public static native String GetNodeID();
	public static native String GetDomain();
	
	public static native void GetContacts();
	public static native void GetContact(String user);
	public static native void GetContactInfo(String nodeid);
	
	public static native void GetTeam();
	public static native void GetTeamMemberInfo();
	public static native void FindTeam(int msgtype, String content, String srvip);
	public static native void GetTeamUnAuthenMsg();
	public static native void GetTeamAuthenedMsg();
	public static native void JoinTeam(int opttype, String teamid);
	public static native void ProcessTeamRequest(int uni, String msgsrcid, String nodeid, String msg, int uinfo1, int uinfo2);
	public static native void SendTeamMsg(int mtype, String content, String srvip);
	/**
	 * The only place the imported TeamMemberInfo type is used; its array goes across JNI as is.
	 */
	public static native void CreateTeam(String content, String srvip, int tclass, String srcid, String tName, int tFlags, TeamMemberInfo[] listm);
    /**
     * These four take teamid as an int, while JoinTeam takes its teamid as a String.
     */
    public static native void SetTeamAdmin(int teamid,String nodeId);
    public static native void SetTeamMember(int teamid,String nodeId);
    public static native void KickTeam(int teamid,String nodeId);
    public static native void DissolveTeam(int teamid);
    public static native void UpdateTeam(int sessionid, String name, String desc, int opttype, String srcid, String tName, int sign);
    public static native void ExitTeam(int sessionid);
    

	public static native void SetAudioProtocol(String type);
	public static native void SetVideoProtocol(String type);
	
	public static native void Disconnect();
	
	/**
	 * Seven String parameters in fixed positions. Only types are checked, so swapping two strings
	 * still compiles and reaches native code unchanged; the same holds for OpenAudioP2P,
	 * OpenMediaReciever, DownloadFile and SendUserDataEx.
	 */
	public static native void USendUserDataEx(String to, String tag, String func, String caption, String from, String nickname,String t);
	public static native void USendMediaInfoToOther(String to, String data);
	
	/**
	 * StartCall, call, UStartCall and NU7CallRequest are separate native entry points; nothing on
	 * the Java side routes one to another.
	 */
	public static native void StartCall(String to, String from);
	public static native void ResponseCall(String to, String from, boolean accept);
	public static native void HangupCall(String to, String from);
	public static native void Reject(String to, String from, String reason);
	public static native void Invite(String roomid, String nodeid, boolean audio, int type, boolean video);
	/**
	 * The only call-related method here that returns a value, a boolean.
	 */
	public static native boolean call(String tag, String to, String from);
	/**
	 * Lower-case hangup and pickup bind to different native symbols than HangupCall, because JNI
	 * names are case-sensitive; recasing them to match the rest would break linking.
	 */
	public static native void hangup(String to, String from);
	
	public static native void pickup(String to, String from);
	
	public static native void Handle(int hid, boolean add);
	public static native void StartHandle(int hid);
	public static native void StopHandle(int hid);
	
	public static native void SetUseMcu(boolean use);
	public static native void SetMeetingParameter(String roomid, String nodeid, int mtype, String fname, int bsize);
	public static native void GetOnlineUserCount();
	public static native void GetAppointDomainRooms();
	
	public static native void GetPersonalRoom();
	
	public static native void GetDiscussAreaData();
	/**
	 * The method name exactly as written forms the JNI symbol, so any rename, even a spelling
	 * change, must be matched on the native side.
	 */
	public static native void CreatDiscuss(String passwd, String[] listm);
	public static native void AddDiscussMember(String info, String[] listm);
	public static native void ExitDiscuss(String roomid);
	public static native void SendDiscussMessage(String roomid, String name, String content);
	public static native void GetDiscussMemberInfo();
	public static native void ModDiscussName(String roomid, String newname);

	public static native void GetSystemMessages(String id1);
	public static native void GetOfflineMessages();
	public static native void SendOfflineMessage(String fromid, String msg, String srcname);
	public static native void SendOnlineMessage(String nodeid, String fromid, String msg, String n2, String n);
	public static native void SaveHistory(int type, String id1, String msg, String n);

	public static native void SendUserData(String context, String from);
	
	public static native void SetActiveGroupID(String atype);
	public static native void GetGroups();
	public static native void AddGroup(String strname, int snumber);
	public static native void RemoveGroup(String nodeid);
	public static native void ChangeGroupName(String nodeid, String strname);
	public static native void ChangeGroupIndex(String nodeid, int snumber);
	public static native void ChangeContactGroup(String nodeid, String strname);
	public static native void ApplyContact(String str, String msg);
	public static native void AdmitContact(String str, String msg);
	public static native void RemoveContact(String str);
	public static native void GetOrgs();
	public static native void GetOrgDepartItems(String orgid, String str);
	public static native void SearchContact(String str1, String str2, String str3, String str4, String str5,String str6, int sex, int inl, int ouf);


	public static native void SendMediaPlayInfo(String stype, int sq, boolean played, int mtype);

	/**
	 * Takes the same five int settings, in the same order, as ChangeMediaSenderInfo, with the
	 * boolean audio flag added in front.
	 */
	public static native void OpenMediaSender(boolean audio, int width, int height, int v, int bamp, int framerate);
	public static native void CloseMediaSender(int mtype);

	public static native void ChangeMediaSenderInfo(int width, int height, int v, int bamp, int framerate);
	/**
	 * The only method here that returns one of the app's own types, the imported MediaSenderInfo.
	 */
	public static native MediaSenderInfo GetMediaSenderInfo(int paramSends);

	/**
	 * data, width and height are separate arguments, so nothing in Java checks that the array's
	 * length fits the stated frame size.
	 */
	public static native void SendVideoFrame(int mmstype, byte[] data, int width, int height, int framerate);
	public static native void SetU7NCardName(String str, int width, String height);
	public static native void SetSpeakerVolume(int v);
	public static native void SetMediaVolume(int v);

	public static native void SetLoudSpeakerStatus(boolean open);

	public static native void SetMediaVideoData(byte[] data, int framerate);

	public static native void SetMediaAudioData(byte[] data, int framerate);

	public static native void CloseAudioP2P();

	public static native void OpenAudioP2P(String str0, String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8);

	public static native void OpenMediaReciever(String str0, String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9,
			int mtype, boolean ishandle, Object context);

	public static native void CloseMediaReciever(int mtype);

	public static native void SendRoomMsg(String str, String msg, boolean play);
	/**
	 * The only method in this class that returns a long; the others return void, int, String,
	 * boolean or MediaSenderInfo.
	 */
	public static native long File_AmrDec(String inpath, String output);
	public static native void FeedBackSender(boolean audio, int type, int type0, int paramInt3, int framerate);
	public static native void FeedBackReciever(int mtype, int framerate);
	/**
	 * Second FeedBackReciever overload. Java picks the version by argument count, and native code
	 * tells the two apart only through the long JNI symbol that appends the mangled argument
	 * signature, so changing either parameter list changes that symbol.
	 */
	public static native void FeedBackReciever(int mtype, int framerate, boolean ishandle, Object context);
	public static native void enableRecvVideo(int mtype, boolean audio);
	public static native void OpenLocalVideo(int mtype, int fps, boolean reopen);
	public static native void CloseLocalVideo(int fps);
	public static native void SetRecvVideoMode(int mtype, int fps);

	public static native void GetNDSFileInfo();
	public static native void UploadFile(String str, String str1, String str2, String str3, int width, int mtype);
	public static native void DownloadFile(String str, String str1, String str2, String str3, String str4, String str5, int width, int mtype,String str6,String str7, String str8);
	/**
	 * Stop takes a long stype, the same key type GetPercent, GetFileTransferredBytes and
	 * GetBitrate take; the Cancel methods below use String and int arguments instead.
	 */
	public static native void StopUploadFile(long stype);
	public static native void StopDownloadFile(long stype);
	public static native void CancelUploadFile(String str0, String str1, String str2, int width);
	public static native void CancelDownloadFile(String str0, String str1, int width, String str3, String str4, String str5);

	public static native void OpenScrnSender(boolean paused, int framerate);

	/**
	 * GetVideoHeight and GetVideoWidth are queried separately with the same mtype, so a size read
	 * is two native calls.
	 */
	public static native int GetVideoHeight(int mtype);

	public static native int GetVideoWidth(int mtype);

	public static native void UStartCall(String str0, String str1);
	public static native void UResponseCall(String str0, String str1, boolean paused,String str2);
	public static native void UHangupCall(String str0, String str1, String str2, String str3);
	public static native void SendResultToCaller(String str0, String str1, String str2, String str3, String str4, int width);
	
	public static native void AgreeApplyTaking(String str0, String str1, String str2);
	public static native void ApplyTaking(String str0, String str1);

	/**
	 * McuTest sits in this same package, so it needs no import. The four McuTest methods are
	 * declared in open, start, stop, close order.
	 */
	public static native void OpenMcuTest(McuTest test);
	public static native void StartMcuTest();
	public static native void StopMcuTest();
	public static native void CloseMcuTest();

	public static native void AddTeamMember(int srcid, String[] listm);
	/**
	 * Fourteen String parameters. This is a different native from USendUserDataEx, which takes
	 * seven; both names coexist.
	 */
	public static native void SendUserDataEx(String str0, String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9,
			String str10, String str11, String str12, String str13);

	public static native void SetTempPresider(String nodeid, boolean delay);
	
	/**
	 * JNI writes the underscore in a method name as _1 in the exported symbol, so the native name
	 * for U72_SendRoomMsg, U72_SetFullScreen and File_AmrDec contains _1 where the Java name has
	 * _.
	 */
	public static native void U72_SendRoomMsg(String nodeid, String msgtype, boolean isleave);
	public static native void SetCurrentScreenID(String roomid, int nodeid,int screenid);
	public static native void onstarttalk();
	
	/**
	 * Same leading arguments as U72_SetFullScreen, plus an extra int window before the boolean.
	 */
	public static native void SetFullScreen(String nodeid,  int screenid, int count, int window,boolean open);
	public static native void U72_SetFullScreen(String nodeid,  int screenid, int count,boolean open);
	
	public static native void SetSenderStatus(boolean spkopen, boolean sender, int type);
	
	public static native void OpenDevChan(boolean audio, int fps, int fps1, int fps2, int fps3, int fps4);
	public static native void CloseDevChan(int mediatype);
	
	public static native void ReleaseMobileChannelControl();
	public static native void ApplyMobileChannelControl();
	public static native void HandleApplyMobileChannelControl(String nodeid, boolean agree);
	public static native void GetMobChannels();

	/**
	 * GetMCUType, GetMCUID, GetMCUAddr and GetMCUPort each return one value, so reading type, id,
	 * address and port takes four native calls.
	 */
	public static native int GetMCUType();
	public static native String GetMCUID();
	public static native String GetMCUAddr();
	public static native int GetMCUPort();

	public static native void ApplyJoinConf(String str, String msg);
	public static native void AdmitJoinConf(String str0, String str1, boolean audio, boolean host, String str2, String str3, String str4);
	public static native void U7NRequestJoinMeeting(String str0, String str);
	public static native void U7NCancelRequestJoinMeeting(String str0, String str1, String str2);
	public static native void U7NDealRoomRequest(String user, String msgType,boolean t, String msgSrcID,String msgContent, String inviterid, String inviterName, boolean video, String msgdata);
	public static native void SetCard(int dtype,int ptype);
	public static native void SetCardName(int dtype, String name);
	
	public static native void BCCard(String user, int Type,int v, int framerate, int v2, String msgContent);
	public static native void CCCard(String user, int Type,int screenid);

	public static native void GetDigInvitaCode(String meetingid);
	public static native void GetTeamDiscussMemberInfo(String userid);
	
	public static native void talkByCmd(String nodeid, String mediatype,String msgid, String msgContent, boolean isdel);

	public static native void SearchDevInfo(String user, String msgContent);
	public static native void GetPersonalRoomMember(String nodeid, String msgContent);
	
	public static native void GetAVSet(String str, String user, int status, boolean isconf);
	/**
	 * Two int[] arrays travel with scalar settings; nothing in Java ties their lengths to each
	 * other or to the ints.
	 */
	public static native void SetAVSet(String str, String user, int status, int[] paramInt0, int[] width, boolean value, int paramInt1, int paramInt2);

	public static native void GetCardList();
	public static native void DeleteTempMember(String nodeid, String msgcontet);
	public static native void DeleteTempGroup(String msgcontet);
	public static native void InsertTempGroup(String groupid);
	public static native void InsertTempMember(String groupdid, String msgid,String msgName);

	public static native void NU7CallRequest(String nodeid, int mtype,int paramSend, String data);
	
	public static native void NU7ResponseCall(String callerid, String calleeid,String u3, boolean connected, int type,int mtype);

	public static native void NU7HangUpCall(String str0, int type, int width);
	public static native void NU7AnswerP2PConnect(String str);
	public static native void NU7CheckP2PConnect(String str);
	public static native void AnonymityEnterRoom(String nodeid, String msgid,String msgName, String groupid, int mtype);
	public static native void NU7TellFullScreen(String str, int width);
	public static native void LoginByChineseName(String str0, String str1, String str2, String str3, String str4);
	public static native void AnonymityLogin(String str);

	public static native void DevOffline(String devid);
	public static native void DevOnline(String devid, String data1,String data2, String data3, String data4);
	public static native void DevLogout();
	public static native void DevLogin(String devid, String u1,String u2, String username);
	public static native void SetNDSEvent(Object paramObject);

	public static native void SetCardAudioItem(int paramInt, long paramSend);
	public static native void DevEndTalk(String nodeid, String msgid,String devid);
	public static native void SetTemplet(int uni, int widthSend, int height, boolean value, int paramInt1);

	public static native void CloseScrnSender();
	public static native void UpdateTempGroupName(String groupid, String groupname);
	public static native void Kickout(String str);

	public static native void ytControl(String nodeid, int mediatype,int msgid, int msgdata, int msgName, String msgContent);

	/**
	 * Second OpenAudioP2P overload: the same nine Strings plus a boolean and an Object. As with
	 * FeedBackReciever, Java picks by argument count and native code needs the long mangled symbol
	 * to tell the two apart.
	 */
	public static native void OpenAudioP2P(String str0, String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8,
			boolean paramBoolean, Object paramObject);

	/**
	 * Unlike the void setters around it, this one returns an int to the caller.
	 */
	public static native int AddMcuAddr(String addr, int port);

	public static native void AddPersonalRoomMember(String nodeid, String mmsaddr,String msgid, int mmsport);

	public static native void SetPersonalRoomMemberType(String nodeid, String memberid, int msgtype);

	public static native void DelPersonalRoom(String nodeid);

	public static native void AddPersonalRoom(String nodeid);

	public static native void StartPersonalRoom(String nodeid);

	public static native void StopPersonalRoom(String nodeid);

	public static native void RenamePersonalRoom(String nodeid, String name);

	public static native void DelPersonalRoomMember(String nodeid, String msgContent);
	
	public static native void GetRoomMemberList();
	
	/**
	 * These three take the same long key as StopUploadFile and StopDownloadFile, plus a boolean,
	 * and return an int on each call.
	 */
	public static native int GetPercent(long stype, boolean exit);
	public static native int GetFileTransferredBytes(long stype, boolean exit);
	public static native int GetBitrate(long stype, boolean exit);
	
	public static native void GetMyInfo();
	
	public static native void Start3GC();
	public static native void Stop3GC(String nodeid);
	
	public static native void GetGlobalParam();
	
	public static native void SetCallVolume(int v);
	
	public static native void sendMediaInfoToOther(String nodeid, String msgContent);
	
	/**
	 * takePicture returns an int, while takeVideo, with its path, maxTime and flag arguments,
	 * returns nothing.
	 */
	public static native int takePicture(String str, int format);
	public static native void takeVideo(String path, int maxTime, int flag, boolean ended);
	
	
	public static native void DragWindow(int type, int render, int framrate, int camera);
	
	public static native void SetMicVolume(int framerate);
	
	public static native void setAgcConfig(int framerate);
	
	public static native void subUserStatus(String nodeid);

	public static native void GetPersonalRoomGroup(String msgid);

	public static native void SetMicMute(boolean v);

	public static native void Connect(String str, int paramInt);

	public static native void enableTalkSender(boolean v);

	public static native void talkListen(int mediatype, boolean paramBoolean);

	public static native void ActiveTemporaryRoom();

	public static native void GetMyPriv();

	/**
	 * The Mon queries each take one String and return void; even GetMonDevCount hands no count
	 * back through its return value.
	 */
	public static native void GetMonDevCount(String user);

	public static native void GetMonDevInfo(String monid);

	public static native void GetMonChlInfo(String monid);

	public static native void GetMonGroupInfo(String monid);
}
