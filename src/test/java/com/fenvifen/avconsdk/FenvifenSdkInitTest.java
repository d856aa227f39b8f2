package com.fenvifen.avconsdk;

import android.app.Application;

import org.fenvifen.jni.NetworkAvcEvent;
import org.fenvifen.jni.NetworkCommEvent;
import org.fenvifen.jni.NetworkDEVEvent;
import org.fenvifen.jni.NetworkGTFEvent;
import org.fenvifen.jni.NetworkIMSEvent;
import org.fenvifen.jni.NetworkMMSEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ShadowAvcComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * FenvifenSdk.init as App calls it: the native engine is started with the SDK's event objects, and
 * AvcMyself has read the pinned status arrays. A plain Application hosts it, so only the SDK runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FenvifenSdkInitTest {
    @Test
    public void initStartsEngineAndReadsStatusArrays() {
        FenvifenSdk sdk = FenvifenSdk.init(RuntimeEnvironment.getApplication(), false);

        assertTrue(ShadowAvcComm.sStarted);
        assertSame(NetworkCommEvent.the(), ShadowAvcComm.sSysEvent);
        assertSame(NetworkIMSEvent.the(), ShadowAvcComm.sImsEvent);
        assertSame(NetworkMMSEvent.the(), ShadowAvcComm.sMmsEvent);
        assertSame(NetworkGTFEvent.the(), ShadowAvcComm.sNdsEvent);
        assertSame(NetworkDEVEvent.the(), ShadowAvcComm.sMonEvent);
        assertSame(NetworkAvcEvent.getInstance(), ShadowAvcComm.sAvcEvent);
        assertEquals("online", sdk.getMyself().getLoginMode());
        assertEquals("离线", sdk.getMyself().getStrUsrStatus());
    }
}
