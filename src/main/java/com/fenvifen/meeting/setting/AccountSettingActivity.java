/*
 * Account settings screen that shows the signed-in user's name and routes taps to the meeting
 * settings, password change and GPS push screens. It also offers an update prompt and logout. On
 * creation it finds the views, reads the user from the app-wide SDK, wires click handlers, then
 * sets the update label from stored preferences. That label's text is the only state linking
 * updataInfo and updata: a tap on the version row opens the download prompt only when the label
 * announces a new version. Logout asks for confirmation in a dialog, then signs out of the SDK and
 * returns to the login screen.
 */
package com.fenvifen.meeting.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.meeting.login.LoginHomeActivity;
import com.fenvifen.update.DownloadApkUtils;

public class AccountSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * SDK instance taken from the App singleton; it supplies the user name and performs the
     * logout.
     */
    private FenvifenSdk mSdk;
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutBack;
    private ImageView imgBack;
    private TextView txtTitle;
    private LinearLayout layoutAccount;
    private ImageView imgUser;
    private TextView txtUser;
    private RelativeLayout layoutModifyPsw;
    private RelativeLayout layoutVersionUpdate;
    private RelativeLayout layoutMeetingSetting;
    private RelativeLayout layoutMeetingGps;
    private RelativeLayout layoutShare;
    private Button btnExit;
    private String myName;
    private ImageView imgArrow;
    private TextView versionHint;
    private TextView txUpdateInfo;
    /**
     * Preference store read by both update methods through the keys updateVesion, updatDescript
     * and updatLoadUrl; this class only reads those keys.
     */
    private PreferenceHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(AccountSettingActivity.this, true);
        setContentView(R.layout.activity_account_setting);
        initView();
        initData();
        setListener();

        //检测更新
        updataInfo();
    }

    private void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        layoutBack = findViewById(R.id.layout_back);
        imgBack = findViewById(R.id.img_back);
        txtTitle = findViewById(R.id.txt_title);
        layoutAccount = findViewById(R.id.layout_account);
        imgUser = findViewById(R.id.img_user);
        txtUser = findViewById(R.id.txt_user);
        layoutModifyPsw = findViewById(R.id.layout_modify_psw);
        layoutVersionUpdate = findViewById(R.id.layout_version_update);
        btnExit = findViewById(R.id.btn_exit);
        layoutMeetingSetting = findViewById(R.id.layout_meeting_setting);
        txUpdateInfo = findViewById(R.id.tx_update_info);
        layoutMeetingGps = findViewById(R.id.layout_meeting_gps);
        layoutShare = findViewById(R.id.layout_share);

        versionHint = findViewById(R.id.version_hint);
        imgArrow = findViewById(R.id.img_arrow);

        versionHint.setText("版本更新");
        imgArrow.setVisibility(View.VISIBLE);
    }

    private void initData() {
        mSdk = App.getApp().getSdk();
        myName = mSdk.getMyself().getUserName();

        txtUser.setText(myName);

        helper = PreferenceHelper.getInstance(getApplicationContext());
    }

    private void setListener() {
        layoutModifyPsw.setOnClickListener(this);
        layoutVersionUpdate.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutMeetingSetting.setOnClickListener(this);
        layoutMeetingGps.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids without a case, or with an empty case, do
        // nothing.
        int id = v.getId();
        switch (id) {
            case R.id.btn_exit:
                showLogoutDialog();
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_meeting_setting:
                Intent intent = new Intent(AccountSettingActivity.this, MeetingSettingActivity.class);
                // Tells MeetingSettingActivity it was opened from the settings screen, using the
                // extra "type" with the value "setting".
                intent.putExtra("type", "setting");
                startActivity(intent);
                break;
            case R.id.layout_modify_psw:
                Intent activity = new Intent(AccountSettingActivity.this, ModifyPSWActivity.class);
                startActivity(activity);
                break;
            case R.id.layout_meeting_gps:
                Intent gpsPush = new Intent(AccountSettingActivity.this, GPSPushActivity.class);
                startActivity(gpsPush);
                break;
            case R.id.layout_version_update:
                updata();
                break;
            default:
                break;
        }
    }

    /**
     * Reacts only when updataInfo has put the new-version text into the label; otherwise a tap on
     * the version row does nothing.
     */
    private void updata(){
        String info = txUpdateInfo.getText().toString();
        if (!TextUtils.isEmpty(info)){
            if (info.contains("发现新版本")){
                // Every stored update field defaults to an empty string, and all three are passed
                // on as stored to the download prompt.
                String updateVesion = helper.getString("updateVesion", "");
                String updatDescript = helper.getString("updatDescript", "");
                String updatLoadUrl = helper.getString("updatLoadUrl", "");
                DownloadApkUtils apkUtils = new DownloadApkUtils(AccountSettingActivity.this);
                apkUtils.showUpdataInfo(updateVesion,updatDescript,updatLoadUrl);
            }
        }
    }
    /**
     * An empty stored version means no update is known, so the label shows a fixed version string
     * in gray; otherwise it shows the new-version text plus the stored version in the highlight
     * color, which enables updata.
     */
    private void updataInfo() {
        String updateVesion = helper.getString("updateVesion", "");
        if (TextUtils.isEmpty(updateVesion)){
            txUpdateInfo.setText("1.25.168");
            txUpdateInfo.setTextColor(getResources().getColor(R.color.gray));
        }else {
            txUpdateInfo.setText("发现新版本:"+updateVesion);
            txUpdateInfo.setTextColor(getResources().getColor(R.color._FB3143));
        }

    }

    /**
     * Confirming dismisses the dialog and then runs logout; cancelling only dismisses it.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingActivity.this);
        builder.setTitle("退出账号？");
        builder.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logout();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Signs out of the SDK first, then drops the room-invite registration and closes any existing
     * login home screen. It starts a fresh login screen before finishing the remaining activities.
     */
    public void logout() {
        mSdk.logout(null);
        App.getApp().unregisterRoomInvited();
        App.getApp().finisLoginHomeActivity();
        Intent intent = new Intent(AccountSettingActivity.this, LoginHomeActivity.class);
        startActivity(intent);
        App.getApp().finisAllActivityOtherLogin();
    }
}
