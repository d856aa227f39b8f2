package com.fenvifen.avconsdk;

import android.support.annotation.Keep;

@Keep
public interface Callback<T> {

    /**
     * 失败回调
     *
     * @param errorCode error code
     * @param errorMsg  error message
     */
    void onFailure(int errorCode, String errorMsg);

    /**
     * 成功回调
     *
     * @param data 储存的数据
     */
    void onSuccess(T data);

    /**
     * 异常回调
     *
     * @param e The Exception
     */
    void onError(Exception e);
}
