/*
 * Shows one level of the organization tree in a grid so that people can be invited into a meeting,
 * with a breadcrumb bar (NavigateLayout) that records the path taken. The fragment builds its
 * views first, then creates MeetingOrgPresenter, which loads the root. Tapping a group or
 * department asks the presenter for its children, and the presenter sends the result back through
 * showOrgList. That method updates the breadcrumb and refills the list and photo map that the
 * adapter reads. Members can be invited one at a time from a popup menu, or several at once
 * through the modal multi-select action bar; both paths end in a dialog that asks whether to
 * invite as presider.
 */
package com.fenvifen.im.module.meeting.childUI.members.org;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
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
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.InviteUserDialog;
import com.fenvifen.im.module.adapter.MeetingOrgAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.view.NavigateButton;
import com.fenvifen.im.widget.NavigateLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加会议成员-组织列表 Fragment
 */
public class MeetingOrgListFragment extends BaseFragment implements IMeetingOrgContract.IMeetingOrgView {
    private final static String TAG = "MeetingOrgListFragment";
    private NavigateLayout mNavLayout;
    private SwipeRefreshLayout mRefreshLayout;
    /** 网格控件 */
    private GridView mGridView;
    /** 网格控件的适配数据 */
    private List<AvcOrgItem> mOrgList;
    /** 网格控件的适配器 */
    private MeetingOrgAdapter mOrgAdapter;

    private IMeetingOrgContract.IMeetingOrgPresenter mPresenter;
    private final FenvifenSdk mSdk;
    private ArrayMap<String, String> mPhotoUrlMap;

    /**
     * Puts the localized organization label into the arguments under the "title" key.
     */
    public static MeetingOrgListFragment newInstance() {
        MeetingOrgListFragment fragment = new MeetingOrgListFragment();
        Bundle args = new Bundle();
        args.putString("title", App.getApp().getResources().getString(R.string.org));
        fragment.setArguments(args);
        return fragment;
    }

    public MeetingOrgListFragment() {
        mSdk = App.getApp().getSdk();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_org_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init() has to run after initView(), because it reads mGridView and mRefreshLayout. The
        // presenter is created last so that its first result finds the adapter already attached.
        init();

        // start() loads the root level with a forced reload.
        mPresenter = new MeetingOrgPresenter(this);
        mPresenter.start();
    }

    @Override
    public void setPresenter(IMeetingOrgContract.IMeetingOrgPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Drops the runnable when the fragment is detached and getActivity() returns null, so late
     * presenter posts do nothing.
     */
    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private void initView(View view) {
        mNavLayout = view.findViewById(R.id.nav_layout);
        mGridView = view.findViewById(R.id.lv_meeting_org);
        mGridView.setNumColumns(GridView.AUTO_FIT);
        // init() reads this requested width back and hands it to the adapter, so the item views
        // match the column width.
        final int itemW = getResources().getDimensionPixelSize(R.dimen.meeting_add_member_item_width);
        mGridView.setColumnWidth(itemW);// 必须设置
        mRefreshLayout = view.findViewById(R.id.refresh_layout_org);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        mNavLayout.setOnButtonClickListener(onNavButtonClickListener);
        mGridView.setOnItemClickListener(mOrgItemClickListener);
    }

    private void init() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The last breadcrumb button is the level now on screen. That level is reloaded,
                // or null is passed when the button is the root, so the presenter reloads from the
                // top.
                View view = mNavLayout.getChildAt(mNavLayout.getChildCount() - 1);
                if (view != null && view instanceof NavigateButton) {
                    NavigateButton navButton = (NavigateButton) view;
                    AvcOrgItem item = (AvcOrgItem) navButton.getObject();
                    mPresenter.refreshItemChild(navButton.isRoot() ? null : item);
                } else {
                    mOrgAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });

        // These two containers are the adapter's own data. showOrgList edits these same instances
        // and then notifies the adapter, so they must not be replaced with new objects.
        mOrgList = new ArrayList<>();
        mPhotoUrlMap = new ArrayMap<>();
        mOrgAdapter = new MeetingOrgAdapter(getContext(), 0, mOrgList, mPhotoUrlMap);
        int width = mGridView.getRequestedColumnWidth();
        mOrgAdapter.setColumnWidth(width);
        mGridView.setAdapter(mOrgAdapter);

        // 设置多选监听器
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mGridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // isChoiceAll tracks the check-all toggle for the current action mode and is reset
            // each time the mode is created.
            static final int ID_CHECK_ALL = 1;
            static final int ID_INVITE = 2;
            boolean isChoiceAll = false;
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Here you can do something when items are selected/de-selected,
                // such as update the title in the CAB
                Log.d(TAG, "onItemCheckedStateChanged() called with: mode = [" + mode + "], position = [" + position + "], id = [" + id + "], checked = [" + checked + "]");

