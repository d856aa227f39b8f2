/*
 * Decides whether a new player gets a hard codec, a soft codec or neither, using a count of hard
 * decoding channels and a PerfMonitor. The count changes through the increase and decrease methods
 * or setHardEncCodecNum. The monitor lives between start and stop, and every metric getter returns
 * 0 outside that span.
 */
package com.rendaza.audio;

import com.rendaza.monitor.PerfMonitor;
import com.rendaza.main.user.mediaCodecChoiceAutoInterface;
import com.torsaren.display.Logger;

public class MediaCodecAutoChooser implements mediaCodecChoiceAutoInterface {
    private final String logTag = "avcManagerImpl_MediaCodecChoiceAuto";

    private PerfMonitor monitor;
    /**
     * Starts at 1, not 0. With the default max of 3, hard is chosen until two increases bring the
     * count to 3.
     */
    private int hardEncCodecNum = 1;
    private int hardCodecMax = 3;

    @Override
    public void start() {
        // A repeated start keeps the existing monitor.
        if(monitor == null){
            monitor = new PerfMonitor();
            monitor.start();
        }
    }

    @Override
    public void stop() {
        if(monitor != null){
            monitor.stop();
            monitor = null;
        }
    }

    public void onStateChange(int state, String msg) {

    }

    // Counts hard (mediaType 0) decoding channels
    public void increaseHardEncCount(boolean isEncode, boolean isHard, int mediaType, Object mCodec) {
        if(isHard && mediaType==0 && !isEncode){
            hardEncCodecNum += 1;
        }
    }

    public void decreaseHardEncCount(boolean isEncode, boolean isHard, int mediaType, Object mCodec) {
        if(isHard && mediaType==0 && !isEncode){
            hardEncCodecNum -= 1;
        }
    }

    // Returns 2 for hard codec, 1 for soft codec, 0 when resources are insufficient
    public int selectPlayerCodecType() {
        // Hard is chosen whenever slots remain, without asking the monitor. Soft needs a running
        // monitor that reports ok, so before start or after stop the result is 0 once the hard
        // slots are used up.
        if(hardEncCodecNum<hardCodecMax){
            Logger.info(logTag, "isPlayerUseCodecType hard");
            return 2;
        }
        else if(monitor!=null && monitor.isOk()){
            Logger.info(logTag, "isPlayerUseCodecType soft");
            return 1;
        }
        else{
            Logger.info(logTag, "isPlayerUseCodecType res not enough");
            return 0;
        }
    }

    @Override
    public void setHardCodecMax(int max) {
        // Negative values are ignored. A max of 0 means hard is never chosen while the count is
        // non-negative.
        if(max>=0){
            hardCodecMax = max;
        }
    }

    @Override
    public void setHardEncCodecNum(int num) {
        if(num>=0){
            hardEncCodecNum = num;
        }
    }

    @Override
    public long getFps() {
        if(monitor!=null){
            return monitor.getFps();
        }
        else{
            return 0;
        }
    }

    @Override
    public long getCPURate() {
        if(monitor!=null){
            return monitor.getCpuRate();
        }
        else{
            return 0;
        }
    }

    @Override
    public long getMemUsage() {
        if(monitor!=null){
            return monitor.getMemUsage();
        }
        else{
            return 0;
        }
    }

    @Override
    public long getMemMax() {
        if(monitor!=null){
            return monitor.getMaxMemory();
        }
        return 0;
    }

    @Override
    public long[] getAppCurInfo() {
        // The order is fps, CPU rate, memory usage, max memory; each value comes from a separate
        // monitor read.
        return new long[]{getFps(), getCPURate(), getMemUsage(), getMemMax()};
    }
}
