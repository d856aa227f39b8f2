/*
 * Handles device login and logout results. Every login event goes to the MonCore singleton. When
 * the pending task is a device login or logout, the errCode in the event bundle decides success
 * and is delivered to that task's callback. Other event categories are only logged.
 */
package com.fenvifen.avconsdk.api.jni.event;

import android.os.Bundle;

import com.fenvifen.avconsdk.api.jni.task.Task;
import com.fenvifen.avconsdk.data.MonCore;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.Error;
import com.fenvifen.items.EventMessage;

public class DevEventHandler extends BaseEventHandler {

    private static final String TAG = "DevEventHandler";

    @Override
    public void onNetStatus(EventMessage message) {
        MLog.d(TAG, "onNetStatus() called with: message = [" + message + "]");
    }

    @Override
    public void onLoginMsg(EventMessage message) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "]");
        if (message == null) {
            return;
        }
        MonCore.getCore().onLoginMsg(message);

        // Read once after MonCore has seen the event, then reused for the type check in either
        // case.
        Task task = getCurrentTask();

        Bundle data = message.getData();

        switch (message.what) {
            case LGN_ON_DEV_LOGIN:
                if (isTypeOfTask("dev_login_mcu", task)) {
                    // A missing errCode reads as -1 here. Success means the code equals
                    // Error.OK.code; otherwise the same code and its Error.textOf text go to
                    // onFailure.
                    int errCode = data.getInt("errCode", -1);
                    boolean isLogin = errCode == Error.OK.code;
                    deliverToCallback(isLogin, isLogin ? Boolean.TRUE : Boolean.FALSE, errCode, Error.textOf(errCode));
                }
                break;

            case LGN_ON_DEV_LOGOUT:
                if (isTypeOfTask("dev_logout_mcu", task)) {
                    // No default is given here, so a missing errCode reads as Bundle's default of
                    // 0.
                    int errCode = data.getInt("errCode");
                    boolean isLogout = errCode == Error.OK.code;
                    deliverToCallback(isLogout, isLogout ? Boolean.TRUE : Boolean.FALSE, errCode, Error.textOf(errCode));
                }
                break;
        }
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
        MLog.d(TAG, "onChatMsg() called with: message = [" + message + "]");
    }
}
