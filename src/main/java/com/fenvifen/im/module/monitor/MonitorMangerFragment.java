/*
 * Hosts two tab pages, a favourites page and a device-list page, as child fragments in one frame,
 * and shows one while hiding the other when a tab is selected. The pages are built on the first
 * onResume, reusing any child the FragmentManager restored under the class-name tag, and then the
 * tab index stored in preferences is selected. A search page is added to its own container when a
 * search starts and removed when the search closes. Bundles posted on EventBus arrive between
 * onCreateView and onDestroyView: favourites changes are passed to both pages, and a switch
 * request selects the device list. Back presses go first to the search page, then to the device
 * list if its tab is selected, then to the base class.
 */
package com.fenvifen.im.module.monitor;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.im.module.monitor.favorites.MyMonitorFragment;
import com.fenvifen.im.module.monitor.list.MonitorListFragment;
import com.fenvifen.im.module.monitor.search.SearchDeviceFragment;
import com.fenvifen.im.utils.AvcLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 监控设备管理页面
 */
@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class MonitorMangerFragment extends BaseFragment {
    /**
     * 我的监控设备
     */
    public static final int KEY_MY_MONITOR = 0;

    /**
     * 会议系统监控设备
     */
    public static final int KEY_MONITOR_LIST = 1;

    /**
     * 切换监控收藏列表改变key
     */
    public static final String KEY_FAVORITES_CHANGE = "KEY_FAVORITES_CHANGE";
    /**
     * 切换监控收藏列表改变的聊天组
     */
    public static final String KEY_FAVORITES_GROUP_CHANGE = "KEY_FAVORITES_GROUP_CHANGE";

    /**
     * 切换到监控列表Key
     */
    public static final String KEY_SWITCH_TO_DEVICE_LIST = "KEY_SWITCH_TO_DEVICE_LIST";


    /**
     * Monitor监控设备类型的Key
     */
    public static final String KEY_GROUP = "KEY_GROUP";

    /**
     * 视频对应的通道ID Key 值
     */
    public static final String KEY_CHANNELID = "KEY_CHANNELID";

    /**
     * 该Fragment对应的类名Key，用来区别MonitorSingleFragment
     */
    public static final String KEY_CLASS = "KEY_CLASS";
    /**
     * 是否是收藏的关键字
     */
    public static final String KEY_IS_FAVORITES = "KEY_IS_FAVORITES";

    /**
     * The two keys double as tab positions 0 and 1 and as SparseArray keys, which switchTabMenu,
     * onTabSelected and onBackPressed all depend on; SOURCE retention means the annotation only
     * guides lint.
     */
    @IntDef({KEY_MY_MONITOR, KEY_MONITOR_LIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tab {
    }

    /**
     * 选项卡
     */
    private TabLayout mTabs;
    /**
     * 搜索框
     */
    private SearchView mSearchView;
    /**
     * 放监控设备fragment
     */
    private FrameLayout mFlBox;
    /**
     * 缓存监控页
     */
    private SparseArray<BaseFragment> mFragmentArray;
    /**
     * 搜索监控设备页
     */
    private SearchDeviceFragment mSearchFragment;
    /**
     * Kept in a field so switchTabMenu can call onTabSelected directly; it stays null until
     * setListener runs from onViewCreated.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener;

    /**
     * Asks the host to route options-menu callbacks to this fragment.
     */
    public MonitorMangerFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Registration is paired with the unregister in onDestroyView, so Bundle events are only
     * received while the view exists; EventBus throws if the same subscriber registers twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //register subscriber
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_monitor_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because setListener attaches listeners to mTabs and
        // mSearchView, which initViews looks up.
        initViews(view);
        setListener();
    }

    /**
     * 是否初始化界面
     */
    private boolean mHasInit = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && null != savedInstanceState.get("last_tab_item_id")) {
            savedInstanceState.getInt("last_tab_item_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取默认打开第一个Tab的下标
     *
     * @return 下标值
     */
    private int getFirstShowTabIndex() {
        // The default 0 selects the favourites tab when no index has been stored.
        return PreferenceHelper.getInstance(getAppContext())
                .getInt(getResources().getString(R.string.pref_key_monitor_first_open_list), 0);
    }

    /**
     * 默认打开第一个Tab的下标值
     */
    private void setFirstShowTabIndex(int index) {
        PreferenceHelper.getInstance(getAppContext())
                .setInt(getResources().getString(R.string.pref_key_monitor_first_open_list), index);
    }

    /**
     * Must run after initViews, because the pages are added to mFlBox by its id; it is called from
     * the first onResume.
     */
    private void initTabFragments() {
        //创建默认显示Fragment
        int initIndex = 2;
        // Initial capacity for the two pages that follow.
        mFragmentArray = new SparseArray<>(initIndex);
        //初始化数据：我的监控、监控列表
        mFragmentArray.put(KEY_MY_MONITOR, new MyMonitorFragment());
        mFragmentArray.put(KEY_MONITOR_LIST, new MonitorListFragment());

        FragmentManager manager = getChildFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        // After the fragment is recreated, the child FragmentManager may already hold the pages.
        // Reusing them, instead of adding fresh instances, avoids two copies stacking in the
        // frame; setValueAt keeps the original key.
        for (int i = 0, size = mFragmentArray.size(); i < size; i++) {
            Fragment fragment = mFragmentArray.valueAt(i);
            // The tag is the page's fully qualified class name, so each page class can appear only
            // once in the frame.
            Fragment restored = manager.findFragmentByTag(fragment.getClass().getName());
            if (restored instanceof BaseFragment) {
                mFragmentArray.setValueAt(i, (BaseFragment) restored);
            } else {
                transaction.add(mFlBox.getId(), fragment, fragment.getClass().getName());
            }
        }
        // Commit is asynchronous, and both pages start visible until switchTabMenu hides one of
        // them.
        transaction.commit();
    }

    private void setListener() {
        //Tab
        mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 and 1 are ignored.
                if (tab.getPosition() == 0) {
                    switchTabFragment(KEY_MY_MONITOR);
                } else if (tab.getPosition() == 1) {
                    switchTabFragment(KEY_MONITOR_LIST);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        mTabs.addOnTabSelectedListener(mOnTabSelectedListener);

        // 取消搜索关闭
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                exitSearchFragment();
                // Returning false keeps SearchView's own collapse behaviour after the search page
                // has been removed.
                return false;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // enterSearchFragment only creates the page if none exists, so repeated submits
                // reuse the same search page.
                enterSearchFragment();
                //要执行的查询操作
                performSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not search; only clearing the field does, which resets the results
                // with an empty keyword if the search page exists.
                if (newText.isEmpty()) {
                    performSearch("");
                }
                return false;
            }
        });
        // 点击搜索按钮（搜索图标）进入搜索
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                enterSearchFragment();
                // If the box is opened with text already in it, that text is searched straight
                // away.
                String kw = mSearchView.getQuery().toString();
                performSearch(kw);
            }
        });
    }

    /**
     * 根据关键字搜索
     *
     * @param newText
     */
    private void performSearch(String newText) {
        // Null becomes "" and surrounding spaces are trimmed, so "  cam1 " searches "cam1" and "
        // " searches "".
        final String keywords = (newText == null) ? "" : newText.trim();
        // 开始搜索
        if (mSearchFragment != null) {
            mSearchFragment.searchDev(keywords);
        }
        // Focus is cleared only for a non-empty keyword, so the keyboard stays up while the field
        // is empty.
        if (!keywords.isEmpty()) {
            //隐藏软键盘
            mSearchView.clearFocus();//失去焦点的时候才会隐藏键盘
        }
    }

    /**
     * 切换Tab下的Menu方式
     *
     * @param position 下标值
     */
    private void switchTabMenu(int position) {
        // setScrollPosition only moves the indicator without firing selection listeners, so the
        // listener is called directly to swap the visible page. For example, position 1 shows the
        // device list and hides favourites.
        mTabs.setScrollPosition(position, 0, true);
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(mTabs.getTabAt(position));
        }
    }

    /**
     * 切换Fragment
     *
     * @param fragmentKey
     */
    private void switchTabFragment(int fragmentKey) {
        //未切换的页面历隐藏，当前页面显示，避免重复实例化Fragment
        FragmentManager manager = getChildFragmentManager();
        // One transaction shows the page whose key matches and hides every other one. A key that
        // is not in the array hides all the pages.
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mFragmentArray.size(); i++) {
            if (fragmentKey == mFragmentArray.keyAt(i)) {
                transaction.show(mFragmentArray.valueAt(i));
            } else {
                transaction.hide(mFragmentArray.valueAt(i));
            }
        }
        transaction.commit();
    }

    private void initViews(View view) {
        // 监控设备
        mFlBox = (FrameLayout) view.findViewById(R.id.fl_monitor_box);
        mTabs = (TabLayout) view.findViewById(R.id.monitor_tabs);

        //打开侧边菜单栏
        View btnNav = view.findViewById(R.id.btn_title_nav_monitor);
        btnNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity main = (MainActivity) activity;
                    main.openMenu();
                }
            }
        });
        // The click handler is attached, but the button is hidden, so the side menu cannot be
        // opened from here.
        btnNav.setVisibility(View.GONE);//隐藏

        // 搜索框
        mSearchView = (SearchView) view.findViewById(R.id.search_monitor);
        // The first back tap on an expanded search only removes the search page and collapses the
        // box; the next tap goes to the activity.
        view.findViewById(R.id.btn_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索打开，先退出搜索
                if (isOpenSearch()) {
                    exitSearchFragment();
                    closeSearchView();
                } else {
                    // 退出fragment
                    getActivity().onBackPressed();
                }

            }
        });
        mSearchView.setSubmitButtonEnabled(true);
        //设置搜索文本颜色
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.WHITE);
        textView.setHint(R.string.search_device);
        //设置输入框的hint文字颜色
        textView.setHintTextColor(getResources().getColor(R.color.meeting_search_hint_text_color));
        //通过修改属性值的方式,设置输入框的光标颜色
        try {
            // Writes TextView's private cursor drawable field through reflection. If the field is
            // missing or access is refused, the exception is printed and the default cursor
            // remains.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(textView, R.drawable.bg_input_cursor_drawable_white);
            textView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //修改搜索按钮背景图标的颜色
        AppCompatImageView searchIcon = (AppCompatImageView) mSearchView.findViewById(R.id.search_button);
        AppCompatImageView goIcon = (AppCompatImageView) mSearchView.findViewById(R.id.search_go_btn);
        // 清除按钮
        AppCompatImageView closeIcon = (AppCompatImageView) mSearchView.findViewById(R.id.search_close_btn);
        AppCompatImageView voiceIcon = (AppCompatImageView) mSearchView.findViewById(R.id.search_voice_btn);
        // One white tint list is shared by all four of SearchView's internal icons.
        ColorStateList csl = ColorStateList.valueOf(Color.WHITE);
        ImageViewCompat.setImageTintList(searchIcon, csl);
        ImageViewCompat.setImageTintList(goIcon, csl);
        ImageViewCompat.setImageTintList(closeIcon, csl);
        ImageViewCompat.setImageTintList(voiceIcon, csl);
        // This keeps the search box from taking initial focus; ViewCompat applies it only on
        // platforms that support default focus.
        ViewCompat.setFocusedByDefault(mSearchView, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pages and the initial tab are set up only on the first resume, and later resumes
        // skip this block. For example, a stored index of 1 opens on the device list.
        if (!mHasInit) {
            mHasInit = true;
            initTabFragments();
            int initIndex = getFirstShowTabIndex();
            // 切换上次打开的选项卡
            switchTabMenu(initIndex);
        }
        setHideInputMethod();
    }

    /**
     * 是否在搜索页面
     *
     * @return true 展开，false 没有展开
     */
    private boolean isOpenSearch() {
        // An expanded, non-iconified SearchView counts as search being open.
        return (mSearchView != null && !mSearchView.isIconified());
    }

    /**
     * 关闭搜索框
     */
    private void closeSearchView() {
        if (mSearchView != null && !mSearchView.isIconified()) {
            // Clears the text first, then collapses the box back to its icon.
            mSearchView.setQuery(null, false);
            mSearchView.setIconified(true);
        }
    }

    /**
     * 进入到搜索
     */
    private void enterSearchFragment() {
        // The search page goes into layout_search_box, separate from the tab frame, and is created
        // only while no instance is held.
        AvcLog.d(getLogTag(), "enterSearch() called");
        // 进入到搜索
        if (mSearchFragment == null) {
            mSearchFragment = SearchDeviceFragment.newInstance();
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_search_box, mSearchFragment, SearchDeviceFragment.class.getSimpleName())
                    .show(mSearchFragment)
                    .commit();
        }

    }

    /**
     * 搜索页面退出
     */
    private void exitSearchFragment() {
        AvcLog.d(getLogTag(), "exitSearchFragment() called");
        if (mSearchFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mSearchFragment).commit();
        }
        // The reference is dropped so that the next entry creates a fresh search page.
        mSearchFragment = null;
        mSearchView.setQuery(null, false);
    }

    /**
     * Receives every Bundle posted on EventBus, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        updateFragment(bundle);
    }

    @Override
    public void updateFragment(@NonNull Bundle bundle) {
        // getBoolean returns false for absent keys, so bundles without these flags are not passed
        // to the pages.
        if (bundle.getBoolean(KEY_FAVORITES_CHANGE) || bundle.getBoolean(KEY_FAVORITES_GROUP_CHANGE)) {
            for (int i = 0, size = mFragmentArray.size(); i < size; i++) {
                BaseFragment fragment = mFragmentArray.valueAt(i);
                if (fragment != null) {
                    fragment.updateFragment(bundle);
                }
            }
        }
        if (bundle.getBoolean(KEY_SWITCH_TO_DEVICE_LIST)) {
            // The default -1 tells "never stored" apart from a stored 0. Any stored value,
            // including 0, switches to the device list, which is position 1.
            int BtnNeedChecked = PreferenceHelper.getInstance(getAppContext())
                    .getInt(getResources().getString(R.string.pref_key_monitor_first_open_list), -1);
            if (BtnNeedChecked != -1) {//-1 代表未保存过默认标签页，保持当前状态
                switchTabMenu(KEY_MONITOR_LIST);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // 如果在搜索界面
        if (mSearchFragment != null) {
            // 返回上一级页面
            return mSearchFragment.onBackPressed();
        }
        // 请求当前显示的Fragment处理
        int selectedTabPosition = mTabs.getSelectedTabPosition();
        boolean handled = false;
        // Only position 1 qualifies, so the favourites page is never offered the back press. The
        // position is used as the SparseArray key.
        if (selectedTabPosition > 0) {
            BaseFragment baseFragment = mFragmentArray.get(selectedTabPosition);
            if (baseFragment != null) {
                handled = baseFragment.onBackPressed();
            }
        }
        if (handled || super.onBackPressed()) {
            return true;
        }
        return false;
    }

    /**
     * Unregistering here, before the view is torn down, stops events from reaching a fragment
     * whose views are gone.
     */
    @Override
    public void onDestroyView() {
        //unregisterSubscriber
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
