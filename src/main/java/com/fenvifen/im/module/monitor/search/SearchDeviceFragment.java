/*
 * Shows device search results as a list under a breadcrumb navigation bar, with data loading
 * delegated to a presenter created in onViewCreated. A query passed to searchDev is trimmed,
 * remembered and sent to the presenter, which answers through showMonList. showMonList pushes a
 * breadcrumb button for the opened node and refills the list that backs the adapter. Clicking a
 * camera opens its video, clicking a device or group loads its children, and clicking a breadcrumb
 * reruns the query (root) or reloads that node. Favorite actions show a progress dialog until the
 * presenter calls back onSelectCollectGroups or onCollectState. The fragment is registered with
 * EventBus from onCreateView to onDestroyView, and any Bundle event on the bus triggers
 * refreshList.
 */
package com.fenvifen.im.module.monitor.search;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描 述:  搜索设备界面
*/
public class SearchDeviceFragment extends BaseFragment implements ISearchDeviceContract.ISearchDeviceView {
    private SmartRefreshLayout mRefreshLayout;
    private ListView mLvSearchMonitor;//设备列表
    /**
     * Created lazily on first show and set back to null on dismiss, so each show after a hide
     * builds a new dialog.
     */
    private AvcProgressDialog mProgressDialog;
    private HorizontalScrollView mNavScrollSearch;
    private NavigateLayout mNavLayoutSearch;
    private MonitorListAdapter mSearchDevAdapter;//搜索列表的适配器
    /**
     * Created once in onViewCreated and handed to the adapter; later updates clear and refill this
     * same instance, then notify the adapter.
     */
    private List<AvcMonItem> mMonList; //设备 数据源
    /**
     * Assigned in onViewCreated and replaceable through setPresenter; goSearchDev checks it for
     * null before use.
     */
    private ISearchDeviceContract.ISearchDevicePresenter mPresenter;
    private View mLlSearchEmpty;//搜索结果为空
    /**
     * Last non-blank trimmed query. A blank search does not reset it, so the root breadcrumb and
     * refreshList keep reusing the previous query.
     */
    private String mQuery;//搜索的内容
    public SearchDeviceFragment() {}

    public static SearchDeviceFragment newInstance() {
        return new SearchDeviceFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_device, container,false);
        initView(view);
        // Registration is paired with the unregister in onDestroyView, so bus events only arrive
        // while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View view){
        mRefreshLayout = ((SmartRefreshLayout)view.findViewById(R.id.refresh_layout_search_dev));
        mLvSearchMonitor = ((ListView)view.findViewById(R.id.list_device_monitor_search_list));
        mNavScrollSearch = ((HorizontalScrollView)view.findViewById(R.id.monitor_search_scroll));
        mNavLayoutSearch = ((NavigateLayout)view.findViewById(R.id.nav_monitor_search));
        mLlSearchEmpty = view.findViewById(R.id.ll_search_mon_empty);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMonList = new ArrayList<>();
        mSearchDevAdapter = new MonitorListAdapter(getContext(),mMonList);

