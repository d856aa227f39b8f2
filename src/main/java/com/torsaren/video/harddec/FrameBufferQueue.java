/*
 * Holds ByteBuffer frames in a LinkedList-backed queue; the shown code only creates it and clears
 * it.
 */
package com.torsaren.video.harddec;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class FrameBufferQueue {
    private Queue<ByteBuffer> frames;

    public FrameBufferQueue() {
        frames = new LinkedList<>();
    }

    public void clearQueue() {
        frames.clear();
    }
}
