/*
 * Declares the package-private callback contracts through which the native layer reports events to
 * Java, grouped by area: messaging, contacts and organisation (IIMSEvent), meetings (IMMSEvent),
 * device sessions (IDevEvent), shared connection, media and P2P events (ICommEvent), audio-video
 * calls (IAvcEvent) and file upload and download (IGTFEvent). Many list results are declared as an
 * item callback paired with an End callback, so an implementation can collect items and act once
 * the End call arrives. Parameters are limited to primitives, Strings, arrays and the two item
 * classes TeamMemberInfo and VodFileItem. Each implementer, such as NetworkAvcEvent for IAvcEvent,
 * turns these calls into its own events.
 */
package org.fenvifen.jni;

import android.annotation.SuppressLint;

import com.fenvifen.items.TeamMemberInfo;
import com.fenvifen.items.VodFileItem;

/**
 * 底层回调接口，包内可见
 */
interface JniCallback {

    /**
     * Messaging and directory callbacks: login state, own and contact details, contact groups,
     * messages, searches, monitoring groups, devices and channels, organisation trees, teams and
     * discussion groups. Native code locates Java callbacks by name and type signature, so
     * renaming a method or changing its parameter types would stop it being found.
     */
    interface IIMSEvent {
        /**
         * The login result arrives as an integer ErrCode together with user name, user ID and IP
         * strings; the meaning of each code value is set by the native side.
         */
        void OnLogin(int ErrCode, String UserName, String userID, String UserIP);

        //通知客户端当前注销原因
        void OnLogout(int LogoutReason);

        //USER状态
        @Deprecated
        void OnStatus(String userID, String userName, String nodeID, String userIP, String strParam, int passive);

        //返回请求操作结果
        void OnRequestReturn(int cait, String strUserID, String strUserName, String strParam, int nType, int nUserAcc);

        /////////////////////标准用户、组织信息////////////////////////////////
        //我方信息
        void OnMyInfo(String UserID, String UserName, String Account, String groupID, String NickName, String Phone, String Email, String Department, String Title, String UserIP, String NodeID);

        //联系人信息
        void OnContactItem(String UserID, String UserName, String Account, String GroupID, boolean online, String NickName, String Phone, int Status, String Email, String Mobile, String Department, String Title, int Control, String UserIP, String UserNodeID, String Permission);

        //End 联系人信息
        void OnContactItemEnd();

        //获取联系人信息
        void OnGetContactInfo(String UserID, String UserName, String Account, String Phone, String Email);

        //联系人组信息
        void OnGroupItem(String GroupID, int IsDefaultGroup);

        //End 联系人组信息
        void OnGroupItemEnd();

        //添加一个联系人组
        void OnGroupAdd(String GroupID, int IsDefaultGroup);

        //修改组名称
        void OnGroupChangeName(String GroupID, String GroupName);

        //通知客户端组已删除
        void OnGroupRemove(String GroupID);

        //改变组次序
        void OnGroupChangeIndex(String GroupID, int OrderId);

        //通知客户端用户从原组移动至新组
        void OnContactChangeGroup(String userID, String newGroupID);

        //删除联系人
        void OnContactRemove(String userID);

        //联系人添加申请
        void OnContactApply(String userID);

        //联系人添加申请回复
        void OnContactAdmit(String userID, String retInfo);


        //收到推送消息
        void OnOnlineMessage(String userID, String userName, String message, String time, String strParam);

        /**
         * Same shape as OnOnlineMessage without its trailing strParam; the time comes as a String,
         * so any parsing or ordering is left to the implementation.
         */
        void OnOfflineMessage(String userID, String userName, String message, String time);

        //系统消息
        void OnSystemMessage(String time, String userID, String strMessage);

        /**
         * Closes a run of OnSystemMessage calls and carries no data, so an implementation that
         * buffers system messages should flush or show them here.
         */
        void OnSystemMessageEnd();

        //搜索用户返回
        void OnContactSearch(String UserID, String UserName, String Account, String Phone, String Email);

        //搜索用户返回end
        void OnContactSearchEnd();

        //群搜索返回
        void OnFindTeam(int TeamID, String TeamName, String OwnerID, int TeamType);

