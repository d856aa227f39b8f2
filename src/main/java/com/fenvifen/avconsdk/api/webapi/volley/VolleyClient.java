/*
 * Wraps the SDK's HTTP requests to the service center, the license center and the mcuapi and
 * modularization servers behind one shared VolleyClient. Each public request method builds a map
 * of string parameters and passes it, with an anonymous RequestHandler, to addTask. addTask
 * configures an RxVolley.Builder and executes it, and the reply later arrives in that handler's
 * onResult or onError. onResult parses the body with Gson, usually into a Result wrapper where
 * code 200 means success, and then calls the caller's Callback through onSuccess, onFailure(code,
 * msg) or onError. Service-center and license requests send a param/key pair built from a
 * timestamp and an MD5 digest, and their server-info and license results, like the org tree
 * batches, are also pushed into CommonCore or ImsCore.
 */
package com.fenvifen.avconsdk.api.webapi.volley;

import android.text.TextUtils;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.ImsCore;
import com.fenvifen.avconsdk.data.bean.AppInfo;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.AvcModule;
import com.fenvifen.avconsdk.data.bean.AvcMonCameraItem;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonGroupItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.AvcMonotiorConInfo;
import com.fenvifen.avconsdk.data.bean.AvcOrgDepartItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgGrpItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.avconsdk.data.bean.RoomEmceesItem;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.data.bean.TempRoomInfo;
import com.fenvifen.avconsdk.data.bean.UserBaseInfo;
import com.fenvifen.avconsdk.util.MLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenvifen.jni.MD5;

/**
 * Has no instance fields: each request keeps its data in its own parameter map and handler, so the
 * single shared instance can serve every caller.
 */
public class VolleyClient {
    /**
     * Tag for MLog lines written outside the handlers; inside the handlers most log lines start
     * with the request URL instead.
     */
    private static final String TAG = VolleyClient.class.getSimpleName();
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static VolleyClient mInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private VolleyClient() {

    }

