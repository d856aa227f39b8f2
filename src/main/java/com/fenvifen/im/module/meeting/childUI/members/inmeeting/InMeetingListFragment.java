/*
 * Shows the meeting's current members in an auto-fit grid and lets the user kick someone out,
 * either through a popup menu on a tapped item or through a kick-out button inside the item. The
 * fragment owns the member list and icon URL map the adapter was built on, and
 * loadInMeetingMembers refills those same objects and then notifies the adapter. init runs from
 * onActivityCreated, after onViewCreated has stored the grid, and creates the presenter, whose
 * start performs the first load. updateFragment asks the presenter to reload. A presider is
 * refused here with a message before any kick-out reaches the presenter.
 */
package com.fenvifen.im.module.meeting.childUI.members.inmeeting;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.adapter.InMeetingListAdapter;
import com.fenvifen.im.module.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class InMeetingListFragment extends BaseFragment implements IInMeetingContract.IInMeetingView {

    private final FenvifenSdk mSdk = FenvifenSdk.getInstance();

    private List<AvcRoomMember> mMemberList;

    private IInMeetingContract.IInMeetingPresenter mPresenter;

    private InMeetingListAdapter mAdapter;

    private ArrayMap<String, String> mPhotoUrlMap;

    private GridView mGridView;

    public InMeetingListFragment() {
    }

    public static InMeetingListFragment newInstance() {
        InMeetingListFragment fragment = new InMeetingListFragment();
        Bundle bundle = new Bundle();
        // The localized title is stored in the arguments under the "title" key.
        bundle.putString("title", App.getApp().getResources().getString(R.string.in_meeting_member));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_meeting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root view must itself be the GridView, or this cast throws
        // ClassCastException.
        mGridView = (GridView) view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init needs mGridView, which onViewCreated has already set, and the fragment's resources.
        init();
    }

    private void init() {
        mMemberList = new ArrayList<>();
        mPhotoUrlMap = new ArrayMap<>();
        // The adapter gets the local user's presider flag once, at creation; later role changes
        // are not passed to it.
        mAdapter = new InMeetingListAdapter(mMemberList, mSdk.getMyself().isPresider(), mPhotoUrlMap);
        mAdapter.setOnItemClickListener(new InMeetingListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mMemberList, the same list object the adapter displays.
                final AvcRoomMember roomMember = mMemberList.get(position);
                // Tapping one's own entry opens no menu.
                if (mPresenter.isMyself(roomMember.getmMID())) {
                    return;
                }

                final PopupMenu menuPop = new PopupMenu(view.getContext(), view);
                menuPop.inflate(R.menu.menu_kickout_in_meeting_user);
                menuPop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_kickout) {
                            // roomMember was captured when the item was tapped, so the menu acts
                            // on that member even if the list is refreshed before the menu item is
                            // chosen.
                            kickOutUser(roomMember.getmMID(), roomMember.isPresider());
                            return true;
                        }
                        return false;
                    }
                });
                menuPop.show();
            }

            @Override
            public void onItemViewClick(View view, int position) {
                if (view.getId() == R.id.btn_kick_out) {
                    AvcRoomMember user = mAdapter.getItem(position);
                    kickOutUser(user.getmMID(), user.isPresider());
                }
            }
        });

        // The same pixel width goes to the grid and to the adapter, so item sizes match the
        // auto-fit columns.
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.meeting_add_member_item_width);
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setColumnWidth(columnWidth);
        mAdapter.setColumnWidth(columnWidth);
        mGridView.setAdapter(mAdapter);

        // The presenter is built here and assigned directly; its constructor does not call
        // setPresenter.
        mPresenter = new InMeetingPresenter(this);
        // start triggers the first background load of members.
        mPresenter.start();
    }

    private void kickOutUser(String userId, boolean isPresider) {
        // Presiders cannot be kicked out; the check runs here for both the menu path and the
        // button path.
        if (isPresider) {
            showToast(R.string.not_allow_kick_out_presenter);
            return;
        }
        mPresenter.kickOutUser(userId);
    }

    @Override
    public void setPresenter(IInMeetingContract.IInMeetingPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        // When the fragment is detached, getActivity returns null and the runnable is dropped.
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void loadInMeetingMembers(List<AvcRoomMember> memberList, ArrayMap<String, String> urlMap) {
        // The list and map are cleared and refilled rather than replaced, because the adapter
        // holds references to these exact objects.
        mMemberList.clear();
        if (memberList != null) {
            mMemberList.addAll(memberList);
        }
        mPhotoUrlMap.clear();
        if (urlMap != null) {
            // ArrayMap is both a Map and a SimpleArrayMap, so the cast picks one putAll overload;
            // without it the call would be ambiguous.
            mPhotoUrlMap.putAll((SimpleArrayMap<String, String>) urlMap);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateFragment(@NonNull Bundle bundle) {
        // The bundle is ignored; any update just reloads the member list.
        mPresenter.getInMeetingMembers();
    }

    @Override
    public void showToast(String toast) {
        // The Snackbar is anchored to the grid, which must already exist.
        Snackbar.make(mGridView, toast, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int message) {
        Snackbar.make(mGridView, message, Snackbar.LENGTH_SHORT).show();
    }
}
