/*
 * Gson target for a response envelope: the payload, a status code read from "code" or "statusCode"
 * (-1 when both are absent), and a message.
 */
package com.fenvifen.avconsdk.api.webapi.volley;

import com.google.gson.annotations.SerializedName;

public class Result<T> {

    @SerializedName("data")
    public T data;

    @SerializedName(value = "code",alternate = "statusCode")
    public int code = -1;

    @SerializedName("msg")
    public String msg;


}
