/*
 * Searches the meeting's member list for a typed key and lets the user act on a matching member.
 * Members arrive through newInstance or updateList. initData creates the result list the adapter
 * displays, and searchUser refills that same list in place. Submitting the key from the keyboard
 * runs searchUser. Tapping a result opens a bottom menu built by showControl, and dealControl
 * turns the chosen item into SDK calls that open or close the member's video or audio, remove them
 * from the meeting, or make them temporary presider.
 */
package com.fenvifen.im.module.meeting.childUI.members.personlist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.im.utils.ClearEditText;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.meeting.dialog.CommonBottomMenuFragment;
import com.fenvifen.meeting.dialog.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员列表查找
 */
public class SearchPersonListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SearchPersonListFragment.class.getSimpleName();

    private IMeetingContract.IMeetingPresenter mMeetingPresenter;
    /**
     * Full member list to search. updateList replaces it whole, and initData sets it to an empty
     * list if none was given.
     */
    private List<AvcRoomMember> mMemberList;
    /**
     * Search results. This same list object is handed to the adapter, so it is cleared and
     * refilled in place rather than replaced. A new list object would leave the list view showing
     * the old one. It is null until initData runs.
     */
    private List<AvcRoomMember> mSearchMemberList;
    private ArrayMap<String, String> mPhotoUrlMap;
    private PersonListAdapter personListAdapter;
    private FenvifenSdk mSdk;
    private String mMyUserId;//自己的用户id;

    private CommonBottomMenuFragment bottomMenuFragment;
    private List<MenuItem> itemList;
    private RelativeLayout layoutTitle;
    private TextView txtTitle;
    private ListView listview;
    private LinearLayout layoutSearch;
    private ClearEditText search;
    private TextView txtCancle;
    private AsyncTask<Void, Void, List<AvcRoomMember>> asyncTask;
    /**
     * Last submitted key. updateList uses it to rerun the same search on a new member list, and
     * clearing the field resets it to empty.
     */
    private String searchKey;//查找用户的key
    private boolean isAllMute;

    public SearchPersonListFragment(){}
    /**
     * Runs before the view exists, so updateList here only stores the members: the result list is
     * not built yet and no search runs.
     */
    public static SearchPersonListFragment newInstance(@NonNull IMeetingContract.IMeetingPresenter meetingPresenter,
                                                       List<AvcRoomMember> roomMembers){
        SearchPersonListFragment instance=new SearchPersonListFragment();
        instance.setMeetingPresenter(meetingPresenter);
        instance.updateList(roomMembers);
        return instance;
    }
    public void setMeetingPresenter(IMeetingContract.IMeetingPresenter presenter) {
        mMeetingPresenter=presenter;
    }

    /**
     * Reruns the current search only once initData has created the result list. With an empty or
     * blank key, searchUser returns early and the previous results stay.
     */
    public void updateList(List<AvcRoomMember> memberList) {
        this.mMemberList=memberList;
        if(mSearchMemberList!=null){
            searchUser(searchKey);
        }
        MLog.d(TAG, "updateList:"+memberList.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_list_search, container, false);
        initview(view);
        initData();
        initListener();
        return view;
    }

    private void initview(View view) {
        layoutTitle= (RelativeLayout) view.findViewById(R.id.layout_title);
        txtTitle= (TextView) view.findViewById(R.id.txt_title);
        listview= (ListView) view.findViewById(R.id.listview);
        txtCancle= (TextView) view.findViewById(R.id.txt_cancle);
        layoutSearch= (LinearLayout) view.findViewById(R.id.layout_search);
        search= (ClearEditText) view.findViewById(R.id.search);
    }

    /**
     * Must run after initview, because it binds the adapter to the listview found there. The
     * adapter receives the local user's presider flag as read at this moment.
     */
    private void initData() {
        mSdk = FenvifenSdk.getInstance();
        mMyUserId = mSdk.getMyself().getUserId();
        if (mMemberList==null){
            mMemberList=new ArrayList<>();
        }
        mPhotoUrlMap=new ArrayMap<>();
        mSearchMemberList=new ArrayList<>();
        personListAdapter=new PersonListAdapter(mSearchMemberList, mSdk.getMyself().isPresider(),mPhotoUrlMap);
        personListAdapter.setOnItemClickListener(new PersonListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int data) {
                // The clicked position indexes the result list, not the full member list, since
                // the result list is what the adapter shows.
                AvcRoomMember member=mSearchMemberList.get(data);
                boolean isMyself=TextUtils.equals(mMyUserId,member.getmMID());
                showControl(member,isMyself);
            }
        });
        listview.setAdapter(personListAdapter);

        getInMeetingMembers();

    }

    private void initListener() {
        search.setListener(new ClearEditText.Listener() {
            @Override
            public void clearContentClickListener() {
                // Emptying the key stops a later updateList from reapplying the old search.
                searchKey="";
                mSearchMemberList.clear();
                personListAdapter.notifyDataSetChanged();
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search is submitted by Send, by Done, or by a hardware Enter key. Only the
                // key-down event counts, so the matching key-up does not search a second time.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event!=null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    searchKey=search.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKey)) {
                        searchUser(searchKey);
                        //关闭键盘
                        if(search!=null&&search.hasFocus()){
                            search.clearFocus();
                        }
                        return true;
                    }
                    // An empty key is still reported as handled, so the action is consumed without
                    // searching.
                    return true;
                }
                // Any other editor action is left to the default handling.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Builds the menu from the tapped member's state. A member who is not presider first gets
     * remove (type 5) and make-presider (type 6). Everyone then gets a video item and an audio
     * item, whose type depends on whether that stream is broadcast now. So a presider sees two
     * items and anyone else four.
     */
    private void showControl(final AvcRoomMember member, boolean isMyself) {
        boolean isPresider = member.isPresider();
        String mBroadcastType = member.getmBroadcastType();
        boolean isAudio = false;
        boolean isVideo = false;
        // The broadcast type is matched by substring, so a value containing both words sets both
        // flags.
        if (!TextUtils.isEmpty(mBroadcastType) && mBroadcastType.contains("audio")) {
            isAudio = true;
        }
        if (!TextUtils.isEmpty(mBroadcastType) && mBroadcastType.contains("video")) {
            isVideo = true;
        }
        MLog.d(TAG, "onItemClick isAudio:"+isAudio+"--isVideo:"+isVideo+"--isPresider:"+isPresider+"--isMyself:"+isMyself);
        bottomMenuFragment = new CommonBottomMenuFragment();
        itemList = new ArrayList<>();

        if (!isPresider){
            MenuItem item_pull = new MenuItem();
            item_pull.setText("请出会议");
            item_pull.setType(5);
            itemList.add(item_pull);
            MenuItem item_presider = new MenuItem();
            item_presider.setText("设置为主持人");
            item_presider.setType(6);
            itemList.add(item_presider);
        }


        MenuItem item_video = new MenuItem();
        if (isVideo) {
            item_video.setText("取消广播");
            item_video.setType(1);
        } else {
            item_video.setText("广播");
            item_video.setType(2);
        }
        itemList.add(item_video);
        MenuItem item_voice = new MenuItem();
        if (isAudio) {
            item_voice.setText("禁言");
            item_voice.setType(3);
        } else {
            item_voice.setText("取消禁言");
            item_voice.setType(4);
        }
        itemList.add(item_voice);
        bottomMenuFragment.setMenuItems(itemList);
        bottomMenuFragment.setListItemListener(new CommonBottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {
                // Position indexes itemList as it stands at click time; each showControl call
                // rebuilds that field.
                MenuItem menuItem = itemList.get(position);
                String text = menuItem.getText();
                int type = menuItem.getType();
                dealControl(member, text,type);
            }
        });
        bottomMenuFragment.show(getChildFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Maps a menu type to SDK calls on the member's card index. Types 1 and 3 close the video or
     * audio channel, and 2 and 4 open them. Type 5 closes both and then removes the user. Type 6
     * sets temporary presider. Any other type does nothing.
     */
    private void dealControl(AvcRoomMember member, String text,int type) {
        MLog.d(TAG,"dealControl:"+text+"--type:"+type);
        String userId = member.getmMID();
        int mCardIndex=member.getmCardIndex();
        switch (type){
            case 1:// 取消广播
                mSdk.closeBroadcastCard(userId, mCardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());//关闭图像
                break;
            case 2://2广播
                // Before opening video, the window idle status is checked first when the presenter
                // is not receiving MPS and has no channel for this member's video (index below
                // zero).
                int index= mMeetingPresenter.findChannelTag(userId,mCardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                if (!mMeetingPresenter.isReceiveMps() && index < 0) {
                    mMeetingPresenter.checkWinIdleStatus();
                }
                mSdk.openBroadcastCard(userId, mCardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                break;
            case 3://3禁言
                mSdk.closeBroadcastCard(userId, mCardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                break;
            case 4://4取消禁言
                mSdk.openBroadcastCard(userId, mCardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());//取消禁言
                break;
            case 5:// 5请出会议
                mSdk.closeBroadcastCard(userId, mCardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());//关闭图像
                mSdk.closeBroadcastCard(userId, mCardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());//关闭声音
                mSdk.kickOutUser(userId);
                break;
            case 6://6设置为主持人
                mSdk.setTempPresider(userId,true);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateFragment(@NonNull Bundle bundle) {
       getInMeetingMembers();
    }

    public void getInMeetingMembers() {

    }
    /**
     * Matches the key as a case-sensitive substring of either the member ID or the name; for
     * example, key "12" matches an ID "a123". A null or blank key returns without touching the
     * current results.
     */
    public void searchUser(String searchKey) {
        Log.d(TAG, "searchUser() called with: searchKey = [" + searchKey + "]");
        if (searchKey == null || searchKey.trim().isEmpty() ){
            return;
        }
        // Cleared first so results never pile up across searches.
        mSearchMemberList.clear();
        if (mMemberList != null) {
            for (AvcRoomMember member:mMemberList) {
                Log.d(TAG, "searchUser() for1: searchKey = [" + searchKey + "]"+member.getmName()+"--"+member.getmMID());
                if (member.getmMID().contains(searchKey) || member.getmName().contains(searchKey)) {
                    mSearchMemberList.add(member);
                    Log.d(TAG, "searchUser() for: searchKey = [" + searchKey + "]"+member.getmName()+"--"+member.getmMID());
                }
            }
        }
        // Tells the adapter the shared result list changed so the view redraws.
        personListAdapter.notifyDataSetChanged();
    }
}
