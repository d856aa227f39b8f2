/*
 * Screen for adding meeting members: a tabbed pager of in-meeting, out-of-meeting and organisation
 * child pages, plus a search box whose results appear in a grid laid over the pages. The lifecycle
 * order matters: onCreateView inflates the layout, onViewCreated finds the views and wires
 * listeners, and onActivityCreated builds the pages, the search adapter and the presenter, then
 * starts it. Searches go to the presenter, which answers through loadSearchList; tapping a found
 * member opens a popup menu that leads to an invite dialog sending the invite back through the
 * presenter. updateFragment forwards bundles to every child page.
 */
package com.fenvifen.im.module.meeting.childUI.members;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.InviteUserDialog;
import com.fenvifen.im.module.adapter.AddMembersAdapter;
import com.fenvifen.im.module.adapter.MeetingOrgAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.childUI.members.inmeeting.InMeetingListFragment;
import com.fenvifen.im.module.meeting.childUI.members.org.MeetingOrgListFragment;
import com.fenvifen.im.module.meeting.childUI.members.outmeeting.OutMeetingListFragment;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.items.AvcMMSType;

import java.util.ArrayList;
import java.util.List;

public class AddMemberFragment extends BaseFragment implements IAddMemberContract.IAddMemberView, View.OnClickListener {
    private static final String TAG = "AddMemberFragment";

    private IAddMemberContract.IAddMemberPresenter mPresenter;

    private MeetingOrgAdapter mSearchOrgAdapter;//搜索结果的adapter
    /**
     * The search list and photo map are shared by reference with mSearchOrgAdapter; loadSearchList
     * mutates them in place and then notifies the adapter.
     */
    private List<AvcOrgItem> mSearchOrgList;
    private ArrayMap<String, String> mPhotoUrlMap;

    private AddMembersAdapter mMembersAdapter;
    /**
     * Pages in tab order; index 1 is the out-of-meeting page, which is what removeTabAt(1) in init
     * relies on.
     */
    private List<BaseFragment> mFragments;