        //群搜索返回end
        void OnFindTeamEnd();

        //监控组信息
        void OnMonGrpItem(String GroupID, String GroupName, String ParentID, int Level, String DomainID);

        /**
         * Ends a run of OnMonGrpItem calls; with no arguments, the implementation must itself
         * remember which request the collected groups belong to.
         */
        void OnMonGrpItemEnd();

        //监控设备数量
        void OnMonDevCount(String DomainID, int DevCount, int OnlineCount, String GroupID);

        //监控设备信息
        void OnMonDevItem(String DevID, String Name, String devType, String DomainID, String Model, String Province, int ZoneCode, String City, int Status, String zfdw, int ChlCount, int LicType, int GB28181Level, String ChlID, int MbrProtocol, String ofdw, int modelType);

        /**
         * Unlike most End callbacks this one carries DomainID and ChlID, and modelType arrives as
         * a boolean, while OnMonDevItem delivers modelType as an int.
         */
        void OnMonDevItemEnd(String DomainID, String ChlID, boolean modelType);

        //监控通道信息
        void OnMonChlItem(String ChlID, String DevID, String Name, int ChlNum, int Status, int modelType);

        /**
         * Takes exactly the parameters of OnMonChlItem, so one parsing routine can serve both the
         * channel list and later changes to a channel.
         */
        void OnMonChlItemChange(String ChlID, String DevID, String Name, int ChlNum, int Status, int modelType);

        /**
         * Ends a run of OnMonChlItem calls without naming a device, so collected channels must be
         * grouped by the DevID each item carried.
         */
        void OnMonChlItemEnd();

        /////////////////////标准用户、组织信息////////////////////////////////

        //hUser状态通知
        void OnUStatus(String hUser, String nickName, String userID, String userIP, String account, int control, String groupID, String phone, String mail, String department, String permission);

        //设置中心进程运行信息
        @Deprecated
        void OnPBXServer(String PBXServerName);

        //设置Web进程运行信息
        void OnWEBServer(String WebServerName);

        /**
         * Run information is a free-form strInfo string tagged with the node and user it concerns;
         * its layout is not fixed by this signature.
         */
        void OnUGetRunInfo(String nodeID, String userID, String strInfo);

        //呼叫请求
        void OnCallRequest(String mfrom, String nickName, String srcnodeID, String strInfo);

        //呼叫响应
        void OnCallProcess(String mfrom, String nickName, String srcnodeID, boolean bAgree);

        //呼叫挂断(停止)
        void OnCallHangup(String mfrom, String nodeID);

        ///////////////////U网络点到点通话 业务////////////////////////////////////
        //呼叫请求
        void OnUCallRequest(String mfrom, String nickName, String strInfo);

        //呼叫响应
        void OnUCallProcesst(String mfrom, String nickName, String srcnodeID, boolean bAgree, String sPwd);

        //UCall通道信息
        void OnUCallChannelInfo(String mto, String P2PID, String P2PType, String localCandidates, String remoteCandidates, String nodeID2, String nodeID, String strInfo, String videocount, String localprec, String remoteprec);

        ///////////////////U网络点到点通话 业务////////////////////////////////////
        ///////////////////文件传输 业务////////////////////////////////////
        //文件接收
        void OnUFileRecv(String strFileName, String strFileSize, String strExtraData);

        //文件发送请求
        void OnUFileSend(String strFileName, String strFilePath, String strFileSize, String strFileTime, String strExtendInfo, String strExtraData);

        //文件取消
        void OnUFileCancel(String strNodeID, String strUserID, String strExtraData);

        //文件关闭
        void OnUFileClose(String strNodeID, String strUserID);
        ///////////////////文件传输 业务////////////////////////////////////

        //用户数据
        void OnUserData(String strUserData);

        //获取服务器时间
        void OnMonUpdateTime(String RoomID, String UTCTime);

        //会议领域信息返回
        void OnGetAppointDomainRoomList(String RoomID, String RoomName, String Owner, String OwnerID,
                                        int MemCount, String Pwd, int CtrlAttr, int CtrlType, String strParam, String strChildRoom);

