package com.fenvifen.im.module.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.R;
import com.fenvifen.items.AvcMMSType;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.McuStandIn;
import stubs.StandInData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Raising a hand, the presider's answer to it, and join requests that reach the presider. */
@RunWith(RobolectricTestRunner.class)
public class MeetingHandTest extends MeetingTestBase {

    @Test
    public void attendeeRaisesHand() {
        // carol, a member of the room who is not in it yet, joins by its code
        login("carol", "carol123");
        final MeetingActivity a = enterByCode(700101);
        waitForTitle(a, "Weekly sync");
        // The hand control may not be visible right after the title shows, so the test waits
        // before clicking it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.layout_hand).getVisibility() == View.VISIBLE;
            }
        });
        a.findViewById(R.id.layout_hand).performClick();
        // getCreatedFromResId gives the resource the image was last set from, which here must be
        // the raised-hand icon.
        assertEquals(R.drawable.icon_hand_s,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_apply_taking)).getDrawable()).getCreatedFromResId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The raise reaches the server asynchronously, so the MCU side is polled.
                return McuStandIn.get().handRaised("carol");
            }
        });
    }

    @Test
    public void presiderLetsARaisedHandSpeak() {
        login("alice", "alice123");
        MeetingActivity a = enterRoom("1001", true);
        waitForTitle(a, "Weekly sync");
        McuStandIn.get().applyTakingFrom("bob");
        // A one-slot array lets the anonymous Callable hand back the dialog it found.
        final Dialog[] shown = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown[0] = ShadowDialog.getLatestDialog();
                return shown[0] != null && shown[0].isShowing();
            }
        });
        // texts joins every TextView in the dialog window, so the check only needs the request
        // message to be somewhere among them.
        assertTrue(texts(shown[0].getWindow().getDecorView()).contains("与会者bob申请发言，是否同意?"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (AvcRoomCardItem c : FenvifenSdk.getInstance().findCardList("bob")) {
                    // Bob may speak once his card 0 broadcasts video; the wait also needs the MCU
                    // to have dropped his raised hand.
                    if (c.getmCardIndex() == 0 && c.isBroadcastType(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue())) {
                        return !McuStandIn.get().handRaised("bob");
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void presiderAdmitsAndRejectsJoinRequests() {
        // Taken before the try so the finally block can undo what admitting dave does to this
        // list.
        JsonArray present = StandInData.get().room("1001").getAsJsonArray("present");
        try {
            login("alice", "alice123");
            MeetingActivity a = enterRoom("1001", true);
            waitForTitle(a, "Weekly sync");

            McuStandIn.get().requestJoinFrom("dave");
            // waitForDialog matches the requester's display name, so each request waits for its
            // own dialog and not an earlier one.
            Dialog d = waitForDialog("Dave Zhao");
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertFalse(d.isShowing());
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (AvcRoomMember m : FenvifenSdk.getInstance().getRoomMemberList()) {
                        // A status of 1 in the SDK's member list is the sign that dave was
                        // admitted.
                        if ("dave".equals(m.getmMID())) return m.getmStatus() == 1;
                    }
                    return false;
                }
            });

            McuStandIn.get().requestJoinFrom("carol");
            waitForDialog("Carol Wu");
            // The negative button rejects carol's request.
            clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !McuStandIn.get().joinRequested("carol");
                }
            });
            assertFalse(StandInData.contains(present, "carol"));
        } finally {
            synchronized (StandInData.get()) {
                // restoreRoom in the base class removes dave only from members, so his entry in
                // present is removed here.
                StandInData.remove(present, "dave");
            }
        }
    }

    /** Waits for the join request dialog that names the user. */
    private static Dialog waitForDialog(final String name) {
        final Dialog[] shown = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown[0] = ShadowDialog.getLatestDialog();
                // getLatestDialog can still return a dialog that has closed, so only a showing
                // dialog counts.
                if (shown[0] == null || !shown[0].isShowing()) return false;
                TextView message = (TextView) shown[0].findViewById(R.id.tv_message);
                // The message view may be missing from other dialogs, so null fails the match
                // instead of throwing.
                return message != null && message.getText().toString().contains(name);
            }
        });
        return shown[0];
    }
}
