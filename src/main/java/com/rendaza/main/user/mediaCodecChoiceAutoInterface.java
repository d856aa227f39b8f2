/*
 * Reports load figures such as fps, CPU rate and memory, takes hardware codec counts, and is
 * started and stopped explicitly.
 */
package com.rendaza.main.user;

public interface mediaCodecChoiceAutoInterface {

    public long[] getAppCurInfo();

    public long getFps();

    public long getCPURate();

    public long getMemUsage();

    public long getMemMax();

    public void setHardEncCodecNum(int hardEncNum);

    public void setHardCodecMax(int hardMaxNum);

    public void start();

    public void stop();

}
