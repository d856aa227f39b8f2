/*
 * Picks a delay value from two running maxima, a reference and a sample, which callers raise
 * through the update methods before calling computeResult. The sample is used while it stays
 * inside a band around the reference; otherwise the reference is used. The band width depends on
 * mode (0, 1 or 2). getUpperThreshold and getLowerThreshold return the same limits that
 * computeResult writes as literals, so a change to a limit must be made in both places.
 */
package com.torsaren.buffer;

public class DelayEstimator {
    private long reference = 0;
    private long sample = 0;
    private long pending = 0;
    private int mode = 0;

    private long result = 0;

    /**
     * Keeps the largest value seen so far, so smaller or repeated values are ignored. Because the
     * field starts at 0, values of 0 or below never take effect.
     */
    public void updateReference(long refer) {
        if (refer > this.reference) {
            this.reference = refer;
        }
    }

    public void updateSample(long refer) {
        if (refer > this.sample) {
            this.sample = refer;
        }
    }

    public void setMode(int i) {
        mode = i;
    }

    /**
     * The largest lead the sample may have over the reference for the current mode; an unknown
     * mode gives 0.
     */
    public long getUpperThreshold() {
        switch(mode) {
            case 0:
                return 90;
            case 1:
                return 125;
            case 2:
                return 185;
            default:
                return 0;
        }
    }

    public long getLowerThreshold() {
        switch(mode) {
            case 0:
                return 25;
            case 1:
                return 45;
            case 2:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Mode 1 with reference 1000: sample 1100 leads by 100, which is at most 125, so the result is
     * 1100. Sample 1200 leads by 200, so the result is 1000. Sample 960 trails by 40, which is at
     * most 45, so the result is 960. Sample 950 trails by 50, so the result is 1000. An unknown
     * mode always yields the reference.
     */
    public long computeResult() {
        switch(mode) {
            case 0:
                if (this.sample >= this.reference) {
                    if (this.sample - this.reference > 90) {
                        this.result = this.reference;
                    } else {
                        this.result = this.sample;
                    }
                } else {
                    if (this.reference - this.sample > 25) {
                        this.result = this.reference;
                    } else {
                        this.result = this.sample;
                    }
                }
                break;
            case 1:
                if (this.sample >= this.reference) {
                    if (this.sample - this.reference > 125) {
                        this.result = this.reference;
                    } else {
                        this.result = this.sample;
                    }
                } else {
                    if (this.reference - this.sample > 45) {
                        this.result = this.reference;
                    } else {
                        this.result = this.sample;
                    }
                }
                break;
            case 2:
                if (this.sample >= this.reference) {
                    if (this.sample - this.reference > 185) {
                        this.result = this.reference;
                    } else {
                        this.result = this.sample;
                    }
                } else {
                    if (this.reference - this.sample > 90) {
                        this.result = this.reference;
                    } else {
                        this.result = this.sample;
                    }
                }
                break;
            default:
                this.result = this.reference;
                break;
        }

        return result;
    }
}
