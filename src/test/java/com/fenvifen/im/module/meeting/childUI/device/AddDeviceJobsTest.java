/*
 * Drives one presider flow through the meeting screen. It enters room 1001, opens the add-devices
 * page from the resources panel's add button, and walks the device grid by tapping rows and the
 * breadcrumb. It then broadcasts a channel and searches. Each step waits for the grid's rows as
 * one bracketed string, since the lists fill only after the device data arrives. The SDK's member
 * cards show whether a broadcast reached the meeting: a broadcast video card for the desk channel,
 * and no card at all for the refused offline one.
 */
package com.fenvifen.im.module.meeting.childUI.device;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.GridView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.MeetingTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The presider's "add devices": the device list from the server, search, and a device channel broadcast into the
 * meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest extends MeetingTestBase {

    @Test
    public void deviceListSearchAndBroadcastAChannel() {
        enter("alice", "alice123", "1001", "Weekly sync");
        click(R.id.tv_resource);
        shown(R.id.fl_content).getView().findViewById(R.id.iv_add_resource).performClick();
        pickPopup(mActivity.getString(R.string.meeting_add_device));
        View page = shown(R.id.fl_resource_child_content).getView();
        GridView grid = page.findViewById(R.id.list_device_monitor_member);
        ViewGroup crumbs = page.findViewById(R.id.nav_monitor_list);
        // The tap indexes depend on the row order asserted just before: index 0 opens the only
        // building, and on the next level index 1 opens the lobby camera.
        waitFor(() -> "[Building A]".equals(shownRows(grid)));
        tap(grid, 0);
        waitFor(() -> "[Gate, Lobby camera]".equals(shownRows(grid)));
        tap(grid, 1);
        waitFor(() -> "[Lobby desk, Lobby entrance]".equals(shownRows(grid)));
        // The breadcrumb holds its root label followed by each level entered, so two taps give
        // three entries.
        assertEquals("[设备列表, Building A, Lobby camera]", shownRows(crumbs));

        // the desk channel is broadcast into the meeting and received in a window
        grid.getChildAt(0).findViewById(R.id.check_iv_mon_broad_state).performClick();
        waitFor(() -> {
            // The channel counts as broadcast only when card "dev1_1", index 0, exists, has its
            // broadcast flag set and has a broadcast type containing "video".
            AvcRoomCardItem card = FenvifenSdk.getInstance().findMemberCard("dev1_1", 0);
            return card != null && card.ismBroadcast() && card.getBroadcastType().contains("video");
        });
        // back up the breadcrumb and in again: the channel shows broadcast
        crumbs.getChildAt(1).performClick();
        waitFor(() -> "[Gate, Lobby camera]".equals(shownRows(grid)));
        tap(grid, 1);
        waitFor(() -> "[Lobby desk, Lobby entrance]".equals(shownRows(grid)));
        // The desk row is checked again after its level was left and re-entered, so the check mark
        // reflects the broadcast that was set.
        assertTrue(((Checkable) grid.getChildAt(0).findViewById(R.id.check_iv_mon_broad_state)).isChecked());

        // search: the north gate camera is offline, so its channel is refused
        SearchView search = page.findViewById(R.id.search_view_search_dev);
        // The SearchView is expanded first; setQuery with submit true then submits "gate" as a
        // query.
        search.setIconified(false);
        search.setQuery("gate", true);
        waitFor(() -> "[North gate camera]".equals(shownRows(grid)));
        assertEquals("[搜索结果]", shownRows(page.findViewById(R.id.nav_monitor_search)));
        tap(grid, 0);
        waitFor(() -> "[North gate]".equals(shownRows(grid)));
        grid.getChildAt(0).findViewById(R.id.check_iv_mon_broad_state).performClick();
        // Refusal is seen twice: the latest toast carries the channel_offline text, and no member
        // card exists for "dev2_0".
        assertEquals(mActivity.getString(R.string.channel_offline), ShadowToast.getTextOfLatestToast());
        assertNull(FenvifenSdk.getInstance().findMemberCard("dev2_0", 0));
    }

    /**
     * Passes the row's child view with position and id both set to i. This assumes the row is on
     * screen, so its child index equals its position. It then calls settle so the click's effects
     * are in place before the next check.
     */
    private static void tap(GridView g, int i) {
        g.performItemClick(g.getChildAt(i), i, i);
        settle();
    }
}
