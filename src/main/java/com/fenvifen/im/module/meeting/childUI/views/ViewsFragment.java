/*
 * Hosts the meeting's mode picker: the back icon and every child of the mode row send taps through
 * onClick into switchViewMode, which dispatches on an int constant. Video mode goes back through
 * the activity, and drive mode shows an AudioModeFragment tagged "Drive" in a child container.
 * Both record the mode on the meeting presenter, which must be set through newInstance or
 * setMeetingPresenter before any switch. Back presses go to that drive child while it exists.
 */
package com.fenvifen.im.module.meeting.childUI.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.im.module.meeting.childUI.views.mode.AudioModeFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewsFragment extends BaseFragment implements IViewsContract.IViewsView, View.OnClickListener {
    private static final String TAG = "ViewsFragment";

    /**
     * Lint checks switchViewMode arguments against the three constants; with SOURCE retention
     * nothing is kept at runtime, and an int outside them matches no case and does nothing.
     */
    @IntDef({MODE_VIDEO, MODE_DRIVE, MODE_SHARE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final int MODE_VIDEO = 0;
    public static final int MODE_DRIVE = 1;
    public static final int MODE_SHARE = 2;

    /**
     * Replaced by a new ViewsPresenter in onViewCreated, so a presenter passed to setPresenter
     * before then is overwritten.
     */
    private IViewsContract.IViewsPresenter mPresenter;
    private IMeetingContract.IMeetingPresenter mMeetingPresenter;
    private ViewGroup mLayoutBtns;


    public static ViewsFragment newInstance(@NonNull IMeetingContract.IMeetingPresenter meetingPresenter) {
        ViewsFragment viewsFragment = new ViewsFragment();
        viewsFragment.setMeetingPresenter(meetingPresenter);
        return viewsFragment;
    }

    public void setMeetingPresenter(IMeetingContract.IMeetingPresenter meetingPresenter) {
        this.mMeetingPresenter = meetingPresenter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_views, container, false);
            initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new ViewsPresenter();
    }


    /**
     * Every direct child of ll_mode gets this fragment as its click listener, so each child id
     * needs a case in onClick or its tap does nothing.
     */
    private void initViews(View rootView) {

        View iv_back = rootView.findViewById(R.id.iv_views_back);
        iv_back.setOnClickListener(this);
        mLayoutBtns = (ViewGroup) rootView.findViewById(R.id.ll_mode);
        int childCount = mLayoutBtns.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mLayoutBtns.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void switchViewMode(@Mode int mode) {
        switch (mode) {
            case MODE_VIDEO:
                switchToVideoMode();
                break;
            case MODE_DRIVE:
                switchToDriveMode();
                break;
            case MODE_SHARE:
                switchToShareMode();
                break;
        }
    }

    @Override
    public void setPresenter(IViewsContract.IViewsPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Skips the task when the fragment is detached; otherwise runOnUiThread runs it at once if
     * already on the UI thread, or posts it there.
     */
    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onClick(View v) {
        // Only the video and drive buttons show a toast; the back icon returns to video mode
        // silently, and share mode switches with no toast.
        switch (v.getId()) {
            case R.id.iv_views_back:
                switchViewMode(MODE_VIDEO);
                break;
            case R.id.tv_meeting_mode:
                switchViewMode(MODE_VIDEO);
                Toast.makeText(v.getContext(), R.string.has_entered_the_video_mode, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_drive_mode:
                switchViewMode(MODE_DRIVE);
                Toast.makeText(v.getContext(), R.string.has_entered_the_drive_mode, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_share_mode:
                switchViewMode(MODE_SHARE);
                break;
        }
    }


    /**
     * The activity's back handling runs first, then the meeting presenter is told MODE_VIDEO.
     */
    private void switchToVideoMode() {
        getActivity().onBackPressed();
        mMeetingPresenter.setCurrentMode(MODE_VIDEO);
    }

    /**
     * 实际显示的是 "行车模式"
     */
    private void switchToDriveMode() {
        // replace drops any fragment already in ll_views_root, so repeated taps keep one Drive
        // child; commit is deferred, so the mode below is set before the panel is attached.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.ll_views_root,
                        AudioModeFragment.newInstance(mMeetingPresenter),
                        "Drive")
                .commit();
        mMeetingPresenter.setCurrentMode(MODE_DRIVE);
    }

    @Override
    public boolean onBackPressed() {
        // While a Drive child exists its answer is returned, and AudioModeFragment always answers
        // true after showing its exit dialog; otherwise the base fragment decides.
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag("Drive");
        if (currentFragment != null) {
            AudioModeFragment fragment = (AudioModeFragment) currentFragment;
            return fragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    /**
     * 实际显示的是 "共享模式"
     */
    private void switchToShareMode() {

    }

}
