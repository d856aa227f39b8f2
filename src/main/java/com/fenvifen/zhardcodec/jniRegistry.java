/*
 * Loading this class loads three native libraries in a fixed order and then logs a warning that
 * loading has finished.
 */
package com.fenvifen.zhardcodec;

import com.torsaren.display.Logger;

public class jniRegistry {
    static {
        System.loadLibrary("Avrecord");
        System.loadLibrary("voice_engine");
        System.loadLibrary("Avmedia");
        Logger.warning("codecdev", "Load Lib Finish");
    }
}