        //获取指定领域会议信息结束
        void OnGetAppointDomainRoomListEnd(String RoomID, String strHostID);

        ////////////////讨论组////////////////////////////////////////////
        void OnAddDiscussMemberEnd(int nDiscuseID, int nShared);

        /**
         * Here the user ID is an int and the discussion ID a String, whereas OnAddDiscussMemberEnd
         * receives the discussion ID as an int.
         */
        void OnAddDiscussMember(int UserID, String nDiscuseID);

        /**
         * Each area arrives with its numeric ID, its name and the discussion ID as a String;
         * OnAddDiscussAreaEnd closes the run.
         */
        void OnAddDiscussArea(int nAreaID, String sDiscuseArea, String nDiscuseID);

        /**
         * Closes a run of OnAddDiscussArea calls, carrying a switch value and an area type rather
         * than a discussion ID.
         */
        void OnAddDiscussAreaEnd(int nSwitch, int AreaType);

        void OnModDiscussName(int nShared, String sDiscuseName);

        void OnExitDiscuss(int RoomID, String remarkName);

        /**
         * Closes OnGetDiscussInfo items for the given discussion ID, which both callbacks pass as
         * an int.
         */
        void OnGetDiscussInfoEnd(int DiscuseID);

        /**
         * COWN and TIME arrive as raw Strings; no parsing happens at this boundary.
         */
        void OnGetDiscussInfo(int DiscuseID, String COWN, String TIME);

        ////////////////PBX服务器组织结构获取////////////////////////////////////////////
        //组织信息
        void OnOrgItem(String strOrgName, String strOrgID);

        //组织信息end
        void OnOrgItemEnd();

        //组织成员信息
        void OnOrgDepartUserItem(String strOrgID, String strOrg, String strUserName, String strJobNum, String strUserID, String strMobile, String strEMail, String strNodeID);

        //组织成员信息end
        void OnOrgDepartUserItemEnd(String strOrgID, String strOrg);

        //组织树信息
        void OnOrgDepartItem(String strOrgName, String strOrgID, String strParentID, int nOrgLevel, String strHasChild, int nOrgOrder);

        //组织树信息end
        void OnOrgDepartItemEnd(String strOrgID, String strOrgName);

        //组织树change
        void OnOrgListStart();

        //组织树change
        void OnOrgListEnd();

        /**
         * Image bytes arrive in lpdata while their size comes separately as the String dwSize,
         * with strparam carrying the accompanying parameters; lpdata.length gives the array's
         * actual length.
         */
        void OnImage(String strparam, String dwSize, byte[] lpdata);

        //组织消息
        void OnOrgMessage(String strMessage, String strParam, String userID, String time);

        ////////////////PBX服务器组织结构////////////////////////////////////////////

        void OnGetTeamDiscussMemberInfo(String RoomID, String UserID, int UserAcc, String NickName, String srcNodeID, String Phone, String strUserData);

        /**
         * Declared before OnSearchDevInfo, but declaration order has no effect on the order in
         * which callbacks are invoked.
         */
        void OnSearchDevInfoEnd();

        /**
         * One search hit per call with seventeen positional values; several neighbouring
         * parameters share a type, so the native caller must supply them in exactly this order.
         */
        void OnSearchDevInfo(String RoomID, String UserID, String NickName, String mAccount, String UserData, String action, int OrgID, String Phone, int acc, String TopicID, int OrderID, int Side, int ChatID, String SrcNodeID, int dwOnline, String UserName, int nType);

        /**
         * Team member details arrive with the request access level as an int and the topic,
         * session and topic data as Strings.
         */
        void OnGetTeamMemberInfo(String RoomID, String UserID, int ReqAcc, String TopicID, String SrcNodeID, String SessionID, String TopicData);

        /**
         * Team IDs are ints in this and the team callbacks below, while members are identified by
         * String user IDs.
         */
        void OnAddTeamMember(int TeamID, String UserID);

        //创建新群消息
        void OnCreatTeam(int TeamID, String TeamName, String TeamDomainGroupID, int Type, String AutoPassWord, int Replace, String wszPwd, TeamMemberInfo[] pTeamMemberInfo);

