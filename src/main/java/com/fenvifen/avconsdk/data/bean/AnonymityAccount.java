/*
 * Value holder whose fields are set once by the constructor and have no setters. @Keep keeps the
 * class and its members from being stripped when code is shrunk, and toString prints both fields
 * quoted for logs.
 */
package com.fenvifen.avconsdk.data.bean;

import android.support.annotation.Keep;

/**
 * The id and name the MCU gives an anonymous login.
 */
@Keep
public class AnonymityAccount {

    private String userId;
    private String userName;

    public AnonymityAccount(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "AnonymityAccount{userId='" + userId + "', userName='" + userName + "'}";
    }
}
