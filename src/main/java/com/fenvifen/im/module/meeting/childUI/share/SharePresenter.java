/*
 * Implements the share presenter with empty start, destroy and postOnUi bodies, so none of these
 * calls has any effect.
 */
package com.fenvifen.im.module.meeting.childUI.share;

import android.support.annotation.NonNull;

public class SharePresenter implements IShareContract.ISharePresenter {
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