        //群信息更新
        void OnUpdateTeamInfo(int TeamID, String TeamName, String TeamDomainGroupID, int repacement, String AutoPassWord, int TeamType, String wszPwd);

        //管理员授权
        void OnPromotion(int TeamID, String nickName);

        //撤销
        void OnDemote(int TeamID, String nickName);

        //群删成员
        void OnMinusTeamMember(int TeamID, String UserID2);

        //退出群消息
        void OnExitTeam(int TeamID);

        //讨论组成员信息
        void OnGetDiscussMemberInfo(String RoomID, String UserID, int UserAcc, String NickName, String TopicID, String Phone, String strUserData);

        //接收文件消息
        void OnReadyDownloadTeamData(int localID, String DirectoryID, String DirectoryName, String FileName, String FileID, String srcFileName, String p2pData, long FileSize, long SpeedProgress, String IP, String port, int nType);

        /**
         * Result of a team request: nRet holds the result code and sRetTxt its text, alongside the
         * group ID and message topic key.
         */
        void OnTeamRequest(String sptUserData, int nGrpID, String MsgTopicKey, int nRet, String sRetTxt);

        /**
         * A discussion message arrives with its area ID, sender, text and a bRead flag.
         */
        void OnRecvDiscussMSG(int nAreaID, String sptSrcID, String sptOther, String sptRetTxt, boolean bRead);

        /**
         * Team messages carry their time as an int uTime, unlike the String times of the online,
         * offline and system message callbacks.
         */
        void OnRecvTeamMsg(int uTime, String sptSrcID, String sptOther, String sptRetTxt, boolean bRead);

        //在线用户数
        void OnOnlineUserCount(int TempCount);
    }

    /**
     * Meeting callbacks: room lists, personal rooms with members and groups, temporary groups,
     * screen cards and channel control. Its OnUserData has the same signature as IIMSEvent's, so a
     * class implementing both provides one method for both.
     */
    interface IMMSEvent {
        //会议室项
        void OnRoomItem(String RoomID, String RoomName, String Owner, int MemCount, String Pwd, int Control, int CtrlType, String DomainID, String data);

        //会议信息扩展回调
        void OnSetMeetingParameter(String RoomID, String id, String strKey, String strSubmit, String strEmail);

        //创建个人会议成功回调
        void OnNotifyPersonalAdminMeetingStart(String RoomID);

        //添加个人会议室
        void OnAddPersonalRoom(String RoomID, String RoomName, String Owner, String strOwnerID);

        //添加会议室成员
        void OnAddPersonalRoomMember(String RoomID, String MemberID, String MemberName, int Access, boolean Kick);

        //添加会议室分组
        void OnAddPersonalRoomGroup(String GroupID, String UserName, String OwnerID, String RoomID);

        /**
         * Closes OnAddPersonalRoomGroup items and is identified only by pid, whereas each group
         * item names its GroupID and RoomID.
         */
        void OnAddPersonalRoomGroupEnd(String pid);

        //删除个人会议室信息
        void OnDelPersonalRoom(String RoomID);

        //删除会议室成员信息
        void OnDelPersonalRoomMember(String RoomID, String MemberID);

        //获取个人会议室信息
        void OnGetPersonalRoom(String RoomID, String RoomName, String Owner, boolean Mode, int MemCount);

        //获取个人会议室成员分组信息
        void OnGetPersonalRoomGroup(String RoomID, String gid, String uname, String pid, int sort, int level);

        /**
         * Closes the OnGetPersonalRoomGroup run for RoomID; each item carries its parent pid, sort
         * order and level, enough to rebuild the group tree once this arrives.
         */
        void OnGetPersonalRoomGroupEnd(String RoomID);

        //获取会议室成员
        void OnGetPersonalRoomMember(String RoomID, String MemberID, String MemberName, int Access);

        /**
         * Closes OnGetPersonalRoomMember items for RoomID and also passes a MemberID.
         */
        void OnGetPersonalRoomMemberEnd(String RoomID, String MemberID);

        //获取个人会议室信息结束
        void OnGetPersonalRoomEnd();

