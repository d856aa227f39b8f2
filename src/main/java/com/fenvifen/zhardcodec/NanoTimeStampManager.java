/*
 * Gives millisecond readings of the monotonic System.nanoTime clock: one fixed when the class
 * loads, and a fresh one on each getCurTime call.
 */
package com.fenvifen.zhardcodec;

public class NanoTimeStampManager {
    private static long mInitNanoTime = System.nanoTime() / 1000000;
    public static long getInitTime() {
        return mInitNanoTime;
    }

    public static long getCurTime() {
        return System.nanoTime() / 1000000;
    }

    public static void test(){

    }
}
