/*
 * Runs one long presider flow on the resources panel. It reads the card list as text, uses a
 * card's menu to toggle broadcast and receive, and switches to three rows. It then drags a card
 * onto window 3, closes that window and kicks a member. Window numbers shown on the cards are the
 * main evidence, read through cards(). MeetingPresenter.sNoMpsPortraitScreenMode is static, so it
 * is cleared first to keep a value left by another test from carrying over.
 */
package com.fenvifen.im.module.meeting.childUI.resource;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.MeetingPresenter;
import com.fenvifen.im.module.meeting.MeetingTestBase;
import com.fenvifen.im.widget.LinearScreenLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The resources panel of a presider: members' cards, each card's menu, a card dragged onto a window and a window's
 * close icon.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest extends MeetingTestBase {

    @Test
    public void cardsMenuDragAndCloseIcon() {
        MeetingPresenter.sNoMpsPortraitScreenMode = null;
        enter("alice", "alice123", "1001", "Weekly sync");
        click(R.id.tv_resource);
        View panel = shown(R.id.fl_content).getView();
        RecyclerView cards = panel.findViewById(R.id.recycle_view_resource_card);
        // alice's own camera is broadcast on entry and received in window 1
        assertEquals("[Bob camera, Bob screen, Alice camera 1]", cards(cards));

        card(cards, "Bob camera").performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Bob camera", text(menu.getWindow().getDecorView(), R.id.tv_dialog_title));
        assertTrue(menu.findViewById(R.id.btn_dialog_kick_out).isShown());
        menu.findViewById(R.id.check_tv_dialog_broadcast_video_status).performClick();
        menu.findViewById(R.id.check_tv_dialog_broadcast_audio_status).performClick();
        // Broadcasting bob's camera has it received in window 2.
        waitFor(() -> cards(cards).contains("Bob camera 2"));
        assertTrue(checked(menu, R.id.check_tv_dialog_broadcast_video_status));
        assertTrue(checked(menu, R.id.check_tv_dialog_rec_audio_status));
        assertTrue(card(cards, "Bob camera").findViewById(R.id.tv_broadcast_video_status).isShown());
        // receive video off frees the window, audio stays
        menu.findViewById(R.id.check_tv_dialog_rec_video_status).performClick();
        settle();
        assertFalse(checked(menu, R.id.check_tv_dialog_rec_video_status));
        // The comma right after the name means no window number follows. The camera is no longer
        // received in a window, and it is not the last card.
        assertTrue(cards(cards).contains("Bob camera,"));
        menu.findViewById(R.id.check_tv_dialog_rec_video_status).performClick();
        waitFor(() -> cards(cards).contains("Bob camera 2"));
        menu.dismiss();

        // three rows, then Bob's screen card dragged onto window 3
        panel.findViewById(R.id.rb_resource_trisection_win).performClick();
        settle();
        assertTrue(((ViewGroup) mActivity.findViewById(R.id.fl_large_video)).getChildAt(0) instanceof LinearScreenLayout);
        ViewGroup windows = panel.findViewById(R.id.linear_screen_temp);
        // The long click on the card comes before any drag events are sent to the windows.
        card(cards, "Bob screen").performLongClick();
        View third = windows.getChildAt(2);
        // A view receives later drag events only after being sent ACTION_DRAG_STARTED. The drop
        // point is 5 px inside the third window's top-left corner, in the windows container's
        // coordinates.
        windows.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        windows.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(third.getLeft() + 5).setY(third.getTop() + 5).build());
        waitFor(() -> cards(cards).contains("Bob screen 3"));
        assertEquals("Bob screen", text(third, R.id.tv_nav_name));
        View close = third.findViewById(R.id.ibtn_nav_close);
        assertTrue(close.isShown());
        close.performClick();
        waitFor(() -> cards(cards).contains("Bob screen,"));
        // Closing the window also clears its name label.
        assertEquals("", text(third, R.id.tv_nav_name));

        // kick: bob's cards leave the list and the stand-in has him out of the room
        card(cards, "Bob camera").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_kick_out).performClick();
        // Kicking bob removes both of his cards, leaving only alice's camera.
        waitFor(() -> "[Alice camera 1]".equals(cards(cards)));
        // The SDK's member status for bob must reach 0, and no card of his is left.
        waitFor(() -> FenvifenSdk.getInstance().findMember("bob").getmStatus() == 0);
        assertNull(FenvifenSdk.getInstance().findMemberCard("bob", 0));
    }

    /** Each card's name, with its window number when it is received in one. */
    private static String cards(RecyclerView list) {
        // idle runs first so that the list reflects all pending updates before it is read.
        idle();
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            String win = text(c, R.id.tv_win);
            // A card received in window 2 reads "Bob camera 2". One with an empty window label
            // reads "Bob camera", with no trailing space.
            sb.append(i > 0 ? ", " : "").append(text(c, R.id.tv_card_name)).append(win.isEmpty() ? "" : " " + win);
        }
        return sb.append("]").toString();
    }

    /**
     * Matches the exact card name, and only among the cards currently on screen.
     */
    private static View card(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (name.equals(((TextView) c.findViewById(R.id.tv_card_name)).getText().toString())) return c;
        }
        throw new AssertionError("no card " + name);
    }

    private static boolean checked(Dialog d, int id) {
        // The dialog's check state is read only after pending work has run.
        idle();
        return ((Checkable) d.findViewById(id)).isChecked();
    }
}
