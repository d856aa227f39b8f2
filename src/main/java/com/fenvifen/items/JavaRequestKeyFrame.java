/*
 * Logs a key-frame request, then posts a MessageEvent carrying "requestKeyFrame" on the default
 * EventBus for its subscribers.
 */
package com.fenvifen.items;

import com.fenvifen.avconsdk.util.MLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 请求关键帧
 */
public class JavaRequestKeyFrame {
    private static final String TAGT = "Test";


    public void requestKeyFrame(){
        MLog.d(TAGT, "requestKeyFrame");
        EventBus.getDefault().post(new MessageEvent("requestKeyFrame"));
    }
}
