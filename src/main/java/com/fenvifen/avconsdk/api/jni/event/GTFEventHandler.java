/*
 * Receives every event category and only logs it; no core, task or listener is touched.
 */
package com.fenvifen.avconsdk.api.jni.event;

import android.util.Log;

import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

/**
 * Extends BaseEventHandler for the EventListener methods only; none of its task or callback
 * helpers are used.
 */
public class GTFEventHandler extends BaseEventHandler {

    private static final String TAG = "GTFEventHandler";

    @Override
    public void onNetStatus(EventMessage message) {
        MLog.d(TAG, "onNetStatus() called with: message = [" + message + "]");
    }

    @Override
    public void onLoginMsg(EventMessage message) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "]");
    }

    @Override
    public void onSysMsg(EventMessage message) {
        MLog.d(TAG, "onSysMsg() called with: message = [" + message + "]");
    }

    @Override
    public void onMmsMsg(EventMessage message) {
        MLog.d(TAG, "onMmsMsg() called with: message = [" + message + "]");
    }

    @Override
    public void onMonMsg(EventMessage message) {
        MLog.d(TAG, "onMonMsg() called with: message = [" + message + "]");
    }

    @Override
    public void onDevMsg(EventMessage message) {
        MLog.d(TAG, "onDevMsg() called with: message = [" + message + "]");
    }

    @Override
    public void onChatMsg(EventMessage message) {
        // Logs through android.util.Log directly, while the other methods use MLog, so this line's
        // output does not pass through MLog.
        Log.d(TAG, "onChatMsg() called with: message = [" + message + "]");
    }
}
