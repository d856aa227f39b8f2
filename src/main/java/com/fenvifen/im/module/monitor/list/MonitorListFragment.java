/*
 * Fragment that lets the user browse monitoring nodes level by level, open a camera's video
 * channel and add or remove cameras from favorite groups. Taps and navigation-bar clicks set
 * mCurrentNode and ask the presenter for that node's children. The presenter answers through
 * showMonList, which drops stale answers, updates the breadcrumb-like NavigateLayout and refills
 * the shared list in place. Favorite requests open a progress dialog, then go to the presenter.
 * Its results come back through onSelectCollectGroups (group choice) and onCollectState (outcome).
 * onCollectState also posts a Bundle on EventBus, which updateFragment uses to tell this
 * fragment's own events from other pages' events.
 */
package com.fenvifen.im.module.monitor.list;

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
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.AvcMonCameraItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.dialog.BottomListSheetDialog;
import com.fenvifen.im.input.NotEmptyFilter;
import com.fenvifen.im.module.adapter.MonitorListAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.utils.DimensionUtils;
import com.fenvifen.im.view.CheckedImageView;
import com.fenvifen.im.view.NavigateButton;
import com.fenvifen.im.widget.NavigateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * View side of the monitor-list contract: the presenter only drives the UI through the overridden
 * IMonitorView methods below, and may call them from other threads, hence runOnMainThread.
 */
