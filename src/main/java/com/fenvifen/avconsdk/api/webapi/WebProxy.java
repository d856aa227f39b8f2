/*
 * Singleton implementation of IWebApi that forwards requests to the shared VolleyClient, which
 * delivers results to the given Callback. init() builds the instance once, after first
 * initialising RxVolley with the SDK's app context. It must run before getInstance(), which
 * otherwise returns null. Calls that depend on the connection first derive a network type string
 * from the app context and the caller's boolean. Beyond the interface it offers room, app,
 * collection, password and user-info requests, reachable only through a WebProxy reference.
 */
package com.fenvifen.avconsdk.api.webapi;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.webapi.volley.RxVolley;
import com.fenvifen.avconsdk.api.webapi.volley.VolleyClient;
import com.fenvifen.avconsdk.data.bean.AppInfo;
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
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.data.bean.TempRoomInfo;
import com.fenvifen.avconsdk.data.bean.UserBaseInfo;
import com.fenvifen.avconsdk.util.NetWorkUtils;

import java.util.List;
import java.util.Set;

public class WebProxy implements IWebApi{
	/**
	 * Assigned only by init(), and only while still null, so repeated init() calls keep the first
	 * instance.
	 */
	private static WebProxy sWebProxy;

	/**
	 * Fetched after RxVolley.init in the constructor and shared by all forwarding methods.
	 */
	private final VolleyClient mVolley;

	private WebProxy() {
		// RxVolley is given the app context before VolleyClient is fetched. FenvifenSdk must already
		// hold that context when init() first runs.
		RxVolley.init(FenvifenSdk.getInstance().getAppContext());
		mVolley = VolleyClient.getInstance();
	}

	/**
	 * synchronized so two threads calling init() together cannot both see null and build two
	 * instances.
	 */
	public static synchronized void init() {
		if (sWebProxy == null) {
			sWebProxy = new WebProxy();
		}
	}

	public static WebProxy getInstance(){
		return sWebProxy;
	}

    public void clearAllTask(){
		// Goes through RxVolley.getInstance() rather than mVolley and cancels all requests that
		// queue holds.
		RxVolley.getInstance().cancelAll();
	}

	@Override
	public void getDomains(String userId, String token, boolean roadWay, final Callback<List<String>> callback) {
		// Computed on every call from the app context and roadWay, then passed to getDomainList
		// with the caller's two strings.
		final String networkType = NetWorkUtils.getNetworkType(FenvifenSdk.getInstance().getAppContext(), roadWay);
		mVolley.getDomainList(userId,token,networkType,callback);
	}

	@Override
	public void getServers(String userId, String token, String domain, boolean netAvailable, Callback<ServersInfo> callback) {
		// Same derivation as getDomains, using netAvailable; domain goes to getServerInfo
		// unchanged.
		final String networkType = NetWorkUtils.getNetworkType(FenvifenSdk.getInstance().getAppContext(), netAvailable);
		mVolley.getServerInfo(userId,token,domain,networkType,callback);
	}

	@Override
	public void getAuthModule(String token, Callback<AvcModule> callback) {
		mVolley.getAuthModule(token,callback);
	}

	@Override
	public void getOrgNodeList(String userId, String token, AvcOrgItem.OrgItemType type, String nodeId, Callback<List<AvcOrgItem>> callback) {
		mVolley.getOrgNodeList(userId,token,type,nodeId,callback);
	}

	@Override
	public void searchUser(String userId, String token, String key, Callback<List<AvcOrgUserItem>> callback) {
		mVolley.searchUser(userId,token,key,callback);
	}

	@Override
	public void getUserRoomList(String userId, String token, Callback<List<ConferenceItem>> callback) {
		mVolley.getUserRoomList(userId,token,callback);
	}

	@Override
	public void getOnMeetingRoomList(String userId, String token, Callback<List<ConferenceItem>> callback) {

	}

	public void getRoomInfo(String userId,String token,Callback<List<ConferenceItem>> callback){
		mVolley.getRoomInfo(userId,token,callback);
	}

	public void getUserTempRoom(String userId, String token, Callback<List<ConferenceItem>> callback){
		mVolley.getUserTempRoom(userId,token,callback);
	}

	public void getP2PTempRoom(String userId,Callback<TempRoomInfo> callback){
		mVolley.getP2PTempRoom(userId,callback);
	}

	public void getHomePageApp(String userId, String token, Callback<List<AppInfo>> callback){
		mVolley.getHomePageApp(userId,token,callback);
	}

