/*
 * Views screen presenter whose start, destroy and postOnUi bodies are empty; ViewsFragment creates
 * one in onViewCreated.
 */
package com.fenvifen.im.module.meeting.childUI.views;

import android.support.annotation.NonNull;

public class ViewsPresenter implements IViewsContract.IViewsPresenter {
    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {

    }
}
