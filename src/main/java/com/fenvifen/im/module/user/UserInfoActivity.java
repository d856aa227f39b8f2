/*
 * Shows the current user's profile and serves as the view of the user info contract. onCreate
 * routes clicks on four rows and the password button to onClick, then creates UserInfoPresenter,
 * whose start writes the ID, name and mobile texts and whose loadUserAvatar fills the avatar
 * image. The password button stacks a fragment over the root layout, and the action bar title
 * follows it, reset once the back stack is empty.
 */
package com.fenvifen.im.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragmentActivity;
import com.fenvifen.im.module.setting.ModifyPasswordFragment;
import com.fenvifen.im.module.setting.UserAvatarActivity;

public class UserInfoActivity extends BaseFragmentActivity implements IUserInfoContract.UserInfoView, View.OnClickListener {
    private ImageView mIvAvatar;
    private IUserInfoContract.Presenter mPresenter;
    private TextView mTvUserId;
    private TextView mTvName;
    private TextView mTvMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        View layoutAvatar = findViewById(R.id.layout_avatar);
        View layoutName = findViewById(R.id.layout_name);
        View layoutUserId = findViewById(R.id.layout_user_id);
        View layoutMobile = findViewById(R.id.layout_mobile);
        layoutAvatar.setOnClickListener(this);
        layoutUserId.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        layoutMobile.setOnClickListener(this);
        findViewById(R.id.btn_set_password).setOnClickListener(this);

        mIvAvatar = (ImageView) layoutAvatar.findViewById(R.id.iv_avatar);
        // Gives the image the same "avatar" name that onClick passes to
        // makeSceneTransitionAnimation, which keys the shared-element transition by that name.
        ViewCompat.setTransitionName(mIvAvatar, "avatar");
        mTvUserId = (TextView) layoutUserId.findViewById(R.id.tv_user_id);
        mTvName = (TextView) layoutName.findViewById(R.id.tv_name);
        mTvMobile = (TextView) layoutMobile.findViewById(R.id.tv_mobile);

        // The presenter must exist before start and loadUserAvatar, and start must run after the
        // text views are found, since it writes into them straight away.
        mPresenter = new UserInfoPresenter(this);
        mPresenter.start();
        mPresenter.loadUserAvatar(mIvAvatar);
    }

    @Override
    public void setPresenter(IUserInfoContract.Presenter presenter) {

        mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void setUserId(CharSequence charSequence) {
        mTvUserId.setText(charSequence);
    }

    @Override
    public void setName(CharSequence charSequence) {
        mTvName.setText(charSequence);
    }

    @Override
    public void setMobile(CharSequence charSequence) {
        mTvMobile.setText(charSequence);
    }

    @Override
    public void setTitle(int titleId) {
        // Both setTitle overloads prefer the support ActionBar and fall back to the Activity title
        // only when there is no ActionBar.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate, so the avatar is
        // fetched again after returning from UserAvatarActivity.
        mPresenter.loadUserAvatar(mIvAvatar);
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is treated as Back, so it first pops the password fragment if one is shown
        // instead of leaving the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed pops the top back stack entry or finishes; with no entries left the
        // profile title is restored.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setTitle(R.string.title_activity_user_info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_avatar:
                ActivityOptionsCompat transitionCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(UserInfoActivity.this, mIvAvatar, "avatar");
                Intent intent = new Intent(this, UserAvatarActivity.class);
                startActivity(intent, transitionCompat.toBundle());
                break;
            case R.id.layout_user_id:
                // Taps on the user ID, name and mobile rows are received but have no action.
                break;
            case R.id.layout_name:
                break;
            case R.id.layout_mobile:
                break;
            case R.id.btn_set_password:
                // Replaces the whole user info root with ModifyPasswordFragment, fading in and
                // out, and records the step on the back stack under the fragment class name so
                // Back returns to the profile rows.
                getSupportFragmentManager().
                        beginTransaction().
                        setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).
                        addToBackStack(ModifyPasswordFragment.class.getName()).
                        replace(R.id.fl_user_info_root, ModifyPasswordFragment.newInstance()).commit();
                setTitle(R.string.modify_password);
                break;
        }
    }
}
