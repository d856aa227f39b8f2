package com.fenvifen.im.module.meeting.childUI;

import android.view.View;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.data.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class I8ProbeTest extends InMeetingTestBase {
    @Test
    public void probe() throws Exception {
        PreferenceHelper.getInstance(App.getApp()).setReceiveMpsFirst(true);
        enter("alice", "alice123", "1001", "Weekly sync");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        System.out.println("PROBE mps " + FenvifenSdk.getInstance().getMpsItem() + " orient " + mActivity.getResources().getConfiguration().orientation);
        ShadowLog.stream = System.out;
        System.out.println("PROBE ---- resource");
        click(R.id.tv_resource);
        settle();
        View root = shown(R.id.fl_content).getView();
        dump(mActivity.findViewById(R.id.fl_large_video), "");
        dump(root.findViewById(R.id.view_flipper_screen_mode), "");
        System.out.println("PROBE ---- screen 2");
        root.findViewById(R.id.rb_mps_screen_2).performClick();
        settle();
        System.out.println("PROBE cur " + FenvifenSdk.getInstance().getRoomScreenInfo().getCurrentScrn());
        dump(root.findViewById(R.id.view_flipper_screen_mode), "");
        System.out.println("PROBE ---- mps setting");
        root.findViewById(R.id.ibtn_resource_setting).performClick();
        settle();
        android.support.v4.app.Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag("MpsSettingFragment");
        System.out.println("PROBE frag " + f);
        dump(f.getView(), "");
    }

    static void dump(View v, String ind) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println("PROBE " + ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "")
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "")
                + (v instanceof android.widget.Checkable ? (((android.widget.Checkable) v).isChecked() ? " [x]" : " [ ]") : "")
                + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
