/*
 * Drive-mode panel for a meeting: it shows a mic toggle and a back icon, and leaves both the mic
 * state and the current mode to the meeting presenter. The toggle starts from the presenter's mute
 * flag, and each change writes mic status and mute back through setMicEnable. A DrivePresenter is
 * created once the view exists and is started at once to open card audio. Both the back icon and
 * back presses lead to a confirm dialog; confirming resets the mode to video and pops the
 * activity's fragment back stack.
 */
package com.fenvifen.im.module.meeting.childUI.views.mode;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.im.module.meeting.childUI.views.ViewsFragment;
import com.fenvifen.im.view.CheckedImageView;

/**
 * 实际是「行车模式」
 * <p>
 * 行车模式面板操作
 */
public class AudioModeFragment extends BaseFragment implements IDriveContract.IDriveView, View.OnClickListener {

    private IDriveContract.IDrivePresenter mPresenter;
    private ImageView mIvBack;
    private CheckedImageView mIvMicStatus;
    private IMeetingContract.IMeetingPresenter mMeetingPresenter;


    public static AudioModeFragment newInstance(@NonNull IMeetingContract.IMeetingPresenter meetingPresenter) {
        AudioModeFragment driveModeFragment = new AudioModeFragment();
        driveModeFragment.setMeetingPresenter(meetingPresenter);
        return driveModeFragment;
    }

    public void setMeetingPresenter(IMeetingContract.IMeetingPresenter meetingPresenter) {
        this.mMeetingPresenter = meetingPresenter;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drive, container, false);
        mIvMicStatus = (CheckedImageView) rootView.findViewById(R.id.iv_voice_status);
        mIvBack = (ImageView) rootView.findViewById(R.id.iv_drive_back);
        setListener();
        // Checked is the inverse of mute, so a muted mic starts unchecked; mMeetingPresenter must
        // already be set, as newInstance does.
        mIvMicStatus.setChecked(!mMeetingPresenter.isMicMute(), false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the view exists, so the presenter's start, which opens card audio, runs
        // with the view in place; the presenter keeps the view only weakly.
        mPresenter = new DrivePresenter(this, mMeetingPresenter);
        mPresenter.start();
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        mIvMicStatus.setOnCheckedChangeListener(new CheckedImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedImageView checkableView, boolean check) {
                // Checked means the mic is on: true sets mic status on and mute off, false does
                // the reverse.
                AudioModeFragment.this.setMicEnable(check);
                Snackbar.make(checkableView, check ? R.string.mic_has_been_opened : R.string.mic_has_been_closed, Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_drive_back:
                showExitDriveModeDialog();
            default:
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so a back press never reaches the parent's default handling; the
        // panel closes only if the dialog is confirmed.
        showExitDriveModeDialog();
        return true;
    }

    private void finishView() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void setPresenter(IDriveContract.IDrivePresenter mDrivePresenter) {
        mPresenter = mDrivePresenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        // Drops the runnable when the fragment has no activity.
        if (runnable == null || activity == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    @Override
    public void setMicEnable(boolean enable) {
        mMeetingPresenter.setMicStatus(enable);
        mMeetingPresenter.setMicMute(!enable);
    }

    private void showExitDriveModeDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_remind)
                .setMessage(R.string.dialog_exit_drive_msg)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The mode is reset on the meeting presenter before the panel is popped
                        // and the toast shown; the negative button has no listener, so cancel only
                        // closes the dialog.
                        mMeetingPresenter.setCurrentMode(ViewsFragment.MODE_VIDEO);
                        AudioModeFragment.this.finishView();
                        Toast.makeText(getActivity(), R.string.has_entered_the_video_mode, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }


}
