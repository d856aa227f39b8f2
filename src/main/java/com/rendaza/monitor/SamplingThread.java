/*
 * Runs a loop that sleeps for the interval and then calls the callback, until stopSampling clears
 * the running flag.
 */
package com.rendaza.monitor;

public class SamplingThread extends Thread{
    private volatile boolean running = true;
    private  Callback2 callback;
    private float intervalMs;

    public SamplingThread(Callback2 callback,float interval) {
        this.callback = callback;
        // An interval of exactly 0 becomes 16.67 ms, which the cast in run turns into a 16 ms
        // sleep.
        if(Float.compare(0.0f, interval) == 0){
            intervalMs = 16.67f;
        }
        else{
            intervalMs = interval;
        }

    }

    @Override
    public void run() {
        // Each pass sleeps before ticking, so the first callback comes one interval after start,
        // and a stop takes effect only after the current pass ends.
        while (running) {
            try {
                Thread.sleep((long)intervalMs);
                if(null != callback) {
                    callback.onTick();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopSampling() {
        running = false;
    }

    public void startSampling() {
        // Thread.start may be called only once per thread, so each instance can be started a
        // single time.
        start();
    }

    public interface Callback2 {
        void onTick( );
    }

}
