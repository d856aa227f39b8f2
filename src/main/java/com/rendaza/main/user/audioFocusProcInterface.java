/*
 * Audio-focus contract: started with a Context and stopped, and also told about foreground,
 * background and screen-off changes.
 */
package com.rendaza.main.user;

import android.content.Context;

public interface audioFocusProcInterface {

    public void start(Context context);

    public void stop();

    public void ForceCloseAvcConfAudioWhenAvcConfInBack(boolean isInBackground, boolean isScreenOff);

    public void ForceCloseOtherAppAudioWhenAvcConfInFront(boolean isInBackground, boolean isScreenOff);

    public void FrontToBack();

    public void BringToFront();


}
