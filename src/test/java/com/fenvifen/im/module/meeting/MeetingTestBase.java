package com.fenvifen.im.module.meeting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AnonymityAccount;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.meeting.MainSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StandInData;

import static org.robolectric.Shadows.shadowOf;

/**
 * Logs in through the SDK as NewLoginPresenter does and starts MeetingActivity with the extras its callers put
 * (HomeRoomListFragment, JoinMeetingActivity); the tests then use the in-meeting buttons, tabs, lists and menus.
 */
public abstract class MeetingTestBase {
    protected String mServer;
    protected ActivityController<MeetingActivity> mController;
    protected MeetingActivity mActivity;

    @Before
    public void startServers() throws Exception {
        // as the server settings screen saves the address and plain http
        mServer = MainSteps.useStandInServer();
        // the phone has a back and a front camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void leave() throws InterruptedException {
        // the user leaves once the server's last answers are in
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            idle();
        }
        if (mController != null && !mActivity.isFinishing()) {
            FenvifenSdk.getInstance().exitRoom();
            mActivity.finish();
        }
        if (FenvifenSdk.getInstance().getMyself().getUserStatus() != 0) {
            FenvifenSdk.getInstance().logout(null);
        }
        idle();
        // each test starts a new App as a new process would; LeakCanary installs once a process
        LeakCanaryInternals.installedRefWatcher = null;
        restoreRoom();
    }

    /** Puts room 1001 back as the seed data has it for the next test: the jobs kick bob and invite dave. */
    private static void restoreRoom() {
        StandInData data = StandInData.get();
        synchronized (data) {
            JsonObject room = data.room("1001");
            StandInData.remove(room.getAsJsonArray("members"), "dave");
            JsonArray present = room.getAsJsonArray("present");
            if (!StandInData.contains(present, "bob")) present.add("bob");
        }
    }

    /** As NewLoginPresenter.login: sdk.login(server, domain, true, account, password, cb). */
    protected void login(String account, String password) {
        MainSteps.logInAsPresenter(account, password);
    }

    /** Logs in, enters the room as HomeRoomListFragment starts it and waits for the card list. */
    protected MeetingActivity enter(String account, String password, String roomId, final String roomName) {
        login(account, password);
        enterRoom(roomId, true);
        waitFor(() -> roomName.equals(text(R.id.tv_room_name)) && !FenvifenSdk.getInstance().getMemberCardList().isEmpty());
        // the meeting's own start-up steps (broadcasting oneself after 500 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return mActivity;
    }

    /** As HomeRoomListFragment when a room is tapped. */
    protected MeetingActivity enterRoom(String roomId, boolean presenter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class);
        intent.putExtra("domain", "standin");
        intent.putExtra("roomId", roomId);
        intent.putExtra("password", "");
        intent.putExtra("groupId", "");
        intent.putExtra("groupName", "");
        intent.putExtra("presenter", presenter);
        return start(intent);
    }

    /** As JoinMeetingActivity for a guest: anonymous login, then the meeting with the code in a bundle. */
    protected MeetingActivity enterAnonymously(String name, int code) {
        MainSteps.Answer<AnonymityAccount> user = new MainSteps.Answer<AnonymityAccount>() {
            @Override
            public void onSuccess(AnonymityAccount data) {
                put(data.getUserId());
            }
        };
        App.getApp().getSdk().AnonymityLogin(mServer, "", true, user);
        String userId = user.take();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("mid", userId);
        bundle.putString("name", name);
        bundle.putInt("presider", code);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class);
        intent.putExtra("type", "anonymity");
        intent.putExtra("bundle", bundle);
        return start(intent);
    }

    protected MeetingActivity start(Intent intent) {
        mController = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        mActivity = mController.get();
        return mActivity;
    }

    /** As JoinMeetingActivity and HomeRoomListFragment with a typed invite code. */
    protected MeetingActivity enterByCode(int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class);
        intent.putExtra("inviteCode", code);
        return start(intent);
    }

    /** Waits until the room's name shows in the title bar. */
    protected static void waitForTitle(final Activity a, final String name) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(text(a, R.id.tv_room_name).getText().toString());
            }
        });
    }

    /** Clicks a button of the dialog shown last (AlertDialog.BUTTON_POSITIVE, ...). */
    protected static void clickDialogButton(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(which).performClick();
        idle();
    }

    /** The texts a ListView's adapter shows, each row as its TextViews' texts joined by spaces. */
    protected static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (!t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
            }
        }
        return b.toString();
    }

    /** Taps the row of a ListView whose texts contain the given text. */
    protected static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, i);
                }
                idle();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Picks an item of the bottom menu a fragment shows (CommonBottomMenuFragment). */
    protected static void pickMenu(FragmentManager fm, String item) {
        DialogFragment menu = (DialogFragment) fm.findFragmentByTag("BottomMenuFragment");
        tapRow(MainSteps.find(menu.getDialog().getWindow().getDecorView(), ListView.class), item);
    }

    /** The texts of a list's (or breadcrumb's) shown children, each as its TextViews' texts joined by spaces. */
    protected static String shownRows(ViewGroup list) {
        idle();
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(i > 0 ? ", " : "").append(texts(list.getChildAt(i)));
        }
        return sb.append("]").toString();
    }

    /** Picks the item with this title in the popup menu shown last (a support PopupMenu shows a list popup). */
    protected static void pickPopup(String title) {
        PopupWindow popup = shadowOf(App.getApp()).getLatestPopupWindow();
        ListView list = MainSteps.find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    protected void click(int id) {
        mActivity.findViewById(id).performClick();
        idle();
    }

    protected Fragment shown(int containerId) {
        return mActivity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    protected static void idle() {
        MainSteps.idle();
    }

    /** Lets the main looper run, its clock going on, until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        MainSteps.waitFor(condition, true);
    }

    /** Lets the MCU stand-in's answers and the posts they cause run. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
