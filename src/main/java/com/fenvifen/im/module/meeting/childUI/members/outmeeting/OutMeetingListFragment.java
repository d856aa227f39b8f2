/*
 * Shows room members in an auto-fitting grid and lets the user invite them, either one at a time
 * from a popup menu or several at once through a long-press multi-select action mode. init builds
 * the list, URL map and adapter first, then creates and starts the presenter, so the first load
 * begins only once the grid is ready. The presenter hands its results back through
 * loadOutMeetingMembers, which refills the list and map that the adapter reads. Both invite paths
 * end in showInviteUserDialog, whose OK button passes the chosen IDs and the presider choice back
 * to the presenter.
 */
package com.fenvifen.im.module.meeting.childUI.members.outmeeting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.data.bean.UserBaseInfo;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.InviteUserDialog;
import com.fenvifen.im.module.adapter.OutMeetingListAdapter;
import com.fenvifen.im.module.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OutMeetingListFragment extends BaseFragment implements OutMeetingContract.IOutMeetingView, View.OnClickListener {

    private static final String TAG = "OutMeetingListFragment";

    /**
     * SDK singleton, read only by getOutMeetingMembers to fetch the room member list directly.
     */
    private FenvifenSdk mSdk = FenvifenSdk.getInstance();

    private GridView mGridView;

    private OutMeetingListAdapter mAdapter;

    private OutMeetingContract.IOutMeetingPresenter mPresenter;

    /**
     * The adapter is built on this same list instance, which is refilled in place and never
     * replaced, so the adapter sees each load after notifyDataSetChanged.
     */
    private List<AvcRoomMember> mMemberList;

    /**
     * Member ID to icon URL, shared with the adapter in the same way as mMemberList.
     */
    private ArrayMap<String, String> mUrlMap;

    /**
     * Creates the fragment with a title string from the resources stored in its arguments under
     * the key "title".
     */
    public static OutMeetingListFragment newInstance() {
        OutMeetingListFragment fragment = new OutMeetingListFragment();
        Bundle args = new Bundle();
        args.putString("title", App.getApp().getResources().getString(R.string.out_meeting_member));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_out_meeting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mGridView must be looked up here, because onActivityCreated runs init afterwards and
        // configures it.
        initView(view);
    }

    private void initView(View mView) {
        mView.findViewById(R.id.btn_invite_all).setOnClickListener(this);
        // The invite-all button gets this fragment as its listener but is hidden from the start.
        mView.findViewById(R.id.btn_invite_all).setVisibility(View.GONE);
        mGridView = (GridView) mView.findViewById(R.id.grid_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so initView has already set mGridView.
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void init() {
        mMemberList = new ArrayList<>();
        mUrlMap = new ArrayMap<>();
        mAdapter = new OutMeetingListAdapter(mMemberList, mUrlMap);

        // With AUTO_FIT, the grid fits as many columns of this width as its own width allows; the
        // adapter gets the same width so items match their columns.
        final int itemWidth = getResources().getDimensionPixelSize(R.dimen.meeting_add_member_item_width);
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setColumnWidth(itemWidth);
        mAdapter.setColumnWidth(itemWidth);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mMemberList directly, because that is the list the adapter
                // draws.
                final AvcRoomMember roomMember = mMemberList.get(position);
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.inflate(R.menu.menu_invite_out_meeting_user);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Stays false for any menu item other than invite, so such a click is
                        // reported as not handled.
                        boolean flag = false;
                        switch (item.getItemId()) {
                            case R.id.menu_invite_out_user:
                                ArrayList<String> userIds = new ArrayList<>(1);
                                userIds.add(roomMember.getmMID());
                                // The lookup only logs its outcome, and the checks below do not
                                // wait for it.
                                App.getApp().getSdk().queryUserInfo(userIds, new Callback<List<UserBaseInfo>>() {
                                    @Override
                                    public void onSuccess(List<UserBaseInfo> data) {
                                        Log.d(TAG, "onSuccess() called with: data = [" + data + "]");
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        Log.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Log.d(TAG, "onError() called with: e = [" + e + "]");
                                    }
                                });
                                // The offline check and the in-meeting check are independent: a
                                // member who is both gets both messages and no dialog, and only a
                                // member who is online and not in a meeting reaches the dialog.
                                if (!roomMember.isOnline()) {
                                    // 不在线
                                    flag = true;
                                    showToast(R.string.meeting_invite_user_offline);
                                }
                                if (roomMember.isMeeting()) {
                                    // 在会议中
                                    flag = true;
                                    showToast(R.string.meeting_invite_user_meeting);
                                }
                                if (!flag) {
                                    // 不是以上两种则都可邀请
                                    flag = true;
                                    ArrayList<String> users = new ArrayList<>();
                                    users.add(roomMember.getmMID());
                                    showInviteUserDialog(users);
                                }
                                break;
                        }
                        return flag;
                    }
                });
                popupMenu.show();
            }
        });
        // Outside action mode a tap opens the popup above; a long press starts the action mode
        // below, and while it is active taps toggle checks instead.
        mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        mGridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            static final int ID_CHECK_ALL = 1;
            static final int ID_INVITE = 2;

            // Records whether the last Check All press checked every item; it drives both the
            // toggle and the menu title.
            boolean isChoiceAll = false;

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Log.d(getLogTag(), "onItemCheckedStateChanged() called with: mode = [" + mode + "], position = [" + position + "], id = [" + id + "], checked = [" + checked + "]");
                // The title shows the live count, so three checked items fill the template with
                // "3".
                int count = mGridView.getCheckedItemCount();
                mode.setTitle(String.format(getString(R.string.check_count_temp), String.valueOf(count)));
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setTitle(String.format(getString(R.string.check_count_temp), String.valueOf(0)));
                menu.add(Menu.NONE, ID_CHECK_ALL, Menu.NONE, R.string.check_all);
                menu.add(Menu.NONE, ID_INVITE, Menu.NONE, R.string.invite);
                // The adapter shows its multi-choice state until onDestroyActionMode turns it off.
                mAdapter.setMultipleChoice(true);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.d(TAG, "onPrepareActionMode() called with: mode = [" + mode + "], menu = [" + menu + "]");
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                Log.d(TAG, "onActionItemClicked() called with: mode = [" + mode + "], item = [" + item + "]");
                switch (item.getItemId()) {
                    case ID_CHECK_ALL:
                        // The first press checks positions 0 to count-1 and the next press
                        // unchecks them all.
                        isChoiceAll = !isChoiceAll;
                        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
                            mGridView.setItemChecked(i, isChoiceAll);
                        }
                        if (isChoiceAll) {
                            item.setTitle(R.string.check_all_not);
                        } else {
                            item.setTitle(R.string.check_all);
                        }
                        break;
                    case ID_INVITE:
                        ArrayList<String> arrayList = new ArrayList<String>();
                        // Positions that were unchecked can stay in this array with the value
                        // false, so only entries whose value is true are collected.
                        SparseBooleanArray sba = mGridView.getCheckedItemPositions();
                        if (sba != null) {
                            for (int i = 0; i < sba.size(); i++) {
                                if (sba.valueAt(i)) {
                                    int position = sba.keyAt(i);
                                    String userId = mAdapter.getItemUserId(position);
                                    arrayList.add(userId);
                                }
                            }
                        }
                        // finish ends the mode, which runs onDestroyActionMode and clears the
                        // checks; the IDs are already copied into arrayList, so the dialog still
                        // gets them. If nothing was checked the list is empty and inviteUser
                        // returns without inviting.
                        mode.finish();
                        showInviteUserDialog(arrayList);
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Log.d(TAG, "onDestroyActionMode() called with: mode = [" + mode + "]");
                mAdapter.setMultipleChoice(false);
                // Clearing the choices and the flag makes the next action mode start with nothing
                // checked and the title Check All.
                mGridView.clearChoices();
                isChoiceAll = false;
            }
        });
        mGridView.setAdapter(mAdapter);


        // The presenter is created last, so its first load finds the adapter and the lists ready;
        // start begins that load.
        mPresenter = new OutMeetingPresenter(this);
        mPresenter.start();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void setPresenter(OutMeetingContract.IOutMeetingPresenter presenter) {
        // Replaces the presenter that init created.
        this.mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {

        // getActivity returns null once the fragment is detached, and the runnable is then
        // dropped.
        Activity activity = getActivity();
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }

    }

    @Override
    public List<AvcRoomMember> getOutMeetingMembers() {
        // Reads the SDK list directly, with none of the filtering or sorting that the presenter's
        // load applies.
        return mSdk.getRoomMemberList();
    }

    @Override
    public void updateFragment(@NonNull Bundle data) {
        // The bundle's contents are ignored; any update just starts a fresh load.
        mPresenter.getOutMeetingMembers();
    }

    @Override
    public void loadOutMeetingMembers(List<AvcRoomMember> members, ArrayMap<String, String> urlMap) {

        // The list is cleared before the add, so a null members argument leaves the grid empty.
        mMemberList.clear();
        if (members != null) {
            mMemberList.addAll(members);
        }

        if (urlMap != null) {
            // The cast selects the SimpleArrayMap overload of putAll. Entries merge into the
            // existing map, so IDs from earlier loads stay in it and the same keys are
            // overwritten.
            mUrlMap.putAll((SimpleArrayMap<String, String>) urlMap);
        }

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void showToast(@StringRes int resId) {
        // Both showToast overloads show a short Snackbar anchored to the grid.
        Snackbar.make(mGridView, resId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(final String msg) {
        Snackbar.make(mGridView, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void showInviteUserDialog(final List<String> userIdList) {
        final InviteUserDialog dialog = new InviteUserDialog(getActivity(), getString(R.string.invite_as));
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // isAsPresider is read when OK is pressed, and that one choice applies to every ID
                // in the list.
                mPresenter.inviteUser(userIdList, dialog.isAsPresider());
                arg0.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        };
        dialog.setPositiveButton(R.string.str_ok, positiveListener);
        dialog.setNegativeButton(R.string.str_cancel, negativeListener);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
