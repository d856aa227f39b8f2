/*
 * Shows the people in the current meeting and lets the user act on them through the SDK. A
 * background task reads the room member list, drops null entries and entries with status 0, and
 * sorts online members first and then by pinyin name. It then attaches each member's card index
 * and broadcast type from the card list, and the result refills the list shown by the adapter
 * along with a head-count label. Tapping a row builds a bottom menu whose items depend on whether
 * the row is the user and whether the user is presider; a chosen item is routed through its
 * numeric type to broadcast, kick, presider or camera calls. Header buttons open search and invite
 * screens, go back, or toggle mute for everyone, and each updateFragment call reruns the query.
 */
package com.fenvifen.im.module.meeting.childUI.members.personlist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.utils.PinyinUtils;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.items.MessageEvent;
import com.fenvifen.meeting.dialog.CommonBottomMenuFragment;
import com.fenvifen.meeting.dialog.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 参会人员列表
 */
public class PersonListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PersonListFragment";

    private RelativeLayout layoutTitle, layoutBack;
    private ImageView imgBack, imgSearch;
    private TextView txtTitle, txtInvite, txtNum, txtAllmute;
    private ListView listview;
    private AsyncTask<Void, Void, List<AvcRoomMember>> asyncTask;
    private List<AvcRoomMember> mMemberList;
    /**
     * Icon URL per member id, cleared and refilled from the task's urlMap after each query so rows
     * look up photos by mMID.
     */
    private ArrayMap<String/*mMID*/, String/*iconUrl*/> mPhotoUrlMap;
    private PersonListAdapter personListAdapter;
    private SearchPersonListFragment searchPersonListFragment;
    private IMeetingContract.IMeetingPresenter mMeetingPresenter;
    /**
     * Rebuilt on every row tap; only the most recently shown menu is kept here.
     */
    private CommonBottomMenuFragment bottomMenuFragment;
    /**
     * Items of the menu currently shown; the menu listener resolves a clicked index against this
     * list, so it must be the same list passed to setMenuItems.
     */
    private List<MenuItem> itemList;
    /**
     * Local toggle for the all-mute button only; it starts false, so the first press mutes, and it
     * is not read back from the SDK.
     */
    private boolean isAllMute;
    private FenvifenSdk mSdk;
    /**
     * Cached once in initData and compared with each member's mMID to decide whether a tapped row
     * is the user.
     */
    private String mMyUserId;
    /**
     * Set by newInstance and cleared in onDetach; nothing else in this class reads it.
     */
    private static PersonListFragment fragment;

    /**
     * Builds the fragment and hands it the presenter through a setter, so the presenter lives only
     * in this instance and not in fragment arguments.
     */
    public static PersonListFragment newInstance(@NonNull IMeetingContract.IMeetingPresenter presenter) {
        fragment = new PersonListFragment();
        fragment.setMeetingPresenter(presenter);
        return fragment;
    }

    public void setMeetingPresenter(IMeetingContract.IMeetingPresenter mMeetingPresenter) {
        this.mMeetingPresenter = mMeetingPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_list, container, false);
        // Views must be bound first because initData sets the adapter on listview and initListener
        // attaches click handlers to the bound views.
        initview(view);
        initData();
        initListener();
        return view;
    }

    private void initview(View view) {
        layoutTitle = view.findViewById(R.id.layout_title);
        layoutBack = view.findViewById(R.id.layout_back);
        imgBack = view.findViewById(R.id.img_back);
        txtTitle = view.findViewById(R.id.txt_title);
        imgSearch = view.findViewById(R.id.img_search);
        txtInvite = view.findViewById(R.id.txt_invite);
        txtAllmute = view.findViewById(R.id.txt_allmute);
        listview = view.findViewById(R.id.listview);
        txtNum = view.findViewById(R.id.txt_num);
    }

    private void initData() {
        mSdk = FenvifenSdk.getInstance();
        mMyUserId = mSdk.getMyself().getUserId();
        mMemberList = new ArrayList<>();
        mPhotoUrlMap = new ArrayMap<>();
        // The presider flag is read once here, so the adapter keeps the value from view creation
        // even if the user's role changes later.
        personListAdapter = new PersonListAdapter(mMemberList, mSdk.getMyself().isPresider(), mPhotoUrlMap);
        personListAdapter.setOnItemClickListener(new PersonListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mMemberList directly, so rows map one-to-one onto the list the
                // task refills.
                AvcRoomMember roomMember = mMemberList.get(position);
                boolean isMyself = TextUtils.equals(mMyUserId, roomMember.getmMID());
                showControl(roomMember, isMyself, position);
            }
        });
        listview.setAdapter(personListAdapter);
        // Starts the first background query; the list stays empty and the count unset until it
        // finishes.
        getInMeetingMembers();
    }

    private void initListener() {
        layoutBack.setOnClickListener(this);
        txtAllmute.setOnClickListener(this);
        txtInvite.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_search://搜索框
                startActivity(new Intent(getActivity(), SearchPersonListActivity.class));
                break;
            case R.id.layout_back://返回
                getActivity().onBackPressed();
                break;
            case R.id.txt_invite://邀请
                // Invite is gated on the SDK's current presider flag, while all-mute below asks
                // the adapter instead.
                if (mSdk.getMyself().isPresider())
                    startActivity(new Intent(getActivity(), InvitePersonnelActivity.class));
                else
                    ToastUtils.showCenter("您无此权限");
                break;
            case R.id.txt_allmute://全体静音
                // Permission for all-mute comes from the adapter's getMyIdentify rather than the
                // SDK.
                boolean isAuthority = personListAdapter.getMyIdentify();
                if (isAuthority) {
                    // Second press: the button returns to its normal text and colour and the loop
                    // reopens audio for members.
                    if (isAllMute) {//解除静音
                        txtAllmute.setText("全体静音");
                        txtAllmute.setTextColor(getContext().getResources().getColor(R.color._1A86FF));
                        isAllMute = false;
                        txtAllmute.setSelected(false);
                        for (int i = 0; i < mMemberList.size(); i++) {
                            AvcRoomMember roomMember = mMemberList.get(i);
                            boolean isPresider = roomMember.isPresider();//是否是主持人
                            String broadcastType = roomMember.getmBroadcastType();//广播的类型(视频、音频)
                            // Presiders are skipped; for example, a non-presider with type "video"
                            // gets audio reopened, while one with an empty or null type is left
                            // alone.
                            if (!isPresider && !TextUtils.isEmpty(broadcastType) && broadcastType.contains("video"))
                                mSdk.openBroadcastCard(roomMember.getmMID(), roomMember.getmCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                        }
                    } else {
                        // First press: the flag and button switch to the muted state before audio
                        // is closed.
                        isAllMute = true;
                        txtAllmute.setText("解除静音");
                        txtAllmute.setTextColor(getContext().getResources().getColor(R.color._FB3143));
                        txtAllmute.setSelected(true);
                        for (int j = 0; j < mMemberList.size(); j++) {
                            AvcRoomMember roomMember = mMemberList.get(j);
                            boolean isPresider = roomMember.isPresider();
                            String type = roomMember.getmBroadcastType();
                            // Only non-presiders whose broadcast type contains "audio" get their
                            // audio channel closed; presiders keep speaking.
                            if (!isPresider && !TextUtils.isEmpty(type) && type.contains("audio"))
                                mSdk.closeBroadcastCard(roomMember.getmMID(), roomMember.getmCardIndex(), AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                        }
                    }
                } else
                    ToastUtils.showCenter("您无此权限");
                break;
        }
    }

    /**
     * 查询人员列表
     */
    public void getInMeetingMembers() {
        // A running task is cancelled without interruption, so its background work still finishes
        // but AsyncTask skips its onPostExecute; only the newest task fills the list. The new task
        // runs on the thread pool, so several queries can overlap in the background.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING)
            asyncTask.cancel(false);
        asyncTask = new QueryListTask();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 显示成员的操作菜单
     */
    private void showControl(AvcRoomMember roomMember, boolean isMyself, int position) {
        // Broadcast type is a free string; "audio" and "video" are found by substring, so a type
        // containing both sets both flags.
        boolean isPresider = roomMember.isPresider();//是否是主持人
        String broadcastType = roomMember.getmBroadcastType();//广播的类型(视频、音频)
        boolean isAudio = !TextUtils.isEmpty(broadcastType) && broadcastType.contains("audio");//音频
        boolean isVideo = !TextUtils.isEmpty(broadcastType) && broadcastType.contains("video");//视频
        MLog.d(TAG, "onItemClick isAudio:" + isAudio + "--isVideo:" + isVideo + "--isPresider:" + isPresider + "--isMyself:" + isMyself);
        bottomMenuFragment = new CommonBottomMenuFragment();
        itemList = new ArrayList<>();
        boolean isSelf = mSdk.getMyself().isPresider();//是否是主持人
        // Camera items (types 7 and 8) appear only on the user's own row and follow
        // MeetingActivity.videoStatus, not the member's broadcast type.
        if (isMyself) {//我自己
            if (MeetingActivity.videoStatus) {//视频是开的
                MenuItem menuItem = new MenuItem();
                menuItem.setText("关闭摄像头");
                menuItem.setType(7);
                itemList.add(menuItem);
            } else {
                MenuItem menuItem = new MenuItem();
                menuItem.setText("打开摄像头");
                menuItem.setType(8);
                itemList.add(menuItem);
            }
        }
        // As presider, tapping a non-presider adds kick and make-presider items; the broadcast
        // item is added for any row. For example, a presider tapping a non-presider whose type is
        // "audio" gets types 5, 6, 2 and 3 in that order.
        if (isSelf) {//自己是主持人
            if (!isPresider) {
                MenuItem menuItem = new MenuItem();
                menuItem.setText("请出会议");
                menuItem.setType(5);
                itemList.add(menuItem);

                MenuItem menuItem2 = new MenuItem();
                menuItem2.setText("设置为主持人");
                menuItem2.setType(6);
                itemList.add(menuItem2);
            }
            MenuItem menuItem = new MenuItem();
            if (isVideo) {//正在广播视频
                menuItem.setText("关闭广播");
                menuItem.setType(1);
            } else {//当前没有广播视频
                menuItem.setText("广播");
                menuItem.setType(2);
            }
            itemList.add(menuItem);
        }
        // The microphone item shows on the user's own row or for a presider on any row; other
        // users tapping others get an empty menu.
        if (isMyself || isSelf) {//显示本地的和主持人显示别人的
            MenuItem menuItem = new MenuItem();
            if (isAudio) {
                menuItem.setText("关闭麦克风");
                menuItem.setType(3);
            } else {
                menuItem.setText("打开麦克风");
                menuItem.setType(4);
            }
            itemList.add(menuItem);
        }
        bottomMenuFragment.setMenuItems(itemList);
        // The row index is captured under another name because the listener's own parameter, also
        // called position, is the menu index.
        final int rowPosition = position;
        bottomMenuFragment.setListItemListener(new CommonBottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                MenuItem menuItem = itemList.get(position);
                String text = menuItem.getText();
                int type = menuItem.getType();
                dealControl(roomMember, text, type, rowPosition);
            }
        });
        bottomMenuFragment.show(getChildFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 点击相应的功能是会执行的方法
     */
    private void dealControl(AvcRoomMember roomMember, String text, int type, int position) {
        // The type values must match those set in showControl; text is used only in the log.
        String memberID = roomMember.getmMID();
        int cardIndex = roomMember.getmCardIndex();
        MLog.d(TAG, "dealControl:" + text + "--type:" + type + "--memberID:" + memberID + "--cardIndex:" + cardIndex);
        switch (type) {
            case 1://关闭广播
                mSdk.closeBroadcastCard(memberID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                break;
            case 2://广播视频
                // A negative channel index means the presenter has no video channel for this
                // member's card.
                int channelIndex = mMeetingPresenter.findChannelTag(memberID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                // When the presenter is not receiving MPS and no channel exists,
                // checkWinIdleStatus runs before the broadcast is opened.
                if (!mMeetingPresenter.isReceiveMps() && channelIndex < 0)
                    mMeetingPresenter.checkWinIdleStatus();
                mSdk.openBroadcastCard(memberID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                break;
            case 3://关闭麦克风
                mSdk.closeBroadcastCard(memberID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                break;
            case 4://打开麦克风
                mSdk.openBroadcastCard(memberID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                break;
            case 5://请出会议
                // Video and audio are both closed before the kick call, in that order.
                mSdk.closeBroadcastCard(memberID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                mSdk.closeBroadcastCard(memberID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                mSdk.kickOutUser(memberID);
                break;
            case 6://设置为主持人
                mSdk.setTempPresider(memberID, true);
                break;
            case 7://关闭摄像头
                ((MeetingActivity) getActivity()).controlVideoCapture(false);
                // Only the tapped row is redrawn after switching local capture; the member list is
                // not queried again.
                personListAdapter.updateSingleRow(listview, position);
                break;
            case 8://打开摄像头
                ((MeetingActivity) getActivity()).controlVideoCapture(true);
                personListAdapter.updateSingleRow(listview, position);
                break;
        }
    }

    /**
     * 更新数据
     */
    @Override
    public void updateFragment(@NonNull Bundle bundle) {
        // Every update reruns the full query, regardless of the bundle contents.
        getInMeetingMembers();
    }

    /**
     * 异步查询列表人员信息
     */
    class QueryListTask extends AsyncTask<Void, Void, List<AvcRoomMember>> {
        /**
         * Filled on the worker thread during doInBackground; it is created in onPreExecute on the
         * main thread, which AsyncTask orders before the background work.
         */
        ArrayMap<String, String> urlMap;

        @Override
        protected void onPreExecute() {
            urlMap = new ArrayMap<>();
        }

        @Override
        protected void onPostExecute(List<AvcRoomMember> members) {
            // Once detached, the result is dropped so views and the adapter are not touched.
            if (isDetached())
                return;
            // The same list object passed to the adapter is cleared and refilled in place, then
            // the adapter is notified.
            mMemberList.clear();
            if (members != null)
                mMemberList.addAll(members);
            mPhotoUrlMap.clear();
            if (urlMap != null)
                mPhotoUrlMap.putAll((SimpleArrayMap<String, String>) urlMap);
            txtNum.setText("人员（" + mMemberList.size() + "）");
            personListAdapter.notifyDataSetChanged();
            if (searchPersonListFragment != null) {
                searchPersonListFragment.updateList(mMemberList);
            }
            // Every finished query posts this event on the default EventBus.
            EventBus.getDefault().post(new MessageEvent("requestKeyFrame"));
        }

        /**
         * 加载列表
         */
        @Override
        protected List<AvcRoomMember> doInBackground(Void... voids) {
            // A null result becomes an empty immutable list; the iterator below then has no
            // elements, so remove is never called on it.
            List<AvcRoomMember> memberList = mSdk.getRoomMemberList();
            if (memberList == null)
                memberList = Collections.emptyList();
            MLog.d(TAG, "memberList:" + memberList.size());
            AvcRoomMember item;
            String mMID;
            Iterator<AvcRoomMember> iterator = memberList.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                // Removal goes through the iterator because removing from the list inside the loop
                // would make the iterator throw.
                if (item == null) {
                    iterator.remove();
                } else {
                    if (item.getmStatus() == 0)
                        iterator.remove();
                    else {
                        mMID = item.getmMID();
                        // URLs are collected only for members that survive the filter, so the map
                        // and the list share the same keys.
                        urlMap.put(mMID, mSdk.getUserIconUrl(mMID));
                    }
                }
            }
            // Sorting follows filtering so the comparator sees no null entries.
            Collections.sort(memberList, COMPARATOR);
            List<AvcRoomCardItem> cardItemList = mSdk.getMemberCardList();
            for (int i = 0; i < memberList.size(); i++) {
                AvcRoomMember member = memberList.get(i);
                // The first card whose member id matches wins; members with no card keep whatever
                // card index and broadcast type they already had.
                for (int j = 0; j < cardItemList.size(); j++) {
                    AvcRoomCardItem item1 = cardItemList.get(j);
                    if (member.getmMID().equals(item1.getmMemID())) {
                        member.setmCardIndex(item1.getmCardIndex());
                        member.setmBroadcastType(item1.getBroadcastType());
                        break;
                    }
                }
            }
            return memberList;
        }
    }

    /**
     * 排序
     */
    private static Comparator<AvcRoomMember> COMPARATOR = new Comparator<AvcRoomMember>() {
        // Keeps online members ahead of offline ones and orders each group by the pinyin of the
        // name, ignoring case.
        @Override
        public int compare(AvcRoomMember member1, AvcRoomMember member2) {
            // Null members compare equal to everything; the task removes nulls before sorting, so
            // this branch is not reached from it.
            if (member1 == null || member2 == null) {
                return 0;
            } else {
                // Online status decides first, so an online member with any name sorts ahead of an
                // offline one.
                if (member1.isOnline() && !member2.isOnline()) {//在线的排在离线的人前面
                    return -1;
                } else if (!member1.isOnline() && member2.isOnline()) {//在线的排在离线的人前面
                    return 1;
                } else {
                    // Only when both members share the same online status are names converted to
                    // pinyin, so Chinese names sort alphabetically by sound.
                    String p1 = PinyinUtils.getPinyin(member1.getmName());
                    String p2 = PinyinUtils.getPinyin(member2.getmName());
                    return p1.compareToIgnoreCase(p2);//按用户所拼音排序
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static reference set in newInstance once the fragment leaves its activity.
        fragment = null;
    }
}
