/*
 * Performs the login for NewLoginContract: it checks the account and password, stores both in
 * PreferenceHelper, and calls FenvifenSdk.login with the server URL kept under the history-server
 * preference key. A successful login goes on to fetch the home page app list into
 * AppInfoRepository. Whether that fetch succeeds or fails, it then registers room invitations and
 * tells the view to leave the screen. SDK callbacks reach the view only through postOnUi, which
 * drops work once the weak view reference is empty, so destroy stops all further UI updates. The
 * privacy-consent flag is also stored in preferences here.
 */
package com.fenvifen.meeting.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AppInfo;
import com.fenvifen.avconsdk.util.NetWorkUtils;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.AppInfoRepository;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.AvcLog;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */

public class NewLoginPresenter implements NewLoginContract.NewLoginPresenter  {
    private static final String TAG = NewLoginPresenter.class.getSimpleName();

    private Context mAppContext;
    /**
     * A weak reference keeps pending SDK callbacks from holding the activity alive. Every use must
     * handle get() returning null after destroy or after collection.
     */
    private WeakReference<NewLoginContract.NewLoginView> mViewRef;
    private final PreferenceHelper mPrefHelper;
    private final Intent mIntent;
    private FenvifenSdk mSdk;

    public NewLoginPresenter(@NonNull Context context, @NonNull NewLoginContract.NewLoginView loginView, Intent intent) {
        // Only the application context is kept, so the presenter never holds the activity through
        // its context.
        this.mAppContext = Preconditions.checkNotNull(context, "context cannot be null!").getApplicationContext();
        Preconditions.checkNotNull(loginView, "loginView cannot be null!");
        this.mViewRef = new WeakReference<>(loginView);
        this.mIntent = intent;
        mSdk = FenvifenSdk.getInstance();
        mPrefHelper = PreferenceHelper.getInstance(mAppContext);//获取本地存储信息
        // The constructor registers itself with the view, so a caller does not need to call
        // setPresenter separately.
        loginView.setPresenter(this);
    }

    @Override
    public void start() {
        initCrashReport();
    }

    @Override
    public void destroy() {
        mViewRef.clear();
    }

    /**
     * 获取上次登陆服务器地址
     *
     * @return
     */
    public String getAddress() {
        return mPrefHelper.getServerAddress();
    }

    /**
     * 获取上次登陆服务器端口
     *
     * @return
     */
    public String getPort() {
        // The int port is turned into a String by concatenation, for example 8081 becomes "8081".
        return mPrefHelper.getServerPort() + "";
    }


