/*
 * Hosts the main screen: a fragment tab host with one native meeting-list tab, a side navigation
 * drawer, and the logout and update-check flows. onCreate builds the presenter first, because tab
 * setup asks it for a launcher URL, then sets up the views, listeners and drawer header, then
 * records the server address and starts an update check. The presenter calls back through
 * MainContract.MainView for navigation, progress and tab switching. mLastTab holds the tab to
 * return to when back is pressed after such a switch. Update results go to three preference keys,
 * which are emptied whenever no newer version is found.
 */
package com.fenvifen.im.module.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AppInfo;
import com.fenvifen.avconsdk.data.bean.ServersInfo;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.im.App;
import com.fenvifen.im.GlideApp;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.MeetingShareItem;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.base.BaseFragmentActivity;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.module.user.UserInfoActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.BitmapConvertUtil;
import com.fenvifen.im.utils.StateBarUtils;
import com.fenvifen.im.utils.StringUtil;
import com.fenvifen.im.utils.ThreadUtil;
import com.fenvifen.im.widget.AvcFragmentTabHost;
import com.fenvifen.im.widget.TabItem;
import com.fenvifen.meeting.home.HomeRoomListFragment;
import com.fenvifen.meeting.login.NewLoginActivity;
import com.fenvifen.meeting.setting.AccountSettingActivity;
import com.fenvifen.update.RetrofitModel;
import com.fenvifen.update.UpdateResponInfo;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseFragmentActivity
        implements MainContract.MainView, View.OnClickListener {

    private static final String TAG = MainPresenter.class.getSimpleName();

    /**
     * These tags key mTabIndexMap and prefix the tab spec tags; addNativeModule adds only
     * TAG_NEW_MEETING, so lookups of the other tags return -1.
     */
    private static final String TAG_MEETING = "meeting";
    private static final String TAG_MONITOR = "monitor";
    private static final String TAG_CONVERSATION = "conversation";
    private static final String TAG_ORG = "org";
    private static final String TAG_APP = "app";
    private static final String TAG_CONTACTS = "contacts";
    private static final String TAG_CUSTOM_URL = "custom_url";
    private static final String TAG_NEW_MEETING = "new_meeting";

    private DrawerLayout mDrawer;
    private MainContract.Presenter mPresenter;
    private int mLastTab = -1;      // when switch to room list/monitor list, we should record last tab index

    private ProgressDialog mProgressDialog;

    /**
     * Maps a plain tab tag to its index in mTabItems and is rebuilt in initHostTabs; if a tag
     * repeats, the last index wins.
     */
    private Map<String, Integer> mTabIndexMap = new HashMap<>();
    private ImageView mIvAvatar;

    private Toolbar mToolbar;
    private AvcFragmentTabHost mTabHost;
    private NavigationView mNavView;

    /**
     * True when the launcher URL preference holds non-blank text; it decides the start tab, hides
     * the tab bar, makes the meeting list show a back icon and lets the drawer unlock on tab
     * changes.
     */
    private boolean mIsCustomUrl;
    private String mCustomUrl;
    private int mCustomTabIndex;
    private FragmentManager mFragmentManager;
    private List<TabItem> mTabItems;

    /**
     * Assigned in onCreate before checkUpdate, whose first step resets the update keys through it.
     */
    private PreferenceHelper helper;
    private FenvifenSdk mSdk;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        StateBarUtils.setStateBarUtils( this, true );
        setContentView(R.layout.activity_main);
        AvcLog.d(getLogTag(), "onCreate()");

        // Must come before initViews, because initHostTabs reads the launcher URL from the
        // presenter; the presenter's constructor also hands itself back via setPresenter.
        mPresenter = new MainPresenter(getBaseContext(), this);

        initViews();
        setListener();
        mPresenter.start();

        // Runs after initViews because it reads the header of mNavView, which initViews looks up.
        initNavigateView();

        // remember the current server address in the history list
        final Context context = getAppContext();
        // The history set only grows; adding the current address again leaves the set unchanged,
        // so each address is kept once.
        ThreadUtil.executeOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                PreferenceHelper helper = PreferenceHelper.getInstance(context);
                String key = getResources().getString(R.string.pref_key_history_server);
                Set<String> servers = helper.getStringSet(key, new HashSet<String>());
                servers.add(helper.getServerAddress());
                helper.setStringSet(key, servers);
            }
        });

        // helper and mSdk are assigned only here, so checkUpdate must stay after these two lines.
        helper = PreferenceHelper.getInstance(this.getApplicationContext());
        mSdk = FenvifenSdk.getInstance();
        checkUpdate();
    }

    private void initViews() {
        initDrawer();
        initHostTabs();

        // The navigation view is taken out of the drawer right after lookup, but the reference is
        // still used for its header and its item listener.
        mNavView = (NavigationView) findViewById(R.id.nav_view);
        mDrawer.removeView(mNavView);
    }

    private void initHostTabs() {
        // get tab host
        mTabHost = (AvcFragmentTabHost) findViewById(R.id.tab_host);

        // setup tab host
        mFragmentManager = getSupportFragmentManager();
        // Each tab's fragment is placed into fl_content.
        mTabHost.setup(this, mFragmentManager, R.id.fl_content);
        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        // add tabs to host
        mTabItems = new ArrayList<>();

        // check whether a launcher url is set
        mCustomUrl =  mPresenter.getLauncherUrl();
        // A URL that is null, empty or only whitespace counts as absent.
        mIsCustomUrl = (mCustomUrl != null && !mCustomUrl.trim().isEmpty());

        // Adds exactly one tab, so without a custom URL the size is 1 and the tab bar is hidden
        // below.
        addNativeModule();

        boolean isSmallTabAmount = mIsCustomUrl;

        mTabIndexMap.clear();
        for (int i=0; i<mTabItems.size(); i++) {
            TabItem item = mTabItems.get(i);
            View style = item.getView();
            // Spec tags are the plain tag plus "#" and the index, e.g. new_meeting#0;
            // onBackPressed finds fragments by this spec tag, while mTabIndexMap is keyed on the
            // plain tag.
            TabHost.TabSpec tab = mTabHost.newTabSpec(item.getTabTag() + "#" + i).setIndicator(style);

            mTabHost.addTab(tab, item.getFragmentClass(), item.getBundle());
            mTabIndexMap.put(item.getTabTag(), i);
        }

        int startTabIndex = 0;
        if (mIsCustomUrl) {
            // If no custom_url tab exists, the lookup gives -1 and Math.max turns it into tab 0.
            startTabIndex = Math.max(0, findTabIndexByTag(TAG_CUSTOM_URL));
            hideTabHost();
        } else if (mTabItems.size() < 2) {
            hideTabHost();
        }
        mTabHost.setCurrentTab(startTabIndex);
        // The first checked state is set by hand; later changes go through onTabChanged.
        mTabItems.get(startTabIndex).setChecked(true);
    }

    /**
     * Scans the map's entries one by one and returns -1 when the tag is absent, which the switchTo
     * methods treat as a failed lookup.
     */
    private int findTabIndexByTag(String tag) {
        for (Map.Entry<String, Integer> entry : mTabIndexMap.entrySet()) {
            if (entry.getKey().equals(tag)) {
                return entry.getValue();
            }
        }
        return -1;
    }

    private void addNativeModule() {
        // The meeting list tab; its bundle tells the fragment to show a back icon when a custom
        // launcher URL is set.
        TabItem item = new TabItem(this, R.string.menu_meeting, TAG_NEW_MEETING, HomeRoomListFragment.class);
        item.setDrawable(R.drawable.ic_main_bottom_menu_monitor_selector);
        Bundle args = new Bundle();
        args.putBoolean("showBackIcon", mIsCustomUrl);
        item.setBundle(args);
        mTabItems.add(item);
    }

    private void hideTabHost() {
        // hide bottom tab layout
        mTabHost.setVisibility(View.GONE);

        // reset content layout params for remove margin bottom
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.fl_content).getLayoutParams();
        // A rule value of 0 clears the ABOVE anchor, so the content stretches to the bottom edge
        // where the hidden tab bar was.
        params.addRule(RelativeLayout.ABOVE, 0);
    }

    private void loadH5AppIcon(AppInfo appInfo, final TabItem tabWebApp) {
        // Converts 24 dp to pixels for the current screen, e.g. 48 px at density 2.0; the logo is
        // fitted into a square of that size.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        GlideApp.with(this)
                .load(appInfo.getLogoUrl())
                .fitCenter()
                .override(iconSize, iconSize)
                .placeholder(R.drawable.ic_main_bottom_menu_app_selector)
                .error(R.drawable.ic_main_bottom_menu_app_selector)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The selector tints the icon by state, so checked and unchecked tabs
                        // differ only in tint.
                        ColorStateList colorList = getResources().getColorStateList(R.color.color_tab_item_text_color_selector);
                        Drawable drawable;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // On Lollipop and later, the loaded image is copied into a bitmap
                            // drawable that is registered for both the checked and unchecked
                            // states, and the whole state list is tinted with the selector.
                            BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), BitmapConvertUtil.drawableToBitmap(resource));
                            drawable = new StateListDrawable();
                            ((StateListDrawable)drawable).addState(new int[] {-android.R.attr.checked}, iconDrawable);
                            ((StateListDrawable)drawable).addState(new int[] {android.R.attr.checked}, iconDrawable);
                            ((StateListDrawable)drawable).setTintList(colorList);
                        } else {
                            // Earlier versions wrap a mutated drawable, so the tint applies to it
                            // without sharing state with other drawables from the same resource.
                            drawable = DrawableCompat.wrap(resource.mutate());
                            DrawableCompat.setTintList(drawable, colorList);
                        }

                        tabWebApp.setDrawable(drawable);
                    }
                });
    }

    private void initDrawer() {
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle and the locked-closed mode are set up only when a toolbar is present;
        // otherwise the drawer keeps its layout defaults.
        if (mToolbar != null) {
            ActionBarDrawerToggle
                    toggle = new ActionBarDrawerToggle(
                    this,
                    mDrawer,
                    mToolbar,
                    R.string.open,
                    R.string.close);
            mDrawer.addDrawerListener(toggle);
            // Locked closed blocks swipe gestures, but openMenu can still open the drawer in code.
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            toggle.syncState();
        }
    }

    private void initNavigateView() {
        String userName = FenvifenSdk.getInstance().getMyself().getUserName();
        // Header 0 holds the name and avatar views; a click on either goes to onClick, which opens
        // the user info screen.
        View headerView = mNavView.getHeaderView(0);

        TextView textView = (TextView) headerView.findViewById(R.id.tv_nav_name);
        textView.setText(userName);

        mIvAvatar = (ImageView) headerView.findViewById(R.id.iv_nav_user_head_icon);
        mPresenter.loadUserIcon(mIvAvatar);

        mIvAvatar.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    private void setListener() {
        // bottom tab change listener
        mTabHost.setOnTabChangedListener( new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Uses the current index rather than tabId to look up the title and item, because
                // tabId carries the "#index" suffix.
                int currentTab = mTabHost.getCurrentTab();
                String title = mTabItems.get(currentTab).getTitle();

                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }

                int count = mTabItems.size();
                // Exactly one item ends up checked: the one at the current index.
                for (int i = 0; i < count; i++) {
                    mTabItems.get(i).setChecked(i == currentTab);
                }

                if (mIsCustomUrl) {
                    // The drawer can only be opened on the custom web page tab.
                    mDrawer.setDrawerLockMode(mCustomTabIndex != currentTab ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        } );

        // left side menu item click listener
        mNavView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Stays true unless logout is chosen, so the drawer closes for every other item;
                // for logout it stays open behind the dialog.
                boolean isCheckable = true;

                if (item.getItemId() == R.id.nav_logout) {
                    showLogoutDialog();
                    isCheckable = false;
                } else if (item.getItemId() == R.id.nav_exit) {
                    // Exit logs out with no callback, finishes this screen and ends the whole
                    // process.
                    FenvifenSdk.getInstance().logout(null);
                    finishView();
                    System.exit(0);
                } else if (item.getItemId() == R.id.nav_about) {

                }else if (item.getItemId() == R.id.nav_setting) {
                    Intent intent = new Intent(getApplicationContext(), AccountSettingActivity.class);
                    startActivity(intent);
                } else {
                    // Any item not matched above only shows its title in a snackbar.
                    Snackbar.make(mNavView, item.getTitle(), Snackbar.LENGTH_SHORT).show();
                }

                if (isCheckable) {
                    mDrawer.closeDrawer(GravityCompat.START, false);
                }
                return true;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Presenter start runs again each time the screen comes back from the stopped state; the
        // shown presenter's start does nothing.
        mPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The avatar is reloaded on every resume, so a change made on the user info screen shows
        // on return.
        if (mIvAvatar != null) {
            mPresenter.loadUserIcon(mIvAvatar);
        }

        App app = App.getApp();
        // A pending shared meeting is opened once: the item is cleared after MeetingActivity
        // starts, so the next resume doesn't reopen it. The code "12345" gives invite code 12345;
        // "abc" gives 0.
        MeetingShareItem item = app.getMeetingShareItem();
        if (item != null) {
            int roomNum;
            try {
                roomNum = Integer.parseInt(item.getCode());
            } catch (NumberFormatException e) {
                // A non-numeric code is sent as invite code 0, as JumpActivity does.
                roomNum = 0;
            }
            Intent intent = new Intent(this, MeetingActivity.class);
            intent.putExtra("inviteCode", roomNum);

            startActivity(intent);

            app.setMeetingShareItem(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter teardown unregisters its receiver and drops its view reference before the
        // activity is destroyed.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close an open drawer; return to the tab saved by a
        // switchTo call and forget it; let the current fragment consume the press; only then ask
        // whether to log out.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        } else if (mLastTab >= 0) {
            mTabHost.setCurrentTab(mLastTab);
            mLastTab = -1;
        } else {
            // The fragment is found by the current spec tag, e.g. new_meeting#0, and is cast to
            // BaseFragment, so any other fragment type throws ClassCastException.
            BaseFragment fragment = (BaseFragment) findFragment(mTabHost.getCurrentTabTag());
            boolean hasProcessed;
            if (fragment != null)
                hasProcessed = fragment.onBackPressed();
            else
                hasProcessed = false;

            if (!hasProcessed) {
                showLogoutDialog();
            }
        }
    }

    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出账号？");

        // Confirming hands off to the presenter, which logs out and then calls goLoginView on the
        // UI thread.
        builder.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mPresenter.logout();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void goLoginView() {
        Intent intent = new Intent( this, NewLoginActivity.class );
        startActivity(intent);
        // set activity leave animation and enter animation
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // Finishing removes the main screen, so pressing back on the login screen does not return
        // here.
        finishView();
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            // The dialog is created lazily and dropped when hidden, so each show after a hide
            // builds a fresh one, while repeated shows with no hide between them reuse the same
            // dialog.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.loading));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Touches outside the dialog do not dismiss it.
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        // Lets the presenter post UI work without holding the activity directly.
        runOnUiThread(runnable);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void switchToRoomList() {
        // Saves the current tab before switching so back returns to it; with only the new_meeting
        // tab added, this lookup gives -1 and only a warning is logged.
        int index = findTabIndexByTag(TAG_MEETING);
        if (index >= 0) {
            mLastTab = mTabHost.getCurrentTab();
            mTabHost.setCurrentTab(index);
        } else {
            AvcLog.w(getLogTag(), "switchToRoomList(): find RoomList tab failed");
        }
    }

    @Override
    public void switchToMonitorList() {
        // Same save-then-switch as switchToRoomList; the monitor tag is also absent, so this path
        // logs a warning.
        int index = findTabIndexByTag(TAG_MONITOR);
        if (index >= 0) {
            mLastTab = mTabHost.getCurrentTab();
            mTabHost.setCurrentTab(index);
        } else {
            AvcLog.w(getLogTag(), "switchToMonitorList(): find MonitorList tab failed");
        }
    }

    public void openMenu() {
        // Opens the drawer even while it is locked closed, since the lock only blocks user
        // gestures.
        mDrawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both header views lead to the user info screen, and the drawer closes without animation.
        if ( id == R.id.iv_nav_user_head_icon || id == R.id.tv_nav_name) {
            Intent intent = new Intent( getApplicationContext(), UserInfoActivity.class );
            startActivity(intent);

            mDrawer.closeDrawer(GravityCompat.START, false);

        }
    }

    public void checkUpdate() {
        // Stored update info is cleared first, so a failed or skipped check leaves empty values
        // rather than an old result.
        resetUpdataInfo();
        ServersInfo serversInfo = mSdk.getServersInfo();
        // With no server info or an empty app store address, no request is made and the cleared
        // values stay.
        if (serversInfo == null) {
            return;
        }
        String appStore = serversInfo.getmAppStore();
        if (TextUtils.isEmpty(appStore)) {
            return;
        }
        // The request runs asynchronously; the callback's only effect is on the three preference
        // keys.
        RetrofitModel.getNewApkUpdateInfo(appStore, serversInfo.getmProjectName(), new Callback< UpdateResponInfo >() {
                    @Override
                    public void onResponse( Call< UpdateResponInfo > call, Response< UpdateResponInfo > response ) {
                        // A non-success status, an empty body, an equal or older server version,
                        // or a network failure resets all three keys.
                        if (response.isSuccessful()) {
                            UpdateResponInfo version = response.body();
                            MLog.d( TAG, "onResponse:" + version );
                            if (version != null) {
                                String version2 = version.getVersion();
                                String desc = version.getDesc();
                                String url = version.getSource_url();
                                // The built-in version string that the server's version is
                                // compared against.
                                String myVersion = "1.25.168";
                                AvcLog.d(TAG,"更新:"+myVersion+"--"+version2+"--"+StringUtil.compareVersions( myVersion, version2 ));
                                // Versions are compared part by part as numbers. The update is stored
                                // only when the server's version sorts after the built-in one.
                                if (StringUtil.compareVersions( myVersion, version2 ) < 0 ) {
                                    // Version, description and download URL are written together,
                                    // so the three keys always describe the same release.
                                    helper.setString("updateVesion",version2);
                                    helper.setString("updatDescript",desc);
                                    helper.setString("updatLoadUrl",url);
                                    AvcLog.d(TAG,"有更新" );
                                }else {
                                    resetUpdataInfo();
                                    AvcLog.d(TAG, "无更新" );
                                }
                            }else {
                                resetUpdataInfo();
                                AvcLog.d(TAG, "无更新" );
                            }
                        }else {
                            resetUpdataInfo();
                            AvcLog.d(TAG, "失败");
                        }
                    }

                    @Override
                    public void onFailure( Call< UpdateResponInfo > call, Throwable t ) {
                        MLog.d( TAG, "onFailure:" + t.toString() );
                        resetUpdataInfo();
                    }
                } );
    }

    /**
     * Writes empty strings to all three update keys; it needs helper, which onCreate assigns
     * before the first call.
     */
    private void resetUpdataInfo(){
        helper.setString("updateVesion","");
        helper.setString("updatDescript","");
        helper.setString("updatLoadUrl","");
    }
}
