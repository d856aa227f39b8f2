/*
 * Handles the MCU user login flow. Every event category is first forwarded to the ImsCore
 * singleton. Login events also settle the pending task and notify the login listener held by
 * CommManager. The errCode in the event bundle decides success by comparison with Error.OK.code.
 * Chat, system, MMS, monitor, device and network events get no handling beyond ImsCore.
 */
package com.fenvifen.avconsdk.api.jni.event;

import android.os.Bundle;

import com.fenvifen.avconsdk.api.jni.task.Task;
import com.fenvifen.avconsdk.data.ImsCore;
import com.fenvifen.avconsdk.data.bean.AnonymityAccount;
import com.fenvifen.avconsdk.listener.IAvc;
import com.fenvifen.avconsdk.module.CommManager;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.Error;
import com.fenvifen.items.EventMessage;

public class ImsEventHandler extends BaseEventHandler {
    private static final String TAG = "ImsEventHandler";

    @Override
    public void onNetStatus(EventMessage message) {
        MLog.d(TAG, "onNetStatus() called with: message = [" + message + "]");

        if (message == null) {
            return;
        }
        ImsCore.getCore().onNetStatus(message);

    }

    @Override
    public void onLoginMsg(EventMessage message) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "]");
        if (message == null) {
            return;
        }
        // ImsCore is called before the task callback and the listener in this method.
        ImsCore.getCore().onLoginMsg(message);

        Bundle data = message.getData();

        // Read once after ImsCore has seen the event, then reused for every type check below.
        Task task = getCurrentTask();

        switch (message.getWhat()) {
            case LGN_ON_LOGIN:
                // A plain login task receives Boolean.TRUE or FALSE. An anonymous login task
                // receives an AnonymityAccount built from the bundle's userId and userName, and it
                // reaches the callback only on success, since failure goes to onFailure.
                if (isTypeOfTask("login_mcu", task)) {
                    int errCode = data.getInt("errCode");
                    boolean isSucess = errCode == Error.OK.code;
                    deliverToCallback(isSucess, isSucess ? Boolean.TRUE : Boolean.FALSE, errCode, Error.textOf(errCode));
                } else if (isTypeOfTask("login_mcu_anonymity", task)) {
                    int errCode = data.getInt("errCode");
                    boolean isSucess = errCode == Error.OK.code;
                    String userId = data.getString("userId");
                    String userName = data.getString("userName");
                    deliverToCallback(isSucess, new AnonymityAccount(userId, userName), errCode, Error.textOf(errCode));
                }

                // The listener hears every login result, whether or not a matching task was
                // pending. It is called after the task callback has run and the task has been
                // marked completed.
                IAvc.OnMcuLoginListener onMcuLoginListener = CommManager.getManager().getOnMcuLoginListener();
                if (onMcuLoginListener != null) {
                    int errCode = data.getInt("errCode");
                    boolean isSucess = errCode == Error.OK.code;
                    isSucess = isSucess ? Boolean.TRUE : Boolean.FALSE;
                    onMcuLoginListener.onLoginMcu(errCode, Error.textOf(errCode));
                }

                break;

            case LGN_ON_LOGOUT:
                // Logout results settle the task only when the current task's type is "login_mcu";
                // any other pending task is left untouched.
                if (isTypeOfTask("login_mcu", task)) {
                    int errCode = data.getInt("errCode");
                    boolean isSucess = errCode == Error.OK.code;
                    deliverToCallback(isSucess, isSucess ? Boolean.TRUE : Boolean.FALSE, errCode, Error.textOf(errCode));
                }
                break;

        }
    }


    @Override
    public void onChatMsg(EventMessage message) {
        MLog.d(TAG, "onChatMsg() called with: message = [" + message + "]");
        if (message == null) {
            return;
        }
        ImsCore.getCore().onChatMsg(message);
    }

    @Override
    public void onSysMsg(EventMessage message) {
        MLog.d(TAG, "onSysMsg() called with: message = [" + message + "]");

        if (message == null) {
            return;
        }
        ImsCore.getCore().onSysMsg(message);
    }

    @Override
    public void onMmsMsg(EventMessage message) {
        MLog.d(TAG, "onMmsMsg() called with: message = [" + message + "]");
        if (message == null) {
            return;
        }
        ImsCore.getCore().onMmsMsg(message);

        message.getData();
    }

    @Override
    public void onMonMsg(EventMessage message) {
        MLog.d(TAG, "onMonMsg() called with: message = [" + message + "]");
        if (message == null) {
            return;
        }
        ImsCore.getCore().onMonMsg(message);

        message.getData();
    }

    @Override
    public void onDevMsg(EventMessage message) {
        MLog.d(TAG, "onDevMsg() called with: message = [" + message + "]");

        if (message == null) {
            return;
        }
        ImsCore.getCore().onDevMsg(message);
        message.getData();
    }
}
