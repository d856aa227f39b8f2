/*
 * Logs in on the login screen and waits for the home room list to load, then checks the list's
 * entries by room name. Section titles are adapter items too, read the same way. The first test
 * taps a room and each header button, checks the intent each one starts, and sets up every started
 * screen. The second test checks that quick meeting uses a room not shown in the list. It then
 * books a new room through the SDK and pulls the list to refresh it.
 */
package com.fenvifen.meeting.home;

import android.content.Intent;
import android.widget.ListView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.im.R;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.im.module.meeting.MeetingActivity;
import com.fenvifen.meeting.MainSteps.Answer;
import com.fenvifen.meeting.login.JoinMeetingActivity;
import com.fenvifen.meeting.setting.AccountSettingActivity;
import com.fenvifen.meeting.setting.TestSettingActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.fenvifen.meeting.MainSteps.endRun;
import static com.fenvifen.meeting.MainSteps.idle;
import static com.fenvifen.meeting.MainSteps.loginToMain;
import static com.fenvifen.meeting.MainSteps.nextStarted;
import static com.fenvifen.meeting.MainSteps.pull;
import static com.fenvifen.meeting.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home room list after login: its sections, pull to refresh, a tap on a room, and the buttons above it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void tearDown() {
        // Logs out and resets the app state after each test.
        endRun();
    }

    @Test
    public void roomTapAndButtonsStartTheirScreens() throws Exception {
        MainActivity main = loginToMain("bob", "bob123");
        ListView list = (ListView) main.findViewById(R.id.lv_fragment_my_metting_mettinglistview);
        // rows reads every adapter item, so section titles appear in order between the room names.
        assertEquals("[预约会议, Product review, 高级会议, Weekly sync]", rows(list).toString());

        // Position 3 is the last row in the list checked above. No view is needed for
        // performItemClick to reach the list's item listener.
        list.performItemClick(null, 3, 3);
        Intent meeting = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("1001", meeting.getStringExtra("roomId"));
        assertEquals("standin", meeting.getStringExtra("domain"));
        assertEquals("", meeting.getStringExtra("password"));
        assertTrue(meeting.getBooleanExtra("presenter", false));

        // The buttons and screens arrays are matched by index. Each button must start the screen
        // at the same index, and both arrays have five entries.
        int[] buttons = {R.id.layout_add_meeting, R.id.layout_monitor, R.id.layout_account, R.id.layout_appoint, R.id.txt_setting};
        Class<?>[] screens = {JoinMeetingActivity.class, MonitorMainActivity.class, AccountSettingActivity.class,
                AppointmentMeetingActivity.class, TestSettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the join button, at index 0, is checked for the "digCode" type extra.
            if (i == 0) {
                assertEquals("digCode", started.getStringExtra("type"));
            }
            // asSubclass is needed because screens holds Class<?>. setup creates, starts and
            // resumes each screen, so an exception in any of them fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup();
            idle();
        }
    }

    @Test
    public void pullRefreshesAndQuickMeetingTakesThePersonalRoom() throws Exception {
        final MainActivity main = loginToMain("bob", "bob123");
        // the personal room (a temporary room named after him) is kept for quick meeting, not listed
        main.findViewById(R.id.layout_quick_meeting).performClick();
        // nextStarted polls for up to 10 s and returns null if no activity starts.
        Intent quick = nextStarted(main);
        assertEquals(MeetingActivity.class.getName(), quick.getComponent().getClassName());
        // The quick meeting uses its own room id, and the list check below shows that this room is
        // not one of the listed entries.
        assertEquals("1102", quick.getStringExtra("roomId"));
        ListView list = (ListView) main.findViewById(R.id.lv_fragment_my_metting_mettinglistview);
        assertEquals("[预约会议, Product review, 高级会议, Weekly sync]", rows(list).toString());

        // meanwhile the server gets a new room of Bob's: the list shows it after a pull
        Answer<BaseResponse> made = new Answer<>();
        // The new room has an owner, a name and an org, with every date field empty. made.take
        // waits for the SDK's answer.
        FenvifenSdk.getInstance().createPersonAppointRoom(new AppointmentRoomBean("bob", "Bob planning", 1, "org1", "",
                "0", "", "", "", 0, "0", "", "", "", "", "", "", "", "", "", ""), made);
        assertEquals("ok", made.take());
        SmartRefreshLayout refresh = (SmartRefreshLayout) main.findViewById(R.id.srfl_fragment_my_metting_refresh);
        // pull presses at y = 10, moves down in 50 px steps to y = 410 and lets go. Refreshing
        // must already be under way right after the release.
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // Each poll round idles the main looper, which lets the refresh finish and update the
        // list.
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(rows(list).contains("Bob planning"));
    }

    /**
     * Reads through the adapter rather than the ListView, casting every item to ConferenceItem.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((ConferenceItem) list.getAdapter().getItem(i)).getRoomName());
        }
        return rows;
    }
}
