package com.fenvifen.im.module.meeting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.McuStandIn;
import stubs.StandInData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Entering a meeting by room, by invite code and anonymously; a refused room; leaving. */
@RunWith(RobolectricTestRunner.class)
public class MeetingEnterTest extends MeetingTestBase {

    @Test
    public void roomOpensPreviewAndSenderAndExitButtonLeaves() {
        login("alice", "alice123");
        final MeetingActivity a = enterRoom("1001", true);
        waitForTitle(a, "Weekly sync");
        ViewGroup preview = (ViewGroup) a.findViewById(R.id.fl_small_video);
        // The camera preview is added to the small video frame as its first child.
        assertTrue(preview.getChildAt(0) instanceof SurfaceView);
        // startServers registers camera 1 as the front camera, so entering opens the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return McuStandIn.get().sender(0) != null;
            }
        });
        assertTrue(present("1001", "alice"));

        a.findViewById(R.id.iv_exit).performClick();
        // Leaving asks for confirmation first, and the screen finishes only after the positive
        // button.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // Neither the present list nor the MCU sender is cleared at once on leaving, so both are
        // polled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !present("1001", "alice") && McuStandIn.get().sender(0) == null;
            }
        });
    }

    @Test
    public void inviteCodeEntersItsRoomAndBackLeaves() {
        login("dave", "dave123");
        // The title and presence checks tie code 700103 to room 1003, named Sales call.
        MeetingActivity a = enterByCode(700103);
        waitForTitle(a, "Sales call");
        assertTrue(present("1003", "dave"));

        a.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !present("1003", "dave");
            }
        });
    }

    @Test
    public void anonymousUserEntersByCode() {
        MeetingActivity a = enterAnonymously("Visitor", 700101);
        waitForTitle(a, "Weekly sync");
        // The guest's user id is whatever the anonymous login returned, so presence is checked
        // against the SDK's own user.
        assertTrue(present("1001", FenvifenSdk.getInstance().getMyself().getUserId()));
    }

    @Test
    public void refusedRoomShowsRedTitleAndLeaves() {
        login("bob", "bob123");
        final MeetingActivity a = enterRoom("4040", false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The red text colour marks the refusal; the text itself is only checked to be
                // non-empty.
                return text(a, R.id.tv_room_name).getCurrentTextColor() == Color.RED;
            }
        });
        assertFalse(text(a, R.id.tv_room_name).getText().toString().isEmpty());
        // Before the three seconds pass, the screen must still be open.
        assertFalse(a.isFinishing());
        // the title stays 3 s, then the screen leaves
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
    }

    private static boolean present(String roomId, String userId) {
        StandInData data = StandInData.get();
        // Reads under the data object's lock, the same lock the tests hold when they change a
        // room's lists.
        synchronized (data) {
            return StandInData.contains(data.room(roomId).getAsJsonArray("present"), userId);
        }
    }
}
