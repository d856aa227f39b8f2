package com.fenvifen.im.module.meeting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenvifen.im.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a meeting: the invite code as a QR dialog with the share link, and its refresh. */
@RunWith(RobolectricTestRunner.class)
public class MeetingShareTest extends MeetingTestBase {

    @Test
    public void inviteCodeBecomesQrDialogAndRefreshAsksAgain() throws Exception {
        login("alice", "alice123");
        MeetingActivity a = enterRoom("1001", true);
        waitForTitle(a, "Weekly sync");
        a.findViewById(R.id.layout_share).performClick();
        final Dialog[] shown = new Dialog[1];
        // The dialog is recognised by its invite-code view, because getLatestDialog may first
        // return none or some other dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown[0] = ShadowDialog.getLatestDialog();
                return shown[0] != null && shown[0].findViewById(R.id.tv_meeting_qr_invite_code) != null;
            }
        });
        final Dialog d = shown[0];
        // 700101 is room 1001's invite code, the same code other tests enter by.
        assertEquals("700101", ((android.widget.TextView) d.findViewById(R.id.tv_meeting_qr_invite_code)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.iv_qr_meeting_invite_image)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, the form RGBLuminanceSource takes.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, with no skew or border
        // noise, as a generated bitmap does.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // user and room in Base64, the code encrypted
        assertTrue(link, link.startsWith("http://" + mServer + "/mcuapi/meetingShare?userId=YWxpY2U=&roomId=MTAwMQ==&code="));
        // Share hands the link to the system's chooser
        d.findViewById(R.id.btn_meeting_activity_share).performClick();
        // Share starts the chooser from the activity, so the activity's shadow records the intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // contains rather than equals, so the message may put other text around the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        d.findViewById(R.id.btn_meeting_activity_share_refresh).performClick();
        // The progress bar shows as soon as Refresh is tapped, before any answer arrives.
        assertEquals(View.VISIBLE, d.findViewById(R.id.progress_bar).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return d.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                        && d.findViewById(R.id.iv_qr_meeting_invite_image).getVisibility() == View.VISIBLE;
            }
        });
    }
}
