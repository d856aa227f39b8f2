/*
 * Drives the login-side screens through Robolectric the way a user would. Each test builds the
 * next activity from the intent the previous screen started, rather than opening screens directly.
 * MainSteps helpers pick the server, run the main looper and poll for background results. The
 * tests cover three paths: the first-start privacy dialog; the server setting followed by account
 * login into the room list; and the register page opened from the login screen.
 */
package com.fenvifen.meeting.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.items.Error;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.StandIn;

import static com.fenvifen.meeting.MainSteps.endRun;
import static com.fenvifen.meeting.MainSteps.idle;
import static com.fenvifen.meeting.MainSteps.nextStarted;
import static com.fenvifen.meeting.MainSteps.useServer;
import static com.fenvifen.meeting.MainSteps.useStandInServer;
import static com.fenvifen.meeting.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen, server setting, account login and register, driven as a user would from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * JUnit runs this after every test, including one stopped midway by a failed assertion, so
     * endRun is always reached.
     */
    @After
    public void tearDown() {
        endRun();
    }

    /**
     * Checks the first-start privacy dialog. Its first link opens the bundled privacy page, and
     * agreeing closes it. A second start screen then shows no dialog, so the agreement has to
     * outlive the first activity instance.
     */
    @Test
    public void privacyDialogUntilAgreedWithLinkAndVersionRow() throws Exception {
        // no server, so no update offer
        useServer("127.0.0.1:1");
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        idle();
        // The label includes the exact build suffix, so this assertion has to change whenever the
        // app's version does.
        assertEquals("版本 v1.25.168-build20210730",
                ((TextView) home.findViewById(R.id.txt_soft_version)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView info = (TextView) dialog.findViewById(R.id.txt_info);
        // The first ClickableSpan in the info text is taken as the privacy link; reordering the
        // spans in that text would make this click open something else.
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class);
        links[0].onClick(info);
        // The span click only records a started intent on the home shadow; building
        // PrivacyShowActivity from that intent is what loads the page.
        PrivacyShowActivity page = Robolectric.buildActivity(PrivacyShowActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Agreeing must dismiss the dialog. ShadowDialog.reset then clears the record, so the null
        // check below sees only dialogs from the second launch.
        dialog.findViewById(R.id.txt_agreen).performClick();
        assertFalse(dialog.isShowing());
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginHomeActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Walks from the server setting to the main screen. The new address is saved with https off.
     * The login screen checks the account before the password. A wrong password keeps the user
     * there with the server's error text. The right password opens MainActivity exactly once, and
     * its room list fills with four rooms.
     */
    @Test
    public void serverSettingThenLoginOpensMainWithRoomList() throws Exception {
        // a server that is not there, in place of the default one that the code names; https as by default
        PreferenceHelper.getInstance(App.getApp()).setString(App.getApp().getString(R.string.pref_user_key_history_server),
                "127.0.0.1:1");
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        // The settings icon only records a start; the test takes that intent from the home shadow
        // and builds ServerSettingActivity itself.
        home.findViewById(R.id.img_settings).performClick();
        ServerSettingActivity setting = Robolectric.buildActivity(ServerSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) setting.findViewById(R.id.edit_server)).setText(StandIn.start().getAddress());
        Switch https = (Switch) setting.findViewById(R.id.switch_http_check);
        // The switch must start checked; unchecking it makes the saved setting use plain http.
        assertTrue(https.isChecked());
        https.setChecked(false);
        setting.findViewById(R.id.btn_setting).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The setting screen finishes after a delay. Moving the main looper's clock on three
        // seconds lets that delayed finish run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(setting.isFinishing());

        home.findViewById(R.id.btn_account_login).performClick();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // With both fields empty, only the account message shows, because the account is checked
        // first.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.error_account_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_account)).setText("alice");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.error_pwd_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_psw)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password must start nothing. The toast must carry the text Error.textOf gives
        // for the invalid-password code.
        assertNull(nextStarted(login));
        assertEquals(Error.textOf(Error.ERR_IMS_INVALIDPASSWORD.code), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.edit_psw)).setText("alice123");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login must start MainActivity and finish the login screen, so back does not
        // lead to it again.
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // the main screen opens once
        assertNull(shadowOf(login).getNextStartedActivity());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final ListView list = (ListView) mainActivity.findViewById(R.id.lv_fragment_my_metting_mettinglistview);
        // The room list fills in the background, so waitFor polls until the adapter holds four
        // rooms; index 3 is then the fourth, whose name is checked.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Weekly sync", ((ConferenceItem) list.getAdapter().getItem(3)).getRoomName());
    }

    /**
     * Checks that the register link opens RegisterActivity, whose WebView has JavaScript on and
     * loads the register page from the server's host.
     */
    @Test
    public void registerShowsTheServersRegisterPage() throws Exception {
        // The app is pointed at the local test server before the login screen is built, so the
        // register URL is derived from that address.
        useStandInServer();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        WebView web = (WebView) register.findViewById(R.id.about_webView);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the page is on the server's host, port dropped (RegisterActivity)
        assertEquals("http://127.0.0.1/register_phone.jsp", shadowOf(web).getLastLoadedUrl());
    }
}
