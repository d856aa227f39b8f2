/*
 * Exercises the add-member page opened from the resources panel in two rooms. Room 1001 shows
 * three tabs, while personal room 1101 shows two, with the organisation tab second. The longer
 * test reads each tab's grid, invites carol twice with different roles, searches for dave and
 * kicks bob. McuStandIn's recorded invitation is the evidence: null means none was recorded, FALSE
 * follows the attendee radio and TRUE the presider radio. The helpers repeat the panel path and
 * the invite dialog, and fetch a pager page's grid.
 */
package com.fenvifen.im.module.meeting.childUI.members;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;

import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.MeetingTestBase;
import com.fenvifen.meeting.MainSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.McuStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding members from the resources panel: the in-meeting, out-of-meeting and organisation tabs, search and invite.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMemberJobsTest extends MeetingTestBase {

    @Test
    public void tabsSearchAndInviteAsPresiderOrNot() {
        enter("alice", "alice123", "1001", "Weekly sync");
        View page = openAddMember();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getTabCount());
        // The in-meeting rows carry their action label after the name, so the expected strings
        // include it.
        assertEquals("[Alice Chen(我) 请出会议, Bob Li 请出会议]", shownRows(grid(pager, 0)));
        tabs.getTabAt(1).select();
        settle();
        assertEquals("[Carol Wu]", shownRows(grid(pager, 1)));
        tabs.getTabAt(2).select();
        settle();
        assertEquals("[Stand-in Company 0/0]", shownRows(grid(pager, 2)));

        // out of the meeting: carol is invited as attendee, then as presider
        invite(grid(pager, 1), 0, R.id.radio_btn_member);
        // Carol is invited once per role. The FALSE-then-TRUE change shows that the second confirm
        // replaced the first role.
        waitFor(() -> Boolean.FALSE.equals(McuStandIn.get().invitation("carol")));
        invite(grid(pager, 1), 0, R.id.radio_btn_master);
        waitFor(() -> Boolean.TRUE.equals(McuStandIn.get().invitation("carol")));

        // search: dave is found; he is not logged in, so he can't be invited
        SearchView search = page.findViewById(R.id.search_view_add_member);
        search.setIconified(false);
        search.setQuery("Dave", true);
        GridView found = page.findViewById(R.id.lv_meeting_org_search);
        // The result grid must be visible. It is matched by prefix because the row text goes on
        // past the name.
        waitFor(() -> found.isShown() && shownRows(found).startsWith("[Dave Zhao"));
        found.performItemClick(found.getChildAt(0), 0, 0);
        pickPopup(mActivity.getString(R.string.invite));
        // Dave is offline, so picking invite records nothing and his invitation stays null.
        assertEquals(null, McuStandIn.get().invitation("dave"));

        // in the meeting: bob is removed
        tabs.getTabAt(0).select();
        settle();
        // Child 1 is bob's row, going by the order asserted for tab 0. A plain row click opens the
        // popup that holds the kick item.
        grid(pager, 0).getChildAt(1).performClick();
        pickPopup(mActivity.getString(R.string.meeting_kick_out));
        waitFor(() -> "[Alice Chen(我) 请出会议]".equals(shownRows(grid(pager, 0))));
    }

    @Test
    public void aTemporaryRoomHasNoOutOfMeetingTab() {
        enter("alice", "alice123", "1101", "Alice Chen personal room");
        View page = openAddMember();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(mActivity.getString(R.string.org), tabs.getTabAt(1).getText());
    }

    /** Taps a member, picks "邀请" and confirms the dialog with the given role. */
    private void invite(GridView grid, int position, int role) {
        // The row must be on screen, since its child index is used as its position.
        grid.performItemClick(grid.getChildAt(position), position, position);
        pickPopup(mActivity.getString(R.string.invite));
        // The latest dialog is assumed to be the one opened by the invite pick, so no other dialog
        // may appear in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(role)).setChecked(true);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private View openAddMember() {
        click(R.id.tv_resource);
        View panel = shown(R.id.fl_content).getView();
        panel.findViewById(R.id.iv_add_resource).performClick();
        pickPopup(mActivity.getString(R.string.meeting_add_member));
        return shown(R.id.fl_resource_child_content).getView();
    }

    private static GridView grid(ViewPager pager, int page) {
        // The pager's adapter supplies the fragment for the page. That page's view must already
        // exist, or Fragment.getView returns null, which is why callers select and settle the tab
        // first.
        View v = ((com.fenvifen.im.module.adapter.AddMembersAdapter) pager.getAdapter()).getItem(page).getView();
        return MainSteps.find(v, GridView.class);
    }
}
