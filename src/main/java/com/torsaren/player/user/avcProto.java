/*
 * Holds one flag, isUseDataToPlay, which is true on construction and exposed through a getter and
 * setter.
 */
package com.torsaren.player.user;

public class avcProto {
    boolean isUseDataToPlay = true;

    public avcProto(){
        isUseDataToPlay = true;
    }

	public boolean isUseDataToPlay() {
		return isUseDataToPlay;
	}

	public void setUseDataToPlay(boolean isUseDataToPlay) {
		this.isUseDataToPlay = isUseDataToPlay;
	}
}
