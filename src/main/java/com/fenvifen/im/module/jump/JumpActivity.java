/*
 * Handles an incoming link carrying a meeting code, turns it into a plain code, routes the user
 * onward and then finishes. onCreate reads the type and meetingcode query parameters,
 * Base64-decodes meetingcode and AES-decrypts the result. It then opens MeetingActivity, the login
 * screen or the anonymous join screen. The choice depends on whether the intent is ACTION_VIEW
 * with the app already launched, whether the user is online, whether App reports a meeting in
 * progress, and whether an account is saved.
 */
package com.fenvifen.im.module.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.crypt.AES;
import com.fenvifen.avconsdk.crypt.Base64Decoder;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.bean.MeetingShareItem;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.meeting.login.JoinMeetingActivity;
import com.fenvifen.meeting.login.NewLoginActivity;

/**
 * 接收分享链接，解析会议码后跳转到对应页面
 */

public class JumpActivity extends Activity {

    private final static String TAG = JumpActivity.class.getSimpleName();
    private PreferenceHelper mPrefHelper;
    private AvcMyself myself;
    private FenvifenSdk mSdk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = App.getApp();
        mSdk = app.getSdk();
        myself = mSdk.getMyself();

        mPrefHelper = PreferenceHelper.getInstance(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        // "-1" stays when there is no URI or decoding fails, so those cases reach the next screen
        // with code "-1", which is invite code -1 on the meeting path.
        String code = "-1";


        String type = "";
        String aesCode = null;
        Uri getUri = intent.getData();
        MLog.d(TAG, "uri :"+getUri);


        AES aes = null;
        if (getUri != null) {
            String queryUri = getUri.getQuery();
            MLog.d(TAG, "query:" + queryUri);
            type = getUri.getQueryParameter("type");
            aesCode = getUri.getQueryParameter("meetingcode");
            aes = new AES();
            MLog.d(TAG, "query type:" + type + "--aesCode:" + aesCode);
            // Any exception from decoding or decryption is caught and printed, leaving code at
            // "-1".
            try {
                String deCode64 = Base64Decoder.decode(aesCode);
                code = aes.decrypt(deCode64);
                MLog.d(TAG, "aesCode:"+aesCode+"--deCode64:" + deCode64+ "--code:" + code+"--type:"+type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MLog.d(TAG, "跳转条件判断 isInMeeting:" + App.getApp().isInMeeting()
                + "---action:" + action + "--isAppHasBeenLaunched:" + app.isAppHasBeenLaunched() + "--myself："+myself.getUserStatus());

        if (Intent.ACTION_VIEW.equals(action) && app.isAppHasBeenLaunched()) {
            // Any status other than STATUS_OFFLINE counts as logged in.
            if(myself.getUserStatus() != AvcMyself.STATUS_OFFLINE){ //已登录
                if(!app.isInMeeting()) { //是否在会议中
                    // 启动会议Activity
                    Intent it = new Intent(this, MeetingActivity.class);
                    // Example: a decrypted "12345" becomes invite code 12345, and an empty string
                    // becomes 0.
                    if (TextUtils.isEmpty(code)) {
                        it.putExtra("inviteCode", 0);
                    } else {
                        try {
                            it.putExtra("inviteCode", Integer.parseInt(code));
                        } catch (NumberFormatException e) {
                            // A non-numeric code is sent as invite code 0, like an empty one.
                            it.putExtra("inviteCode", 0);
                        }
                    }
                    MLog.d(TAG, "MeetingActivity code:" + code);
                    startActivity(it);
                }else{
                    // When App reports a meeting in progress, the code is saved and the login
                    // screen opens instead of a second MeetingActivity.
                    loginAndEnterRoom(code);
                }
            } else{
                MLog.d(TAG, "loginAndEnterRoom code:" + code);
                String userId = mPrefHelper.getAccount("");
                mPrefHelper.getPassword("");
                // With no saved account the user joins anonymously: all other activities are
                // finished first, then JoinMeetingActivity opens with the code. A saved account
                // goes to the login screen instead.
                if (TextUtils.isEmpty(userId)) {
                    App.getApp().finisAllActivityother(this);
                    AnonymityLoginAndEnterRoom(code);
                } else {
                    loginAndEnterRoom(code);
                }
            }
        } else {
            // Any non-VIEW intent, or a VIEW intent before the app has been launched, follows the
            // same account check as the offline case.
            MLog.d(TAG, "AnonymityLoginAndEnterRoom code:" + code);
            String userId = mPrefHelper.getAccount("");
            mPrefHelper.getPassword("");
            if (TextUtils.isEmpty(userId)) {
                App.getApp().finisAllActivityother(this);
                AnonymityLoginAndEnterRoom(code);
            } else {
                loginAndEnterRoom(code);
            }
        }
        // Reached on every path, so this activity only dispatches and never stays on screen.
        finish();
    }

    /**
     * 请登录页面
     * @param code
     */
    private void loginAndEnterRoom(String code) {
        // The code is saved on the App before NewLoginActivity starts because this activity
        // finishes right after and puts no code in the login intent.
        saveEnterRoomRequest(code);
        Intent i1 = new Intent(this, NewLoginActivity.class);
        startActivity(i1);
    }

    /**
     * 匿名登陆
     * @param code
     */
    private void AnonymityLoginAndEnterRoom(String code){
        Intent i1 = new Intent(this, JoinMeetingActivity.class);
        // The code goes as the "code" extra, with "type" set to "share".
        i1.putExtra("type", "share");
        i1.putExtra("code", code);
        startActivity(i1);
    }

    private void saveEnterRoomRequest(String inviteCode){
        App app1 = App.getApp();
        MeetingShareItem shareItem = new MeetingShareItem();
        shareItem.setCode(inviteCode);
        app1.setMeetingShareItem(shareItem);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates to super, so a new intent delivered to an existing instance is not parsed
        // again.
        super.onNewIntent(intent);
    }
}
