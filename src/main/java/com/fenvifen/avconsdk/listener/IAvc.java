/*
 * Collects callback interfaces as nested types of a holder that declares no methods itself, so an
 * implementer takes on only the notifications it needs. The types hold no state and fix only
 * parameter lists; some pair related events, such as connect and disconnect, in one type. The
 * outer type and every nested type carry @Keep, so code shrinking keeps their names and members.
 */
package com.fenvifen.avconsdk.listener;

import android.os.Bundle;
import android.support.annotation.Keep;

/**listener**/

@Keep
public interface IAvc {

    @Keep
    public interface BroadCastChangeListener {
        /**
         * Both card callbacks share one shape: a serial string, integer result and action codes,
         * and a Bundle of extra values.
         */
        void onBCCard(String serial, int result, int action, Bundle bundle);

        void onCCCard(String serial, int result, int action, Bundle bundle);
    }

    @Keep
    public interface OnSysDisconnectListener {
        void onDisconnect(int reason, String msg);
    }

    @Keep
    public interface OnLogoutListener {
        void onLogout(int reason, String msg);
    }

    @Keep
    public interface OnRoomInvitedListener {
        /**
         * Eight strings come before the boolean, so only argument order separates room, member,
         * invited and token values, and swapping two of them still compiles.
         */
        void onRoomInvite(String roomSERNO, String roomName, String memberSerno, String memberName, String invitedId, String invitedName, String mediaAbility, String token, boolean isParticipant);
    }

    @Keep
    public interface OnApplyJoinRoomListener {
        void onApplyJoinMeeting(String roomSerno, String userName, String userSerno);
    }
    @Keep
    public interface ApplyTakingResponseListener{
        void onAcceptTakingAgreen(boolean agree, String roomId);

        void onAcceptTakingRequest(boolean agree, String roomId);
    }

    @Keep
    public interface  OnSetTempPresiderListener{
        void onSetTempPresider(String id, boolean bSetTemp);
    }

    @Keep
    public interface OnMemberStatusChangeListener {
        void onMemberStatusChange(String userSerno, int status);
    }

    @Keep
    public interface OnDragWindowListener {
        void onDragWindow(int win, int serno, int mIndex, int nowlocal);
    }

    @Keep
    public interface OnSetRoomTemplateListener {
        void onSetRoomTemplate(int mode, int templateNo, int w, int h);
    }

    @Keep
    public interface OnMediaPlayStatusListener {
        void onMediaStates(int device, int ret);
    }

    @Keep
    public interface OnPushVideoDataListener {
        void onVideoData(int devSerno, byte[] data, int len);
    }

    @Keep
    public interface OnExitRoomListener {
        /**
         * Unlike the other room callbacks, the room serial here is an int rather than a String.
         */
        void onExitRoom(int roomSerno, String roomName);
    }

    @Keep
    public interface OnUserStatusChangeListener{
        void onUserStatusChange(String serno, String name, String status);
    }

    @Keep
    public interface OnMcuconnectListener{
        /**
         * Connect and disconnect take identical arguments, an int local serial and an ip string.
         */
        void onSucessConnectMcu(int localSerno, String ip);

        void onDisconnectMcu(int localSerno, String ip);
    }
    @Keep
    public interface OnMcuLoginListener{
        void onLoginMcu(int localSerno, String ip);
    }

    @Keep
    public interface OnMpsChangeListener {
        void onMPSChange(String ip, String access);

        void onMPSOnline(String id, String ip);

        void onMPSOffline(String id, String ip);
    }
    /**
     * Every method here takes the same two strings, so only the method called distinguishes the
     * event kind.
     */
    @Keep
    public interface OnIMSListener{
        void onContactApply(String serno, String status);

        void onPersonOnlineMsg(String serno, String status);

        void onPersonOfflineMsg(String serno, String status);

        void onTeamOnlineMsg(String serno, String status);

        void onTeamOfflineMsg(String serno, String status);
    }
    @Keep
    public interface OnDevTalkBackListener{
        /**
         * Only the start callback also receives a channel number; stop and change carry just the
         * device id.
         */
        void onTalkBackStop(String devid);

        void onTalkBackStart(String devid, int channelno);

        void onTalkBackChange(String devid);
    }
}
