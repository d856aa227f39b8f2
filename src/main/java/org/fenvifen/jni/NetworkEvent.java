/*
 * Shared base holding one static dispatcher for every event subclass, plus a per-class log tag.
 */
package org.fenvifen.jni;

import com.fenvifen.avconsdk.api.jni.event.EventDispatcher;

public abstract class NetworkEvent {
    final String TAG = getClass().getSimpleName();
    public static EventDispatcher sDispatcher;

    public static void setDispatcher(EventDispatcher dispatcher) {
        sDispatcher = dispatcher;
    }
}
