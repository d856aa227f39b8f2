package com.fenvifen.im.module.base;

import android.support.annotation.NonNull;

/**
 * description: 基础Presenter接口
 */
public interface BasePresenter<T> {

    /** 发出启动指令，presenter准备开始执行自己功能时候调用 */
    void start();
    /** 发出销毁指令 */
    void destroy();
    /** 将Runnable加入UI线程的消息队列后尾 */
    void postOnUi(@NonNull Runnable action);
}
