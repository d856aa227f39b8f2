/*
 * Validates three password fields and, once every check passes, sends the change through the SDK
 * while a progress dialog is shown. Each SDK outcome hides the dialog and shows a toast by posting
 * to the UI thread through runOnUi, which drops the work once the fragment is detached. The dialog
 * is made on first use and reused afterwards, and onDestroyView dismisses it.
 */
package com.fenvifen.im.module.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.utils.ToastUtils;

/**
 * Change-password page of the user info screen: old, new and confirm, checked by the rules of
 * ModifyPSWActivity (6-16 characters, equal), then sent with FenvifenSdk.setPassword.
 * On success the stored password follows and the page closes.
 */
public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEditOldPsw;
    private EditText mEditNewPsw;
    private EditText mEditQueryPsw;
    /**
     * Created on the first showProgress(true) and reused by later calls; it is dismissed but never
     * set back to null.
     */
    private AvcProgressDialog mProgressDialog;

    public static ModifyPasswordFragment newInstance() {
        return new ModifyPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
        mEditOldPsw = view.findViewById(R.id.edit_old_psw);
        mEditNewPsw = view.findViewById(R.id.edit_new_psw);
        mEditQueryPsw = view.findViewById(R.id.edit_query_psw);
        // The fragment is the button's own listener, and onClick acts only on this button's id.
        view.findViewById(R.id.btn_modify).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_modify) {
            modifyPsw();
        }
    }

    private void modifyPsw() {
        // Values are trimmed, so leading and trailing spaces never count: " abc12 " becomes
        // "abc12", which has 5 characters and fails the length check.
        String oldPsw = mEditOldPsw.getText().toString().trim();
        String newPsw = mEditNewPsw.getText().toString().trim();
        String queryPsw = mEditQueryPsw.getText().toString().trim();

        // Same checks and messages as ModifyPSWActivity.modifyPsw
        if (TextUtils.isEmpty(oldPsw)) {
            // The checks run in order and stop at the first failure, so only one message shows per
            // tap. The old password is only tested for emptiness, never for length.
            ToastUtils.showCenter("原密码为空");
        } else if (TextUtils.isEmpty(newPsw)) {
            ToastUtils.showCenter("新密码为空");
        } else if (newPsw.length() < 6 || newPsw.length() > 16) {
            // The length is of the trimmed text: 5 or 17 characters stop here, while 6 to 16 go
            // on.
            ToastUtils.showCenter("请输入6-16位密码");
        } else if (TextUtils.isEmpty(queryPsw)) {
            ToastUtils.showCenter("确认密码为空");
        } else if (!newPsw.equals(queryPsw)) {
            // String.equals compares case and every character, so "Abc123" and "abc123" do not
            // match.
            ToastUtils.showCenter("密码不一致");
        } else {
            // The dialog cannot be dismissed by a tap outside it, so it stays up until one of the
            // three callbacks hides it.
            showProgress(true);
            changePassword(oldPsw, newPsw);
        }
    }

    private void changePassword(String oldPassword, final String newPassword) {
        // Held final so the callback can update the SDK's own user record after a successful
        // change.
        final FenvifenSdk sdk = App.getApp().getSdk();
        sdk.setPassword(oldPassword, newPassword, new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                // The stored password is updated in the callback itself rather than inside
                // runOnUi, so it still follows even when the fragment is gone by the time the UI
                // work would run.
                if (data) {
                    sdk.getMyself().setPassword(newPassword);
                    PreferenceHelper.getInstance(getAppContext()).setPassword(newPassword);
                }
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        if (data) {
                            // Success closes the page; on a false result the page and its fields
                            // stay so the user can try again.
                            ToastUtils.showCenter(getString(R.string.change_password_success));
                            // Back to the user info page (the activity resets its title)
                            getActivity().onBackPressed();
                        } else {
                            ToastUtils.showCenter(getString(R.string.change_password_failure));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        // The SDK's error code and message are shown side by side as they arrive.
                        ToastUtils.showCenter(code + " " + msg);
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        ToastUtils.showCenter(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread while the fragment is still added; dropped otherwise.
     */
    private void runOnUi(final Runnable runnable) {
        // Without an activity there is no UI thread to post to, so the work is skipped.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the fragment can be removed between
                // posting and running.
                if (isAdded()) {
                    runnable.run();
                }
            }
        });
    }

    private void showProgress(boolean show) {
        if (show) {
            if (mProgressDialog == null) {
                // The dialog takes the hosting activity as its context.
                mProgressDialog = new AvcProgressDialog(getActivity());
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            // Hiding a dialog that was never made does nothing.
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the dialog is closed while the activity is still there.
        showProgress(false);
        super.onDestroyView();
    }
}
