/*
 * Collects an invite code and a nickname, then opens MeetingActivity. initViews reads the launch
 * extras "type" and "code" and prefills the name; a "share" launch then submits itself straight
 * away. The join listener checks the input and saves the name, then takes one of two routes.
 * "anonymity" and "share" first log in anonymously through the SDK, after which joinMeeting builds
 * a bundle for MeetingActivity; every other type parses the code and starts MeetingActivity
 * directly. The camera and mic switches store their state in preferences, and setDefaultSetting
 * reads it back.
 */
package com.fenvifen.meeting.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AnonymityAccount;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.ImeUtils;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.ToastUtils;

public class JoinMeetingActivity extends AppCompatActivity {
    private static final String TAG = JoinMeetingActivity.class.getSimpleName();
    private RelativeLayout layoutTitle;
    private TextView txtTitle;
    private LinearLayout layoutInvite;
    private EditText editInvite;
    private LinearLayout layoutName;
    private EditText editName;
    private RelativeLayout layoutCamera;
    private Switch switchCamera;
    private RelativeLayout layoutMic;
    private Switch switchMic;
    private Button btnJoin;
    private TextView txtCancle;
    private FenvifenSdk mSdk;
    private PreferenceHelper prefHelper;
    /**
     * Launch mode from the intent extra "type". The values compared are "share", "anonymity" and
     * "digCode"; any other value, null included, takes the direct-code route on join.
     */
    private String type;
    private String shareCode;
    /**
     * Trimmed invite code and nickname captured on each join click; joinMeeting reads both later,
     * so it depends on a click having set them.
     */
    private String digCode, name;
    private AvcProgressDialog mAvcProgress;
    /**
     * Invite code parsed by joinMeeting, stored in a field rather than a local.
     */
    private int mdigCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this, true);
        setContentView(R.layout.activity_join_meeting);
        // Must run before the "share" check and setListener, because it assigns type, shareCode
        // and prefHelper, which both of them read.
        initViews();
        setListener();
        Log.d(TAG, "onCreate");
        // performClick runs the join listener synchronously, so a shared code goes through the
        // same empty-field checks as a tap; an empty name from preferences stops it with a toast.
        if ("share".equals(type)) {
            editInvite.setText(shareCode);
            btnJoin.performClick();
        }
        setDefaultSetting();
    }

    private void initViews() {
        layoutTitle = findViewById(R.id.layout_title);
        txtTitle = findViewById(R.id.txt_title);
        layoutInvite = findViewById(R.id.layout_invite);
        editInvite = findViewById(R.id.edit_invite);
        layoutName = findViewById(R.id.layout_name);
        editName = findViewById(R.id.edit_name);
        layoutCamera = findViewById(R.id.layout_camera);
        switchCamera = findViewById(R.id.switch_camera);
        layoutMic = findViewById(R.id.layout_mic);
        switchMic = findViewById(R.id.switch_mic);
        btnJoin = findViewById(R.id.btn_join);
        txtCancle = findViewById(R.id.txt_cancle);
        mSdk = FenvifenSdk.getInstance();
        prefHelper = PreferenceHelper.getInstance(this);
        type = getIntent().getStringExtra("type");
        shareCode = getIntent().getStringExtra("code");
        // The keyboard is requested 200 ms after creation instead of at once; share launches skip
        // it since they join without typing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!"share".equals(type)) {
                    ImeUtils.showInputMethod(editInvite);
                }
            }
        }, 200);
        // "digCode" launches prefill the SDK's current user name; other types use the nickname
        // saved by the last join, or empty if none.
        if ("digCode".equals(type)) {
            String savedName = FenvifenSdk.getInstance().getMyself().getUserName();
            editName.setText(savedName);
        } else {
            String savedName = prefHelper.getString(this.getResources().getString(R.string.pref_user_name_key), "");
            editName.setText(savedName);
        }

    }

    private void setListener() {

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImeUtils.hideInputMethod(editInvite);
                ImeUtils.hideInputMethod(editName);
                // When no server has ever been stored, a default host is saved first, so the read
                // on the next line returns a non-empty value.
                if (TextUtils.isEmpty(prefHelper.getString(getBaseContext().getResources().getString(R.string.pref_user_key_history_server), ""))) {
                    prefHelper.setString(getResources().getString(R.string.pref_user_key_history_server), "meeting-server.example:8081");
                }
                String server = prefHelper.getString(getBaseContext().getResources().getString(R.string.pref_user_key_history_server), "");
                digCode = editInvite.getText().toString().trim();
                name = editName.getText().toString().trim();

                // Text made only of spaces trims to empty and is rejected here, before the
                // progress dialog is shown.
                if (TextUtils.isEmpty(digCode)) {
                    ToastUtils.show("请输入邀请码");
                    return;
                }

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入昵称");
                    return;
                }
                // This saved name is what initViews prefills on the next non-"digCode" launch.
                prefHelper.setString(getResources().getString(R.string.pref_user_name_key), name);

                showProgress(true);
                // The anonymous login passes an empty second argument; on success joinMeeting
                // receives the returned user id.
                if ("anonymity".equals(type) || "share".equals(type)) {
                    mSdk.AnonymityLogin(server, "", true, new com.fenvifen.avconsdk.Callback<AnonymityAccount>() {

                        @Override
                        public void onSuccess(AnonymityAccount data) {
                            Log.d("onSuccess", data.getUserId() + "--" + data.getUserName());
                            joinMeeting(data.getUserId());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A "connect disconnect" failure replays the whole click on the UI
                            // thread, which re-reads both fields and logs in again while the
                            // progress dialog stays up; any other failure hides it and shows a
                            // toast.
                            if ("connect disconnect".equals(msg)) {
                                if (btnJoin != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnJoin.performClick();
                                        }
                                    });
                                }
                            } else {
                                showProgress(false);
                                Log.d("onSuccess", "onFailure:" + msg);
                                ToastUtils.show("加入会议失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            showProgress(false);
                            Log.d("onSuccess", e.toString());
                            ToastUtils.show("加入会议失败");
                        }

                    });
                } else {
                    // The non-anonymous route skips login and passes only the int code under
                    // "inviteCode".
                    Intent meetIntent = new Intent(JoinMeetingActivity.this, MeetingActivity.class);
                    // A code that does not parse, such as "12a" or one past int range, is refused
                    // with a toast.
                    int inviteCode = 0;
                    try {
                        inviteCode = Integer.parseInt(digCode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showProgress(false);
                        ToastUtils.show("请输入正确的邀请码");
                        return;
                    }
                    showProgress(false);
                    meetIntent.putExtra("inviteCode", inviteCode);
                    startActivity(meetIntent);
                }
            }
        });

        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In "share" mode, cancelling finishes every activity and ends the process;
                // otherwise only this screen closes.
                if ("share".equals(type)) {
                    //结束所有Activity
                    App.getApp().finisAllActivity();
                    //杀死该应用进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                    //退出程序
                    System.exit(0);
                } else {
                    finish();
                }
            }
        });


        // Each toggle is stored at once, and setDefaultSetting restores it the next time the
        // screen opens.
        switchCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MLog.d(TAG, "开关相机：" + isChecked);
                prefHelper.setBoolean(getResources().getString(R.string.pref_photo_status), isChecked);
            }
        });

        switchMic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MLog.d(TAG, "开关音频：" + isChecked);
                prefHelper.setBoolean(getResources().getString(R.string.pref_mic_status), isChecked);
            }
        });
    }

    /**
     * Builds the extras for an anonymous join. The user id goes under both "userId" and "mid", and
     * the nickname and parsed code are added as well. MeetingActivity is then started with type
     * "anonymity". Example: digCode "1234" puts presider 1234 in the bundle.
     */
    private void joinMeeting(String userId) {
        com.fenvifen.avconsdk.Callback<Boolean> booleanCallback = new com.fenvifen.avconsdk.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                AvcLog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                Intent meetIntent = new Intent(JoinMeetingActivity.this, MeetingActivity.class);
                meetIntent.putExtra("inviteCode", mdigCode);
                startActivity(meetIntent);
            }

            @Override
            public void onFailure(int code, String msg) {
                AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
            }

            @Override
            public void onError(Exception e) {
                AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("mid", userId);
        bundle.putString("name", name);
        // mdigCode is also the field the success callback above reads. A code that does not parse,
        // or overflows, stops the join with a toast.
        try {
            mdigCode = Integer.valueOf(digCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mdigCode = 0;
            showProgress(false);
            ToastUtils.show("请输入正确的邀请码");
            return;
        }
        bundle.putInt("presider", mdigCode);
        showProgress(false);
        Intent meetIntent = new Intent(JoinMeetingActivity.this, MeetingActivity.class);
        meetIntent.putExtra("type", "anonymity");
        meetIntent.putExtra("bundle", bundle);
        startActivity(meetIntent);
    }

    /**
     * true creates the dialog on first use, so touches outside it do not close it, and shows it; a
     * second true shows the same dialog again. false dismisses it and drops the reference, so the
     * next true builds a new one; false with no dialog does nothing.
     */
    public void showProgress(boolean type) {
        if (type) {
            if (mAvcProgress == null) {
                mAvcProgress = new AvcProgressDialog(this);
                mAvcProgress.setCanceledOnTouchOutside(false);
            }
            mAvcProgress.show();
        } else {
            if (mAvcProgress != null) {
                mAvcProgress.dismiss();
                mAvcProgress = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }


    /**
     * Both switches default to on when nothing is saved. The listeners are already attached, so if
     * setChecked changes a switch's state, its listener writes the same value back.
     */
    private void setDefaultSetting() {
        boolean defaultCameraStatus = prefHelper.getBoolean(getResources().getString(R.string.pref_photo_status), true);
        switchCamera.setChecked(defaultCameraStatus);

        boolean defaultMicStatus = prefHelper.getBoolean(getResources().getString(R.string.pref_mic_status), true);
        switchMic.setChecked(defaultMicStatus);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key go to the default
        // handling. In "share" mode back exits the app, like cancel, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ("share".equals(type)) {
                //结束所有Activity
                App.getApp().finisAllActivity();
                //杀死该应用进程
                android.os.Process.killProcess(android.os.Process.myPid());
                //退出程序
                System.exit(0);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
