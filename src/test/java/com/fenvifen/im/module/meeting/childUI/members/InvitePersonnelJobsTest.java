/*
 * Walks the invite screen reached from the member list. The intent started by the invite button is
 * captured and InvitePersonnelActivity is built from it. Its organisation list is walked by row
 * name, with breadcrumb back-ups, and one person is picked and confirmed.
 * OrgPersonnelSearchActivity is then built the same way from the next started intent, for a search
 * and invite-all. Carol and dave are marked online before entering so that their invitations get
 * recorded. The @After marks them offline again, so later tests start with both logged out.
 */
package com.fenvifen.im.module.meeting.childUI.members;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.MeetingTestBase;
import com.fenvifen.im.module.meeting.childUI.members.personlist.InvitePersonnelActivity;
import com.fenvifen.im.module.meeting.childUI.members.personlist.OrgPersonnelSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.McuStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The presider's "invite" from the member list: the organisation tree walked with the breadcrumb, search, invite all.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitePersonnelJobsTest extends MeetingTestBase {

    @After
    public void othersLogOut() {
        // This runs after the test even when it fails, so the online state set here does not carry
        // into other tests.
        McuStandIn.get().clientOnline("carol", false);
        McuStandIn.get().clientOnline("dave", false);
    }

    @Test
    public void walkTheTreeSearchAndInviteAll() {
        // carol's and dave's phones are logged in
        McuStandIn.get().clientOnline("carol", true);
        McuStandIn.get().clientOnline("dave", true);
        enter("alice", "alice123", "1001", "Weekly sync");
        click(R.id.layout_person);
        shown(R.id.fl_content).getView().findViewById(R.id.txt_invite).performClick();
        // Robolectric records the started intent but does not launch it. The test builds the
        // activity from the intent itself, and setup() runs it through create, start and resume.
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        InvitePersonnelActivity invite = Robolectric.buildActivity(InvitePersonnelActivity.class, next).setup().get();
        ListView list = invite.findViewById(R.id.lv_meeting_org);
        ViewGroup crumbs = invite.findViewById(R.id.nav_layout);
        waitFor(() -> "[Stand-in Company]".equals(shownRows(list)));
        // nothing picked, nothing to invite
        assertFalse(invite.findViewById(R.id.txt_ok).isShown());
        tap(list, "Stand-in Company");
        waitFor(() -> "[Engineering, Sales]".equals(shownRows(list)));
        tap(list, "Engineering");
        // Both orders of the two teams are accepted, because the test does not depend on their
        // order.
        waitFor(() -> "[Video team, Audio team]".equals(shownRows(list)) || "[Audio team, Video team]".equals(shownRows(list)));
        assertEquals("[组织, Stand-in Company, Engineering]", shownRows(crumbs));
        // back up the breadcrumb to the company, then into Sales
        crumbs.getChildAt(1).performClick();
        waitFor(() -> "[Engineering, Sales]".equals(shownRows(list)));
        assertEquals("[组织, Stand-in Company]", shownRows(crumbs));
        tap(list, "Sales");
        waitFor(() -> shownRows(list).startsWith("[Dave Zhao"));
        tap(list, "Dave Zhao");
        TextView ok = invite.findViewById(R.id.txt_ok);
        // The OK button's text carries the number of people picked, 1 after picking dave.
        assertEquals("完成（1）", ok.getText().toString());
        ok.performClick();
        waitFor(() -> Boolean.FALSE.equals(McuStandIn.get().invitation("dave")));

        // search from the tree's level without people
        crumbs.getChildAt(1).performClick();
        // The search icon is expected only on a level without people, so the test waits for it
        // after backing up to the company.
        waitFor(() -> invite.findViewById(R.id.img_search).isShown());
        invite.findViewById(R.id.img_search).performClick();
        OrgPersonnelSearchActivity search = Robolectric.buildActivity(OrgPersonnelSearchActivity.class,
                shadowOf(invite).getNextStartedActivity()).setup().get();
        // Before any search, neither invite-all nor OK is shown.
        assertFalse(search.findViewById(R.id.txt_all_invite).isShown() || search.findViewById(R.id.txt_ok).isShown());
        TextView key = search.findViewById(R.id.search);
        key.setText("Carol");
        // Sending IME_ACTION_SEARCH to the field acts like the keyboard's search key.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_meeting_org);
        waitFor(() -> shownRows(found).startsWith("[Carol Wu"));
        search.findViewById(R.id.txt_all_invite).performClick();
        tap(found, "Carol Wu");
        search.findViewById(R.id.txt_ok).performClick();
        // Going by the tap order here, carol's invitation is recorded as FALSE once invite-all,
        // her row and OK have been pressed.
        waitFor(() -> Boolean.FALSE.equals(McuStandIn.get().invitation("carol")));
    }

    /**
     * Only the rows currently on screen are searched. The first row whose text starts with the
     * name is clicked, using its child index as position and id. If none matches, the assertion
     * error lists the rows that are shown.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + shownRows(list));
    }
}
