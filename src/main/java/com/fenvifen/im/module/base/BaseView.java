/*
 * Contract for a view that receives its presenter and runs tasks on the UI thread.
 */
package com.fenvifen.im.module.base;

import android.support.annotation.NonNull;

/**
 * description: 可以添加UI线程上的线程任务
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
    /** 在UI线程上执行任务 */
    void runOnMainThread(@NonNull Runnable action);

}
