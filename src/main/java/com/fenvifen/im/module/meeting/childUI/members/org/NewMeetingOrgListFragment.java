/*
 * Shows an organization tree as a drill-down list from which online members are picked and invited
 * to a meeting. A NavigateLayout breadcrumb holds one NavigateButton per opened level, each
 * carrying its AvcOrgItem. The last button is the level on screen, and refresh, back and
 * breadcrumb clicks all read it to ask the presenter for that level's children. The presenter
 * answers through showOrgList, which syncs the breadcrumb and refills the list the adapter shares.
 * Member taps toggle a check flag and rebuild the selection, whose size is reported to the hosting
 * InvitePersonnelActivity, which the code casts the activity to.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.InviteUserDialog;
import com.fenvifen.im.module.adapter.NewMeetingOrgAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.childUI.members.personlist.InvitePersonnelActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.view.NavigateButton;
import com.fenvifen.im.widget.NavigateLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the MVP view for the org presenter and as the adapter's invite callback target, so
 * single invites from list rows arrive in singelInvite.
 */
public class NewMeetingOrgListFragment extends BaseFragment implements IMeetingOrgContract.IMeetingOrgView, NewMeetingOrgAdapter.InviteListening {

    private static final String TAG = "NewMeetingOrgListFragment";
    private IMeetingOrgContract.IMeetingOrgPresenter mPresenter;

    private SwipeRefreshLayout mRefreshLayout;
    private NavigateLayout mNavLayout;
    private ListView mListView;
    private NewMeetingOrgAdapter mOrgAdapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private List<AvcOrgItem> mOrgList;
    /**
     * Holds the checked online members of the current level only; it is rebuilt on every member
     * tap and emptied whenever the level changes.
     */
    private List<AvcOrgItem> mSelectOrgList;
    /**
     * Shared with the adapter and only ever merged into with putAll, so photo URLs from earlier
     * levels stay in it.
     */
    private ArrayMap<String, String> mPhotoUrlMap;

    private final FenvifenSdk mSdk = App.getApp().getSdk();


    public static NewMeetingOrgListFragment newInstance() {
        final NewMeetingOrgListFragment fragment = new NewMeetingOrgListFragment();
        final Bundle args = new Bundle();
        // The title argument is read from the org string resource when the instance is created.
        args.putString("title", App.getApp().getResources().getString(R.string.org));
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_meeting_org_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs before the presenter is created and started, so the list, adapter and refresh
        // listener already exist when the presenter reports data back.
        init();
        // Replaces any presenter handed in earlier through setPresenter.
        mPresenter = new MeetingOrgPresenter(this);
        mPresenter.start();
    }


