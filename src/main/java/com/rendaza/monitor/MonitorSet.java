/*
 * Builds the FPS, memory and CPU samplers for one listener and runs them in that order on each
 * tick.
 */
package com.rendaza.monitor;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class MonitorSet implements SamplingThread.Callback2{
    private List<Sampler> monitors = new ArrayList<>();

    public MonitorSet(MetricsListener listener){
        // FpsMonitor relies on Choreographer, which needs API level 16 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            monitors.add(new FpsMonitor(listener));
        }
        monitors.add(new MemoryMonitor(listener));
        monitors.add(new CpuMonitor(listener));
    }

    @Override
    public void onTick() {
        if(monitors == null) return;
        for (Sampler m : monitors) m.sample();
    }
}
