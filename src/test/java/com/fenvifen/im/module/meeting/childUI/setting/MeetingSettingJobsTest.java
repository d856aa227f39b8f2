/*
 * Covers two ways into the meeting's video settings. The first test opens MeetingSettingActivity
 * from the "more" bottom menu and checks the request code 17 and the "meeting" type extra. It then
 * picks a resolution, hands the activity's result back to the meeting and checks that capture
 * restarts at that size while the room stays open. The second test uses the settings panel inside
 * the meeting to switch cameras and to capture a size picked in the custom mode. Both tests read
 * the camera's capture request from ShadowLog through lastCaptureRequest, and both find
 * bottom-menu rows by their text with pick.
 */
package com.fenvifen.im.module.meeting.childUI.setting;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.meeting.MeetingTestBase;
import com.fenvifen.meeting.MainSteps;
import com.fenvifen.meeting.setting.MeetingSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the meeting's "more" menu: MeetingSettingActivity in meeting mode, its result back to the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSettingJobsTest extends MeetingTestBase {

    @Test
    public void settingsInMeetingModeReturnToTheMeeting() {
        enter("alice", "alice123", "1001", "Weekly sync");
        click(R.id.layout_more);
        // The menu is a support DialogFragment found by its tag, and its rows live in a ListView
        // under the dialog window's decor view, which is the root pick searches.
        DialogFragment more = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("BottomMenuFragment");
        pick(more.getDialog().getWindow().getDecorView(), "设置");
        // Gives back the start request the meeting made with its request code, which the settings
        // result must carry back to the meeting.
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);
        assertEquals("meeting", started.intent.getStringExtra("type"));
        // Building the settings screen from that same intent gives it the "meeting" type extra,
        // which is what disables the controls checked below.
        MeetingSettingActivity settings = Robolectric.buildActivity(MeetingSettingActivity.class, started.intent).setup().get();
        // protocols and MCU are fixed while in a meeting
        assertFalse(settings.findViewById(R.id.switch_mcu).isEnabled());
        assertFalse(settings.findViewById(R.id.rb_audio_udp).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_setting).getVisibility());

        settings.findViewById(R.id.layout_fbl).performClick();
        settle();
        // The settings activity uses the framework FragmentManager, so its size menu is an
        // android.app.DialogFragment under the same tag, not the support class used above.
        android.app.DialogFragment sizes = (android.app.DialogFragment) settings.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        pick(sizes.getDialog().getWindow().getDecorView(), "640x480");
        assertEquals("640x480", ((TextView) settings.findViewById(R.id.tx_fbl)).getText().toString());
        settings.findViewById(R.id.layout_back).performClick();
        assertEquals(MeetingSettingActivity.RESULT_CODE, shadowOf(settings).getResultCode());
        // the meeting restarts its capture with the stored size; it stays in the room
        shadowOf(mActivity).receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
        settle();
        // The request has the form size@rate: the 640x480 just stored, at rate 25.
        assertEquals("640x480@25", lastCaptureRequest());
        assertFalse(mActivity.isFinishing());
        assertEquals("Weekly sync", text(R.id.tv_room_name));
    }

    @Test
    public void settingsCameraChoiceSwitchesTheCaptureAndItsPickedSizeIsUsed() {
        enter("alice", "alice123", "1001", "Weekly sync");
        click(R.id.tv_setting);
        View setting = shown(R.id.fl_content).getView();
        setting.findViewById(R.id.rb_background_camera).performClick();
        settle();
        PreferenceHelper prefs = PreferenceHelper.getInstance(App.getApp());
        // The background choice opens camera 0 and stores 0 as the camera in use.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, prefs.getUseCameraId());

        // a size of the back camera, picked in the custom mode, is captured after the camera is off and on again
        ((Spinner) setting.findViewById(R.id.sp_video_mode)).setSelection(3);
        settle();
        Spinner sizes = setting.findViewById(R.id.sp_video_size);
        // Chooses whichever size is not already selected: position 1 when 0 is selected, otherwise
        // 0. This makes the pick a real change.
        sizes.setSelection(sizes.getSelectedItemPosition() == 0 ? 1 : 0);
        settle();
        String picked = sizes.getSelectedItem().toString();
        // Two clicks turn broadcasting off and on again, and the capture request logged by the
        // second click is the one read below.
        click(R.id.layout_broadcast);
        click(R.id.layout_broadcast);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Only the size before "@" is compared; the rate is not checked.
        assertTrue(lastCaptureRequest().startsWith(picked + "@"));

        // The front choice opens camera 1 and stores 1, so the capture follows the radio choice
        // both ways.
        setting.findViewById(R.id.rb_front_camera).performClick();
        settle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, prefs.getUseCameraId());
    }

    /** The size and rate that the camera was asked for last ("640x480@25"). */
    private static String lastCaptureRequest() {
        // Scans the whole log and overwrites request on each match, so the last request wins; it
        // returns null when the camera was never asked.
        String request = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("startPreviewOnCameraThread requested: ")) {
                request = item.msg.substring("startPreviewOnCameraThread requested: ".length());
            }
        }
        return request;
    }

    /**
     * Only children the ListView has laid out are compared, through getChildCount, against the
     * row's text collected by texts. The row id passed is its position. With no match the method
     * fails the test with an AssertionError naming the text.
     */
    private static void pick(View root, String text) {
        ListView list = MainSteps.find(root, ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(texts(list.getChildAt(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }
}