	@Override
	public void getMonNodeList(String userId, String token, String nodeId, String type, boolean onLine, Callback<List<AvcMonItem>> callback) {
		// The boolean becomes "1" for true and "0" for false, the form getMonNodeList takes;
		// nodeId and type are passed in this order.
		mVolley.getMonNodeList(userId,token,nodeId,type,onLine?"1":"0", callback);
	}

	@Override
	public void searchMonitorDevice(String userId, String token, String key, Callback<List<AvcMonDevItem>> callback) {
		mVolley.searchMonitorDevice(userId,token,key,callback);
	}

	@Override
	public void GetMonChlInfo(String userId, String token, String devId, Callback<MonChannelInfo> callback) {

	}

	@Override
	public void getDevChannelInfo(String userId, String token, String devId, Callback<MonChannelInfo> callback) {
		// Only userId and devId reach VolleyClient; token is not forwarded.
		mVolley.getDevChannelInfo(userId, devId, callback);
	}

	@Override
	public void createPersonAppointRoom(String userId, AppointmentRoomBean roomInfo, Callback<BaseResponse> callback) {
		mVolley.createPersonAppointRoom(userId,roomInfo,callback);
	}

	@Override
	public void updatePersonAppointRoom(String userId, AppointmentRoomBean roomInfo, Callback<BaseResponse> callback) {
		mVolley.updatePersonAppointRoom(userId,roomInfo,callback);
	}

	@Override
	public void deletePersonAppointRoom(String userId, String roomId, Callback<BaseResponse> callback) {
		// Forwards to VolleyClient.deletePerRoom, whose name differs from this method's.
		mVolley.deletePerRoom(userId,roomId,callback);
	}

	@Override
	public void getUrlServers(String userId, String token, boolean netAvailable, Callback<ServersInfo> callback){
		final String networkType = NetWorkUtils.getNetworkType(FenvifenSdk.getInstance().getAppContext(), netAvailable);
		// Same network type derivation as getDomains, driven by netAvailable.
		mVolley.getUrlServerInfo(userId,token,networkType,callback);
	}

	public void verifyBusMessageToken(String userId, String busMsgToken, Callback<Set<String>> callback) {
		mVolley.verifyBusMessageToken(userId,busMsgToken, callback);
	}

	public void queryCollectGroup(String userId, String token, Callback<List<MonCollectGroup>> callback){
		mVolley.queryCollectGroup(userId,token,callback);
	}

	public void queryCollectChannel(String userId, String token, String groupId, Callback<List<MonCollectChannel>> callback){
		mVolley.queryCollectChannel(userId,token,groupId,callback);
	}

	public void saveCollectChannel(String userId, String token, String channelId, String groupId,Callback<Boolean> callback){
		// The result is reported as a Boolean through the callback, as with deleteCollectChannel
		// and setPassword.
		mVolley.saveCollectChannel(userId,token,channelId,groupId,callback);
	}

	public void deleteCollectChannel(String userId, String token, String channelId,Callback<Boolean> callback){
		mVolley.deleteCollectChannel(userId,token,channelId,callback);
	}

	public void setPassword(String userId,String cryToken,String dencryToken,String newPass, Callback<Boolean> callback){
		// cryToken and dencryToken are both forwarded as given, along with newPass.
		mVolley.setPassword(userId,cryToken,dencryToken,newPass,callback);
	}

	public void queryUserInfo(String myId, List<String> userIds, Callback<List<UserBaseInfo>> callback){
		// myId is sent alongside the userIds list, and the results come back as a List of
		// UserBaseInfo.
		mVolley.queryUserInfo(myId,userIds,callback);
	}

	@Override
	public void getAddFriendsRequests(String userId, String token, Callback<List<FriendItem>> callback) {

	}

	@Override
	public void getFriendGroups(String userId, String token, Callback<List<FriendGroup>> callback) {

	}

	@Override
	public void getFriends(String userId, String token, Callback<List<FriendItem>> callback) {

	}

	@Override
	public void getFriendsByGroup(String userId, String token, String groupId, Callback<List<FriendItem>> callback) {

	}

	@Override
	public void getMonitorConInfo(String userId, String token, Callback<AvcMonotiorConInfo> callback) {
		// Forwards userId and token; the connection info arrives as an AvcMonotiorConInfo.
		mVolley.getMonitorConInfo(userId,token,callback);
	}
}
