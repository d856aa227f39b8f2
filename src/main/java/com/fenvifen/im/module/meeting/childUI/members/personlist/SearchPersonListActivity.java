/*
 * Shows a searchable list of the current meeting's members and lets the user act on one of them
 * through a bottom menu. On creation the activity loads members on a background task, which drops
 * entries with status 0, sorts them and copies each member's card index and broadcast type from
 * the SDK's card list. When the task finishes, the members and icon URLs replace the activity's
 * copies and the current search is run again. Searching filters that member list into the
 * adapter's list. Tapping a row opens a menu whose item types `dealControl` turns into SDK calls.
 * Any `MessageEvent` on the EventBus triggers a reload.
 */
package com.fenvifen.im.module.meeting.childUI.members.personlist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.R;
import com.fenvifen.im.utils.ClearEditText;
import com.fenvifen.im.utils.PinyinUtils;
import com.fenvifen.im.utils.StateBarUtils;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPersonListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SearchPersonListActivity.class.getSimpleName();
    /*** 标题 **/
    private RelativeLayout layoutTitle;
    /*** 标题 **/
    private TextView txtTitle;
    /**
     * Full filtered and sorted member list from the last finished load; only cleared and refilled,
     * never reassigned.
     */
    private List<AvcRoomMember> mMemberList;//会议中的成员列表
    /**
     * The adapter's list. It is only cleared and refilled here, never reassigned, so the object
     * passed to the adapter stays the one being updated.
     */
    private List<AvcRoomMember> mSearchMemberList;//搜索结果列表
    private PersonListAdapter personListAdapter;
    private ListView listview;
    private FenvifenSdk mSdk;
    private String mMyUserId;
    /**
     * Member ID to icon URL, handed to the adapter and refreshed in place after each load.
     */
    private ArrayMap<String, String> mPhotoUrlMap;
    private TextView txtCancle;
    private ClearEditText search;
    private LinearLayout layoutSearch;
    /*** 搜索关键字 **/
    private String searchKey;
    private AsyncTask<Void, Void, List<AvcRoomMember>> asyncTask;
    private CommonBottomMenuFragment bottomMenuFragment;
    private List<MenuItem> itemList;
    private boolean isAllMute;

    /**
     * Puts online members before offline ones and orders the rest by pinyin of the name, ignoring
     * case. For example, an offline "An" sorts after an online "Zhou". A null on either side
     * compares as equal.
     */
    private static Comparator<AvcRoomMember> COMPARATOR = new Comparator<AvcRoomMember>() {
        @Override
        public int compare(AvcRoomMember o1, AvcRoomMember o2) {
            if (o1 == null || o2 == null) return 0;
            if (o1.isOnline() && !o2.isOnline()) {
                return -1;
            } else if (!o1.isOnline() && o2.isOnline()) {
                return 1;
            }
            return PinyinUtils.getPinyin(o1.getmName()).compareToIgnoreCase(PinyinUtils.getPinyin(o2.getmName()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this,true);
        setContentView(R.layout.activity_search_person_list);
        initview();
        initData();
        initListener();
    }

    private void initview() {
        layoutTitle = (RelativeLayout) this.findViewById(R.id.layout_title);
        txtTitle = (TextView) this.findViewById(R.id.txt_title);

        listview = (ListView) this.findViewById(R.id.listview);
        txtCancle = (TextView) this.findViewById(R.id.txt_cancle);
        layoutSearch = (LinearLayout) this.findViewById(R.id.layout_search);
        search = (ClearEditText) this.findViewById(R.id.search);
    }

    private void initData() {
        // Registered here and unregistered in `onDestroy`, so events are delivered only while the
        // activity exists.
        EventBus.getDefault().register(this);
        //初始化数据
        mSdk = FenvifenSdk.getInstance();
        mMyUserId = mSdk.getMyself().getUserId();

        mMemberList = new ArrayList<>();
        mPhotoUrlMap = new ArrayMap<>();
        mSearchMemberList = new ArrayList<>();

        // The presider flag is read once, so the adapter keeps whatever role the local user had
        // when the screen opened.
        personListAdapter = new PersonListAdapter(mSearchMemberList,mSdk.getMyself().isPresider(),mPhotoUrlMap);
        // 设置adapter里面item被单击的响应事件
        personListAdapter.setOnItemClickListener(new PersonListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // `position` indexes `mSearchMemberList`, which is the adapter's list, so the row
                // and the member match.
                AvcRoomMember avcRoomMember = mSearchMemberList.get(position);
                //显示底部功能
                boolean isMyself = TextUtils.equals(mMyUserId,avcRoomMember.getmMID());
                // `isMyself` is only logged by `showControl`; it does not change which menu items
                // appear.
                showControl(avcRoomMember,isMyself);
            }
        });
        listview.setAdapter(personListAdapter);

        getInMeetingMembers();
    }

    private void initListener() {
        txtCancle.setOnClickListener(this);
        search.setListener(new ClearEditText.Listener() {
            @Override
            public void clearContentClickListener() {
                // Resetting the key keeps a later reload from refilling the results with the old
                // query.
                searchKey = "";
                mSearchMemberList.clear();
                personListAdapter.notifyDataSetChanged();
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the key-down half of an Enter press is accepted, so one press runs a single
                // search instead of one for the down event and one for the up event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                    searchKey = search.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKey)) {
                        searchUser(searchKey);
                        if(search != null && search.hasFocus()){
                            search.clearFocus();
                        }
                    }
                    // The action is consumed even when the trimmed key is empty, in which case
                    // nothing is searched and the old results stay on screen.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.txt_cancle) {
            finish();
        }
    }

    /**
     * @function 获取会议中的成员列表
     */
    public void getInMeetingMembers() {
        // `cancel(false)` lets the running background work finish but keeps its `onPostExecute`
        // from running, so results from an outdated load are not applied. A task that is still
        // pending is not cancelled.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTask.cancel(false);
        }
        asyncTask = new QueryListTask();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner class, so it uses the activity's fields directly. `onPreExecute` and `onPostExecute`
     * run on the main thread, and `doInBackground` runs on the thread pool.
     */
    class QueryListTask extends AsyncTask<Void, Void, List<AvcRoomMember>> {

        /**
         * Created before the background work starts, filled there, and copied into `mPhotoUrlMap`
         * on the main thread afterwards.
         */
        ArrayMap<String, String> urlMap;

        @Override
        protected void onPreExecute() {
            urlMap = new ArrayMap<>();
        }

        @Override
        protected void onPostExecute(List<AvcRoomMember> avcRoomMemberList) {
            // Skips updating views and lists of a destroyed activity when the load finishes late.
            if (isDestroyed()) return;
            mMemberList.clear();
            if (avcRoomMemberList != null) {
                mMemberList.addAll(avcRoomMemberList);
            }
            mPhotoUrlMap.clear();
            if (urlMap != null) {
                // An `ArrayMap` is both a `Map` and a `SimpleArrayMap`, so without the cast the
                // call would match two `putAll` overloads. The cast selects the `SimpleArrayMap`
                // one.
                mPhotoUrlMap.putAll((SimpleArrayMap<String, String>) urlMap);
            }
            //更新页面
            searchUser(searchKey);
        }

        @Override
        protected List<AvcRoomMember> doInBackground(Void... voids) {
            //获取参会成员所有卡片列表信息
            List<AvcRoomCardItem> cardList = mSdk.getMemberCardList();
            // Logging only; the card list is used below to enrich members.
            for (int i = 0; i < cardList.size(); i++) {
                AvcRoomCardItem avcRoomCardItem = cardList.get(i);
                MLog.d(TAG, avcRoomCardItem.toString() + "--" + avcRoomCardItem.getBroadcastType() + "--" + avcRoomCardItem.isOnline() + "--" + avcRoomCardItem.getmCardIndex() + "--" + avcRoomCardItem.getmMemID());
            }

            //获取在线成员列表
            List<AvcRoomMember> memberList = mSdk.getRoomMemberList();
            if (memberList == null) {
                // With an empty list the loops below do nothing and an empty result is returned.
                memberList = Collections.emptyList();
            }
            MLog.d("PersonListFragment", "memberList:" + memberList.size());

            Iterator<AvcRoomMember> iterator = memberList.iterator();
            while (iterator.hasNext()) {
                AvcRoomMember next = iterator.next();
                if (next == null) {
                    iterator.remove();
                    continue;
                }
                // A status of 0 drops the member, together with any null entry. Only members that
                // are kept get an icon URL entry.
                if (next.getmStatus() == 0) {
                    //过滤不在会议中的人
                    iterator.remove();
                    continue;
                }
                String userId = next.getmMID();
                String userIconUrl = mSdk.getUserIconUrl(userId);
                urlMap.put(userId, userIconUrl);
            }


            //排序
            Collections.sort(memberList, COMPARATOR);

            //完善在线成员列表
            for (int j = 0; j < memberList.size(); j++) {
                AvcRoomMember avcRoomMember = memberList.get(j);
                for (int k = 0; k < cardList.size(); k++) {
                    AvcRoomCardItem avcRoomCardItem = cardList.get(k);
                    // The first card whose member ID equals the member's ID wins. A member with no
                    // matching card keeps its existing card index and broadcast type.
                    if (avcRoomMember.getmMID().equals(avcRoomCardItem.getmMemID())) {
                        //同时完善广播类型,卡片索引
                        avcRoomMember.setmCardIndex(avcRoomCardItem.getmCardIndex());
                        avcRoomMember.setmBroadcastType(avcRoomCardItem.getBroadcastType());
                        break;
                    }
                }
            }

            for (int i = 0; i < memberList.size(); i++) {
                AvcRoomMember avcRoomMember = memberList.get(i);
                MLog.d(TAG, "avcRoomMember memberList:" + avcRoomMember.toString() + "--" + avcRoomMember.getmName() + "--" + avcRoomMember.getmCardIndex() + "--" + avcRoomMember.getmBroadcastType());
            }

            // The list returned is the one the SDK gave, after entries were removed and it was
            // sorted in place.
            return memberList;
        }
    }

    /**
     * 远程控制
     */
    private void showControl(final AvcRoomMember roomMember, boolean isMyself) {
        // Uses the tapped member's presider flag, not the local user's. The remove and
        // make-presider items (types 5 and 6) are offered only for members who are not presider.
        boolean isPresider = roomMember.isPresider();
        boolean isAudio;//是否是音频卡片
        boolean isVideo;//是否是视频卡片
        String broadcastType = roomMember.getmBroadcastType();
        // A substring test, so a broadcast type containing both "audio" and "video" yields menu
        // types 1 and 3, and an empty or null one yields types 2 and 4.
        isAudio = (!TextUtils.isEmpty(broadcastType) && broadcastType.contains("audio"));
        isVideo = (!TextUtils.isEmpty(broadcastType) && broadcastType.contains("video"));
        MLog.d(TAG, "onItemClick isAudio:" + isAudio + "--isVideo:" + isVideo + "--isPresider:" + isPresider + "--isMyself:" + isMyself);
        bottomMenuFragment = new CommonBottomMenuFragment();
        // Stored in a field that the click listener reads at click time, so `position` refers to
        // the list built by the latest `showControl` call.
        itemList = new ArrayList<>();
        if (!isPresider) {
            //不是主持人
            MenuItem requestMenuItem = new MenuItem();
            requestMenuItem.setText("\u8bf7\u51fa\u4f1a\u8bae");
            requestMenuItem.setType(5);
            itemList.add(requestMenuItem);
            MenuItem presiderMenuItem = new MenuItem();
            presiderMenuItem.setText("\u8bbe\u7f6e\u4e3a\u4e3b\u6301\u4eba");
            presiderMenuItem.setType(6);
            itemList.add(presiderMenuItem);
        }

        MenuItem broadMenuItem = new MenuItem();
        // Type 1 closes the member's video card and type 2 opens it.
        if (isVideo) {
            broadMenuItem.setText("\u53d6\u6d88\u5e7f\u64ad");
            broadMenuItem.setType(1);
        } else {
            broadMenuItem.setText("\u5e7f\u64ad");
            broadMenuItem.setType(2);
        }
        itemList.add(broadMenuItem);

        MenuItem muteMenuItem = new MenuItem();
        // Type 3 closes the audio channel and type 4 opens it.
        if (isAudio) {
            muteMenuItem.setText("\u7981\u8a00");
            muteMenuItem.setType(3);
        } else {
            muteMenuItem.setText("\u53d6\u6d88\u7981\u8a00");
            muteMenuItem.setType(4);
        }
        itemList.add(muteMenuItem);

        bottomMenuFragment.setMenuItems(itemList);
        bottomMenuFragment.setListItemListener(new CommonBottomMenuFragment.ListItemListener() {
            @Override
            public void itemOnClick(int position) {

                // The menu position maps back to the item type, and `dealControl` acts only on the
                // type; the text is passed along for logging.
                MenuItem menuItem = itemList.get(position);
                String menuItemText = menuItem.getText();
                int type = menuItem.getType();
                dealControl(roomMember, menuItemText, type);
            }
        });
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    private void dealControl(AvcRoomMember avcRoomMember, String menuItemText, int type) {
        MLog.d(TAG, "dealControl:" + menuItemText + "--type:" + type);
        // Uses the card index copied from the card list during the last load; it is stale if cards
        // changed since then.
        String mMID = avcRoomMember.getmMID();
        int cardIndex = avcRoomMember.getmCardIndex();
        // Types 1–4 open or close the video or audio channel of the member's card. Type 5 closes
        // both channels before removing the user. Type 6 makes the member a temporary presider.
        // Any other type does nothing.
        switch (type) {
            case 1:
                //取消广播
                mSdk.closeBroadcastCard(mMID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                break;
            case 2:
                //广播
                mSdk.openBroadcastCard(mMID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                break;
            case 3:
                //禁言
                mSdk.closeBroadcastCard(mMID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                break;
            case 4:
                //取消禁言
                mSdk.openBroadcastCard(mMID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                break;
            case 5:
                //请出会议
                mSdk.closeBroadcastCard(mMID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
                mSdk.closeBroadcastCard(mMID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
                mSdk.kickOutUser(mMID);
                break;
            case 6:
                //设置为主持人
                mSdk.setTempPresider(mMID, true);
                break;
            default:
                break;
        }
    }

    /**
     * 查询
     *
     * @param searchKey 查询关键字
     */
    public void searchUser(String searchKey) {
        Log.d(TAG, "searchUser() called with: searchKey = [" + searchKey + "]");
        // Returns before clearing, so a blank key leaves the current results unchanged.
        if (searchKey == null || searchKey.trim().isEmpty()) return;

        // Refills the adapter's list in place from `mMemberList`, so the results follow the member
        // order set by `COMPARATOR`.
        mSearchMemberList.clear();
        if (mMemberList != null) {
            for (AvcRoomMember member : mMemberList){
                Log.d(TAG, "searchUser() for1: searchKey = [" + searchKey + "]" + member.getmName() + "--" + member.getmMID());
                // A member matches when the key is a case-sensitive substring of the ID or the
                // name. For example, "li" matches a name containing "lin" but not "Li".
                if (member.getmMID().contains(searchKey) || member.getmName().contains(searchKey)) {
                    mSearchMemberList.add(member);
                    Log.d(TAG, "searchUser() for: searchKey = [" + searchKey + "]" + member.getmName() + "--" + member.getmMID());
                }
            }
        }

        personListAdapter.notifyDataSetChanged();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `initData`. An unfinished load is not cancelled here; its
        // `onPostExecute` returns early because of the `isDestroyed` check.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so starting a new load and cancelling the running one happen on the
     * same thread as `onPostExecute`. Every event reloads the list, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        //更新当前页面
        getInMeetingMembers();

        MLog.d(TAG, event.getMessage() + "-----");
    }
}
