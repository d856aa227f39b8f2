/*
 * Shows a meeting's monitor tree of groups, devices and cameras in a grid, and lets the user drill
 * down, search, pull to refresh and control camera channels. Lists come from the
 * IAddDevicePresenter, which calls back into showMonList. The fragment refills mMonList in place
 * because the adapter holds that same list. There are two breadcrumb bars, one for browsing and
 * one for search; mIsSearch picks which one refresh and navigation read, and child 0 of each is
 * kept as the root button. The meeting presenter must be supplied before onViewCreated, because
 * the device presenter is built from it there.
 */
package com.fenvifen.im.module.meeting.childUI.device;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.util.ArraySet;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.avconsdk.data.bean.AvcMonCameraItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.MemberCardMenuDialog;
import com.fenvifen.im.module.adapter.AddMonitorAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.im.view.CheckedImageView;
import com.fenvifen.im.view.NavigateButton;
import com.fenvifen.im.widget.NavigateLayout;
import com.fenvifen.items.AvcMMSType.MMS_CHLTYPE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AddDeviceFragment extends BaseFragment implements
        IAddDeviceContract.IAddDeviceView,
        View.OnClickListener {

    private IMeetingContract.IMeetingPresenter mMeetingPresenter;
    private IAddDeviceContract.IAddDevicePresenter mPresenter;
    private View mIvBack;
    private SearchView mSearchView;
    private View mLayoutEmptyList;
    private SwipeRefreshLayout mRefreshLayout;
    private GridView mGvMonitor;
    /**
     * mMonList is the list the adapter displays, so it is only cleared and refilled, never
     * reassigned. mMonListBak holds the browse list while the search box is open so that closing
     * the search can put it back.
     */
    private List<AvcMonItem> mMonList, mMonListBak;
    private AddMonitorAdapter mAddDevAdapter;

    private HorizontalScrollView mNavScroll;
    private NavigateLayout mNavLayout;

    private HorizontalScrollView mNavScrollSearch;
    private NavigateLayout mNavLayoutSearch;

    /**
     * Set to true only when a query is submitted and back to false when the search view closes;
     * opening the search box alone leaves it false.
     */
    private boolean mIsSearch = false;//是否处于搜索状态


    private AvcMonCameraItem mLastCameraItem;
    private MemberCardMenuDialog mCardMenuDialog;

    /**
     * The meeting presenter is kept only in a field and not in the arguments bundle, so this
     * factory or setMeetingPresenter must run before onViewCreated uses it.
     */
    public static AddDeviceFragment newInstance(@NonNull IMeetingContract.IMeetingPresenter presenter) {
        AddDeviceFragment fragment = new AddDeviceFragment();
        fragment.setMeetingPresenter(presenter);
        return fragment;
    }

    public void setMeetingPresenter(IMeetingContract.IMeetingPresenter presenter) {
        this.mMeetingPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_device, container, false);
        initView(layout);
        return layout;
    }

    private void initView(View layout) {
        mIvBack = layout.findViewById(R.id.iv_add_dev_back);
        mSearchView = (SearchView) layout.findViewById(R.id.search_view_search_dev);
        mSearchView.setSubmitButtonEnabled(true);//显示搜索按钮
        //修改默认的文本
        SearchView.SearchAutoComplete mSearchText = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        mSearchText.setTextColor(Color.WHITE);
        mSearchText.setHint(R.string.search_device);
        mSearchText.setHintTextColor(getResources().getColor(R.color.meeting_search_hint_text_color));

        // Uses reflection on a private TextView field to give the search text a white cursor. Any
        // failure is printed and ignored, which leaves the default cursor.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(mSearchText, R.drawable.bg_input_cursor_drawable_white);
            mSearchText.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }


        mLayoutEmptyList = layout.findViewById(R.id.ll_mon_list_empty);
        mRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.srfl_device_monitor_member_refresh);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mGvMonitor = (GridView) layout.findViewById(R.id.list_device_monitor_member);

        //目录栏
        mNavScroll = (HorizontalScrollView) layout.findViewById(R.id.monitor_nav_scroll);
        mNavLayout = (NavigateLayout) layout.findViewById(R.id.nav_monitor_list);

        mNavScrollSearch = (HorizontalScrollView) layout.findViewById(R.id.monitor_search_scroll);
        mNavLayoutSearch = (NavigateLayout) layout.findViewById(R.id.nav_monitor_search);

        // The app starts in browse mode, so only the browse breadcrumb is visible.
        mNavScroll.setVisibility(View.VISIBLE);
        mNavScrollSearch.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are created before the adapter so that the adapter receives mMonList itself.
        // The presenter is started only after the grid and adapter exist, because its results are
        // written into them.
        mMonList = new ArrayList<>();
        mMonListBak = new ArrayList<>();
        int width = getResources().getDimensionPixelSize(R.dimen.meeting_add_dev_item_width);
        mGvMonitor.setNumColumns(GridView.AUTO_FIT);
        mGvMonitor.setColumnWidth(width);
        mAddDevAdapter = new AddMonitorAdapter(getContext(), mMonList);
        mAddDevAdapter.setColumnWidth(width);
        mGvMonitor.setAdapter(mAddDevAdapter);
        mPresenter = new AddDevicePresenter(this, mMeetingPresenter);
        mPresenter.start();
        setListener();
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        // Leaving search hides the search breadcrumb and copies the saved browse list back into
        // the adapter's list, and the empty-state view is updated to match. Returning false lets
        // SearchView carry on with its own collapse handling.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                hideSearchNav();
                mMonList.clear();
                mMonList.addAll(mMonListBak);
                mIsSearch = false;
                mAddDevAdapter.notifyDataSetChanged();
                mLayoutEmptyList.setVisibility(mAddDevAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String quyerText = mSearchView.getQuery().toString();
                goSearchDev(quyerText);
                mIsSearch = true;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Expanding the search box saves the current browse list and shows an empty grid until
        // search results arrive. The backup must be taken before mMonList is cleared, or the close
        // listener would restore nothing.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quyerText = mSearchView.getQuery().toString();
                goSearchDev(quyerText);
                showSearchNav();
                mMonListBak.clear();
                mMonListBak.addAll(mMonList);
                mMonList.clear();
                mAddDevAdapter.notifyDataSetChanged();
            }
        });

        mGvMonitor.setOnItemClickListener(mMonItemClickListener);
        mAddDevAdapter.setOnCameraBroadcastListener(new AddMonitorAdapter.OnCameraBroadcastListener() {
            @Override
            public void onCameraBroadcast(AvcMonCameraItem cameraItem, boolean isBroadcast, CheckedImageView checkedImageView, int position) {
                if (!mMeetingPresenter.isPresider()) {
                    checkedImageView.setChecked(!checkedImageView.isChecked(),false);
                    showToast(R.string.no_power_to_operate);
                    return;
                }
                if (isBroadcast) {
                    showToast(R.string.broadcast_mon_channel);
                    mPresenter.openBroadcastCamera(cameraItem.getmMID(), 0);
                } else {
                    showToast(R.string.close_broadcast_mon_channel);
                    mPresenter.closeBroadcastCamera(cameraItem.getmMID(), 0);
                }
            }
        });

        mNavLayout.setOnButtonClickListener(onNavButtonClickListener);
        mNavLayoutSearch.setOnButtonClickListener(onNavButtonClickListener);
    }

    private void showSearchNav() {
        mNavScroll.setVisibility(View.GONE);
        // removeViews(1, count - 1) drops every breadcrumb button after index 0, so only the root
        // button remains. For example, a bar holding root, A and B keeps just root.
        mNavLayoutSearch.removeViews(1, mNavLayoutSearch.getChildCount() - 1);
        mNavScrollSearch.setVisibility(View.VISIBLE);
    }

    private void hideSearchNav() {
        mNavScroll.setVisibility(View.VISIBLE);
        mNavScrollSearch.setVisibility(View.GONE);
        mNavLayoutSearch.removeViews(1, mNavLayoutSearch.getChildCount() - 1);
    }

    private void goSearchDev(String quyerText) {
        mPresenter.searchDev(quyerText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_dev_back: {
                // While the search box is open, back empties the query and collapses the view
                // instead of leaving the screen.
                if(!mSearchView.isIconified()){
                    mSearchView.setQuery(null,false);
                    mSearchView.setIconified(true);
                }else {
                    getActivity().onBackPressed();
                }
            }
            break;
        }
    }

    @Override
    public void updateFragment(Bundle bundle) {
        refreshList();
    }

    @Override
    public void setPresenter(IAddDeviceContract.IAddDevicePresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Runs the runnable on the UI thread of the host activity. When the fragment is detached and
     * has no activity, the runnable is silently dropped.
     */
    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void showMonList(AvcMonItem parent, List<AvcMonItem> monItems, boolean isSearch) {
        NavigateLayout navLayout;
        if (isSearch) {
            navLayout = mNavLayoutSearch;
        } else {
            navLayout = mNavLayout;
        }

        if (parent == null) {
            navLayout.removeViews(1, navLayout.getChildCount() - 1);
        } else {
            View view = navLayout.getChildAt(navLayout.getChildCount() - 1);
            AvcMonItem lastItem = (AvcMonItem) ((NavigateButton) view).getObject();
            if (lastItem == null || !TextUtils.equals(lastItem.getmMID(), parent.getmMID())) {
                NavigateButton navigateButton = new NavigateButton(getActivity());
                navigateButton.setTextAppearance(navigateButton.getContext(), R.style.NavigateButtonDefaultStyle);
                navigateButton.setObject(parent);
                navigateButton.setLevel(parent.getmLevel());
                navigateButton.setText(parent.getmName());
                navLayout.addButton(navigateButton);
            }
        }
        mMonList.clear();
        mMonList.addAll(monItems);
        mAddDevAdapter.notifyDataSetChanged();
        // Scrolls back to the first cell after a new level loads. Position 0 is selected only when
        // the list has at least one item.
        if (mAddDevAdapter.getCount() > 0) {
            mGvMonitor.setSelection(0);
        }
        mLayoutEmptyList.setVisibility(mAddDevAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String msg) {
        // The "toast" is actually a short Snackbar anchored on the grid, so it needs the grid view
        // to exist.
        Snackbar.make(mGvMonitor, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int stringId) {
        Snackbar.make(mGvMonitor, stringId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showRefreshView(boolean isUpdate) {
        mRefreshLayout.setRefreshing(isUpdate);
    }

    /**
     * Reloads whatever node the last breadcrumb button points to in the current mode. getChildAt
     * returns null on an empty bar, and the instanceof check then skips the reload. A search with
     * the root as last button reruns the query text.
     */
    public void refreshList() {
        NavigateLayout navLayout;
        if (mIsSearch) {
            navLayout = mNavLayoutSearch;
        } else {
            navLayout = mNavLayout;
        }
        View view = navLayout.getChildAt(navLayout.getChildCount() - 1);
        if (view != null && view instanceof NavigateButton) {
            NavigateButton button = (NavigateButton) view;
            AvcMonItem item = (AvcMonItem) button.getObject();
            // In search mode the root button reruns the current query. Otherwise the root button
            // maps to a null parent, which requests the top level; any other button reloads its
            // own node.
            if (mIsSearch && button.isRoot()) {
                goSearchDev(mSearchView.getQuery().toString());
            } else {
                mPresenter.getMonNodeList(button.isRoot()?null:item, mIsSearch);
            }
        }
    }

    /**
     * Clicking a breadcrumb button follows the same routing as refreshList, but for the clicked
     * button instead of the last one. A root button maps to a null parent, meaning the top level,
     * except in search mode, where it reruns the query. Returning true reports the click as
     * handled.
     */
    NavigateLayout.onButtonClickListener onNavButtonClickListener = new NavigateLayout.onButtonClickListener() {
        @Override
        public boolean onButtonClick(NavigateButton v, boolean isRoot, int position) {
            AvcMonItem item = (AvcMonItem) v.getObject();
            if (mIsSearch) {
                if (v.isRoot()) {
                    goSearchDev(mSearchView.getQuery().toString());
                } else {
                    mPresenter.getMonNodeList(v.isRoot()?null:item, mIsSearch);
                }
            } else {
                mPresenter.getMonNodeList(v.isRoot()?null:item, mIsSearch);
            }
            return true;
        }
    };

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshList();
        }
    };

    private AdapterView.OnItemClickListener mMonItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Groups and devices both descend one level in the current mode, and cameras open the
            // card menu. Any other item type is ignored.
            AvcMonItem item = (AvcMonItem) parent.getItemAtPosition(position);
            switch (item.getmType()) {
                case ROOM_ITEM_GROUP: { //点击分组进入下级
                    mPresenter.getMonNodeList(item, mIsSearch);
                }
                break;
                case ROOM_ITEM_DEV: {
                    //此处进入下级
                    mPresenter.getMonNodeList(item, mIsSearch);
                }
                break;
                case ROOM_ITEM_CAMERA: {
                    //点击摄像头弹 出card菜单
                    showCardMenuDialog((AvcMonCameraItem)parent.getItemAtPosition(position));
                }
                break;
            }
        }
    };


    /**
     * Offline cameras only get a toast, and no dialog state changes. For online ones, recSet holds
     * the audio and video channels already being received on card 0. broadSet comes from substring
     * matches on the broadcast type: for example, "audio,video" yields both types, while a null
     * type counts as empty and yields none.
     */
    private void showCardMenuDialog(AvcMonCameraItem item){
        if(!item.isOnline()){//判断是否在线
            Toast.makeText(getContext(), R.string.channel_offline,Toast.LENGTH_SHORT).show();
            return;
        }
        mLastCameraItem = item;
        final String memberId = item.getmMID();
        boolean isPresider = mMeetingPresenter.isPresider();
        mMeetingPresenter.isReceiveMps();
        int audioChannelType = MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();
        int videoChannelType = MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
        boolean hasReceiveAudio = mMeetingPresenter.hasReceiveChannel(memberId,0,audioChannelType);
        boolean hasReceiveVideo = mMeetingPresenter.hasReceiveChannel(memberId,0,videoChannelType);

        ArraySet<MMS_CHLTYPE> recSet = new ArraySet<>();
        ArraySet<MMS_CHLTYPE> broadSet = new ArraySet<>();
        if(hasReceiveAudio){
          recSet.add(MMS_CHLTYPE.MMS_CHLTYPE_AUD);
        }
        if(hasReceiveVideo){
            recSet.add(MMS_CHLTYPE.MMS_CHLTYPE_VID);
        }

        String broadChannel = item.getBroadcastType();
        if(broadChannel == null){
            broadChannel = "";
        }
        if(broadChannel.contains("audio")){
            broadSet.add(MMS_CHLTYPE.MMS_CHLTYPE_AUD);
        }
        if(broadChannel.contains("video")){
            broadSet.add(MMS_CHLTYPE.MMS_CHLTYPE_VID);
        }

        // The dialog is built once and reused, so isPresider is only read on the first build. The
        // title, member, card index, channel sets and both listeners are reset on every call so
        // that they match the camera just tapped.
        if(mCardMenuDialog == null){
            mCardMenuDialog = new MemberCardMenuDialog(getContext(),isPresider,true);
        }

        mCardMenuDialog.setKickOutMemberButtonVisible(false);
        mCardMenuDialog.setTitle(item.getmName());
        mCardMenuDialog.setMemberId(memberId);
        mCardMenuDialog.setCardIndex(0);
        mCardMenuDialog.setBroadcastType(broadSet);
        mCardMenuDialog.setRecType(recSet);
        //广播回调
        mCardMenuDialog.setOnBroadcastChangeListener(new MemberCardMenuDialog.OnClickListener() {
            @Override
            public void onClick(CheckedTextView v, boolean isChecked, MMS_CHLTYPE chltype) {

                // Non-presiders get a message and the channel is left untouched. Otherwise
                // broadcast is opened or closed for this channel type on card 0, and the checkbox
                // is then set to the requested state.
                if(!mMeetingPresenter.isPresider()){
                    showToast(R.string.no_power_to_operate);
                    return;
                }

                if(isChecked){//广播
                    mPresenter.openBroadCast(memberId,0,chltype.getValue());
                }else{//取消广播
                    mPresenter.closeBroadCast(memberId,0,chltype.getValue());
                }
                v.setChecked(isChecked);
            }
        });
        //接收回调
        mCardMenuDialog.setOnReceiveChangeListener(new MemberCardMenuDialog.OnClickListener() {
            @Override
            public void onClick(CheckedTextView v, boolean isChecked, MMS_CHLTYPE chltype) {
              //接收
                int tag = mMeetingPresenter.findChannelTag(memberId,0,chltype.getValue());
                if(isChecked){
                    if (tag < 0 && chltype == MMS_CHLTYPE.MMS_CHLTYPE_VID) {
                        //视频分配窗口
                        tag = mMeetingPresenter.getLocalIdleWin();
                    } else if (tag < 0 && chltype == MMS_CHLTYPE.MMS_CHLTYPE_AUD) {
                        //音频分一个tag
                        tag = mMeetingPresenter.createAudioTag();
                    }

                    // If no tag could be had, the dialog is torn down only when checkWinIdleStatus
                    // reports false for video. The field is nulled so that the next tap builds a
                    // new dialog. Otherwise nothing is opened, and a valid tag checks the box and
                    // opens the card without MPS.
                    if (tag < 0) {
                        boolean isValid = true;
                        if (chltype == MMS_CHLTYPE.MMS_CHLTYPE_VID) {
                            isValid = mMeetingPresenter.checkWinIdleStatus();
                        }
                        if (!isValid) {//不能打开视频, 设置为不选中
                            v.setChecked(false);
                            mCardMenuDialog.dismiss();
                            mCardMenuDialog = null;
                        }
                    } else {
                        v.setChecked(true);
                        mMeetingPresenter.openCardWithoutMps(memberId,0,chltype.getValue(), tag);
                    }
                }else{
                    //关闭接收
                    v.setChecked(false);
                    // Closing passes whatever tag findChannelTag returned for this member, card 0
                    // and channel type.
                    mMeetingPresenter.closeCardWithoutMps(memberId,0,chltype.getValue(), tag);
                }
            }
        });
        //显示card 菜单
        mCardMenuDialog.show();
    }
}
