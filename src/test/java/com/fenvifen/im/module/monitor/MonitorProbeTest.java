package com.fenvifen.im.module.monitor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.meeting.home.MonitorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.StandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorProbeTest {
    @Test
    public void probe() throws Exception {
        String server = StandIn.start().getAddress();
        App app = App.getApp();
        PreferenceHelper.getInstance(app).setInt("x", 0);
        final AtomicReference<String> out = new AtomicReference<>();
        app.getSdk().login(server, "", true, "alice", "alice123", new Callback<Boolean>() {
            public void onSuccess(Boolean b) { out.set("ok " + b); }
            public void onFailure(int c, String m) { out.set(c + " " + m); }
            public void onError(Exception e) { out.set(String.valueOf(e)); }
        });
        for (int i = 0; i < 500 && out.get() == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("PROBE login " + out.get());
        MonitorMainActivity a = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        dump(a.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println("PROBE " + ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