        //重命名个人会议室信息
        void OnRenamePersonalRoom(String PreviousName, String CurrentName);

        //修改会议室成员类型
        void OnSetPersonalRoomMemberType(String RoomID, String MemberID, int Access);

        //停止会议
        void OnStopPersonalRoom(String RoomID);

        //激活临时会议
        void OnActiveTemporaryRoom(int sht);

        //获取个人会议拨入码
        void OnGetDigInvitaCode(String RoomID, int dial);

        ////////////////临时组业务////////////////////////////////////

        //获取临时组信息
        void OnTempGroupItem(String GroupID, String GroupName, String ParentID, String AssistData, boolean Hide);

        //获取临时组用户信息
        void OnTempMemberItem(String GroupID, String UserData, String nTime, String RoomID, String sptOtherData);

        //删除临时组
        void OnTempGroupDelete(String GroupID, String UserData, String hGroup);

        //删除临时组用户
        void OnTempMemberDelete(String GroupID, String UserData, String nTime, String RoomID);

        //临时组重命名
        void OnTempGroupUpdateName(String sptGroupID, String sptGroupName, String sptAssistData, String sptOtherData);

        ////////////////临时组业务////////////////////////////////////

        void OnRoomGroupItem(String RoomID, String sptGroupID, String sptGroupName, String anaParam, int nID, int nDepth, int isReserve, int[] pID, int[] pGroupID, int[] pIkey, int[] pIDinfo);

        /**
         * Member status change with an int result nRet and one extra int value.
         */
        void OnRoomMemStatus(String RoomID, String Account, String UserData, int nRet, int nOtherData);

        //获取会议参会人员end
        void OnRoomMemberListEnd();

        //获取会议参会人员
        void OnRoomMemberItem(String RoomID, String sptUserID, int nType, String UserID, String sptGroupID, int nStatus, int nCaps, int nRank, String sptDefData, String UserData, int nPage, String GroupName, String sptIconName, int dwGID, int wOrder, String Default);

        //用户进入会议
        void OnRoomEnter(int RoomID, String RoomName, String sptOtherData, int ChlCount, String Own, String sptOther, int nOther);

        //获取会议列表结束
        void OnRoomListEnd();

        //用户离开会议
        void OnRoomExit(int RoomID);

        //会议内数据
        void OnRoomMsg(String RoomID, String UserData);

        //AV状态设置
        void OnSetTemplet(int nSwitch, int SrcDevID, int DesChlID, int nRet);

        /**
         * Both screenId and handle are ints; no room is named.
         */
        void OnSetCurrentScreenID(int screenId, int handle);

        /**
         * Several int arrays come with a result code iRet but no separate counts, so sizes must be
         * taken from each array's length.
         */
        void OnRecvAVSetData(String DevID, String ChlID, String UserID, int[] pDevID, int[] pChlID, int iRet, int[] pAudioTemplet, int[] pVideoTemplet);

        /**
         * Card event from device DevSrc with integer channel and control IDs.
         */
        void OnCCCard(String DevSrc, int ChlID, int CtrlID);

        /**
         * Starts a handling session; OnStopHandle passes the same sessionID and AdminUserID plus a
         * RoomID, so the two can be paired on sessionID.
         */
        void OnStartHandle(int sessionID, int AdminUserID);

        void OnStopHandle(int RoomID, int sessionID, int AdminUserID);

        /**
         * Thirteen positional values describing source and destination device, channel and user,
         * plus card, speed and switch settings.
         */
        void OnBCCard(String DevSrc, String ChlSrc, String UserSrc, int CardID, int speed, int Control, int Switch, String DevDes, String ChlDes, int ChlID, String ZoneDes, String UserDes, int SwitchVoice);

        void OnGetAppointRoomOnlineMember(String RoomID, String UserID);

        void OnGetAppointRoomOnlineMemberInfo();

        /**
         * Access arrives as a String, while RoomLock and HightBitStream arrive as booleans.
         */
        void OnRoomInvite(String MyRoomID, String MyRoomName, String MyUserID, String MyUserName, String AdminUserID, String AdminUserName, String Access, String ExtraInfo, boolean RoomLock, boolean HightBitStream);

