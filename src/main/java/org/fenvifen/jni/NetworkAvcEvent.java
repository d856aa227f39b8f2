/*
 * Receives audio-video call callbacks and repackages each one as an EventMessage holding a Bundle
 * of named values, which it hands to the inherited sDispatcher together with the static listener.
 * One instance is shared through getInstance, while setListener stores the listener statically and
 * it is read at each dispatch, so it can be set or replaced before or after the instance exists.
 * Hangup and pickup use the same Bundle keys and differ in event type and the bAgree flag.
 */
package org.fenvifen.jni;

import android.os.Bundle;

import com.fenvifen.avconsdk.api.jni.event.AvcEventHandler;
import com.fenvifen.avconsdk.util.MLog;
import com.fenvifen.items.EventMessage;

public class NetworkAvcEvent extends NetworkEvent implements JniCallback.IAvcEvent{
    private static NetworkAvcEvent mEvent;
    /**
     * Read on every dispatch; if setListener was never called, null is what onSysMsg receives.
     */
    private static AvcEventHandler sListener;

    private NetworkAvcEvent() {
    }

    public static void setListener(AvcEventHandler listener) {
        sListener = listener;
    }

    public static AvcEventHandler getListener() {
        return sListener;
    }

    /**
     * Double-checked creation: the unlocked test skips locking once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static NetworkAvcEvent getInstance() {
        if (mEvent == null) {
            synchronized (NetworkAvcEvent.class) {
                if (mEvent == null) {
                    mEvent = new NetworkAvcEvent();
                }
            }
        }
        return mEvent;
    }

    @Override
    public void OnCall(String userID, String userName, String userNodeID, String strInfo) {
        MLog.d(TAG, "OnCall() called with: userId = [" + userID + "], userName = ["
                + userName + "], userNodeID = [" + userNodeID + "], data = [" + strInfo + "]");
        Bundle bundle = new Bundle();
        // OnCall stores the node under the key nodeID, while the other callbacks here use nodeId;
        // a listener must read the key that matches the event type.
        bundle.putString("userId", userID);
        bundle.putString("nodeID", userNodeID);
        bundle.putString("userName", userName);
        bundle.putString("data", strInfo);
        EventMessage eventMessage = new EventMessage(EventType.SYS_ON_START_CALL, bundle);

        sDispatcher.onSysMsg(eventMessage, sListener);
    }

    @Override
    public void OnHangup(String userID, String userNodeID, String strInfo) {
        MLog.d(TAG, "OnHangup() called with: userId = [" + userID + "], userNodeID = ["
                + userNodeID + "], data = [" + strInfo + "]");
        Bundle bundle = new Bundle();
        bundle.putString("userId", userID);
        bundle.putString("nodeId", userNodeID);
        bundle.putString("data", strInfo);
        // bAgree is false here and true in OnPickup, while the userId, nodeId and data keys are
        // identical in both.
        bundle.putBoolean("bAgree", false);
        EventMessage eventMessage = new EventMessage(EventType.SYS_ON_HANGUP_CALL, bundle);

        sDispatcher.onSysMsg(eventMessage, sListener);
    }

    /**
     * SYS_ON_PROCESS_CALL
     */
    @Override
    public void OnPickup(String userId, String userNodeID, String strInfo) {
        MLog.d(TAG, "OnPickup() called with: userId = [" + userId + "], userNodeID = ["
                + userNodeID + "], data = [" + strInfo + "]");
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("nodeId", userNodeID);
        bundle.putString("data", strInfo);
        bundle.putBoolean("bAgree", true);
        EventMessage eventMessage = new EventMessage(EventType.SYS_ON_PROCESS_CALL, bundle);

        sDispatcher.onSysMsg(eventMessage, sListener);

    }

    @Override
    public void OnCallChannelInfo(String userID, String natVideo, String natAudio, String localAudioIP,
                                  String localAudioPort, String localVideoIP, String localVideoPort,
                                  String mcuID, String mcuIP, String mcuAudioPort) {
        MLog.d(TAG, "OnCallChannelInfo() called with: userID = [" + userID + "]"
                + ", audioId = [" + natVideo + "], videoId = [" + natAudio + "], nodeId = [" + localAudioIP
                + "], natIp = [" + localAudioPort + "], localIP = [" + localVideoIP + "], localPort = ["
                + localVideoPort + "], mcuID = [" + mcuID + "], mcuIP = [" + mcuIP + "], mcuPort = ["
                + mcuAudioPort + "]");

        // Listeners look values up by these Bundle keys, not by the parameter names, so renaming a
        // key here breaks any listener that reads it.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userID);
        bundle.putString("audioId", natVideo);
        bundle.putString("videoId", natAudio);
        bundle.putString("nodeId", localAudioIP);
        bundle.putString("natIp", localAudioPort);
        bundle.putString("napPort", localVideoPort);
        bundle.putString("localIP", localVideoIP);
        bundle.putString("localPort", localVideoPort);
        bundle.putString("mcuID", mcuID);
        bundle.putString("mcuIP", mcuIP);
        bundle.putString("mcuPort", mcuAudioPort);
        EventMessage eventMessage = new EventMessage(EventType.SYS_ON_CALL_MEDIA_INFO, bundle);
        sDispatcher.onSysMsg(eventMessage, sListener);
    }
}
