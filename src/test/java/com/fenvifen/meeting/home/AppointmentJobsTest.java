/*
 * Drives the appointment screens from the home screen. The first test logs in on the login screen,
 * opens the create screen, checks its refusal toasts, books a room with the time picker and waits
 * until the home list shows it. The second test books a room directly through the SDK, opens it
 * from the list, renames it, moves its end time and then deletes it. Both tests use mYear, so
 * every date picked lies ahead. waitForRoom resumes the main screen through its controller before
 * polling the list for a room name.
 */
package com.fenvifen.meeting.home;

import android.widget.ListView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AppointmentRoomBean;
import com.fenvifen.avconsdk.data.bean.BaseResponse;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.im.R;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.meeting.MainSteps.Answer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static com.fenvifen.meeting.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Appointments from the home screen: create one with the time picker, edit it and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {
    // the picker offers this year and the next; next year's dates lie ahead
    private final int mYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * endRun logs out and clears LeakCanary's watcher, so the next test starts logged out with a
     * fresh App.
     */
    @After
    public void tearDown() {
        endRun();
    }

    @Test
    public void createWithThePickerShowsInTheListAndChecksNameAndTimes() throws Exception {
        // The controller is kept, not just the activity, because waitForRoom and backTo need it to
        // pause and resume the main screen.
        ActivityController<MainActivity> main = logIn("dave", "dave123");
        click(main.get(), R.id.layout_appoint);
        AppointmentMeetingActivity create = follow(main.get(), AppointmentMeetingActivity.class);
        assertEquals("Dave Zhao预定的会议", text(create, R.id.edit_meeting_name));

        // The create screen arrives with a name already filled in, so the field is cleared to
        // reach the empty-name refusal.
        type(create, R.id.edit_meeting_name, "");
        click(create, R.id.txt_ok);
        assertEquals("会议名为空", toast());

        type(create, R.id.edit_meeting_name, "Budget review");
        // The end time of 09:30 lies before the start time of 10:00 on the same day, so the OK
        // click must be refused. The field still shows the picked value, with zero-padded month
        // and hour.
        pickTime(create, R.id.txt_start_time, mYear, 6, 10, 10, 0);
        pickTime(create, R.id.txt_end_time, mYear, 6, 10, 9, 30);
        assertEquals(mYear + "-06-10 09:30", text(create, R.id.txt_end_time));
        click(create, R.id.txt_ok);
        assertEquals("结束时间要晚于开始时间", toast());

        // An end of 11:15 is after the 10:00 start, so the booking is accepted. isFinishing
        // returns a Boolean, and poll treats false as not yet met, so waitFor keeps idling until
        // the screen closes.
        pickTime(create, R.id.txt_end_time, mYear, 6, 10, 11, 15);
        click(create, R.id.txt_ok);
        waitFor(create::isFinishing);
        assertEquals("预约成功", toast());
        // waitForRoom either returns a row of 0 or more or throws after 10 s, so this check can
        // only fail by throwing.
        assertTrue(waitForRoom(main, "Budget review") >= 0);
    }

    @Test
    public void editRenamesAndDeleteRemovesFromTheList() throws Exception {
        ActivityController<MainActivity> main = logIn("carol", "carol123");
        // appoint books 14:00 to 15:00 on 2 March of mYear, skipping the create screen.
        appoint("Design sync");
        int row = waitForRoom(main, "Design sync");
        ListView list = list(main.get());
        // getChildAt counts only the visible children, so the adapter row minus the first visible
        // position gives the child view. The row is passed as both position and id.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        EditAppointmentMeetingActivity edit = follow(main.get(), EditAppointmentMeetingActivity.class);
        assertEquals(mYear + "-03-02 14:00", text(edit, R.id.txt_start_time));
        type(edit, R.id.edit_meeting_name, "Design review");
        pickTime(edit, R.id.txt_end_time, mYear, 3, 2, 16, 30);
        click(edit, R.id.txt_ok);
        waitFor(edit::isFinishing);
        assertEquals("修改预约成功", toast());
        assertTrue(waitForRoom(main, "Design review") >= 0);
        // After the rename, the old name is gone from the list, not kept beside the new one.
        assertEquals(-1, position(main.get(), "Design sync"));

        row = position(main.get(), "Design review");
        Thread.sleep(1600); // the list takes no second tap within 1.5 s
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        EditAppointmentMeetingActivity again = follow(main.get(), EditAppointmentMeetingActivity.class);
        assertEquals(mYear + "-03-02 16:30", text(again, R.id.txt_end_time));
        click(again, R.id.txt_delete);
        waitFor(again::isFinishing);
        assertEquals("删除成功", toast());
        // After the delete, the main screen is resumed, and the test polls until the room's
        // position turns negative.
        backTo(main);
        waitFor(() -> position(main.get(), "Design review") < 0);
    }

    /** An appointment made as the create screen makes it. */
    private void appoint(String name) throws Exception {
        FenvifenSdk sdk = FenvifenSdk.getInstance();
        // The booking fields are the current user's id and org, with dates of mYear-03-02 at
        // 14:00:00 and 15:00:00. Any other fields are fixed values.
        AppointmentRoomBean bean = new AppointmentRoomBean(sdk.getMyself().getUserId(), name, 1, sdk.getMyself().getOrgId(),
                "appointed", "0", "", "", "", 0, "0", mYear + "-03-02", "14:00:00", mYear + "-03-02", "15:00:00",
                "", "", "", "", "", "");
        Answer<BaseResponse> done = new Answer<>();
        sdk.createPersonAppointRoom(bean, done);
        // take waits until the callback's first answer arrives. A failure answers "code message",
        // which fails this check.
        assertEquals("ok", done.take());
    }

    /** Back on the home screen, the row of the room once the list has it. */
    private static int waitForRoom(ActivityController<MainActivity> main, String name) throws Exception {
        backTo(main);
        // waitFor treats null as not met, so a missing room (-1) is mapped to null. Row 0 is boxed
        // as a non-null Integer and so ends the wait.
        return waitFor(() -> {
            int p = position(main.get(), name);
            return p < 0 ? null : p;
        });
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.lv_fragment_my_metting_mettinglistview);
    }

    /**
     * Scans every item by room name and returns the first match, or -1 if there is none. Each item
     * is cast to ConferenceItem.
     */
    private static int position(MainActivity main, String name) {
        ListView list = list(main);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ConferenceItem) list.getItemAtPosition(i)).getRoomName())) return i;
        }
        return -1;
    }
}
