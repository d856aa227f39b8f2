/*
 * Feeds every event category into the CommonCore singleton first, then adds connection and
 * system-message handling on top. Network status events settle a pending "connect_mcu" task and
 * notify the OnMcuconnectListener held by CommManager. A static flag records whether the last
 * status handled was a disconnect. One system message is also passed on to the MMS event listener
 * registered with NetworkMMSEvent.
 */
package com.fenvifen.avconsdk.api.jni.event;

import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.module.CommManager;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.Error;
import com.fenvifen.items.EventMessage;

import org.fenvifen.jni.NetworkMMSEvent;

public class CommEventHandler extends BaseEventHandler {

    private static final String TAG = "CommEventHandler";

    /**
     * Set by NET_ON_DISCONNECTED and cleared by the connected, reconnected and failed cases.
     * Status values matching no case leave it unchanged. It is static, so all instances share it.
     */
    public static boolean isDisconect = false;

    @Override
    public void onNetStatus(EventMessage event) {
        MLog.d(TAG, "onNetStatus() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        // CommonCore sees the event before any task callback or listener below fires.
        CommonCore.getCore().onNetStatus(event);

        switch (event.what) {
            case NET_ON_CONNECTED:
            case NET_ON_RECONNECTED:
                // After a disconnect, the first connected or reconnected event is absorbed. For
                // example, DISCONNECTED sets the flag; a following RECONNECTED sends no success
                // and only clears it; the next CONNECTED reports success again.
                if (!isDisconect) {
                    if (isTypeOfTask("connect_mcu", getCurrentTask())) {
                        deliverToCallback(true, Boolean.TRUE, Error.OK.code, Error.textOf(Error.OK.code));
                    }
                    IAvc.OnMcuconnectListener onMcuconnectListener = CommManager.getManager().getOnMcuconnectListener();
                    if (onMcuconnectListener != null) {
                        onMcuconnectListener.onSucessConnectMcu(Error.OK.code, Error.textOf(Error.OK.code));
                    }
                }
                isDisconect = false;
                break;

            // Reports failure with code -1 to both the task callback and the listener, and clears
            // the flag so the next connect is reported as a success.
            case NET_ON_FAILED: {
                if (isTypeOfTask("connect_mcu", getCurrentTask())) {
                    deliverToCallback(false, Boolean.FALSE, -1, "connect failed");
                }
                IAvc.OnMcuconnectListener onMcuconnectListener = CommManager.getManager().getOnMcuconnectListener();
                if (onMcuconnectListener != null) {
                    onMcuconnectListener.onDisconnectMcu(-1, "connect failed");
                }
                isDisconect = false;
                break;
            }

            case NET_ON_DISCONNECTED: {
                if (isTypeOfTask("connect_mcu", getCurrentTask())) {
                    deliverToCallback(false, Boolean.FALSE, -1, "connect disconnect");
                }
                IAvc.OnMcuconnectListener onMcuconnectListener = CommManager.getManager().getOnMcuconnectListener();
                if (onMcuconnectListener != null) {
                    onMcuconnectListener.onDisconnectMcu(-1, "connect disconnect");
                }
                // Marks the disconnect so the next connected or reconnected event is not reported
                // as a fresh success.
                isDisconect = true;
                break;
            }
        }
    }

    @Override
    public void onSysMsg(EventMessage event) {
        MLog.d(TAG, "onSysMsg() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        CommonCore.getCore().onSysMsg(event);

        switch (event.what) {
            case SYS_ON_RECV_MPS_AV_SET:
                // The AV-set message goes to CommonCore first and then also to the MMS listener;
                // if no listener is registered, this step is skipped.
                MmsEventHandler mmsEventHandler = NetworkMMSEvent.getListener();
                if (mmsEventHandler != null) {
                    mmsEventHandler.onSysMsg(event);
                }
                break;
        }
    }

    @Override
    public void onLoginMsg(EventMessage event) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + event + "]");
        if (event == null) {
            return;
        }
        CommonCore.getCore().onLoginMsg(event);
        getCurrentTask();
        event.getData();
    }

    @Override
    public void onMonMsg(EventMessage event) {
        MLog.d(TAG, "onMonMsg() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        CommonCore.getCore().onMonMsg(event);
    }

    @Override
    public void onMmsMsg(EventMessage event) {
        MLog.d(TAG, "onMmsMsg() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        CommonCore.getCore().onMmsMsg(event);

    }

    @Override
    public void onDevMsg(EventMessage event) {
        MLog.d(TAG, "onDevMsg() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        CommonCore.getCore().onDevMsg(event);
    }

    @Override
    public void onChatMsg(EventMessage event) {
        MLog.d(TAG, "onChatMsg() called with: event = [" + event + "]");
        if (event == null) {
            return;
        }
        CommonCore.getCore().onChatMsg(event);
    }
}