        mLvSearchMonitor.setAdapter(mSearchDevAdapter);
        // The adapter must already exist here, because setListener installs the favorites listener
        // on it.
        mPresenter = new SearchDevicePresenter(this);
        mPresenter.start();
        setListener();
    }

    /**
     * 搜索设备
     * @param query
     */
    public void searchDev(String query){
        // The null checks let this run before the view is created. Example: "  cam1 " stores
        // "cam1" and searches for it, while "   " empties the list and trims the breadcrumbs to
        // the root.
        if (query != null && !query.trim().isEmpty()) {
            mQuery = query.trim();
            goSearchDev(mQuery);
        } else {
            if (null != mMonList) {
                mMonList.clear();
            }
            if (null != mSearchDevAdapter) {
                mSearchDevAdapter.notifyDataSetChanged();
            }
            if (mNavLayoutSearch != null) {
                // Keeps child 0, the root button, and removes the rest; with three children,
                // indices 1 and 2 are dropped.
                mNavLayoutSearch.removeViews(1, mNavLayoutSearch.getChildCount() - 1);
            }
        }
    }

    private void setListener() {
        mLvSearchMonitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                AvcMonItem monItem = (AvcMonItem) parent.getItemAtPosition(position);
                // Only camera items are cast to AvcMonCameraItem; any type not listed in the
                // switch is ignored.
                switch (monItem.getmType()){
                    case ROOM_ITEM_CAMERA:
                        AvcMonCameraItem avcMonCameraItem = (AvcMonCameraItem) monItem;
                        mPresenter.openChannelVideo(avcMonCameraItem.getmMID(), avcMonCameraItem.getIsCollect());
                        break;
                    case ROOM_ITEM_DEV:
                    case ROOM_ITEM_GROUP:
                        mPresenter.getMonNodeList(monItem);
                        break;
                }
            }
        });
        mSearchDevAdapter.setOnFavoritesListener(new MonitorListAdapter.OnFavoritesListener() {
            @Override
            public void onClickFavorite(AvcMonCameraItem monRoom, CheckedImageView view, int position) {
                // The progress dialog is hidden again by onCollectState or onSelectCollectGroups
                // when the presenter answers.
                showRefreshView(true);
                // A checked star means the camera is already a favorite, so it is removed;
                // otherwise the groups are fetched so the user can pick one in
                // onSelectCollectGroups.
                if(view.isChecked()){
                    mPresenter.deleteFavorites(monRoom.getmMID());
                }else{
                    mPresenter.favoriteQueryGroups(monRoom.getmMID());
                }
            }
        });
        mNavLayoutSearch.setOnButtonClickListener(new NavigateLayout.onButtonClickListener() {
            @Override
            public boolean onButtonClick(NavigateButton button, boolean checked, int position) {
                AvcMonItem monItem = (AvcMonItem) button.getObject();
                // The root button reruns the stored query, while any deeper button reloads its own
                // node's children.
                if(button.isRoot()){
                    goSearchDev(mQuery);
                }else{
                    mPresenter.getMonNodeList(monItem);
                }
                return true;
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads whatever the last breadcrumb currently shows.
                refreshList();
            }
        });
    }

    private void goSearchDev(String query){
        if(mPresenter != null){
            mPresenter.searchDev(query);
        }
    }
    /**
     * EventBus 刷新数据
     * @param bundle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle){
        // Any Bundle posted on the bus lands here, including the one onCollectState posts, so a
        // favorite change also reloads this list.
        updateFragment(bundle);
    }

    @Override
    public void updateFragment(Bundle bundle) {
        // The bundle's contents are ignored; every event simply reloads the current level.
        refreshList();
    }

    @Override
    public void setPresenter(ISearchDeviceContract.ISearchDevicePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if(mNavLayoutSearch != null){
            // Back is consumed when the breadcrumb layout reports that it handled a step back;
            // otherwise the base class decides.
            if(mNavLayoutSearch.performPreButtonClick()){
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void runOnMainThread(@NonNull  Runnable runnable) {
        Activity activity = getActivity();
        // The runnable is dropped when the fragment is not attached to an activity.
        if (runnable != null && activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void showMonList(AvcMonItem item, List<AvcMonItem> items) {
        // A null item means top-level search results, so only the root breadcrumb remains.
        if(null == item){
            mNavLayoutSearch.removeViews(1,mNavLayoutSearch.getChildCount() -1);
        }else{
            NavigateButton navLastButton = (NavigateButton)mNavLayoutSearch.getChildAt(mNavLayoutSearch.getChildCount() -1);
            AvcMonItem lastItem = (AvcMonItem) navLastButton.getObject();
            // Matching on mMID avoids a duplicate crumb when the same node is reloaded. Example:
            // crumbs [root, A] reloading A stay unchanged, while opening B gives [root, A, B].
            if(lastItem == null || !TextUtils.equals(lastItem.getmMID(),item.getmMID())){
                NavigateButton button = new NavigateButton(getActivity());
                button.setTextAppearance(button.getContext(),R.style.NavigateButtonDefaultStyle);
                button.setObject(item);
                button.setLevel(item.getmLevel());
                button.setText(item.getmName());
                mNavLayoutSearch.addButton(button);
            }
        }
        mMonList.clear();
        mMonList.addAll(items);
        mSearchDevAdapter.notifyDataSetChanged();
        // Scrolls back to the top only when there is a row to select.
        if (mSearchDevAdapter.getCount() > 0) {
            mLvSearchMonitor.setSelection(0);
        }
        // The empty-result view appears exactly when the adapter has no rows.
        mLlSearchEmpty.setVisibility(mSearchDevAdapter.getCount() > 0 ?View.GONE : View.VISIBLE);

    }

    @Override
    public void showToast(CharSequence text) {
        // The Snackbar is anchored to the device list, so it needs the view to exist.
        Snackbar.make(mLvSearchMonitor,text,Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int resId){
        Snackbar.make(mLvSearchMonitor,resId,Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showRefreshView(boolean visiable) {
        if (visiable) {
            if (mProgressDialog == null) {
                mProgressDialog = new AvcProgressDialog(getActivity()).setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if(mRefreshLayout!=null && mRefreshLayout.isRefreshing()){
                // Ends a running pull-to-refresh animation after a 100 ms delay, so a refresh that
                // opened no progress dialog is closed too.
                mRefreshLayout.finishRefresh(100);
            }
        }
    }

    public void refreshList() {
        // The last breadcrumb child decides what gets reloaded; with no child, or one that is not
        // a NavigateButton, only the loading indicators are hidden.
        View lastView = mNavLayoutSearch.getChildAt(mNavLayoutSearch.getChildCount() - 1);
        if(null != lastView && lastView instanceof NavigateButton){
            NavigateButton lastItem = (NavigateButton) lastView;
            AvcMonItem monItem = (AvcMonItem) lastItem.getObject();
            if(lastItem.isRoot()){
                // At the root with no stored query there is nothing to reload, so the refresh is
                // just ended.
                if(mQuery==null || mQuery.trim().isEmpty()){
                    showRefreshView(false);
                    return;
                }
                goSearchDev(mQuery);
            }else {
                mPresenter.getMonNodeList(monItem);
            }
        } else{
            showRefreshView(false);
        }
    }

    @Override
    public void onSelectCollectGroups(List<CharSequence> groupNames, final String channelId) {
        // Hides the progress dialog shown by the favorite click before the picker opens.
        showRefreshView(false);
        boolean hasCollect = false;
        final List<CharSequence> items = new ArrayList<>();
        // Index 0 is always the create-group entry: getView draws the add icon only at position 0,
        // and the click handler opens the create dialog for which == 0.
        items.add(getResources().getString(R.string.create_new_group));
        // 默认的 "收藏夹" 分组
        for (CharSequence cs : groupNames) {
            if (TextUtils.equals(cs, "\u6536\u85cf\u5939")) {
                hasCollect = true;
                break;
            }
        }
        if (!hasCollect) {
            MonCollectGroup collectGroup = new MonCollectGroup();
            collectGroup.setGroupName("\u6536\u85cf\u5939");
            items.add("\u6536\u85cf\u5939");
        }
        items.addAll(groupNames);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                Drawable drawable = null;
                if (position == 0) {
                    drawable = getResources().getDrawable(R.mipmap.ic_action_add_small);
                    // The icon takes the row's text colours, and alpha 200 of 255 makes it
                    // slightly translucent.
                    DrawableCompat.setTintList(drawable, textView.getTextColors());
                    drawable.setAlpha(200);
                }
                // Passing a null drawable for other rows clears an icon left on a recycled row
                // view.
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawable, null, null, null);
                return view;
            }
        };
        BottomListSheetDialog dialog = new BottomListSheetDialog(getActivity());
        dialog.setTitle(R.string.collect_to_group);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.showListDivider(true);
        dialog.setItems(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Negative positions are ignored and leave the dialog open.
                if (which < 0)
                    return;
                dialog.dismiss();
                if (which == 0) {
                    showCreateNewGroupDialog(channelId);
                } else {
                    // which indexes the same items list the adapter displays, so the chosen name
                    // matches the tapped row.
                    String groupName = items.get(which).toString();
                    showRefreshView(true);
                    mPresenter.addFavorites(channelId, groupName);
                }
            }
        });
        dialog.show();
    }

    private void showCreateNewGroupDialog(final String channelId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.new_create_favorite_group);
        final TextInputLayout inputLayout = new TextInputLayout(getActivity());
        final TextInputEditText editText = new TextInputEditText(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 16 dp side margins and 8 dp vertical margins, converted to pixels by DimensionUtils.
        params.leftMargin = params.rightMargin = (int) DimensionUtils.getSizeDp(16);
        params.topMargin = params.bottomMargin = (int) DimensionUtils.getSizeDp(8);
        inputLayout.addView(editText, params);
        final int maxLength = getResources().getInteger(R.integer.monitor_favorite_new_group_max_length);
        // The LengthFilter limit matches the counter maximum set below, so the counter cannot
        // exceed the allowed length.
        editText.setFilters(new InputFilter[]{new NotEmptyFilter(), new InputFilter.LengthFilter(maxLength)});
        editText.setSingleLine(true);
        inputLayout.setCounterEnabled(true);
        inputLayout.setCounterMaxLength(maxLength);
        builder.setView(inputLayout);
        // The listeners stay null here and are attached after show(), because getButton only
        // returns buttons once the dialog is shown. The custom click handler can then keep the
        // dialog open when the name is empty.
        builder.setPositiveButton(R.string.create, null).setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Posting delays the keyboard request until the edit text is attached to the shown dialog.
        editText.post(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty and show the error instead
                // of creating a group.
                String newGroupName = editText.getText().toString().trim();
                if (newGroupName.isEmpty()) {
                    inputLayout.setError(getString(R.string.can_not_be_empty));
                } else {
                    dialog.dismiss();
                    showRefreshView(true);
                    mPresenter.addFavorites(channelId, newGroupName);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the field's window token before the dialog goes
                // away.
                IBinder ibm = editText.getWindowToken();
                setHideInputMethod(ibm);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCollectState(boolean isAdd, String channelId, String groupName, boolean addSuccess, String errorInfo) {
        // Only on success does the first camera with a matching mMID get its isCollect set to
        // isAdd; on failure the list is left as it was.
        for (AvcMonItem item : mMonList) {
            if (item instanceof AvcMonCameraItem && TextUtils.equals(item.getmMID(), channelId)) {
                AvcMonCameraItem cameraItem = (AvcMonCameraItem) item;
                if (addSuccess) {
                    cameraItem.setIsCollect(isAdd);
                    break;
                }
            }
        }
        CharSequence text = null;
        // The message is chosen by operation and outcome: add or delete, success or failure.
        if (isAdd) {
            text = getString(addSuccess ? R.string.add_favorites_success : R.string.add_favorites_failure);
        } else {
            text = getString(addSuccess ? R.string.delete_favorites_success : R.string.delete_favorites_failure);
        }
        if (!addSuccess) {
            SpannableString spannableString = new SpannableString(text);
            // Failure messages are coloured red across their whole length.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_red_light)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text = spannableString;
        }

        // Announces the change to bus subscribers with the channel, the new favorite state and
        // this class as sender; this fragment receives it too and reloads.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FAVORITES_CHANGE", true);
        bundle.putBoolean("KEY_IS_FAVORITES", isAdd);
        bundle.putString("KEY_CHANNELID", channelId);
        bundle.putSerializable("KEY_CLASS",SearchDeviceFragment.class);
        EventBus.getDefault().post(bundle);
        if (null != text) {
            showToast(text);
        }
        // Redraws the rows so the changed star state shows, then closes the progress dialog and
        // any running refresh.
        mSearchDevAdapter.notifyDataSetChanged();
        showRefreshView(false);
    }
}
