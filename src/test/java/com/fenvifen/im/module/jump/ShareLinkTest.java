/*
 * Drives JumpActivity with a meeting deep link sent as an ACTION_VIEW intent, then reads the
 * Robolectric shadow for the next activity it started. The first case sends a code that cannot be
 * read and expects the join screen with code "-1" while the jump screen finishes. The second logs
 * in first, then encrypts and Base64-encodes a text that is not a number, and expects
 * MeetingActivity with invite code 0. tearDown calls MainSteps.endRun after each test.
 */
package com.fenvifen.im.module.jump;

import android.content.Intent;
import android.net.Uri;

import com.fenvifen.avconsdk.crypt.AES;
import com.fenvifen.avconsdk.crypt.Base64Encoder;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.meeting.login.JoinMeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenvifen.meeting.MainSteps.endRun;
import static com.fenvifen.meeting.MainSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share link's error paths: a meeting code that does not decode, or that decodes to no number. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @After
    public void tearDown() {
        endRun();
    }

    @Test
    public void undecodableCodeOpensTheJoinPageWithNoCode() {
        // The meetingcode value is a fixed Base64 string that is written straight into the link,
        // with no encoding step.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fenvifen://meeting?type=1&meetingcode=bm90LWEtY29kZQ=="));
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).create().get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), next.getComponent().getClassName());
        // The code extra is read as a string, so the fallback is compared as "-1" and not as an
        // int.
        assertEquals("-1", next.getStringExtra("code"));
        assertTrue(jump.isFinishing());
    }

    @Test
    public void codeThatIsNoNumberOpensTheMeetingWithCodeZero() throws Exception {
        logIn("carol", "carol123");
        // Uses the same AES and Base64Encoder classes, so JumpActivity gets a code it can turn
        // back into text, but that text, abc, is no number.
        String code = Base64Encoder.encode(new AES().encrypt("abc".getBytes("UTF8")));
        // Uri.Builder percent-encodes the query value, because Base64 output can hold +, / and =.
        Intent link = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("fenvifen").authority("meeting")
                .appendQueryParameter("type", "1").appendQueryParameter("meetingcode", code).build());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).create().get();
        Intent meeting = shadowOf(jump).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // The default of -1 makes a missing extra fail this check, so a 0 must really have been
        // put there.
        assertEquals(0, meeting.getIntExtra("inviteCode", -1));
    }
}
