// Stand-in (test only): the device that runs the program under Robolectric; see the class comment.
package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Device stand-in: Robolectric is the phone. It starts the HTTP stand-in server, lets Robolectric build the App
 * from the manifest, launches the manifest's LAUNCHER activity and then follows steps, one a line, read from the file
 * named by -Dsteps=FILE or from standard input:
 * type ID TEXT | click ID-or-text | longclick ID-or-text | back | menu TEXT | rotate | wait [MS] | screen | shot FILE.
 * Activities and services that the app starts are launched and followed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private String lastToast;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Device.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandIn.start();
        System.out.println("SERVER http://127.0.0.1:" + StandIn.port());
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
        }
        StandIn.stop();
    }

    private void step(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        String cmd = p[0];
        String arg = line.length() > cmd.length() ? line.substring(cmd.length()).trim() : "";
        switch (cmd) {
            case "type":
                View v = byId(p[1]);
                if (!(v instanceof TextView)) {
                    throw new IllegalArgumentException("no text field " + p[1]);
                }
                ((TextView) v).setText(p.length > 2 ? p[2] : "");
                break;
            case "click":
            case "longclick":
                View target = find(arg);
                if (target == null) {
                    throw new IllegalArgumentException("nothing to click: " + arg);
                }
                click(target, cmd.equals("longclick"));
                break;
            case "back":
                Dialog d = dialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    top().get().onBackPressed();
                }
                break;
            case "menu":
                pick(arg);
                break;
            case "rotate":
                Activity a = top().get();
                boolean land = a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                top().configurationChange();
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

    /** Runs the main looper and lets background work finish, following started activities and services. */
    private void settle(int ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // the looper's clock moves on with the wait, so delayed posts (e.g. a finish after 2 s) run
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
        follow();
        String t = ShadowToast.getTextOfLatestToast();
        if (t != null && !t.equals(lastToast)) {
            lastToast = t;
            System.out.println("TOAST " + t);
        }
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
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while (!stack.isEmpty() && top().get().isFinishing()) {
            int i = stack.size() - 1;
            ActivityController<? extends Activity> done = stack.remove(i);
            Intent started = startIntents.remove(i);
            int requestCode = requestCodes.remove(i);
            ShadowActivity shadow = shadowOf(done.get());
            done.pause().stop().destroy();
            System.out.println("FINISHED " + done.get().getClass().getName());
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    shadowOf(top().get()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
                }
                top().restart().resume().visible();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
        if (cn == null) {
            System.out.println("NOT HANDLED " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            // singleTop on top, or singleTask anywhere: that instance gets the intent; those above it finish
            int mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
            for (int i = stack.size() - 1; i >= 0 && mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE; i--) {
                if (stack.get(i).get().getClass() == cls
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
            System.out.println("STARTED " + cls.getName());
            c.setup();
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            System.out.println("NOT FOUND " + cn.getClassName());
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            System.out.println("SERVICE " + cls.getName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("NOT FOUND " + intent.getComponent().getClassName());
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The newest dialog still showing (a dismissed one can lie above an older one). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().get().getWindow().getDecorView();
    }

    private View byId(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            return null;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).getWindow().getDecorView().findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        return top().get().findViewById(id);
    }

    /** A view by id name, else the visible view whose text is the given text. */
    private View find(String what) {
        View v = byId(what);
        if (v != null) {
            return v;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && v == null; i--) {
            if (shown.get(i).isShowing()) {
                v = byText(shown.get(i).getWindow().getDecorView(), what);
            }
        }
        return v != null ? v : byText(top().get().getWindow().getDecorView(), what);
    }

    private View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = byText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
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
                int pos = list.getPositionForView(view);
                if (longClick) {
                    list.getOnItemLongClickListener().onItemLongClick(list, view, pos, list.getItemIdAtPosition(pos));
                } else {
                    list.performItemClick(view, pos, list.getItemIdAtPosition(pos));
                }
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        View target = view != null ? view : v;
        if (longClick) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    /** Picks an item of the shown list dialog, else of the activity's options menu. */
    private void pick(String text) {
        Dialog d = dialog();
        if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
            ListView list = ((AlertDialog) d).getListView();
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        if (d != null) {
            View v = byText(d.getWindow().getDecorView(), text);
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
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                id = "";
            }
        }
        String text = null;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            text = tv.getText().length() > 0 ? tv.getText().toString()
                    : (v instanceof EditText && tv.getHint() != null ? "hint:" + tv.getHint() : "");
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
            if (v instanceof CompoundButton) {
                sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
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
