package com.fenvifen.meeting.login;

import android.widget.EditText;
import android.widget.Switch;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The server setting's rules: an empty address is refused; a scheme typed with the address gives way to the switch. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingRulesTest {

    @Test
    public void emptyAddressIsRefusedAndATypedSchemeGivesWayToTheSwitch() {
        ServerSettingActivity setting = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        EditText server = (EditText) setting.findViewById(R.id.edit_server);
        server.setText("  ");
        setting.findViewById(R.id.btn_setting).performClick();
        assertEquals("请输入网址", ShadowToast.getTextOfLatestToast());

        server.setText("https://127.0.0.1:8080");
        ((Switch) setting.findViewById(R.id.switch_http_check)).setChecked(false);
        setting.findViewById(R.id.btn_setting).performClick();
        // stored and shown without the scheme; requests go out as the switch says
        assertEquals("127.0.0.1:8080", server.getText().toString());
        assertFalse(FenvifenSdk.isHttps);
    }
}
