package com.fenvifen.meeting.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenvifen.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen, server setting, account login and register, driven as a user would from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void privacyDialogUntilAgreedWithLinkAndVersionRow() {
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        idle();
        assertEquals("Version v1.25.168-build20210730",
                ((TextView) home.findViewById(R.id.txt_soft_version)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView info = (TextView) dialog.findViewById(R.id.txt_info);
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class);
        links[0].onClick(info);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyShowActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyShowActivity page = Robolectric.buildActivity(PrivacyShowActivity.class, privacy).setup().get();
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        dialog.findViewById(R.id.txt_agreen).performClick();
        idle();
        assertFalse(dialog.isShowing());
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginHomeActivity.class).setup();
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
