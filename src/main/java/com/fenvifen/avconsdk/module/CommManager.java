/*
 * Connects the SDK to its conference servers (the MCU) and logs users or devices in, through a
 * single process-wide instance made by create(). Each login variant chains asynchronous callbacks
 * in a fixed order: fetch the server list, fetch the auth module, connect to the MCU, then log in
 * with an encoded password. Every failure or error at any step goes straight to the caller's
 * callback. The steps share state through CommonCore: the current user's status, and the
 * ServersInfo whose MCU address, version and params drive connecting, password encoding and the H5
 * and avatar URL builders. The remaining methods store SDK listeners or forward requests to
 * ApiProxy.
 */
package com.fenvifen.avconsdk.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.api.jni.event.CommEventHandler;
import com.fenvifen.avconsdk.crypt.McuAES;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.data.bean.AnonymityAccount;
import com.fenvifen.avconsdk.data.bean.AppInfo;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.AvcModule;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.data.bean.UserBaseInfo;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.avconsdk.util.NetWorkUtils;
import com.fenvifen.avconsdk.util.StringUtil;
import com.fenvifen.items.MediaSenderInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

import org.fenvifen.jni.MD5;

/**
 * 该管理者负责启动服务器相关功能模块的连接和登录
 *
 */
public class CommManager {
    /**
     * Log tag passed to MLog for every debug message in this class.
     */
    private static final String TAG = "Common";

    /**
     * Shared instance, assigned both inside the constructor and by create(); the Context it keeps
     * is the application context taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static CommManager sManager;
    /**
     * ApiProxy captured once at construction; some methods use this field while others call
     * ApiProxy.getInstance() directly.
     */
    private final ApiProxy mApiProxy;
    /**
     * Shared state read throughout: getMyself() gives the current user's id, name and status, and
     * getServersInfo() gives the fetched server addresses and params.
     */
    private final CommonCore mCommonCore;
    /**
     * Application context only, derived from whatever context was passed to create().
     */
    private final Context mContext;

    /* sdk监听 */
    // 系统断开监听
    private IAvc.OnSysDisconnectListener mOnSysDisconnectListener;
    // mcu连接监听
    private IAvc.OnMcuconnectListener mOnMcuconnectListener;
    // mcu登录监听
    private IAvc.OnMcuLoginListener mOnMcuLoginListener;

    /**
     * Private, so instances come only from create(). It stores the application context rather than
     * the caller's context and builds CommonCore from it.
     */
    private CommManager(Context context) {
        mContext = context.getApplicationContext();
        sManager = this;
        mCommonCore = CommonCore.create(mContext);
        mApiProxy = ApiProxy.getInstance();
    }

    /**
     * Returns null until create() has run once. It is synchronized on the class, like create(), so
     * it sees the instance create() stored.
     */
    public static synchronized CommManager getManager() {
        return sManager;
    }

    /**
     * Builds the singleton lazily. Any later call ignores its context argument and returns the
     * first instance.
     */
    public static synchronized CommManager create(Context context) {
        if (sManager == null) {
            sManager = new CommManager(context);
        }
        return sManager;
    }

    /**
     * 启动服务
     */
    public void start() {
        // Starts the ApiProxy service with the application context.
        ApiProxy.getInstance().start(mContext);
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the shared CommonCore state.
        mCommonCore.reset();
    }

    /**
     * 获取我自己的真实id
     */
    public String getMyUserId() {
        // Reads the user through the static CommonCore.getCore() rather than the mCommonCore
        // field.
        return CommonCore.getCore().getMyself().getUserId();
    }

    /**
     * 获取我自己的真实name
     */
    public String getMyUserName() {
        return CommonCore.getCore().getMyself().getUserName();
    }

    /**
     * 设置使用Mcu
     */
    public void setUseMCU(boolean useMcu) {
        // This setter and the two protocol setters below keep no state here; they only forward the
        // value to ApiProxy.
        ApiProxy.getInstance().setUseMcu(useMcu);
    }

