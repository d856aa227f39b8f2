package com.fenvifen.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvifen.avconsdk.Callback;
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
import java.util.concurrent.TimeUnit;

import stubs.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps a user takes in the job tests: point the app at a server (as the server setting screen stores it), log in
 * on the login screen or through the SDK as NewLoginPresenter does, follow the screens the app starts, type, click,
 * pick, wait, and end the run.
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

    /** Stores a server address and plain HTTP, as the server setting screen does on save; "127.0.0.1:1" is one that is not there. */
    public static void useServer(String address) {
        App app = App.getApp();
        app.dealAddress(address);
        PreferenceHelper.getInstance(app).setBoolean(app.getString(R.string.pref_is_https), false);
        app.setHttps();
    }

    /** Points the app at the stand-in server; returns its address. */
    public static String useStandInServer() throws Exception {
        String address = StandIn.start().getAddress();
        useServer(address);
        return address;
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

    /** Logs in on the login screen and opens the main screen it starts, with its room list loaded. */
    public static MainActivity loginToMain(String account, String password) throws Exception {
        MainActivity main = logIn(account, password).get();
        ListView list = (ListView) main.findViewById(R.id.lv_fragment_my_metting_mettinglistview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return main;
    }

    /** Logs in through the SDK as NewLoginPresenter does: sdk.login(stored server, domain, true, account, password, cb). */
    public static void logInAsPresenter(String account, String password) {
        App app = App.getApp();
        String url = PreferenceHelper.getInstance(app).getString(app.getString(R.string.pref_user_key_history_server), "");
        Answer<Boolean> answer = new Answer<>();
        app.getSdk().login(url, "", true, account, password, answer);
        assertEquals("login", "ok", answer.take());
    }

    /** Back on the main screen after another screen closed: it is started and resumed again. */
    public static MainActivity backTo(ActivityController<MainActivity> main) {
        main.pause().stop().restart().start().resume();
        idle();
        return main.get();
    }

    /** The next activity the given one starts, built and set up. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The next activity the given one starts, waiting for it a little; null if none. */
    public static Intent nextStarted(Activity activity) {
        return poll(() -> shadowOf(activity).getNextStartedActivity(), false);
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

    /** The first view of the class in the tree under v, depth first; null if none. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A finger pulls the list down by 400 px and lets go. */
    public static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 410, 0));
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
    public static <T> T waitFor(Callable<T> value) {
        return waitFor(value, false);
    }

    /**
     * As waitFor(value); with clock, the main looper's clock goes on 20 ms each round (time passes on the phone too)
     * in place of a plain idle.
     */
    public static <T> T waitFor(Callable<T> value, boolean clock) {
        T v = poll(value, clock);
        if (v == null) throw new AssertionError("not met within 10 s: " + value);
        return v;
    }

    /** The value once it is non-null (and not false), or null after 10 s. */
    private static <T> T poll(Callable<T> value, boolean clock) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                if (!clock) idle();
                T v = value.call();
                if (v != null && !Boolean.FALSE.equals(v)) return v;
                if (System.currentTimeMillis() > end) return null;
                Thread.sleep(20);
                if (clock) shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A callback that keeps the SDK's first answer as text: "ok" ("false" for a false result), "code message" or the exception. */
    public static class Answer<T> implements Callback<T> {
        private volatile String mText;

        public void put(String text) {
            if (mText == null) mText = text;
        }

        /** Waits for the answer, idling the main looper. */
        public String take() {
            return waitFor(() -> mText);
        }

        @Override
        public void onSuccess(T data) {
            put(Boolean.FALSE.equals(data) ? "false" : "ok");
        }

        @Override
        public void onFailure(int code, String msg) {
            put(code + " " + msg);
        }

        @Override
        public void onError(Exception e) {
            put(String.valueOf(e));
        }
    }
}
