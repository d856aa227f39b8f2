/*
 * Shows the user's meeting rooms in a pull-to-refresh list and starts a MeetingActivity either for
 * a tapped room or for an invite code typed into a dialog. onViewCreated reads the back-icon flag,
 * builds the views, creates a RoomListPresenter and then attaches the list adapter; onStart asks
 * the presenter to load rooms. The presenter pushes results back through loadRoomList and
 * showProgress, which refill the shared mRoomList shown by the adapter and stop the refresh
 * spinner. List taps are throttled through a shared last-click timestamp, and rooms that have a
 * password are refused.
 */
package com.fenvifen.im.module.main.meetlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import org.fenvifen.jni.MD5;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.module.adapter.RoomListAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.DimensionUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends BaseFragment implements RoomListContract.RoomListView, View.OnClickListener {

    private static final String TAG = "RoomListFragment";
    /**
     * Argument key: when true, the title shows a back button in place of the menu button.
     */
    public static final String SHOW_BACK_ICON = "showBackIcon";

    private RoomListContract.Presenter mPresenter;

    private boolean mIsShowBackNav = false;

    /**
     * Backing list handed to the adapter in initData; it is refilled in place so the adapter keeps
     * seeing the same instance.
     */
    private ArrayList<ConferenceItem> mRoomList;
    private RoomListAdapter mRoomListAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private ListView mLvRoom;
    /**
     * Created lazily by showProgress(true) and dropped on dismiss, so each show after a hide
     * builds a fresh dialog.
     */
    private AvcProgressDialog mAvcProgress;

    /**
     * Time of the previous list tap in epoch milliseconds; it starts at zero so the first tap is
     * never treated as fast.
     */
    private long lastClickTime = 0L;
    /**
     * Taps at most this many milliseconds after the previous one are ignored.
     */
    private static final int MIN_DELAY_TIME = 1500;// 间隔时间

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_metting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The fragment must be given an arguments Bundle; a missing key keeps the current value,
        // false.
        Bundle bd = getArguments();
        mIsShowBackNav = bd.getBoolean(SHOW_BACK_ICON, mIsShowBackNav);
        // initView must run first, because initData attaches the adapter to the ListView that
        // initView looks up.
        initView(view);
        initData();
    }

    public void initView(View view) {
        ViewGroup navGroup = view.findViewById(R.id.fl_title_room_list);
        View navMySetting = navGroup.findViewById(R.id.btn_title_nav);
        View navBtn = navGroup.findViewById(R.id.btn_nav_back);
        View btnAdd = navGroup.findViewById(R.id.iv_room_list_add);
        navMySetting.setOnClickListener(this);
        navBtn.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // Exactly one of the two title buttons is visible: back when the flag is set, the menu
        // button otherwise.
        navMySetting.setVisibility(mIsShowBackNav ? View.GONE : View.VISIBLE);
        navBtn.setVisibility(mIsShowBackNav ? View.VISIBLE : View.GONE);

        // list
        mLvRoom = view.findViewById(R.id.lv_fragment_my_metting_mettinglistview);

        // refresh
        mRefreshLayout = view.findViewById(R.id.srfl_fragment_my_metting_refresh);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The presenter ends the refresh animation through showProgress(false) once the
                // SDK answers.
                mPresenter.refreshRoomList();
            }
        });

        // Created here rather than injected, though setPresenter can still replace it; it must
        // exist before onStart calls start().
        mPresenter = new RoomListPresenter(getContext(), this);
    }

    @Override
    public void setPresenter(RoomListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void showProgress(boolean need_show) {
        if (need_show) {
            if (mAvcProgress == null) {
                FragmentActivity activity = getActivity();
                mAvcProgress = new AvcProgressDialog(activity);
                mAvcProgress.setCanceledOnTouchOutside(false);
            }

            mAvcProgress.show();
        }  else {
            if (mAvcProgress != null) {
                mAvcProgress.dismiss();
                mAvcProgress = null;
            }
            // Hiding also ends a pull-to-refresh in progress, so both success and failure of a
            // refresh stop the spinner.
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void loadRoomList(List<ConferenceItem> roomList) {
        // Clears before adding so a null or empty result empties the list instead of leaving stale
        // rooms.
        mRoomList.clear();
        if (roomList != null) {
            mRoomList.addAll(roomList);
        }
        mRoomListAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishView() {

    }

    /**
     * Every call records the current time, even when it reports a fast click, so a steady stream
     * of taps keeps being rejected. Example: taps at 10000, 11200 and 12400 ms give false, true
     * and true; a tap at 14000 ms, 1600 ms later, gives false.
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        if (currentTime - lastClickTime <= MIN_DELAY_TIME) {
            isFastClick = true;
        } else {
            isFastClick = false;
        }
        lastClickTime = currentTime;
        return isFastClick;
    }

    private void initData() {
        mRoomList = new ArrayList<>();
        // The adapter gets the application context and mRoomList itself, which loadRoomList later
        // changes in place.
        mRoomListAdapter = new RoomListAdapter(getActivity().getApplicationContext(), mRoomList);
        mLvRoom.setAdapter(mRoomListAdapter);
        mLvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Evaluated before the activity check so the timestamp is updated on every tap.
                boolean fastClick = isFastClick();
                Activity currentActivity = App.getApp().getCurrentActivity();

                // Taps are ignored while the app reports a MeetingActivity as current, so a second
                // meeting is not started over one already open.
                if (fastClick || currentActivity instanceof MeetingActivity) {
                    return;
                }
                enterRoom(position);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    private void enterRoom(int position) {
        ConferenceItem item = (ConferenceItem) mRoomListAdapter.getItem(position);
        String roomPsd = item.getPassword();
        // Hash of an empty string, used as the marker for a room without a password.
        String emptyString = MD5.getMD5("");
        // Only rooms whose password is null, empty or equal, ignoring case, to that hash can be
        // entered from the list; any other password stops here with a toast.
        if (roomPsd != null && roomPsd.length() != 0 && !roomPsd.equalsIgnoreCase(emptyString)) {
            Toast.makeText(getAppContext(), "Room password is not empty!", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), MeetingActivity.class);

        intent.putExtra("domain", item.getDomain());
        intent.putExtra("roomId", item.getRoomID());
        intent.putExtra("password", item.getPassword());
        intent.putExtra("groupId", "");
        intent.putExtra("groupName", "");
        // The room is joined as presenter with no group.
        intent.putExtra("presenter", true);

        // Starts only if the intent resolves to an activity; otherwise a toast is shown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            int pos = mLvRoom.getFirstVisiblePosition();
            // ListView keeps child views only for visible rows, so the adapter position is turned
            // into a child index. Example: first visible row 5 and tapped row 7 give child 2. A
            // row that has scrolled away yields null.
            View view = mLvRoom.getChildAt(position-pos);
            Bundle optionsBundle = null;
            // Without a row view the meeting starts with the default transition.
            if (view != null) {
                // Clip-reveal from the tapped row's bounds into the new activity.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(view, (int) view.getX(), (int) view.getY(),
                        view.getMeasuredWidth(), view.getMeasuredHeight());
                optionsBundle = options.toBundle();
            }
            ActivityCompat.startActivity(getActivity(), intent, optionsBundle);
        } else {
            Toast.makeText(getAppContext(), "Can not resolve activity!", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_title_nav:
                Activity activity = getActivity();
                // The menu button only acts when the host is MainActivity.
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.openMenu();
                }
                break;
            case R.id.iv_room_list_add:
                showMenuDialog(v);
                break;
        }
    }

    /**
     * Opens a popup anchored to the add button; its enter-by-code item builds a dialog that reads
     * a numeric invite code and starts a MeetingActivity with it.
     */
    private void showMenuDialog(View anchor) {
        final Context context = anchor.getContext();
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.inflate(R.menu.menu_room_list);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_enter_room_by_code:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                                String str = editText.getText().toString();
                                // Clears the empty-field error as soon as anything is typed.
                                if (!str.isEmpty()) {
                                    inputLayout.setError(null);
                                }
                            }
                        });
                        inputLayout.setHint(getString(R.string.invite_code));
                        // Numeric keyboard, since the code is later parsed as an int.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // 16 dp of top padding and half of it, 8 dp, on each side; no bottom
                        // padding.
                        int padding = (int) DimensionUtils.getSizeDp(16);
                        inputLayout.setPadding(padding / 2, padding, padding / 2, 0);
                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                        inputLayout.addView(editText, -1, -2);
                        builder.setView(inputLayout);
                        builder.setNegativeButton(R.string.cancel, null);
                        // Null listener here; the real handler is attached after show() so the
                        // button can validate input without closing the dialog.
                        builder.setPositiveButton(R.string.join_meeting, null);
                        final AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        editText.requestFocus();
                        // The soft keyboard is requested only once the dialog window is shown,
                        // when the field can take input.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(editText, 0);
                            }
                        });
                        dialog.show();
                        // getButton returns a button only after show(); a listener set directly on
                        // it replaces the default auto-dismiss, so the dialog stays open on bad
                        // input and is dismissed explicitly below.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String inviteCodeStr = editText.getText().toString().trim();
                                if (inviteCodeStr.isEmpty()) {
                                    inputLayout.setError(getString(R.string.can_not_be_empty));
                                } else {
                                    // A code that fails to parse, such as one too long for an int,
                                    // is reported and the dialog stays open.
                                    int invCode = 0;
                                    try {
                                        invCode = Integer.parseInt(inviteCodeStr);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        inputLayout.setError("请输入正确的邀请码");
                                        return;
                                    }
                                    // Hides the keyboard before dismissing so it does not stay
                                    // over the next screen.
                                    editText.clearFocus();
                                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), MeetingActivity.class);
                                    // The meeting is started with only the invite code, unlike
                                    // enterRoom, which passes room details.
                                    intent.putExtra("inviteCode", invCode);
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                }
                // Returns false for every item.
                return false;
            }
        });
        menu.show();
    }
}