    /**
     * 设置音频传输协议
     */
    public void setAudioProtocol(String protocol) {
        ApiProxy.getInstance().setAudioProtocol(protocol);
    }

    /**
     * 设置视频传输协议
     */
    public void setVideoProtocol(String protocol) {
        ApiProxy.getInstance().setVideoProtocol(protocol);
    }

    /**
     * 注销
     */
    public void logout(final Callback<Boolean> callback) {
        // The callback is optional. It gets true as soon as ApiProxy.logout() returns; no failure
        // is ever reported from here.
        ApiProxy.getInstance().logout();
        if (callback != null) callback.onSuccess(true);
    }

    /**
     * 注销
     */
    public void devLogout(final Callback<Boolean> callback) {
        // Same shape as logout(): it reports true right after the device logout call, and a null
        // callback is allowed.
        ApiProxy.getInstance().devLogout();
        if (callback != null) callback.onSuccess(true);
    }

    /**
     * 获取部署后台多个域列表
     */
    public void getDomains(String centerServerAddress, final String port, final boolean isCenterAddr, final Callback<List<String>> callback) {
        // ApiProxy delivers the domain list, or the failure, directly to the caller's callback.
        ApiProxy.getInstance().getDomains(centerServerAddress, port, isCenterAddr, callback);
    }

    /**
     * 启动模块服务器(传入后台地址)
     */
    public void getServers(String centerServerAddress, final String port,String domain, final boolean isCenterAddr, final Callback<ServersInfo> callback) {
        // Step 0 of the address-based login flows. They only log the ServersInfo passed to
        // onSuccess and afterwards read server data from CommonCore instead.
        ApiProxy.getInstance().getServers(centerServerAddress,port,domain, isCenterAddr, callback);
    }

    /**
     * 启动模块服务器(传入跳转链接地址)
     */
    public void getUrlServers(final String url,final String domain, final boolean isCenterAddr, final Callback<ServersInfo> callback) {
        // Counterpart of getServers() that starts from a redirect URL instead of an address and
        // port. The url-based login overloads use it as their step 0.
        ApiProxy.getInstance().getUrlServers(url, domain,isCenterAddr, callback);
    }

    /**
     * 连接Mcu
     */
    private void connectMcu(final Callback<Boolean> callback) {
        // 连接前重置断线标志
        CommEventHandler.isDisconect=false;
        // Runs after the disconnect flag is cleared above. Server info must already be in
        // CommonCore; if it is missing, the flow ends through onError. The callback is used
        // without a null check, so it is required.
        ServersInfo serversInfo = CommonCore.getCore().getServersInfo();
        if (serversInfo == null) {
            callback.onError(new RuntimeException("mcu address is null"));
            return;
        }

        final String address = serversInfo.getMcuAddr();
        String[] host = address.split(":");
        String mcuIp = host[0];
        boolean isPort = false;
        if (host.length > 1 && StringUtil.isIntNumber(host[1])) {
            isPort = true;
        }
        // Integer.valueOf is reached only once StringUtil.isIntNumber has accepted host[1].
        final int port = isPort ? Integer.valueOf(host[1]) : 4222;

        // The outcome of the connection is reported through the caller's callback, which the login
        // chains use to move on to the login step.
        ApiProxy.getInstance().connectMcu(mcuIp, port, callback);
    }

    /**
     * 断开Mcu
     */
    public void disconnectMcu() {
        // Drops the MCU connection through ApiProxy.
        ApiProxy.getInstance().disconnect();
    }