    private GridView mGridView;
    private View mIvBack;
    private SearchView mSearchView;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_member, container, false);
    }

    private void initView(@NonNull View view) {
        mIvBack = view.findViewById(R.id.iv_back);

        mGridView = (GridView) view.findViewById(R.id.lv_meeting_org_search);
        // Columns have a fixed width from resources and AUTO_FIT, so the column count follows the
        // grid's width.
        mGridView.setNumColumns(GridView.AUTO_FIT);
        int colum = getResources().getDimensionPixelSize(R.dimen.meeting_add_member_item_width);
        mGridView.setColumnWidth(colum);
        mSearchView = (SearchView) view.findViewById(R.id.search_view_add_member);
        mSearchView.setSubmitButtonEnabled(true);
        // Reaches the SearchView's inner text field by its framework id to recolour the hint and
        // the typed text.
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        textView.setHintTextColor(getResources().getColor(R.color.meeting_search_hint_text_color));
        textView.setTextColor(Color.WHITE);


        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Runs from onActivityCreated, after initView, because it uses mGridView and mTabLayout.
        mFragments = new ArrayList<>();
        mFragments.add(InMeetingListFragment.newInstance());
        OutMeetingListFragment fragment = OutMeetingListFragment.newInstance();
        mFragments.add(fragment);
        mFragments.add(MeetingOrgListFragment.newInstance());

        mSearchOrgList = new ArrayList<>();
        mPhotoUrlMap = new ArrayMap<>();
        mSearchOrgAdapter = new MeetingOrgAdapter(getContext(), 0, mSearchOrgList, mPhotoUrlMap);
        // The adapter gets the grid's requested column width so item views match the columns.
        mSearchOrgAdapter.setColumnWidth(mGridView.getRequestedColumnWidth());
        mGridView.setAdapter(mSearchOrgAdapter);
        // The result grid stays hidden until a search shows results.
        mGridView.setVisibility(View.GONE);


        //根据会议类型 添加外网成员页面
        mPresenter = new AddMemberPresenter(this);
        // Temporary rooms drop the out-of-meeting page; this must happen before the pager adapter
        // is built from mFragments.
        if (mPresenter.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY) {
            mFragments.remove(fragment);
            mTabLayout.removeTabAt(1);
        }

        // Built on the child fragment manager from the final page list; setupWithViewPager then
        // creates tabs from this adapter.
        mMembersAdapter = new AddMembersAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mMembersAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Started last because the presenter's results call back into views and adapters set up
        // above.
        mPresenter.start();
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search hides the results; returning false keeps SearchView's default
                // close behaviour.
                mGridView.setVisibility(View.GONE);
                return false;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Reads the current query from the widget and passes it on; returning false leaves
                // the default submit handling in place.
                String key = mSearchView.getQuery().toString();
                goSearchUser(key);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = mSearchView.getQuery().toString();
                goSearchUser(key);
                // An empty query is still sent to the presenter, but the grid is only shown when
                // the query has text.
                boolean empty = TextUtils.isEmpty(key);
                mGridView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
        mGridView.setOnItemClickListener(mOrgItemClickListener);
    }

    private void goSearchUser(String text) {
        mPresenter.searchUser(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                // With the search field expanded, the first back press clears the query and
                // collapses it; only a later press reaches the activity.
                if (!mSearchView.isIconified()) {
                    mSearchView.setQuery(null, false);
                    mSearchView.setIconified(true);
                    return;
                }
                getActivity().onBackPressed();
            }
            break;
        }
    }

    @Override
    public void updateFragment(@NonNull Bundle bundle) {
        // Sends the same bundle to each page in the adapter; a null bundle becomes Bundle.EMPTY so
        // pages never receive null.
        for (int i = 0; i < mMembersAdapter.getCount(); i++) {
            BaseFragment baseFragment = mMembersAdapter.getItem(i);
            baseFragment.updateFragment(bundle == null ? Bundle.EMPTY : bundle);
        }
    }

    @Override
    public void setPresenter(IAddMemberContract.IAddMemberPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        FragmentActivity activity = getActivity();
        // Runnables are dropped when the fragment is detached and getActivity returns null.
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }


    @Override
    public void loadSearchList(List<AvcOrgUserItem> result, ArrayMap<String, String> photoUrlMap) {
        // The result list is replaced, while photo URLs are merged so earlier entries remain. The
        // cast picks the SimpleArrayMap overload of putAll, since ArrayMap is both a Map and a
        // SimpleArrayMap and the call would otherwise be ambiguous.
        mSearchOrgList.clear();
        mSearchOrgList.addAll(result);
        mPhotoUrlMap.putAll((SimpleArrayMap<String, String>) photoUrlMap);
        mGridView.setVisibility(View.VISIBLE);
        mSearchOrgAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener mOrgItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            AvcLog.d(TAG, "mListenerClickOrgItem pos = " + position);
            AvcOrgItem item = (AvcOrgItem) parent.getItemAtPosition(position);
            // Only member entries react to taps; other organisation items are ignored.
            if (item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {

                final AvcOrgUserItem userItem = (AvcOrgUserItem) item;

                // Tapping your own entry does nothing.
                if (mPresenter.isMyself(userItem.getId())) {
                    return;
                }

                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.inflate(R.menu.menu_invite_org_user);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        mSearchView.clearFocus();
                    }
                });
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        boolean isConsume = false;

                        if (id == R.id.menu_org_invite_user) {
                            // Offline and already-in-meeting users are both refused, each with its
                            // own message, so both can appear; the dialog opens only when neither
                            // applies. The invite item counts as consumed either way.
                            boolean un = false;
                            if (!userItem.isOnline()) {
                                un = true;
                                showToast(R.string.meeting_invite_user_offline);
                            }

                            if (userItem.isMeeting()) {
                                un = true;
                                showToast(R.string.meeting_invite_user_meeting);
                            }

                            if (un == false) {
                                showInviteUserDialog(userItem.getUserId());
                            }

                            isConsume = true;
                        }

                        return isConsume;
                    }
                });
                popupMenu.show();
            }
        }
    };

    @Override
    public void showToast(String msg) {
        // Messages are shown as a Snackbar anchored on the search grid.
        Snackbar.make(mGridView, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int res) {
        Snackbar.make(mGridView, res, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * OK sends the invite with the dialog's presider choice and closes it; Cancel or the back key
     * close it, while touching outside does not. The cancel and dismiss listeners have empty
     * bodies.
     */
    public void showInviteUserDialog(String userId) {
        final InviteUserDialog finalDialog = new InviteUserDialog(getActivity(), getString(R.string.invite_as));

        finalDialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.inviteUser(userId, finalDialog.isAsPresider());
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

}
