package com.fenvifen.avconsdk;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.items.Error;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK jobs against the stand-in servers (stubs/), called as App, the login presenter, the room list presenter,
 * the appointment screen and the meeting presenter call them. The SDK is set up as App.onCreate does
 * (FenvifenSdk.init(app, false)) on a plain Application. Member listeners are not removed after use: removing
 * one while the event thread walks the list throws in MmsCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkFlowTest {
    private FenvifenSdk mSdk;
    private String mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.start().getAddress();
        mSdk = FenvifenSdk.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        if (mSdk.getMyself().getUserStatus() != 0) {
            mSdk.logout(null);
        }
    }

    @Test
    public void loginFillsMyself() throws Exception {
        assertEquals("ok", login("alice", "alice123").take());
        assertEquals("alice", mSdk.getMyself().getUserId());
        assertEquals("Alice Chen", mSdk.getMyself().getUserName());
    }

    @Test
    public void wrongPasswordFailsWithItsCode() throws Exception {
        int code = Error.ERR_IMS_INVALIDPASSWORD.code;
        assertEquals(code + " " + Error.textOf(code), login("alice", "wrong").take());
    }

    @Test
    public void roomListHoldsTheAccountsRooms() throws Exception {
        login("carol", "carol123").take();
        assertEquals("[1001, 1003]", roomIds().take());
    }

    @Test
    public void insertedAppointmentShowsInTheNextList() throws Exception {
        login("dave", "dave123").take();
        // the org id comes with OnMyInfo, right after the login result
        for (int i = 0; i < 500 && mSdk.getMyself().getOrgId() == null; i++) Thread.sleep(10);
        AppointmentRoomBean bean = new AppointmentRoomBean(mSdk.getMyself().getUserId(), "Dave planning", 1,
                mSdk.getMyself().getOrgId(), "appointed", "0", "", "", "", 0, "0", "2030-03-01", "09:00:00",
                "2030-03-01", "10:00:00", "", "", "", "", "", "");
        final Outcome<String> inserted = new Outcome<>();
        mSdk.createPersonAppointRoom(bean, new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse r) {
                inserted.put("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                inserted.put(code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                inserted.put(String.valueOf(e));
            }
        });
        assertEquals("ok", inserted.take());
        assertTrue(roomNames().take().contains("Dave planning"));
    }

    @Test
    public void enterRoomGivesMembersAndCardsAndExitCallsBack() throws Exception {
        login("alice", "alice123").take();
        final Outcome<String> cards = new Outcome<>();
        IAvc.OnMemberStatusChangeListener listener = new IAvc.OnMemberStatusChangeListener() {
            @Override
            public void onMemberStatusChange(String memberId, int status) {
                // the end of the card list comes as member "0", status 2
                if ("0".equals(memberId) && status == 2) {
                    List<String> l = new ArrayList<>();
                    for (AvcRoomCardItem c : mSdk.getMemberCardList()) l.add(c.getmMID());
                    Collections.sort(l);
                    cards.put(l.toString());
                }
            }
        };
        mSdk.addOnMemberStatusChangeListener(listener);
        Bundle room = new Bundle();
        room.putString("domain", "standin");
        room.putString("roomId", "1001");
        room.putString("password", "");
        room.putString("groupId", "");
        room.putString("groupName", "Weekly sync");
        final Outcome<String> entered = new Outcome<>();
        mSdk.enterRoom(room, bool(entered));
        assertEquals("ok", entered.take());
        // alice and bob are present with 1 and 2 cards; carol is a member who is not there
        assertEquals("[alice_0, bob_0, bob_1]", cards.take());
        List<String> members = new ArrayList<>();
        for (AvcRoomMember m : mSdk.getRoomMemberList()) members.add(m.getmMID() + ":" + m.getmStatus());
        Collections.sort(members);
        assertEquals("[alice:1, bob:1, carol:0]", members.toString());

        final Outcome<String> exited = new Outcome<>();
        mSdk.setOnExitRoomListener(new IAvc.OnExitRoomListener() {
            @Override
            public void onExitRoom(int code, String msg) {
                exited.put(code + " " + msg);
            }
        });
        mSdk.exitRoom();
        assertEquals("0 " + Error.RoomExitError.textOf(0), exited.take());
    }

    @Test
    public void removedMemberListenerHearsNothingOfTheNextRoom() throws Exception {
        login("dave", "dave123").take();
        final List<String> heard = new ArrayList<>();
        IAvc.OnMemberStatusChangeListener removed = new IAvc.OnMemberStatusChangeListener() {
            @Override
            public void onMemberStatusChange(String memberId, int status) {
                heard.add(memberId);
            }
        };
        final Outcome<String> cardsEnd = new Outcome<>();
        IAvc.OnMemberStatusChangeListener kept = new IAvc.OnMemberStatusChangeListener() {
            @Override
            public void onMemberStatusChange(String memberId, int status) {
                if (status == 2) cardsEnd.put("end");
            }
        };
        mSdk.addOnMemberStatusChangeListener(removed);
        mSdk.addOnMemberStatusChangeListener(kept);
        mSdk.removeOnMemberStatusChangeListener(removed);
        Outcome<String> entered = new Outcome<>();
        // the room of invite code 700103 (1003), as MeetingPresenter.enterRoomByInviteCode
        mSdk.enterRoomByInviteCode(700103, false, bool(entered));
        assertEquals("ok", entered.take());
        assertEquals("end", cardsEnd.take());
        assertEquals("[]", heard.toString());
        mSdk.exitRoom();
    }

    // ---- helpers ----

    private Outcome<String> login(String account, String password) {
        Outcome<String> out = new Outcome<>();
        // as App and NewLoginPresenter: login(server url, domain, true, account, password, cb)
        mSdk.login(mServer, "", true, account, password, bool(out));
        return out;
    }

    private Outcome<String> roomIds() {
        return rooms(true);
    }

    private Outcome<String> roomNames() {
        return rooms(false);
    }

    private Outcome<String> rooms(final boolean ids) {
        final Outcome<String> out = new Outcome<>();
        mSdk.getRoomList(new Callback<List<ConferenceItem>>() {
            @Override
            public void onSuccess(List<ConferenceItem> data) {
                List<String> l = new ArrayList<>();
                for (ConferenceItem c : data) l.add(ids ? c.getRoomID() : c.getRoomName());
                out.put(l.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                out.put(code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                out.put(String.valueOf(e));
            }
        });
        return out;
    }

    private static Callback<Boolean> bool(final Outcome<String> out) {
        return new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                out.put(Boolean.TRUE.equals(ok) ? "ok" : "false");
            }

            @Override
            public void onFailure(int code, String msg) {
                out.put(code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                out.put(String.valueOf(e));
            }
        };
    }

    /** The first value a callback delivers on any thread; take() waits for it, idling the main looper. */
    private static class Outcome<T> {
        private final CountDownLatch mLatch = new CountDownLatch(1);
        private volatile T mValue;

        void put(T value) {
            if (mLatch.getCount() > 0) {
                mValue = value;
                mLatch.countDown();
            }
        }

        T take() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!mLatch.await(20, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) throw new AssertionError("no callback within 10 s");
            }
            return mValue;
        }
    }
}