                // 限制仅选择人员
                if (checked && mOrgAdapter.getItemViewType(position) != AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER.ordinal()) {
                    // In modal mode setItemChecked reports back through this same listener with
                    // checked false. A tapped group or department therefore ends up unchecked, and
                    // the count set below covers members only.
                    mGridView.setItemChecked(position, false);
                }

                int c = mGridView.getCheckedItemCount();
                String title = getString(R.string.check_count_temp, c);
                mode.setTitle(title);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                String title = getString(R.string.check_count_temp, 0);
                mode.setTitle(title);
                menu.add(0, ID_CHECK_ALL, 0, R.string.check_all);
                menu.add(0, ID_INVITE, 0, R.string.invite);
                // 进入多选
                isChoiceAll = false;
                // Switches the adapter to its selection style; onDestroyActionMode switches it
                // back off.
                mOrgAdapter.setMultipleChoice(true);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Here you can perform updates to the CAB due to an invalidate() request
                Log.d(TAG, "onPrepareActionMode() called with: mode = [" + mode + "], menu = [" + menu + "]");
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Respond to clicks on the actions in the CAB
                Log.d(TAG, "onActionItemClicked() called with: mode = [" + mode + "], item = [" + item + "]");
                switch (item.getItemId()) {
                    case ID_CHECK_ALL:
                        isChoiceAll = !isChoiceAll;
                        // Checks or unchecks every position, and each group or department check is
                        // undone by onItemCheckedStateChanged. For example, with 3 groups and 5
                        // people on screen, check-all leaves the title count at 5.
                        int c = mOrgAdapter.getCount();
                        for (int i = 0; i < c; i++) {
                            mGridView.setItemChecked(i, isChoiceAll);
                        }
                        if (isChoiceAll) {
                            item.setTitle(R.string.check_all_not);
                        } else {
                            item.setTitle(R.string.check_all);
                        }
                        break;

                    case ID_INVITE:
                        // Positions are collected before mode.finish() runs. onDestroyActionMode
                        // calls clearChoices(), and after that the checked array would be empty.
                        List<String> userIdList = new ArrayList<>();// 列表
                        SparseBooleanArray array = mGridView.getCheckedItemPositions();
                        if (array != null) {
                            for (int i = 0; i < array.size(); i++) {
                                if (array.valueAt(i)) {
                                    int p = array.keyAt(i);
                                    // Only member positions can stay checked, so each checked
                                    // position resolves to a user id through the adapter.
                                    String userId = mOrgAdapter.getItemUserId(p);
                                    userIdList.add(userId);
                                }
                            }
                        }

                        mode.finish(); /* Action picked, so close the CAB */
                        // The dialog opens even when nothing was checked; in that case inviteUser
                        // returns at once on the empty list.
                        showInviteUserDialog(userIdList);
                        break;

                    default:
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Here you can make any necessary updates to the activity when
                // the CAB is removed. By default, selected items are deselected/unchecked.
                Log.d(TAG, "onDestroyActionMode() called with: mode = [" + mode + "]");
                // Because choices are cleared here, leaving the mode with the back key also throws
                // the selection away.
                mOrgAdapter.setMultipleChoice(false);
                mGridView.clearChoices();
            }
        });
    }

    private AdapterView.OnItemClickListener mOrgItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            AvcLog.d(TAG, "mListenerClickOrgItem pos = " + pos);
            AvcOrgItem orgItem = (AvcOrgItem) parent.getItemAtPosition(pos);
            // Groups and departments open their next level. Every other type is treated as a
            // member and cast to AvcOrgUserItem.
            if (
                    orgItem.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP ||
                    orgItem.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_DEPART) {
                mPresenter.getItemChild(orgItem);
            } else {
                final AvcOrgUserItem userItem = (AvcOrgUserItem) orgItem;
                boolean ret = mPresenter.isMyself(userItem.getId());
                if (ret) {
                    return;// 不能邀请自己
                }

                PopupMenu popUpMenu = new PopupMenu(view.getContext(), view);
                popUpMenu.inflate(R.menu.menu_invite_org_user);
                popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        boolean ret = false;
                        switch (menuItem.getItemId()) {
                            case R.id.menu_org_invite_user:
                                // The offline and in-meeting checks are separate, so for a user
                                // who is both, both showToast calls run. The dialog opens only
                                // when neither applies, and returning true marks the menu click as
                                // handled.
                                if (!userItem.isOnline()) {
                                    showToast(R.string.meeting_invite_user_offline);
                                    ret = true;
                                }
                                if (userItem.isMeeting()) {
                                    showToast(R.string.meeting_invite_user_meeting);
                                    ret = true;
                                }
                                if (!ret) {
                                    ArrayList<String> userIds = new ArrayList<>(1);
                                    userIds.add(userItem.getUserId());
                                    showInviteUserDialog(userIds);
                                    ret = true;
                                }
                                break;
                            default:
                                break;
                        }
                        return ret;
                    }
                });
                popUpMenu.show();
            }
        }
    };

    NavigateLayout.onButtonClickListener onNavButtonClickListener = new NavigateLayout.onButtonClickListener() {
        @Override
        public boolean onButtonClick(NavigateButton button, boolean isTouchEvent, int index) {
            // Setting CHOICE_MODE_NONE finishes any open action mode and clears the checked
            // positions. This keeps a selection made on one level from carrying over to the list
            // loaded for another, and the modal mode is restored afterwards for the new level.
            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);// 先取消多选
            AvcOrgItem item = (AvcOrgItem) button.getObject();
            // getItemChild shows the children an item already holds in full; otherwise it fetches
            // them without forcing a reload.
            mPresenter.getItemChild(button.isRoot() ? null : item);
            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);// 切换后仍设置为多选
            return true;// 停止该次事件的传递
        }
    };

    @Override
    public void showToast(CharSequence text) {
        // Both message variants are Snackbars anchored to the grid, so they need the view to
        // exist.
        Snackbar.make(mGridView, text, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int id) {
        Snackbar.make(mGridView, id, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean show) {
        // The swipe-refresh spinner also serves as the loading indicator for every fetch.
        mRefreshLayout.setRefreshing(show);
    }

    @Override
    public void showOrgList(AvcOrgItem orgItem, List<AvcOrgItem> childList, ArrayMap<String, String> userIconUrlMap) {
        if (orgItem == null) {
            // 回到根节点，只保留第一个导航按钮
            mNavLayout.removeViews(1, mNavLayout.getChildCount() - 1);
        } else {
            // 最后一组与当前组不一样则新增导航栏，否则不新增
            NavigateButton b0 = (NavigateButton) mNavLayout.getChildAt(mNavLayout.getChildCount() - 1);
            AvcOrgItem o0 = (AvcOrgItem) b0.getObject();
            // Comparing ids keeps a reload of the level already on screen from adding a duplicate
            // button. A last button with no object always gets a new button after it.
            if (o0 == null || !TextUtils.equals(o0.getId(), orgItem.getId())) {
                NavigateButton b1 = new NavigateButton(getActivity());
                b1.setTextAppearance(b1.getContext(), R.style.NavigateButtonDefaultStyle);
                b1.setObject(orgItem);
                b1.setLevel(orgItem.getLevel());
                b1.setText(orgItem.getName());
                mNavLayout.addButton(b1);
            }
        }

        // The list is cleared and refilled in place; a null childList leaves the grid empty.
        mOrgList.clear();
        if (childList != null) {
            mOrgList.addAll(childList);
        }
        if (userIconUrlMap != null) {
            // Photo URLs are merged rather than replaced, so entries from levels seen earlier stay
            // in the map. The cast picks the SimpleArrayMap overload of putAll, because ArrayMap
            // offers both a Map and a SimpleArrayMap version.
            mPhotoUrlMap.putAll((SimpleArrayMap<? extends String, ? extends String>) userIconUrlMap);
        }
        mOrgAdapter.notifyDataSetChanged();
        // Scrolls back to the top of the new level; skipped when the list is empty.
        if (mOrgAdapter.getCount() > 0) {
            mGridView.setSelection(0);
        }
        showProgress(false);
    }

    @Override
    public void updateFragment(@NonNull Bundle args) {
        refreshList();
    }

    public void refreshList() {
        // updateFragment can reach this method before onViewCreated. With no breadcrumb yet there
        // is nothing to reload.
        if (mNavLayout == null) {
            return;
        }
        View view = mNavLayout.getChildAt(mNavLayout.getChildCount() - 1);
        if (view != null && view instanceof NavigateButton) {
            NavigateButton navButton = (NavigateButton) view;
            AvcOrgItem item = (AvcOrgItem) navButton.getObject();
            mPresenter.refreshItemChild(navButton.isRoot() ? null : item);
        }
    }

    public void showInviteUserDialog(final List<String> userId) {
        InviteUserDialog confirmDialog = new InviteUserDialog(getActivity(), getString(R.string.invite_as));
        // The dialog is captured so that the presider choice is read when OK is tapped, not when
        // the dialog is built; the same userId list goes to inviteUser.
        final InviteUserDialog finalDialog = confirmDialog;
        confirmDialog.setPositiveButton(R.string.str_ok,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.inviteUser(userId, finalDialog.isAsPresider());
                dialog.dismiss();
            }
        });
        confirmDialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The back key still cancels the dialog, but taps outside it do not.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }
}
