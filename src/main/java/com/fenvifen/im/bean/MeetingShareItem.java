package com.fenvifen.im.bean;

/**
 * A meeting code from a share link, kept by App until the user is logged in and can join.
 */
public class MeetingShareItem {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
