package com.fenvifen.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.meeting.login.NewLoginActivity;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubs.StandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the started app, for the job tests: wait, log in, end the run. */
public final class UserSteps {
    private UserSteps() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads answer meanwhile), at most 8 s. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** The next activity the given one started, waiting for it a little; null if none. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Points the app at the stand-in server (https off) as the server setting screen saves it. */
    public static void useStandIn() throws Exception {
        useServer(StandIn.start().getAddress());
    }

    /** Points the app at a server (https off); "127.0.0.1:1" is one that is not there. */
    public static void useServer(String address) {
        App app = App.getApp();
        PreferenceHelper helper = PreferenceHelper.getInstance(app);
        helper.setString(app.getString(R.string.pref_user_key_history_server), address);
        helper.setBoolean(app.getString(R.string.pref_is_https), false);
        app.setHttps();
    }

    /** Logs in on the login screen and opens the MainActivity it starts, with its room list loaded. */
    public static MainActivity loginToMain(String account, String password) throws Exception {
        useStandIn();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(login);
        // the login starts MainActivity twice (ActivityCompat.startActivity, then startActivity)
        while (shadowOf(login).getNextStartedActivity() != null) {
            idle();
        }
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_fragment_my_metting_mettinglistview);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 0));
        return activity;
    }

    /** Ends the run as a process end would: logs out of the stand-ins, lets the next test install LeakCanary. */
    public static void endRun() {
        FenvifenSdk sdk = FenvifenSdk.getInstance();
        if (sdk != null && sdk.getMyself().getUserStatus() != 0) {
            sdk.logout(null);
        }
        LeakCanaryInternals.installedRefWatcher = null;
    }
}
