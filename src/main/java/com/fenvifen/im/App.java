/*
 * Application singleton that starts the media player and the SDK, tracks the app's activities, and
 * reacts to SDK events. In onCreate, lifecycle callbacks keep mCurrentActivity, mIsInMeeting and a
 * list of weak activity references up to date, and initSdk then assigns helper, which the
 * preference code after it needs. SDK disconnect and non-zero logout events start a silent
 * re-login with the stored credentials behind a progress dialog. Once registerRoomInvited is
 * called, room invitations show a dialog on the current activity that can open MeetingActivity.
 * The finis* methods walk the weak list to finish chosen activities.
 */
package com.fenvifen.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.listener.IAvc;
import org.fenvifen.jni.MD5;
import com.fenvifen.im.bean.MeetingShareItem;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.dialog.InvitedRoomDialog;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.ToastUtils;
import com.fenvifen.im.utils.VibratorUtils;
import com.fenvifen.meeting.login.JoinMeetingActivity;
import com.fenvifen.meeting.login.LoginHomeActivity;
import com.fenvifen.meeting.login.NewLoginActivity;
import com.torsaren.player.user.avcPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The suppression covers the static fields, which hold the application object, its context and a
 * main-thread handler.
 */
@SuppressLint("StaticFieldLeak")
public class App extends MultiDexApplication
{

    private static final String TAG = "App";
    /**
     * Assigned at the start of onCreate, so getApp returns null before the application has been
     * created.
     */
    private static App sApp;

    private Activity mCurrentActivity;
    /**
     * Weak references keep this list from holding destroyed activities alive. An entry is added in
     * onActivityCreated and removed in onActivityDestroyed, but entries whose referent has been
     * collected are not pruned here.
     */
    private List<WeakReference<Activity>> mActivityList = new ArrayList<>();

    /**
     * Starts true and changes only through setIsFirstOpen; nothing in this class reads it except
     * the getter.
     */
    private boolean mIsFirstOpen = true;
    /**
     * Becomes true the first time a NewLoginActivity is created, and changes after that only
     * through the setter.
     */
    private boolean mAppHasBeenLaunched = false;

    public static Context context;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
     * thread.
     */
    public static Handler handler;

