/*
 * Home screen with three entries: anonymous join, account login and server settings. onCreate
 * first finishes at once if AndroidBugUtils flags the launch intent; otherwise it builds the
 * views, wires the clicks and shows a privacy prompt until it has been accepted. setListener also
 * starts a location push service when the "push_gps" preference is set, then starts the update
 * check. getUpdateInfo asks the SDK for server info from the saved or default server, and
 * checkUpdate queries the returned app store through Retrofit and offers a download when the
 * fetched version is newer.
 */
package com.fenvifen.meeting.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.AndroidBugUtils;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.StringUtil;
import com.fenvifen.meeting.LocationUtils;
import com.fenvifen.meeting.dialog.PrivacyHintDialog;
import com.fenvifen.meeting.setting.PushGPSService;
import com.fenvifen.update.DownloadApkUtils;
import com.fenvifen.update.RetrofitModel;
import com.fenvifen.update.UpdateResponInfo;

import retrofit2.Call;
import retrofit2.Response;

public class LoginHomeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = LoginHomeActivity.class.getSimpleName();
    private Button btnJoinMeeting;
    private Button btnAccountLogin;
    private ImageView mImgSettings;
    private PreferenceHelper helper;
    private TextView txtSoftVersion;
    private FenvifenSdk mSdk;
    /**
     * Created on the first showPrivacyDialog call and reused afterwards.
     */
    private PrivacyHintDialog privacyHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "oncreate");
        StateBarUtils.setStateBarUtils(this, false);

        // Android launcher bug workaround
        if (AndroidBugUtils.isAndroidLauncherBug(getIntent())) {
            // Returning before setContentView means no views, listeners or update check exist for
            // this instance.
            finish();
            return;
        }
        setContentView(R.layout.activity_login_home);
        initViews();
        setListener();
        // The flag is set only by the dialog's OK button, so until then the prompt reappears on
        // every creation.
        if (!helper.getBoolean(getString(R.string.pref_key_privacy), false)) showPrivacyDialog();


    }

    private void initViews() {
        btnJoinMeeting = (Button) findViewById(R.id.btn_join_meeting);
        btnAccountLogin = (Button) findViewById(R.id.btn_account_login);
        mImgSettings = (ImageView) findViewById(R.id.img_settings);
        helper = PreferenceHelper.getInstance(getApplicationContext());
        txtSoftVersion = (TextView) findViewById(R.id.txt_soft_version);
        mSdk = FenvifenSdk.getInstance();
    }

    private void setListener() {
        // Replaces the "${VERSION}" placeholder in the string resource with a fixed literal;
        // checkUpdate compares against its own hard-coded number.
        txtSoftVersion.setText(getString(R.string.str_soft_version).replace("${VERSION}", "v1.25.168-build20210730"));
        btnAccountLogin.setOnClickListener(this);
        btnJoinMeeting.setOnClickListener(this);
        mImgSettings.setOnClickListener(this);

        boolean isPushGPS = PreferenceHelper.getInstance(this).getBoolean("push_gps", false);
        MLog.d(TAG, "isPushGPS:" + isPushGPS);
        if (isPushGPS) {
            // When no location is cached, one is requested and read again; the service is started
            // whether or not a location was found.
            if (LocationUtils.getInstance(App.getApp()).showLocation() == null) {
                LocationUtils.getInstance(App.getApp()).getLocation();
                LocationUtils.getInstance(App.getApp()).showLocation();
            }
            Intent intent = new Intent(this, PushGPSService.class);
            startService(intent);
        }

        // The update check runs on every creation of this screen, not on resume.
        getUpdateInfo();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_join_meeting:
                intent = new Intent(LoginHomeActivity.this, JoinMeetingActivity.class);
                // The "anonymity" type makes JoinMeetingActivity log in anonymously before it
                // joins.
                intent.putExtra("type", "anonymity");
                startActivity(intent);
                break;
            case R.id.btn_account_login:
                startActivity(new Intent(this, NewLoginActivity.class));
                break;
            case R.id.img_settings:
                startActivity(new Intent(this, ServerSettingActivity.class));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取版本更新信息
     */
    private void getUpdateInfo() {
        String historyServer = helper.getString(getResources().getString(R.string.pref_user_key_history_server), "");
        // Stores the same default server that JoinMeetingActivity writes when none is saved, so
        // later reads on either screen return it.
        if (TextUtils.isEmpty(historyServer)) {
            PreferenceHelper.getInstance(this).setString(getResources().getString(R.string.pref_user_key_history_server), "meeting-server.example:8081");
            historyServer = "meeting-server.example:8081";
        }
        mSdk.getUrlServers(historyServer, "", true, new com.fenvifen.avconsdk.Callback<ServersInfo>() {
            @Override
            public void onSuccess(ServersInfo data) {
                // A null result, a failure or an error all end silently, so no update check
                // follows.
                if (data != null) {
                    String appStore = data.getmAppStore();
                    String projectName = data.getmProjectName();
                    Log.d(TAG, "onResponse  projectName:" + appStore + "--projectName:" + projectName);
                    checkUpdate(appStore, projectName);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    public void checkUpdate(String appStore, String projectName) {
        // A null or empty store address skips the request altogether.
        if (TextUtils.isEmpty(appStore))
            return;
        RetrofitModel.getNewApkUpdateInfo(appStore, projectName, new retrofit2.Callback<UpdateResponInfo>() {
            @Override
            public void onResponse(Call<UpdateResponInfo> call, Response<UpdateResponInfo> response) {
                // A non-successful HTTP response is only logged, and a null body is ignored.
                if (response.isSuccessful()) {
                    UpdateResponInfo info = response.body();
                    Log.d(TAG, "onResponse:" + info);
                    if (info != null) {
                        String version = info.getVersion();
                        String desc = info.getDesc();
                        String source_url = info.getSource_url();
                        String updateStr = "更新:1.25.168--" + version + "--" + StringUtil.compareVersions("1.25.168", version);
                        Log.d(TAG, updateStr);
                        // Updates only when the fetched version is newer than the built-in one,
                        // comparing each dot-separated part as a number. For example, "1.25.169"
                        // offers an update and "1.25.168" does not.
                        if (StringUtil.compareVersions("1.25.168", version) < 0) {
                            // Shows the update prompt with the fetched version, description and
                            // download URL.
                            DownloadApkUtils download = new DownloadApkUtils(LoginHomeActivity.this);
                            download.showUpdataInfo(version, desc, source_url);
                            AvcLog.d(TAG, "有更新");
                        } else {
                            AvcLog.d(TAG, "无更新");
                        }
                    }
                } else {
                    AvcLog.d(TAG, "失败");
                }
            }

            @Override
            public void onFailure(Call<UpdateResponInfo> call, Throwable t) {
                MLog.d(TAG, "onFailure:" + t.toString());
            }
        });

    }

    /**
     * Reuses one dialog but installs a fresh listener on each call; the isShowing check keeps
     * repeated calls from showing it twice.
     */
    public void showPrivacyDialog() {
        if (privacyHintDialog == null) {
            privacyHintDialog = new PrivacyHintDialog(this);
        }

        privacyHintDialog.setDialogClickListen(new PrivacyHintDialog.DialogClickListen() {
            @Override
            public void OnOKListener() {
                privacyHintDialog.dismiss();
                // Saving the flag is what stops onCreate from showing the prompt again.
                helper.setBoolean(getString(R.string.pref_key_privacy), true);
            }

            @Override
            public void OnOnCancelListener() {

                privacyHintDialog.dismiss();
                // Declining closes all activities through App but, unlike the "share" exit in
                // JoinMeetingActivity, does not kill the process.
                App.getApp().finisAllActivity();
            }

            @Override
            public void OnLinkListener() {
                // The listener leaves the dialog open, so the prompt is still waiting when the
                // user returns from the policy screen.
                Intent intent = new Intent(LoginHomeActivity.this, PrivacyShowActivity.class);
                startActivity(intent);

            }
        });
        if (!privacyHintDialog.isShowing()) privacyHintDialog.show();
    }

}