    @Override
    public void setPresenter(IMeetingOrgContract.IMeetingOrgPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        // When the fragment is detached getActivity returns null and the runnable is dropped, not
        // queued.
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private void initView(View view) {
        mNavLayout = view.findViewById(R.id.nav_layout);
        mListView = view.findViewById(R.id.lv_meeting_org);
        mRefreshLayout = view.findViewById(R.id.refresh_layout_org);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        mNavLayout.setOnButtonClickListener(onNavButtonClickListener);
        mListView.setOnItemClickListener(mOrgItemClickListener);


    }

    private void init() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The last breadcrumb child is the level on screen; if it is not a NavigateButton,
                // the list is just redrawn and the spinner stopped.
                View view = mNavLayout.getChildAt(mNavLayout.getChildCount() - 1);
                if (view == null || !(view instanceof NavigateButton)) {
                    mOrgAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                NavigateButton button = (NavigateButton) view;
                AvcOrgItem item = (AvcOrgItem) button.getObject();
                // The root button maps to null, which asks the presenter for the top level instead
                // of a specific item's children.
                mPresenter.refreshItemChild(button.isRoot() ? null : item);
            }
        });

        mOrgList = new ArrayList<>();
        mSelectOrgList = new ArrayList<>();
        mPhotoUrlMap = new ArrayMap<>();

        // The adapter shares mOrgList and mPhotoUrlMap by reference, which is why later updates
        // only need notifyDataSetChanged.
        mOrgAdapter = new NewMeetingOrgAdapter(getContext(), 0, mOrgList, mPhotoUrlMap);
        mListView.setAdapter(mOrgAdapter);
        mOrgAdapter.setInviteListening(this);
    }

    @Override
    public void showToast(CharSequence text) {
        Snackbar.make(mListView, text, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int resId) {
        Snackbar.make(mListView, resId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean active) {
        mRefreshLayout.setRefreshing(active);
    }

    @Override
    public void showOrgList(AvcOrgItem item, List<AvcOrgItem> data, ArrayMap<String, String> photoUrlMap) {
        if (item == null) {
            // A null item means the top level was loaded, so every button except the first (root)
            // is removed; with four children this calls removeViews(1, 3).
            mNavLayout.removeViews(1, mNavLayout.getChildCount() - 1);
        } else {
            View childAt = mNavLayout.getChildAt(mNavLayout.getChildCount() - 1);
            AvcOrgItem lastGroup = (AvcOrgItem) ((NavigateButton) childAt).getObject();
            // A button is pushed only when the loaded item differs by id from the current last
            // one, so refreshing the same level, or loading the level GoBack just exposed, adds no
            // duplicate.
            if (lastGroup == null || !TextUtils.equals(lastGroup.getId(), item.getId())) {
                NavigateButton button = new NavigateButton(getActivity());
                button.setTextAppearance(button.getContext(), R.style.NavigateButtonDefaultStyle);
                button.setObject(item);
                button.setLevel(item.getLevel());
                button.setText(item.getName());
                mNavLayout.addButton(button);
            }
        }
        mOrgList.clear();
        if (data != null) {
            mOrgList.addAll(data);
        }
        if (photoUrlMap != null) {
            // The cast picks the SimpleArrayMap putAll overload; existing entries are kept and
            // matching keys overwritten.
            mPhotoUrlMap.putAll((SimpleArrayMap<String, String>) photoUrlMap);
        }
        mOrgAdapter.notifyDataSetChanged();
        // Jumps back to the top row after each reload, but only when there are rows to select.
        if (mOrgAdapter.getCount() > 0) {
            mListView.setSelection(0);
        }
        boolean hasUser = false;
        // Scans for at least one member row; the result tells the activity whether to hide its
        // search state.
        for (int i = mOrgList.size() - 1; i >= 0; i--) {
            if (mOrgList.get(i).getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                hasUser = true;
                break;
            }
        }
        ((InvitePersonnelActivity) getActivity()).hideSearchState(hasUser);
        // Stops any spinner started by a swipe refresh or by the presenter.
        showProgress(false);
    }

    @Override
    public void updateFragment(@NonNull Bundle args) {
        refreshList();
    }

    /**
     * 更新组织架构列表
     */
    public void refreshList() {
        // Called before the view exists, there is no breadcrumb to read, so nothing is requested.
        if (mNavLayout == null) {
            return;
        }
        final View lastChild = mNavLayout.getChildAt(mNavLayout.getChildCount() - 1);
        if (lastChild != null && lastChild instanceof NavigateButton) {
            final NavigateButton button = (NavigateButton) lastChild;
            AvcOrgItem item = (AvcOrgItem) button.getObject();
            mPresenter.refreshItemChild(button.isRoot() ? null : item);
        }
    }

    /**
     * Asks whether the listed users should join as presider; only the OK button reaches the
     * presenter, and back press cancels while outside touches do not.
     */
    public void showInviteUserDialog(List<String> userIdList) {
        final InviteUserDialog finalDialog = new InviteUserDialog(getActivity(), getString(R.string.invite_as));

        finalDialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The presider flag is read when OK is pressed, so it reflects the dialog's final
                // state.
                mPresenter.inviteUser(userIdList, finalDialog.isAsPresider());
                dialog.dismiss();
            }
        });

        finalDialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        finalDialog.setCancelable(true);
        finalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        finalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        finalDialog.setCanceledOnTouchOutside(false);
        finalDialog.show();
    }

    @Override
    public void singelInvite(AvcOrgItem innerItem) {
        // Invites the one tapped user, always with the presider flag false.
        MLog.d(TAG, "singelInvite");

        List<String> singleUserId = new ArrayList<>();
        singleUserId.add(innerItem.getId());
        mPresenter.inviteUser(singleUserId, false);
    }

    /**
     * Sends the ids of the current selection, never as presider; an empty selection is passed on
     * as an empty list.
     */
    public void AllInvite() {

        List<String> allUserId = new ArrayList<>();
        for (AvcOrgItem item : mSelectOrgList) {
            allUserId.add(item.getId());
        }
        mPresenter.inviteUser(allUserId, false);
    }

    /**
     * 返回到上一级
     */
    public void GoBack() {
        // With root > A > B shown, the count is 3, so B is removed and A's children are reloaded;
        // with only the root left, the hosting activity is finished instead.
        if (mNavLayout != null) {
            int childCount = mNavLayout.getChildCount();
            // 更新导航栏
            if (childCount > 1) {
                mNavLayout.removeViewAt(childCount - 1);
                NavigateButton lastChild = (NavigateButton) mNavLayout.getChildAt(mNavLayout.getChildCount() - 1);
                AvcOrgItem item = (AvcOrgItem) lastChild.getObject();
                mPresenter.getItemChild(lastChild.isRoot() ? null : item);
                ((InvitePersonnelActivity) getActivity()).setNum(0);
                for (AvcOrgItem innerItem : mSelectOrgList) {
                    innerItem.setCheck(false);
                }
                mSelectOrgList.clear();
            } else {
                getActivity().finish();
            }
        }
    }


    /**
     * Reloads the level of the tapped breadcrumb button and clears the selection exactly as GoBack
     * does; returning true reports the click as handled.
     */
    NavigateLayout.onButtonClickListener onNavButtonClickListener = new NavigateLayout.onButtonClickListener() {
        @Override
        public boolean onButtonClick(NavigateButton btn, boolean active, int color) {
            // 更新组织架构列表

            mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

            AvcOrgItem item = (AvcOrgItem) btn.getObject();
            mPresenter.getItemChild(btn.isRoot() ? null : item);
            ((InvitePersonnelActivity) getActivity()).setNum(0);
            for (AvcOrgItem innerItem : mSelectOrgList) {

                innerItem.setCheck(false);
            }
            mSelectOrgList.clear();

            return true;
        }
    };

    private AdapterView.OnItemClickListener mOrgItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AvcLog.d(TAG, "mListenerClickOrgItem pos = " + position);

            AvcOrgItem o = (AvcOrgItem) parent.getItemAtPosition(position);
            // Groups and departments drill down a level; any other row is treated as a user and
            // cast to AvcOrgUserItem.
            if ((o.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP) || (o.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_DEPART)) {
                mPresenter.getItemChild(o);
            } else {

                AvcOrgUserItem user = (AvcOrgUserItem) o;
                // Taps on the signed-in user's own row are ignored.
                if (mPresenter.isMyself(user.getId())) {
                    // The current user cannot be selected
                } else {

                    if (o.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {

                        // Toggles the row's check flag; it is stored on the item, so it survives
                        // redraws until the level changes.
                        if (o.isCheck()) {
                            o.setCheck(false);
                        } else {
                            o.setCheck(true);
                        }
                        mOrgAdapter.notifyDataSetChanged();

                        // The selection is rebuilt from the whole current list on each tap,
                        // keeping only items that are both online and checked.
                        mSelectOrgList.clear();


                        for (AvcOrgItem item : mOrgList) {
                            // 在线加入清单
                            if (item.isOnline() && item.isCheck()) {
                                mSelectOrgList.add(item);
                            }
                        }

                        // 設置人數
                        ((InvitePersonnelActivity) getActivity()).setNum(mSelectOrgList.size());
                    }

                }
            }
        }
    };
}
