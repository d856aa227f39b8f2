/*
 * Mutable holder for one frame: a position index, a ByteBuffer with its data, a timestamp, and a
 * key-frame flag. It carries no logic, and the buffer is stored as passed in, so it shares the
 * caller's buffer.
 */
package com.torsaren.buffer;

import java.nio.ByteBuffer;

public class FrameData {
    private int index;
    private ByteBuffer buffer;
    private long timestamp;

    private boolean keyFrame;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }
}
