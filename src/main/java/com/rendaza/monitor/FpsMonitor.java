/*
 * Measures the frame rate from Choreographer frame callbacks and reports it as "FPS", marked not
 * ok below 30. doFrame counts frames and, once at least 300 ms have passed, turns the count into
 * frames per second and starts a new window. sample reads the latest result, so it reports 60
 * until the first window ends.
 */
package com.rendaza.monitor;

import android.view.Choreographer;

import java.util.concurrent.TimeUnit;

public class FpsMonitor extends MonitorBase implements Choreographer.FrameCallback {

    //配置项
    private final int fpsThreshold;
    private final int sampleIntervalMs;
    private final String fpsKey;

    private Choreographer choreographer;

    private MetricsListener listener;
    private long lastFrameMs;

    private int fps = 60;
    private int frameCount;

    public FpsMonitor(MetricsListener listener) {
        super(listener);
        this.fpsThreshold = 30;
        this.sampleIntervalMs = 300;
        this.fpsKey = "FPS";
        this.listener = listener;
        // getInstance binds to the calling thread's Looper, so construction must happen on a
        // Looper thread, and frames arrive on that thread.
        this.choreographer = Choreographer.getInstance();
        choreographer.postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long curMs = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        if (lastFrameMs > 0L) {
            long delta = curMs - lastFrameMs;
            frameCount++;
            if (delta >= sampleIntervalMs) {
                // Integer math, for example 19 frames over 316 ms gives 19000 / 316 = 60.
                fps = (int) (frameCount * 1000 / delta);
                lastFrameMs = curMs;
                frameCount = 0;
            }
        } else {
            lastFrameMs = curMs;
        }
        // Choreographer callbacks run once each, so re-posting keeps the measurement going every
        // frame.
        choreographer.postFrameCallback(this);
    }

    @Override
    public void sample() {
        if (listener != null) {
            if (fps < fpsThreshold) {
                listener.report(fpsKey, fps, "frame", false);
            } else {
                listener.report(fpsKey, fps, "frame", true);
            }
        }
    }

}
