package com.fenvifen.im.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenvifen.im.App;
import com.fenvifen.im.BuildConfig;
import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragmentActivity;
import com.fenvifen.im.module.user.UserInfoActivity;
import com.fenvifen.meeting.setting.MeetingSettingActivity;

/**
 * Settings from the main screen's side menu: the account (opens user info), the meeting
 * defaults and the version.
 */
public class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mTvUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.setting_title);

        mTvUserName = findViewById(R.id.tv_setting_user_name);
        TextView tvVersion = findViewById(R.id.tv_setting_version);
        tvVersion.setText(BuildConfig.VERSION_NAME);
        findViewById(R.id.layout_setting_user).setOnClickListener(this);
        findViewById(R.id.layout_setting_meeting).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTvUserName.setText(App.getApp().getSdk().getMyself().getUserName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_setting_user:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.layout_setting_meeting:
                Intent intent = new Intent(this, MeetingSettingActivity.class);
                // Same entry as the account settings screen
                intent.putExtra("type", "setting");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
