package com.fenvifen.avconsdk.data.bean;

import android.support.annotation.Keep;

/**
 * Code and message of a web API answer that carries no data.
 */
@Keep
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "'}";
    }
}
