/*
 * Two tests of the presider's settings. The first turns MPS-first on in preferences before
 * entering and opens the MpsSettingFragment from the resources panel. It checks that the grid's
 * checked template matches screen 0's mode as read from the SDK, then picks Mode_4_2X2, confirms,
 * and waits for the room and the panel to show it. The second opens the settings tab, stores a
 * custom video size for the camera in use and clicks the MPS main-venue option. It then waits for
 * the toast about the MPS entering. The helpers convert a screen's template id to a mode and find
 * the fragment by tag and the grid on the pager's first page.
 */
package com.fenvifen.im.module.meeting.childUI.mpssetting;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomScrnInfo;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.meeting.MeetingTestBase;
import com.fenvifen.im.module.meeting.childUI.setting.SettingFragment;
import com.fenvifen.meeting.MainSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The presider's MPS settings: the current screen's template is read from the room and a new one is set.
 */
@RunWith(RobolectricTestRunner.class)
public class MpsSettingJobsTest extends MeetingTestBase {

    @Test
    public void templateOfTheCurrentScreenIsReadAndSet() {
        // Set before entering, so the meeting starts with MPS-first already on.
        PreferenceHelper.getInstance(App.getApp()).setReceiveMpsFirst(true);
        enter("alice", "alice123", "1001", "Weekly sync");
        click(R.id.tv_resource);
        View panel = shown(R.id.fl_content).getView();
        panel.findViewById(R.id.ibtn_resource_setting).performClick();
        settle();
        GridView grid = templates();
        // The preselected template must equal what the room reports for screen 0, which shows the
        // grid's state is read from the room.
        assertEquals(screenMode(0), grid.getAdapter().getItem(grid.getCheckedItemPosition()));

        // The position is looked up through the adapter, so the test does not depend on the order
        // of the templates.
        int pos = ((com.fenvifen.im.module.adapter.RoomTemplateAdapter) grid.getAdapter()).getPosition(AvcScrnMode.Mode_4_2X2);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        settings().getView().findViewById(R.id.btn_set_template_ok).performClick();
        // Confirming is only done once the SDK's screen info for screen 0 reports Mode_4_2X2.
        waitFor(() -> screenMode(0) == AvcScrnMode.Mode_4_2X2);
        settle();
        // the resources panel draws screen 1 with the new template's four windows
        assertEquals(4, ((ViewGroup) panel.findViewById(R.id.screen_template_Layout1)).getChildCount());

        panel.findViewById(R.id.ibtn_resource_setting).performClick();
        settle();
        grid = templates();
        // After reopening, the checked template is Mode_4_2X2, now read back from the room.
        assertEquals(AvcScrnMode.Mode_4_2X2, grid.getAdapter().getItem(grid.getCheckedItemPosition()));
        assertTrue(!settings().getView().findViewById(R.id.tab_layout_screen).isShown());
    }

    @Test
    public void settingsButtonTurnsMpsFirstOnAndTheMpsJoins() {
        enter("alice", "alice123", "1001", "Weekly sync");
        // the entry's own 2 s MPS check has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(R.id.tv_setting);
        View setting = shown(R.id.fl_content).getView();
        assertTrue(shown(R.id.fl_content) instanceof SettingFragment);
        // both cameras can be chosen; the custom mode lists the sizes of the camera in use, and a picked one is stored
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rb_front_camera).getVisibility());
        ((Spinner) setting.findViewById(R.id.sp_video_mode)).setSelection(3);
        settle();
        Spinner sizes = setting.findViewById(R.id.sp_video_size);
        assertTrue(sizes.getCount() > 1);
        // Picking the other of the first two positions makes sure the selection actually changes.
        // That is possible because the count was just shown to be above 1.
        int pick = sizes.getSelectedItemPosition() == 0 ? 1 : 0;
        sizes.setSelection(pick);
        settle();
        PreferenceHelper prefs = PreferenceHelper.getInstance(App.getApp());
        // The stored size is kept per camera id. The spinner item's text must parse through
        // Size.parseSize to the same value.
        assertEquals(Size.parseSize(sizes.getItemAtPosition(pick).toString()), prefs.getVideoSize(prefs.getUseCameraId()));
        setting.findViewById(R.id.rb_mps_main_venue).performClick();
        // the MPS comes online and the meeting receives it
        waitFor(() -> App.getApp().getString(R.string.mps_enter_meeting).equals(MainSteps.toast()));
        // The test never sets MPS-first, so the main-venue click must be what turned it on.
        assertTrue(PreferenceHelper.getInstance(App.getApp()).isReceiveMpsFirst());
    }

    private static AvcScrnMode screenMode(int screen) {
        // The screen index selects an entry of the room's temp screen array. Its temid is turned
        // into a template subtype and then into an AvcScrnMode.
        AvcRoomScrnInfo.TempScreen s = FenvifenSdk.getInstance().getRoomScreenInfo().getTempScrn()[screen];
        return AvcScrnMode.converFromType(AvcScrnTemplate.TM_Subtype.convert(s.temid));
    }

    private Fragment settings() {
        return mActivity.getSupportFragmentManager().findFragmentByTag("MpsSettingFragment");
    }

    private GridView templates() {
        android.support.v4.view.ViewPager pager = settings().getView().findViewById(R.id.view_pager_screen);
        // The pager's first child is taken as the template grid of the first screen.
        return (GridView) pager.getChildAt(0);
    }
}
