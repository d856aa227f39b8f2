/*
 * Runs Runnables on a shared pool of three background threads, immediately or after a delay, or
 * posts them to the main thread through a Handler on the main Looper. Null runnables are dropped
 * without error. Both executors are created on first use and never shut down here. The background
 * one is created under the class lock; the main-thread one is created without a lock.
 */
package com.fenvifen.im.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 异步
 */
public class ThreadUtil {

    private static MainThreadExecutor sMainThreadExecutor;
    private static ScheduledExecutorService mBackgroundThreadExecutor;

    public static void executeOnBackgroundThread(final Runnable runnable) {
        if (null == runnable) {
            return;
        }

        checkBackgroundExecutor();

        mBackgroundThreadExecutor.execute(runnable);
    }

    private static synchronized void checkBackgroundExecutor() {
        if (null == mBackgroundThreadExecutor) {
            // A scheduled pool lets immediate and delayed background work share the same three
            // threads.
            mBackgroundThreadExecutor = Executors.newScheduledThreadPool(3);
        }
    }

    /**
     * Not synchronized, so racing callers may each create an executor. Both post to the same main
     * Looper, so work still runs on the main thread.
     */
    private static void checkMainThreadExecutor() {
        if (null == sMainThreadExecutor) {
            sMainThreadExecutor = new MainThreadExecutor();
        }
    }

    public static void executeOnBackgroundThread(final Runnable runnable, long delayMillis) {
        executeOnBackgroundThread(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void executeOnBackgroundThread(final Runnable runnable, long delay, TimeUnit unit) {
        if (null == runnable) {
            return;
        }

        checkBackgroundExecutor();

        // The runnable is wrapped in a Callable and the returned Future is discarded. An exception
        // thrown by the runnable is kept in that Future and not rethrown to any caller.
        mBackgroundThreadExecutor.schedule(new Callable() {
            @Override
            public Object call() throws Exception {
                runnable.run();
                return "Called.";
            }
        }, delay, unit);
    }

    public static void executeOnMainThread(final Runnable runnable) {

        if (null == runnable) {
            return;
        }

        checkMainThreadExecutor();

        sMainThreadExecutor.execute(runnable);
    }

    public static void executeDelayedOnMainThread(final Runnable runnable, long delayMillis) {
        if (null == runnable) {
            return;
        }

        checkMainThreadExecutor();

        sMainThreadExecutor.executeDelayed(runnable, delayMillis);
    }

    private static final class MainThreadExecutor implements Executor {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            // post queues the runnable even when called on the main thread, so it runs on a later
            // pass of the loop, not inline.
            mHandler.post(runnable);
        }

        public final void executeDelayed(Runnable runnable, long delay) {
            mHandler.postDelayed(runnable, delay);
        }
    }
}
