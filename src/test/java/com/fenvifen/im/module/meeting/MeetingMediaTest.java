/*
 * Drives the meeting's bottom bar and checks each tap on the views and on the capture side. The
 * mic toggle is checked against ShadowZAudioCapture.sMuted, the camera switch against ShadowCamera
 * and the saved camera id, and the camera toggle against the preview's visibility and
 * MeetingActivity.videoStatus. VID and AUD are the SDK channel values used to ask a card whether
 * it broadcasts video or audio. A second case flips the mic from the drive-mode view and checks
 * that the main icon follows; a third checks that an attendee who enters by code ends up with
 * capture muted.
 */
package com.fenvifen.im.module.meeting;

import android.view.View;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.im.R;
import com.fenvifen.items.AvcMMSType;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.view.CheckedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.Callable;

import stubs.McuStandIn;
import stubs.ShadowZAudioCapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mic and camera toggles and the camera switch of the meeting's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MeetingMediaTest extends MeetingTestBase {
    private static final int VID = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
    private static final int AUD = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();

    @Test
    public void togglesAndSwitchReachCaptureAndSdk() {
        login("alice", "alice123");
        final MeetingActivity a = enterRoom("1001", true);
        waitForTitle(a, "Weekly sync");
        final CheckedImageView mic = (CheckedImageView) a.findViewById(R.id.cb_conference_left_mic_mute);
        // entering, the presider broadcasts their own video and audio through the SDK and the MCU
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (AvcRoomCardItem c : FenvifenSdk.getInstance().findCardList("alice")) {
                    if (c.isBroadcastType(VID) && c.isBroadcastType(AUD)) return McuStandIn.get().sender(0) != null;
                }
                return false;
            }
        });
        // Lets the posts left from entering run before the mic state is read.
        idle();
        // Checked means the mic is open, so the presider enters unmuted and capture is not muted.
        assertTrue(mic.isChecked());
        assertFalse(ShadowZAudioCapture.sMuted);
        a.findViewById(R.id.layout_sound).performClick();
        assertFalse(mic.isChecked());
        assertTrue(ShadowZAudioCapture.sMuted);
        // A second tap opens the mic again, and capture unmutes.
        a.findViewById(R.id.layout_sound).performClick();
        assertFalse(ShadowZAudioCapture.sMuted);

        // the front camera runs; the switch goes to the back one and remembers it
        PreferenceHelper pref = PreferenceHelper.getInstance(a);
        int cameraBefore = pref.getUseCameraId();
        // startServers registers camera 0 as back and camera 1 as front, so this is the front
        // camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        a.findViewById(R.id.btn_conference_left_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The saved id flips, for example from 1 to 0, so this holds whichever camera was stored
        // before.
        assertEquals(1 - cameraBefore, pref.getUseCameraId());

        // camera off hides the preview and the switch; on captures again with the camera in use
        a.findViewById(R.id.layout_broadcast).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.fl_small_video).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_conference_left_switch_camera).getVisibility());
        // Turning the camera off also clears the activity's static videoStatus flag.
        assertFalse(MeetingActivity.videoStatus);
        a.findViewById(R.id.layout_broadcast).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_small_video).getVisibility());
        // Turning the camera back on reopens camera 0, the one the switch left in use, and not the
        // front camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(MeetingActivity.videoStatus);
    }

    @Test
    public void driveModeMicSwitchShowsOnTheMicIcon() {
        // enter also runs the main looper on for one second, so the delayed self-broadcast has
        // already happened.
        enter("alice", "alice123", "1001", "Weekly sync");
        CheckedImageView mic = (CheckedImageView) mActivity.findViewById(R.id.cb_conference_left_mic_mute);
        assertTrue(mic.isChecked());
        // Opens the drive-mode view in fl_content; its voice icon is then looked up in that
        // fragment's view.
        click(R.id.tv_audio_mode);
        View driveMic = shown(R.id.fl_content).getView().findViewById(R.id.iv_voice_status);
        // checked is open, on both icons
        driveMic.performClick();
        idle();
        // A tap in drive mode also closes the mic on the main bar's icon.
        assertFalse(mic.isChecked());
        driveMic.performClick();
        idle();
        assertTrue(mic.isChecked());
    }

    @Test
    public void attendeeEntersWithTheCaptureMuted() {
        login("carol", "carol123");
        final MeetingActivity a = enterByCode(700101);
        waitForTitle(a, "Weekly sync");
        // 500 ms after entry the mic toggle shows off, and the capture follows it
        waitFor(() -> ShadowZAudioCapture.sMuted);
        assertFalse(((CheckedImageView) a.findViewById(R.id.cb_conference_left_mic_mute)).isChecked());
    }
}
