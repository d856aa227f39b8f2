/*
 * Singleton EventListener that reacts to device login and logout events. create builds the
 * instance that holds the application context, and getCore returns null until then. On a device
 * login passed to onLoginMsg, it asks ApiProxy to activate a temporary room, then reads the
 * current user from CommonCore and the error code from the message's Bundle. On a device logout
 * passed to onSysMsg, it blanks the current user's device id and name. It then passes the error
 * code and its text to the logout listener registered with ImsManager, if there is one. The other
 * callbacks log the message and return early when it is null.
 */
package com.fenvifen.avconsdk.data;

import android.content.Context;
import android.os.Bundle;

import com.fenvifen.avconsdk.AvcMyself;
import com.fenvifen.avconsdk.api.ApiProxy;
import com.fenvifen.avconsdk.listener.EventListener;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.module.ImsManager;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

public class MonCore implements EventListener {
    private static final String TAG = MonCore.class.getSimpleName();

    private static MonCore sCore;

    private final Context mContext;

    public MonCore(Context ctx) {
        // Only the application context is kept, so the singleton does not pin an Activity passed
        // in.
        this.mContext = ctx.getApplicationContext();
    }

    public static MonCore getCore() {
        return sCore;
    }

    /**
     * Synchronized so that concurrent first calls build one instance; later calls ignore ctx.
     */
    public static synchronized MonCore create(Context ctx) {
        if (sCore == null) {
            sCore = new MonCore(ctx);
        }
        return sCore;
    }




    @Override
    public void onNetStatus(EventMessage message) {
        // Logged before the null check, so null messages show up in the log too.
        MLog.d(TAG, "onNetStatus() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case CAP_ON_PRESENT:
                break;

            case CAP_ON_UNPRESENT:
                break;
        }
    }

    @Override
    public void onLoginMsg(EventMessage message) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "]");
        if (message == null) return;

        // A login or logout message must carry a Bundle, because getInt is called on it directly.
        Bundle bundle = message.data;
        switch (message.what) {
            case LGN_ON_DEV_LOGIN:
                // The activation request is sent before errCode is read, so it runs whatever
                // result the login reports.
                ApiProxy.getInstance().activeTemporaryRoom();
                AvcMyself myself = CommonCore.getCore().getMyself();
                // Bundle.getInt yields 0 when "errCode" is absent.
                int result = bundle.getInt("errCode");
                break;
        }
    }

    @Override
    public void onSysMsg(EventMessage message) {
        MLog.d(TAG, "onSysMsg() called with: message = [" + message + "]");
        if (message == null) return;

        Bundle bundle = message.data;
        switch (message.what) {
            case LGN_ON_DEV_LOGIN:
                AvcMyself myself = CommonCore.getCore().getMyself();
                int result = bundle.getInt("errCode");
                break;
            case LGN_ON_DEV_LOGOUT:
                // The logout code; it is 0 if the Bundle has no "errCode".
                int state = bundle.getInt("errCode");
                AvcMyself self = CommonCore.getCore().getMyself();
                // The device fields are set to empty strings, not null, so code reading them
                // afterwards gets a non-null value.
                self.setDevId("");
                self.setDevName("");

                // If no listener is registered, the logout shows only in the cleared device
                // fields.
                IAvc.OnLogoutListener listener = ImsManager.getManager().getLogoutListener();
                if (listener != null) {
                    // Fully qualified because java.lang.Error is imported implicitly and would
                    // otherwise be chosen; textOf supplies the text that goes with the code.
                    listener.onLogout(state, com.fenvifen.items.Error.textOf(state));
                }
                break;
        }

    }

    @Override
    public void onMonMsg(EventMessage message) {
        MLog.d(TAG, "onMonMsg() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case T_ON_GET_G_LIST:
                break;

            case T_ON_UPDATE_G_LIST:

                break;

            case T_ON_GET_S_LIST:

                break;

            case T_ON_QRY_G_MONSTATE:

                break;

            case T_ON_REQUEST_MONITOR_STREAM:
                break;

            case T_ON_REQUEST_MONITOR_ACTIVE:
                break;

            case T_ON_REQUEST_REMOTE_MIC:
                break;

            case T_ON_SETUP_DEFSTREAM:
                break;

            case T_ON_SET_MONITOR_SWITCH:
                break;

            case T_ON_MONITOR_FRAME:
                break;

        }


    }

    @Override
    public void onChatMsg(EventMessage message) {
        MLog.d(TAG, "onChatMsg() called with: message = [" + message + "]");
        if (message == null) return;

        switch (message.what) {
            case C_ON_GET_CHAT_CONTENT:

                break;

        }

    }

    public void getMonList() {

    }

    public void saveMonList() {

    }



    @Override
    public void onDevMsg(EventMessage message) {

    }

    @Override
    public void onMmsMsg(EventMessage message) {

    }


    /**
     * MonCore keeps no state besides the context, so reset changes nothing.
     */
    public void reset() {

    }
}
