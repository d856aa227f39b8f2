/*
 * Implements the discussion view contract with empty bodies, so updates and presenter assignment
 * do nothing and runnables passed to runOnMainThread never run.
 */
package com.fenvifen.im.module.meeting.childUI.discuss;

import android.support.annotation.NonNull;

public class DiscussFragment implements IDiscussContract.IDiscussView {

    @Override
    public void updateOnlineMember() {

    }

    @Override
    public void updateMsg() {

    }

    @Override
    public void setPresenter(IDiscussContract.IDiscussPresenter presenter) {

    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {

    }

}
