/*
 * Extends avcPlayer with a name and two flags, isSoft and showAudioFlag, each with a getter and
 * setter. It also overrides register(avcPlayerInterface, Object) with an empty body that never
 * calls the superclass version. Registering an interface on this player therefore has no effect.
 */
package com.fenvifen.meeting;

import com.torsaren.player.user.avcPlayer;
import com.torsaren.player.user.avcPlayerInterface;

public class MeetingAvcPlayer extends avcPlayer {
    /**
     * False unless the boolean constructor or setSoft sets it.
     */
    private boolean isSoft=false;
    private boolean showAudioFlag=false;
    private String name;

    /**
     * Leaves both flags false and the name null.
     */
    public MeetingAvcPlayer(){}


    public MeetingAvcPlayer(boolean isSoft){
        this.isSoft=isSoft;
    }

    public boolean isSoft() {
        return isSoft;
    }

    public void setSoft(boolean soft) {
        isSoft = soft;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowAudioFlag() {
        return showAudioFlag;
    }

    public void setShowAudioFlag(boolean showAudioFlag) {
        this.showAudioFlag = showAudioFlag;
    }

    /**
     * this is extend from avcPlayer
     * you can ignore for this.
     * @param avcPlayerInterface
     * @param o
     */
    @Override
    public void register(avcPlayerInterface avcPlayerInterface, Object o) {

    }
}
