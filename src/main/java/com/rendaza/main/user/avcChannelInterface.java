/*
 * Hands out the current codec channels as a list of avcChannel records.
 */
package com.rendaza.main.user;

import java.util.ArrayList;

public interface avcChannelInterface {
    public ArrayList<avcChannel> getArrayAvcChannel();
}
