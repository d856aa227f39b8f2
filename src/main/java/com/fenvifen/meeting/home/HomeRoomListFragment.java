/*
 * Shows the signed-in user's meeting rooms on the home screen and routes taps to the join,
 * quick-meeting, monitor, account, appointment and settings screens. onViewCreated runs initView,
 * which binds views and creates a HomeRoomListPresenter with this fragment as its view, then
 * initData, which builds the shared room list and its adapter. onStart calls mPresenter.start();
 * the presenter then answers through the view methods here: showProgress, loadRoomList and
 * getMyferenceItem. mRoomList is owned here but also held by the adapter, so updates must change
 * that same list in place. initView must run before initData, and both must run before onStart,
 * because later steps use the views and the presenter they set up.
 */
package com.fenvifen.meeting.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import org.fenvifen.jni.MD5;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.module.adapter.NewRoomListAdapter;
import com.fenvifen.im.module.adapter.RoomListAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.DimensionUtils;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.meeting.login.JoinMeetingActivity;
import com.fenvifen.meeting.setting.AccountSettingActivity;
import com.fenvifen.meeting.setting.TestSettingActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页会议列表
 */

public class HomeRoomListFragment extends BaseFragment implements HomeRoomListContract.HomeRoomListView, View.OnClickListener, NewRoomListAdapter.AppointModifyListening {
    private static final String TAG = "HomeRoomListFragment";
    private HomeRoomListContract.Presenter mPresenter;
    private RoomListAdapter mRoomListAdapter;
    private NewRoomListAdapter mNewRoomListAdapter;
    /**
     * Replaced in onViewCreated by the SHOW_BACK_ICON argument; false is the fallback when the key
     * is absent.
     */
    private boolean mIsShowBackNav = false;

    private ListView mListview;
    private SmartRefreshLayout mRefreshLayout;
    private AvcProgressDialog mAvcProgress;
    /**
     * The adapter is built over this exact instance. Replacing the reference instead of clearing
     * and refilling it would leave the adapter showing the old rows.
     */
    private ArrayList<ConferenceItem> mRoomList;
    private RelativeLayout mLayoutError;
    private ImageView mImgEmpty;
    private ImageView mImgUser;
    private TextView mTxtUser;
    private String myName;
    private LinearLayout mLayoutAccount;
    private LinearLayout mLayoutAddMeeting, mLayoutQuickMeeting, mLayoutMonitor;
    private ImageView mImgJoinMeeting, mImgQuickMeeting, mImgMonitor;
    private View mView;
    /**
     * Stays null until the presenter calls getMyferenceItem. entryQuickMeeting checks for null
     * before using it.
     */
    private ConferenceItem myConferenceItem;
    private TextView mTxtSetting;
    private LinearLayout layoutAppoint;
    private String data;
    private Location location;

    /**
     * Two list taps this many milliseconds apart or less count as one fast double tap, and the
     * second is ignored.
     */
    private static final int MIN_DELAY_TIME = 1500;//设置短时间内部连续点击的时间差
    //保存上次点击的时间戳
    private long lastClickTime = 0;


