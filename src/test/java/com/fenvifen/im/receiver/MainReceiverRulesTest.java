package com.fenvifen.im.receiver;

import android.content.Intent;
import android.os.Looper;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import stubs.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An H5 page asks the main screen to enter a meeting that the server does not know: the user is told, nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class MainReceiverRulesTest {

    @Test
    public void unknownOrMissingRoomSaysSoAndOpensNothing() throws Exception {
        App app = App.getApp();
        // the stand-in over plain HTTP, as the server setting screen stores it
        app.dealAddress(StandIn.start().getAddress());
        PreferenceHelper.getInstance(app).setBoolean(app.getString(R.string.pref_is_https), false);
        app.setHttps();
        final BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        // as NewLoginPresenter: the stored server, then the main screen
        app.getSdk().login(StandIn.address(), "", true, "bob", "bob123", new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                result.add("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                result.add(code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                result.add(String.valueOf(e));
            }
        });
        assertEquals("ok", waitFor(result::poll));
        Robolectric.buildActivity(MainActivity.class).setup();
        // a room id that is not there, then none (bob has no personal room)
        for (String room : new String[] {"9999", ""}) {
            ShadowToast.reset();
            app.sendBroadcast(new Intent(MainReceiver.ACTION_ENTER_MEETING).setPackage(app.getPackageName())
                    .putExtra("roomid", room));
            assertEquals(room, app.getString(R.string.get_room_info_error), waitFor(ShadowToast::getTextOfLatestToast));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        app.getSdk().logout(null);
    }

    /** The first non-null value within 10 s, idling the main looper (where the HTTP answers arrive). */
    private static String waitFor(Supplier<String> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String v = value.get();
            if (v != null) return v;
            Thread.sleep(10);
        }
        return null;
    }
}
