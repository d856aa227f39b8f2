package com.fenvifen.zhardcodec;

/**
 * One frame as zAvcProto parses or builds it: the data, its size, the video size, whether it is a
 * key frame (non-zero), the codec id (4 or 10 H.264, 20 H.265) and the timestamp in ms. The
 * native side fills it in.
 */
public class zAvcProtoInfo {
    private byte[] buf;
    private int length;
    private int width;
    private int height;
    private int isKey;
    private int codecvalue;
    private long timestamp;

    public zAvcProtoInfo(byte[] buf, int length, int width, int height, int isKey, int codecvalue, long timestamp) {
        this.buf = buf;
        this.length = length;
        this.width = width;
        this.height = height;
        this.isKey = isKey;
        this.codecvalue = codecvalue;
        this.timestamp = timestamp;
    }

    public byte[] getBuf() {
        return buf;
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIsKey() {
        return isKey;
    }

    public int getCodecvalue() {
        return codecvalue;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
