/*
 * Stores the latest value of each metric by name and combines them into one health verdict. report
 * recognises "cpu_rate", "max_memory", "used_memory" and "FPS", ignores any other name, and never
 * uses the unit.
 */
package com.rendaza.monitor;

import com.torsaren.display.Logger;

public class MetricsCollector implements MetricsListener{
    private long fps=0;
    private boolean fpsOk = true;

    /**
     * CPU and memory start as not ok, so isOk returns false until reports set those flags.
     */
    private long cpuRate=100;
    private boolean cpuOk = false;

    private long memUsageKb=0;
    private boolean memOk = false;
    private long maxMemoryMb = 0;

    public void start(){

    }
    public void stop(){

    }

    public long getFps(){
        return fps;
    }

    public long getCpuRate() {
        return cpuRate;
    }

    public long getMemUsage() {
        return memUsageKb;
    }

    public long getMaxMemory() {
        return maxMemoryMb;
    }

    public boolean isOk(){
        if(!fpsOk){
            Logger.warning("avcManagerImpl","mFps Not Ok" + " Value = " +fps);
        }
        if(!memOk){
            Logger.warning("avcManagerImpl","mMemUsage Not Ok" + " Value = " +memUsageKb+"KB"+ "Max = " + maxMemoryMb+"MB");
        }
        if(!cpuOk){
            Logger.warning("avcManagerImpl","mCpuRate Not Ok" + " Value = " + cpuRate+"%");
        }
        // Logs a warning for each failing metric, then passes only if all three are ok.
        return fpsOk && memOk && cpuOk;
    }

    @Override
    public void report(String name, long value, String unit, boolean isOk){
        if (name.equals("cpu_rate")){
            cpuRate = value;
            cpuOk = isOk;
        }
        else if(name.equals("max_memory")){
            maxMemoryMb = value;
            // For example, with 256 MB max and 200000 KB used, 256 - 200 = 56 > 50, so memory is
            // ok.
            if(maxMemoryMb - (memUsageKb / 1000) > 50){
                memOk = true;
            }else{
                memOk = false;
            }
        }
        else if(name.equals("used_memory")){
            // This only stores the value, and memOk is recomputed at the next max_memory report.
            memUsageKb = value;
        }
        else if(name.equals("FPS")){
            fps = value;
            fpsOk = isOk;
        }
    }

}
