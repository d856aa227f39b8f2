package com.fenvifen.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.main.MainActivity;
import com.fenvifen.meeting.login.NewLoginActivity;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps a user takes in the tests of the main screens' jobs: point the app at the stand-in server (as the server
 * setting screen stores it), log in on the login screen, follow the screens the app starts, type, click, pick.
 */
public final class MainSteps {
    private MainSteps() {
    }

    /** Call after each test: logs out, and lets the next test build App anew in this process (LeakCanary installs once). */
    public static void endRun() {
        FenvifenSdk sdk = FenvifenSdk.getInstance();
        if (sdk != null && sdk.getMyself().getUserStatus() != 0) {
            sdk.logout(null);
        }
        LeakCanaryInternals.installedRefWatcher = null;
    }

    /** Stores the stand-in's address and plain HTTP, as the server setting screen does on save. */
    public static void useStandInServer() throws Exception {
        String address = StandIn.start().getAddress();
        App app = App.getApp();
        app.dealAddress(address);
        PreferenceHelper.getInstance(app).setBoolean(app.getString(R.string.pref_is_https), false);
        app.setHttps();
    }

    /** Logs in on the login screen and opens the main screen it starts. */
    public static ActivityController<MainActivity> logIn(String account, String password) throws Exception {
        useStandInServer();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_psw, password);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // the login starts MainActivity twice (ActivityCompat.startActivity, then startActivity): one screen opens
        while (shadowOf(login).getNextStartedActivity() != null) ;
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Back on the main screen after another screen closed: it is started and resumed again. */
    public static MainActivity backTo(ActivityController<MainActivity> main) {
        main.pause().stop().restart().start().resume();
        idle();
        return main.get();
    }

    /** The next activity the given one starts, built and set up. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Opens the time picker with a click on the view, turns the wheels to the time and presses OK. */
    public static void pickTime(Activity a, int id, int year, int month, int day, int hour, int minute) {
        click(a, id);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] values = {year, month, day, hour, minute};
        String[] tags = {"year", "month", "day", "hour", "min"};
        for (int i = 0; i < tags.length; i++) {
            ((NumberPicker) root.findViewWithTag(tags[i])).setValue(values[i]);
        }
        root.findViewWithTag("btnSubmit").performClick();
        idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the value is non-null (and not false), for up to 10 s. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) throw new AssertionError("nothing within 10 s");
            Thread.sleep(20);
        }
    }
}
