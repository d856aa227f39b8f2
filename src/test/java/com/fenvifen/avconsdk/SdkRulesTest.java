package com.fenvifen.avconsdk;

import android.app.Application;

import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.items.Error;
import com.fenvifen.meeting.MainSteps;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.fenvifen.jni.NetworkIMSEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.StandIn;
import stubs.StandInData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules and error paths of the SDK login that the jobs rest on: the already-logged-in check, the password
 * encoding the server config asks for, the MCU address and its refusal, transport errors and the server's logout;
 * and a removed member listener. Member listeners are not removed after use: removing one while the event thread
 * walks the list throws in MmsCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {
    private FenvifenSdk mSdk;
    private String mServer;
    private HttpServer mCenter;
    private final JsonObject mData = StandInData.get().root;
    private final JsonElement mAes = mData.get("loginAES");
    private final JsonElement mMcuPort = mData.get("mcuPort");

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.start().getAddress();
        mSdk = FenvifenSdk.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        if (mSdk.getMyself().getUserStatus() != 0) mSdk.logout(null);
        if (mCenter != null) mCenter.stop(0);
        mData.add("loginAES", mAes);
        mData.add("mcuPort", mMcuPort);
    }

    @Test
    public void loggedInSameUserPassesAnotherIsRefused() throws Exception {
        assertEquals("ok", login(mServer, "alice", "alice123"));
        assertEquals("在线", mSdk.getMyself().getStrUsrStatus());
        // already in as alice: no new login, so the password is not checked
        assertEquals("ok", login(mServer, "alice", "wrong"));
        assertEquals("-1 alice has login.", login(mServer, "bob", "bob123"));
    }

    @Test
    public void aesServerConfigSendsTheAesPassword() throws Exception {
        mData.addProperty("loginAES", true);
        assertEquals("ok", login(mServer, "carol", "carol123"));
    }

    @Test
    public void mcuWithoutPortMeans4222AndARefusedMcuFailsOneLogin() throws Exception {
        String center = center("127.0.0.1", "http://" + mServer);
        mData.addProperty("mcuPort", 4222);
        assertEquals("ok", login(center, "dave", "dave123"));
        mSdk.logout(null);
        // the MCU now listens elsewhere: the text the login presenter shows
        mData.addProperty("mcuPort", 4230);
        assertEquals("-1 connect failed", login(center, "dave", "dave123"));
        // the failed connect leaves no task blocking the next login
        mData.addProperty("mcuPort", 4222);
        assertEquals("ok", login(center, "dave", "dave123"));
    }

    @Test
    public void unreachableCenterOrLicenceServerEndsTheLoginWithAnError() throws Exception {
        assertTrue(login("127.0.0.1:1", "alice", "alice123").startsWith("error "));
        // the licence request is a step of every login: when it can't be made, the login stops
        String center = center("127.0.0.1:4230", "http://127.0.0.1:1");
        assertTrue(login(center, "dave", "dave123").startsWith("error "));
        assertEquals(0, mSdk.getMyself().getUserStatus());
    }

    @Test
    public void serverLogoutGivesItsCodeAndClearsTheStatus() throws Exception {
        assertEquals("ok", login(mServer, "dave", "dave123"));
        final MainSteps.Answer<Object> out = new MainSteps.Answer<>();
        mSdk.setOnLogoutListener(new IAvc.OnLogoutListener() {
            @Override
            public void onLogout(int code, String msg) {
                out.put(code + " " + msg);
            }
        });
        // the engine reports a kick-out, as when the account logs in elsewhere
        NetworkIMSEvent.the().OnLogout(Error.ERR_IMS_KICKOUT.code);
        assertEquals("20005 " + Error.textOf(20005), out.take());
        assertEquals(0, mSdk.getMyself().getUserStatus());
        assertEquals("离线", mSdk.getMyself().getStrUsrStatus());
    }

    @Test
    public void removedMemberListenerHearsNothingOfTheNextRoom() throws Exception {
        assertEquals("ok", login(mServer, "dave", "dave123"));
        final List<String> heard = new ArrayList<>();
        IAvc.OnMemberStatusChangeListener removed = new IAvc.OnMemberStatusChangeListener() {
            @Override
            public void onMemberStatusChange(String memberId, int status) {
                heard.add(memberId);
            }
        };
        final MainSteps.Answer<Object> cardsEnd = new MainSteps.Answer<>();
        IAvc.OnMemberStatusChangeListener kept = new IAvc.OnMemberStatusChangeListener() {
            @Override
            public void onMemberStatusChange(String memberId, int status) {
                if (status == 2) cardsEnd.put("end");
            }
        };
        mSdk.addOnMemberStatusChangeListener(removed);
        mSdk.addOnMemberStatusChangeListener(kept);
        mSdk.removeOnMemberStatusChangeListener(removed);
        MainSteps.Answer<Boolean> entered = new MainSteps.Answer<>();
        // the room of invite code 700103 (1003), as MeetingPresenter.enterRoomByInviteCode
        mSdk.enterRoomByInviteCode(700103, false, entered);
        assertEquals("ok", entered.take());
        assertEquals("end", cardsEnd.take());
        assertEquals("[]", heard.toString());
        mSdk.exitRoom();
    }

    @Test
    public void unknownCodesReadAsTheirNumber() {
        assertEquals("30040", Error.textOf(30040));
        assertEquals("exit room: 9", Error.RoomExitError.textOf(9));
    }

    /** A center server whose config names the given MCU and licence (auth) addresses; its "host:port". */
    private String center(final String mcu, final String auth) throws Exception {
        mCenter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mCenter.createContext("/servicecenter/getServerInfo", ex -> {
            JsonObject c = new JsonObject();
            c.addProperty("mcu", mcu);
            c.addProperty("auth", auth);
            c.addProperty("mcuapi", "http://" + mServer);
            JsonObject data = new JsonObject();
            data.addProperty("configInfo", c.toString());
            JsonObject o = new JsonObject();
            o.addProperty("statusCode", 200);
            o.addProperty("msg", "");
            o.add("data", data);
            byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        mCenter.start();
        return "127.0.0.1:" + mCenter.getAddress().getPort();
    }

    private String login(String server, String account, String password) throws InterruptedException {
        final MainSteps.Answer<Object> out = new MainSteps.Answer<>();
        // as NewLoginPresenter: login(server url, domain, true, account, password, cb)
        mSdk.login(server, "", true, account, password, new Callback<Boolean>() {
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
                out.put("error " + e);
            }
        });
        return out.take();
    }
}
