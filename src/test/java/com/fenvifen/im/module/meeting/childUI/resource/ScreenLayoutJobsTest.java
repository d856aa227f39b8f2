package com.fenvifen.im.module.meeting.childUI.resource;

import android.view.View;
import android.view.ViewGroup;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.meeting.FloatScreenLayout;
import com.fenvifen.im.module.meeting.MeetingPresenter;
import com.fenvifen.im.module.meeting.MeetingTestBase;
import com.fenvifen.im.widget.LinearScreenLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.view.ZScreenLayout;

import java.time.Duration;

import stubs.McuStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layout choices of the resources panel: portrait, landscape and, with the mixed stream (MPS), its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutJobsTest extends MeetingTestBase {

    @Test
    public void portraitAndLandscapeChoicesSwitchTheVideoLayout() {
        // These are static fields, so they outlive one meeting screen; clearing both lets the
        // float layout asserted below come from the presenter's default rather than from a mode
        // kept earlier.
        MeetingPresenter.sNoMpsPortraitScreenMode = null;
        MeetingPresenter.sNoMpsLandscapeScreenMode = null;
        enter("alice", "alice123", "1001", "Weekly sync");
        assertTrue(large() instanceof FloatScreenLayout);
        click(R.id.tv_resource);
        pick(R.id.rb_resource_trisection_win);
        assertTrue(large() instanceof LinearScreenLayout);
        pick(R.id.rb_resource_float_win_vertical);
        assertTrue(large() instanceof FloatScreenLayout);

        // The added "+land" qualifier only changes the resources. The configurationChange call
        // then hands the new configuration to the meeting activity, and settle lets the panel
        // rebuild with its horizontal choices.
        RuntimeEnvironment.setQualifiers("+land");
        mController.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        settle();
        assertTrue(shown(R.id.fl_content).getView().findViewById(R.id.rg_auto_screen_horizontal).isShown());
        pick(R.id.rb_resource_2x2_win);
        // The landscape grid choices put a ZScreenLayout in the large frame, so its screen mode
        // tells which grid was applied.
        assertEquals(AvcScrnMode.Mode_4_2X2, ((ZScreenLayout) large()).getScreenMode());
        pick(R.id.rb_resource_big_small_win);
        assertEquals(AvcScrnMode.Mode_4_L1_R3, ((ZScreenLayout) large()).getScreenMode());
        pick(R.id.rb_resource_float_win_horizontal);
        assertTrue(large() instanceof FloatScreenLayout);
        // Picking the float layout in landscape leaves the stored landscape mode null, so no grid
        // mode is kept for the next meeting.
        assertEquals(null, MeetingPresenter.sNoMpsLandscapeScreenMode);
    }

    @Test
    public void mpsScreensSwitchTheRoomAndTheMixedStream() {
        PreferenceHelper.getInstance(App.getApp()).setReceiveMpsFirst(true);
        enter("alice", "alice123", "1001", "Weekly sync");
        // the meeting asks the MCU for a mixing server 2 s after entering
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polls until the SDK reports the mixing-server item, since the layout depends on it.
        waitFor(() -> FenvifenSdk.getInstance().getMpsItem() != null);
        assertEquals(AvcScrnMode.Mode_1_1X1, ((ZScreenLayout) large()).getScreenMode());
        click(R.id.tv_resource);
        pick(R.id.rb_mps_screen_3);
        // Button "screen 3" ends as index 2, so the room's screen index is one less than the
        // button's number; the same holds for "screen 2" and index 1 below.
        waitFor(() -> FenvifenSdk.getInstance().getRoomScreenInfo().getCurrentScrn() == 2);
        waitFor(() -> McuStandIn.get().mpsScreen() == 2);
        pick(R.id.rb_mps_screen_2);
        waitFor(() -> McuStandIn.get().mpsScreen() == 1);
        assertEquals(1, FenvifenSdk.getInstance().getRoomScreenInfo().getCurrentScrn());
    }

    /**
     * The large-video frame holds one layout view at a time, and each layout choice swaps it, so
     * child 0 is the layout in use.
     */
    private View large() {
        return ((ViewGroup) mActivity.findViewById(R.id.fl_large_video)).getChildAt(0);
    }

    /**
     * Looks the id up inside the fragment currently shown in fl_content, which is the resource
     * panel after the tv_resource click. It settles afterwards so the swapped layout is in place
     * before any assertion.
     */
    private void pick(int id) {
        shown(R.id.fl_content).getView().findViewById(id).performClick();
        settle();
    }
}
