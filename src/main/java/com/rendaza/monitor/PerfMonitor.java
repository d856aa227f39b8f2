/*
 * Controls one round of performance sampling. start makes a collector if none exists, builds a
 * fresh MonitorSet that reports to it, and runs a new SamplingThread that ticks every 300 ms. The
 * getters and isOk read the collector and fall back to 0 or false when none exists.
 */
package com.rendaza.monitor;

public class  PerfMonitor{
    private SamplingThread sampleThread = null;
    private MonitorSet monitorSet = null;
    private MetricsCollector collector = null;
    public void start(){
        if( collector == null )
            collector = new MetricsCollector();
        collector.start();

        if( collector instanceof MetricsListener )
            monitorSet = new MonitorSet((MetricsListener)collector);
        // Any earlier thread is told to stop before it is replaced.
        if( sampleThread != null )
            sampleThread.stopSampling();
        sampleThread = new SamplingThread(monitorSet,300.0f);
        sampleThread.startSampling();
    }
    public void stop(){
        // Must follow start, because sampleThread and collector are null otherwise, and after stop
        // all getters return 0 and isOk returns false.
        sampleThread.stopSampling();
        sampleThread = null;
        collector.stop();
        collector = null;
    }
    public boolean isOk(){
        if(collector != null ) {
            return collector.isOk();
        }
        return false;
    }
    public long getFps(){
        if(collector != null ) {
            return collector.getFps();
        }
        return 0;
    }
    public long getCpuRate(){
        if(collector != null ) {
            return collector.getCpuRate();
        }
        return 0;
    }
    public long getMemUsage(){
        if(collector != null ) {
            return collector.getMemUsage();
        }
        return 0;
    }
    public long getMaxMemory(){
        if(collector != null ) {
            return collector.getMaxMemory();
        }
        return 0;
    }
}
