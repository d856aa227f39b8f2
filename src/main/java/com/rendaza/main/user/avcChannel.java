package com.rendaza.main.user;

public class avcChannel {
    public boolean isHard;
    public boolean isEncode;        // decode or encode
    public int mediaType;       // audio video
    /**
     * Stored as Object, so readers cast it to whatever type was added.
     */
    public Object mCodec;
}
