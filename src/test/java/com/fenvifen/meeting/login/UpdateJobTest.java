/*
 * Checks the update offer on the start screen. With the local test server, LoginHomeActivity
 * checks the version in the background and shows a CheckVersionDialog naming 1.25.200. Tapping
 * download saves the file under the external cache directory. It then starts an ACTION_VIEW intent
 * with the package-archive type and a FileProvider content URI.
 */
package com.fenvifen.meeting.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.update.CheckVersionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.fenvifen.meeting.MainSteps.endRun;
import static com.fenvifen.meeting.MainSteps.nextStarted;
import static com.fenvifen.meeting.MainSteps.useStandInServer;
import static com.fenvifen.meeting.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The update check at start: the stand-in's newer version is offered, and its download is saved and handed to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @After
    public void tearDown() {
        endRun();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        useStandInServer();
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        // The check is asynchronous, so waitFor polls until the latest dialog is a
        // CheckVersionDialog rather than any earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckVersionDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.25.200", ((TextView) offer.findViewById(R.id.btn_version)).getText().toString());

        offer.findViewById(R.id.download_app_tv).performClick();
        Intent install = nextStarted(home);
        // The saved file must be non-empty; the install URI names the same Update.apk under the
        // provider's update_file path.
        File apk = new File(home.getExternalCacheDir(), "UpdateFile/Update.apk");
        assertTrue(apk.length() > 0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://cn.com.fenvifen.shuc.FileProvider/update_file/Update.apk", install.getData().toString());
    }
}