        //回复请求退出会议操作
        void OnRoomReject(String sRoomID, String sAdminUserID, String sAdminUserName, String sRejectInfo);

        void OnSetCardName(String CardID, String DevID, int CardType, String sRoomID);

        /**
         * Each card item gives name, type, channel, device and room; OnCardListEnd closes the run
         * with no data.
         */
        void OnCardItem(String CardName, int CardType, String ChlID, String DevID, String RoomID, int nSwitch, String nID, String nIP, int SwitchKeyType);

        //设置拖动的窗口
        void OnDragWindow(int nSwitch, int ChlIDSrc, int ChlIDDes, int CardType);

        void OnCardListEnd();

        void OnSetTempPresider(String UserID, boolean nOther);

        void OnU7NChangeCardName(int RoomID, String UserID);

        //通知全屏
        void OnU7NTellFullScreen(int nSwitch);

        void OnU72SetFullScreen(String RoomID, int ChlID, int CardID, boolean Type);

        /**
         * Lacks the On prefix and shares its exact signature with AcceptAgreenApplyTaking, so a
         * handler can tell the two apart only by which method was called.
         */
        void AcceptApplyTaking(boolean bAgree, String UserID);

        void AcceptAgreenApplyTaking(boolean bAgree, String UserID);

        /**
         * Apply, handle and release form one control exchange: apply names the user and channel,
         * handle adds the decision bAgree, and release names only the user.
         */
        void OnApplyMobileChannelControl(String UserID, String ChlID);

        void OnHandleApplyMobileChannelControl(String UserID, String ChlID, boolean bAgree);

        void OnReleaseMobileChannelControl(String UserID);

        //用户数据
        void OnUserData(String strUserData);
    }

    /**
     * Device-session callbacks. Its OnLogin(int) and OnLogout(int, String) differ in parameters
     * from IIMSEvent's, so a class implementing both must supply each overload separately.
     */
    interface IDevEvent {
        /**
         * Login passes an int while OnDevLogout passes nothing; OnDevOnline and OnDevOffline
         * follow the same pattern.
         */
        void OnDevLogin(int param);

        void OnDevLogout();

        void OnLogin(int ParType);

        void OnLogout(int errCode, String strInfo);

        void OnDevOnline(int param);

        void OnDevOffline();

        /**
         * Device data arrives as a single String.
         */
        void OnDevData(String data);
    }

    // 公共事件接口回调
    interface ICommEvent {
        //媒体播放状态通知
        @SuppressLint("DefaultLocale")
        void OnMediaPlayStatus(int param, int mediaType);

        //视频格式等信息改变通知
        void OnChangeMediaPlayInfo(int mediaPlayStatus, int mediaStatusType, String mediaPlaySrc, String mediaAdpter,
                                   int mediaPlayType, String mediaNumber, int mediaXPosion, String mediaYPosion,
                                   String strParam, int lTipCmdType, String ID, String sPTAddr, boolean bMcu);

        /**
         * Same signature as the OnUserData methods of IIMSEvent and IMMSEvent, so one implementing
         * method would serve all three.
         */
        void OnUserData(String data);

        void OnServerBusy();

        /**
         * Only the disconnect callback carries a reason code and text; the busy, failed,
         * connecting, reconnected and connected callbacks carry no data, so connection state must
         * be tracked by the implementation.
         */
        void OnServerDisconnected(int reason, String info);

        void OnServerFailed();

        void OnServerConnecting();

        void OnServerReconnected();

        void OnServerConnected();

        /**
         * Video data comes as a byte array with an explicit length nBufferLen and an index nIndex.
         */
        void OnPushVideoData(int nBufferLen, byte[] pBuffer, int nIndex);

        void OnVodOpenResult(int state, boolean modeType);

        void OnVodHandleMsg(int VODPlayIndex, int controlCommand);

        /**
         * fileCount arrives beside the VodFileItem array.
         */
        void OnVodFileslist(int fileCount, VodFileItem[] videoFileList);

        void OnP2PAudioEndCall(String type);

        void OnP2PAudioStart(String inviteID, int state);

        void OnP2PAudioChange(String varType);

