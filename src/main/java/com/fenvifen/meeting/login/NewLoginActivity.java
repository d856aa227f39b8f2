/*
 * Drives the login screen: it reads the account, password and privacy-consent checkbox, hands them
 * to a NewLoginPresenter, and reacts to the presenter's callbacks by showing a progress dialog,
 * toasting errors or opening MainActivity. Views are bound in initView before setListener attaches
 * handlers. The presenter is built afterwards and registers itself through setPresenter. Each
 * resume refills the fields from the presenter and may trigger an automatic login by clicking the
 * login button. Both the account editor's action key and the presenter's reLogin callback go
 * through the login button's click handler.
 */
package com.fenvifen.meeting.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.im.utils.ImeUtils;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.meeting.dialog.PrivacyShowDialog;
import com.google.common.base.Preconditions;

/**
 * 登录界面
 */

public class NewLoginActivity extends AppCompatActivity implements NewLoginContract.NewLoginView{
    private Button btnLogin;
    private EditText editAccount,editPsw;
    private ImageView imgBack;
    private PreferenceHelper prefHelper;
    private RelativeLayout layoutBack,layoutServer,layoutPrivacy;
    private LinearLayout layoutAccount,layoutPsw;
    private ImageView imgUser;
    private TextView txtRegister,txtPrivacy;

    /**
     * Created lazily by showProgress(true) and set back to null on hide, so one dialog is shown at
     * a time.
     */
    private AvcProgressDialog mAvcProgress;
    /**
     * Assigned twice during onCreate: first by the presenter's constructor calling setPresenter,
     * then by the assignment to the constructed presenter. Both assignments hold the same object.
     */
    private NewLoginContract.NewLoginPresenter mPresenter;
    private boolean agreenPrivacy;//获取是否需要同意隐私服务开关
    private CheckBox checkBox;//是否同意选择按钮