    /**
     * 登录Mcu
     */
    protected void loginMcu(String userId, String password, final Callback<Boolean> callback) {
        // The password must already be encoded; the login() chains pass the output of encodePwd().
        // The MAC address is sent along, but it is replaced by an empty string when the MCU
        // version equals either listed string, ignoring case. If there is no server info, the MAC
        // is sent unchanged.
        String macAddr = NetWorkUtils.getMacAddress();
        ServersInfo serversInfo=CommonCore.getCore().getServersInfo();
        if(null!=serversInfo) {
            // 特定mcu版本登录时，mac地址传为空
            if ("u6.3YunNanGA".equalsIgnoreCase(serversInfo.getMcuVersion()) || "u6.3.hsj".equalsIgnoreCase(serversInfo.getMcuVersion())) {
                macAddr="";
            }
        }

        ApiProxy.getInstance().loginMcu(userId, password, macAddr, callback);
    }

    /**
     * 登陆服务器 根据用户名登录
     */
    private void loginMcuByUserName(final String userName, final String password, final Callback<Boolean> callback) {
        // 获取Mac地址
        String macAddr = NetWorkUtils.getMacAddress();
        // Same MAC rule as loginMcu(): it is blanked for the two listed MCU versions and kept if
        // no server info is present.
        ServersInfo serversInfo=CommonCore.getCore().getServersInfo();
        if(null!=serversInfo) {
            // 特定mcu版本登录时，mac地址传为空
            if ("u6.3YunNanGA".equalsIgnoreCase(serversInfo.getMcuVersion()) || "u6.3.hsj".equalsIgnoreCase(serversInfo.getMcuVersion())) {
                macAddr="";
            }
        }

        // The user-name counterpart of the id login. The result reaches loginByUserName()'s
        // final-step callback.
        ApiProxy.getInstance().loginMcuByUserName(userName, password, macAddr, callback);
    }

    /**
     * 鉴权账号信息
     */
    private void authModule(final Callback<AvcModule> callback) {
        // Step 1 of each flow. The AvcModule it returns is only logged or ignored before the chain
        // moves on to connectMcu().
        ApiProxy.getInstance().getAuthModule(callback);
    }

