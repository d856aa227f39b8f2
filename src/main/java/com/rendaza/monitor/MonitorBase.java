/*
 * Base sampler whose constructor ignores the listener, so subclasses keep their own.
 */
package com.rendaza.monitor;

public abstract class MonitorBase implements Sampler {

    public MonitorBase(MetricsListener listener) {

    }
}
