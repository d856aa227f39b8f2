/*
 * Declares the web requests the SDK makes: domain and server lookup, organization and monitoring
 * trees, room lists, personal appointments and friend data. Each method returns nothing and hands
 * its result to a Callback typed with the expected data. WebProxy is the implementation shown.
 */
package com.fenvifen.avconsdk.api.webapi;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.AvcModule;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.AvcMonotiorConInfo;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.data.bean.FriendGroup;
import com.fenvifen.avconsdk.data.bean.FriendItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.ServersInfo;

import java.util.List;

public interface IWebApi {
	/**
	 * WebProxy turns the boolean into a network type string with NetWorkUtils.getNetworkType
	 * before sending.
	 */
	void getDomains(String token, String systemId, boolean roadWay, Callback<List<String>> callback);

	/**
	 * WebProxy passes domain to VolleyClient.getServerInfo together with the network type derived
	 * from netAvailable.
	 */
	void getServers(String token, String userId, String domain, boolean netAvailable, Callback<ServersInfo> callback);

	void getAuthModule(String userId, Callback<AvcModule> callback);

	void getOrgNodeList(String userId, String token, AvcOrgItem.OrgItemType type, String nodeId, Callback<List<AvcOrgItem>> callback);

	void searchUser(String userId, String token, String key, Callback<List<AvcOrgUserItem>> callback);

	/**
	 * 获取自己的会议列表
	 */
	void getUserRoomList(String userId, String token, Callback<List<ConferenceItem>> callback);

	/**
	 * 获取正在召开的会议列表
	 */
	void getOnMeetingRoomList(String userId, String token, Callback<List<ConferenceItem>> callback);

	/**
	 * WebProxy sends onLine as the string "1" or "0".
	 */
	void getMonNodeList(String userId, String token, String type, String nodeId, boolean onLine, Callback<List<AvcMonItem>> callback);

	void searchMonitorDevice(String userId, String token, String key, Callback<List<AvcMonDevItem>> callback);

	void GetMonChlInfo(String userId, String token, String devId, Callback<MonChannelInfo> callback);

	void getDevChannelInfo(String userId, String token, String devId, Callback<MonChannelInfo> callback);

	/**
	 * 个人预约创建接口
	 */
	void createPersonAppointRoom(String userId, AppointmentRoomBean roomInfo, Callback<BaseResponse> callback);

	/**
	 *个人预约编辑接口
	 */
	void updatePersonAppointRoom(String userId, AppointmentRoomBean roomInfo, Callback<BaseResponse> callback);

	/**
	 *个人预约删除接口
	 */
	void deletePersonAppointRoom(String userId, String roomId, Callback<BaseResponse> callback);

	/**
	 * 获取配置服务器的地址和端口
	 */
	void getUrlServers(String userId, String token, boolean roadWay, Callback<ServersInfo> callback);

	void getFriendGroups(String userId, String token, Callback<List<FriendGroup>> callback);

	void getFriends(String userId, String token, Callback<List<FriendItem>> callback);

	void getFriendsByGroup(String userId, String token, String groupId, Callback<List<FriendItem>> callback);

	void getAddFriendsRequests(String userId, String token, Callback<List<FriendItem>> callback);

	void getMonitorConInfo(String userId, String token, Callback<AvcMonotiorConInfo> callback);
}
