/*
 * Adds up the values passed to addSample over a window of frames and turns them into a per-second
 * figure. stop freezes it until reset is called.
 */
package com.torsaren.display;

public class FpsCounter {
    final long frameWindow = 60;

    long stopped = 0;
    long fps = 0;
    long sum = 0;
    long startTime = 0;
    long frameCount = 0;

    private long nowMillis() {
        return System.nanoTime() / 1000000;
    }

    public void reset() {
        stopped = 0;
        fps = 0;
        sum = 0;
        frameCount = 0;
    }

    public void stop() {
        stopped = 1;
    }

    public void addSample(long delay) {
        if (stopped != 0) {
            return;
        }

        if (frameCount == 0) {
            startTime = nowMillis();
        }

        sum += delay;
        ++frameCount;

        if (frameCount > frameWindow) {
            // Elapsed time in whole seconds, truncated. For example, 61 samples of 1 over 2500 ms
            // give cost 2 and fps 30. If the window took less than one second, cost is 0, fps
            // keeps its old value, and the totals are still cleared.
            long cost = (nowMillis() - startTime)/1000;

            if (cost > 0) {
                fps = sum / cost;
            }

            sum = 0;
            frameCount = 0;
        }
    }

    public long getFps() {
        return fps;
    }
}
