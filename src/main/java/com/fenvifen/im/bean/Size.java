/*
 * Immutable width and height pair with value equality. parseSize turns stored text back into a
 * Size, and equals and hashCode let sizes be compared or used as map keys.
 */
package com.fenvifen.im.bean;

/**
 * A video size in pixels, width by height; stored and listed as "WxH".
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Reads "WxH" (or "W*H"); throws NumberFormatException for any other text.
     */
    public static Size parseSize(String string) {
        if (string == null) {
            throw new NullPointerException("string must not be null");
        }
        // 'x' is tried first, then '*', so "640x480" and "640*480" both give 640 by 480.
        int sep = string.indexOf('x');
        if (sep < 0) {
            sep = string.indexOf('*');
        }
        if (sep < 0) {
            throw new NumberFormatException("Invalid Size: \"" + string + "\"");
        }
        // The text on each side goes to Integer.parseInt untrimmed, so " 640x480" or "640x" throws
        // NumberFormatException.
        return new Size(Integer.parseInt(string.substring(0, sep)), Integer.parseInt(string.substring(sep + 1)));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Size)) {
            return false;
        }
        Size other = (Size) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For example, 640x480 hashes to 31*640+480 = 20320.
        return 31 * width + height;
    }
}
