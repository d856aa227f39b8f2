/*
 * Takes and reports one reading each time it is ticked.
 */
package com.rendaza.monitor;

public interface Sampler {

    void sample();

}
