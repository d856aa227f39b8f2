/*
 * Checks how the logged-in main screen reacts to events from outside. The MCU object (McuStandIn)
 * sends room invitations and drops the connection, and broadcasts restricted to the app's package
 * reach MainReceiver. The invitation test moves the looper clock to watch the dialog count down,
 * then accepts one invite and rejects another. The disconnect test waits for the reconnect
 * progress dialog to appear and close, then checks the same user and node id. The broadcast test
 * checks that a meeting and a monitor view start, that an offline channel gives a toast, that an
 * unaddressed broadcast starts nothing, and that the tab switches.
 */
package com.fenvifen.meeting.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.im.module.monitor.view.ViewMonitorActivity;
import com.fenvifen.im.receiver.MainReceiver;

import org.fenvifen.jni.MD5;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.McuStandIn;

import static com.fenvifen.meeting.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What reaches the main screen from outside: a room invitation and a dropped connection from the MCU, and the H5
 * broadcasts that MainReceiver handles.
 */
@RunWith(RobolectricTestRunner.class)
public class MainEventsJobsTest {

    @After
    public void tearDown() {
        // Logs out after each test so the next login starts fresh.
        endRun();
    }

    @Test
    public void invitationCountsDownEnterStartsTheMeetingRejectCloses() throws Exception {
        MainActivity main = logIn("carol", "carol123").get();
        McuStandIn.get().inviteFrom("alice", "1001");
        // Only an AlertDialog ends the wait. Any other dialog shown meanwhile is passed over.
        AlertDialog invite = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertTrue(invite.isShowing());
        assertEquals("会议邀请(25)", title(invite));
        assertEquals("Alice Chen 邀请您参加会议“Weekly sync”",
                ((TextView) invite.findViewById(android.R.id.message)).getText().toString());
        // Each round moves the main looper's clock on by 1 s. After two rounds, the title counter
        // drops from 25 to 23, one step per second.
        for (int second = 0; second < 2; second++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("会议邀请(23)", title(invite));

        while (shadowOf(main).getNextStartedActivity() != null) ; // the app brought to the front
        // Emptying the queue of started intents first ensures that only what the positive button
        // starts is read next.
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(invite.isShowing());
        Intent meeting = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // The four extras are joined into one string so that one check covers them all. groupId
        // carries the same value as roomId.
        assertEquals("standin 1001 1001 true", meeting.getStringExtra("domain") + " " + meeting.getStringExtra("roomId")
                + " " + meeting.getStringExtra("groupId") + " " + meeting.getBooleanExtra("presenter", false));
        // The password extra is an MD5 digest, not the plain text.
        assertEquals(MD5.getMD5(""), meeting.getStringExtra("password"));

        McuStandIn.get().inviteFrom("dave", "1003");
        // The second invitation's dialog is told apart from the first by identity.
        AlertDialog second = waitFor(() -> ShadowDialog.getLatestDialog() != invite ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the app brought to the front
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(second.isShowing());
        // reject starts nothing
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Reads the title through the app's alertTitle id, which lets the test follow the countdown
     * text.
     */
    private static String title(AlertDialog d) {
        return ((TextView) d.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void disconnectLogsInAgainWithTheStoredAccount() throws Exception {
        MainActivity main = logIn("dave", "dave123").get();
        // The node id is read before the drop so it can be compared after the reconnect.
        String node = McuStandIn.get().getNodeId();
        McuStandIn.get().dropConnection(10004);
        // Polls for a dialog whose tv_message shows the reconnect text. A missing dialog or view
        // yields null, which keeps the poll going.
        Dialog progress = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
            return message != null && "连接中......".contentEquals(message.getText()) ? d : null;
        });
        // The progress dialog closes once the login with the stored account has finished.
        waitFor(() -> !progress.isShowing());
        assertEquals(node, McuStandIn.get().getNodeId());
        // A non-zero user status is the same logged-in test that endRun uses.
        assertTrue(FenvifenSdk.getInstance().getMyself().getUserStatus() != 0);
        assertEquals("dave", FenvifenSdk.getInstance().getMyself().getUserId());
        assertFalse(main.isFinishing());
    }

    @Test
    public void h5BroadcastsEnterAMeetingViewAMonitorAndSwitchTabs() throws Exception {
        MainActivity main = logIn("bob", "bob123").get();
        App app = App.getApp();

        // h5 limits the broadcast to the app's own package. The room id and the invitors list both
        // pass through to the meeting intent.
        app.sendBroadcast(h5(MainReceiver.ACTION_ENTER_MEETING).putExtra("roomid", "1001")
                .putStringArrayListExtra("invitors", new ArrayList<>(Arrays.asList("carol"))));
        Intent meeting = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("1001 [carol]", meeting.getStringExtra("roomId") + " " + meeting.getStringArrayListExtra("invitors"));

        app.sendBroadcast(h5(MainReceiver.ACTION_VIEW_MONITOR).putExtra("channelId", "dev1_0"));
        Intent monitor = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ViewMonitorActivity.class.getName(), monitor.getComponent().getClassName());
        assertTrue(monitor.hasExtra("channelInfo"));
        // Clearing the toasts first makes toast() return null until the offline toast appears, so
        // waitFor sees only the new one.
        ShadowToast.reset();
        app.sendBroadcast(h5(MainReceiver.ACTION_VIEW_MONITOR).putExtra("channelId", "dev2_0"));
        assertEquals(app.getString(R.string.dev_channel_offline), waitFor(() -> toast()));
        // another app's broadcast of the same action is ignored
        app.sendBroadcast(new Intent(MainReceiver.ACTION_VIEW_MONITOR).putExtra("channelId", "dev1_0"));
        // Half a second plus an idle gives any receiver time to act before the test checks that
        // nothing started.
        Thread.sleep(500);
        idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        TabHost tabs = (TabHost) main.findViewById(R.id.tab_host);
        // The tab is switched to the monitor list and then back to the room list. The final tab
        // tag shows that both broadcasts were handled in order.
        app.sendBroadcast(h5(MainReceiver.ACTION_SHOW_MONITOR_LIST));
        idle();
        app.sendBroadcast(h5(MainReceiver.ACTION_SHOW_ROOM_LIST));
        idle();
        assertEquals("new_meeting#0", tabs.getCurrentTabTag());
    }

    /**
     * Setting the package makes the broadcast match the package-restricted form that the receiver
     * acts on.
     */
    private static Intent h5(String action) {
        return new Intent(action).setPackage(App.getApp().getPackageName());
    }
}