        void OnP2PAudioStop(String ReceiveID);

        void OnU7NCheckP2PConnect(String strUserID, String strNodeID, String strUserData);

        void OnU7NP2PConnected(String strUserID, String strNodeID, String strUserData);

        /**
         * OnU7NCallRequest is overloaded: this four-argument form and a six-argument form that
         * adds internalPort and natTcpType; an implementer must provide both.
         */
        void OnU7NCallRequest(String userID, String userName, String CallID, int localPort);

        /**
         * byAccept is the accept flag, passed together with local and internal ports.
         */
        void OnU7NCallProcess(String strUserId, String strNodeID, String strNodeID2, String tUname, String nTime, boolean byAccept, String data, int localPort, int internalPort);

        /**
         * Hangup reports delay and reason as ints, while call mode arrives as a String.
         */
        void OnU7NCallHangup(String hCallID, String AckInfo, String callmode, int delay, int reason);

        void OnU7NCallRequest(String userID, String userName, String CallID, int localPort, int internalPort, String natTcpType);

        /**
         * Audio and video settings arrive as two int arrays with no counts.
         */
        void OnRecvMpsAVSetData(int[] pAudio, int[] pVideo);

        //p2p逻辑音频回调
        void OnP2PAudioCalling(String Acc, String userName, String errTxt, String name, int WinCount, String IP, int alAcc, String ReceiveID, String type, int callType, String sPTAddr, String Ticket);

        /**
         * One OnSvrItem per server with address, port and TransSvrId, and OnSvrItemEnd closes the
         * run.
         */
        void OnSvrItem(String mfrom, String name, String strIp, int nPort, int TransSvrId);

        void OnSvrItemEnd();

    }

    /**
     * Call callbacks; NetworkAvcEvent implements them by copying each call's arguments into a
     * Bundle and dispatching it as an EventMessage.
     */
    interface IAvcEvent {

        /**
         * NetworkAvcEvent turns this into SYS_ON_START_CALL.
         */
        void OnCall(String userID, String userName, String userNodeID, String strInfo);

        ////////////////实时音视频////////////////////////////////////////////

        void OnHangup(String userID, String userNodeID, String strInfo);

        /**
         * NetworkAvcEvent's implementation names these parameters userId, userNodeID and strInfo,
         * which is harmless because only position matters; it dispatches them as
         * SYS_ON_PROCESS_CALL with bAgree true.
         */
        void OnPickup(String useacc, String Nodeid, String mark);

        ////////////////实时音视频end////////////////////////////////////////////

        void OnCallChannelInfo(String userID, String natVideo, String natAudio, String localAudioIP, String localAudioPort,
                               String localVideoIP, String localVideoPort, String mcuID, String mcuIP, String mcuAudioPort);

    }

    /////GTF消息回调
    interface IGTFEvent{
        /**
         * Global parameter notification carrying a single int.
         */
        void OnGlobalParam(int bType);

        /**
         * Upload errors carry file name, message and two ints.
         */
        void OnUploadError(String FileName,String strMessage,int Temp,int Type);

        /**
         * Upload end reports a long TotalSize; download end likewise reports a long FileSize plus
         * an int.
         */
        void OnUploadFileEnd(long TotalSize,int hOwn,String hUserName);

        void OnUploadFileStart(String UserID,String DiskID,String NodeID,long strServerIP,String TByxID,String nType,int SrcID);

        void OnDownloadError(String strTag,String MaxServ,String uName,int Type,int Size);

        void OnDownloadFileEnd(long FileSize,int strVideoID);

        /**
         * Download start gives file name, parent disk ID, a long TotalSize and a type.
         */
        void OnDownloadFileStart(String FileName,String ParentDiskID,long TotalSize,int Type);

        /**
         * NDS file listing with twelve positional values; sFileSize and sPlayTime are longs.
         */
        void OnNDSFile(String strMacAccount, String uName, String strTag, String sAliasID, String GroupID, String DiskID,long sFileSize,long sPlayTime,String client,String sKeyBack,String serverIP,int nSrcId);

        /**
         * Closes the OnNDSFile run with no data.
         */
        void OnNDSFileEnd();
    }

}