    public static App getApp()
    {
        return sApp;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before anything else so code reached from the later init steps can already call
        // getApp.
        sApp = this;
        context = getApplicationContext();
        handler = new Handler();
        initSystem();

        AvcLog.setIsDebug(false);
        // Installed before the SDK and the other libraries are set up.
        AvcCrashHandler.getInstance().init(this);

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                AvcLog.d(TAG, "onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
                // mCurrentActivity holds the last activity created or started. It is reset to null
                // when that activity is destroyed.
                mCurrentActivity = activity;
                // A single flag rather than a count: it becomes true when any MeetingActivity is
                // created and false when any MeetingActivity is destroyed.
                if (activity instanceof MeetingActivity)
                {
                    mIsInMeeting = true;
                }

                if (activity instanceof NewLoginActivity)
                {
                    mAppHasBeenLaunched = true;
                }

                saveActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                AvcLog.d(TAG, "onActivityStarted() called with: activity = [" + activity + "]");
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                AvcLog.d(TAG, "onActivityResumed() called with: activity = [" + activity + "]");
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                AvcLog.d(TAG, "onActivityPaused() called with: activity = [" + activity + "]");
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                AvcLog.d(TAG, "onActivityStopped() called with: activity = [" + activity + "]");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
                AvcLog.d(TAG, "onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]");
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                AvcLog.d(TAG, "onActivityDestroyed() called with: activity = [" + activity + "]");
                if (activity instanceof MeetingActivity)
                {
                    mIsInMeeting = false;
                }
                // Cleared only when the destroyed activity is the current one, so an activity that
                // started later is not forgotten.
                if (mCurrentActivity == activity)
                {
                    mCurrentActivity = null;
                }
                removeActivity(activity);
            }
        });

        // Must run before the preference code below, because initSdk is what assigns helper.
        initSdk();

        if (helper.getBoolean(getResources().getString(R.string.pref_is_new_first), true))
        {
            AvcLog.d(TAG, "newFirst");
            helper.setBoolean(getResources().getString(R.string.pref_is_new_first), false);
            helper.setString(getResources().getString(R.string.pref_user_key_history_server), "meeting.example:8081");
        }
        else
        {
            AvcLog.d(TAG, "no newFirst");
            dealAddress(helper.getString(getResources().getString(R.string.pref_user_key_history_server), "meeting.example:8081"));
        }
        setupLeakCanary();

        //刷新框架
        initSmartRefreshLayout();
        /* Toast */
        ToastUtils.init(this);

        // Runs last, after helper has been assigned.
        setHttps();
    }

    /**
     * The creators are global: every SmartRefreshLayout built after this call gets this header and
     * footer unless it sets its own.
     */
    private void initSmartRefreshLayout()
    {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
        {
            ClassicsHeader classicsHeader = new ClassicsHeader(context);
            classicsHeader.setSpinnerStyle(SpinnerStyle.Scale);  //设置 Header 为 拉伸的模式
            classicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_SP, 14);
            classicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_SP, 14);
            classicsHeader.setDrawableArrowSize(16);
            classicsHeader.setDrawableProgressSize(16);
            // The pattern comes from a string resource and uses the device's default locale.
            classicsHeader.setTimeFormat(new SimpleDateFormat(context.getResources().getString(R.string.refresh_header_last_time), Locale.getDefault()));
            return classicsHeader;
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
        {
            BallPulseFooter pulseFooter = new BallPulseFooter(context);
            pulseFooter.setSpinnerStyle(SpinnerStyle.Scale);
            return pulseFooter;
        });
    }

    private void initSystem()
    {
        // Makes Arrays.sort on objects use the legacy merge sort instead of TimSort, which throws
        // IllegalArgumentException for comparators that break their contract. The flag is read
        // once per process, so it has to be set before the first sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    }

    private FenvifenSdk mSdk;
    private PreferenceHelper helper;

    /**
     * Loads the player before the SDK is created. MCU, audio and video protocol settings are read
     * from preferences only once here, so later preference changes need their own calls on mSdk.
     */
    private void initSdk()
    {
        avcPlayer.load(this);
        avcPlayer.setLogLevel(0);
        avcPlayer.setDeviceType(avcPlayer.Device_Type.PHONE);
        avcPlayer.setLoudSpeaker(true);
        mSdk = FenvifenSdk.init(this, false);
        helper = PreferenceHelper.getInstance(getApplicationContext());
        mSdk.setUseMcu(helper.isUseMcu());
        mSdk.setAudioProtocol(helper.getAudioProtocol());
        mSdk.setVideoProtocol(helper.getVideoProtocol());

        // Every disconnect, whatever its code, leads to a re-login attempt.
        mSdk.setOnSysDisconnectListener(new IAvc.OnSysDisconnectListener()
        {
            @Override
            public void onDisconnect(int code, String msg)
            {
                AvcLog.d(TAG, "onDisconnect() called with: code = [" + code + "], msg = [" + msg + "]");
                showDisconnectServerDialog(code, msg);
            }
        });

        mSdk.setOnLogoutListener(new IAvc.OnLogoutListener()
        {
            @Override
            public void onLogout(int code, String msg)
            {
                AvcLog.d(TAG, "onLogout() called with: code = [" + code + "], msg = [" + msg + "]");
                // Code 0 counts as a normal logout and is ignored. Any other code is formatted for
                // the log, so code 5 with "kicked" becomes " 5 kicked".
                if (code != 0)
                {
                    String s = String.format(Locale.getDefault(), " %d %s", code, msg);
                    showDisconnectServerDialog(code, s);
                }
            }
        });
    }

    public boolean isFirstOpen()
    {
        return mIsFirstOpen;
    }

    public void setIsFirstOpen(boolean isFirstOpen)
    {
        this.mIsFirstOpen = isFirstOpen;
    }

    private AvcProgressDialog mAvcProgress;

    /**
     * Despite its name, this logs in again with the stored account, password and server instead of
     * showing a dialog. It does nothing while there is no current activity, or while the current
     * activity is the join or login screen.
     */
    private void showDisconnectServerDialog(int code, String msg)
    {
        AvcLog.e(TAG, "onDisconnect() called with: code = [" + code + "], msg = [" + msg + "]");
        if (mCurrentActivity == null || mCurrentActivity instanceof JoinMeetingActivity || mCurrentActivity instanceof NewLoginActivity)
        {
            return;
        }
        // The progress dialog stays up until a login callback arrives. Each callback hides it
        // through the main-thread handler, so the dialog is only touched on the UI thread, whatever thread
        // the SDK calls back on.
        handler.post(() -> showProgress(true));
        // Missing credentials default to empty strings, and the login is still attempted with
        // them.
        String account = helper.getAccount("");
        String password = helper.getPassword("");
        String server = helper.getString(getResources().getString(R.string.pref_user_key_history_server), "");

        AvcLog.e(TAG, "onDisconnect() called with: code = [" + code + "], msg = [" + msg + "]");
        FenvifenSdk.getInstance().login(server, "", true, account, password, new Callback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean aBoolean)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                    }
                });
                AvcLog.d(TAG,"onSuccess");
            }

            @Override
            public void onFailure(int i, String s)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                    }
                });
                AvcLog.d(TAG,"onFailure() called with: code = [" + i + "], msg = [" + s + "]");
            }

            @Override
            public void onError(Exception e)
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                    }
                });
                // A login exception is only printed, and no retry follows.
                e.printStackTrace();
            }
        });
    }

    public FenvifenSdk getSdk()
    {
        return mSdk;
    }

    /**
     * Its return value is ignored by onCreate.
     */
    protected RefWatcher setupLeakCanary()
    {
        // In the analyzer process it returns DISABLED without installing, but the init steps
        // before it in onCreate have already run.
        if (LeakCanary.isInAnalyzerProcess(this))
        {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    public boolean isAppHasBeenLaunched()
    {
        return mAppHasBeenLaunched;
    }

    public void setAppHasBeenLaunched(boolean appHasBeenLaunched)
    {
        this.mAppHasBeenLaunched = appHasBeenLaunched;
    }

    public Activity getCurrentActivity()
    {
        return mCurrentActivity;
    }

    private boolean mIsInMeeting;

    public boolean isInMeeting()
    {
        return mIsInMeeting;
    }

    /**
     * Scans the running processes for one named like this package and, on the first match,
     * restarts the current activity's class with fixed intent flags. With no match it does
     * nothing, and any exception is only printed.
     */
    public void launchAppFromBackground()
    {
        try
        {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList)
            {
                if (appProcess.processName.equals(getPackageName()))
                {
                    Intent intent = new Intent(getApplicationContext(), mCurrentActivity.getClass());
                    // brings the current activity back to the front from the background
                    intent.addFlags(805511172);
                    startActivity(intent);
                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Matches by identity and keeps scanning after a hit, so every entry for the same activity is
     * removed. Null entries are skipped.
     */
    private void removeActivity(Activity activity)
    {
        for (Iterator<WeakReference<Activity>> iterator = mActivityList.iterator(); iterator.hasNext(); )
        {
            WeakReference<Activity> weakReference = iterator.next();
            if (weakReference == null)
            {
                continue;
            }

            Activity tmp = weakReference.get();
            if (tmp != null && tmp == activity)
            {
                iterator.remove();
            }
        }
    }

    private void saveActivity(Activity activity)
    {
        mActivityList.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every live tracked activity except LoginHomeActivity instances, so the login home
     * screen stays.
     */
    public void finisAllActivityOtherLogin()
    {
        for (WeakReference<Activity> weakActivity : mActivityList)
        {
            if (weakActivity == null)
            {
                continue;
            }

            Activity tmp = weakActivity.get();
            if (tmp != null && !(tmp instanceof LoginHomeActivity))
            {
                tmp.finish();
            }
        }
    }

    /**
     * Stops after the first live LoginHomeActivity, so any further instances stay open.
     */
    public void finisLoginHomeActivity()
    {
        for (WeakReference<Activity> weakActivity : mActivityList)
        {
            if (weakActivity == null)
            {
                continue;
            }

            Activity tmp = weakActivity.get();
            if (tmp != null && tmp instanceof LoginHomeActivity)
            {
                tmp.finish();
                break;
            }
        }
    }

    public void finisAllActivity()
    {
        for (WeakReference<Activity> weakActivity : mActivityList)
        {
            if (weakActivity == null)
            {
                continue;
            }

            Activity tmp = weakActivity.get();
            if (tmp != null)
            {
                tmp.finish();
            }
        }
    }

    /**
     * Keeps only the given activity, compared by identity. Passing null finishes every live
     * tracked activity.
     */
    public void finisAllActivityother(Activity activity)
    {
        for (WeakReference<Activity> weakActivity : mActivityList)
        {
            if (weakActivity == null)
            {
                continue;
            }

            Activity tmp = weakActivity.get();
            if (tmp != null && tmp != activity)
            {
                tmp.finish();
            }
        }

    }


    private InvitedRoomDialog mDialogRoomInvite;

    /**
     * After this call, invitations reach no listener in this class until registerRoomInvited is
     * called again.
     */
    public void unregisterRoomInvited()
    {
        mSdk.setOnRoomInvitedListener(null);
    }

    /**
     * 接收入会通知
     */
    public void registerRoomInvited()
    {

        // Each call replaces the listener set before, so registering twice does not show two
        // dialogs per invite.
        mSdk.setOnRoomInvitedListener(new IAvc.OnRoomInvitedListener()
        {
            @Override
            public void onRoomInvite(String inviter, String roomId, String groupId, String roomName, String password, String roomDomain, String inviterId, String inviterNodeId, boolean inviterPresider)
            {
                AvcLog.d(TAG, "onRoomInvite() called with: inviter = [" + inviter + "], roomId = [" + roomId + "], groupId = [" + groupId + "], roomName = [" + roomName + "], password = [***], roomDomain = [" + roomDomain + "], inviterId = [" + inviterId + "], inviterNodeId = [" + inviterNodeId + "], inviterPresider = [" + inviterPresider + "]");
                // the SDK calls back on its event thread: the dialog is made on the main thread
                handler.post(() -> {
                Activity activity = App.getApp().getCurrentActivity();
                if (activity == null || activity instanceof MeetingActivity)
                    return;//在会议中接收到其他会议入会通知不做处理
                // Brings the app to the front before vibrating and showing the dialog.
                App.getApp().launchAppFromBackground();
                VibratorUtils.vibrateMeetingInvite();
                // Only one invite dialog is shown at a time. A second invite while it is open
                // still vibrates, but the open dialog keeps the first invite's room.
                if (mDialogRoomInvite == null || !mDialogRoomInvite.isShowing())
                {
                    // The dialog is built on the activity that is current at this point, and the
                    // enter button uses the same activity.
                    Activity activity2 = App.getApp().getCurrentActivity();
                    final InvitedRoomDialog d = new InvitedRoomDialog(activity2);
                    d.setTitle(R.string.hint_invite_to_room_title);
                    // Fills the $(NAME) and $(RNAME) placeholders, so a template "$(NAME) invites
                    // you to $(RNAME)" with inviter Ann and room Sales becomes "Ann invites you to
                    // Sales".
                    String content = activity2.getResources().getString(R.string.hint_invite_to_room_content).replace("$(NAME)", inviter).replace("$(RNAME)", roomName);
                    d.setMessage(content);
                    d.setPositiveButton(R.string.str_enter, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            enterRoom(activity2, roomDomain, roomId, password, groupId, inviterPresider);
                            dialog.dismiss();
                            mDialogRoomInvite = null;
                        }
                    });
                    // Reject needs no handler of its own: dismissing the dialog stops the
                    // vibration through the dismiss listener below.
                    d.setNegativeButton(R.string.str_reject, null);
                    d.setCancelable(true);
                    d.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            VibratorUtils.cancelVibrate();
                        }
                    });
                    d.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            VibratorUtils.cancelVibrate();
                        }
                    });
                    d.setCanceledOnTouchOutside(false);
                    // show() returns the dialog, which is kept so the next invite can check
                    // whether it is still showing.
                    mDialogRoomInvite = d.show();
                }
                });
            }
        });

    }

    /**
     * Opens MeetingActivity only when the invite's password is null, empty, or equal, ignoring
     * case, to the digest computed on the first line. Any other password shows a toast and opens
     * nothing.
     */
    private void enterRoom(Activity activity2, String domain, String roomId, String password, String groupId, boolean presider)
    {
        String roomPassword = MD5.getMD5("");

        if (password != null && password.length() != 0 && !password.equalsIgnoreCase(roomPassword))
        {
            Toast.makeText(activity2, "Room password is not empty!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(activity2, MeetingActivity.class);
            intent.putExtra("domain", domain);
            intent.putExtra("roomId", roomId);
            // The intent carries the computed digest, not the password received with the invite.
            intent.putExtra("password", roomPassword);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", "");
            intent.putExtra("presenter", presider);
            // Checks that an activity can handle the intent before starting it; otherwise a toast
            // is shown.
            if (intent.resolveActivity(activity2.getPackageManager()) != null)
            {
                activity2.startActivity(intent);
            }
            else
            {
                Toast.makeText(activity2, "Can not resolve activity!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private MeetingShareItem mMeetingShareItem;

    public void setMeetingShareItem(MeetingShareItem shareItem)
    {
        mMeetingShareItem = shareItem;
    }

    public MeetingShareItem getMeetingShareItem()
    {
        return mMeetingShareItem;
    }

    /**
     * Creates the dialog lazily on mCurrentActivity and shows the same instance on repeated calls.
     * Hiding dismisses it and drops the reference, so the next show builds a new dialog on
     * whatever activity is current then.
     */
    public void showProgress(boolean show)
    {

        if (show)
        {
            if (mAvcProgress == null)
            {
                mAvcProgress = new AvcProgressDialog(mCurrentActivity);
                mAvcProgress.setMessage("连接中......");
                mAvcProgress.setCanceledOnTouchOutside(false);
            }
            mAvcProgress.show();
        }
        else
        {
            if (mAvcProgress != null)
            {
                mAvcProgress.dismiss();
                mAvcProgress = null;
            }
        }
    }

    public void setHttps()
    {
        // Copies the preference into the SDK's static flag, defaulting to true when it has never
        // been set.
        FenvifenSdk.isHttps = helper.getBoolean(getResources().getString(R.string.pref_is_https), true);
    }

    public void dealAddress(String address)
    {
        if (!TextUtils.isEmpty(address))
        {
            String newAddress;
            if (address.contains("http://"))
            {
                newAddress = address.replace("http://", "").trim();
            }
            else if (address.contains("https://"))
            {
                newAddress = address.replace("https://", "").trim();
            }
            else
            {
                newAddress = address;
            }
            helper.setString(getResources().getString(R.string.pref_user_key_history_server), newAddress);
        }
    }

}
