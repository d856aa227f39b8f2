/*
 * A no-op Callback whose three methods do nothing, so callers can override only the outcomes they
 * need.
 */
package com.fenvifen.avconsdk;

/**
 * <p>
 * 适配 Callback
 * </p>
 */
public class SimpleCallBack<T> implements Callback<T> {

    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }

    @Override
    public void onError(Exception ex) {

    }
}