    /**
     * Returns the shared client, creating it on the first call using double-checked locking on the
     * class object.
     */
    public static VolleyClient getInstance() {
        // The first check avoids taking the lock once the instance exists.
        if (mInstance == null) {
            synchronized (VolleyClient.class) {
                // The check is repeated under the class lock, so two threads that both saw null
                // construct the client only once.
                if (mInstance == null) {
                    mInstance = new VolleyClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Asks the service center at center:port for the domain list of the given network type; the
     * body is expected to be a Result whose data is a list of strings.
     */
    public void getDomainList(String center, String port, String networkType, final Callback<List<String>> callback) {
        // The JSON object is serialised to compact text and sent as the single param value, such
        // as {"networktype":"x"} for network type x.
        JsonObject object = new JsonObject();
        object.addProperty("networktype", networkType);

        String requestParams = object.toString();
        String webAddress = String.format("%s:%s/servicecenter/getDomainList", center, port);
        // Epoch milliseconds as decimal text with the first three characters removed; a 13-digit
        // reading keeps its last ten digits, which change with every millisecond.
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(3);
        // The key is the timestamp followed by the MD5 of param, '+' and the timestamp, with the
        // first ten characters of the digest removed. The timestamp therefore appears both as the
        // key's prefix and inside the hashed text.
        String key = timestamp + MD5.getMD5(requestParams + "+" + timestamp).substring(10);

        Map<String, String> params = new HashMap<>();
        params.put("param", requestParams);
        params.put("key", key);

        // Content type 0 and method 1 go to the builder unchanged, and the five-argument addTask
        // adds a retry count of 1.
        addTask(webAddress, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "onResult()called with:response = [" + response + "]");
                // The anonymous TypeToken subclass keeps the full generic type
                // Result<List<String>> at run time, so Gson builds a list of strings and not raw
                // maps.
                Type type = new TypeToken<Result<List<String>>>() {
                }.getType();
                // Gson returns null for an empty body; the fallback Result then holds the raw body
                // as its message, so the failure path still has text to report.
                Result<List<String>> result = new Gson().fromJson(response, type);
                if (result == null) {
                    result = new Result<>();
                    result.msg = response;
                }
                // Only code 200 counts as success. Any other code, including whatever code a fresh
                // fallback Result starts with, goes to onFailure together with the message.
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    } else {
                        MLog.d(getClass().getSimpleName(), "onResult() called with: response = [" + response + "]");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Fixes maxRetries at 1; every request method here calls this overload.
     */
    private void addTask(String url, Map<String, String> params, RequestHandler<String> handler, int contentType, int method) {
        addTask(url, params, handler, contentType, method, 1);
    }
    /**
     * Builds and fires one request. The URL, parameters, method and content type go straight to
     * RxVolley.Builder. The handler's response and error listeners become the builder's listeners,
     * so a null handler sends the request with no listeners. The URL also becomes the request tag.
     */
    private void addTask(String url, Map<String, String> params, RequestHandler<String> handler, int contentType, int method, int maxRetries) {
        RxVolley.Builder builder = new RxVolley.Builder();
        builder.url(url)
                .params(params)
                .httpMethod(method)
                .contentType(contentType)
                .listener(handler == null ? null : handler.response)
                .errorListener(handler == null ? null : handler.error)
                .setTag(url)
                .MaxNumRetries(maxRetries);
        // The handler receives the builder's URL before execute is called, so the url the
        // handler's log lines print is already set when a reply comes back.
        if (handler != null) {
            handler.url = builder.getUrl();
        }
        // Called last, after every builder setting and the handler's url are in place.
        builder.execute();
    }

    /**
     * Asks the service center at center:port for the server settings of domain on the given
     * network type, stores them in CommonCore and reports them to the caller.
     */
    public void getServerInfo(String center, String port, String domain, String networkType, final Callback<ServersInfo> callback) {
        JsonObject object = new JsonObject();
        object.addProperty("networktype", networkType);
        object.addProperty("domain", domain);

        // The same param/key scheme as getDomainList, here with both networktype and domain in the
        // JSON.
        final String requestParams = object.toString();
        String webAddress = String.format("%s:%s/servicecenter/getServerInfo", center, port);
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(3);
        String key = timestamp + MD5.getMD5(requestParams + "+" + timestamp).substring(10);

        final Map<String, String> params = new HashMap<>();
        params.put("param", requestParams);
        params.put("key", key);
        // The logged map includes the derived key as well as the JSON parameter.
        MLog.d(TAG, webAddress + ":\n" + "requestParams:" + params.toString());

        addTask(webAddress, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                // This endpoint's envelope uses statusCode and not code, so the body is read field
                // by field as a JsonObject rather than through Result.
                JsonObject json = new Gson().fromJson(response, JsonObject.class);
                JsonElement objCode = json.get("statusCode");
                JsonElement objData = json.get("data");
                JsonElement objMsg = json.get("msg");


                // A JSON null statusCode becomes -1 and a JSON null msg becomes an empty string.
                int nCode = objCode.isJsonNull() ? -1 : objCode.getAsInt();
                String strMsg = objMsg.isJsonNull() ? "" : objMsg.getAsString();

                // data.configInfo carries the server settings as a JSON string, not as a nested
                // object. It is unwrapped here and parsed a second time below; a JSON null data
                // gives an empty string.
                JsonElement configInfo = objData.isJsonNull() ? new JsonPrimitive("") : objData.getAsJsonObject().get("configInfo");
                String data = configInfo.isJsonNull() ? "" : configInfo.getAsString();

                Type type = new TypeToken<ServersInfo>() {
                }.getType();
                // Second parse: the settings string becomes a ServersInfo. An empty string gives
                // null from Gson.
                ServersInfo serverInfo = new Gson().fromJson(data, type);
                // Stored before the status check, so every parsed reply, whether its code is 200
                // or not, replaces what CommonCore held.
                CommonCore.getCore().setServersInfo(serverInfo);

                // The wrapper only bundles code, message and settings for the success test below.
                Result<ServersInfo> result = new Result<ServersInfo>();
                result.code = nCode;
                result.msg = strMsg;
                result.data = serverInfo;

                MLog.d(TAG, "servers:\n" + serverInfo);
                if (result.code == 200) {
                	MLog.d(TAG, "servers:\n" + serverInfo);
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    } 
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    } 
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Fetches the license entry named MOB from the LicenseCenter at domain. The whole body is
     * parsed straight into AvcModule, not through Result, and no status code is checked.
     */
    public void getAuthModule(String domain, final Callback<AvcModule> callback) {
        JsonObject object = new JsonObject();
        object.addProperty("name", "MOB");

        String requestParams = object.toString();
        // domain is used as a complete base address here; no port is added.
        String webAddress = domain + "/LicenseCenter/getLicense";
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(3);
        String key = timestamp + MD5.getMD5(requestParams + "+" + timestamp).substring(10);

        Map<String, String> params = new HashMap<>();
        params.put("param", requestParams);
        params.put("key", key);

        addTask(webAddress, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getAuthModule onResult() called with: response = [" + response + "]");
                // When the body parses to null, as an empty body does, a fresh AvcModule takes its
                // place. So CommonCore and the callback get a non-null module, and any reply ends
                // in onSuccess.
                AvcModule avcModule = new Gson().fromJson(response, AvcModule.class);
                if (avcModule == null) {
                    avcModule = new AvcModule();
                }

                // Stored before the callback runs, so code triggered by onSuccess can already read
                // the module from CommonCore.
                CommonCore.getCore().setAvcModule(avcModule);
                Result<AvcModule> result = new Result<>();
                result.code = 200;
                result.msg = "";
                result.data = avcModule;

                if (callback != null) {
                    callback.onSuccess(result.data);
                }else {
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }


    /**
     * 获取整个监控树  else parentId   获取指定节点
     */

    public void getMonNodeList(String center, String userId, String parentId, String type, String isQueryCollector, final Callback<List<AvcMonItem>> callback) {
        // Posts to getUserMonTree on the given center; the reply is flattened into one list of
        // group, device and camera items.
        final String address = center + "/mcuapi/api/getUserMonTree";

        Map<String, String> params = new HashMap<>();
        // Null arguments fall back to parentId "0", type "group" and isQueryCollect "0"; userId is
        // sent as given.
        params.put("parentId", parentId == null ? "0" : parentId);
        params.put("type", type == null ? "group" : type);
        params.put("userId", userId);
        params.put("isQueryCollect", isQueryCollector == null ? "0" : isQueryCollector);

        MLog.d(TAG, "getMonNodeList requestParams called with: response = [" + params.toString() + "]");

        addTask(address, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getMonNodeList onResult() called with: response = [" + response + "]");
                // The body is a Result whose data object holds three arrays named groups, devs and
                // channels.
                Result<JsonObject> result = new Gson()
                        .fromJson(response, new TypeToken<Result<JsonObject>>() {
                        }.getType());
                int code = result.code;
                if (code == 200) {
                    // Gson's getAsJsonArray returns null for a missing member.
                    JsonArray groupsArray = result.data.getAsJsonArray("groups");
                    JsonArray devsArray = result.data.getAsJsonArray("devs");
                    JsonArray channelArray = result.data.getAsJsonArray("channels");

                    // A missing array is replaced by an empty one, so its loop below runs zero
                    // times and does not fail on null.
                    if (groupsArray == null) {
                        groupsArray = new JsonArray();
                    }

                    if (devsArray == null) {
                        devsArray = new JsonArray();
                    }

                    if (channelArray == null) {
                        channelArray = new JsonArray();
                    }

                    List<AvcMonGroupItem> groupItems = new ArrayList<>();
                    List<AvcMonDevItem> devItems = new ArrayList<>();
                    List<AvcMonCameraItem> cameraItems = new ArrayList<>();

                    // Group rows: parentid is optional and falls back to the requested parentId;
                    // orderid, domain, groupname and groupid must be present.
                    for (int i = 0; i < groupsArray.size(); ++i) {
                        JsonObject nodeObj = groupsArray.get(i).getAsJsonObject();
                        if (nodeObj == null || nodeObj.isJsonNull()) {
                            continue;
                        }

                        String strPId = nodeObj.has("parentid") ? nodeObj.get("parentid").getAsString() : parentId;
                        String strOrderId = nodeObj.get("orderid").getAsString();
                        String strDomain = nodeObj.get("domain").getAsString();
                        String strName = nodeObj.get("groupname").getAsString();
                        String strGId = nodeObj.get("groupid").getAsString();

                        AvcMonGroupItem groupItem = new AvcMonGroupItem();
                        groupItem.setmPID(strPId);
                        groupItem.setmOrderID(strOrderId);
                        groupItem.setmName(strName);
                        // groupid fills both the MID and the GID of the group item.
                        groupItem.setmMID(strGId);
                        groupItem.setmGID(strGId);
                        groupItems.add(groupItem);
                    }

                    // Device rows: every key read below must exist, because get returns null for a
                    // missing key and calling getAsString or getAsInt on that fails. Status and
                    // both ports are read as numbers.
                    for (int i = 0; i < devsArray.size(); ++i) {
                        JsonObject nodeObj = devsArray.get(i).getAsJsonObject();
                        if (nodeObj == null || nodeObj.isJsonNull()) {
                            continue;
                        }

                        String strPID = nodeObj.get("parentid").getAsString();
                        String strDevId = nodeObj.get("devid").getAsString();
                        String strDevName = nodeObj.get("devname").getAsString();
                        String strDevPwd = nodeObj.get("devpassword").getAsString();
                        String strBindId = nodeObj.get("bindmemberid").getAsString();
                        String strChannelNum = nodeObj.get("channelnum").getAsString();
                        int nStatus = nodeObj.get("status").getAsInt();
                        String strMCUID = nodeObj.get("svrid").getAsString();
                        String strMCUAdree = nodeObj.get("svraddr").getAsString();
                        int nMCUPort = nodeObj.get("svrport").getAsInt();
                        String strNatIp = nodeObj.get("nataddr").getAsString();
                        int nNatPort = nodeObj.get("localport").getAsInt();
                        String strLocalAdree = nodeObj.get("localaddr").getAsString();
                        int nLocalPort = nodeObj.get("localport").getAsInt();
                        String strOrderID = nodeObj.get("orderid").getAsString();

                        // The device name goes into the constructor; the other fields are set one
                        // by one.
                        AvcMonDevItem devItem = new AvcMonDevItem(strDevName);
                        devItem.setmPID(strPID);
                        devItem.setmMID(strDevId);
                        devItem.setmBindMemID(strBindId);
                        devItem.setmStatus(nStatus);
                        devItem.setmMCUID(strMCUID);
                        devItem.setmMCUAdree(strMCUAdree);
                        devItem.setmMCUPort(nMCUPort);
                        devItem.setmNatIp(strNatIp);
                        devItem.setmNatPort(nNatPort);
                        devItem.setmLocalAddr(strLocalAdree);
                        devItem.setmLocalPort(nLocalPort);
                        devItem.setmOrderId(strOrderID);
                        devItems.add(devItem);
                    }

                    // Channel rows become camera items whose parent is the owning devid. Status is
                    // read as a number and passed as the online value.
                    for (int i = 0; i < channelArray.size(); ++i) {
                        JsonObject nodeObj = channelArray.get(i).getAsJsonObject();
                        if (nodeObj == null || nodeObj.isJsonNull()) {
                            continue;
                        }

                        String strChannelId = nodeObj.get("channelid").getAsString();
                        String strName = nodeObj.get("channelname").getAsString();
                        String strPID = nodeObj.get("devid").getAsString();
                        int nOnline = nodeObj.get("status").getAsInt();
                        String strAudioCid = nodeObj.get("audiocid").getAsString();
                        String strVideoCid = nodeObj.get("videocid").getAsString();
                        // isCollect is optional and defaults to 0. Only the value 1 marks the
                        // channel as collected, so 2 counts as not collected.
                        int isCollect = nodeObj.has("isCollect") ? nodeObj.get("isCollect").getAsInt() : 0;
                        AvcMonCameraItem camera = new AvcMonCameraItem(strPID, strChannelId, strName
                                , nOnline, strAudioCid, strVideoCid);
                        camera.setIsCollect(isCollect == 1 ? true : false);
                        // Channels always get an empty order id, unlike groups and devices, which
                        // take theirs from the row.
                        camera.setmOrderId("");
                        cameraItems.add(camera);
                    }

                    // The combined list is ordered by kind: all groups first, then all devices,
                    // then all cameras, each kind in server order. For example, 2 groups, 1 device
                    // and 3 channels give 6 items, with the cameras at positions 3 to 5 counting
                    // from zero.
                    List<AvcMonItem> items = new ArrayList<>();
                    items.addAll(groupItems);
                    items.addAll(devItems);
                    items.addAll(cameraItems);

                    if (callback != null) {
                        callback.onSuccess(items);
                    }
                } else {
                    // A code other than 200 passes the server's code and message through
                    // unchanged.
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "getMonNodeList onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    public void getAddFriendsRequests(String userId) {
    }

    public void getFriends(String userId) {
    }

    public void getFriendGroups(String userId) {
    }

	public void getTeamList(String userId) {
	}
	
	public void queryTeamList(String userId) {
	}
	
	public void getTeamMemberList(String id) {
	}
	
	public void getTeamMemberInfo(String id,String... members) {
	}

    public void getWorkGroups(String userId) {
    }

    public void OnRefreshMonChannel(String p2pid, String channelid) {

    }

    public void OnRefreshGroupOrDevice(String groupId, String deviceId) {
    }

    /**
     * Searches devices matching query for userId through queryDevs. data is a plain array of
     * device objects, not the three-array object that getMonNodeList reads.
     */
    public void searchMonitorDevice(String center, String query, String userId, final Callback<List<AvcMonDevItem>> callback) {
        String address = center + "/mcuapi/api/queryDevs";

        final Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("userId", userId);

        addTask(address, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "searchMonitorDevice onResult() called with: response = [" + response + "]");
                Result<JsonArray> result = new Gson()
                        .fromJson(response, new TypeToken<Result<JsonArray>>() {
                        }.getType());
                // The array is taken from the parsed Result before the code check.
                JsonArray devsArray = result.data;
                if (result.code == 200) {
                    List<AvcMonDevItem> devItems = new ArrayList<AvcMonDevItem>();
                    int size = devsArray.size();

                    for (int i = 0; i < size; ++i) {
                        JsonObject nodeObj = devsArray.get(i).getAsJsonObject();
                        String strPID = nodeObj.get("parentid").getAsString();
                        String strDevId = nodeObj.get("devid").getAsString();
                        String strDevName = nodeObj.get("devname").getAsString();
                        String strDevPwd = nodeObj.get("devpassword").getAsString();
                        String strBindId = nodeObj.get("bindmemberid").getAsString();
                        String strChannelNum = nodeObj.get("channelnum").getAsString();
                        int nStatus = nodeObj.get("status").getAsInt();
                        String strMCUID = nodeObj.get("svrid").getAsString();
                        String strMCUAdree = nodeObj.get("svraddr").getAsString();
                        int nMCUPort = nodeObj.get("svrport").getAsInt();
                        String strNatIp = nodeObj.get("nataddr").getAsString();
                        int nNatPort = nodeObj.get("localport").getAsInt();
                        String strLocalAdree = nodeObj.get("localaddr").getAsString();
                        int nLocalPort = nodeObj.get("localport").getAsInt();

                        // Each device's parentid fills both its GID and its PID. No order id is
                        // set, unlike getMonNodeList.
                        AvcMonDevItem devItem = new AvcMonDevItem(strDevName);
                        devItem.setmGID(strPID);
                        devItem.setmPID(strPID);
                        devItem.setmMID(strDevId);
                        devItem.setmBindMemID(strBindId);
                        devItem.setmStatus(nStatus);
                        devItem.setmMCUID(strMCUID);
                        devItem.setmMCUAdree(strMCUAdree);
                        devItem.setmMCUPort(nMCUPort);
                        devItem.setmNatIp(strNatIp);
                        devItem.setmNatPort(nNatPort);
                        devItem.setmLocalAddr(strLocalAdree);
                        devItem.setmLocalPort(nLocalPort);
                        devItems.add(devItem);
                    }

                    if (callback != null) {
                        callback.onSuccess(devItems);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "getMonNodeList onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }


    /**
     * Posts an empty parameter map to getTempRoom on the given server and expects a Result that
     * holds a TempRoomInfo.
     */
    public void getP2PTempRoom(String address, final Callback<TempRoomInfo> callback) {
        addTask(address + "/mcuapi/api/getTempRoom", new HashMap<String, String>(), new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "onResult()called with:response = [" + response + "]");
                Result<TempRoomInfo> result = null;
                // Parsing is wrapped in try/catch, so a malformed body leaves result null instead
                // of throwing out of the handler.
                try {
                    Type type = new TypeToken<Result<TempRoomInfo>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs three things together: a parsed result, code 200 and non-null
                // data. A 200 with no data goes to onFailure.
                if (result != null && result.code == 200 && result.data != null) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    } else {
                        MLog.d(getClass().getSimpleName(), "onResult() called with: response = [" + response + "]");
                    }
                } else {
                    if (callback != null) {
                        // When nothing was parsed, the failure reports code -1 and the text
                        // getTempRoom error. A parsed result with no message keeps its code and
                        // gets that same text.
                        callback.onFailure(result != null ? result.code : -1, result != null && result.msg != null ? result.msg : "getTempRoom error");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Looks up a single channel through getChannelByIds. The server answers with a list, and only
     * its first element is delivered.
     */
    public void getDevChannelInfo(String center, String channelId, final Callback<MonChannelInfo> callback) {
        final String address = center + "/mcuapi/api/getChannelByIds";

        final Map<String, String> params = new HashMap<>();
        params.put("channelIds", channelId);

        addTask(address, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getDevChannelInfo onResult() called with: response = [" + response + "]");
                Result<List<MonChannelInfo>> result = new Gson().fromJson(response, new TypeToken<Result<List<MonChannelInfo>>>() {
                }.getType());

                if (result != null && result.code == 200) {
                    if (callback != null) {
                        List<MonChannelInfo> data = result.data;
                        // An empty or null list, or a null first entry, is reported as failure -1
                        // with a fixed message, even though the server said 200.
                        if (data == null || data.isEmpty() || data.get(0) == null) {
                            callback.onFailure(-1, "query channel info failed");
                        } else {
                            callback.onSuccess(data.get(0));
                        }
                    }
                } else {
                    if (callback != null) {
                        // Non-200 or unparsable replies always report code -1, with the raw body
                        // as the message rather than the server's msg.
                        callback.onFailure(-1, response);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "getMonNodeList onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Fetches details for several channels at once through getDevChannelInfo, sending all ids in
     * one parameter.
     */
    public void getDevChannelInfoList(String center, List<String> channelIdList, final Callback<List<MonChannelInfo>> callback) {
        final String address = center + "/mcuapi/api/getDevChannelInfo";
        final Map<String, String> params = new HashMap<>();
        // The ids are joined with commas and no trailing separator, so [a, b, c] becomes a,b,c. A
        // null or empty list sends an empty string.
        StringBuilder idSb = new StringBuilder();
        if (channelIdList != null) {
            Iterator<String> itr = channelIdList.iterator();
            while (itr.hasNext()) {
                idSb.append(itr.next());
                if (itr.hasNext()) {
                    idSb.append(",");
                }
            }
        }
        params.put("channelIds", idSb.toString());

        addTask(address, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getDevChannelInfoList onResult() called with: response = [" + response + "]");
                Result<List<MonChannelInfo>> result = new Gson().fromJson(response, new TypeToken<Result<List<MonChannelInfo>>>() {
                }.getType());

                if (result != null && result.code == 200) {
                    if (callback != null) {
                        // data is handed over as parsed and is null when the body has no data
                        // member.
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        // Failures report -1 and the raw body, in the same way as
                        // getDevChannelInfo.
                        callback.onFailure(-1, response);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "getMonNodeList onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Fetches connection details for a monitor stream, whose id is sent as devId. The body is
     * parsed directly into AvcMonotiorConInfo without any status check.
     */
    public void getMonitorConInfo(String center, String streamId, final Callback<AvcMonotiorConInfo> callback) {
        final String address = center + "/mcuapi/api/getConInfo";
        final Map<String, String> params = new HashMap<>();
        params.put("devId", streamId);
        MLog.d(TAG, "getMonitorConInfo:" + address + "--" + params.toString());
        // This is the only request here that passes method 0 to addTask; all others pass 1.
        addTask(address, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getMonitorConInfo onResult() called with: response = [" + response + "]");
                // An empty body parses to null, and that null is still delivered through
                // onSuccess.
                AvcMonotiorConInfo conInfo = new Gson().fromJson(response, AvcMonotiorConInfo.class);
                Result<AvcMonotiorConInfo> result = new Result<>();
                result.code = 200;
                result.msg = "";
                result.data = conInfo;

                if (callback != null) {
                    callback.onSuccess(result.data);
                }else {
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 0);
    }

    /**
     * Loads the top level of the org tree by asking getOrgNodeList for parent "0" as a group node.
     * departid and isDepart appear only in the log line.
     */
    public void getOrgRootNode(String address, String userId, String departid, String isDepart, final Callback<List<AvcOrgItem>> callback) {
        MLog.d(TAG, "getOrgRootNode() called with: baseHost = [" + address + "], userId = [" + userId + "], address = [" + departid + "], port = [" + isDepart + "], callback = [" + callback + "]");
        getOrgNodeList(address, "0", AvcOrgItem.OrgItemType.ORG_ITEM_GROUP, userId,callback);
    }

    /**
     * Loads the direct children of org node dgId for userId. The reply lists orgs, departs and
     * users. Each batch is tagged with dgId as its parent and handed to ImsCore, then all three
     * are merged into one list sorted by item type.
     */
    public void getOrgNodeList(String address, String dgId, AvcOrgItem.OrgItemType type, String userId, final Callback<List<AvcOrgItem>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("parentId", dgId);
        // The node type is sent in its toString form.
        params.put("idType", type.toString());
        params.put("userId", userId);
        String url = String.format("%s/mcuapi/api/getOrgTree", address);

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getOrgNodeList onResult() called with: response = [" + response + "]");
                List<AvcOrgItem> items = new ArrayList<>();
                JsonObject json = new Gson().fromJson(response, JsonObject.class);
                // Unlike the server-info calls, this envelope uses code. A missing code counts as
                // -1 and a missing msg as an empty string.
                JsonElement objCode = json.get("code");
                JsonElement objData = json.get("data");
                JsonElement objMsg = json.get("msg");
                int nCode = objCode == null ? -1 : objCode.getAsInt();
                String nMsg = objMsg == null ? "" : objMsg.getAsString();

                // A 200 reply without a data object still succeeds and delivers an empty list.
                if (200 == nCode) {
                    if (objData != null && objData.isJsonObject()) {
                        JsonObject data = objData.getAsJsonObject();
                        ImsCore core = ImsCore.getCore();
                        JsonElement orgArray = data.get("orgs");
                        // Gson maps a missing orgs member to null, and that is replaced by an
                        // empty list; the same holds for departs and users below.
                        List<AvcOrgGrpItem> glist = new Gson().fromJson(orgArray, new TypeToken<List<AvcOrgGrpItem>>() {
                        }.getType());
                        if (glist == null) {
                            glist = new ArrayList<>();
                        }
                        items.addAll(glist);
                        // Parent ids are set after the batch joined the combined list. The list
                        // holds the same objects, so it sees the new ids too.
                        for (AvcOrgItem item : glist) {
                            item.setPid(dgId);
                        }
                        // ImsCore receives each batch separately, in the order groups, departs,
                        // users, before the combined list is sorted.
                        core.onGetOrgGrpItem(glist);

                        JsonElement departArray = data.get("departs");
                        List<AvcOrgDepartItem> dItems = new Gson().fromJson(departArray, new TypeToken<List<AvcOrgDepartItem>>() {
                        }.getType());
                        if (dItems == null) {
                            dItems = new ArrayList<>();
                        }
                        items.addAll(dItems);
                        for (AvcOrgItem item : dItems) {
                            item.setPid(dgId);
                        }
                        core.onGetOrgDepartList(dItems);

                        JsonElement userArray = data.get("users");
                        List<AvcOrgUserItem> uItems = new Gson().fromJson(userArray, new TypeToken<List<AvcOrgUserItem>>() {
                        }.getType());
                        if (uItems == null) {
                            uItems = new ArrayList<>();
                        }
                        items.addAll(uItems);
                        for (AvcOrgItem item : uItems) {
                            item.setPid(dgId);
                        }
                        core.onGetOrgUserList(uItems);

                        // Collections.sort is stable. Items are ordered by the natural ordering of
                        // getType, and items of equal type keep the order they had above: groups
                        // before departs before users, each in server order.
                        Collections.sort(items, new Comparator<AvcOrgItem>() {
                            @Override
                            public int compare(AvcOrgItem item, AvcOrgItem t1) {
                                return item.getType().compareTo(t1.getType());
                            }
                        });
                    }
                }

                // The code and message from the envelope decide the outcome; a non-200 reply sends
                // the empty list nowhere and calls onFailure.
                Result<List<AvcOrgItem>> result = new Result<>();
                result.code = nCode;
                result.data = items;
                result.msg = nMsg;
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    } else {
                        MLog.d(TAG, url + ":\n" + "onResult() called with: response = [" + response + "]");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Searches users matching userKey on behalf of userId through queryUsers; the Result's list is
     * passed on as parsed.
     */
    public void searchUser(String domain, String userKey, String userId, final Callback<List<AvcOrgUserItem>> callback) {
        String address = String.format("%s/mcuapi/api/queryUsers", domain);

        Map<String, String> params = new HashMap<>();
        params.put("query", userKey);
        params.put("userId", userId);

        addTask(address, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "searchUser onResult() called with: response = [" + response + "]");
                Result<List<AvcOrgUserItem>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<AvcOrgUserItem>>>() {
                        }.getType());
                int code = result.code;
                if (code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }


    /**
     * Lists all collected-channel groups of the given user.
     */
    public void queryCollectGroup(String address, String queryUserId, final Callback<List<MonCollectGroup>> callback) {
        String url = address + "/mcuapi/api/getAllCollectChannelGroups";
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null user id into the text "null", so the parameter is always
        // present.
        params.put("userId", String.valueOf(queryUserId));

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "queryCollectGroup onResult() called with: response = [" + response + "]");
                Result<List<MonCollectGroup>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<MonCollectGroup>>>() {
                        }.getType());
                // Missing data becomes an empty list, so a successful call never hands the caller
                // null.
                result.data =result.data == null ? new ArrayList<MonCollectGroup>(2) : result.data;
                int code = result.code;
                if (code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "queryCollectGroup onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Lists the collected channels of one named group for the user. On success they are sorted so
     * that online channels come first.
     */
    public void queryCollectChannel(String address, String queryUserId, String groupName, final Callback<List<MonCollectChannel>> callback) {
        String url = address + "/mcuapi/api/getCollectChannel";
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(queryUserId));
        // As with the user id, a null group name is sent as the text "null".
        params.put("group", String.valueOf(groupName));

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "queryCollectChannel onResult() called with: response = [" + response + "]");
                Result<List<MonCollectChannel>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<MonCollectChannel>>>() {
                        }.getType());

                // Missing data becomes an empty list before sorting, so the sort never sees null.
                result.data =result.data == null ? new ArrayList<MonCollectChannel>(2) : result.data;
                int code = result.code;
                if (code == 200) {
                    // Online channels sort before offline ones; within the same state the order is
                    // by name, for example online "B", offline "A" and online "C" become B, C, A.
                    Collections.sort(result.data, new Comparator<MonCollectChannel>() {
                        @Override
                        public int compare(MonCollectChannel o1, MonCollectChannel o2) {
                            if (o1.isOnline() == o2.isOnline()) {
                                // If either name is empty, the pair is ordered by id as text
                                // instead, so ids "10" and "9" put "10" first because '1' sorts
                                // before '9'.
                                if (TextUtils.isEmpty(o1.getName()) || TextUtils.isEmpty(o2.getName())) {
                                    return o1.getId().compareTo(o2.getId());
                                }
                                return o1.getName().compareTo(o2.getName());
                            } else if (o1.isOnline()) {
                                return -1;
                            }
                            return 1;
                        }
                    });
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "queryCollectChannel onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Adds channel monitorId to the user's collected group groupName; the server answers with a
     * Result<Boolean>.
     */
    public void saveCollectChannel(String address, String queryUserId, String monitorId, String groupName, final Callback<Boolean> callback) {
        String url = address + "/mcuapi/api/saveCollectChannel";
        Map<String, String> params = new HashMap<>();
        params.put("userId", queryUserId);
        params.put("channelId", monitorId);
        params.put("group", groupName);
        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "saveCollectChannel onResult() called with: response = [" + response + "]");
                Result<Boolean> result = new Gson()
                        .fromJson(response, new TypeToken<Result<Boolean>>() {
                        }.getType());
                // Missing data is read as false, so success always delivers a non-null Boolean.
                result.data =result.data == null ? false : result.data;
                int code = result.code;
                if (code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "saveCollectChannel onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Removes channel monitorId from the user's collected channels; no group name is sent.
     */
    public void deleteCollectChannel(String address, String queryUserId, String monitorId, final Callback<Boolean> callback) {
        String url = address + "/mcuapi/api/deleteCollectChannel";
        Map<String, String> params = new HashMap<>();
        params.put("userId", queryUserId);
        params.put("channelId", monitorId);
        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "deleteCollectChannel onResult() called with: response = [" + response + "]");
                Result<Boolean> result = new Gson()
                        .fromJson(response, new TypeToken<Result<Boolean>>() {
                        }.getType());
                // As in saveCollectChannel, missing data becomes false.
                result.data =result.data == null ? false : result.data;
                int code = result.code;
                if (code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "deleteCollectChannel onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }


    /**
     * Lists the conference rooms of the given user through getUserRoomList.
     */
    public void getUserRoomList(String address, String queryUserId, final Callback<List<ConferenceItem>> callback) {
    	MLog.d(TAG,"getUserRoomList");
        String url = address + "/mcuapi/api/getUserRoomList";
        Map<String, String> params = new HashMap<>();
        params.put("userId", queryUserId);
        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getUserRoomList onResult() called with: response = [" + response + "]");
                // data is delivered as parsed and may be null when the body has no data member.
                Result<List<ConferenceItem>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<ConferenceItem>>>() {
                        }.getType());
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Fetches the emcees of roomId. The userId argument is sent under the key status.
     */
    public void getRoomEmcees(String address, String roomId, String userId, final Callback<List<RoomEmceesItem>> callback) {
        String url = address + "/mcuapi/api/getRoomEmcees";
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("status", userId);
        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getRoomEmcees onResult() called with: response = [" + response + "]");
                Result<List<RoomEmceesItem>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<RoomEmceesItem>>>() {
                        }.getType());
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Sends the roomId string under the key roomIds; the answer is a list of rooms, which is
     * delivered whole.
     */
    public void getRoomInfo(String address, String roomId, final Callback<List<ConferenceItem>> callback) {
        String url = address + "/mcuapi/api/getRoomInfos";
        Map<String, String> params = new HashMap<>();
        params.put("roomIds", roomId);
        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getRoomInfo onResult() called with: response = [" + response + "]");
                Result<List<ConferenceItem>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<ConferenceItem>>>() {
                        }.getType());
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

	/**
	 * Queries getRoomByUserId. The roomId argument is sent under the key userIds, and the reply is
	 * a list of rooms.
	 */
	public void getUserTempRoom(String address, String roomId, final Callback<List<ConferenceItem>> callback) {
        String url = address + "/mcuapi/api/getRoomByUserId";
        Map<String, String> params = new HashMap<>();
        params.put("userIds", roomId);
        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getUserTempRoom onResult() called with: response = [" + response + "]");
                Result<List<ConferenceItem>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<ConferenceItem>>>() {
                        }.getType());
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }
 
	/**
	 * Lists the home page apps of userId. The request goes to the modularization path, not to
	 * mcuapi.
	 */
	public void getHomePageApp(String address, String userId, final Callback<List<AppInfo>> callback) {
		MLog.d(TAG,"getHomePageApp");
        String url = address + "/modularization/api/listHomePageApp";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getHomePageApp onResult() called with: response = [" + response + "]");
                Result<List<AppInfo>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<AppInfo>>>() {
                        }.getType());
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }

    /**
     * Checks token at the verifs endpoint. data is decoded into a Set of strings, so repeated
     * entries in the server's array collapse into one.
     */
    public void verifyBusMessageToken(String address, String token, final Callback<Set<String>> callback) {
        String url = address + "/mcuapi/api/verifs";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "verifyBusMessageToken onResult() called with: response = [" + response + "]");
                Result<Set<String>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<Set<String>>>() {
                        }.getType());
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "verifyBusMessageToken callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
    }


    /**
     * Sends the user id with the old and new password to setPassword; a successful Boolean result
     * is passed on as parsed and may be null.
     */
    public void setPassword(String domain, String userId, String oldPwd, String newPwd, final Callback<Boolean> callback) {
        String url = domain + "/mcuapi/api/setPassword";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("oldPassword", oldPwd);
        params.put("newPassword", newPwd);

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "setPassword onResult() called with: response = [" + response + "]");
                Result<Boolean> result = new Gson()
                        .fromJson(response, new TypeToken<Result<Boolean>>() {
                        }.getType());
                // An empty body parses to null. The fallback keeps the raw body as its message for
                // the failure path.
                if(result == null){
                    result = new Result<Boolean>();
                    result.msg = response;
                }
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "getAuthModule callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
	}


    /**
     * Fetches basic details for several users through getUserByIds, sending all ids in one
     * parameter.
     */
    public void queryUserInfo(String user, List<String> userIdList, final Callback<List<UserBaseInfo>> callback) {
        String url = user + "/mcuapi/api/getUserByIds";
        Map<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // The ids are joined with commas, so [u1, u2] becomes u1,u2. A null or empty list sends an
        // empty string.
        if (userIdList != null && !userIdList.isEmpty()) {
            Iterator<String> itr = userIdList.iterator();
            while (itr.hasNext()) {
                sb.append(itr.next());
                if (itr.hasNext()) {
                    sb.append(",");
                }
            }
        }
        params.put("userIds", sb.toString());

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "queryUserInfo onResult() called with: response = [" + response + "]");
                Result<List<UserBaseInfo>> result = new Gson()
                        .fromJson(response, new TypeToken<Result<List<UserBaseInfo>>>() {
                        }.getType());
                // The fallback for an empty body keeps the raw body as its message and gets an
                // empty list as data.
                if(result == null){
                    result = new Result<>();
                    result.msg = response;
                    result.data = new ArrayList<>(1);
                }
                if (result.code == 200) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "queryUserInfo callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "queryUserInfo onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
	}
	/**
	 * 添加预约会议
	 */

	public void createPersonAppointRoom(String address, AppointmentRoomBean acBean, final Callback<BaseResponse> callback ) {
		// Copies 21 fields of the appointment bean into form parameters. updatePersonAppointRoom
		// sends the same keys, so a field added here belongs in both.
		String url = address + "/mcuapi/api/insertPerRoom";
		Map<String, String> params = new HashMap<>();
		params.put("adminid", acBean.getAdminid());
		params.put("roomname", acBean.getRoomname());
		// roomtype and maxmembercount go through String.valueOf; every other value is sent exactly
		// as its getter returns it.
		params.put("roomtype",String.valueOf(acBean.getRoomtype()));
		params.put("orgid", acBean.getOrgid());
		params.put("schedule", acBean.getSchedule());
		params.put("anonymous", acBean.getAnonymous());
		params.put("secret",acBean.getSecret());
		params.put("password", acBean.getPassword());
		params.put("desc", acBean.getDesc());
		params.put("maxmembercount", String.valueOf(acBean.getMaxmembercount()));
		params.put("treemode", acBean.getTreemode());
		params.put("startdate", acBean.getStartdate());
		params.put("starttime", acBean.getStarttime());
		params.put("enddate", acBean.getEnddate());
		params.put("endtime", acBean.getEndtime());
		params.put("dayflag", acBean.getDayflag());
		params.put("affiche", acBean.getAffiche());
		params.put("roomcode", acBean.getRoomcode());
		params.put("domain", acBean.getDomain());
		params.put("roomid", acBean.getRoomid());
		params.put("topgroupid",acBean.getTopgroupid());

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "createPersonAppointRoom onResult() called with: response = [" + response + "]");
                // The reply's data is parsed as a string but never delivered. Success hands over
                // only code and message, wrapped in a new BaseResponse.
                Result<String> result = new Gson()
                        .fromJson(response, new TypeToken<Result<String>>() {
                        }.getType());
                // The fallback for an empty body keeps the raw body as its message and an empty
                // string as data.
                if(result == null){
                    result = new Result<>();
                    result.msg = response;
                    result.data = "";
                }
                if (result.code == 200) {
                    if (callback != null) {
                        BaseResponse r = new BaseResponse();
                        r.setCode(result.code);
                        r.setMsg(result.msg);
                        callback.onSuccess(r);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "createPersonAppointRoom callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "createPersonAppointRoom onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
	}

	/**
	 * 修改预约会议
	 */
	public void updatePersonAppointRoom(String address, AppointmentRoomBean acBean, final Callback<BaseResponse> callback) {
		// Sends the same 21 bean fields as createPersonAppointRoom, but to updatePerRoom; the
		// reply is handled the same way.
		String url = address + "/mcuapi/api/updatePerRoom";
		Map<String, String> params = new HashMap<>();
		params.put("adminid", acBean.getAdminid());
		params.put("roomname", acBean.getRoomname());
		params.put("roomtype",String.valueOf(acBean.getRoomtype()));
		params.put("orgid", acBean.getOrgid());
		params.put("schedule", acBean.getSchedule());
		params.put("anonymous", acBean.getAnonymous());
		params.put("secret",acBean.getSecret());
		params.put("password", acBean.getPassword());
		params.put("desc", acBean.getDesc());
		params.put("maxmembercount", String.valueOf(acBean.getMaxmembercount()));
		params.put("treemode", acBean.getTreemode());
		params.put("startdate", acBean.getStartdate());
		params.put("starttime", acBean.getStarttime());
		params.put("enddate", acBean.getEnddate());
		params.put("endtime", acBean.getEndtime());
		params.put("dayflag", acBean.getDayflag());
		params.put("affiche", acBean.getAffiche());
		params.put("roomcode", acBean.getRoomcode());
		params.put("domain", acBean.getDomain());
		params.put("roomid", acBean.getRoomid());
		params.put("topgroupid", acBean.getTopgroupid());

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "updatePersonAppointRoom onResult() called with: response = [" + response + "]");
                // Same handling as creation: data is ignored and only code and message reach the
                // caller.
                Result<String> result = new Gson()
                        .fromJson(response, new TypeToken<Result<String>>() {
                        }.getType());
                if(result == null){
                    result = new Result<>();
                    result.msg = response;
                    result.data = "";
                }
                if (result.code == 200) {
                    if (callback != null) {
                        BaseResponse r = new BaseResponse();
                        r.setCode(result.code);
                        r.setMsg(result.msg);
                        callback.onSuccess(r);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "updatePersonAppointRoom callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "updatePersonAppointRoom onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
	}

	/**
	 * 删除预约会议
	 */
	public void deletePerRoom(String address,String roomid,final Callback<BaseResponse> callback) {
		// Removes the appointment room with the given roomid. The reply is handled as for create
		// and update.
		String url = address + "/mcuapi/api/deletePerRoom";
		Map<String, String> params = new HashMap<>();
		params.put("roomid", roomid);

        addTask(url, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "deletePerRoom onResult() called with: response = [" + response + "]");
                Result<String> result = new Gson()
                        .fromJson(response, new TypeToken<Result<String>>() {
                        }.getType());
                if(result == null){
                    result = new Result<>();
                    result.msg = response;
                    result.data = "";
                }
                // Success yields a BaseResponse with code 200 and the server's message.
                if (result.code == 200) {
                    if (callback != null) {
                        BaseResponse r = new BaseResponse();
                        r.setCode(result.code);
                        r.setMsg(result.msg);
                        callback.onSuccess(r);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    }
                    MLog.d(TAG, url + ":\n" + "deletePerRoom callback is null");
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "deletePerRoom onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);

	}

	/**
	 * 根据指定的服务器地址获取环境配置
	 */
	public void getUrlServerInfo(String centerServer, String domain, String networktype, final Callback<ServersInfo> callback) {
		// Sends the same request as getServerInfo, but centerServer is the whole base address and
		// not center plus port. The parsed settings are checked and their addresses normalised
		// before they are stored.
		MLog.d(TAG, "getUrlServerInfo() called with: centerServer = [" +
                "strUrl = [" + centerServer + "]," +
                "domain = [" + domain + "], " +
                "networktype = [" + networktype + "], callback = [" + callback + "]");
		JsonObject object = new JsonObject();
        object.addProperty("networktype", networktype);
        object.addProperty("domain", domain);

        final String requestParams = object.toString();
        // The path is appended directly, so centerServer must not end with a slash if a double
        // slash is to be avoided.
        String webAddress = centerServer + "/servicecenter/getServerInfo";
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(3);
        String key = timestamp + MD5.getMD5(requestParams + "+" + timestamp).substring(10);

        final Map<String, String> params = new HashMap<>();
        params.put("param", requestParams);
        params.put("key", key);
        MLog.d(TAG, webAddress + ":\n" + "requestParams:" + params.toString());
        
        addTask(webAddress, params, new RequestHandler<String>() {
            @Override
            public void onResult(String response) {
                MLog.d(TAG, url + ":\n" + "getServerInfo onResult() called with: response = [" + response + "]");
                // As in getServerInfo, the envelope uses statusCode, and the settings arrive as a
                // JSON string inside data.configInfo.
                JsonObject json = new Gson().fromJson(response, JsonObject.class);
                JsonElement objCode = json.get("statusCode");
                JsonElement objData = json.get("data");
                JsonElement objMsg = json.get("msg");

                int nCode = objCode.isJsonNull() ? -1 : objCode.getAsInt();
                String strMsg = objMsg.isJsonNull() ? "" : objMsg.getAsString();

                JsonElement configInfo = objData.isJsonNull() ? new JsonPrimitive("") : objData.getAsJsonObject().get("configInfo");
                String data = configInfo.isJsonNull() ? "" : configInfo.getAsString();

                Type type = new TypeToken<ServersInfo>() {
                }.getType();
                // An empty settings string parses to null here.
                ServersInfo serverInfo = new Gson().fromJson(data, type);
                
                // Missing settings end the handler here. The failure carries the server's code, or
                // -1 when the server said 200, and CommonCore is left untouched.
                if (serverInfo == null) {
                    if (callback != null) {
                        callback.onFailure(nCode != 200 ? nCode : -1, strMsg);
                    }
                    return;
                }
                // Only a blank web service address is replaced, and centerServer becomes the
                // replacement.
                if (!TextUtils.isEmpty(serverInfo.getWebServiceAddr())) {
				} else {
					if (centerServer.contains("http://")
							|| centerServer.contains("https://")) {
						serverInfo.setWebServiceAddr(centerServer);
					} else if (FenvifenSdk.isHttps) {
						serverInfo.setWebServiceAddr("https://" + centerServer);
					} else {
						serverInfo.setWebServiceAddr("http://" + centerServer);
					}
				}
                
                String authUrl = serverInfo.getAuthAddr();
                if(authUrl != null && !(authUrl.contains(":8081") || authUrl.contains("http"))){
                	authUrl = "http://"+authUrl;
                	serverInfo.setAuthAddr(authUrl);
                }
                
                String McuApiUrl = serverInfo.getMcuApiAddr();
                // The MCU API address follows the same prefix rule as the auth address.
                if(!(McuApiUrl.contains(":8081") || McuApiUrl.contains("http"))){
                	McuApiUrl = "http://"+McuApiUrl;
                	serverInfo.setMcuApiAddr(McuApiUrl);
                }
                // Stored only after the address fixes, so CommonCore holds the normalised
                // addresses. Storing happens whatever the status code is, as long as settings were
                // parsed.
                CommonCore.getCore().setServersInfo(serverInfo);
                Result<ServersInfo> result = new Result<ServersInfo>();
                result.code = nCode;
                result.msg = strMsg;
                result.data = serverInfo;
                MLog.d(TAG, "servers:\n" + serverInfo);
                // The outcome still depends on the status code, so settings can be stored in
                // CommonCore while the caller receives onFailure.
                if (result.code == 200) {
                	MLog.d(TAG, "servers:\n" + serverInfo);
                    if (callback != null) {
                        callback.onSuccess(result.data);
                    } 
                } else {
                    if (callback != null) {
                        callback.onFailure(result.code, result.msg);
                    } 
                }
            }

            @Override
            public void onError(Exception e) {
                MLog.d(TAG, url + ":\n" + "onFailure() called with: e = [" + e + "]");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, 0, 1);
	}

    public void handMoveChannelStatusInfo(String userId) {
    }

    public void GetPlanGroupInfo(int getType,int groupType) {
    }

    public void GetPlansInfo(String name,int weekFlag,int dayFlag) {
    }

    public void GetPlanChannelsInfo(String planid,String channelId,int getType,int channelType) {
    }

    public void GetPlanChannelStatusInfo(String statusid) {
    }

}