    @Override
    public void login( String address, String userName, String psw) {
        String url;
        // The account is checked before the password, so with both empty only the account error is
        // shown. Either check returns before any progress is shown or anything is stored.
        if (TextUtils.isEmpty(userName)) {
            mViewRef.get().setAccountError(mAppContext.getResources().getString(R.string.error_account_empty));
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            mViewRef.get().setPasswordError(mAppContext.getResources().getString(R.string.error_pwd_empty));
            return;
        }
        // Credentials are saved before the SDK answers, so a failed attempt still leaves them
        // stored for the next onResume to refill.
        mViewRef.get().showProgress(true);
        mPrefHelper.setAccount(userName);
        mPrefHelper.setPassword(psw);
        // An empty string is passed when nothing is stored; the activity normally writes a default
        // into this key before calling login.
        url = mPrefHelper.getString(mAppContext.getResources().getString(R.string.pref_user_key_history_server), "");
        mSdk.login(url, address, true, userName, psw, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                AvcLog.d(TAG, "onSuccess");
                // Progress stays visible through the home page app fetch; goMainUi hides it.
                getH5Module();
            }

            @Override
            public void onFailure(final int code, final String msg) {
                AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                // This exact message triggers an automatic retry through the view's reLogin
                // instead of an error toast. The progress dialog is left showing, and the retry
                // reuses it.
                if ("connect disconnect".equals(msg)) {
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            NewLoginContract.NewLoginView view = mViewRef.get();
                            if (view != null) {
                                view.reLogin();
                            }
                        }
                    });
                    return;
                }
                String tips = msg;
                // The shown text is chosen in order: no Wi-Fi and no connection gives the
                // disconnect tip; otherwise an unavailable network gives the unavailable tip;
                // otherwise the SDK's own message is shown.
                if (!NetWorkUtils.isWifiNet(mAppContext) && !NetWorkUtils.isConnected(mAppContext)) {
                    tips = mAppContext.getResources().getString(R.string.network_disconnect_tips);
                } else if (!NetWorkUtils.isAvailable(mSdk.getAppContext())) {
                    tips = mAppContext.getResources().getString(R.string.network_unavailable_tips);
                }
                final String finalMsg = tips;
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        NewLoginContract.NewLoginView view = mViewRef.get();
                        if (view == null) {
                            return;
                        }
                        // Only the invalid-password error code is reported as a password error;
                        // every other failure code is reported as an account error.
                        if (code == com.fenvifen.items.Error.ERR_IMS_INVALIDPASSWORD.code) {
                            view.setPasswordError(finalMsg);
                        } else {
                            view.setAccountError(finalMsg);
                        }
                        view.showProgress(false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // An exception without a message falls back to its class name; for example, a
                // SocketTimeoutException with a null message is shown as "SocketTimeoutException".
                String error = TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
                AvcLog.e(TAG, "onError:" + error);
                String tips = error;
                if (!NetWorkUtils.isWifiNet(mAppContext) && !NetWorkUtils.isConnected(mAppContext)) {
                    tips = mAppContext.getResources().getString(R.string.network_disconnect_tips);
                } else if (!NetWorkUtils.isAvailable(mSdk.getAppContext())) {
                    tips = mAppContext.getResources().getString(R.string.network_unavailable_tips);
                }
                final String finalMsg = tips;
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        NewLoginContract.NewLoginView view = mViewRef.get();
                        if (view == null) {
                            return;
                        }
                        view.showProgress(false);
                        // Exceptions are always reported as password errors, after the same
                        // network-tip substitution as onFailure.
                        view.setPasswordError(finalMsg);
                    }
                });
            }
        });


    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        // The view is looked up at posting time; if it is gone, the runnable is dropped with a
        // warning instead of being queued.
        NewLoginContract.NewLoginView view = this.mViewRef.get();
        if (view != null) {
            view.runOnMainThread(runnable);
        } else {
            AvcLog.w(TAG, NewLoginContract.NewLoginView.class.getSimpleName() + " is null !");
        }
    }


    private void getH5Module() {
        com.fenvifen.avconsdk.Callback<List<AppInfo>> callback = new com.fenvifen.avconsdk.Callback<List<AppInfo>>() {
            @Override
            public void onSuccess(List<AppInfo> homePageApp) {
                AvcLog.d(TAG, "getH5Module onSuccess()");
                // Copying into a new list turns a null or empty result into an empty list, so the
                // repository always receives a non-null list.
                List<AppInfo> list = new ArrayList<>();
                if (homePageApp != null && !homePageApp.isEmpty()) {
                    list.addAll(homePageApp);
                }
                AppInfoRepository repository = AppInfoRepository.getInstance();
                // Clearing first makes the saved list replace the previous one instead of adding
                // to it.
                repository.clear();
                repository.saveAppList(list);
                goMainUi();
            }

            @Override
            public void onFailure(int code, String msg) {
                AvcLog.d(TAG, "getH5Module onFailure()");
                // A failed fetch does not block entry; failure and error lead to the main screen
                // just as success does, leaving the repository unchanged.
                goMainUi();
            }

            @Override
            public void onError(Exception e) {
                AvcLog.d(TAG, "getH5Module onError()");
                goMainUi();
            }
        };
        mSdk.getHomePageApp(callback);
    }

    private void goMainUi() {
        AvcLog.d(TAG, "goMainUi()");
        // Room invitations are registered before the UI hop, so this runs even when the view has
        // already been destroyed.
        App.getApp().registerRoomInvited();

        postOnUi(new Runnable() {
            @Override
            public void run() {
                AvcLog.d(TAG, " run goMainUi()");
                NewLoginContract.NewLoginView view = mViewRef.get();
                if (view == null) {
                    return;
                }
                // The dialog is hidden before onLoginSuccess finishes the activity.
                view.showProgress(false);
                view.onLoginSuccess();
            }
        });
    }

    private void setUserCrashReport(String ID) {
    }

    private void initCrashReport() {
    }

    @Override
    public String getAccount(String userName) {

        return mPrefHelper.getAccount(userName);

    }

    @Override
    public String getPassword(String psw) {

        return mPrefHelper.getPassword(psw);

    }

    @Override
    public String getServeAddress(String address) {
        return null;
    }

    @Override
    public void setPrivacyStatus(boolean status) {
        mPrefHelper.setBoolean(mAppContext.getString(R.string.pref_key_privacy),status);
    }

    @Override
    public boolean getPrivacyStatus() {
        // Returns false when no consent has been stored yet, which leaves the login screen's
        // checkbox unchecked.
        return mPrefHelper.getBoolean(mAppContext.getString(R.string.pref_key_privacy), false);
    }
}
