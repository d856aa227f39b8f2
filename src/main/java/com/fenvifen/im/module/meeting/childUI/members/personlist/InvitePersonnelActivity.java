/*
 * Hosts the organization-list fragment used to pick people to invite into a meeting, and passes
 * the header's back, search and done actions on to it. The fragment reports back through setNum,
 * which drives the done button's count, and hideSearchState, which shows or hides the search icon.
 * Both the back button and the hardware back key go to the fragment's GoBack instead of closing
 * the activity. The search icon opens OrgPersonnelSearchActivity as a separate screen.
 */
package com.fenvifen.im.module.meeting.childUI.members.personlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.childUI.members.org.NewMeetingOrgListFragment;
import com.fenvifen.im.utils.StateBarUtils;

/**
 * 点击邀请人员进入的人员列表。
 */
public class InvitePersonnelActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout mFrameLayout;
    private TextView txtOk;
    private RelativeLayout layoutBack;
    private ImageView imgSearch;
    private NewMeetingOrgListFragment meetingOrgListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this,true);
        setContentView(R.layout.activity_invite_personnel);
        // Views are bound before the fragment is added, so txtOk and imgSearch are already
        // assigned when the fragment calls setNum or hideSearchState.
        initViews();
        initData();
    }

    private void initViews() {
        mFrameLayout = findViewById(R.id.frame_layout);
        txtOk = findViewById(R.id.txt_ok);
        layoutBack = findViewById(R.id.layout_back);
        txtOk.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        imgSearch=findViewById(R.id.img_search);
        imgSearch.setOnClickListener(this);
    }

    private void initData() {
        meetingOrgListFragment = NewMeetingOrgListFragment.newInstance();
        // The fragment is kept in meetingOrgListFragment so the click and key handlers can forward
        // to the same instance that fills frame_layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,meetingOrgListFragment).commit();
    }

    /**
     * 在调用的Fragment已经选择的人的数量
     * @param num
     */
    public void setNum(int num) {
        // Zero or a negative count hides the button, so nothing can be confirmed; for example, 3
        // shows "完成（3）".
        if (num > 0) {
            txtOk.setVisibility(View.VISIBLE);
            txtOk.setText("完成（" + num + "）");
        } else {
            txtOk.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏或显示搜索图标
     * @param choose
     */
    public void hideSearchState(boolean choose) {
        // Passing true hides the icon and false shows it.
        if (choose) {
            imgSearch.setVisibility(View.GONE);
        } else {
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                if(meetingOrgListFragment!=null) {
                    meetingOrgListFragment.GoBack();
                }
                break;
            case R.id.img_search:
                Intent intent=new Intent(InvitePersonnelActivity.this, OrgPersonnelSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_ok:
                // Relies on initData having created the fragment in onCreate before any click can
                // arrive.
                meetingOrgListFragment.AllInvite();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        //监听返回键，在碎片中处理返回键
        if(keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0)
        {
            if(meetingOrgListFragment!=null) {
                meetingOrgListFragment.GoBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
