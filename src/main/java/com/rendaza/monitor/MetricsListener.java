/*
 * Receives each named metric value with its unit and ok flag.
 */
package com.rendaza.monitor;

public interface MetricsListener {
    //当前数值
    void report(String name,long value,String unit,boolean isOk);

}