public class MonitorListFragment extends BaseFragment
        implements IMonitorListContract.IMonitorView {

    public static MonitorListFragment newInstance () {
        return new MonitorListFragment();
    }

    /**
     * Created lazily in onStart unless injected earlier through setPresenter; every list load and
     * favorite action goes through it.
     */
    private IMonitorListContract.IMonitorPresenter mPresenter;

    /** 监控节点列表，用于显示 */
    private List<AvcMonItem> mMonList;

    /** 监控节点List的Adapter */
    private MonitorListAdapter mMonitorListAdapter;

    /** 网络请求框 */
    private AvcProgressDialog mAvcProgress;

    /** 控件 */
    private SmartRefreshLayout mRefreshLayout;
    private ListView mLvMonitor;
    private NavigateLayout mNavLayout;
    private View mLlListEmpty; // 空列表提示布局，用于设置可见性

    /** 记录当前分组的节点对象，用于刷新时使用 */
    private AvcMonItem mCurrentNode;

    public MonitorListFragment () {
        // Required empty public constructor
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_list, container, false);
        initView(view);
        return view;
    }

    /**
     * Must run from onCreateView before onViewCreated, because setListener and showMonList use
     * these fields without null checks.
     */
    private void initView (View view) {
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.monitor_list_refresh);
        mLvMonitor = (ListView) view.findViewById(R.id.list_device_monitor_list);
        mNavLayout = (NavigateLayout) view.findViewById(R.id.nav_monitor_list);
        mLlListEmpty = view.findViewById(R.id.ll_mon_list_empty);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This same list object is held by the adapter, so showMonList and the auto-descend step
        // change it in place; assigning a new list would leave the adapter showing the old one.
        mMonList = new ArrayList<>();
        mMonitorListAdapter = new MonitorListAdapter(getContext(), mMonList);
        mLvMonitor.setAdapter(mMonitorListAdapter);
        // Called after the adapter exists, because it registers the favorites listener on the
        // adapter.
        setListener();
    }

    @Override
    public void onStart () {
        super.onStart();
        // The presenter is built only on the first start, and the progress dialog opens only then;
        // later starts (for example after returning from the background) reuse it.
        if (mPresenter == null) {
            mPresenter = new MonitorListPresenter(this);
            showRefreshView(true);
        }
        // Runs on every start, so the presenter can reload whenever the fragment becomes visible
        // again.
        mPresenter.start();
    }

    @Override
    public void onResume () {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        // 关闭旧的网络请求框
        showRefreshView(false);
        super.onConfigurationChanged(newConfig);
    }

    private void setListener () {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh (RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the level of the last navigation button; the spinner
                // stops when showRefreshView(false) runs after the result arrives.
                refreshList();
            }
        });

        // 监控List item点击监听
        mLvMonitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // Groups and devices drill one level down; cameras open a video channel instead;
                // any other type is ignored.
                AvcMonItem node = (AvcMonItem) parent.getItemAtPosition(position);
                switch (node.getmType()) {
                    case ROOM_ITEM_GROUP:
                    case ROOM_ITEM_DEV:
                        /* 设置更新节点 */
                        mCurrentNode = node;
                        // mCurrentNode is set before the request, so showMonList will accept only
                        // the result for this node and drop answers to earlier taps.
                        mPresenter.getMonNodeList(node);
                        break;
                    case ROOM_ITEM_CAMERA:
                        // Rows of camera type are assumed to be AvcMonCameraItem instances;
                        // another class here would throw ClassCastException.
                        AvcMonCameraItem cameraItem = (AvcMonCameraItem) node;
                        /* 打开音视频通道 */
                        mPresenter.openChannelVideo(cameraItem.getmMID(), cameraItem.getIsCollect());
                        break;
                    default:
                        break;
                }
            }
        });

        // 设置收藏按钮点击监听
        mMonitorListAdapter.setOnFavoritesListener(new MonitorListAdapter.OnFavoritesListener() {
            @Override
            public void onClickFavorite (AvcMonCameraItem cameraItem,
                                         CheckedImageView favorites, int position) {
                // The dialog opened here is closed by onSelectCollectGroups on the add path or by
                // onCollectState on the remove path.
                showRefreshView(true);
                // A checked star means the camera is already a favorite, so a tap on it removes
                // the favorite.
                if (favorites.isChecked()) {
                    /* 取消收藏 */
                    mPresenter.deleteFavorites(cameraItem.getmMID());
                } else {
                    /* 查询收藏分组，弹出选择框由用户选择收藏到特定分组的 */
                    mPresenter.favoriteQueryGroups(cameraItem.getmMID());
                }
            }
        });

        // 分组按钮点击监听，点击后重新拉取指定节点下的监控设备
        mNavLayout.setOnButtonClickListener(new NavigateLayout.onButtonClickListener() {
            @Override
            public boolean onButtonClick (NavigateButton button, boolean isSelected, int position) {
                AvcMonItem node = (AvcMonItem) button.getObject();
                // The root button maps to null, which the presenter receives as a request for the
                // top level.
                mCurrentNode = button.isRoot() ? null : node;
                mPresenter.getMonNodeList(button.isRoot() ? null : node);
                return true;
            }
        });
    }

    @Override
    public boolean onBackPressed () {
        // Back first steps the navigation bar up one level; only when that does not happen does
        // the base class handle back.
        if (mNavLayout != null && mNavLayout.performPreButtonClick()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void updateFragment (@NonNull Bundle data) {
        // Both checks below do the same thing: they reload unless KEY_CLASS names this class, so
        // the event this fragment posts in onCollectState does not reload its own list. Its star
        // state was already updated in place.
        boolean isFavoritesChange = data.getBoolean("KEY_FAVORITES_CHANGE");
        if (isFavoritesChange && data.getSerializable("KEY_CLASS") != MonitorListFragment.class) {
            refreshList();
            return;
        }
        if (data.getSerializable("KEY_CLASS") != MonitorListFragment.class) {
            /* 由其他页面触发的更新，刷新当前列表 */
            refreshList();
            return;
        }
    }

    /* **********************************************************************************************
     * 实现IMonitorView方法
     */

    @Override
    public void setPresenter (IMonitorListContract.IMonitorPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void runOnMainThread (@NonNull Runnable runnable) {
        FragmentActivity activity = getActivity();
        // When the fragment is detached, getActivity() is null and the runnable is dropped without
        // running.
        if (runnable != null && activity != null)
            activity.runOnUiThread(runnable);
    }

    @Override
    public void showMonList (AvcMonItem currentNode, List<AvcMonItem> deviceList) {
        /* 更新节点导航栏 */
        if (mCurrentNode != currentNode) { // 异步操作，mCurrentNode可能已经更新，无需执行之前加载的节点
            return;
        }
        NavigateLayout nav = mNavLayout; // 导航按钮区域布局
        // Index 0 is the root button, so returning to the top level removes only buttons 1 and up.
        if (currentNode == null) { // 若为根节点，则删除导航按钮区域布局除根节点外的所有按钮，即大于等于一的下标
            if (nav.getChildCount() > 1) {
                nav.removeViews(1, nav.getChildCount() - 1);
            }
        } else { // 刷新节点导航栏
            NavigateButton lastButton = (NavigateButton) nav.getChildAt(nav.getChildCount() - 1);
            // The bar is empty only after the auto-descend step removed the original root; the
            // first node shown then becomes the new root. Because it is marked root, refreshList
            // or a tap on it loads null (top level), which again has one item and descends again.
            if (lastButton == null) { // 若最后一个为null，则添加当前节点对应的按钮。判断：第一次为NUll
                NavigateButton button = new NavigateButton(getActivity());
                button.setTextAppearance(button.getContext(), R.style.NavigateButtonDefaultStyle);
                button.setObject(currentNode);
                button.setRoot(true); // 标记为根节点
                button.setText(currentNode.getmName());
                nav.addButton(button); // 导航按钮区域添加节点对应按钮
            } else { // 不为第一次，则通过比较最后一个按钮对应节点的id来判断是否添加新按钮
                AvcMonItem lastObject = (AvcMonItem) lastButton.getObject();
                // A button is added only when the node's mMID differs from the last button's, so
                // refreshing the same level does not stack duplicate buttons.
                if (lastObject == null || !TextUtils.equals(lastObject.getmMID(), currentNode.getmMID())) {
                    NavigateButton button = new NavigateButton(getActivity());
                    button.setTextAppearance(button.getContext(), R.style.NavigateButtonDefaultStyle);
                    button.setObject(currentNode);
                    button.setText(currentNode.getmName());
                    nav.addButton(button);
                }
            }
        }
        /* 更新节点列表 */
        mMonList.clear();
        mMonList.addAll(deviceList);
        mMonitorListAdapter.notifyDataSetChanged();
        if (mMonitorListAdapter.getCount() > 0) {
            // Scrolls back to the top, so a new level does not open at the previous level's scroll
            // position.
            mLvMonitor.setSelection(0);
        }
        /* 结束刷新等待动画 */
        showRefreshView(false);
        /* 判断是否有监控设备，若没有则可视化 “暂无数据” 的View */
        mLlListEmpty.setVisibility(mMonitorListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        /* 优化，如果根节点下只有一个节点，则直接加载该节点 */
        if (mMonitorListAdapter.getCount() == 1
                && mMonitorListAdapter.getItem(0) instanceof AvcMonItem
                && currentNode == null) {
            // Only a root button with a null object is removed, so a root created by an earlier
            // auto-descend is kept.
            View child = nav.getChildAt(0);
            if (child instanceof NavigateButton && ((NavigateButton) child).getObject() == null)
                nav.removeAllViews();
            showRefreshView(true);
            mCurrentNode = (AvcMonItem) mMonitorListAdapter.getItem(0);
            // Empties the one-row list so the user does not see it while the child level loads;
            // the next showMonList call fills it.
            mMonList.clear();
            mMonitorListAdapter.notifyDataSetChanged();
            mPresenter.getMonNodeList(mCurrentNode);
        }
    }

    /**
     * 显示消息
     */
    @Override
    public void showToast (CharSequence msg) {
        Snackbar.make(mLvMonitor, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast (@StringRes int stringId) {
        Snackbar.make(mLvMonitor, stringId, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 网络请求等待Dialog的开关
     *
     * @param show 开始网络请求使用true，网络请求结束使用false
     */
    @Override
    public void showRefreshView (boolean show) {
        // The dialog is created on first use with the current activity and shown on every true
        // call; calling show on a dialog already showing is harmless.
        if (show) {
            if (mAvcProgress == null) {
                Activity ctx = getActivity();
                mAvcProgress = new AvcProgressDialog(ctx);
                mAvcProgress.setCanceledOnTouchOutside(false);
            }
            mAvcProgress.show();
        } else {
            if (mAvcProgress != null) {
                mAvcProgress.dismiss();
                // Nulled after dismiss so the next true call builds a dialog on the current
                // activity, which matters after a configuration change.
                mAvcProgress = null;
            }
            // The same false call also stops the pull-to-refresh animation, so one call ends both
            // kinds of waiting UI.
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
        }
    }

    public void refreshList () {
        NavigateLayout nav = mNavLayout; // 导航按钮区域布局
        // The last button is the deepest level shown. When the bar is empty, getChildAt(-1)
        // returns null and nothing is reloaded.
        View refreshButton = nav.getChildAt(nav.getChildCount() - 1);
        if (refreshButton != null && refreshButton instanceof NavigateButton) {
            NavigateButton button = (NavigateButton) refreshButton;
            AvcMonItem object = (AvcMonItem) button.getObject();
            mCurrentNode = button.isRoot() ? null : object;
            mPresenter.getMonNodeList(mCurrentNode);
        }
    }

    /**
     * 查询收藏分组返回的结果，弹出BottomSheetDialog由用户选择分组或创建新分组。
     * 第0项为“创建新分组”，若没有默认的“收藏夹”分组则加入该项
     *
     * @param names     所有收藏分组名称
     * @param channelId 收藏对应的模块ID
     */
    @Override
    public void onSelectCollectGroups (List<CharSequence> names, String channelId) {
        // Closes the progress dialog opened by the favorite tap before the choice sheet appears.
        showRefreshView(false);

        boolean isExist = false;
        // Row layout: 0 is "create new group", then the default group literal if the server list
        // lacks it, then the server names. Example: names [A, B] gives [create, default, A, B], so
        // which 2 selects "A".
        final List<CharSequence> items = new ArrayList<>();
        items.add(getResources().getString(R.string.create_new_group));
        for (CharSequence name : names) {
            if (TextUtils.equals(name, "收藏夹")) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            MonCollectGroup group = new MonCollectGroup();
            group.setGroupName("收藏夹");
            items.add("收藏夹");
        }
        items.addAll(names);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.simple_list_item_1, items) {
            @Override
            @NonNull
            public View getView (int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Only row 0 gets the add icon. Other rows get null, which clears an icon left on
                // a recycled convertView.
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                Drawable drawable = null;
                if (position == 0) { // 增加 创建 选项
                    drawable = getResources().getDrawable(R.mipmap.ic_action_add_small);
                    DrawableCompat.setTintList(drawable, text.getTextColors());
                    drawable.setAlpha(200); // 设置图片透明度
                }
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(text, drawable, null, null, null);
                return view;
            }
        };
        BottomListSheetDialog dialog = new BottomListSheetDialog(getActivity());
        dialog.setTitle(R.string.collect_to_group);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.showListDivider(true);
        dialog.setItems(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // Negative positions are ignored.
                if (which < 0) return;
                dialog.dismiss();
                if (which == 0) { // 创建分组
                    showCreateNewGroupDialog(channelId); // 显示创建分组dialog
                } else { // 选择分组
                    // which indexes items directly because the adapter was built from the same
                    // list.
                    String groupName = items.get(which).toString();
                    showRefreshView(true);
                    // 给对应的群组添加收藏，但该群组不一定存在！
                    mPresenter.addFavorites(channelId, groupName);
                }
            }
        });
        dialog.show();
    }

    private void showCreateNewGroupDialog (final String channelId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.new_create_favorite_group);
        final TextInputLayout inputLayout = new TextInputLayout(getActivity());
        final TextInputEditText inputEditText = new TextInputEditText(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are converted from dp, so the input sits 16dp from the sides and 8dp from top
        // and bottom.
        params.leftMargin = params.rightMargin = (int) DimensionUtils.getSizeDp(16);
        params.topMargin = params.bottomMargin = (int) DimensionUtils.getSizeDp(8);
        inputLayout.addView(inputEditText, params);
        int maxLength = getResources().getInteger(R.integer.monitor_favorite_new_group_max_length);
        inputEditText.setFilters(new InputFilter[] { // 限制输入不能为空且不超过最大长度
                new NotEmptyFilter(), new InputFilter.LengthFilter(maxLength) });
        inputEditText.setSingleLine(true);
        inputLayout.setCounterEnabled(true); // 显示字数计数，允许用户查看输入了几个字符，还能输入多少个字符
        inputLayout.setCounterMaxLength(maxLength);
        dialogBuilder.setView(inputLayout);
        // Null listeners here, with real ones set on the buttons after show(): the default button
        // handling dismisses the dialog, while this lets an empty name keep it open with an error.
        // getButton returns null before show().
        dialogBuilder.setPositiveButton(R.string.create, null).setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = dialogBuilder.show();
        dialog.setCanceledOnTouchOutside(false); // 触摸其他地方不会取消
        inputEditText.post(new Runnable() { // 弹出输入法
            @Override
            public void run () {
                showInputMethod(inputEditText);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) { // 点击创建分组，首先检查用户输入是否为空
                // Trimmed, so a name of spaces only counts as empty and is rejected.
                String newGroupName = inputEditText.getText().toString().trim();
                if (newGroupName.isEmpty()) {
                    inputLayout.setError(getString(R.string.can_not_be_empty));
                } else {
                    dialog.dismiss(); // 创建分组并加入Favorites
                    showRefreshView(true);
                    mPresenter.addFavorites(channelId, newGroupName);
                }
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The keyboard is hidden while the input still has a window token, before dismiss
                // removes it.
                IBinder windowToken = inputEditText.getWindowToken(); // 隐藏输入法
                setHideInputMethod(windowToken);
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onCollectState (boolean isCollect, String channelId, String groupName, boolean isSuccess,
                                String errorMessage) {
        // Only the first camera row with a matching mMID is changed, and only when the request
        // succeeded, so a failed request leaves the star as it was.
        for (AvcMonItem node : mMonList) {
            if (!(node instanceof AvcMonCameraItem) || !TextUtils.equals(node.getmMID(), channelId))
                continue;
            AvcMonCameraItem cameraItem = (AvcMonCameraItem) node;
            if (isSuccess) cameraItem.setIsCollect(isCollect);
            break;
        }
        // Chooses between the add and remove messages; success or failure is picked separately
        // from isSuccess.
        boolean isFavoriteSuccess = isCollect;

        CharSequence info;
        if (isFavoriteSuccess) { // 收藏
            info = getString(isSuccess ? R.string.add_favorites_success : R.string.add_favorites_failure);
        } else { // 取消收藏
            info = getString(isSuccess ? R.string.delete_favorites_success :
                    R.string.delete_favorites_failure);
        }

        // On failure a non-empty server message replaces the default text, and the whole text is
        // colored red.
        if (!isSuccess) {
            if (!TextUtils.isEmpty(errorMessage)) {
                info = errorMessage;
            }
            SpannableString spannableString = new SpannableString(info);
            int color = getResources().getColor(android.R.color.holo_red_light);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            info = spannableString;
        }

        // Posted on success and failure alike, with KEY_IS_FAVORITES holding the add/remove state.
        // KEY_CLASS lets receivers tell that this fragment sent it.
        Bundle data = new Bundle();
        data.putBoolean("KEY_FAVORITES_CHANGE", true); // 收藏夹状态发生改变
        data.putBoolean("KEY_IS_FAVORITES", isCollect);
        data.putString("KEY_CHANNELID", channelId); // 操作的mID
        data.putSerializable("KEY_CLASS", MonitorListFragment.class);
        EventBus.getDefault().post(data);

        if (info != null)
            showToast(info);

        // Redraws the rows so a star reflects the isCollect value set above.
        mMonitorListAdapter.notifyDataSetChanged(); // 收藏夹状态如果发生了改变，列表中的收藏状态也应该更新
        showRefreshView(false); // 关闭网络请求进度条
    }
}
