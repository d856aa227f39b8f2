/*
 * Covers two ways into a meeting from the program's start. In the first, a guest enters a name and
 * an invite code on the join screen reached from the login home screen. In the second, a
 * custom-scheme share link is routed by JumpActivity. The share-link test runs the same link three
 * times: with no account, while logged in, and after logout with the account saved. Each run
 * checks which screen starts next and whether the code reaches it.
 */
package com.fenvifen.meeting.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.crypt.AES;
import com.fenvifen.avconsdk.crypt.Base64Encoder;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.jump.JumpActivity;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.im.module.meeting.MeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenvifen.meeting.MainSteps.endRun;
import static com.fenvifen.meeting.MainSteps.loginToMain;
import static com.fenvifen.meeting.MainSteps.nextStarted;
import static com.fenvifen.meeting.MainSteps.useStandInServer;
import static com.fenvifen.meeting.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining by invite code without an account, and the share link, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest {

    @After
    public void tearDown() {
        endRun();
    }

    @Test
    public void anonymousJoinByCodeStartsTheMeeting() throws Exception {
        // The server is set before any screen is built, so every screen reads the new address.
        useStandInServer();
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        // The join button on the login home screen marks the join screen as "anonymity", and that
        // type carries through to the meeting intent.
        home.findViewById(R.id.btn_join_meeting).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("anonymity", open.getStringExtra("type"));
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class, open).setup().get();
        ((EditText) join.findViewById(R.id.edit_name)).setText("Guest");
        // a code that is not a number opens no meeting
        ((EditText) join.findViewById(R.id.edit_invite)).setText("70010a");
        // A code containing a letter is refused with a toast, and nothing starts.
        join.findViewById(R.id.btn_join).performClick();
        assertEquals("请输入正确的邀请码", waitFor(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(join).getNextStartedActivity());

        ((EditText) join.findViewById(R.id.edit_invite)).setText("700101");
        join.findViewById(R.id.btn_join).performClick();

        // nextStarted waits up to 10 s for the meeting to start after the numeric code.
        Intent meeting = nextStarted(join);
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("anonymity", meeting.getStringExtra("type"));
        Bundle bundle = meeting.getBundleExtra("bundle");
        assertEquals("Guest", bundle.getString("name"));
        // The invite code comes back as the int "presider" entry of the bundle.
        assertEquals(700101, bundle.getInt("presider"));
        assertTrue(bundle.getString("userId").length() > 0);
        // The guest receives a generated, non-empty user id, and "mid" carries the same value.
        assertEquals(bundle.getString("userId"), bundle.getString("mid"));
    }

    @Test
    public void shareLinkRoutesByLoginState() throws Exception {
        useStandInServer();
        // as MeetingPresenter makes the code: AES, then Base64
        String code = Base64Encoder.encode(new AES().encrypt("700101".getBytes("UTF8")));
        Intent link = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("fenvifen").authority("meeting")
                .appendQueryParameter("type", "1").appendQueryParameter("meetingcode", code).build());
        // The manifest's intent filter must route this link to JumpActivity.
        assertEquals(JumpActivity.class.getName(),
                App.getApp().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // no account yet: the anonymous join page with the code
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).create().get();
        // Only create is run. JumpActivity starts the next screen and finishes within it.
        Intent share = shadowOf(jump).getNextStartedActivity();
        assertTrue(jump.isFinishing());
        assertEquals(JoinMeetingActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("share", share.getStringExtra("type"));
        // The join screen receives the code already decoded back to the six digits.
        assertEquals("700101", share.getStringExtra("code"));

        // logged in and not in a meeting: straight into the meeting of that code
        loginToMain("carol", "carol123");
        jump = Robolectric.buildActivity(JumpActivity.class, link).create().get();
        Intent meeting = shadowOf(jump).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // While logged in, the code goes straight into the meeting intent as an int extra.
        assertEquals(700101, meeting.getIntExtra("inviteCode", -1));

        // logged out with the account saved: the login page logs in, and the main screen opens the meeting
        FenvifenSdk.getInstance().logout(null);
        // The next routing depends on the logged-out state, so the test waits until the user
        // status reads 0.
        waitFor(() -> FenvifenSdk.getInstance().getMyself().getUserStatus() == 0);
        jump = Robolectric.buildActivity(JumpActivity.class, link).create().get();
        Intent login = shadowOf(jump).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        // With the account saved, the login page logs in by itself and starts the main screen,
        // which nextStarted returns.
        NewLoginActivity loginPage = Robolectric.buildActivity(NewLoginActivity.class, login).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(loginPage)).setup().get();
        meeting = nextStarted(main);
        // Started intents that are not for the meeting are skipped. The loop ends when a meeting
        // intent arrives or nextStarted returns null.
        while (meeting != null && !MeetingActivity.class.getName().equals(meeting.getComponent().getClassName())) {
            meeting = nextStarted(main);
        }
        assertEquals(700101, meeting.getIntExtra("inviteCode", -1));
    }
}
