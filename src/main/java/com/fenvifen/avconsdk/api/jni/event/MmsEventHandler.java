/*
 * Receives native event messages, logs each one, drops nulls and forwards the rest to the shared
 * MmsCore. System messages get a second step when they answer the task the base class reports as
 * current: entering or leaving a room, fetching the MPS AV set, or fetching an invite code. In
 * that case the result goes to that task's callback through deliverToCallback. Chat messages are
 * only logged.
 */
package com.fenvifen.avconsdk.api.jni.event;

import android.os.Bundle;
import android.util.Log;

import com.fenvifen.avconsdk.api.jni.task.TaskType;
import com.fenvifen.avconsdk.data.MmsCore;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.Error;
import com.fenvifen.items.EventMessage;

public class MmsEventHandler extends BaseEventHandler {
    private final static String TAG = MmsEventHandler.class.getSimpleName();

    /**
     * Fetched once from MmsCore.getCore() in the constructor and used by every forwarding method.
     */
    private final MmsCore mMmsCore;

    public MmsEventHandler() {
        super();

        mMmsCore = MmsCore.getCore();
    }

    @Override
    public void onNetStatus(EventMessage message) {
        MLog.d(TAG, "onNetStatus() called with: message = [" + message + "]");
        if (message == null) return;
        mMmsCore.onNetStatus(message);
    }

    @Override
    public void onLoginMsg(EventMessage message) {
        MLog.d(TAG, "onLoginMsg() called with: message = [" + message + "]");
        if (message == null) return;
        mMmsCore.onLoginMsg(message);
    }

    @Override
    public void onSysMsg(EventMessage message) {
        MLog.d(TAG, "onSysMsg() called with: message = [" + message + "]");
        if (message == null) return;
        // MmsCore is updated first; only then is the pending callback, if any, answered.
        mMmsCore.onSysMsg(message);

        int errCode;

        // For the MPS AV set case this Bundle itself is the result; the other cases read single
        // fields out of it.
        final Bundle data = message.getData();

        switch (message.what) {
            case SYS_ON_ROOM_ENTER:
                errCode = data.getInt("errCode");
                // Answered only when the current task has the ENTER_ROOM type; otherwise the event
                // still reached MmsCore but no callback fires. Example: errCode equal to
                // Error.OK.code gives callSuccess true, passed as both the success flag and the
                // result; any other code gives false plus that code's text.
                if (isTypeOfTask(TaskType.ENTER_ROOM, getCurrentTask())) {
                    Boolean callSuccess = errCode == Error.OK.code;
                    deliverToCallback(callSuccess, callSuccess, errCode, Error.textOf(errCode));
                }
                break;
            case SYS_ON_ROOM_EXIT:
                errCode = data.getInt("errCode");
                // Same rule as room entry, keyed on EXIT_ROOM.
                if (isTypeOfTask(TaskType.EXIT_ROOM, getCurrentTask())) {
                    Boolean callSuccess = errCode == Error.OK.code;
                    deliverToCallback(callSuccess, callSuccess, errCode, Error.textOf(errCode));
                }
                break;
            case SYS_ON_RECV_MPS_AV_SET:
                if (isTypeOfTask(TaskType.GET_MPS_AV_SET, getCurrentTask())) {
                    deliverToCallback(true, data, Error.OK.code, Error.textOf(Error.OK.code));
                }
                break;
            case ON_MEETING_INVITE_CODE:
                if (isTypeOfTask(TaskType.GET_ROOM_INVITE_CODE, getCurrentTask())) {
                    data.getString("roomId");
                    // The integer stored under "code" becomes the result, always reported with
                    // Error.OK status.
                    int code = data.getInt("code");
                    deliverToCallback(true, code, Error.OK.code, Error.textOf(Error.OK.code));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMonMsg(EventMessage message) {
        MLog.d(TAG, "onMonMsg() called with: message = [" + message + "]");
        if (message == null) return;
        mMmsCore.onMonMsg(message);
    }

    @Override
    public void onMmsMsg(EventMessage message) {
        MLog.d(TAG, "onMmsMsg() called with: message = [" + message + "]");
        if (message == null) return;
        mMmsCore.onMmsMsg(message);
    }

    @Override
    public void onDevMsg(EventMessage message) {
        MLog.d(TAG, "onDevMsg() called with: message = [" + message + "]");
        if (message == null) return;
        mMmsCore.onDevMsg(message);
    }

    @Override
    public void onChatMsg(EventMessage message) {
        // Uses android.util.Log and, unlike the other handlers, does not forward to MmsCore.
        Log.d(TAG, "onChatMsg() called with: message = [" + message + "]");
    }

}
