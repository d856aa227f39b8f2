package com.fenvifen.im.module.meeting.childUI;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StandIn;
import stubs.StandInData;

import static org.robolectric.Shadows.shadowOf;

/**
 * Logs in through the SDK as NewLoginPresenter does and starts MeetingActivity with the extras HomeRoomListFragment
 * puts; the tests then use the in-meeting buttons and tabs.
 */
public abstract class InMeetingTestBase {
    protected String mServer;
    protected ActivityController<MeetingActivity> mController;
    protected MeetingActivity mActivity;

    @Before
    public void startServers() throws Exception {
        mServer = StandIn.start().getAddress();
        App app = App.getApp();
        // plain HTTP, as the server setting screen stores it for the stand-in
        PreferenceHelper.getInstance(app).setBoolean(app.getString(R.string.pref_is_https), false);
        app.setHttps();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void leave() {
        if (mController != null && !mActivity.isFinishing()) {
            FenvifenSdk.getInstance().exitRoom();
            mActivity.finish();
        }
        if (FenvifenSdk.getInstance().getMyself().getUserStatus() != 0) {
            FenvifenSdk.getInstance().logout(null);
        }
        idle();
        // the next test's App installs LeakCanary again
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

    /** Logs in, enters the room as HomeRoomListFragment starts it and waits for the card list. */
    protected MeetingActivity enter(String account, String password, String roomId, final String roomName) {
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
        waitFor(() -> out[0] != null);
        if (!"ok".equals(out[0])) throw new AssertionError("login " + out[0]);
        Intent intent = new Intent(App.getApp(), MeetingActivity.class);
        intent.putExtra("domain", "standin");
        intent.putExtra("roomId", roomId);
        intent.putExtra("password", "");
        intent.putExtra("groupId", "");
        intent.putExtra("groupName", "");
        intent.putExtra("presenter", true);
        mController = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        mActivity = mController.get();
        waitFor(() -> roomName.equals(text(R.id.tv_room_name)) && !FenvifenSdk.getInstance().getMemberCardList().isEmpty());
        // the meeting's own start-up steps (broadcasting oneself after 500 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return mActivity;
    }

    protected void click(int id) {
        mActivity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected Fragment shown(int containerId) {
        return mActivity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Picks the item with this title in the popup menu shown last (a support PopupMenu shows a list popup). */
    protected static void pickPopup(String title) {
        PopupWindow popup = shadowOf(App.getApp()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
                Thread.sleep(20);
                idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
