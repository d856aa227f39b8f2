package com.torsaren.video;

/**
 * Global boolean switches shared by the video classes.
 */
public class FeatureFlags {

    /**
     * Plain mutable statics with no synchronization. A, B, D and E start true; C, F, G and H
     * default to false.
     */
    public static boolean featureFlagA = true;
   public static boolean featureFlagB = true;
    public static boolean featureFlagC;
     public static boolean featureFlagD = true;
   public static boolean featureFlagE = true;
    public static boolean featureFlagF;
    public static boolean featureFlagG;
    public static  boolean featureFlagH;
    // Encoder options, as MediaCodecEncoder's own defaults.
    public static boolean useLowLatency = false;
    public static boolean enableBuffering = true;
    // True writes the raw stream to a file instead of decoding it.
    public static boolean dumpStream = false;
}
