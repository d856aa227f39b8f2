/*
 * Implements the discussion presenter contract with empty bodies; sending messages, starting,
 * destroying and posting to the UI do nothing.
 */
package com.fenvifen.im.module.meeting.childUI.discuss;

import android.support.annotation.NonNull;

public class DiscussPresenter implements IDiscussContract.IDiscussPresenter{
    @Override
    public void sendRoomMsg() {

    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {

    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }
}
