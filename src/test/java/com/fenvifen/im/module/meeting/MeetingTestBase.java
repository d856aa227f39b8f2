package com.fenvifen.im.module.meeting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AnonymityAccount;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Logs in through the SDK as the login screens do and starts MeetingActivity with the extras its callers put.
 */
public abstract class MeetingTestBase {
    protected String mServer;
    protected ActivityController<MeetingActivity> mController;

    @Before
    public void startServers() throws Exception {
        mServer = StandIn.start().getAddress();
        // as the server settings screen saves the address and plain http
        App app = App.getApp();
        app.dealAddress(mServer);
        PreferenceHelper.getInstance(app).setBoolean(app.getString(R.string.pref_is_https), false);
        app.setHttps();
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
        if (mController != null && !mController.get().isFinishing()) {
            FenvifenSdk.getInstance().exitRoom();
            mController.get().finish();
        }
        if (FenvifenSdk.getInstance().getMyself().getUserStatus() != 0) {
            FenvifenSdk.getInstance().logout(null);
        }
        idle();
        // each test starts a new App as a new process would; LeakCanary installs once a process
        LeakCanaryInternals.installedRefWatcher = null;
    }

    /** As NewLoginPresenter.login: sdk.login(server, domain, true, account, password, cb). */
    protected void login(String account, String password) {
        final String[] out = new String[1];
        App.getApp().getSdk().login(mServer, "", true, account, password, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                out[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                out[0] = code + " " + msg;
            }

            @Override
            public void onError(Exception e) {
                out[0] = String.valueOf(e);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
        if (!"ok".equals(out[0])) throw new AssertionError("login " + out[0]);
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
        final String[] user = new String[1];
        App.getApp().getSdk().AnonymityLogin(mServer, "", true, new Callback<AnonymityAccount>() {
            @Override
            public void onSuccess(AnonymityAccount data) {
                user[0] = data.getUserId();
            }

            @Override
            public void onFailure(int code, String msg) {
                user[0] = "failed " + msg;
            }

            @Override
            public void onError(Exception e) {
                user[0] = "error " + e;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("userId", user[0]);
        bundle.putString("mid", user[0]);
        bundle.putString("name", name);
        bundle.putInt("presider", code);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class);
        intent.putExtra("type", "anonymity");
        intent.putExtra("bundle", bundle);
        return start(intent);
    }

    protected MeetingActivity start(Intent intent) {
        mController = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        return mController.get();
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
        tapRow(firstList(menu.getDialog().getWindow().getDecorView()), item);
    }

    protected static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = firstList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    protected static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run, its clock going on, until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
                Thread.sleep(20);
                // time passes on the phone too
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
