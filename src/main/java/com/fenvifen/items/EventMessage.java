/*
 * Pairs an EventType with a Bundle of extra values. The data defaults to Bundle.EMPTY, so it only
 * becomes null if null is passed to the two-argument constructor or to setData.
 */
package com.fenvifen.items;

import android.os.Bundle;

import org.fenvifen.jni.EventType;

/**
 * 事件
 */
public class EventMessage {

    public Bundle data = Bundle.EMPTY;
    public EventType what;

    public EventMessage(EventType e){
        what = e;
    }
    public EventMessage(EventType e,Bundle data){
        what = e;
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public EventType getWhat() {
        return what;
    }

    public void setWhat(EventType what) {
        this.what = what;
    }

    @Override
    public String toString() {
        return "EventMessage{" +
                "data=" + data +
                ", what=" + what +
                '}';
    }


}
