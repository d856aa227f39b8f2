package com.fenvifen.im.receiver;

import android.content.Intent;

import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.meeting.MainSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An H5 page asks the main screen to enter a meeting that the server does not know: the user is told, nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class MainReceiverRulesTest {

    @Test
    public void unknownOrMissingRoomSaysSoAndOpensNothing() throws Exception {
        App app = App.getApp();
        // the stand-in over plain HTTP, as the server setting screen stores it; then as NewLoginPresenter logs in
        String server = MainSteps.useStandInServer();
        MainSteps.Answer<Boolean> login = new MainSteps.Answer<>();
        app.getSdk().login(server, "", true, "bob", "bob123", login);
        assertEquals("ok", login.take());
        Robolectric.buildActivity(MainActivity.class).setup();
        // a room id that is not there, then none (no room has an empty id, not even his personal room)
        for (String room : new String[] {"9999", ""}) {
            ShadowToast.reset();
            app.sendBroadcast(new Intent(MainReceiver.ACTION_ENTER_MEETING).setPackage(app.getPackageName())
                    .putExtra("roomid", room));
            assertEquals(room, app.getString(R.string.get_room_info_error), MainSteps.waitFor(ShadowToast::getTextOfLatestToast));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        app.getSdk().logout(null);
    }
}