    /**
     * Argument key read in onViewCreated to set mIsShowBackNav.
     */
    public static final String SHOW_BACK_ICON = "showBackIcon";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_meeting_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Needs the fragment to be created with an arguments Bundle. getArguments() returns null
        // otherwise, and this call would throw.
        mIsShowBackNav = arguments.getBoolean(SHOW_BACK_ICON, mIsShowBackNav);
        // initView runs first because initData uses mListview, mTxtUser and the click-target
        // layouts bound there.
        initView(view);
        initData();
    }

    public void initView(View view) {
        mTxtUser = view.findViewById(R.id.txt_user);
        mImgUser = view.findViewById(R.id.img_user);
        mLayoutAddMeeting = (LinearLayout) view.findViewById(R.id.layout_add_meeting);
        mImgJoinMeeting = view.findViewById(R.id.img_join_meeting);
        mLayoutQuickMeeting = view.findViewById(R.id.layout_quick_meeting);
        mImgQuickMeeting = view.findViewById(R.id.img_quick_meeting);
        mLayoutMonitor = view.findViewById(R.id.layout_monitor);
        mImgMonitor = view.findViewById(R.id.img_monitor);
        mView = view.findViewById(R.id.view);
        mRefreshLayout = view.findViewById(R.id.srfl_fragment_my_metting_refresh);
        mListview = view.findViewById(R.id.lv_fragment_my_metting_mettinglistview);
        mLayoutError = (RelativeLayout) view.findViewById(R.id.layout_error);
        mImgEmpty = (ImageView) view.findViewById(R.id.img_empty);
        mLayoutAccount = view.findViewById(R.id.layout_account);
        layoutAppoint = view.findViewById(R.id.layout_appoint);

        // A pull-to-refresh asks the presenter to reload. The spinner is stopped later in
        // showProgress(false), not here.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.refreshRoomList();
            }
        });
        // Created here so it exists before onStart calls mPresenter.start() and before any refresh
        // gesture.
        mPresenter = new HomeRoomListPresenter(getContext(), this);

        mTxtSetting = view.findViewById(R.id.txt_setting);
        mTxtSetting.setOnClickListener(this);

    }

    @Override
    public void setPresenter(HomeRoomListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        // If the fragment is detached, getActivity() is null and the runnable is dropped without
        // running.
        if (null != runnable && null != activity) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * The dialog is created lazily on show and reused while showing. Hiding dismisses it and
     * clears the field, so the next show builds a new dialog for the current activity. Hiding also
     * stops a pull-to-refresh spinner that is still running.
     */
    @Override
    public void showProgress(boolean show) {
        if (show) {
            if (null == mAvcProgress) {
                FragmentActivity activity = getActivity();
                mAvcProgress = new AvcProgressDialog(activity);
                mAvcProgress.setCanceledOnTouchOutside(false);
            }

            mAvcProgress.show();
        } else {
            if (null != mAvcProgress) {
                mAvcProgress.dismiss();
                mAvcProgress = null;
            }
            if (mRefreshLayout != null) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
            }
        }
    }

    @Override
    public void loadRoomList(List<ConferenceItem> data) {
        // The shared list is cleared and refilled in place so the adapter sees the new rows. A
        // null argument is treated like an empty result.
        mRoomList.clear();
        if (data != null) {
            mRoomList.addAll(data);
        }
        // An empty result shows the error/empty layout and hides the list. The adapter is only
        // notified when there are rows to show.
        if (mRoomList.isEmpty()) {
            mLayoutError.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            mLayoutError.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNewRoomListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishView() {
        // Throws if called while the fragment is detached, since getActivity() is then null.
        getActivity().finish();
    }

    @Override
    public void getMyferenceItem(ConferenceItem myferenceItem) {
        myConferenceItem = myferenceItem;
    }

    /**
     * Returns true when this tap comes within MIN_DELAY_TIME of the previous one. lastClickTime is
     * updated even for rejected taps. Example: taps at t, t+1000 and t+2600 ms give false, true
     * (1000 <= 1500), then false (1600 > 1500).
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime <= MIN_DELAY_TIME) {
            isClick = true;
        } else {
            isClick = false;
        }
        lastClickTime = currentTime;
        return isClick;
    }


    private void initData() {
        // Must exist before the adapter is constructed, because the adapter keeps this list.
        mRoomList = new java.util.ArrayList<ConferenceItem>();
        mNewRoomListAdapter = new NewRoomListAdapter(getActivity().getApplicationContext(), mRoomList);
        mListview.setAdapter(mNewRoomListAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Called before the activity check so every tap updates the timestamp.
                boolean fastClick = isFastClick();
                com.fenvifen.im.App app = com.fenvifen.im.App.getApp();
                Activity currentActivity = app.getCurrentActivity();
                // Does nothing while the app's current activity is a MeetingActivity, so a second
                // meeting screen is not started from the list.
                if (!fastClick && !(currentActivity instanceof MeetingActivity)) {
                    enterRoom(position);
                }
            }
        });

        FenvifenSdk instance = FenvifenSdk.getInstance();
        // The user name is also kept in myName for the room-name check in entryQuickMeeting.
        myName = instance.getMyself().getUserName();
        mTxtUser.setText(myName);

        mLayoutAddMeeting.setOnClickListener(this);
        mLayoutQuickMeeting.setOnClickListener(this);
        mLayoutMonitor.setOnClickListener(this);
        mLayoutAccount.setOnClickListener(this);
        layoutAppoint.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    /**
     * Takes the list position, not the adapter row id. Appointments marked modifiable open the
     * edit screen. Other rooms are joined only when they have no password.
     */
    private void enterRoom(int index) {
        ConferenceItem adapterItem = (ConferenceItem) mNewRoomListAdapter.getItem(index);
        // When isModify is 1, the room item is passed to the appointment editor instead of joining
        // the meeting.
        if (adapterItem.isModify() == 1) {
            Intent editIntent = new Intent(getActivity(), EditAppointmentMeetingActivity.class);
            editIntent.putExtra("roomItem", adapterItem);
            startActivity(editIntent);
        } else {
            String roomPwd = adapterItem.getPassword();
            String pwd = "";
            String md5Pwd = MD5.getMD5(pwd);
            // A room counts as password-free when the stored value is null, empty, or equal
            // (ignoring case) to the MD5 of the empty string. Any other value blocks joining from
            // this list.
            if (null == roomPwd || roomPwd.length() == 0 || roomPwd.equalsIgnoreCase(md5Pwd)) {
                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                intent.putExtra("domain", adapterItem.getDomain());
                intent.putExtra("roomId", adapterItem.getRoomID());
                intent.putExtra("password", adapterItem.getPassword());
                intent.putExtra("groupId", "");
                intent.putExtra("groupName", "");
                // Joins from the list always request the presenter role and pass empty group
                // fields.
                intent.putExtra("presenter", true);

                // Guards against an intent that no installed activity can handle, which would
                // otherwise throw on start.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    Bundle bundle = null;
                    int first = mListview.getFirstVisiblePosition();
                    // Converts the adapter position to a child index among the visible rows.
                    // Example: position 7 with first visible 5 gives child 2. A row that is off
                    // screen gives null, and the activity then starts without the reveal
                    // animation.
                    View v = mListview.getChildAt(index - first);
                    // 启动新的 activity 的动画切换
                    if (null != v) {
                        // The reveal grows from the tapped row's own position and measured size.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(v, (int) v.getX(), (int) v.getY(), v.getMeasuredWidth(), v.getMeasuredHeight());
                        bundle = options.toBundle();
                    }
                    ActivityCompat.startActivity(getActivity(), intent, bundle);
                } else {
                    Toast.makeText(getAppContext(), "Can not resolve activity!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getAppContext(), "Room password is not empty!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateFragment(@NonNull Bundle bd) {
        AvcLog.d(TAG, "updateFragment() called with: bd = [" + bd + "]");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes clicks from the header layouts and the settings text registered in initView and
     * initData. Unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_meeting:
                Intent intent = new Intent(getActivity(), JoinMeetingActivity.class);
                // Tells JoinMeetingActivity which entry mode to use.
                intent.putExtra("type", "digCode");
                startActivity(intent);
                break;
            case R.id.layout_quick_meeting:
                entryQuickMeeting();
                break;
            case R.id.layout_monitor:
                Intent intent2 = new Intent(getActivity(), MonitorMainActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_account:
                Intent intent3 = new Intent(getActivity(), AccountSettingActivity.class);
                startActivity(intent3);
                break;
            case R.id.layout_appoint:
                Intent intent4 = new Intent(getActivity(), AppointmentMeetingActivity.class);
                startActivity(intent4);
                break;
            case R.id.txt_setting:
                Intent intent5 = new Intent(getActivity(), TestSettingActivity.class);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    /**
     * 快速入会
     */
    private void entryQuickMeeting() {
        // The presenter has not yet delivered the user's own room.
        if (myConferenceItem==null) {
            ToastUtils.show("数据出错");
        } else {
            final String roomName = myConferenceItem.getRoomName();
            // Quick join needs a room name that contains the user's name. Example: myName "Li"
            // passes for "Li meeting room" and fails for "Team room".
            if (TextUtils.isEmpty(roomName) || !roomName.contains(myName)) {
                ToastUtils.show("不能快速入会");
                return ;
            } else {
                String roomPwd = myConferenceItem.getPassword();
                String pwd = "";
                String md5Pwd = MD5.getMD5(pwd);

                // Same password-free rule as enterRoom. Unlike enterRoom, this path starts the
                // activity directly, with no resolve check and no reveal animation.
                if (null == roomPwd || roomPwd.length() == 0 || roomPwd.equalsIgnoreCase(md5Pwd)) {
                    Intent intent = new Intent(getActivity(), MeetingActivity.class);
                    intent.putExtra("domain", myConferenceItem.getDomain());
                    intent.putExtra("roomId", myConferenceItem.getRoomID());
                    intent.putExtra("password", myConferenceItem.getPassword());
                    intent.putExtra("groupId", "");
                    intent.putExtra("groupName", "");
                    intent.putExtra("presenter", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(getAppContext(), "Room password is not empty!", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Anchors a popup menu to the given view. Only the enter-by-code item is handled; it opens a
     * dialog that asks for a numeric invite code and starts MeetingActivity with it.
     */
    private void showMenuDialog(View view) {
        Context context = view.getContext();
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_room_list);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_enter_room_by_code) {
                    // Uses the context of the anchor view, captured before the listener, to build
                    // the dialog and its input views.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final TextInputLayout inputLayout = new TextInputLayout(context);
                    final TextInputEditText editText = new TextInputEditText(context);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Removes an earlier "can not be empty" error as soon as the field has
                            // text again.
                            if (!editText.getText().toString().isEmpty()) {
                                inputLayout.setError(null);
                            }
                        }
                    });
                    inputLayout.setHint(getString(R.string.invite_code));
                    // Opens a digit keyboard. This still does not guarantee the text fits in an
                    // int.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Top padding is 16dp and each side gets half of that. Example: if 16dp is 48
                    // px, the sides get 24 px and the top gets 48.
                    int pad = (int) DimensionUtils.getSizeDp(16);
                    int pad2Half = pad / 2;
                    inputLayout.setPadding(pad2Half, pad, pad2Half, 0);
                    inputLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    builder.setView(inputLayout);
                    builder.setNegativeButton(R.string.cancel, null);
                    // Given a null listener here and replaced after show(), so tapping the button
                    // with empty input leaves the dialog open instead of closing it automatically.
                    builder.setPositiveButton(R.string.join_meeting, null);
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    editText.requestFocus();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dlg) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Shows the keyboard only after the dialog is on screen, so the
                            // focused field can receive input.
                            imm.showSoftInput(editText, 0);
                        }
                    });
                    dialog.show();
                    // getButton returns the button only once the dialog has been shown, which is
                    // why this comes after show().
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = editText.getText().toString().trim();
                            if (text.isEmpty()) {
                                inputLayout.setError(getString(R.string.can_not_be_empty));
                            } else {
                                // Clears focus and hides the keyboard before dismissing, so the
                                // keyboard does not stay open over the next screen.
                                editText.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                                int code = 0;
                                try {
                                    // Text that does not parse leaves code at 0. Example:
                                    // "99999999999" is larger than int allows, so 0 is sent as the
                                    // invite code.
                                    code = Integer.parseInt(text);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("inviteCode", code);
                                startActivity(intent);
                            }
                        }
                    });
                }
                // Returning false reports that the menu click was not consumed here.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * On confirm, the dialog is dismissed first and then the presenter's layout() is called.
     * Cancel only dismisses.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("退出账号？");
        builder.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPresenter.layout();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void editAppointMeeting(String domain, String roomId, String roomNumber, String roomName, String roomPwd) {
    }

}
