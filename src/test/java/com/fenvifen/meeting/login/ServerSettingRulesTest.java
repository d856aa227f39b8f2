/*
 * Exercises ServerSettingActivity on its own, built straight from Robolectric rather than reached
 * through the start screen. The tests cover three rules. An address of only spaces is refused. A
 * scheme typed into the address is stripped, while the https switch alone sets
 * FenvifenSdk.isHttps. Server history already stored survives the screen's setup.
 */
package com.fenvifen.meeting.login;

import android.widget.EditText;
import android.widget.Switch;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.fenvifen.meeting.MainSteps.endRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server setting's rules: an empty address is refused; a scheme typed with the address gives way to the switch;
 * servers used before stay in the history. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingRulesTest {

    @After
    public void tearDown() {
        endRun();
    }

    @Test
    public void emptyAddressIsRefusedAndATypedSchemeGivesWayToTheSwitch() {
        ServerSettingActivity setting = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        EditText server = (EditText) setting.findViewById(R.id.edit_server);
        // Only spaces counts as empty, so the address must be trimmed before the empty check.
        server.setText("  ");
        setting.findViewById(R.id.btn_setting).performClick();
        assertEquals("请输入网址", ShadowToast.getTextOfLatestToast());

        server.setText("https://127.0.0.1:8080");
        ((Switch) setting.findViewById(R.id.switch_http_check)).setChecked(false);
        // The typed https prefix conflicts with the unchecked switch. The switch wins: the field
        // is rewritten to bare host and port, and the SDK flag ends false.
        setting.findViewById(R.id.btn_setting).performClick();
        // stored and shown without the scheme; requests go out as the switch says
        assertEquals("127.0.0.1:8080", server.getText().toString());
        assertFalse(FenvifenSdk.isHttps);
    }

    @Test
    public void serversUsedBeforeStayInTheHistory() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(App.getApp());
        String key = App.getApp().getString(R.string.pref_key_history_server);
        prefs.setStringSet(key, Collections.singleton("10.0.0.5:8080"));
        // Building the screen loads the history; the entry must still be there afterwards, so
        // setup must not replace the stored set.
        Robolectric.buildActivity(ServerSettingActivity.class).setup();
        assertTrue(prefs.getStringSet(key, null).contains("10.0.0.5:8080"));
    }
}
