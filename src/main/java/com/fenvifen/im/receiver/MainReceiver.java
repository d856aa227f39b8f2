/*
 * Handles four broadcast actions that switch the main screen between its room and monitor lists,
 * open a meeting room, or open a monitor channel. createIntentFilter builds the matching filter
 * for registering this receiver, and onReceive acts only while the main view it weakly holds is
 * alive and only for intents addressed to this app's package. Meeting and monitor requests first
 * query FenvifenSdk through callbacks, then start MeetingActivity or ViewMonitorActivity as a new
 * task from the application context; every failure path is reported as a toast posted to the main
 * thread.
 */
package com.fenvifen.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.main.MainContract;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.module.monitor.view.ViewMonitorActivity;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.items.AvcMMSType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainReceiver extends BroadcastReceiver {
    private static final String TAG = "MainReceiver";

    /**
     * Action strings the sender must use exactly; each is also added to the filter from
     * createIntentFilter.
     */
    public static final String ACTION_SHOW_ROOM_LIST = "fenvifen.com.cn.h5.switch_to.room_list";
    public static final String ACTION_ENTER_MEETING = "fenvifen.com.cn.h5.meeting.enter";
    public static final String ACTION_SHOW_MONITOR_LIST = "fenvifen.com.cn.h5.switch_to.monitor_list";
    public static final String ACTION_VIEW_MONITOR = "fenvifen.com.cn.h5.monitor.view";

    /**
     * Weak so a registered receiver does not keep the main view alive; once it is collected every
     * broadcast is ignored.
     */
    private final WeakReference<MainContract.MainView> mRefAct;
    public MainReceiver(MainContract.MainView mainView) {
        mRefAct = new WeakReference<MainContract.MainView>(mainView);
    }

    public IntentFilter createIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        // Adds the DEFAULT category; an IntentFilter with categories still matches a broadcast
        // that carries none, since matching only requires the intent's categories to be in the
        // filter.
        intentFilter.addCategory("android.intent.category.DEFAULT");

        intentFilter.addAction(ACTION_SHOW_ROOM_LIST);
        intentFilter.addAction(ACTION_ENTER_MEETING);

        intentFilter.addAction(ACTION_SHOW_MONITOR_LIST);
        intentFilter.addAction(ACTION_VIEW_MONITOR);
        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AvcLog.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
        MainContract.MainView mainView = mRefAct.get();
        // intent.getPackage() is null unless the sender set a package, and thisPN.equals(null) is
        // false, so only broadcasts explicitly targeted at this app get past the check below.
        String intentPN = intent.getPackage();
        String thisPN = context.getPackageName();
        if (mainView == null) {
            return;
        }
        if (!thisPN.equals(intentPN)) {
            return;
        }
        String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so a missing action becomes an
        // empty string that matches no case.
        if (action == null) {
            action = "";
        }
        switch (action) {
            case ACTION_ENTER_MEETING:
                // roomid may be null or blank, which makes onEnterRoomReq look in the rooms from
                // getMyRoom instead of searching by ID.
                final String roomid = intent.getStringExtra("roomid");
                final ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("invitors");
                // The callbacks keep the context after this call, so they are given the
                // application context rather than the receiver's context.
                onEnterRoomReq(context.getApplicationContext(), roomid, stringArrayListExtra);
                break;
            case ACTION_SHOW_MONITOR_LIST:
                mainView.switchToMonitorList();
                break;
            case ACTION_SHOW_ROOM_LIST:
                mainView.switchToRoomList();
                break;
            case ACTION_VIEW_MONITOR:
                final String channelId = intent.getStringExtra("channelId");

                onViewMonitorReq(context.getApplicationContext(), channelId);
                break;

        }

    }

    /**
     * The channel lookup result drives everything: onSuccess opens the monitor screen, while
     * onFailure and onError only log and toast.
     */
    private void onViewMonitorReq(final Context context, String channelId) {
        FenvifenSdk.getInstance().queryDevChannelInfo(channelId, new Callback<MonChannelInfo>() {
            @Override
            public void onSuccess(MonChannelInfo monChannelInfo) {
                Log.d(TAG, "onSuccess() called with: data = [" + monChannelInfo + "]");
                // A null result, an offline channel or an empty node ID all end in the same
                // offline toast.
                if (monChannelInfo == null || !monChannelInfo.isOnline() || TextUtils.isEmpty(monChannelInfo.getNodeid())) {
                    Log.e(TAG, "onSuccess: 通道不在线");
                    toastMsg(context.getResources().getString(R.string.dev_channel_offline));
                    return;
                }
                Intent intent = new Intent(context, ViewMonitorActivity.class);
                intent.putExtra("channelInfo", monChannelInfo);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity
                // context such as the application context passed in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                // Shows the code and message joined by a space, for example code 3 with msg "busy"
                // gives "3 busy".
                toastMsg(code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
                // getMessage() can be null, and "" + msg in toastMsg then shows the text "null".
                toastMsg(e.getMessage());
            }
        });
    }

    /**
     * Refuses while App reports an ongoing meeting; otherwise a blank or null room ID goes through
     * getMyRoom and any other ID through searchRoomInfo, and either way the first returned room
     * whose ID equals roomIds is entered (only temporary rooms in the getMyRoom branch).
     */
    private void onEnterRoomReq(final Context appContext, String roomIds, final ArrayList<String> invitorsList) {
        if (App.getApp().isInMeeting()) {
            Toast.makeText(appContext, R.string.toast_in_meeing_wait_later, Toast.LENGTH_SHORT).show();
            return;
        }
        FenvifenSdk sdk = FenvifenSdk.getInstance();
        if (roomIds == null || roomIds.trim().isEmpty()) {
            sdk.getMyRoom(new Callback<List<ConferenceItem>>() {
                @Override
                public void onSuccess(List<ConferenceItem> conferenceItems) {
                    AvcLog.d(TAG, "onSuccess() called with: data = [" + conferenceItems + "]");
                    boolean roomInfoNotice = false;
                    if (conferenceItems != null) {
                        for (ConferenceItem i : conferenceItems) {
                            boolean isTmpRoom = i.getRoomType() == AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY.getValue();
                            if (!isTmpRoom) {
                                continue;
                            }
                            if (i.getRoomID().equals(roomIds)) {
                                ConferenceItem conferenceItem = i;
                                enterRoom(appContext, conferenceItem, invitorsList);
                                roomInfoNotice = true;
                                break;
                            }
                        }
                    }
                    // Reached with no match, with a null list, or with an empty list; all give the
                    // same room info error toast.
                    if (!roomInfoNotice) {
                        toastMsg(appContext.getResources().getString(R.string.get_room_info_error));
                    }
                }

                // Shadows the static toastMsg inside this callback and uses the appContext passed
                // in instead of App's application context; both post to the front of the main
                // looper's queue.
                private void toastMsg(final String msg) {
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appContext, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                    toastMsg(code + " " + msg);
                }

                @Override
                public void onError(Exception e) {
                    AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
                    toastMsg(e.getMessage());
                }
            });
        } else {
            sdk.searchRoomInfo(roomIds, new Callback<List<ConferenceItem>>() {
                @Override
                public void onSuccess(List<ConferenceItem> conferenceItems) {
                    AvcLog.d(TAG, "onSuccess() called with: data = [" + conferenceItems + "]");
                    boolean roomInfoNotice = false;
                    if (conferenceItems != null) {
                        for (ConferenceItem i : conferenceItems) {
                            // Only an exact, case-sensitive equals match on the room ID is
                            // entered; other returned rooms are ignored.
                            if (i.getRoomID().equals(roomIds)) {
                                ConferenceItem conferenceItem = i;
                                enterRoom(appContext, conferenceItem, invitorsList);
                                roomInfoNotice = true;
                                break;
                            }
                        }
                    }
                    if (!roomInfoNotice) {
                        toastMsg(appContext.getResources().getString(R.string.get_room_info_error));
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                    toastMsg(code + " " + msg);
                }

                @Override
                public void onError(Exception e) {
                    AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
                    toastMsg(e.getMessage());
                }
            });
        }
    }

    /**
     * Passes the room's domain, ID and password plus the invitors list to MeetingActivity, with
     * empty group ID and name and the presenter flag set to true.
     */
    private static void enterRoom(final Context appContext, ConferenceItem conferenceItem, ArrayList<String> invitorsList) {
        Intent intent = new Intent(appContext, MeetingActivity.class);
        intent.putExtra("domain", conferenceItem.getDomain());
        intent.putExtra("roomId", conferenceItem.getRoomID());
        intent.putExtra("password", conferenceItem.getPassword());
        intent.putExtra("groupId", "");
        intent.putExtra("groupName", "");
        intent.putStringArrayListExtra("invitors", invitorsList);
        intent.putExtra("presenter", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Posts to the main Looper's Handler so the toast is created on the main thread whichever
     * thread delivers the SDK callback; postAtFrontOfQueue puts it ahead of already queued
     * messages.
     */
    private static void toastMsg(String msg) {
        final Context appContext = App.getApp().getApplicationContext();
        new Handler(Looper.getMainLooper())
                .postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
