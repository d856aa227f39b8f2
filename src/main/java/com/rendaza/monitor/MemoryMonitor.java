/*
 * Reads heap figures from Runtime and reports the memory in use, which is total minus free, in KB,
 * then the maximum heap in MB; both reports are always marked ok.
 */
package com.rendaza.monitor;

public class MemoryMonitor extends MonitorBase {

    //配置项
    private String usedMemoryKey;
    private String maxMemoryKey;

    private MetricsListener listener;

    public MemoryMonitor(MetricsListener listener) {
        super(listener);
        usedMemoryKey = "used_memory";
        maxMemoryKey = "max_memory";
        this.listener = listener;
    }

    @Override
    public void sample() {
        // Used memory is reported first because MetricsCollector judges memory when max_memory
        // arrives, using the last used value.
        if (listener == null) return;

        // 上报已使用内存
        listener.report(
                usedMemoryKey,
                getUsedMemoryKb(),
                "KB",
                true
        );
        // 上报最大内存
        listener.report(
                maxMemoryKey,
                getMaxMemoryMb(),
                "MB",
                true
        );
    }

    /**
     * 获取虚拟机最大可用内存 MB
     */
    private long getMaxMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        // Shifting by 20 divides by 1048576, so 268435456 bytes gives 256 MB.
        return runtime.maxMemory() >> 20;
    }

    /**
     * 获取当前已使用内存 KB
     */
    private long getUsedMemoryKb() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Shifting by 10 divides by 1024, so 50331648 bytes gives 49152 KB.
        return used >> 10;
    }
}
