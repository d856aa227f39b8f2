/*
 * Moves event handling off the caller's thread onto one background HandlerThread. Each on* method
 * drops null input, then posts a Runnable that calls the matching method of the given handler. A
 * single Looper runs them, so handlers reached through one dispatcher execute one at a time in the
 * order posted. start() must run before any event is passed in.
 */
package com.fenvifen.avconsdk.api.jni.event;

import android.os.Handler;
import android.os.HandlerThread;

import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

public class EventDispatcher {
    private static final String TAG = "EventDispatcher";


    /**
     * Created together with the instance but not started; start() starts it once and builds the
     * Handler on its Looper.
     */
    private HandlerThread mHandlerThread = new HandlerThread(TAG);
    /**
     * Null until start(). The post helpers dereference it, so posting before start throws
     * NullPointerException.
     */
    private Handler mHandler;
    private boolean hasBeenStarted;

    /**
     * Synchronized and guarded by the flag so repeated calls never start the thread twice;
     * Thread.start would throw IllegalThreadStateException on a second call.
     */
    public synchronized void start() {
        if (hasBeenStarted) {
            return;
        }
        mHandlerThread.start();
        // HandlerThread.getLooper blocks until the thread has prepared its Looper, so the Handler
        // is usable as soon as start returns.
        mHandler = new Handler(mHandlerThread.getLooper());
        hasBeenStarted = true;
    }

    public boolean isHasBeenStarted() {
        return hasBeenStarted;
    }

    /**
     * Posts to the tail of the queue. The front-of-queue and delayed variants below post through
     * the same Handler.
     */
    private void addEvent(Runnable runnable) {
        mHandler.post(runnable);
    }

    private void addEventAtFrontOfQueue(Runnable runnable) {
        mHandler.postAtFrontOfQueue(runnable);
    }

    private void addEventDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void onNetStatus(final EventMessage message, final BaseEventHandler eventHandler) {
        // The handler is logged by its simple class name, or null, before the null check, so
        // dropped events still appear in the log.
        MLog.d(TAG, "onNetStatus() called with: message = [" + message + "], eventHandler = [" + (eventHandler == null ? null : eventHandler.getClass().getSimpleName()) + "]");
        if (message == null || eventHandler == null) {
            return;
        }
        // The Runnable captures the message reference, not a copy. The handler reads it later on
        // the background thread and sees any changes the caller made after this call.
        addEvent(new Runnable() {
            @Override
            public void run() {
                eventHandler.onNetStatus(message);
            }
        });
    }

    public void onLoginMsg(final EventMessage message, final BaseEventHandler eventHandler) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "], eventHandler = [" + (eventHandler == null ? null : eventHandler.getClass().getSimpleName()) + "]");
        if (message == null || eventHandler == null) {
            return;
        }
        addEvent(new Runnable() {
            @Override
            public void run() {
                eventHandler.onLoginMsg(message);
            }
        });
    }

    public void onChatMsg(final EventMessage message, final BaseEventHandler eventHandler) {
        MLog.d(TAG, "onChatMsg() called with: message = [" + message + "], eventHandler = [" + (eventHandler == null ? null : eventHandler.getClass().getSimpleName()) + "]");
        if (message == null || eventHandler == null) {
            return;
        }
        addEvent(new Runnable() {
            @Override
            public void run() {
                eventHandler.onChatMsg(message);
            }
        });
    }

    public void onSysMsg(final EventMessage message, final BaseEventHandler eventHandler) {
        MLog.d(TAG, "onSysMsg() called with: message = [" + message + "], eventHandler = [" + (eventHandler == null ? null : eventHandler.getClass().getSimpleName()) + "]");
        if (message == null || eventHandler == null) {
            return;
        }
        addEvent(new Runnable() {
            @Override
            public void run() {
                eventHandler.onSysMsg(message);
            }
        });
    }

    public void onMmsMsg(final EventMessage message, final BaseEventHandler eventHandler) {
        MLog.d(TAG, "onMmsMsg() called with: message = [" + message + "], eventHandler = [" + (eventHandler == null ? null : eventHandler.getClass().getSimpleName()) + "]");
        if (message == null || eventHandler == null) {
            return;
        }
        addEvent(new Runnable() {
            @Override
            public void run() {
                eventHandler.onMmsMsg(message);
            }
        });
    }

    public void onMonMsg(final EventMessage message, final BaseEventHandler eventHandler) {
        MLog.d(TAG, "onMonMsg() called with: message = [" + message + "], eventHandler = [" + (eventHandler == null ? null : eventHandler.getClass().getSimpleName()) + "]");
        if (message == null || eventHandler == null) {
            return;
        }
        addEvent(new Runnable() {
            @Override
            public void run() {
                eventHandler.onMonMsg(message);
            }
        });
    }

    public void onDevMsg(final EventMessage message, final BaseEventHandler eventHandler) {
        MLog.d(TAG, "onDevMsg() called with: message = [" + message + "], eventHandler = [" + (eventHandler == null ? null : eventHandler.getClass().getSimpleName()) + "]");
        if (message == null || eventHandler == null) {
            return;
        }
        addEvent(new Runnable() {
            @Override
            public void run() {
                eventHandler.onDevMsg(message);
            }
        });
    }



}