    /**
     * 登陆服务器
     */
    public void login(final String centerServerAddress, final String port, final String domain, final boolean isCenterAddr, final String userId, final String pwd, final Callback<Boolean> callback) {
        // Logs every argument except the password, which is masked.
        MLog.d(TAG, "login() called with: centerServerAddress = [" + centerServerAddress + "], port = [" + port + "], domain = [" + domain + "], intranet = [" + isCenterAddr + "], userId = [" + userId + "], pwd = [***], callback = [" + callback + "]");

        // If the current user is not offline, the flow stops here. The same id gets
        // onSuccess(true) without a new login; any other id gets onFailure(-1, ...). The chain
        // below runs only when the user is offline.
        if (!checkUserStatusById(userId, callback)) return;

        // 3.验证登录认证
        final Callback loginMcuCallback = new Callback<Boolean>() {
            public void onSuccess(Boolean o) {
                // Only Boolean.TRUE counts as success. A null or false result is turned into
                // onFailure(-1, "auth error").
                if (o !=null && Boolean.TRUE ==o) {
                    callback.onSuccess(true);
                } else {
                    onFailure(-1,"auth error");
                }
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 2.登录mcu
        final Callback connectCallback = new Callback<Boolean>() {
            public void onSuccess(Boolean o) {
                MLog.d(TAG, "onSuccess() called with: connectCallback = [" + o.toString() + "]");
                // The password is encoded only after connecting, because encodePwd() reads the
                // "login" param from the server info fetched in step 0.
                String encodePwd = encodePwd(pwd);
                // A null result, which comes from a failed AES encryption, ends the flow with
                // onError; no login is attempted.
                if (encodePwd == null) {
                    callback.onError(new RuntimeException("password encode failed"));
                    return;
                }
                // String.valueOf leaves the already non-null encoded string unchanged.
                loginMcu(userId, String.valueOf(encodePwd), loginMcuCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 1.连接mcu
        final Callback authCallback = new Callback<AvcModule>() {
            public void onSuccess(AvcModule o) {
                MLog.d(TAG, "onSuccess() called with: authCallback = [" + o.toString() + "]");
                // Reached only after the auth module succeeds; the MCU address that connectMcu()
                // needs comes from the server info loaded in step 0.
                connectMcu(connectCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 0.获取服务器地址
        getServers(centerServerAddress, port,domain, isCenterAddr, new Callback<ServersInfo>() {
            // Starts the chain. Any failure or error in this step goes straight to the caller and
            // skips every later step.
            public void onSuccess(ServersInfo o) {
                MLog.d(TAG, "onSuccess() called with: ServersInfo = [" + o.toString() + "]");
                authModule(authCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
    }

    /**
     * 登陆服务器
     */
    public void login(final String url,final String domain,  final boolean isCenterAddr, final String userId, final String pwd, final Callback<Boolean> callback) {
        // Identical chain to the address-based login(), except that step 0 resolves servers
        // through getUrlServers() from a redirect URL.
        MLog.d(TAG, "login() called with: url = [" + url + "],  domain = [" + domain + "], intranet = [" + isCenterAddr + "], userId = [" + userId + "], pwd = [***], callback = [" + callback + "]");

        // Same already-logged-in short-circuit as the address overload: a matching id succeeds at
        // once and a different id fails with -1.
        if (!checkUserStatusById(userId, callback)) return;

        // 3.验证登录认证
        final Callback loginMcuCallback = new Callback<Boolean>() {
            public void onSuccess(Boolean o) {
                if (o !=null && Boolean.TRUE ==o) {
                    callback.onSuccess(true);
                } else {
                    onFailure(-1,"auth error");
                }
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 2.登录mcu
        final Callback connectCallback = new Callback<Boolean>() {
            public void onSuccess(Boolean o) {
                MLog.d(TAG, "onSuccess() called with: connectCallback = [" + o.toString() + "]");
                // As in the other overload, encoding waits until server info is loaded so that the
                // AES/MD5 choice is known.
                String encodePwd = encodePwd(pwd);
                if (encodePwd == null) {
                    callback.onError(new RuntimeException("password encode failed"));
                    return;
                }
                loginMcu(userId, String.valueOf(encodePwd), loginMcuCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 1.连接mcu
        final Callback authCallback = new Callback<AvcModule>() {
            public void onSuccess(AvcModule o) {
                MLog.d(TAG, "onSuccess() called with: authCallback = [" + o.toString() + "]");
                // The AvcModule is only logged; the chain continues to the MCU connection.
                connectMcu(connectCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 0.获取服务器地址
        getUrlServers(url, domain,isCenterAddr, new Callback<ServersInfo>() {
            public void onSuccess(ServersInfo o) {
                MLog.d(TAG, "onSuccess() called with: ServersInfo = [" + o.toString() + "]");
                // Step 0 success only triggers authModule(); the ServersInfo argument is just
                // logged.
                authModule(authCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
    }

    /**
     * 匿名登录自动配置
     */
    public void AnonymityLogin(final String centerServerAddress, final String port,final String domain, final boolean isCenterAddr, final Callback<AnonymityAccount> callback) {

        // 2.登录mcu
        final Callback connectCallback = new Callback<Boolean>() {
            // The anonymous flow has no user-status check and no password. After connecting, it
            // sends the raw MAC address, with no version-based blanking, and ApiProxy reports the
            // AnonymityAccount directly to the caller's callback.
            public void onSuccess(Boolean o) {
                final String macAddr = NetWorkUtils.getMacAddress();
                ApiProxy.getInstance().AnonymityLogin(macAddr,callback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 1.连接mcu
        final Callback authCallback = new Callback<AvcModule>() {
            public void onSuccess(AvcModule o) {
                // The auth module result is discarded; only success moves the flow on to
                // connecting.
                connectMcu(connectCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 0.获取服务器地址
        getServers(centerServerAddress, port,domain, isCenterAddr, new Callback<ServersInfo>() {
            // Entry step of the anonymous flow, using the address, port and domain. Errors are
            // passed on to the AnonymityAccount callback unchanged.
            public void onSuccess(ServersInfo o) {
                MLog.d(TAG, "onSuccess() called with: ServersInfo = [" + o.toString() + "]");
                authModule(authCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
    }

    /**
     * 匿名登录自动配置
     */
    public void AnonymityLogin(final String url,final String domain,  final boolean isCenterAddr, final Callback<AnonymityAccount> callback) {

        // 2.登录mcu
        final Callback connectCallback = new Callback<Boolean>() {
            // Same final step as the address-based anonymous login: the MAC is read at connect
            // time and passed to ApiProxy.AnonymityLogin.
            public void onSuccess(Boolean o) {
                final String macAddr = NetWorkUtils.getMacAddress();
                ApiProxy.getInstance().AnonymityLogin(macAddr,callback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 1.连接mcu
        final Callback authCallback = new Callback<AvcModule>() {
            public void onSuccess(AvcModule o) {
                // Connects using the server info that getUrlServers() loaded in step 0.
                connectMcu(connectCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 0.获取服务器地址
        getUrlServers(url,domain,isCenterAddr, new Callback<ServersInfo>() {
            // The URL variant of step 0. Failure stops the flow before any auth or connect call.
            public void onSuccess(ServersInfo o) {
                MLog.d(TAG, "onSuccess() called with: ServersInfo = [" + o.toString() + "]");
                authModule(authCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
    }


    /**
     * 密码加密
     */
    @Nullable
    private String encodePwd(String pwd) {
        // Server info must be present, or this line throws. AES is chosen only when the "login"
        // param, trimmed, equals "AES" ignoring case. For example, " aes " selects AES, while a
        // missing key or any other value falls back to an MD5 hash.
        JsonObject jsonElements = mCommonCore.getServersInfo().getParams();
        String encodePwd = null;
        boolean isAesPwd = false;
        if (jsonElements != null && jsonElements.has("login")) {
            JsonElement jsonElement = jsonElements.get("login");
            if (jsonElement != null) {
                isAesPwd = "AES".equalsIgnoreCase(jsonElement.getAsString().trim());
            }
        }
        // An exception from McuAES.Encrypt is caught and leaves encodePwd null, which the login
        // chains report as "password encode failed".
        if (isAesPwd) {
            try {
                encodePwd = McuAES.Encrypt(pwd);
            } catch (Exception e) {
            }
        } else {
            encodePwd = MD5.getMD5(pwd);
        }
        return encodePwd;
    }

    /**
     * 检查用户状态，根据用户name
     */
    private boolean checkUserStatusByName(String name, final Callback<Boolean> callback) {
        // Returns true only when the current user is offline, meaning the caller may go on.
        // Otherwise it settles the callback itself: a matching name succeeds, and a different name
        // fails with a message that carries the logged-in user's id, not the name.
        AvcMyself myself = mCommonCore.getMyself();
        if (myself.getUserStatus() != AvcMyself.STATUS_OFFLINE) {
            if (TextUtils.equals(myself.getUserName(), name)) {
                if (callback != null) callback.onSuccess(true);
            } else {
                if (callback != null) callback.onFailure(-1, myself.getUserId() + " has login.");
            }
            return false;
        }
        return true;
    }

    /**
     * 检查用户状态，根据id
     */
    private boolean checkUserStatusById(String userId, final Callback<Boolean> callback) {
        // Id-based twin of checkUserStatusByName(). A true result means the login chain should
        // run; false means the callback has already been answered, if it was not null.
        AvcMyself myself = mCommonCore.getMyself();
        if (myself.getUserStatus() != AvcMyself.STATUS_OFFLINE) {
            if (TextUtils.equals(myself.getUserId(), userId)) {
                if (callback != null) callback.onSuccess(true);
            } else {
                if (callback != null) callback.onFailure(-1, myself.getUserId() + " has login.");
            }
            return false;
        }
        return true;
    }


    /**
     * 登陆服务器 根据用户名登录
     */
    public void loginByUserName(final String centerServerAddress, final String port, final String domain, final boolean isCenterAddr, final String userName, final String pwd, final Callback<Boolean> callback) {
        // Guarded by the name check, not the id check. The rest of the chain matches login() but
        // finishes in loginMcuByUserName().
        if (!checkUserStatusByName(userName, callback)) return;

        // 3.验证登录认证
        final Callback loginMcuCallback = new Callback<Boolean>() {
            public void onSuccess(Boolean o) {
                if (o !=null && Boolean.TRUE ==o) {
                    callback.onSuccess(true);
                } else {
                    onFailure(-1,"auth error");
                }
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 2.登录mcu
        final Callback connectCallback = new Callback<Boolean>() {
            public void onSuccess(Boolean o) {
                // Encoding happens after the connection, so the server params from step 0 decide
                // between AES and MD5; a null result ends the flow with onError.
                final String pwdEncry = encodePwd(pwd);
                if (pwdEncry == null) {
                    callback.onError(new RuntimeException("password encode failed"));
                    return;
                }
                loginMcuByUserName(userName, pwdEncry, loginMcuCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 1.连接mcu
        final Callback authCallback = new Callback<AvcModule>() {
            public void onSuccess(AvcModule o) {
                // Reached after the auth step; the connection uses the address stored from step 0.
                connectMcu(connectCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // 0.获取服务器地址
        getServers(centerServerAddress, port,domain, isCenterAddr, new Callback<ServersInfo>() {
            // Entry of the user-name flow. Failures reach the caller at once with their original
            // code and message.
            public void onSuccess(ServersInfo o) {
                MLog.d(TAG, "onSuccess() called with: ServersInfo = [" + o.toString() + "]");
                authModule(authCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
    }

    /**
     * 获取用户icon
     */
    public String getUserIconUrl(String userId) {
        String mcuApi = mCommonCore.getServersInfo().getMcuApiAddr();
        if (!URLUtil.isNetworkUrl(mcuApi)) {
            mcuApi = "http://" + mcuApi;
        }
        return String.format("%s/mcuapi/api/getIconByte?userId=%s", mcuApi, userId);
    }

    /**
     * 获取H5应用跳转地址
     */
    public String getH5AppUrl(String appId){
        String appStoreUrl=mCommonCore.getServersInfo().getH5AppStore();
        if (!URLUtil.isNetworkUrl(appStoreUrl)) {
            appStoreUrl = "http://" + appStoreUrl;
        }
        return String.format("%s/modularization/loginApp?appId=%s",appStoreUrl,appId);
    }

    /**
     * 获取H5应用Icon地址
     */
    public String getH5AppIconUrl(String appId){
        String appIconUrl=mCommonCore.getServersInfo().getH5AppStore();
        if (!URLUtil.isNetworkUrl(appIconUrl)) {
            appIconUrl = "http://" + appIconUrl;
        }
        return String.format("%s/modularization/file/appIcon/%s",appIconUrl,appId);
    }

    /**
     * 获取H5应用Logo地址
     */
    public String getH5AppLogoUrl(String appId){
        // Logo counterpart of getH5AppIconUrl(); the appId becomes the last path segment.
        String appLogoUrl=mCommonCore.getServersInfo().getH5AppStore();
        if (!URLUtil.isNetworkUrl(appLogoUrl)) {
            appLogoUrl = "http://" + appLogoUrl;
        }
        return String.format("%s/modularization/file/appLogo/%s",appLogoUrl,appId);
    }


    /**
     * 终端模式登录
     *
     * @param centerServerAddress 获取服务器地址使用
     * @param isCenterAddr        获取服务器地址使用
     * @param devId               devid
     * @param pwd                 验证密码
     * @param devName             设备别名
     * @param callback            登录回调
     */
    public void devLogin(final String centerServerAddress, final String port,final String domain, final boolean isCenterAddr, final String devId, final String pwd, final String devName, final Callback<Boolean> callback) {
        // The device id and name are stored on the current user before any check, so they stay set
        // even if the login later fails.
        final AvcMyself myself = mCommonCore.getMyself();
        myself.setDevId(devId);
        myself.setDevName(devName);

        // When the user status is 2, the device status is set to 2 and the device login runs at
        // once, with no server fetch and no connect.
        if (myself.getUserStatus() == 2) {
            myself.setDevStatus(2);
            devLoginMcu(devId, pwd, devName, callback);
            return;
        }

        // Unlike the user flows, this flow skips the auth-module step and fetches servers only
        // when none are cached or the cached MCU address is empty.
        final ServersInfo serversInfo = mCommonCore.getServersInfo();

        // 3.验证登录认证
        final Callback connectMCUCallback = new Callback<Boolean>() {
            // After connecting, it logs in with the raw pwd; this flow does not pass the password
            // through encodePwd().
            public void onSuccess(Boolean o) {
                devLoginMcu(devId, pwd, devName, callback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // Used only when server info had to be fetched. On success it connects through
        // connectMcu(), which reads the freshly stored address.
        final Callback serversCallback = new Callback<ServersInfo>() {
            public void onSuccess(ServersInfo o) {
                MLog.d(TAG, "onSuccess() called with: ServersInfo = [" + o.toString() + "]");
                connectMcu(connectMCUCallback);
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };

        // With a usable cached MCU address, the server fetch is skipped and the flow connects
        // directly.
        if (serversInfo == null || TextUtils.isEmpty(serversInfo.getMcuAddr())) {
            getServers(centerServerAddress, port,domain, isCenterAddr, serversCallback);
        } else {
            connectMcu(connectMCUCallback);
        }
    }

    /**
     * 设备验证登录mcu
     *
     * @param devId    devid
     * @param pwd      验证密码
     * @param devName  设备别名
     * @param callback 登录回调
     */
    private void devLoginMcu(final String devId, final String pwd, final String devName, final Callback<Boolean> callback) {
        // Wraps the caller's callback: only Boolean.TRUE counts as success, and anything else
        // becomes onFailure(-1, "devLoginMcu error"). The success path calls the callback without
        // a null check, so a callback is required. The device serial from Build.SERIAL is sent
        // with the login.
        final Callback loginCallback = new Callback<Boolean>() {
            public void onSuccess(Boolean o) {
                if (o !=null && Boolean.TRUE ==o) {
                    callback.onSuccess(true);
                } else {
                    onFailure(-1,"devLoginMcu error");
                }
            }

            public void onFailure(int code, String msg) {
                if (callback != null) callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                if (callback != null) callback.onError(ex);
            }
        };
        // serial号
        mApiProxy.devLogin(devId, pwd, devName, Build.SERIAL, loginCallback);
    }

    /**
     * This listener and the two below are only stored and returned here; nothing in this class
     * invokes them.
     */
    public void setOnSysDisconnectListener(IAvc.OnSysDisconnectListener listener) {
        mOnSysDisconnectListener = listener;
    }

    public IAvc.OnSysDisconnectListener getOnSysDisconnectListener() {
        return mOnSysDisconnectListener;
    }

    public void setOnMcuconnectListener(IAvc.OnMcuconnectListener listener) {
        mOnMcuconnectListener = listener;
    }

    public IAvc.OnMcuconnectListener getOnMcuconnectListener() {
        return mOnMcuconnectListener;
    }

    public void setOnMcuLoginListener(IAvc.OnMcuLoginListener listener) {
        mOnMcuLoginListener = listener;
    }

    public IAvc.OnMcuLoginListener getOnMcuLoginListener() {
        return mOnMcuLoginListener;
    }

    /**
     * Clears the login listener; the value returned is the one just assigned, null.
     */
    public IAvc.OnMcuLoginListener removeOnMcuLoginListener() {
       return mOnMcuLoginListener = null;
    }

    /**
     * 获取模块服务器信息
     */
    public ServersInfo getServersInfo() {
        // Never returns null. When no servers have been fetched yet, callers get an empty
        // ServersInfo.
        ServersInfo serversInfo = mCommonCore.getServersInfo();
        return serversInfo!=null?serversInfo:new ServersInfo();
    }


    /**
     * 获取h5用户分配应用首页
     */
    public void getHomePageApp(final Callback<List<AppInfo>> callback) {
        // Takes the user id at call time. On success, each AppInfo in the list is filled in place
        // with its launch, icon and logo URLs, all built from the H5 app store address, before the
        // same list is handed on.
        String userId = mCommonCore.getMyself().getUserId();
        final Callback appsCallback = new Callback<List<AppInfo>>() {
            public void onSuccess(List<AppInfo> list) {
                MLog.d(TAG, "onSuccess() getHomePageApp");
                for (AppInfo appInfo:list){
                    appInfo.setUrl(getH5AppUrl(appInfo.getId()));
                    appInfo.setIconUrl(getH5AppIconUrl(appInfo.getId()));
                    appInfo.setLogoUrl(getH5AppLogoUrl(appInfo.getId()));
                }
                if (callback != null) callback.onSuccess(list);
            }

            public void onFailure(int code, String msg) {
                if (callback != null) callback.onFailure(code, msg);
            }

            public void onError(Exception ex) {
                if (callback != null) callback.onError(ex);
            }
        };
        MLog.d(TAG, " mApiProxy.getHomePageApp");
        mApiProxy.getHomePageApp(userId, appsCallback);
    }

    /**
     * 验证消息推送平台token是否有效
     */
    public void verifyBusMessageToken(String token, final Callback<Set<String>> callback)
    {
        // Forwards the token; ApiProxy reports the resulting set of strings to the callback.
        mApiProxy.verifyBusMessageToken(token,callback);
    }

    /**
     * 修改后台用户密码
     */
    public void setPassword(String password, String newPassword, final Callback<Boolean> callback)
    {
        // Changes the password of the current user, whose id is read through getMyUserId().
        mApiProxy.setPassword(getMyUserId(), password, newPassword, callback);
    }

    /**
     * 设置用户头像
     */
    public void setImage(final String userId, String filePath)
    {
        // Has no callback, so a failed upload is not reported here.
        mApiProxy.setImage(userId, filePath);
    }

    /**
     * 获取用户信息
     */
    public void queryUserInfo(final List<String> userIds, final Callback<List<UserBaseInfo>> callback)
    {
        // The id list is forwarded as is, and results come back through the callback.
        mApiProxy.queryUserInfo(userIds, callback);
    }

    /**
     * 获取多流信息
     */
    public MediaSenderInfo getMediaSenderInfo(int sender)   {
        // Synchronous lookup, forwarded to ApiProxy with the given sender number.
        return mApiProxy.getMediaSenderInfo(sender);
    }


    /**
     * 增加即时会议预约
     */
    public void createPersonAppointRoom(AppointmentRoomBean bean,final Callback<BaseResponse> callback){
        // This method and the two below forward appointment requests to ApiProxy and pass the
        // BaseResponse to the callback untouched.
        mApiProxy.createPersonAppointRoom(bean,callback);
    }

    /**
     * 更新即时会议预约
     */
    public void updatePersonAppointRoom(AppointmentRoomBean bean,final Callback<BaseResponse> callback){
        mApiProxy.updatePersonAppointRoom(bean,callback);
    }

    /**
     * 删除即时会议预约
     */
    public void deletePersonAppointRoom(String roomId,final Callback<BaseResponse> callback){
        mApiProxy.deletePersonAppointRoom(roomId,callback);
    }

}
