/*
 * Shows the favourite monitor channels of one group as a grid with pull-to-refresh, and lets the
 * user open, move or delete a channel from a long-press context menu. onViewCreated reads the
 * group and tab arguments, builds the views and adapter, creates MyMonGroupPresenter and asks it
 * for the group's channels. The presenter answers through the view methods: showMonList refills
 * mChannels and toggles the empty tip, while showRefreshView and showToast report progress and
 * errors. Moves and deletes go through the presenter with callbacks, and their results are
 * broadcast as a Bundle on the default EventBus. Bundles that come back through updateFragment
 * trigger a fresh query.
 */
package com.fenvifen.im.module.monitor.favorites.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.dialog.BottomListSheetDialog;
import com.fenvifen.im.input.NotEmptyFilter;
import com.fenvifen.im.module.adapter.MyMonitorAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.utils.DimensionUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyMonGroupFragment extends BaseFragment implements IMyMonGroupContract.IMyMonGroupView {
    /**
     * Argument key for the group name this page shows; also the group passed to every
     * queryCollectChannels call.
     */
    public static final String KEY_GROUP_ID = "monGroup";
    /**
     * Argument key for the names of all groups, which become the move targets in showMoveDialog.
     */
    public static final String KEY_ALL_GROUPS = "KEY_ALL_GROUPS";
    private SmartRefreshLayout mRefreshLayout;
    private GridView mMonitorGv;
    private View mTipsView;
    private MyMonitorAdapter mMonitorAdapter;
    private IMyMonGroupContract.IMyMonGroupPresenter mPresenter;
    /**
     * Backing list handed to MyMonitorAdapter; it is cleared, refilled or shrunk in place and then
     * the adapter is notified, so the list object is never replaced.
     */
    private List<MonCollectChannel> mChannels = new ArrayList<>();
    // 我的收藏的分组
    private String mGroup;
    /**
     * Kept in insertion order so the move dialog lists groups in the order they were supplied;
     * showMoveDialog removes the current group from it, and that removal stays for later dialogs.
     */
    private LinkedHashSet<String> mAllGroups = new LinkedHashSet<>();
    /**
     * Created lazily by showRefreshView(true) and set back to null on hide, so each show after a
     * hide builds a new dialog.
     */
    private AvcProgressDialog mAvcProgress;
    // tab页的位置索引
    private long mPageIndex;
    // 当前视图的页面索引
    private int mCurrentPageIndex;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; view lookup and setup wait for onViewCreated so they run on the created
        // hierarchy.
        return inflater.inflate(R.layout.fragment_my_monitor_group, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to the current mGroup when the key is absent, so a missing argument
            // leaves the field unchanged.
            mGroup = arguments.getString(KEY_GROUP_ID, mGroup);
            // Stored in a long but read as an int; -1 when absent, which never matches a page
            // index set through setCurrentPagerPosition, so the context menu is then ignored.
            mPageIndex = arguments.getInt("position", -1);
            ArrayList<String> all = arguments.getStringArrayList(KEY_ALL_GROUPS);
            // The set is only replaced when the list is present; otherwise any earlier contents
            // remain.
            if (all != null) {
                mAllGroups.clear();
                mAllGroups.addAll(all);
            }
        }
        setAutoHideInputMethod(true);
        // Views must be looked up before registering the context menu, building the adapter and
        // wiring listeners, since all three dereference mMonitorGv or mRefreshLayout.
        initViews(view);
        // 注册监控列表的上下文菜单
        registerForContextMenu(mMonitorGv);
        initData();
        setListener();
        // Created after the adapter exists because showMonList, reached from the query, calls
        // mMonitorAdapter.notifyDataSetChanged.
        mPresenter = new MyMonGroupPresenter(this);
        mPresenter.queryCollectChannels(mGroup);
    }

    private void initViews(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mMonitorGv = view.findViewById(R.id.gv_monitors);
        mTipsView = view.findViewById(R.id.tv_tips);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 未初始化时加载收藏列表
        if (mPresenter == null) {
            mPresenter = new MyMonGroupPresenter(this);
            mPresenter.queryCollectChannels(mGroup);
        }
        refreshAdapter();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every grid item gets the same menu; which action applies is decided in
        // onContextItemSelected.
        this.getActivity().getMenuInflater().inflate(R.menu.my_monitor_item_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 只响应自己tab页的上下文菜单的事件
        if (!isVisible() || mCurrentPageIndex != mPageIndex) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position is the long-pressed grid position, so the item comes from the adapter and
        // not from mChannels by index.
        MonCollectChannel channel = mMonitorAdapter.getItem(info.position);
        if (channel != null) {
            // 查看视频
            if (item.getItemId() == R.id.view_monitor) {
                openVideo(channel);
            } else {
                // 移动到新的分组
                if (item.getItemId() == R.id.move_group) {
                    showMoveDialog(channel.getId());
                } else {
                    // 删除收藏
                    if (item.getItemId() == R.id.delete_monitor) {
                        deleteFavoritesCamera(channel);
                    }
                }
            }
        }
        // Returns true even when the item is null or the id is unknown, which ends the search for
        // another handler.
        return true;
    }

    private void showMoveDialog(final String channelId) {

        // 从所有的分组中移除当前的组，用于移动设备从A组移动到B组
        mAllGroups.remove(mGroup);
        // Capacity counts the extra "create new group" row that always sits at index 0.
        List<CharSequence> items = new ArrayList<>(mAllGroups.size() + 1);
        items.add(getResources().getString(R.string.create_new_group));
        for (String group : mAllGroups) {
            // Null names are skipped while building items, and the dialog reads items too, so
            // click positions still match the list shown.
            if (group == null) {
                continue;
            }
            items.add(group);
        }
        // 自定义的ArrayAdapter
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>
                (getActivity(), android.R.layout.simple_list_item_1, items) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text1 = view.findViewById(android.R.id.text1);
                Drawable icon = null;
                // Only the first row, the create-new entry, gets an add icon tinted with the row's
                // text colour; other rows pass null to clear an icon left on a recycled view.
                if (position == 0) {
                    icon = getResources().getDrawable(R.mipmap.ic_action_add_small);
                    DrawableCompat.setTintList(icon, text1.getTextColors());
                    icon.setAlpha(200);
                }
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(text1, icon, null, null, null);
                return view;
            }
        };

        BottomListSheetDialog dialog = new BottomListSheetDialog(getActivity());
        dialog.setTitle(R.string.move_to_group);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.showListDivider(true);
        dialog.setItems(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A negative index is not a row, so the click is ignored and the dialog stays
                // open.
                if (which < 0) {
                    return;
                }
                dialog.dismiss();
                // Row 0 asks for a new name; any other row maps straight into items, e.g. groups
                // {A, B, C} with current group B give items [create, A, C], so which = 2 moves to
                // "C".
                if (which == 0) {
                    // 显示输入框
                    showMoveNewGroupDialog(channelId);
                } else {
                    String group = items.get(which).toString();
                    showRefreshView(true);
                    mPresenter.addFavorites(channelId, group, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            Bundle bundle = new Bundle();

                            // The adapter still holds the moved channel here, so a count below 2
                            // means this group becomes empty and listeners are told the group list
                            // changed.
                            if (mMonitorAdapter.getCount() < 2) {
                                bundle.putBoolean("KEY_FAVORITES_GROUP_CHANGE", true);
                            }
                            bundle.putBoolean("KEY_FAVORITES_CHANGE", true);
                            bundle.putBoolean("KEY_IS_FAVORITES", result);
                            bundle.putString("KEY_CHANNELID", channelId);
                            EventBus.getDefault().post(bundle);
                            showRefreshView(false);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            showToast(errorMsg);
                            showRefreshView(false);
                        }

                        @Override
                        public void onError(Exception e) {
                            showToast(e.getMessage());
                            showRefreshView(false);
                        }
                    });
                }
            }
        });
        dialog.show();
    }


    private void showMoveNewGroupDialog(final String channelId) {
        // The positive button gets a null listener here and a real one after show(), because
        // AlertDialog.getButton only returns buttons once the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_create_favorite_group);
        final TextInputLayout inputLayout = new TextInputLayout(getActivity());
        // 输入框
        final TextInputEditText editText = new TextInputEditText(getActivity());
        // 输入框的外边框
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // 16 dp side and 8 dp top and bottom margins around the edit text inside the
        // TextInputLayout.
        params.leftMargin = params.rightMargin = (int) DimensionUtils.getSizeDp(16);
        params.topMargin = params.bottomMargin = (int) DimensionUtils.getSizeDp(8);
        inputLayout.addView(editText, params);
        // 输入过滤，只能输入非空、不超过最大长度的组名称
        final int length = getResources().getInteger(R.integer.monitor_favorite_new_group_max_length);
        // The LengthFilter and the counter use the same resource value, so the counter maximum
        // matches what can be typed.
        editText.setFilters(new InputFilter[]{new NotEmptyFilter(), new InputFilter.LengthFilter(length)});
        editText.setSingleLine(true);
        inputLayout.setCounterEnabled(true);
        inputLayout.setCounterMaxLength(length);
        builder.setView(inputLayout);
        builder.setPositiveButton(R.string.create, null).setNegativeButton(R.string.cancel, null);
        // builder.show() both creates and shows the dialog, which is what makes the getButton
        // calls below return non-null buttons.
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // 显示键盘
        editText.post(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }
        });
        // 重写点击事件以区分输入错误不关闭AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as empty and also reaches the presenter
                // without outer spaces.
                String text = editText.getText().toString().trim();
                if (text.isEmpty()) {
                    // 输入错误
                    inputLayout.setError(getString(R.string.can_not_be_empty));
                } else {
                    // 关闭对话框，添加到新分组
                    showRefreshView(true);
                    // The dialog closes before the request starts; from then on errors appear only
                    // as a snackbar, not in the input field.
                    dialog.dismiss();
                    mPresenter.addFavorites(channelId, text, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            Bundle bundle = new Bundle();

                            // Same emptiness rule as the list dialog; this bundle also carries the
                            // sending class under KEY_CLASS.
                            if (mMonitorAdapter.getCount() < 2) {
                                bundle.putBoolean("KEY_FAVORITES_GROUP_CHANGE", true);
                            }
                            bundle.putBoolean("KEY_FAVORITES_CHANGE", true);
                            bundle.putBoolean("KEY_IS_FAVORITES", result);
                            bundle.putString("KEY_CHANNELID", channelId);
                            bundle.putSerializable("KEY_CLASS", MyMonGroupFragment.class);
                            EventBus.getDefault().post(bundle);
                            showRefreshView(false);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            showToast(errorMsg);
                            showRefreshView(false);
                        }

                        @Override
                        public void onError(Exception e) {
                            showToast(e.getMessage());
                            showRefreshView(false);
                        }
                    });
                }
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window token is read before dismiss so the keyboard can still be hidden for
                // this view's window.
                IBinder token = editText.getWindowToken();
                setHideInputMethod(token);
                // 取消
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Small and normal screens in portrait get 2 columns; landscape or large and xlarge
        // screens get 4, e.g. a normal phone rotated to landscape goes from 2 to 4.
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean notLarge = screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean landscape = isLandscape(newConfig);
        mMonitorGv.setNumColumns(notLarge && !landscape ? 2 : 4);
        // Redraws the cells for the new column count.
        mMonitorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the page becomes visible again; hiding needs no redraw.
        if (!hidden) {
            refreshAdapter();
        }
    }

    @Override
    public void updateFragment(@NonNull Bundle bundle) {
        // Bundles arriving here are handled only by their KEY_FAVORITES_CHANGE flag.
        checkCollectMonStateChange(bundle);
    }

    /**
     * 刷新列表
     */
    private void refreshAdapter() {
        // Null before initData has run.
        if (mMonitorAdapter != null) {
            mMonitorAdapter.notifyDataSetChanged();
        }
    }


    private void initData() {
        // Same column rule as onConfigurationChanged, using the current configuration instead of a
        // new one.
        mMonitorAdapter = new MyMonitorAdapter(getActivity(), mChannels, mMonitorGv);
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean notLarge = screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean landscape = isLandscape();
        mMonitorGv.setNumColumns(notLarge && !landscape ? 2 : 4);
        mMonitorGv.setAdapter(mMonitorAdapter);
    }

    private void setListener() {
        mMonitorGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the parent view, so the cast relies on the adapter
                // holding MonCollectChannel items.
                MonCollectChannel channel = (MonCollectChannel) parent.getItemAtPosition(position);
                openVideo(channel);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh spinner stops when showRefreshView(false) runs, which showMonList
                // and the error paths call.
                mPresenter.queryCollectChannels(mGroup);
            }
        });
    }

    /**
     * 打开设备平台通道
     *
     * @param channel 通道实体对像
     */
    private void openVideo(MonCollectChannel channel) {
        if (channel == null) {
            return;
        }
        // Offline channels are never sent to the presenter; the user gets a snackbar instead.
        if (!channel.isOnline()) {
            showToast(R.string.dev_channel_offline);
        } else {
            mPresenter.openChannelVideo(channel.getId());
        }
    }

    /**
     * 删除收藏的通道
     *
     * @param camera MonCollectChannel 监控通道
     */
    private void deleteFavoritesCamera(final MonCollectChannel camera) {
        if (camera == null) {
            return;
        }
        Callback<Boolean> callback = new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false result is not a failure callback: the channel stays in the list and the
                // message is shown in red.
                CharSequence text = result.booleanValue() ? getString(R.string.delete_favorites_success) :
                        getString(R.string.delete_favorites_failure);
                if (result) {
                    // Removes the same object taken from the adapter, then redraws;
                    // checkDataIsEmpty is not called on this path.
                    mChannels.remove(camera);
                    mMonitorAdapter.notifyDataSetChanged();
                } else {
                    SpannableString ss = new SpannableString(text);
                    int color = getResources().getColor(android.R.color.holo_red_light);
                    ForegroundColorSpan span = new ForegroundColorSpan(color);
                    ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    text = ss;
                }
                showTips(text);

                // After a successful removal an empty adapter means the group is gone, and
                // KEY_IS_FAVORITES is sent as the inverse of the result, false when the delete
                // worked.
                if (mMonitorAdapter.getCount() < 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_FAVORITES_GROUP_CHANGE", true);
                    bundle.putBoolean("KEY_FAVORITES_CHANGE", true);
                    bundle.putBoolean("KEY_IS_FAVORITES", !result);
                    bundle.putString("KEY_CHANNELID", camera.getId());
                    bundle.putSerializable("KEY_CLASS", MyMonGroupFragment.class);
                    EventBus.getDefault().post(bundle);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Error code and message are joined as "code:message", e.g. 404 and "x" give
                // "404:x", and coloured red.
                SpannableString ss = new SpannableString(errorCode + ":" + errorMsg);
                int color = getResources().getColor(android.R.color.holo_red_light);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                showTips(ss);
            }

            @Override
            public void onError(Exception e) {
                String msg = e.getMessage();
                // With no message there is nothing to show, but showTips(null) still hides the
                // progress.
                if (msg == null) {
                    showTips(null);
                    return;
                }
                SpannableString ss = new SpannableString(msg);
                int color = getResources().getColor(android.R.color.holo_red_light);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                showTips(ss);
            }

            // Shared by all three outcomes so the progress dialog and refresh spinner are always
            // ended.
            private void showTips(CharSequence tips) {
                if (tips != null) {
                    showToast(tips);
                }
                showRefreshView(false);
            }
        };
        // Progress opens before the request so a callback that returns at once can still close it.
        showRefreshView(true);
        mPresenter.deleteFavorites(camera.getId(), callback);
    }

    /**
     * 检查监控分组的数据源是否为空，为空时显示提示信息
     */
    private void checkDataIsEmpty() {
        // Shows the tip view in place of the grid only when an adapter exists and is empty; a null
        // adapter keeps the grid visible.
        if (mMonitorAdapter != null && mMonitorAdapter.isEmpty()) {
            mTipsView.setVisibility(View.VISIBLE);
            mMonitorGv.setVisibility(View.GONE);
        } else {
            mTipsView.setVisibility(View.GONE);
            mMonitorGv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(IMyMonGroupContract.IMyMonGroupPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void runOnMainThread(@NonNull Runnable action) {
        // A detached fragment has no activity, so the action is dropped instead of run.
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        act.runOnUiThread(action);
    }

    @Override
    public void showMonList(List<MonCollectChannel> mons) {
        // Cleared first so a null list leaves the page empty instead of keeping old items.
        mChannels.clear();
        if (mons != null) {
            mChannels.addAll(mons);
        }
        mMonitorAdapter.notifyDataSetChanged();
        showRefreshView(false);
        // Runs after the adapter is notified so isEmpty reflects the new data.
        checkDataIsEmpty();
    }

    @Override
    public void showToast(CharSequence msg) {
        // Anchored on the grid; the Snackbar is shown with the accent colour as its background.
        Snackbar snackbar = Snackbar.make(mMonitorGv, msg, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundResource(R.color.colorAccent);
        snackbar.show();
    }

    @Override
    public void showToast(@StringRes int msgRes) {
        Snackbar snackbar = Snackbar.make(mMonitorGv, msgRes, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundResource(R.color.colorAccent);
        snackbar.show();
    }

    @Override
    public void showRefreshView(boolean isVisible) {
        if (isVisible) {
            // One dialog instance is reused while visible, so repeated show calls do not stack
            // dialogs.
            if (mAvcProgress == null) {
                mAvcProgress = new AvcProgressDialog(getActivity());
                mAvcProgress.setCanceledOnTouchOutside(false);
            }
            mAvcProgress.show();
        } else {
            if (mAvcProgress != null) {
                mAvcProgress.dismiss();
                mAvcProgress = null;
            }
            // Hiding also ends a pull-to-refresh that is in progress, the only way the swipe
            // spinner is stopped.
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
        }
    }

    private void checkCollectMonStateChange(@NonNull Bundle bundle) {
        // A missing key reads as false, so bundles without it never trigger a reload.
        boolean isChange = bundle.getBoolean("KEY_FAVORITES_CHANGE");
        if (isChange) {
            mPresenter.queryCollectChannels(mGroup);
        }
    }

    public void setCurrentPagerPosition(int currentPageIndex) {
        // Compared with mPageIndex in onContextItemSelected to decide whether this page handles
        // the menu.
        mCurrentPageIndex = currentPageIndex;
    }
}
