/*
 * Hosts a single monitor management screen: onCreate inflates the layout, finds its frame
 * container, and fills it with a new MonitorMangerFragment.
 */
package com.fenvifen.meeting.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.fenvifen.im.R;
import com.fenvifen.im.module.monitor.MonitorMangerFragment;

public class MonitorMainActivity extends AppCompatActivity {

    private FrameLayout mFrameLayout;
    private MonitorMangerFragment monitorMangerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_main);
        initViews();
        initData();
    }

    private void initViews() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
    }

    private void initData() {
        monitorMangerFragment = new MonitorMangerFragment();
        // Runs on every onCreate; after recreation, a new fragment replaces the one the fragment
        // manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,monitorMangerFragment).commit();
    }
}
