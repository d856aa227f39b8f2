/*
 * Drives the account settings screens after a login through MainSteps.logIn. Each screen is opened
 * by clicking in the one before, then building the started activity with follow. The tests check
 * what the screens store in PreferenceHelper and what reaches the engine through ShadowAvcComm's
 * recorded values. They also check what leaves the phone: a password change at the server, and a
 * UDP datagram for the GPS push. The password test changes the account at the server, so it sets
 * the seed password back in finally for the other tests.
 */
package com.fenvifen.meeting.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.meeting.login.LoginHomeActivity;
import com.fenvifen.meeting.login.NewLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import stubs.ShadowAvcComm;

import static com.fenvifen.meeting.MainSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account settings screen and the screens it opens (password, meeting defaults, GPS push), and the test settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @After
    public void tearDown() {
        endRun();
    }

    /**
     * Shared first step: clicks the main screen's account row and builds the
     * AccountSettingActivity it started, so every test reaches that page the same way.
     */
    private static AccountSettingActivity accountSettings(MainActivity main) throws Exception {
        click(main, R.id.layout_account);
        return follow(main, AccountSettingActivity.class);
    }

    /**
     * Logs in and waits for the background version check to store a version. It then checks the
     * account page shows the display name and the newer version, and that the update dialog can be
     * cancelled. Finally, confirming exit must return to the start screen and log out.
     */
    @Test
    public void accountShowsNameAndNewVersionAndExitLogsOutToTheStart() throws Exception {
        MainActivity main = logIn("dave", "dave123").get();
        PreferenceHelper prefs = PreferenceHelper.getInstance(main);
        // The new-version row is asserted right after the page is built, so the page is opened
        // only once a version has been stored under this key.
        waitFor(() -> !prefs.getString("updateVesion", "").isEmpty());
        AccountSettingActivity account = accountSettings(main);
        assertEquals("Dave Zhao", text(account, R.id.txt_user));
        assertEquals("发现新版本:1.25.200", text(account, R.id.tx_update_info));

        click(account, R.id.layout_version_update);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("1.25.200", ((TextView) update.findViewById(R.id.btn_version)).getText().toString());
        // Cancel must dismiss the dialog; idle runs what the click posted to the main looper
        // before isShowing is checked.
        update.findViewById(R.id.cancel_download_tv).performClick();
        idle();
        assertFalse(update.isShowing());

        click(account, R.id.btn_exit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginHomeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
        // Both the account page and the main screen must finish, so back from the start screen
        // cannot lead into the logged-in screens.
        assertTrue(main.isFinishing());
        // Logout completes off the main thread, so waitFor polls until the SDK's own user reports
        // status 0.
        waitFor(() -> FenvifenSdk.getInstance().getMyself().getUserStatus() == 0);
    }

    /**
     * Runs the modify-password screen through its checks in order: length, mismatch, wrong old
     * password, then success, which clears the old-password field. It then proves the change at
     * the server. A fresh login with the old password gives a toast and starts nothing, while the
     * new password logs in.
     */
    @Test
    public void changePasswordChecksItsRulesAndOnlyTheNewOneLogsIn() throws Exception {
        MainActivity main = logIn("carol", "carol123").get();
        AccountSettingActivity account = accountSettings(main);
        click(account, R.id.layout_modify_psw);
        ModifyPSWActivity modify = follow(account, ModifyPSWActivity.class);
        try {
            // c0ol has 4 characters, below the 6 to 16 range, so the length message shows even
            // though both entries match.
            assertEquals("请输入6-16位密码", changePassword(modify, "carol123", "c0ol", "c0ol"));
            // c0ol-pass has 9 characters and c0ol-pas has 8, both in range, so only the mismatch
            // is left to report.
            assertEquals("密码不一致", changePassword(modify, "carol123", "c0ol-pass", "c0ol-pas"));
            // The local checks pass; the server refuses the old password wrong1, giving the
            // failure text.
            assertEquals(modify.getString(R.string.change_password_failure), changePassword(modify, "wrong1", "c0ol-pass", "c0ol-pass"));
            assertEquals(modify.getString(R.string.change_password_success), changePassword(modify, "carol123", "c0ol-pass", "c0ol-pass"));
            assertEquals("", text(modify, R.id.edit_old_psw));

            // The session is ended through the SDK, and the test waits for status 0 before a new
            // login screen is built.
            FenvifenSdk.getInstance().logout(null);
            waitFor(() -> FenvifenSdk.getInstance().getMyself().getUserStatus() == 0);
            NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
            type(login, R.id.edit_account, "carol");
            type(login, R.id.edit_psw, "carol123");
            // Cleared so waitFor(toast) sees only the reply to this login, not the earlier success
            // toast.
            ShadowToast.reset();
            click(login, R.id.btn_login);
            waitFor(() -> toast());
            assertEquals(null, shadowOf(login).getNextStartedActivity());
            FenvifenSdk.getInstance().logout(null);
            logIn("carol", "c0ol-pass");
        } finally {
            // Runs even when an assertion above fails, so carol's password goes back to carol123
            // for later tests.
            restorePassword("c0ol-pass", "carol123");
        }
    }

    /** Types the three fields, presses modify and waits for the message. */
    private static String changePassword(Activity modify, String old, String pass, String confirm) throws Exception {
        type(modify, R.id.edit_old_psw, old);
        type(modify, R.id.edit_new_psw, pass);
        type(modify, R.id.edit_query_psw, confirm);
        // Without this reset, the toast from the previous attempt would satisfy waitFor at once
        // and be returned as this click's message.
        ShadowToast.reset();
        click(modify, R.id.btn_modify);
        return waitFor(() -> toast());
    }

    /** Puts the seed password back for the other tests of this run. */
    static void restorePassword(String current, String seed) {
        // setPassword reports through the Answer; take yields the outcome, which must read ok, so
        // a failed restore fails the test that called it.
        Answer<Boolean> done = new Answer<>();
        FenvifenSdk.getInstance().setPassword(current, seed, done);
        assertEquals("ok", done.take());
    }

    /**
     * Checks the meeting defaults. The MCU switch decides whether the protocol radios are enabled.
     * Each change is stored in PreferenceHelper and handed to the engine, as ShadowAvcComm records
     * it. The quality preset fills resolution, bitrate and frame rate, and a rebuilt screen shows
     * what was stored.
     */
    @Test
    public void meetingDefaultsAreStoredAndHandedToTheEngine() throws Exception {
        MainActivity main = logIn("bob", "bob123").get();
        AccountSettingActivity account = accountSettings(main);
        click(account, R.id.layout_meeting_setting);
        MeetingSettingActivity setting = follow(account, MeetingSettingActivity.class);
        PreferenceHelper prefs = PreferenceHelper.getInstance(setting);

        // MCU on (the default) holds both protocols at TCP; off frees them
        assertTrue(((Switch) setting.findViewById(R.id.switch_mcu)).isChecked());
        // The UDP radio must be disabled while MCU is on; it is clicked only after the switch is
        // turned off.
        assertFalse(setting.findViewById(R.id.rb_audio_udp).isEnabled());
        click(setting, R.id.switch_mcu);
        click(setting, R.id.rb_audio_udp);
        click(setting, R.id.rb_video_udp);
        assertFalse(prefs.isUseMcu());
        assertEquals("UDP UDP", prefs.getAudioProtocol() + " " + prefs.getVideoProtocol());
        // ShadowAvcComm keeps the last values handed to the engine, so the engine must also see
        // MCU off and UDP for audio and video.
        assertEquals("false UDP UDP", ShadowAvcComm.sUseMcu + " " + ShadowAvcComm.sAudioProtocol + " " + ShadowAvcComm.sVideoProtocol);
        click(setting, R.id.switch_camera);
        // The read falls back to true, so false proves the camera switch click was stored.
        assertFalse(prefs.getBoolean(setting.getString(R.string.pref_photo_status), true));

        // Entry 2 of the quality menu is a preset that also fills the resolution, bitrate and
        // frame-rate rows checked below.
        pickFromMenu(setting, R.id.layout_qxd, 2);
        assertEquals("标清 640x480 256kbs 15", text(setting, R.id.tx_qxd) + " " + text(setting, R.id.tx_fbl) + " "
                + text(setting, R.id.tx_ml) + " " + text(setting, R.id.tx_zl));
        // The values are then picked one by one: entry 1 of resolution, 5 of bitrate and 4 of
        // frame rate, stored as 1280x720, 1536 and 25.
        pickFromMenu(setting, R.id.layout_fbl, 1);
        pickFromMenu(setting, R.id.layout_ml, 5);
        pickFromMenu(setting, R.id.layout_zl, 4);
        // the size is the camera in use's, which the meeting's capture reads
        Size size = prefs.getVideoSize(prefs.getUseCameraId());
        assertEquals("1280x720 1536 25", size.getWidth() + "x" + size.getHeight() + " "
                + prefs.getVideoBitrate() + " " + prefs.getVideoFrameRate());
        assertEquals(2, prefs.getVideoMode());

        // A second instance built from the same intent starts from stored preferences, so it shows
        // only what the first screen saved.
        MeetingSettingActivity again = Robolectric.buildActivity(MeetingSettingActivity.class, setting.getIntent()).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_mcu)).isChecked());
        // The stored bitrate 1536 appears on the screen as the menu label 1mbps, so the shown text
        // and the stored number differ.
        assertEquals("1280x720 1mbps 25", text(again, R.id.tx_fbl) + " " + text(again, R.id.tx_ml) + " " + text(again, R.id.tx_zl));
        assertFalse(((Switch) again.findViewById(R.id.switch_camera)).isChecked());
    }

    /** Opens the bottom menu of a row and taps one of its entries. */
    private static void pickFromMenu(Activity a, int row, int position) {
        click(a, row);
        // The bottom menu is a DialogFragment under the tag BottomMenuFragment; its ListView is
        // found in that dialog's window.
        DialogFragment menu = (DialogFragment) a.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ListView items = find(menu.getDialog().getWindow().getDecorView(), ListView.class);
        // performItemClick with a null view still runs the list's item listener for the position;
        // the id passed is the position too.
        items.performItemClick(null, position, position);
        // idle runs what the pick posted to the main looper before the caller reads the rows.
        idle();
    }

    /**
     * Checks the GPS push end to end. Permissions and a simulated fix are set up first. Switching
     * the push on after entering a local address and port stores push_gps and starts
     * PushGPSService. That service must send an XML datagram with the account and coordinates to
     * the receiving socket.
     */
    @Test
    public void gpsPushSendsTheLocationDatagramToTheSetAddress() throws Exception {
        MainActivity main = logIn("alice", "alice123").get();
        App app = App.getApp();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(121.4737);
        here.setLatitude(31.2304);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        // Port 0 lets the system choose a free port, which is then typed into the screen;
        // try-with-resources closes the socket at the end.
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // receive waits at most 10 seconds, so a missing datagram fails with a timeout instead
            // of hanging the run.
            receiver.setSoTimeout(10000);
            AccountSettingActivity account = accountSettings(main);
            click(account, R.id.layout_meeting_gps);
            GPSPushActivity gps = follow(account, GPSPushActivity.class);
            type(gps, R.id.edit_ip, "127.0.0.1");
            type(gps, R.id.edit_port, String.valueOf(receiver.getLocalPort()));
            click(gps, R.id.switch_gps);
            assertTrue(PreferenceHelper.getInstance(app).getBoolean("push_gps", false));

            // Robolectric only records the service start; the test checks the component and then
            // builds and starts the service itself.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(PushGPSService.class.getName(), started.getComponent().getClassName());
            ServiceController<PushGPSService> service = Robolectric.buildService(PushGPSService.class, started).create().startCommand(0, 1);
            try {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                receiver.receive(packet);
                // Only the received length is decoded, not the whole 2048-byte buffer.
                String xml = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                assertTrue(xml, xml.contains("<MsgType >YDSPDWZ02</MsgType>"));
                assertTrue(xml, xml.contains("<SPDID>alice</SPDID ><X>121.4737</X><Y>31.2304</Y>"));
            } finally {
                // destroy runs even when an assertion fails, ending the service before the socket
                // closes.
                service.destroy();
            }
        }
    }

    /**
     * Checks that the test settings spinners write to the same video preferences the meeting
     * reads, and that a rebuilt screen restores the selected positions.
     */
    @Test
    public void testSettingSpinnersAreStored() throws Exception {
        MainActivity main = logIn("bob", "bob123").get();
        click(main, R.id.txt_setting);
        TestSettingActivity test = follow(main, TestSettingActivity.class);
        ((Spinner) test.findViewById(R.id.txt_qxd)).setSelection(3);
        ((Spinner) test.findViewById(R.id.txt_ml)).setSelection(5);
        ((Spinner) test.findViewById(R.id.txt_zl)).setSelection(2);
        // Spinner selection listeners are not called inline by setSelection, so the looper is
        // idled before the preferences are read.
        idle();
        PreferenceHelper prefs = PreferenceHelper.getInstance(test);
        Size size = prefs.getVideoSize(prefs.getUseCameraId());
        // Positions 3, 5 and 2 are expected to yield 640x480, bitrate 1536 and 15 frames.
        assertEquals("640x480 1536 15", size.getWidth() + "x" + size.getHeight() + " "
                + prefs.getVideoBitrate() + " " + prefs.getVideoFrameRate());

        TestSettingActivity again = Robolectric.buildActivity(TestSettingActivity.class, test.getIntent()).setup().get();
        assertEquals(3, ((Spinner) again.findViewById(R.id.txt_qxd)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) again.findViewById(R.id.txt_ml)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.txt_zl)).getSelectedItemPosition());
    }
}
