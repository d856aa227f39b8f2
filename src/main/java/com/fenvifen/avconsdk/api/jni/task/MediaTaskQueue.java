/*
 * Runs Runnables on the main thread by posting them to a Handler bound to the main Looper. add
 * appends them in order, addAtFrontOfQueue runs one ahead of messages already pending, and
 * addDelayed waits the given milliseconds first.
 */
package com.fenvifen.avconsdk.api.jni.task;

import android.os.Handler;
import android.os.Looper;

public class MediaTaskQueue {
    private static final String TAG = MediaTaskQueue.class.getSimpleName();

    private final Handler mMainHandler;

    public MediaTaskQueue() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void add(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void addAtFrontOfQueue(Runnable runnable) {
        mMainHandler.postAtFrontOfQueue(runnable);
    }

    public void addDelayed(Runnable runnable, long delayTime) {
        mMainHandler.postDelayed(runnable, delayTime);
    }
}
