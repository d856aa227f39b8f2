package com.rendaza.monitor;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reports the CPU load in percent between two samples, from /proc/stat. Where the system file
 * can't be read (newer Android), it reports this process's share of all cores from
 * /proc/self/stat instead. The first sample only sets the base.
 */
public class CpuMonitor extends MonitorBase {

    //配置项
    private final int cpuThreshold;
    private final String cpuKey;

    private MetricsListener listener;

    private long lastBusy = -1;
    private long lastTotal = -1;

    public CpuMonitor(MetricsListener listener) {
        super(listener);
        this.cpuThreshold = 80;
        this.cpuKey = "cpu_rate";
        this.listener = listener;
    }

    @Override
    public void sample() {
        if (listener == null) return;
        long[] now = readSystem();
        if (now == null) now = readProcess();
        if (now == null) return;
        long busy = now[0];
        long total = now[1];
        if (lastTotal >= 0 && total > lastTotal) {
            long rate = (busy - lastBusy) * 100 / (total - lastTotal);
            // A load above 80% is reported as not ok.
            listener.report(cpuKey, rate, "%", rate <= cpuThreshold);
        }
        lastBusy = busy;
        lastTotal = total;
    }

    /** {busy, total} jiffies of all cores, from the "cpu" line of /proc/stat. */
    private static long[] readSystem() {
        String line = readLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) return null;
        String[] f = line.trim().split("\\s+");
        long total = 0;
        long idle = 0;
        for (int i = 1; i < f.length; i++) {
            long v = Long.parseLong(f[i]);
            total += v;
            // idle and iowait
            if (i == 4 || i == 5) idle += v;
        }
        return new long[]{total - idle, total};
    }

    /** {busy, total} for this process, in ms: its user and system time against wall time on all cores. */
    private static long[] readProcess() {
        String line = readLine("/proc/self/stat");
        if (line == null) return null;
        // Fields after the command name, which is in parentheses and may hold spaces.
        String[] f = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
        // utime and stime are fields 14 and 15, in clock ticks (100 per second).
        long busyMs = (Long.parseLong(f[11]) + Long.parseLong(f[12])) * 10;
        long totalMs = SystemClock.elapsedRealtime() * Runtime.getRuntime().availableProcessors();
        return new long[]{busyMs, totalMs};
    }

    private static String readLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