    private PrivacyShowDialog privacyShowDialog;//隐私服务协议展示界面



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this, false);
        setContentView(R.layout.activity_new_login);
        // Views must be bound before setListener runs, because it dereferences each view to attach
        // handlers.
        initView();
        setListener();
        //////////////////数据部分////////////////////////

        mPresenter = new NewLoginPresenter(getBaseContext(), this,getIntent());
        mPresenter.start();
        //获取是否需要同意隐私服务开关
        agreenPrivacy = mPresenter.getPrivacyStatus();
        //设置按钮是否点击
        checkBox.setChecked(agreenPrivacy);
    }

    private void setListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time, so a replayed click from reLogin or onResume sends
                // whatever the fields hold at that moment.
                String userName = editAccount.getText().toString();
                String psw = editPsw.getText().toString();
                // When no server has been stored yet, a default value is written first, because
                // the presenter reads the server URL from this preference key rather than from the
                // address argument.
                if (TextUtils.isEmpty(prefHelper.getString(getResources().getString(R.string.pref_user_key_history_server), ""))) {
                    prefHelper.setString(getResources().getString(R.string.pref_user_key_history_server), "meeting.example:8081");
                }
                // The address is passed as an empty string; the presenter validates only the
                // account and password, and takes the server from preferences.
                mPresenter.login("", userName, psw);
            }
        });

        editAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key of a hardware keyboard, so Done, Go and Enter on
                // the account field all submit the form. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        (actionId == EditorInfo.IME_NULL)) {
                    btnLogin.performClick();
                    return true;
                }
                return false;
            }
        });
        //返回
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //注册
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到注册
                Intent intent = new Intent(NewLoginActivity.this,RegisterActivity.class);

                startActivity(intent);
            }
        });

        //服务与隐私
        layoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });

        //注册是否选中
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every checked-state change, including the setChecked calls in onCreate
                // and showPrivacyDialog, so the stored consent always mirrors the checkbox.
                mPresenter.setPrivacyStatus(isChecked);
            }
        });
    }


    private void initView(){
        imgBack = (ImageView)findViewById(R.id.img_back);
        imgUser = (ImageView)findViewById(R.id.img_user);
        layoutAccount = (LinearLayout)findViewById(R.id.layout_account);
        layoutPsw = (LinearLayout)findViewById(R.id.layout_psw);
        btnLogin = (Button)findViewById(R.id.btn_login);
        editAccount = (EditText)findViewById(R.id.edit_account);
        editPsw = (EditText) findViewById(R.id.edit_psw);
        layoutBack = (RelativeLayout)findViewById(R.id.layout_back);
        prefHelper = PreferenceHelper.getInstance(this);
        txtRegister = (TextView)findViewById(R.id.txt_register);

        layoutPrivacy = (RelativeLayout)findViewById(R.id.layout_privacy);
        checkBox = (CheckBox)findViewById(R.id.check_box);
        txtPrivacy = (TextView)findViewById(R.id.txt_privacy);

    }

    @Override
    public void showProgress(boolean show) {
        // A repeated show(true) while the dialog exists reuses it instead of stacking a second
        // one; this matters when reLogin replays a login while the earlier dialog is still up.
        if (show) {
            if(mAvcProgress == null) {
                mAvcProgress = new AvcProgressDialog(this);
                mAvcProgress.setCanceledOnTouchOutside(false);
            }
            mAvcProgress.show();
        } else {
            if (mAvcProgress != null) {
                mAvcProgress.dismiss();
                // Clearing the reference means the next show(true) builds a fresh dialog.
                mAvcProgress = null;
            }
        }
    }

    @Override
    public void setAddressError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void setAccountError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void setPasswordError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void hideInputMethod() {
        ImeUtils.hideInputMethod(editAccount);
        ImeUtils.hideInputMethod(editPsw);
    }

    @Override
    public void onLoginSuccess() {
        goMainUi();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void reLogin() {
        if (btnLogin != null) {
            // Replays the full click path, including the default-server check and the presenter's
            // empty-field validation.
            btnLogin.performClick();
        }
    }

    @Override
    public void setPresenter(NewLoginContract.NewLoginPresenter presenter) {
        // Rejects null with an exception instead of storing it.
        this.mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        if (runnable != null) {
            // runOnUiThread runs the task immediately when already on the UI thread; otherwise it
            // posts it to the main looper. The presenter relies on this to deliver SDK callbacks.
            this.runOnUiThread(runnable);
        }
    }

    /**
     * 打开主页面
     */
    private void goMainUi() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // The start is made from the application context rather than this activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The clip-reveal animation grows out of the login button's current position and measured
        // size.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(btnLogin, (int) btnLogin.getX(), (int) btnLogin.getY(), btnLogin.getMeasuredWidth(), btnLogin.getMeasuredHeight());
        ActivityCompat.startActivity(getApplicationContext(), intent, options.toBundle());
        // Closes the login screen once MainActivity has been launched.
        finishView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current field text is passed to the presenter, which asks PreferenceHelper for the
        // value to fill, so stored credentials can replace or keep what was typed.
        String userName = mPresenter.getAccount(editAccount.getText().toString());
        String password = mPresenter.getPassword(
                editPsw.getText().toString()
        );
        editAccount.setText(userName);
        editPsw.setText(password);
        // Only the first resume after the app opens can auto-login. The flag is cleared before the
        // check, so the attempt is made at most once even when the fields are empty.
        if (App.getApp().isFirstOpen()) {
            //首次打开应用,加载完就自动登录
            App.getApp().setIsFirstOpen(false);
            // A pending share item is excluded here because the check below clicks in that case
            // anyway; without this, one resume could click twice.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                    && App.getApp().getMeetingShareItem() == null) {
                //登录
                btnLogin.performClick();
            }
        }
        // A pending meeting share item forces a login attempt on every resume, whatever the
        // first-open flag says.
        if(App.getApp().getMeetingShareItem()!=null){
            btnLogin.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // destroy clears the presenter's weak view reference, so SDK callbacks arriving later
            // find no view and do nothing.
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * @Title showPrivacyDialog
     * @Description 呼出Dialog
     */
    public void showPrivacyDialog(){
        //先决条件
        if (privacyShowDialog == null){
            privacyShowDialog = new PrivacyShowDialog(this);
        }
        // A dialog that is already visible is not shown again, and the consent is left unchanged.
        if (privacyShowDialog.isShowing()
                )
            return;
        privacyShowDialog.show();
        // Opening the dialog counts as consent: the value is stored here, and setChecked(true)
        // also fires the checkbox listener when the state changes, which writes the same value.
        mPresenter.setPrivacyStatus(true);   //设置已经同意
        checkBox.setChecked(true);
    }
}
