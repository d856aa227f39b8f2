package com.fenvifen.avconsdk;

import android.app.Application;
import android.os.Bundle;

import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.items.Error;
import com.fenvifen.meeting.MainSteps.Answer;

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

import stubs.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals("[1001, 1003, 1103]", roomIds().take());
    }

    @Test
    public void insertedAppointmentShowsInTheNextList() throws Exception {
        login("dave", "dave123").take();
        // the org id comes with OnMyInfo, right after the login result
        for (int i = 0; i < 500 && mSdk.getMyself().getOrgId() == null; i++) Thread.sleep(10);
        AppointmentRoomBean bean = new AppointmentRoomBean(mSdk.getMyself().getUserId(), "Dave planning", 1,
                mSdk.getMyself().getOrgId(), "appointed", "0", "", "", "", 0, "0", "2030-03-01", "09:00:00",
                "2030-03-01", "10:00:00", "", "", "", "", "", "");
        Answer<BaseResponse> inserted = new Answer<>();
        mSdk.createPersonAppointRoom(bean, inserted);
        assertEquals("ok", inserted.take());
        assertTrue(roomNames().take().contains("Dave planning"));
    }

    @Test
    public void enterRoomGivesMembersAndCardsAndExitCallsBack() throws Exception {
        login("alice", "alice123").take();
        final Answer<String> cards = new Answer<>();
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
        Answer<Boolean> entered = bool();
        mSdk.enterRoom(room, entered);
        assertEquals("ok", entered.take());
        // alice and bob are present with 1 and 2 cards; carol is a member who is not there
        assertEquals("[alice_0, bob_0, bob_1]", cards.take());
        List<String> members = new ArrayList<>();
        for (AvcRoomMember m : mSdk.getRoomMemberList()) members.add(m.getmMID() + ":" + m.getmStatus());
        Collections.sort(members);
        assertEquals("[alice:1, bob:1, carol:0]", members.toString());

        final Answer<String> exited = new Answer<>();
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
        final Answer<String> cardsEnd = new Answer<>();
        IAvc.OnMemberStatusChangeListener kept = new IAvc.OnMemberStatusChangeListener() {
            @Override
            public void onMemberStatusChange(String memberId, int status) {
                if (status == 2) cardsEnd.put("end");
            }
        };
        mSdk.addOnMemberStatusChangeListener(removed);
        mSdk.addOnMemberStatusChangeListener(kept);
        mSdk.removeOnMemberStatusChangeListener(removed);
        Answer<Boolean> entered = bool();
        // the room of invite code 700103 (1003), as MeetingPresenter.enterRoomByInviteCode
        mSdk.enterRoomByInviteCode(700103, false, entered);
        assertEquals("ok", entered.take());
        assertEquals("end", cardsEnd.take());
        assertEquals("[]", heard.toString());
        mSdk.exitRoom();
    }

    // ---- helpers ----

    private Answer<Boolean> login(String account, String password) {
        Answer<Boolean> out = bool();
        // as App and NewLoginPresenter: login(server url, domain, true, account, password, cb)
        mSdk.login(mServer, "", true, account, password, out);
        return out;
    }

    private Answer<List<ConferenceItem>> roomIds() {
        return rooms(true);
    }

    private Answer<List<ConferenceItem>> roomNames() {
        return rooms(false);
    }

    private Answer<List<ConferenceItem>> rooms(final boolean ids) {
        Answer<List<ConferenceItem>> out = new Answer<List<ConferenceItem>>() {
            @Override
            public void onSuccess(List<ConferenceItem> data) {
                List<String> l = new ArrayList<>();
                for (ConferenceItem c : data) l.add(ids ? c.getRoomID() : c.getRoomName());
                put(l.toString());
            }
        };
        mSdk.getRoomList(out);
        return out;
    }

    private static Answer<Boolean> bool() {
        return new Answer<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                put(Boolean.TRUE.equals(ok) ? "ok" : "false");
            }
        };
    }
}
