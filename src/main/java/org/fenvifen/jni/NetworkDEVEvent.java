/*
 * Turns device login, logout and data callbacks into EventMessages for the static DevEventHandler.
 * OnDevLogin and OnLogin both build an LGN_ON_DEV_LOGIN message and send it through the shared
 * dispatcher's onLoginMsg. OnDevLogout, OnLogout and OnDevData instead call the handler directly,
 * so they need setListener to have run. The online and offline callbacks only log.
 */
package org.fenvifen.jni;

import android.os.Bundle;

import com.fenvifen.avconsdk.api.jni.event.DevEventHandler;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

public class NetworkDEVEvent extends NetworkEvent implements JniCallback.IDevEvent {

    private static NetworkDEVEvent mEvent;
    private static DevEventHandler sListener;

    public static NetworkDEVEvent the() {
        if (mEvent == null) {
            mEvent = new NetworkDEVEvent();
        }
        return mEvent;
    }

    public static void setListener(DevEventHandler listener) {
        sListener = listener;
    }

    public static DevEventHandler getListener() {
        return sListener;
    }

    @Override
    public void OnDevLogin(int errCode) {
        MLog.d(TAG, "OnDevLogin------->" + errCode);
        Bundle bundle = new Bundle();
        // OnLogin below writes the same key and event type, so a handler cannot tell the two
        // callbacks apart from the message.
        bundle.putInt("errCode", errCode);

        EventMessage message = new EventMessage(EventType.LGN_ON_DEV_LOGIN, bundle);
        sDispatcher.onLoginMsg(message, sListener);
    }

    @Override
    public void OnLogin(int errCode) {
        MLog.d(TAG, "OnLogin() called with: errCode = [" + errCode + "]");
        Bundle bundle = new Bundle();
        bundle.putInt("errCode", errCode);

        EventMessage message = new EventMessage(EventType.LGN_ON_DEV_LOGIN, bundle);
        sDispatcher.onLoginMsg(message, sListener);
    }

    @Override
    public void OnDevLogout() {
        MLog.d(TAG, "OnDevLogout------->");
        EventMessage message = new EventMessage(EventType.LGN_ON_DEV_LOGOUT, Bundle.EMPTY);
        // Calls the handler directly, skipping the dispatcher; with no handler set, this throws
        // NullPointerException.
        sListener.onLoginMsg(message);
    }

    @Override
    public void OnLogout(int errcode, String msg) {
        MLog.d(TAG, "OnLogout() called with: errCode = [" + errcode + "], msg = [" + msg + "]");
        Bundle bundle = new Bundle();
        // The key here is "errcode" in lower case, unlike the "errCode" written by the login
        // callbacks.
        bundle.putInt("errcode", errcode);
        bundle.putString("msg", msg);
        EventMessage message = new EventMessage(EventType.LGN_ON_DEV_LOGOUT, bundle);
        sListener.onLoginMsg(message);
    }

    @Override
    public void OnDevOnline(int errCode) {
        MLog.i(TAG, "OnDevOnline() called with: errCode = [" + errCode + "]");
    }

    @Override
    public void OnDevOffline() {
        MLog.i(TAG, "OnDevOffline() called");

    }

    @Override
    public void OnDevData(String cmdItem) {
        MLog.d(TAG, "OnDevData() called with: data = [" + cmdItem + "]");
        Bundle bundle = new Bundle();
        bundle.putString("cmdItem", cmdItem);

        EventMessage message = new EventMessage(EventType.MON_ON_DEV_DATA, bundle);
        // Delivered straight to the handler's onSysMsg, even though the type is a MON_ constant.
        sListener.onSysMsg(message);
    }
}
