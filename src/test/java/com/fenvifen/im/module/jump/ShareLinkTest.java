package com.fenvifen.im.module.jump;

import android.content.Intent;
import android.net.Uri;

import com.fenvifen.meeting.login.JoinMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share link's error path: a meeting code that does not decode. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @Test
    public void undecodableCodeOpensTheJoinPageWithNoCode() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fenvifen://meeting?type=1&meetingcode=bm90LWEtY29kZQ=="));
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).create().get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("-1", next.getStringExtra("code"));
        assertTrue(jump.isFinishing());
    }
}
