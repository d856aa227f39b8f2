/*
 * Opens the member list of room 1001 from the bottom bar and works it as a presider would. Tapping
 * a row opens a bottom menu whose items change a member's broadcast, mic, role or presence, and
 * each step is awaited until the SDK's cards and the row icons agree. rows in the base class turns
 * each row into its TextViews' texts joined by spaces, so assertions compare whole name-and-role
 * strings. One case adds carol to the present list under the StandInData lock and removes her in
 * finally. Another enters as a guest with a Chinese name to check the sort order.
 */
package com.fenvifen.im.module.meeting;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.childUI.members.personlist.SearchPersonListActivity;
import com.fenvifen.items.AvcMMSType;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.StandInData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The member list of a meeting, the presider's controls on it, and the member search. */
@RunWith(RobolectricTestRunner.class)
public class MeetingMembersTest extends MeetingTestBase {
    private static final int VID = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
    private static final int AUD = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();

    @Test
    public void presiderBroadcastsAndMutesMembers() {
        login("alice", "alice123");
        MeetingActivity a = enterRoom("1001", true);
        waitForTitle(a, "Weekly sync");
        // Waits for exactly two rows, because alice and bob are the ones present in the seed room.
        ListView list = openMembers(a, 2);
        // carol, a member who is not in the meeting, is left out
        assertEquals(Arrays.asList("Alice Chen (主持人，我)", "Bob Li (与会者)"), rows(list));

        // Each pick waits for its effect before the next one, since the change goes through the
        // server and returns later.
        pick(a, list, "Bob Li", "广播");
        waitForBroadcast(list, "bob", "Bob Li", VID, true);
        pick(a, list, "Bob Li", "打开麦克风");
        waitForBroadcast(list, "bob", "Bob Li", AUD, true);
        pick(a, list, "Bob Li", "关闭麦克风");
        waitForBroadcast(list, "bob", "Bob Li", AUD, false);
        pick(a, list, "Bob Li", "打开麦克风");
        waitForBroadcast(list, "bob", "Bob Li", AUD, true);
        // The mute-all button turns off bob's audio, and its label switches to the text checked
        // below.
        a.findViewById(R.id.txt_allmute).performClick();
        waitForBroadcast(list, "bob", "Bob Li", AUD, false);
        assertEquals("解除静音", text(a, R.id.txt_allmute).getText().toString());
        pick(a, list, "Bob Li", "关闭广播");
        waitForBroadcast(list, "bob", "Bob Li", VID, false);
    }

    @Test
    public void presiderHandsOverKicksAndSearches() {
        JsonArray present = StandInData.get().room("1001").getAsJsonArray("present");
        // Changes the shared list under its lock, the same lock the readers take; finally removes
        // carol again.
        synchronized (StandInData.get()) {
            present.add("carol");
        }
        try {
            login("alice", "alice123");
            MeetingActivity a = enterRoom("1001", true);
            waitForTitle(a, "Weekly sync");
            final ListView list = openMembers(a, 3);
            assertEquals(Arrays.asList("Alice Chen (主持人，我)", "Bob Li (与会者)", "Carol Wu (与会者)"), rows(list));

            // Handing bob the presider role changes the role text in his row.
            pick(a, list, "Bob Li", "设置为主持人");
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows(list).contains("Bob Li (主持人)");
                }
            });
            // Removing carol from the meeting brings the list from three rows down to two.
            pick(a, list, "Carol Wu", "请出会议");
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows(list).size() == 2;
                }
            });

            a.findViewById(R.id.img_search).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            // Robolectric only records the started intent, so the test builds the search activity
            // itself from it.
            SearchPersonListActivity s = Robolectric.buildActivity(SearchPersonListActivity.class, next).setup().get();
            EditText search = (EditText) s.findViewById(R.id.search);
            search.setText("Bob");
            // After the text is set, the keyboard's done action is fired, as a user would do to
            // start the search.
            search.onEditorAction(EditorInfo.IME_ACTION_DONE);
            final ListView found = (ListView) s.findViewById(R.id.listview);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Only bob matches, and his row already carries the presider role from the
                    // handover.
                    return rows(found).equals(Arrays.asList("Bob Li (主持人)"));
                }
            });
        } finally {
            synchronized (StandInData.get()) {
                StandInData.remove(present, "carol");
            }
        }
    }

    @Test
    public void listPutsNamesInPinyinOrder() {
        // a guest named 阿明 (a-ming) joins after bob: pinyin puts the guest first
        MeetingActivity a = enterAnonymously("阿明", 700101);
        waitForTitle(a, "Weekly sync");
        ListView list = openMembers(a, 2);
        // The guest's own row is the one marked as the current user.
        assertEquals(Arrays.asList("阿明 (与会者，我)", "Bob Li (与会者)"), rows(list));
    }

    /**
     * count is the expected number of rows; waiting for it means the adapter has received the
     * server's member list.
     */
    private static ListView openMembers(MeetingActivity a, final int count) {
        a.findViewById(R.id.layout_person).performClick();
        idle();
        final ListView list = (ListView) a.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /** Taps a member's row and picks an item of the menu it opens. */
    private static void pick(MeetingActivity a, ListView list, String member, String item) {
        tapRow(list, member);
        // The menu is a child fragment of the fragment in fl_content, so pickMenu looks up its tag
        // in that fragment's child manager.
        pickMenu(a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getChildFragmentManager(), item);
    }

    /** Waits until the SDK has the member's card 0 broadcast on or off, and the member's row shows it. */
    private static void waitForBroadcast(final ListView list, final String member, final String name, final int type, final boolean on) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // sdk stays false when the member has no card 0, so a missing card fails the wait.
                boolean sdk = false;
                for (AvcRoomCardItem c : FenvifenSdk.getInstance().findCardList(member)) {
                    // Comparing with on lets the same check wait for a broadcast turning on or
                    // off.
                    if (c.getmCardIndex() == 0) sdk = c.isBroadcastType(type) == on;
                }
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (texts(row).contains(name)) {
                        // Video is read from the row's img_video selection and any other type from
                        // img_mic; a missing row makes the wait go on.
                        return sdk && row.findViewById(type == VID ? R.id.img_video : R.id.img_mic).isSelected() == on;
                    }
                }
                return false;
            }
        });
    }
}
