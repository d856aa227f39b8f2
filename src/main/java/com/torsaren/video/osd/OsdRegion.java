package com.torsaren.video.osd;

import android.graphics.RectF;

/**
 * A rectangle of a frame, given as fractions (0..1) of its size and held in pixels. Offsets and
 * sizes are made even, as NV21 keeps one chroma pair per 2x2 pixels.
 */
public class OsdRegion {
    public static final int TYPE_NV21 = 1;

    private final int type;
    private final int imageWidth;
    private final int imageHeight;
    private final int offsetX;
    private final int offsetY;
    private final int width;
    private final int height;

    public OsdRegion(int type, int imageWidth, int imageHeight, RectF relRect) {
        this.type = type;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        int left = clamp((int) (relRect.left * imageWidth), imageWidth) & ~1;
        int top = clamp((int) (relRect.top * imageHeight), imageHeight) & ~1;
        int right = clamp((int) Math.ceil(relRect.right * imageWidth), imageWidth);
        int bottom = clamp((int) Math.ceil(relRect.bottom * imageHeight), imageHeight);
        this.offsetX = left;
        this.offsetY = top;
        this.width = Math.max(0, right - left) & ~1;
        this.height = Math.max(0, bottom - top) & ~1;
    }

    private static int clamp(int value, int max) {
        return value < 0 ? 0 : (value > max ? max : value);
    }

    /** The region cut out of a whole NV21 frame, as an NV21 image of its own. */
    public byte[] cropFrame(byte[] frame) {
        if (type != TYPE_NV21)
            throw new IllegalArgumentException("unsupported type " + type);
        byte[] out = new byte[width * height * 3 / 2];
        for (int row = 0; row < height; row++)
            System.arraycopy(frame, (offsetY + row) * imageWidth + offsetX, out, row * width, width);
        int uvSrc = imageWidth * imageHeight;
        int uvDst = width * height;
        for (int row = 0; row < height / 2; row++)
            System.arraycopy(frame, uvSrc + (offsetY / 2 + row) * imageWidth + offsetX, out, uvDst + row * width, width);
        return out;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
