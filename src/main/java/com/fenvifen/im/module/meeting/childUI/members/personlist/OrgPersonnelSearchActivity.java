/*
 * Searches the organization's users by keyword through the SDK and invites them to the meeting,
 * either one at a time through the adapter's singelInvite callback or in bulk through checked
 * rows. An editor action calls searchUser; the SDK callback drops null entries and the current
 * user, collects avatar URLs for members, sorts the rest and posts them to the UI thread, where
 * loadSearchList replaces the shown list and turns batch mode off. The isInvite flag is switched
 * by txtAllInvite; while it is on, row clicks toggle checks and rebuild mSelectOrgList, and txtOk
 * invites everyone in it. mSearchOrgList and mPhotoUrlMap are shared with the adapter, so they are
 * changed in place and followed by notifyDataSetChanged.
 */
package com.fenvifen.im.module.meeting.childUI.members.personlist;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.adapter.NewMeetingOrgAdapter;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.ClearEditText;
import com.fenvifen.im.utils.PinyinUtils;
import com.fenvifen.im.utils.StateBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OrgPersonnelSearchActivity extends AppCompatActivity implements NewMeetingOrgAdapter.InviteListening, View.OnClickListener {
    private static final String TAG = OrgPersonnelSearchActivity.class.getSimpleName();
    private LinearLayout layoutSearch;
    private ClearEditText search;
    private TextView txtOk, txtTitle, txtCancle, txtAllInvite;
    private RelativeLayout layoutTitle;
    private ListView lvMeetingOrg;
    /**
     * Backing list passed to mOrgAdapter; it is cleared and refilled, never reassigned, so the
     * adapter keeps reading the same object.
     */
    private List<AvcOrgItem> mSearchOrgList;
    //实例化读取人与组织架构的适配器
    private NewMeetingOrgAdapter mOrgAdapter;
    // 存放人员的头像URL
    private ArrayMap<String, String> mPhotoUrlMap;
    // 存放人员勾选中的人的列表
    private List<AvcOrgItem> mSelectOrgList;
    //是否是批量邀请
    private boolean isInvite;

    private FenvifenSdk mSdk;
    /**
     * Id of the signed-in user, read once in initData; used to drop that user from results and to
     * ignore clicks on their own row.
     */
    private String mMyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils(this,true);
        setContentView(R.layout.activity_org_personnel_search);
        initView();
        // initData must run before initListening because the search and click handlers use mSdk,
        // mMyUserId and the lists that initData creates.
        initData();
        initListening();
    }
    private void initView() {
        layoutTitle=findViewById(R.id.layout_title);
        txtCancle=findViewById(R.id.txt_cancle);
        txtTitle=findViewById(R.id.txt_title);
        txtAllInvite=findViewById(R.id.txt_all_invite);
        layoutSearch=findViewById(R.id.layout_search);
        search=findViewById(R.id.search);
        lvMeetingOrg = findViewById(R.id.lv_meeting_org);
        txtOk=findViewById(R.id.txt_ok);
    }

    private void initData() {
        mSdk = App.getApp().getSdk();
        mMyUserId = mSdk.getMyself().getUserId();
        mSearchOrgList=new ArrayList<>();
        mPhotoUrlMap=new ArrayMap<>();
        mSelectOrgList=new ArrayList<>();

        //实例化读取人与组织架构的适配器
        mOrgAdapter = new NewMeetingOrgAdapter(this,0, mSearchOrgList,mPhotoUrlMap);
        lvMeetingOrg.setAdapter(mOrgAdapter);
        mOrgAdapter.setInviteListening(this);
        //批量邀请隐藏图标；
        mOrgAdapter.setHideCheckIconState(true);
        txtCancle.setOnClickListener(this);
    }

    private void initListening() {
        txtAllInvite.setOnClickListener(this);
        txtOk.setOnClickListener(this);
        lvMeetingOrg.setOnItemClickListener(mOrgItemClickListener);
        search.setListener(new ClearEditText.Listener() {
            @Override
            public void clearContentClickListener() {
                //如果输入框里的文字清空了，相应的列表也清空，底下的批量邀请和完成标志隐藏
                mSearchOrgList.clear();
                // loadSearchList only merges new URLs into mPhotoUrlMap, so URLs from earlier
                // searches stay until the field is cleared here.
                mPhotoUrlMap.clear();
                mOrgAdapter.notifyDataSetChanged();
                txtAllInvite.setVisibility(View.GONE);
                txtOk.setVisibility(View.GONE);
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's Done or Search action, or a hardware Enter key-down;
                // event is checked for null first because soft-keyboard actions may arrive without
                // one.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null &&
                        KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                        KeyEvent.ACTION_DOWN == event.getAction())){
                    // Input is trimmed, so text made only of spaces counts as empty and gets the
                    // toast instead of a search.
                    if (!TextUtils.isEmpty(search.getText().toString().trim())) {
                        searchUser(search.getText().toString().trim());
                        if (search != null) {
                            if (search.hasFocus()) {
                                search.clearFocus();
                            }
                        }
                        //隐藏键盘
                        hideSoftInput();
                    } else {
                        //搜索框内容为空时不去搜索
                        Toast.makeText(getApplicationContext(), "内容为空", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the action; other actions return false and keep
                    // their default handling.
                    return true;
                }
                return false;
            }
        });
    }

    public void searchUser(String searchKey) {
        Log.d(TAG, "searchUser() called with: searchKey = [" + searchKey + "]");
        // Guards direct callers, since the method is public and the editor listener is not the
        // only way in.
        if (searchKey == null || searchKey.trim().isEmpty()) {
            return;
        }
        // Every outcome ends in showSearchResult, so the list is always replaced, and on failure
        // or error it becomes empty and the bottom buttons are hidden.
        mSdk.searchUser(searchKey.trim(), new Callback<List<AvcOrgUserItem>>() {
            @Override
            public void onSuccess(List<AvcOrgUserItem> data) {
                Log.d(TAG, "onSuccess() called with: data = [" + data + "]");
                // A new map per search holds only this result's URLs; it is merged into
                // mPhotoUrlMap on the UI thread.
                ArrayMap<String, String> photoUrlMap = new ArrayMap<>();
                if (data != null) {
                    // The SDK's list is filtered and then sorted in place. Null entries and
                    // the current user are removed through the iterator.
                    Iterator<AvcOrgUserItem> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        AvcOrgItem item = iterator.next();
                        if (item == null) {
                            iterator.remove();
                            continue;
                        }
                        // The id comparison ignores case, so ids that differ from mMyUserId only
                        // in letter case are also treated as the current user.
                        if (item.getId().equalsIgnoreCase(mMyUserId)) {
                            // 过滤自己
                            iterator.remove();
                            continue;
                        }
                        // Only member rows get a URL entry; group and department rows have none in
                        // the map.
                        if (item.getType() != null && item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                            String userId = item.getId();
                            photoUrlMap.put(userId, mSdk.getUserIconUrl(userId));
                        }
                    }
                    // Sorting runs after filtering, so only the kept items are ordered by
                    // COMPARATOR.
                    Collections.sort(data, COMPARATOR);
                }
                // A null list is turned into an empty one, so loadSearchList hides both bottom
                // buttons.
                showSearchResult(data != null ? data : Collections.<AvcOrgUserItem>emptyList(), photoUrlMap);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                AvcLog.e(TAG, "onFailure() called with: code = [" + errCode + "], msg = [" + errMsg + "]");
                showSearchResult(Collections.<AvcOrgUserItem>emptyList(), new ArrayMap<String, String>());
            }

            @Override
            public void onError(Exception e) {
                AvcLog.e(TAG, "onError() called with: e = [" + e + "]");
                showSearchResult(Collections.<AvcOrgUserItem>emptyList(), new ArrayMap<String, String>());
            }

            private void showSearchResult(final List<AvcOrgUserItem> data, final ArrayMap<String, String> urlMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the activity is destroyed is dropped instead
                        // of touching its views.
                        if(isDestroyed()){
                            return;
                        }
                        loadSearchList(data, urlMap);
                    }
                });
            }
        });
    }

    /**
     * Orders items by OrgItemType enum order first; within groups and departments by
     * case-insensitive pinyin of the name; within members, online before offline, then by pinyin,
     * then by exact name. For example, an online member always sorts before an offline one
     * whatever their names. Items of any other type compare as equal.
     */
    private static Comparator<AvcOrgItem> COMPARATOR = new Comparator<AvcOrgItem>() {
        @Override
        public int compare(AvcOrgItem o1, AvcOrgItem o2) {
            int result = o1.getType().compareTo(o2.getType());
            if (result != 0) {
                return result;
            }
            final String fn1 = PinyinUtils.getPinyin(o1.getName());
            final String fn2 = PinyinUtils.getPinyin(o2.getName());
            // Computed before the type branches because both the group/department branch and the
            // member branch use it.
            result = fn1.compareToIgnoreCase(fn2);
            // group and department
            if (o1.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP || o1.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_DEPART) {
                return result;
            }
            // member
            if (o1.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                // online is small, offline is big
                if (o1.isOnline() && !o2.isOnline()) {
                    return -1;
                } else if (!o1.isOnline() && o2.isOnline()) {
                    return 1;
                }
                // Names whose pinyin is equal apart from letter case tie at 0, so the raw name
                // comparison gives them a fixed order.
                if (result == 0) {
                    return o1.getName().compareTo(o2.getName());
                }
                return result;
            }
            return 0;
        }
    };

    public void loadSearchList(List<AvcOrgUserItem> data, ArrayMap<String, String> photoUrlMap) {
        //更新搜索到的列表
        mSearchOrgList.clear();
        mSearchOrgList.addAll(data);
        mSelectOrgList.clear();
        // The cast picks the putAll overload that takes a SimpleArrayMap; entries are merged into
        // the existing map, not swapped in.
        mPhotoUrlMap.putAll((SimpleArrayMap<String, String>) photoUrlMap);
        mOrgAdapter.notifyDataSetChanged();
        //如果搜索到了能显示批量邀请标志
        if(mSearchOrgList.size()>0){
            txtAllInvite.setText("批量邀请");
            isInvite=false;
            mOrgAdapter.setHideCheckIconState(true);
            mOrgAdapter.notifyDataSetChanged();
            txtAllInvite.setVisibility(View.VISIBLE);
            txtOk.setVisibility(View.GONE);
        } else {
            txtAllInvite.setVisibility(View.GONE);
            txtOk.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索到的人跳过所有，直接邀请。
     *
     * @param userItem
     */
    @Override
    public void singelInvite(AvcOrgItem userItem) {
        // Sends the invite at once, whatever the batch mode or current selection is.
        mSdk.inviteUser(userItem.getId(), false);
        Snackbar.make(lvMeetingOrg, R.string.already_send_the_invitation, Snackbar.LENGTH_SHORT).show();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // searchUser clears focus from the search box before calling this, so if no other view
        // holds focus the keyboard is left as it is.
        if (this.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancle:
                finish();
                break;
            case R.id.txt_all_invite:
                //切换批量邀请状态，显示或隐藏勾选图标
                if (isInvite) {
                    isInvite = false;
                    txtAllInvite.setText("批量邀请");
                    mOrgAdapter.setHideCheckIconState(true);
                    mOrgAdapter.notifyDataSetChanged();
                } else {
                    isInvite = true;
                    txtAllInvite.setText("取消邀请");
                    mOrgAdapter.setHideCheckIconState(false);
                    mOrgAdapter.notifyDataSetChanged();
                }
                break;
            //邀请所有选定的人
            case R.id.txt_ok:
                // mSelectOrgList holds only online, checked members and is rebuilt on each row
                // click; it is not cleared after sending, so the done button keeps its count.
                for (AvcOrgItem user : mSelectOrgList) {
                    mSdk.inviteUser(user.getId(), false);
                }
                Snackbar.make(lvMeetingOrg, R.string.already_send_the_invitation, Snackbar.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
    /**
     * 人员和分组监听
     */
    private AdapterView.OnItemClickListener mOrgItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AvcLog.d(TAG, "mListenerClickOrgItem pos = " + position);
            AvcOrgItem item = (AvcOrgItem) parent.getItemAtPosition(position);
            // The cast assumes every search row is an AvcOrgUserItem, which holds because the list
            // is filled from the SDK's List<AvcOrgUserItem>.
            if (TextUtils.equals(((AvcOrgUserItem) item).getId(), mMyUserId)) {
                return;
            }
            //不是批量邀请，直接返回
            if(!isInvite){
                return;
            }
            //如果点击的是人员；
            if (item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                //点选选择人
                if (item.isCheck()) {
                    item.setCheck(false);
                } else {
                    item.setCheck(true);
                }
                mOrgAdapter.notifyDataSetChanged();
                //重新收集在线且被选中的人
                mSelectOrgList.clear();
                // The whole list is scanned again so that checked members who are offline are left
                // out; for example, three checked with one offline shows "完成（2)".
                for(AvcOrgItem avcOrgItem:mSearchOrgList){
                    if(avcOrgItem.isOnline()&&avcOrgItem.isCheck()){
                        mSelectOrgList.add(avcOrgItem);
                    }
                }
                if (mSelectOrgList.size() > 0) {
                    //隐藏批量邀请，显示完成
                    txtAllInvite.setVisibility(View.GONE);
                    txtOk.setVisibility(View.VISIBLE);
                    txtOk.setText("完成（" + mSelectOrgList.size() + ")");
                } else {
                    //只显示批量邀请
                    txtAllInvite.setVisibility(View.VISIBLE);
                    txtOk.setVisibility(View.GONE);
                }
            }
        }
    };
}
