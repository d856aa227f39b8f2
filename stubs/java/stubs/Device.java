// Stand-in (test only): the device that runs the program under Robolectric; see the class comment.
package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Device stand-in: Robolectric is the phone. It starts the HTTP stand-in server (also over https), lets Robolectric
 * build the App from the manifest, launches the manifest's LAUNCHER activity and then follows steps, one a line, read
 * from the file named by -Dsteps=FILE or from standard input:
 * type ID TEXT | type dialog TEXT | click ID-or-text | longclick ID-or-text | touch ID | pull ID | set ID VALUE |
 * key ID enter | key volume_up|volume_down | item ID N | back | menu TEXT | rotate | view URL | location LAT LON |
 * other online|offline|hand|join ID | other invite ID ROOM | drop CODE | broadcast ACTION [key=value ...] | wait [MS] |
 * screen | shot FILE.
 * Activities and services that the app starts (and the manifest declares) are launched and followed. The phone has a
 * 360x640 dp screen, a back and a front camera and a location fix; it listens, as the GPS push receiver, on UDP
 * 127.0.0.1 at the HTTP port. While a dialog shows, steps reach only its views (and popups), as a finger does.
 * Steps reach only shown, enabled views; the phone turns when the top activity asks for the other orientation, and a
 * re-created activity shows its new window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The app's service starts (true) and stops (false) in its order, which Robolectric's two lists lose. */
    private final List<Map.Entry<Boolean, Intent>> serviceCalls =
            java.util.Collections.synchronizedList(new ArrayList<>());
    private int toasts;
    private int dialogsShown;
    private int serviceStarts;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Device.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        stubs.server.StandInHttpServer server = StandIn.start();
        System.out.println("SERVER http://127.0.0.1:" + server.getPort());
        System.out.println("SERVER https://127.0.0.1:" + server.startHttps());
        // the app's service starts and stops are kept in its order
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        for (boolean start : new boolean[]{true, false}) {
            java.lang.reflect.Field f =
                    ShadowInstrumentation.class.getDeclaredField(start ? "startedServices" : "stoppedServices");
            f.setAccessible(true);
            f.set(instrumentation, new ArrayList<Intent.FilterComparison>() {
                @Override
                public boolean add(Intent.FilterComparison i) {
                    serviceCalls.add(new java.util.AbstractMap.SimpleEntry<>(start, i.getIntent()));
                    return super.add(i);
                }
            });
        }
        Application app = RuntimeEnvironment.getApplication();
        // the person on the phone allows what the app asks for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        // the phone's app is already pointed at the stand-in, as its server setting screen would store it, so that
        // nothing reaches the default server that the code names before a step sets it
        com.fenvifen.im.data.PreferenceHelper prefs = com.fenvifen.im.data.PreferenceHelper.getInstance(app);
        prefs.setString(app.getString(com.fenvifen.im.R.string.pref_user_key_history_server), StandIn.address());
        prefs.setBoolean(app.getString(com.fenvifen.im.R.string.pref_is_new_first), false);
        ((com.fenvifen.im.App) app).dealAddress(StandIn.address());
        // the stand-in speaks http; the GPS push goes to this machine, where the device listens for it
        prefs.setBoolean(app.getString(com.fenvifen.im.R.string.pref_is_https), false);
        ((com.fenvifen.im.App) app).setHttps();
        prefs.setString("push_address", "127.0.0.1");
        prefs.setString("push_port", String.valueOf(StandIn.port()));
        gpsReceiver(StandIn.port());
        // a back and a front camera, and a location fix
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        location("31.2304 121.4737");
        // a phone's voice-call volume starts within 1 and its maximum (Robolectric's start level is cut to 0);
        // 4 is Android's default voice-call level
        ((AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no LAUNCHER activity in the manifest");
        }
        open(launch, -1);
        String steps = System.getProperty("steps");
        BufferedReader in = new BufferedReader(steps == null ? new InputStreamReader(System.in) : new FileReader(steps));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Exception e) {
                System.out.println("STEP FAILED: " + e);
            }
            settle(300);
            if (stack.isEmpty()) {
                System.out.println("APP CLOSED");
                break;
            }
            // the phone turns when the top activity asks for the other orientation
            int wanted = top().get().getRequestedOrientation();
            if (landscape() ? ActivityInfo.isFixedOrientationPortrait(wanted) : ActivityInfo.isFixedOrientationLandscape(wanted)) {
                rotate();
                settle(300);
            }
        }
        StandIn.stop();
    }

    private void step(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        String cmd = p[0];
        String arg = line.length() > cmd.length() ? line.substring(cmd.length()).trim() : "";
        switch (cmd) {
            case "type":
                View v = p[1].equals("dialog") && dialog() != null
                        ? first(dialog().getWindow().getDecorView(), x -> x instanceof EditText) : byId(p[1]);
                if (!(v instanceof TextView)) {
                    throw new IllegalArgumentException("no text field " + p[1]);
                }
                reach(v, p[1]);
                ((TextView) v).setText(p.length > 2 ? p[2] : "");
                break;
            case "click":
            case "longclick":
                View target = find(arg);
                if (target == null && !cmd.equals("longclick") && clickSpan(arg)) {
                    break;
                }
                if (target == null) {
                    throw new IllegalArgumentException("nothing to click: " + arg);
                }
                click(shown(target, arg), cmd.equals("longclick"));
                break;
            case "touch":
                touch(reach(view(p[1]), p[1]));
                break;
            case "pull":
                pull(shown(view(p[1]), p[1]));
                break;
            case "set":
                set(reach(view(p[1]), p[1]), p[2]);
                break;
            case "key":
                if (arg.equals("volume_up") || arg.equals("volume_down")) {
                    press(arg.equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN);
                    AudioManager am = (AudioManager) RuntimeEnvironment.getApplication()
                            .getSystemService(android.content.Context.AUDIO_SERVICE);
                    System.out.println("VOLUME voice_call " + am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
                    break;
                }
                if (p.length < 3 || !p[2].equals("enter")) {
                    throw new IllegalArgumentException("only key ID enter, key volume_up, key volume_down");
                }
                key(reach(view(p[1]), p[1]));
                break;
            case "item":
                item(reach(view(p[1]), p[1]), Integer.parseInt(p[2]));
                break;
            case "view":
                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE);
                open(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                break;
            case "location":
                location(arg);
                break;
            case "other":
                other(arg.split("\\s+"));
                break;
            case "drop":
                McuStandIn.get().dropConnection(Integer.parseInt(arg));
                break;
            case "broadcast":
                broadcast(arg.split("\\s+"));
                break;
            case "back":
                press(KeyEvent.KEYCODE_BACK);
                break;
            case "menu":
                pick(arg);
                break;
            case "rotate":
                rotate();
                break;
            case "wait":
                settle(arg.isEmpty() ? 2000 : Integer.parseInt(arg));
                break;
            case "screen":
                screen();
                break;
            case "shot":
                shot(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + cmd);
        }
    }

    /** The phone's orientation. */
    private boolean landscape() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The configuration that an activity last took (Activity.mCurrentConfig), which a turn while it is stopped leaves. */
    private static Configuration shownConfiguration(Activity a) {
        try {
            java.lang.reflect.Field f = Activity.class.getDeclaredField("mCurrentConfig");
            f.setAccessible(true);
            return (Configuration) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns the phone: the screen goes landscape from portrait, else portrait. */
    private void rotate() {
        boolean land = landscape();
        System.out.println("ROTATED " + (land ? "portrait" : "landscape"));
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        turn();
    }

    /** The top activity takes the phone's orientation; one that Android re-creates shows its new window. */
    private void turn() {
        Activity before = top().get();
        top().configurationChange();
        if (top().get() != before) {
            top().visible();
        }
    }

    /** Runs the main looper with its clock moved on by MS exactly, lets background work finish, follows starts. */
    private void settle(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 25) {
            // the looper's clock moves on with the wait, so delayed posts (e.g. a finish after 2 s) run
            ShadowLooper.idleMainLooper(Math.min(25, ms - t), java.util.concurrent.TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        follow();
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult next;
        // an activity's start is in both lists (the same Intent): open it once
        java.util.Set<Intent> opened = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Intent, Boolean>());
        while (!stack.isEmpty() && (next = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
            opened.add(next.intent);
            open(next.intent, next.requestCode);
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (!opened.remove(intent)) {
                open(intent, -1);
            }
        }
        while (!serviceCalls.isEmpty()) {
            Map.Entry<Boolean, Intent> call = serviceCalls.remove(0);
            if (call.getKey()) {
                startService(call.getValue());
            } else {
                stopService(call.getValue());
            }
        }
        // every finishing activity goes, wherever it stands; the new top resumes
        ActivityController<? extends Activity> oldTop = stack.isEmpty() ? null : top();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                continue;
            }
            ActivityController<? extends Activity> done = stack.remove(i);
            Intent started = startIntents.remove(i);
            int requestCode = requestCodes.remove(i);
            ShadowActivity shadow = shadowOf(done.get());
            if (done == oldTop) {
                done.pause().stop();
            }
            done.destroy();
            System.out.println("FINISHED " + done.get().getClass().getName());
            if (requestCode >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
            }
        }
        if (!stack.isEmpty() && top() != oldTop) {
            top().restart().resume().visible();
            // one that was stopped before the phone turned takes the turn now, as a phone re-creates it
            if (shownConfiguration(top().get()).orientation != app.getResources().getConfiguration().orientation) {
                turn();
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("TOAST " + toastText(shown.get(toasts)));
        }
        // each dialog as it shows, also one that is gone before the next step
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            View text = first(dialogs.get(dialogsShown).getWindow().getDecorView(), v -> v instanceof TextView
                    && ((TextView) v).getText().length() > 0);
            System.out.println("DIALOG SHOWN " + dialogs.get(dialogsShown).getClass().getSimpleName()
                    + (text != null ? " \"" + ((TextView) text).getText() + "\"" : ""));
        }
    }

    /** A toast's text, or the text of its own view. */
    private String toastText(Toast t) {
        try {
            java.lang.reflect.Field f = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            Object text = f.get(Shadow.extract(t));
            View own = text == null && t.getView() != null ? first(t.getView(), v -> v instanceof TextView) : null;
            return own != null ? ((TextView) own).getText().toString() : String.valueOf(text);
        } catch (ReflectiveOperationException e) {
            return ShadowToast.getTextOfLatestToast();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
        if (cn == null) {
            System.out.println("NOT HANDLED " + intent + extras(intent));
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            // singleTop on top, or singleTask anywhere: that instance gets the intent; those above it finish
            int mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
            for (int i = stack.size() - 1; i >= 0 && mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE; i--) {
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()
                        && (i == stack.size() - 1 || mode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP)) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).get().finish();
                    }
                    System.out.println("NEW INTENT " + cls.getName());
                    stack.get(i).newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) {
                top().pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            startIntents.add(intent);
            requestCodes.add(requestCode);
            System.out.println("STARTED " + cls.getName() + extras(intent));
            c.setup();
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            System.out.println("NOT FOUND " + cn.getClassName());
        }
    }

    /** An intent's extras (" key=value ..."); an intent among them (a chooser's) with its own. */
    private static String extras(Intent intent) {
        StringBuilder sb = new StringBuilder();
        Bundle b = intent.getExtras();
        for (String k : b == null ? java.util.Collections.<String>emptySet() : new java.util.TreeSet<>(b.keySet())) {
            Object v = b.get(k);
            sb.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + v + extras((Intent) v) + "]" : v);
        }
        return sb.toString();
    }

    /** Starts a service that the manifest declares, as Android resolves it; a running one gets the start again. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            return;
        }
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(cn, 0);
            ServiceController<? extends Service> c = services.get(cn.getClassName());
            if (c == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
                System.out.println("SERVICE " + cls.getName());
                c = Robolectric.buildService(cls, intent).create();
                services.put(cn.getClassName(), c);
            }
            c.withIntent(intent).startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            System.out.println("NO SERVICE " + cn.getClassName());
        }
    }

    private void stopService(Intent intent) {
        ServiceController<? extends Service> c = intent.getComponent() == null ? null
                : services.remove(intent.getComponent().getClassName());
        if (c != null) {
            c.destroy();
            System.out.println("SERVICE STOPPED " + intent.getComponent().getClassName());
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The newest showing dialog of the top activity (a dismissed one can lie above an older one). */
    private Dialog dialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Showing dialogs of the top activity (or of no activity), newest first. */
    private List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (c == top().get() || !(c instanceof Activity))) {
                out.add(0, d);
            }
        }
        return out;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().get().getWindow().getDecorView();
    }

    /** Shown popup windows (popup menu, spinner drop-down), newest first. */
    private List<View> popups() {
        List<View> out = new ArrayList<>();
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = ((WindowManager.LayoutParams) w.getLayoutParams()).type;
            boolean ofDialog = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                ofDialog |= d.getWindow().peekDecorView() == w;
            }
            if (!ofDialog && w.isShown() && type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                out.add(0, w);
            }
        }
        return out;
    }

    /** Where a finger can reach: popups, then the shown dialog, else the top activity. */
    private List<View> roots() {
        List<View> out = popups();
        out.add(root());
        return out;
    }

    /** A view by id name (or by tag, for views that have no id, such as the picker wheels). */
    private View byId(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        }
        // one on the screen first (a pager's other pages hold views of the same id)
        final int wanted = id;
        for (View root : roots()) {
            View v = id != 0 ? first(root, x -> x.getId() == wanted && x.getGlobalVisibleRect(new android.graphics.Rect())) : null;
            if (v != null) {
                return v;
            }
        }
        for (View root : roots()) {
            View v = id != 0 ? root.findViewById(id) : root.findViewWithTag(name);
            if (v != null) {
                return v;
            }
        }
        for (View root : roots()) {
            View v = root.findViewWithTag(name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View view(String name) {
        View v = byId(name);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return v;
    }

    /** A view that shows; else the step fails. */
    private static View shown(View v, String what) {
        if (!v.isShown()) {
            throw new IllegalArgumentException("not shown: " + what);
        }
        return v;
    }

    /** A view that a finger can reach: shown and enabled; else the step fails. */
    private static View reach(View v, String what) {
        if (!shown(v, what).isEnabled()) {
            throw new IllegalArgumentException("disabled: " + what);
        }
        return v;
    }

    /** A view by id name, else the visible view whose text is the given text. */
    private View find(String what) {
        View v = byId(what);
        for (View root : roots()) {
            v = v != null ? v : byText(root, what);
        }
        return v;
    }

    private View byText(View root, String text) {
        return first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first visible view (depth first) that matches. */
    private View first(View v, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = first(g.getChildAt(i), match);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Clicks a link inside a text (a ClickableSpan over exactly that text). */
    private boolean clickSpan(String text) {
        for (View root : roots()) {
            View v = first(root, x -> x instanceof TextView && span((TextView) x, text) != null);
            if (v != null) {
                span((TextView) v, text).onClick(v);
                return true;
            }
        }
        return false;
    }

    private static ClickableSpan span(TextView v, String text) {
        if (!(v.getText() instanceof Spanned)) {
            return null;
        }
        Spanned s = (Spanned) v.getText();
        for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (text.contentEquals(s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)))) {
                return c;
            }
        }
        return null;
    }

    private void click(View v, boolean longClick) {
        // a row of an AdapterView is clicked through the AdapterView, as a finger would
        View view = v;
        while (view != null && !(longClick ? view.isLongClickable() : view.isClickable())) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                reach(list, "list");
                int pos = list.getPositionForView(view);
                if (!longClick) {
                    list.performItemClick(view, pos, list.getItemIdAtPosition(pos));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, view, pos, list.getItemIdAtPosition(pos));
                } else {
                    // no long-click listener: the row's context menu, as a phone opens it
                    list.showContextMenuForChild(view);
                }
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // the view that takes the finger must be enabled
        View target = reach(view != null ? view : v, "the view under the finger");
        if (longClick) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    /** Press and release, for controls that act on touch. */
    private void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** A finger pulls the list down from its top and lets go. */
    private void pull(View v) {
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 1010; y += 50) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 1010 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, v.getWidth() / 2f, y, 0));
        }
        System.out.println("PULLED " + (((SmartRefreshLayout) v).isRefreshing() ? "refreshing" : "not refreshing"));
    }

    /** Turns a picker wheel to a value (or to the shown text), as a finger does, so that its listener hears it. */
    private void set(View v, String value) throws Exception {
        NumberPicker picker = (NumberPicker) v;
        String[] shown = picker.getDisplayedValues();
        int to = shown != null ? picker.getMinValue() + Arrays.asList(shown).indexOf(value) : Integer.parseInt(value);
        java.lang.reflect.Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        m.setAccessible(true);
        m.invoke(picker, to, true);
    }

    /** A hardware key pressed and let go, dispatched to the top window (the shown dialog's, else the activity's). */
    private void press(int code) {
        View window = root();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** The keyboard's action key on a text field. */
    private void key(View v) {
        int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((TextView) v).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    /** The Nth item of a list, grid or recycler view (or of the one shown inside the view, as in a pager's page). */
    private void item(View view, int n) {
        View v = view instanceof AdapterView || view instanceof RecyclerView ? view : first(view, x ->
                (x instanceof AdapterView || x instanceof RecyclerView) && x.getGlobalVisibleRect(new android.graphics.Rect()));
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        } else {
            ((RecyclerView) v).findViewHolderForAdapterPosition(n).itemView.performClick();
        }
    }

    /** Sets the phone's location fix (LAT LON); listeners hear it. */
    private void location(String latLon) {
        String[] p = latLon.split("\\s+");
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(Double.parseDouble(p[0]));
        l.setLongitude(Double.parseDouble(p[1]));
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /** Other parties at the conference server. */
    private void other(String[] p) {
        McuStandIn mcu = McuStandIn.get();
        switch (p[0]) {
            case "online":
            case "offline":
                mcu.clientOnline(p[1], p[0].equals("online"));
                break;
            case "invite":
                mcu.inviteFrom(p[1], p[2]);
                break;
            case "hand":
                mcu.applyTakingFrom(p[1]);
                break;
            case "join":
                mcu.requestJoinFrom(p[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown other step " + p[0]);
        }
    }

    /** A broadcast with the app's package, as the H5 pages send them; a value in brackets is a string list. */
    private void broadcast(String[] p) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(p[0]).setPackage(app.getPackageName());
        for (int i = 1; i < p.length; i++) {
            String key = p[i].substring(0, p[i].indexOf('='));
            String value = p[i].substring(key.length() + 1);
            if (value.startsWith("[") && value.endsWith("]")) {
                intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.substring(1, value.length() - 1).split(","))));
            } else {
                intent.putExtra(key, value);
            }
        }
        app.sendBroadcast(intent);
    }

    /** The GPS push receiver on this machine: prints each datagram that reaches it. */
    private static void gpsReceiver(int port) throws Exception {
        DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (java.io.IOException e) {
                    return;
                }
                System.out.println("GPS PUSH " + new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8));
            }
        }, "gps-receiver");
        t.setDaemon(true);
        t.start();
    }

    /** Picks an item of the shown list dialog or popup, else of the activity's options menu. */
    private void pick(String text) {
        Dialog d = dialog();
        if (popups().isEmpty() && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
            ListView list = ((AlertDialog) d).getListView();
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        List<View> roots = roots();
        roots.remove(top().get().getWindow().getDecorView());
        for (View root : roots) {
            View v = byText(root, text);
            if (v != null) {
                click(v, false);
                return;
            }
        }
        Menu menu = shadowOf(top().get()).getOptionsMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (text.contentEquals(item.getTitle())) {
                    shadowOf(top().get()).clickMenuItem(item.getItemId());
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no menu or dialog item " + text);
    }

    private void screen() {
        Activity a = top().get();
        System.out.println("ACTIVITY " + a.getClass().getName() + (a.getTitle() != null ? " \"" + a.getTitle() + "\"" : ""));
        for (View p : popups()) {
            System.out.println("POPUP");
            dump(p, 1);
        }
        Dialog d = dialog();
        if (d != null) {
            System.out.println("DIALOG " + d.getClass().getName());
            dump(d.getWindow().getDecorView(), 1);
        }
        String t = ShadowToast.getTextOfLatestToast();
        if (t != null) {
            System.out.println("TOAST " + t);
        }
        dump(a.getWindow().getDecorView(), 1);
    }

    private void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0 && (v.getId() >>> 24 == 0x7f || v.getId() >>> 24 == 0x01)) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                id = "";
            }
        } else if (v instanceof NumberPicker && v.getTag() instanceof String) {
            id = (String) v.getTag();
        }
        String text = null;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            text = tv.getText().length() > 0 ? tv.getText().toString()
                    : (v instanceof EditText && tv.getHint() != null ? "hint:" + tv.getHint() : "");
        } else if (v instanceof WebView) {
            text = "url:" + shadowOf((WebView) v).getLastLoadedUrl();
        }
        if (!id.isEmpty() || (text != null && !text.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (!id.isEmpty()) {
                sb.append(" #").append(id);
            }
            if (text != null && !text.isEmpty()) {
                sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (v instanceof Checkable) {
                sb.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
            }
            if (!v.isEnabled()) {
                sb.append(" [disabled]");
            }
            System.out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = root();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("SHOT " + file + " " + w + "x" + h);
    }
}
